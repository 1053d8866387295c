/*
 * Runs one round of the puzzle on a grid whose size and cell state live in the static fields
 * shared by every screen. initBoard sizes a table of image cells, builds it from cellState, and
 * gives each cell an id that encodes its column and row. A tap decodes that id, flips the
 * neighbouring cells through toggleCell and counts the step. Once cellsLeft reaches zero, it
 * stores any new record and offers a restart or a return to the menu. The board is rebuilt on
 * every resume.
 */
package com.lansavan.fourcells;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class gameActivity extends CellGameActivity {
	
	int cellHeight;
	int gridWidth;	
	AlertDialog.Builder dialogBuilder;
	DisplayMetrics metrics;
	
	public void initBoard() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Fit by height when the board is relatively taller than the screen area left after
		// reserving 80 pixels. For example, a 480x800 screen leaves 720, a ratio of 1.5, so a 4x7
		// board (ratio 1.75) gets cells 102 high and a grid 411 wide.
		if (((double) yCells / (double) xCells) > ((double) (metrics.heightPixels - 80) / (double) metrics.widthPixels)) {
			cellHeight = (int) (((double) (metrics.heightPixels - 80)) / yCells);
			gridWidth = (int) ((double) ((metrics.heightPixels - 80) * xCells) / yCells);
			
		} else {
			// Otherwise fit by width: a 5x5 board on the same screen gets a grid 480 wide and
			// cells 96 high.
			gridWidth = metrics.widthPixels;
			cellHeight = (int) (((double) gridWidth) / xCells);
		}

		gridTable = findViewById(R.id.gameTable);
		stepsView = findViewById(R.id.numStepsTextView);
		showStepCount(steps, stepsView);
		dialogBuilder = new AlertDialog.Builder(this);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(gridWidth, ViewGroup.LayoutParams.FILL_PARENT);
		// Clearing first keeps repeated builds, such as the one on each resume, from stacking a
		// second grid.
		gridTable.removeAllViews();
		for (int i = 0; i < yCells; i++) {
			TableRow row = new TableRow(this);
			row.setLayoutParams(params);
			for (int j = 0; j < xCells; j++) {
				ImageView cellCurrent = new ImageView(this);				
				cellCurrent.setImageResource((cellState[j][i]) ? R.drawable.cell_inverted : R.drawable.cell);
				cellCurrent.setPadding(1, 1, 1, 1);
				cellCurrent.setScaleType(ImageView.ScaleType.FIT_CENTER);
				cellCurrent.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, cellHeight, 1));
				cellCurrent.setClickable(true);
				// The id is row-major and is decoded by CellPosition. For example, with 4 columns
				// the cell in row 2, column 3 gets id 11.
				cellCurrent.setId(xCells * i + j);
				cellCurrent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						CellClick(view);
					}
				});
				row.addView(cellCurrent, -1);
			}
			row.setGravity(Gravity.CENTER);
			gridTable.addView(row);
		}
		gridTable.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.game_menu, menu);
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inGame = true;
		setContentView(R.layout.game);
		initBoard();
	}

	@Override
	protected void onDestroy() {
		inGame = false;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.itemExit:
			// Result 10 tells the menu that started this screen to finish as well, which closes
			// the app.
			setResult(10);
			finish();
			break;

		case R.id.itemRecords:
			startActivity(new Intent(this, recordsActivity.class));
			break;

		case R.id.itemRestart:
			resetViews();
			break;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Rebuilding here picks up a size or cell state that another screen changed while this one
		// was paused.
		initBoard();
		super.onResume();
	}

	// toggles the four neighbours of the clicked cell
	public void CellClick(View v) {
		int cellIndex = v.getId();
		CellPosition cellPosition = new CellPosition();
		cellPosition.decodeIndex(cellIndex);
		int columnIndex = cellPosition.column;
		int rowIndex = cellPosition.row;

		// Only neighbours inside the grid are flipped, and the tapped cell itself is not, so a
		// corner tap changes two cells and an edge tap changes three.
		if (columnIndex > 0) {
			toggleCell(columnIndex - 1, rowIndex);
		}
		if (rowIndex > 0) {
			toggleCell(columnIndex, rowIndex - 1);
		}
		if (columnIndex < xCells - 1) {
			toggleCell(columnIndex + 1, rowIndex);
		}
		if (rowIndex < yCells - 1) {
			toggleCell(columnIndex, rowIndex + 1);
		}

		steps += 1;
		showStepCount(steps, stepsView);

		// cellsLeft counts the cells not yet inverted, so zero means every cell is inverted.
		if (cellsLeft == 0) {
			dialogBuilder.setTitle(getString(R.string.DlgWin) + "!");
			int bestSteps = saveBestSteps();
			String message = "";
			// saveBestSteps returns 0 when no record was set, Integer.MAX_VALUE when this size had
			// no record before, and otherwise the best that was just beaten.
			if (bestSteps > 0) {
				message += getString(R.string.DlgNewRecord);
				if (bestSteps == Integer.MAX_VALUE) {
					message += " - " + Integer.toString(steps) + "\n";
				} else {
					message += "! " + Integer.toString(steps) + " " + getString(R.string.DlgAgainst) + " "
							+ Integer.toString(bestSteps) + "!\n";
				}
			}

			message += getString(R.string.DlgRestart) + "?";

			dialogBuilder.setMessage(message);
			dialogBuilder.setPositiveButton(getString(R.string.DlgYes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					resetViews();
				}
			});

			dialogBuilder.setNegativeButton(getString(R.string.DlgToMenu), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					resetGame();
					finish();
				}
			});
			dialogBuilder.show();
		}
	}

}
