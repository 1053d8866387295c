/*
 * Shows an animated splash screen and then hands control to the menu. onCreate loads the layout,
 * sets the version label, and starts two rotating star images plus a fade-in on the logo group.
 * The three fade animations are chained through their end listeners, in the order fade-in, hold,
 * fade-out, so each one starts only when the previous one finishes. When the fade-out ends, the
 * logo is hidden, the menu screen is started and this screen finishes, so the back key does not
 * return to the splash.
 */
package com.lansavan.fourcells;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class fourCellsActivity extends CellGameActivity {
	
	ImageView grayStar;
	ImageView colourStar;
	LinearLayout logoImagesLayout;
	Animation fadeIn;
	Animation fadeConst;
	Animation fadeOut;
	Animation rotateGray, rotateColour;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {	
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.main);  
        
        TextView versionNameView = findViewById(R.id.textViewVersionName);
        versionNameView.setText("2.0");
               
        // The views and animations must be loaded, and their listeners attached, before any of
        // them is started below.
        initVariables();
        
        this.grayStar.startAnimation(rotateGray);
        this.colourStar.startAnimation(rotateColour);
        logoImagesLayout.startAnimation(fadeIn);
        
    }
    
    void initVariables() { 
    	grayStar = findViewById(R.id.grayStar);
        colourStar = findViewById(R.id.colourStar);
        logoImagesLayout = findViewById(R.id.logoImagesLinearLayout);      
        fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeConst = AnimationUtils.loadAnimation(this, R.anim.fade_const);
        fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        rotateGray =AnimationUtils.loadAnimation(this, R.anim.rotate1);
        rotateColour =AnimationUtils.loadAnimation(this, R.anim.rotate2);
        
    	// These listeners form the chain. Without this one the logo would stay after fading in and
    	// the menu would never open.
    	fadeIn.setAnimationListener(new Animation.AnimationListener() {           
            @Override
            public void onAnimationStart(Animation arg0) {
            }            
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }            
            @Override
            public void onAnimationEnd(Animation arg0) {
            	logoImagesLayout.startAnimation(fadeConst);               
            }
        });
    	fadeConst.setAnimationListener(new Animation.AnimationListener() {           
            @Override
            public void onAnimationStart(Animation arg0) {
            }            
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }            
            @Override
            public void onAnimationEnd(Animation arg0) {
            	logoImagesLayout.startAnimation(fadeOut);
            }
        });
    	fadeOut.setAnimationListener(new Animation.AnimationListener() {           
            @Override
            public void onAnimationStart(Animation arg0) {
            }            
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }            
            @Override
            public void onAnimationEnd(Animation arg0) {
            	// Stop the star rotations and hide all splash content so that nothing stays drawn
            	// while the menu starts.
            	grayStar.clearAnimation();
            	colourStar.clearAnimation();
            	grayStar.setAlpha(0);
            	colourStar.setAlpha(0);
            	TextView logoTextView = findViewById(R.id.textViewLogo);
            	logoTextView.setVisibility(View.INVISIBLE);
            	LinearLayout versionInfoLayout = findViewById(R.id.versionInfoLayout);
            	versionInfoLayout.setVisibility(View.INVISIBLE);
            	Intent menuActivityStartIntent = new Intent(fourCellsActivity.this, menuActivity.class);  	
                startActivity(menuActivityStartIntent);    
                // Finishing removes the splash from the back stack, so leaving the menu exits the
                // app rather than replaying the intro.
                finish();
            }
        });
        
    }

}
