/*
 * Holds the current temperature reading inside a weather report's condition.
 */
package sct.bean.model;

public class Condition {
	public Temperature temperature;
}
