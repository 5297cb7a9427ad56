package sct.lockui.pattern;

/**
 * Interface for a pattern state listener.
 */
public interface PatternStateListener {
	
} // PatternStateListener
