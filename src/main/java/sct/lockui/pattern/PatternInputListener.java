package sct.lockui.pattern;

/**
 * Interface for a pattern input listener.
 */
public interface PatternInputListener {

}
