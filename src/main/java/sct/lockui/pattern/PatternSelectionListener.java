package sct.lockui.pattern;

/**
 * Interface for a pattern selection observer.
 */
public interface PatternSelectionListener {

} // PatternSelectionListener
