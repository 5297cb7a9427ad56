package sct.lockui.pattern;

/**
 * Interface for a pattern detection listener.
 */
public interface PatternCompleteListener {
	
	/**
	 * Called when a drawn pattern is finished. The handler reads the pattern from the view itself.
	 */
	public abstract void onPatternComplete();
}
