/*
 * Edits the field size, which is validated and saved only when the screen pauses.
 */
package com.lansavan.fourcells;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

public class settingsActivity extends CellGameActivity {
	
	TextView xCellsText; 
	TextView yCellsText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		xCellsText = findViewById(R.id.xCellsText);
		yCellsText = findViewById(R.id.yCellsText);
	}
	
	@Override
	protected void onPause() {			
		super.onPause();
			
		int newXCells, newYCells;
		
		try {
			// Non-numeric or empty text ends the method here, leaving the stored size unchanged
			// and showing no message.
			newXCells = Integer.parseInt(xCellsText.getText().toString());
			newYCells = Integer.parseInt(yCellsText.getText().toString());
		} catch (NumberFormatException e) {
			return;
		}
				
		if ((newXCells <= xSizeRange[1]) && (newXCells >= xSizeRange[0]) && (newYCells <= ySizeRange[1]) && (newYCells >= ySizeRange[0])) {
			// Sizes that fall inside both ranges but are equal, such as 6 by 6, only raise a
			// warning toast and are not saved.
			if (newXCells == newYCells) {				
				Toast.makeText(this, getString(R.string.fieldSizeError), Toast.LENGTH_LONG).show();
			} else {
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.putInt("xCells", newXCells);
				prefsEditor.putInt("yCells", newYCells);
				prefsEditor.commit();
				
				xCells = newXCells;
				yCells = newYCells;
				
				// Resetting the shared game state keeps cellState sized to the new sides.
				resetGame();
			}		
		}				
	}

	@Override
	protected void onStart() {
		super.onStart();
    	// The fields are refilled on each start, so they show the size currently in effect.
    	xCellsText.setText(String.valueOf(xCells));
    	yCellsText.setText(String.valueOf(yCells));
	}
	
}
