package com.lansavan.fourcells;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Each job is driven as a user would: from the launcher or the menu, through the buttons, the
 * options items, the board's cells and the dialogs' buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class FourCellsTest {

	SharedPreferences prefs;

	@Before
	public void clearStatics() {
		// The game keeps its state in static fields, which outlive one test in the same sandbox.
		CellGameActivity.steps = 0;
		CellGameActivity.inGame = false;
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("GamePreferences", 0);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that from started last, checking that it is of the given class. */
	static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	menuActivity menu() {
		return Robolectric.buildActivity(menuActivity.class).setup().get();
	}

	gameActivity game(menuActivity menu) {
		menu.findViewById(R.id.gameButton).performClick();
		return follow(menu, gameActivity.class).get();
	}

	@Test
	public void launcherSplashRunsIntoMenu() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(fourCellsActivity.class.getName(), launch.getComponent().getClassName());
		fourCellsActivity splash = Robolectric.buildActivity(fourCellsActivity.class, launch).setup().get();
		String version = ((TextView) splash.findViewById(R.id.textViewVersionName)).getText().toString();
		assertEquals("2.0", version);
		System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.textViewLogo)).getText()
				+ ", " + context.getString(R.string.versionLabel) + " " + version);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(splash.isFinishing());
		menuActivity menu = follow(splash, menuActivity.class).get();
		System.out.print("Then the menu:");
		for (int id : new int[] { R.id.gameButton, R.id.recordsButton, R.id.settingsButton, R.id.helpButton }) {
			System.out.print(" [" + ((Button) menu.findViewById(id)).getText() + "]");
		}
		System.out.println();
	}
}
