package sct.lockui.pattern.cells;

import java.util.Arrays;

import sct.lockui.pattern.GridValidator;

/**
 * Represents a grid of lock pattern cells. This aims to provide utility methods
 * to manipulate the grid or extract grid information.
 */
public final class CellGrid {

	/**
	 * Grid of cells, indexed by row and column
	 */
	private Cell[][] cells;

	/**
	 * Visited state of each cell in the grid.
	 */
	public boolean[][] visited;

	public int rows;

	private int columns;
	
	public int size;
		
	/**
	 * GridValidator checks the dimensions before any array is built.
	 */
	public CellGrid(int rows, int columns) {
		GridValidator.validate(rows, columns);
		this.rows = rows;
		this.columns = columns;
		// Total cell count, for example 3 rows by 3 columns gives 9.
		size = rows * columns;
		visited = new boolean[rows][columns];
		cells = new Cell[rows][columns];
		for (int i = 0; i < rows; ++i) {
			for (int j = 0; j < columns; ++j) {
				cells[i][j] = new Cell(i, j);
			}
			Arrays.fill(visited[i], false);
		}
	}
	
	/**
	 * Returns the shared instance, so the same coordinates always yield the same Cell object.
	 */
	public final synchronized Cell getCell(int i, int j) {
		return cells[i][j];
	}

	/**
	 * Indexes by the cell's own coordinates, so a cell outside this grid throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final void markVisited(Cell c) {
		visited[c.row][c.column] = true;
	}

	public final boolean isVisited(int row, int column) {
		return visited[row][column];
	}

	public final boolean isVisited(Cell c) {
		return visited[c.row][c.column];
	}
}
