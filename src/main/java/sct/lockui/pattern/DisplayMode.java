package sct.lockui.pattern;

/**
 * The display mode of the pattern.
 */
public enum DisplayMode {
	/**
	 * The pattern drawn is correct
	 */
	Correct, 
	/**
	 * The pattern is animating
	 */
	Animate, 
	/**
	 * The pattern is wrong
	 */
	Wrong
}
