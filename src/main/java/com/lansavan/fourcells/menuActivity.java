/*
 * Main menu that opens the game, records, settings and help screens, and loads the saved field
 * size into the shared static state.
 */
package com.lansavan.fourcells;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class menuActivity extends CellGameActivity {
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 10 comes back from a game or records screen that chose to exit, so the menu
		// closes too.
		if (resultCode == 10) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onClickView(View v) {
		Intent startIntent;
		switch(v.getId()) {
		
		case R.id.gameButton:			
			startIntent = new Intent(this, gameActivity.class);			
			// Started for a result so that its exit code reaches onActivityResult.
			startActivityForResult(startIntent, 10);
			break;
		case R.id.recordsButton:
			startIntent = new Intent(this, recordsActivity.class);
			startActivityForResult(startIntent, 10);
			break;
		case R.id.settingsButton:			
			startIntent = new Intent(this,settingsActivity.class);
			startActivity(startIntent);
			break;
		case R.id.helpButton:
			startIntent = new Intent(this, helpActivity.class);
			startActivity(startIntent);
		}		
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
        setContentView(R.layout.menu);
        
        // The menu reloads prefs and the stored size. A screen restored before any menu gets prefs
        // from CellGameActivity.onCreate.
        prefs = getSharedPreferences("GamePreferences", MODE_PRIVATE);
		// The defaults of 5 by 7 apply when no size has been saved yet.
		xCells = prefs.getInt("xCells", 5);
		yCells = prefs.getInt("yCells", 7);
		cellState = new boolean[xCells][yCells];
		cellsLeft = xCells * yCells;
        
    } 	
    
    @Override
    protected void onDestroy() {
    	// Clears the shared step count so that a later launch starts from zero.
    	steps = 0;
    	super.onDestroy();
    }
    
}
