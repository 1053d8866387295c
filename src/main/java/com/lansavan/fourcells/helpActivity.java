/*
 * Shows the help layout; the base onCreate loads prefs when this screen starts without the menu.
 */
package com.lansavan.fourcells;

import android.os.Bundle;

public class helpActivity extends CellGameActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
        setContentView(R.layout.help); 
    }

}
