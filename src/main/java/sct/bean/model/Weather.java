package sct.bean.model;

/**
 * A weather report: the current condition, the place it is for and the report's title.
 */
public class Weather {
	public Condition condition;
	public Address city;
	public String description;
}
