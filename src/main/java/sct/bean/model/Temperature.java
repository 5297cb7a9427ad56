package sct.bean.model;

/**
 * The weather feed's current condition: high is its condition code (0 to 47, the icon index), low
 * its temperature in the asked unit, and unit its text.
 */
public class Temperature {
	public int high;
	public int low;
	public String unit;
}
