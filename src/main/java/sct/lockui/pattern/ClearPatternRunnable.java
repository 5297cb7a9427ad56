/*
 * Runnable that clears the drawn pattern on the PatternView it was given.
 */
package sct.lockui.pattern;

final class ClearPatternRunnable implements Runnable {
	
	final PatternView patternView;
	
	ClearPatternRunnable(PatternView patternView){
		this.patternView = patternView;
	}
	
	@Override
	public final void run() {
		patternView.clearPattern();
	}
}
