/*
 * Walks the normal game from the level list. Only unlocked rows start a GameActivity, and the
 * chosen level sets the board size and time. Static Constants and BaseGameView fields carry over
 * between tests, so setUp resets them to level 1 with one level unlocked. The countdown runs on
 * its own thread and posts to the main looper, so settle and awaitDialog sleep in real time before
 * idling the looper. The tests cover scoring, clearing with its result dialog and unlocking,
 * time-outs, pause and the final dialog after level 20.
 */
package chance.llk.view.gameview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import chance.llk.Constants;
import chance.llk.GameActivity;
import chance.llk.PassAllDialog;
import chance.llk.R;
import chance.llk.SelectLevelActivity;
import chance.llk.view.Board;
import chance.llk.view.BoardView;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class PlayModeTest {
	/**
	 * Kept as a field so tests can read the intents the list starts, and can pause and restart the
	 * list later.
	 */
	private ActivityController<SelectLevelActivity> list;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		Constants.Level = 1;
		Constants.LevelLimit = 1;
		Constants.dialog_flag = false;
		Constants.challenge = false;
		Constants.btn_music = true;
		Constants.btn_volume = true;
	}

	private ListView openList() {
		list = Robolectric.buildActivity(SelectLevelActivity.class).setup();
		return list.get().findViewById(R.id.listView1);
	}

	private static int imageOf(ListView rows, int row, int id) {
		// A fresh row view is built from the adapter on each call, so it reflects the current lock
		// and star state.
		ImageView image = rows.getAdapter().getView(row, null, rows).findViewById(id);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	private static String textOf(ListView rows, int row, int id) {
		return ((TextView) rows.getAdapter().getView(row, null, rows).findViewById(id)).getText().toString();
	}

	/** Taps a row of the level list and returns what it started. */
	private Intent tapRow(ListView rows, int row) {
		// Position and id are both the row index. A locked row starts nothing, so the next started
		// intent is null.
		rows.performItemClick(null, row, row);
		return shadowOf(list.get()).getNextStartedActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Lets a countdown thread that was told to stop see it, and delivers what it sends. */
	static void settle() throws InterruptedException {
		// Sleeping just over a second spans at least one countdown tick, and idle then delivers
		// what the countdown posted.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits, as the countdown runs, for a dialog other than the one given. */
	static Dialog awaitDialog(Dialog previous) throws InterruptedException {
		// Polls up to 80 times at 100 ms each, about eight seconds, idling the looper every time
		// so the countdown's dialog can show.
		for (int i = 0; i < 80 && ShadowDialog.getLatestDialog() == previous; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotSame(previous, ShadowDialog.getLatestDialog());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void levelListOpensOnlyUnlockedLevels() {
		ListView rows = openList();
		// Twenty levels are listed. With LevelLimit 1, only the first row shows its number image,
		// and the second is locked with gray stars.
		assertEquals(20, rows.getAdapter().getCount());
		assertEquals(R.drawable.n_1, imageOf(rows, 0, R.id.level_image));
		assertEquals(R.drawable.locked, imageOf(rows, 1, R.id.level_image));
		assertEquals(R.drawable.star_gray, imageOf(rows, 1, R.id.imStar3));
		assertNull(tapRow(rows, 1));

		Intent game = tapRow(rows, 0);
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		// Tapping a row sets the static board size and time before the game starts: level 1 is 6
		// by 7 with 100 seconds.
		assertEquals(6, BoardView.xCount);
		assertEquals(7, BoardView.yCount);
		assertEquals(100, BaseGameView.totalTime0);
		assertEquals(1, Constants.Level);

		list.get().findViewById(R.id.imageButton1).performClick();
		assertTrue(list.get().isFinishing());
	}

	@Test
	public void linkingEqualTilesScoresWithTheSpeedBonus() {
		GameActivity game = Robolectric.buildActivity(GameActivity.class, tapRow(openList(), 0)).setup().get();
		BaseGameView view = game.findViewById(R.id.game_view);
		int[][] map = Board.map(view);

		Point[] pair = Board.linkablePair(view);
		Point other = null;
		// Scans the inner cells, 1 to 4 by 1 to 5, for a tile that differs from the first tile of
		// the pair. Any such tile will do, and the last one found is kept.
		for (int x = 1; x < 5; x++)
			for (int y = 1; y < 6; y++)
				if (map[x][y] != map[pair[0].x][pair[0].y])
					other = new Point(x, y);
		Board.tap(view, pair[0]);
		Board.tap(view, other);
		// Tapping an unequal tile leaves only one selected and removes nothing.
		assertEquals(1, Board.selectedCount(view));
		assertTrue(map[pair[0].x][pair[0].y] != 0);

		Board.linkOnePair(view);
		assertEquals(18, Board.tiles(view));
		// The asserts fix the scoring: the first link gives 5 + 8 and the second 5 + 9. The total
		// of 27 is shown as both score and best, and saved under "best1".
		assertEquals(5 + 8, view.getScore());
		Board.linkOnePair(view);
		assertEquals(5 + 8 + 5 + 9, view.getScore());
		assertEquals("27", text(game, R.id.tvscore));
		assertEquals("27", text(game, R.id.tvbest_score));
		assertEquals(27, game.getSharedPreferences("test", 0).getInt("best1", 0));
	}

	@Test
	public void clearingALevelUnlocksTheNextAndOffersNextReplayMenu() throws Exception {
		ListView rows = openList();
		Intent intent = tapRow(rows, 0);
		// The list is paused and stopped as if the game covered it, so that after restart and
		// resume its rows can be checked again.
		list.pause().stop();
		GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		BaseGameView view = game.findViewById(R.id.game_view);
		ProgressBar progress = game.findViewById(R.id.timer_progressbar);

		Thread.sleep(1100);
		Board.clear(view);
		int first = view.getScore();
		Dialog result = ShadowDialog.getLatestDialog();
		assertTrue(result.isShowing());
		assertEquals("Succeed！", text(result, R.id.text_message));
		// The time used is read from the bar: with max 100 and progress p, the text reads 100 - p
		// + 1 seconds.
		assertEquals("Time used: " + (100 - progress.getProgress() + 1) + " s", text(result, R.id.text_time));
		// Clearing level 1 raised LevelLimit from 1 to 2.
		assertEquals(2, Constants.LevelLimit);
		settle();

		// Replay restarts level 1 with a score of 0 and the full 100 seconds.
		result.findViewById(R.id.replay_imgbtn).performClick();
		assertFalse(result.isShowing());
		assertEquals(0, view.getScore());
		assertEquals(1, Constants.Level);
		assertEquals(100, progress.getMax());
		Thread.sleep(1100);
		Board.clear(view);
		int score = view.getScore();
		settle();

		// Next moves to level 2, which has 90 seconds and a fresh score.
		ShadowDialog.getLatestDialog().findViewById(R.id.next_imgbtn).performClick();
		assertEquals(2, Constants.Level);
		assertEquals(90, BaseGameView.totalTime0);
		assertEquals(90, progress.getMax());
		assertEquals("2", text(game, R.id.tvLevel));
		assertEquals(0, view.getScore());
		Board.clear(view);
		settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.menu_imgbtn).performClick();
		assertTrue(game.isFinishing());

		// Levels 1 and 2 were both cleared, so after restart rows 2 and 3 are open and row 4 is
		// locked. Row 0 shows the replay's score as last, the higher of the two runs as best, and
		// three yellow stars.
		list.restart().resume();
		assertEquals(R.drawable.n_2, imageOf(rows, 1, R.id.level_image));
		assertEquals(R.drawable.n_3, imageOf(rows, 2, R.id.level_image));
		assertEquals(R.drawable.locked, imageOf(rows, 3, R.id.level_image));
		assertEquals("" + score, textOf(rows, 0, R.id.last0));
		assertEquals("" + Math.max(first, score), textOf(rows, 0, R.id.best0));
		assertEquals(R.drawable.star_yellow, imageOf(rows, 0, R.id.imStar1));
		assertEquals(R.drawable.star_yellow, imageOf(rows, 0, R.id.imStar2));
		assertEquals(R.drawable.star_yellow, imageOf(rows, 0, R.id.imStar3));
	}

	@Test
	public void runningOutOfTimeFails() throws Exception {
		Intent intent = tapRow(openList(), 0);
		// Set after tapping, because tapping sets the level's own time. One second makes the level
		// fail almost at once.
		BaseGameView.totalTime0 = 1;
		GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();

		Dialog failed = awaitDialog(null);
		assertEquals("Failed！", text(failed, R.id.text_message));
		// A failed level offers no Next.
		assertEquals(View.GONE, failed.findViewById(R.id.next_imgbtn).getVisibility());
		failed.findViewById(R.id.replay_imgbtn).performClick();
		assertFalse(failed.isShowing());
		assertFalse(game.isFinishing());

		// Replay starts the same one-second countdown again, so a second Failed dialog follows.
		awaitDialog(failed).findViewById(R.id.menu_imgbtn).performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void pauseStopsTheClockUntilContinue() throws Exception {
		GameActivity game = Robolectric.buildActivity(GameActivity.class, tapRow(openList(), 0)).setup().get();
		BaseGameView view = game.findViewById(R.id.game_view);

		game.findViewById(R.id.imBuPause).performClick();
		Dialog pause = ShadowDialog.getLatestDialog();
		// The pause dialog reuses the result layout. Its menu button continues, its replay button
		// restarts and its next button leaves the game.
		assertEquals("Continue to play?", text(pause, R.id.text_message));
		settle();
		int left = view.leftTime0;
		settle();
		assertEquals(left, view.leftTime0);
		pause.findViewById(R.id.menu_imgbtn).performClick();
		settle();
		assertTrue(view.leftTime0 < left);

		game.findViewById(R.id.imBuPause).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.menu_imgbtn).performClick();
		left = view.leftTime0;
		Thread.sleep(3100);
		// After continuing twice, three seconds may take off at most four. A leftover countdown
		// would double the pace.
		assertTrue("one countdown, a second a tick", left - view.leftTime0 <= 4);

		Board.linkOnePair(view);
		game.findViewById(R.id.imBuPause).performClick();
		settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.replay_imgbtn).performClick();
		assertEquals(0, view.getScore());
		// Replay from pause zeroes the score and restores nearly all 100 seconds.
		assertTrue(view.leftTime0 >= 99);

		game.findViewById(R.id.imBuPause).performClick();
		settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.next_imgbtn).performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void clearingLevel20ShowsTheFinalDialog() throws Exception {
		// With "limit" stored as 19 in the "test" preferences, the list opens its last row, level
		// 20, which is 9 by 12.
		RuntimeEnvironment.getApplication().getSharedPreferences("test", 0).edit().putInt("limit", 19).commit();
		Intent intent = tapRow(openList(), 19);
		assertEquals(20, Constants.Level);
		assertEquals(9, BoardView.xCount);
		assertEquals(12, BoardView.yCount);

		GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		Board.clear((BaseGameView) game.findViewById(R.id.game_view));
		// Clearing the last level shows PassAllDialog instead of the result dialog, and its replay
		// button finishes the game.
		assertTrue(ShadowDialog.getLatestDialog() instanceof PassAllDialog);
		settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.replay_imgbtn).performClick();
		assertTrue(game.isFinishing());

		game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		Board.clear((BaseGameView) game.findViewById(R.id.game_view));
		settle();
		// The next button finishes the game and opens Constants.GOTOURL in a view intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.next_imgbtn).performClick();
		assertTrue(game.isFinishing());
		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Constants.GOTOURL, store.getDataString());
	}
}
