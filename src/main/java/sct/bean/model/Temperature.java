package sct.bean.model;

/**
 * The weather feed's current condition: its code (0 to 47, the icon index), its temperature in the
 * asked unit, and its text.
 */
public class Temperature {
	public int code;
	public int temp;
	public String text;
}
