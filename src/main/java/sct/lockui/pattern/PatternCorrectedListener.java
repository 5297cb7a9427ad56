package sct.lockui.pattern;

/**
 * Told when a new pattern has been set.
 */
public interface PatternCorrectedListener {

	public abstract void onPatternCorrected();
}
