package com.lansavan.fourcells;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Base for every screen. Game state is kept in static fields, so all activities share one board,
 * one size and one step count.
 */
public class CellGameActivity extends Activity{
	
	public static int cellsLeft;
	public static SharedPreferences prefs;
	// allowed field sizes: {lowest, highest}
	public static int[] xSizeRange = {3, 8};
	public static int[] ySizeRange = {2, 9};
	public static int xCells = 4;
	public static int yCells = 5;
	public static int steps = 0;
	
	public static boolean inGame = false;
	/**
	 * Indexed [column][row]. It must be reallocated whenever xCells or yCells change, or cell
	 * indexing goes out of bounds.
	 */
	public static boolean[][] cellState = new boolean[xCells][yCells];
	
	TableLayout gridTable;
	TextView stepsView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A screen restored after the process was killed comes up before any menu: load prefs and
		// count the cells of the default board here.
		if (prefs == null) {
			prefs = getSharedPreferences("GamePreferences", MODE_PRIVATE);
			cellsLeft = xCells * yCells;
		}
	}
	
	// Stores the current step count if it beats the best one for this field size.
	// Returns the previous best (Integer.MAX_VALUE if there was none) or 0 if no record was set.
	public int saveBestSteps() {
		int bestSteps = prefs.getInt("table" + Integer.toString(xCells) + "x" + Integer.toString(yCells), Integer.MAX_VALUE);
		// A record for 5x7 also counts for 7x5, so the lower of the two keys is the one to beat.
		int bestStepsTransposed = prefs.getInt("table" + Integer.toString(yCells) + "x" + Integer.toString(xCells), Integer.MAX_VALUE);
		if (bestStepsTransposed < bestSteps) {
			bestSteps = bestStepsTransposed;
		}
		if (steps < bestSteps) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			// Only the key in the current orientation is written. Readers must check both
			// orientations.
			prefsEditor.putInt("table" + Integer.toString(xCells) + "x" + Integer.toString(yCells), steps);
			prefsEditor.commit();
			return bestSteps;
		}
		return 0;
	}
	
	public void toggleCell(int column, int row) {
		ImageView cell = (ImageView) ((TableRow) gridTable.getChildAt(row)).getChildAt(column);
		if (cellState[column][row]) {
			cell.setImageResource(R.drawable.cell);
			// Turning a cell back to normal adds it back to cellsLeft. The game is won when
			// cellsLeft reaches 0.
			cellsLeft++;
		} else {
			cell.setImageResource(R.drawable.cell_inverted);
			cellsLeft--;
		}
		cellState[column][row] = !cellState[column][row];
	}
	
	public void showStepCount(int count, TextView view) {
		view.setText(String.valueOf(count));
		// Colour bands: below 30 is green, 30 to 59 is yellow, 60 and above is red.
		view.setTextColor(count < 30 ? Color.rgb(0, 220, 0) : count < 60 ? Color.rgb(250, 250, 0) : Color.rgb(220, 0, 0));
	}
	
	public void resetViews() {
		resetGame();
		showStepCount(steps, stepsView);
		for (int i = 0; i < gridTable.getChildCount(); i++) {
			TableRow row = (TableRow) gridTable.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				((ImageView) row.getChildAt(j)).setImageResource(R.drawable.cell);
			}
		}
	}
	
	public void resetGame() {
		cellState = new boolean[xCells][yCells];
		steps = 0;
		// Every cell starts un-inverted, so all of them count as left.
		cellsLeft = xCells * yCells;
	}
	
	class RecordEntry {
		public String name;
		public int score;
		
		RecordEntry(String name, int score) {
			this.name = name;
			this.score = score;
		}
	}
	
	class CellPosition {
		public int column;
		public int row;
		
		// cell ids are row * xCells + column
		public void decodeIndex(int index) {
			int width = CellGameActivity.xCells;
			// Example: with xCells 4, index 9 gives column 1 and row 2.
			column = index % width;
			row = index / width;
		}
	}
	
}
