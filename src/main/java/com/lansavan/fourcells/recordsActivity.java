/*
 * Lists the best step count stored for each field size and lets the player start a game at a
 * chosen size. populateRecords reads both orientations of every size key from prefs, keeps the
 * smaller value, and feeds named entries to RecordAdapter, which draws each row with its score
 * coloured by showStepCount. Tapping a row parses the two sides back out of its label. Confirming
 * saves them as the current size, resets the shared game state, and then either returns to the
 * open game or starts a new one.
 */
package com.lansavan.fourcells;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class recordsActivity extends CellGameActivity {
	
	String xSizeText;
	String ySizeText;
	
	/**
	 * Keeps names and scores in two parallel adapters that add fills together, so the same
	 * position indexes all three lists.
	 */
	public class RecordAdapter extends ArrayAdapter<RecordEntry> {	
		
		public ArrayAdapter<String> nameAdapter;
		public ArrayAdapter<Integer> scoreAdapter;
	
		public RecordAdapter(Context context, int textResourceId) {
			super(context, textResourceId);
			nameAdapter = new ArrayAdapter<String>(context, textResourceId);
			scoreAdapter = new ArrayAdapter<Integer>(context, textResourceId);
		}

		@Override
		public void add(RecordEntry loadedRecord) {			
			nameAdapter.add(loadedRecord.name);
			scoreAdapter.add(loadedRecord.score);
			super.add(loadedRecord);					
		}
		
		@Override
		public View getView(int position, View convertView,  ViewGroup parent) {
		    View view = convertView;
		    // A row is inflated only when no recycled view is offered; otherwise the old row is
		    // refilled.
		    if (view == null) {
		        LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        view = vi.inflate(R.layout.listitemlayout, null);		      
		    }		    
		    TextView textViewName = view.findViewById (R.id.textView_NameOfRecord);
		    TextView textViewValue = view.findViewById (R.id.textView_ValueOfRecord);
		    	    
			textViewName.setText(nameAdapter.getItem(position));
			textViewValue.setText(Integer.toString (scoreAdapter.getItem(position)));			

			showStepCount(scoreAdapter.getItem(position), textViewValue);
		    
			return view;
		}
	}
	
	public void populateRecords () {			
		
		String namePattern = getString(R.string.fieldString);
		ListView listView = findViewById(R.id.listViewRecords);
		
		RecordAdapter adapter = new RecordAdapter(this, R.layout.listitemlayout);
		
		// The outer side runs from 2 to 8 and the inner from the outer value to 9. Each pair of
		// sides is visited once with the smaller first, and both orientations are merged below.
		for (int _xCells = ySizeRange[0]; _xCells < ySizeRange[1]; _xCells++) { // обходим все строки в записях
			for (int _yCells = _xCells; _yCells <= ySizeRange[1]; _yCells++) { // обходим все значения в строках
				
				int bestSteps = prefs.getInt("table" + Integer.toString(_xCells) + "x"
						+ Integer.toString(_yCells), Integer.MAX_VALUE);
				int bestStepsTransposed = prefs.getInt("table" + Integer.toString(_yCells) + "x"
						+ Integer.toString(_xCells), Integer.MAX_VALUE);
				// Either orientation may hold the record, since saveBestSteps writes under the
				// order of sides that was played; the lower value wins.
				if (bestStepsTransposed < bestSteps) bestSteps = bestStepsTransposed;
				// Integer.MAX_VALUE is the default for a missing key, so sizes that were never
				// completed are left out.
				if (bestSteps < Integer.MAX_VALUE)
					adapter.add(new RecordEntry(namePattern + " " + Integer.toString(_xCells) + "x" + Integer.toString(_yCells), bestSteps));
			}
		}

		// With no records, a one-line placeholder adapter is shown and no click handler is
		// attached.
		if (adapter.isEmpty()) {
			String[] emptyListString = { getString(R.string.RecordsEmptyString) };
			listView.setAdapter(new ArrayAdapter<String>(this, R.layout.emptylistitemlayout,
					emptyListString));
		} else {			
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View tView,
						int position, long id) {
					TextView textView_currentName = tView
							.findViewById(R.id.textView_NameOfRecord);

					// Splitting on runs of non-digits turns a label like "<letters> 4x7" into an
					// empty first part followed by 4 and 7, as long as the label text holds no
					// digits.
					String[] sizeParts = textView_currentName.getText()
							.toString().split("\\D+", 0);
					xSizeText = sizeParts[1];
					ySizeText = sizeParts[2];

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							tView.getContext());
					alertDialogBuilder.setTitle(getString(R.string.RecordsString));
					// set dialog message
					alertDialogBuilder
							.setMessage(getString(R.string.DlgRestart) + " "
									+ textView_currentName.getText() + "?")
							.setPositiveButton(getString(R.string.DlgYes),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// Rows list the smaller side first, so the chosen game
											// uses the smaller side as its column count.
											xCells = Integer
													.valueOf(xSizeText);
											yCells = Integer
													.valueOf(ySizeText);
											SharedPreferences.Editor prefsEditor = prefs
													.edit();
											prefsEditor.putInt("xCells", xCells);
											prefsEditor.putInt("yCells", yCells);
											prefsEditor.commit();
											
											resetGame();
											
											// If a game screen is open beneath, finishing returns
											// to it, and its onResume rebuilds the board at the
											// new size. Otherwise a game is started for a result,
											// so its exit code can pass back through here.
											if (inGame) {
												setResult(5);
												finish();
											} else {
												
												Intent startIntent = new Intent(getApplicationContext(), gameActivity.class);
												startActivityForResult(startIntent, 10);
												
											}
										}
									})

							.setNegativeButton(
									getString(R.string.DlgCancel),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
										}
									});

					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any returning game closes this screen too, and result 10 is passed on so that the menu
		// also finishes.
		if (resultCode == 10) {
			setResult(10);
		}
		finish();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.records);
		populateRecords();	
	}
	
}
