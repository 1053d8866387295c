/*
 * Robolectric tests that drive the Four Cells app as a user would, from the launcher splash
 * through the menu, game board, records, settings and help screens. Most helpers click a view, pop
 * the intent the clicked activity started, and build that activity with the same intent. Other
 * helpers read the board back from CellGameActivity's static fields or press buttons on the latest
 * alert dialog. The tests share state through those statics and through the "GamePreferences"
 * file, so they write sizes and record keys into the file before building the menu, which loads
 * the board size from it.
 */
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
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowToast;

/**
 * Each job is driven as a user would: from the launcher or the menu, through the buttons, the
 * options items, the board's cells and the dialogs' buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class FourCellsTest {

	/**
	 * The same preferences file the app reads; tests seed sizes and "table" record keys here and
	 * read back what the app saved.
	 */
	SharedPreferences prefs;

	@Before
	public void clearStatics() {
		// The game keeps its state in static fields, which outlive one test in the same sandbox.
		CellGameActivity.steps = 0;
		CellGameActivity.inGame = false;
		// The settings test that asserts "xCells" is absent relies on this file starting each test
		// without that key.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("GamePreferences", Context.MODE_PRIVATE);
	}

	/** Starts the activity that was started last from the given one, checking its class. */
	static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
		// Popping the intent consumes it, so a second follow needs a new start; if nothing was
		// started the call returns null and the next line fails the test.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Passing the started intent keeps its extras, and setup takes the new screen through
		// create, start and resume.
		return Robolectric.buildActivity(type, intent).setup();
	}

	static <T extends Activity> ActivityController<T> open(Activity from, int button, Class<T> type) {
		from.findViewById(button).performClick();
		return follow(from, type);
	}

	/**
	 * Each call builds a fresh menu, so it reloads the board size from the preferences; the size
	 * tests depend on this.
	 */
	static menuActivity menu() {
		return Robolectric.buildActivity(menuActivity.class).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Board cells carry their index as the view id, so tapping id 17 on a 5-wide board taps column
	 * 2, row 3.
	 */
	static void tap(Activity game, int... ids) {
		for (int id : ids) {
			game.findViewById(id).performClick();
		}
	}

	/** The size of the shown board and the inverted cells' ids, row by row. */
	static String board(Activity game) {
		ViewGroup table = game.findViewById(R.id.gameTable);
		// Columns come from the first row's child count and rows from the table's child count, so
		// a 3-column, 2-row board prints "3x2:".
		String shown = ((ViewGroup) table.getChildAt(0)).getChildCount() + "x" + table.getChildCount() + ":";
		for (int row = 0; row < CellGameActivity.yCells; row++) {
			for (int column = 0; column < CellGameActivity.xCells; column++) {
				// cellState is indexed [column][row]; each inverted cell prints as row * xCells +
				// column, matching the ids used by tap.
				if (CellGameActivity.cellState[column][row]) {
					shown += " " + (row * CellGameActivity.xCells + column);
				}
			}
		}
		return shown;
	}

	static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void clickDialog(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// Idling the main looper lets work posted by the click, such as restarting or finishing,
		// run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launcherSplashRunsIntoMenu() {
		Context context = RuntimeEnvironment.getApplication();
		// The manifest's launcher entry must resolve to the splash screen.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(fourCellsActivity.class.getName(), launch.getComponent().getClassName());
		fourCellsActivity splash = Robolectric.buildActivity(fourCellsActivity.class, launch).setup().get();
		assertEquals("2.0", text(splash, R.id.textViewVersionName));
		System.out.println("Splash: " + text(splash, R.id.textViewLogo) + ", "
				+ context.getString(R.string.versionLabel) + " " + text(splash, R.id.textViewVersionName));

		// Advancing the main looper clock by four seconds lets the splash's delayed step run,
		// which finishes it and starts the menu.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(splash.isFinishing());
		menuActivity menu = follow(splash, menuActivity.class).get();
		System.out.print("Then the menu:");
		for (int id : new int[] { R.id.gameButton, R.id.recordsButton, R.id.settingsButton, R.id.helpButton }) {
			System.out.print(" [" + text(menu, id) + "]");
		}
		System.out.println();
	}

	@Test
	public void menuLoadsSizeAndEachButtonOpensItsScreen() {
		menuActivity menu = menu();
		assertEquals("5x7", CellGameActivity.xCells + "x" + CellGameActivity.yCells);
		int[] buttons = { R.id.gameButton, R.id.recordsButton, R.id.settingsButton, R.id.helpButton };
		Class<?>[] screens = { gameActivity.class, recordsActivity.class, settingsActivity.class, helpActivity.class };
		// Each click is checked only by the class of the intent it started, without building that
		// screen.
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}

		// commit writes synchronously, so the menu built on the next line already sees 6x4.
		prefs.edit().putInt("xCells", 6).putInt("yCells", 4).commit();
		menu();
		assertEquals("6x4", CellGameActivity.xCells + "x" + CellGameActivity.yCells);
	}

	@Test
	public void tapInvertsInBoundsNeighboursAndCountsSteps() {
		menuActivity menu = menu();
		gameActivity game = open(menu, R.id.gameButton, gameActivity.class).get();
		// Corner cell 0 inverts only its in-bounds neighbours, 1 to the right and 5 below; the
		// tapped cell itself is left as it was.
		tap(game, 0);
		assertEquals("5x7: 1 5", board(game));
		// A middle cell: column 2, row 3.
		tap(game, 17);
		// Cell 17 adds its neighbours 12, 16, 18 and 22, giving six inverted cells, so 35 - 6 = 29
		// cells are left.
		assertEquals("5x7: 1 5 12 16 18 22", board(game));
		assertEquals(35 - 6, CellGameActivity.cellsLeft);
		TextView stepsView = game.findViewById(R.id.numStepsTextView);
		assertEquals("2", stepsView.getText().toString());
		assertEquals(Color.rgb(0, 220, 0), stepsView.getCurrentTextColor());
		// Tapping again inverts back; the colour changes at 30 and at 60.
		CellGameActivity.steps = 28;
		tap(game, 17);
		assertEquals("5x7: 1 5", board(game));
		assertEquals(Color.rgb(0, 220, 0), stepsView.getCurrentTextColor());
		tap(game, 17);
		assertEquals(Color.rgb(250, 250, 0), stepsView.getCurrentTextColor());
		CellGameActivity.steps = 59;
		tap(game, 17);
		assertEquals(Color.rgb(220, 0, 0), stepsView.getCurrentTextColor());

		// Left and opened again: the board and the steps are kept.
		game.finish();
		game = open(menu, R.id.gameButton, gameActivity.class).get();
		assertEquals("5x7: 1 5", board(game));
		assertEquals("60", text(game, R.id.numStepsTextView));
		assertEquals(R.drawable.cell_inverted, shadowOf(((ImageView) game.findViewById(5)).getDrawable()).getCreatedFromResId());
	}

	/** On a 3x2 board, tapping the cells 1 and 4 wins. */
	static void win(Activity game, int... moreTaps) {
		// On 3x2, tapping 1 inverts 0, 2 and 4, leaving 3 cells; tapping 4 inverts 1, 3 and 5, so
		// every cell is inverted and the win dialog appears. Tapping 0 twice first flips 1 and 3
		// and back, adding two steps.
		tap(game, moreTaps);
		tap(game, 1);
		assertEquals(3, CellGameActivity.cellsLeft);
		tap(game, 4);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("You win!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	gameActivity smallGame() {
		// The size is saved before the menu is built so that the menu loads 3x2 into the statics.
		prefs.edit().putInt("xCells", 3).putInt("yCells", 2).commit();
		return open(menu(), R.id.gameButton, gameActivity.class).get();
	}

	@Test
	public void firstWinIsNewRecordYesRestartsAndNoWorseRecordIsSet() {
		gameActivity game = smallGame();
		win(game);
		// A two-step win with no stored record saves 2 under "table3x2" and says so in the
		// message.
		assertEquals("New record - 2\nRestart?", dialogMessage());
		assertEquals(2, prefs.getInt("table3x2", 0));
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("3x2:", board(game));
		assertEquals("0", text(game, R.id.numStepsTextView));
		assertFalse(game.isFinishing());

		// Four steps is worse than the stored 2, so the message drops the record line and the
		// stored score stays.
		win(game, 0, 0);
		assertEquals("Restart?", dialogMessage());
		assertEquals(2, prefs.getInt("table3x2", 0));

		// Restored after the process was killed, with no menu made: the statics hold their defaults.
		CellGameActivity.prefs = null;
		CellGameActivity.xCells = 4;
		CellGameActivity.yCells = 5;
		CellGameActivity.cellState = new boolean[4][5];
		CellGameActivity.cellsLeft = 0;
		CellGameActivity.steps = 0;
		// With the prefs static cleared and no menu built, the game screen reaches the preferences
		// itself: the ten-tap win on 4x5 is stored under "table4x5".
		game = Robolectric.buildActivity(gameActivity.class).setup().get();
		tap(game, 4, 5, 6, 7, 9, 10, 12, 13, 14, 15);
		assertEquals("New record - 10\nRestart?", dialogMessage());
		assertEquals(10, prefs.getInt("table4x5", 0));
	}

	@Test
	public void betterWinBeatsTransposedRecordAndToMenuCloses() {
		// A record stored under the transposed key 2x3 counts for 3x2, so a win in 2 steps beats
		// it and is saved under the 3x2 key.
		prefs.edit().putInt("table2x3", 5).commit();
		gameActivity game = smallGame();
		win(game);
		assertEquals("New record! 2 against 5!\nRestart?", dialogMessage());
		assertEquals(2, prefs.getInt("table3x2", 0));
		// The negative button finishes the game and still clears the board and the step count.
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(game.isFinishing());
		assertEquals("3x2:", board(game));
		assertEquals(0, CellGameActivity.steps);
	}

	@Test
	public void optionsRestartRecordsAndExit() {
		menuActivity menu = menu();
		gameActivity game = open(menu, R.id.gameButton, gameActivity.class).get();
		tap(game, 0);
		Menu options = shadowOf(game).getOptionsMenu();
		assertEquals("Restart", options.findItem(R.id.itemRestart).getTitle().toString());
		// performIdentifierAction routes the item through the activity's options handling, as a
		// real menu tap would.
		options.performIdentifierAction(R.id.itemRestart, 0);
		assertEquals("5x7:", board(game));
		assertEquals(0, CellGameActivity.steps);
		options.performIdentifierAction(R.id.itemRecords, 0);
		follow(game, recordsActivity.class);
		options.performIdentifierAction(R.id.itemExit, 0);
		// Exit finishes the game with result code 10, and the menu finishes itself on receiving
		// that code, closing both screens.
		assertEquals(10, shadowOf(game).getResultCode());
		assertTrue(game.isFinishing());
		shadowOf(menu).receiveResult(new Intent(menu, gameActivity.class), 10, null);
		assertTrue(menu.isFinishing());
	}

	/** The records screen's rows as "name = score". */
	static String records(Activity from, int button) {
		ListView list = open(from, button, recordsActivity.class).get().findViewById(R.id.listViewRecords);
		String rows = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			View item = list.getChildAt(i);
			// An empty list holds a single plain TextView with the "No records yet" text;
			// otherwise each row has separate name and value views.
			rows += item instanceof TextView ? ((TextView) item).getText()
					: ((TextView) item.findViewById(R.id.textView_NameOfRecord)).getText() + " = "
							+ ((TextView) item.findViewById(R.id.textView_ValueOfRecord)).getText() + "; ";
		}
		return rows;
	}

	@Test
	public void recordsListEachSizeOnceWithTheLowerScore() {
		assertEquals("No records yet", records(menu(), R.id.recordsButton));
		prefs.edit().putInt("table3x5", 12).putInt("table5x3", 9).putInt("table4x9", 40).putInt("table9x8", 70).commit();
		// 3x5 and 5x3 merge into one row keeping the lower 9, and 9x8 is shown as 8x9.
		assertEquals("Field 3x5 = 9; Field 4x9 = 40; Field 8x9 = 70; ", records(menu(), R.id.recordsButton));
	}

	@Test
	public void recordFromMenuStartsGameAtItsSizeAndCancelChangesNothing() {
		prefs.edit().putInt("table4x9", 40).commit();
		recordsActivity records = open(menu(), R.id.recordsButton, recordsActivity.class).get();
		ListView list = records.findViewById(R.id.listViewRecords);
		shadowOf(list).performItemClick(0);
		assertEquals("Restart Field 4x9?", dialogMessage());
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		// Cancelling leaves the size at the default 5 and starts no screen.
		assertEquals(5, CellGameActivity.xCells);
		assertNull(shadowOf(records).getNextStartedActivity());

		shadowOf(list).performItemClick(0);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		// Confirming saves the record's size as the new preferred size before the game starts with
		// an empty 4x9 board.
		assertEquals(4, prefs.getInt("xCells", 0));
		assertEquals(9, prefs.getInt("yCells", 0));
		assertEquals("4x9:", board(follow(records, gameActivity.class).get()));
	}

	@Test
	public void recordFromGameReturnsResultFiveAndGameRebuilds() {
		prefs.edit().putInt("table2x3", 7).commit();
		ActivityController<gameActivity> game = open(menu(), R.id.gameButton, gameActivity.class);
		tap(game.get(), 0);
		shadowOf(game.get()).getOptionsMenu().performIdentifierAction(R.id.itemRecords, 0);
		// Pausing the game mimics leaving it while the records screen is in front.
		game.pause();
		recordsActivity records = follow(game.get(), recordsActivity.class).get();
		shadowOf((ListView) records.findViewById(R.id.listViewRecords)).performItemClick(0);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		// Picking a record from inside a game returns result code 5 instead of starting a new
		// game, and the resumed game rebuilds at that record's 2x3 size.
		assertEquals(5, shadowOf(records).getResultCode());
		assertTrue(records.isFinishing());
		game.resume();
		assertEquals("2x3:", board(game.get()));
	}

	/** Types the size into the settings screen and leaves it. */
	static void enter(String x, String y) {
		ActivityController<settingsActivity> settings = open(menu(), R.id.settingsButton, settingsActivity.class);
		((TextView) settings.get().findViewById(R.id.xCellsText)).setText(x);
		((TextView) settings.get().findViewById(R.id.yCellsText)).setText(y);
		// Settings are applied on leaving the screen, so the test runs pause and stop instead of
		// pressing a button.
		settings.pause().stop();
	}

	@Test
	public void settingsShowAndSaveAValidSize() {
		CellGameActivity.steps = 3;
		settingsActivity settings = open(menu(), R.id.settingsButton, settingsActivity.class).get();
		assertEquals("5x7", text(settings, R.id.xCellsText) + "x" + text(settings, R.id.yCellsText));
		enter("8", "9");
		assertEquals(8, prefs.getInt("xCells", 0));
		assertEquals(9, prefs.getInt("yCells", 0));
		// A saved size also rebuilds the board: eight columns, 8 * 9 = 72 cells left, and the step
		// count reset from 3 to 0.
		assertEquals(8, CellGameActivity.cellState.length);
		assertEquals(72, CellGameActivity.cellsLeft);
		assertEquals(0, CellGameActivity.steps);
	}

	@Test
	public void settingsKeepTheSizeForSquareOutOfRangeOrNonNumericInput() {
		enter("4", "4");
		// A square size is refused with a toast.
		assertEquals("The field must not be square", ShadowToast.getTextOfLatestToast());
		// A width of 2 or 9, a height of 1 or 10, and an empty width are all refused without a
		// toast; only the square case shows one.
		String[][] wrong = { { "2", "5" }, { "9", "5" }, { "4", "1" }, { "4", "10" }, { "", "5" } };
		for (String[] size : wrong) {
			enter(size[0], size[1]);
		}
		assertFalse(prefs.contains("xCells"));
		assertEquals("5x7", CellGameActivity.xCells + "x" + CellGameActivity.yCells);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void helpButtonShowsTheRules() {
		helpActivity help = open(menu(), R.id.helpButton, helpActivity.class).get();
		// isShown checks that the rules text and all its parents are visible, not just that the
		// view exists.
		assertTrue(help.findViewById(R.id.helpText).isShown());
		assertTrue(text(help, R.id.helpText).startsWith("Tapping a cell inverts its four neighbours"));
	}
}
