package sct.lockui.pattern;

/**
 * Checks grid coordinates and sizes before cells or grids are built.
 */
public final class GridValidator {

	/**
	 * @throws IllegalArgumentException if either value is negative.
	 */
	public static void validate(int row, int column) {
		if (row < 0 || column < 0)
			throw new IllegalArgumentException("row and column must not be negative: " + row
					+ ", " + column);
	}
}
