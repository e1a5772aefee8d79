/*
 * Plays challenge mode from the home screen's Challenge button through ChallengeActivity, whose
 * board is 14 by 14 and is dealt from one of ten stored layouts. Static Constants fields are reset
 * before each test because they carry over between tests. The tests clear boards with Board's
 * simulated taps, run the clock out and pause it. They use PlayModeTest's helpers, which wait on
 * the real countdown thread and then run the main looper.
 */
package chance.llk.view.gameview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import chance.llk.ChallengeActivity;
import chance.llk.Constants;
import chance.llk.HomeActivity;
import chance.llk.R;
import chance.llk.view.Board;
import chance.llk.view.BoardView;
import chance.llk.view.TxtReader;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ChallengeModeTest {
	@Before
	public void setUp() throws Exception {
		Host.prepare();
		// With Level at 5, the later check for "1" shows that challenge mode displays level one
		// rather than the last level played.
		Constants.Level = 5;
		Constants.dialog_flag = false;
		Constants.challenge = false;
		Constants.btn_music = true;
		Constants.btn_volume = true;
	}

	/** Taps Challenge on the home screen and returns what it started. */
	private static Intent tapChallenge() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btn_challenge).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	private static ChallengeActivity start(Intent intent) {
		return Robolectric.buildActivity(ChallengeActivity.class, intent).setup().get();
	}

	/** Whether the board's tiles stand where the 1s of one of the ten layouts stand. */
	private static boolean dealtFromALayout(BaseGameView view) {
		int[][] map = Board.map(view);
		for (int level = 1; level <= 10; level++) {
			int[][] layout = TxtReader.getGameStateData(level);
			boolean same = true;
			// Only whether a cell is filled is compared, not the tile values, so any placing of
			// images onto the same cells counts as a match.
			for (int x = 0; x < 14; x++)
				for (int y = 0; y < 14; y++)
					same &= (map[x][y] != 0) == (layout[x][y] != 0);
			if (same)
				return true;
		}
		return false;
	}

	private static String text(TextView view) {
		return view.getText().toString();
	}

	@Test
	public void startsA14By14BoardWith400Seconds() {
		ChallengeActivity game = start(tapChallenge());
		BaseGameView view = game.findViewById(R.id.game_view);
		assertEquals(ChallengeActivity.class.getName(), game.getComponentName().getClassName());
		assertTrue(Constants.challenge);
		assertEquals(14, BoardView.xCount);
		assertEquals(14, BoardView.yCount);
		assertEquals(14, Board.map(view).length);
		assertEquals(400, ((ProgressBar) game.findViewById(R.id.timer_progressbar)).getMax());
		assertEquals("1", text(game.findViewById(R.id.tvLevel)));
		assertTrue(Board.tiles(view) > 0);
		assertTrue(dealtFromALayout(view));
	}

	@Test
	public void aClearedBoardBringsANewOneAnd30Seconds() throws Exception {
		ChallengeActivity game = start(tapChallenge());
		BaseGameView view = game.findViewById(R.id.game_view);
		Board.clear(view);
		// Clearing adds 30 seconds to the 400, less the time that passed while clearing, so the
		// time left lands above 400 and at most 430.
		int left = view.leftTime0;
		assertTrue(left > 400 && left <= 430);
		assertTrue(Board.tiles(view) > 0);
		assertTrue(dealtFromALayout(view));
		assertTrue(view.getScore() > 0);
		assertEquals("" + view.getScore(), text(game.findViewById(R.id.tvscore)));

		// Three seconds may take off at most four. Two countdowns running together would tick
		// about twice as fast and fail this check.
		Thread.sleep(3100);
		assertTrue("one countdown, a second a tick", left - view.leftTime0 <= 4);
	}

	@Test
	public void timeOutShowsTheScoreAndKeepsTheBest() throws Exception {
		Intent intent = tapChallenge();
		// The limit is lowered after the intent is made, since tapping Challenge sets the time
		// itself. Two seconds leave room to link one pair before time runs out.
		BaseGameView.totalTime0 = 2;
		ChallengeActivity game = start(intent);
		BaseGameView view = game.findViewById(R.id.game_view);
		Board.linkOnePair(view);
		int score = view.getScore();

		// Passing null waits for the first dialog of all, which here is the time-out dialog.
		Dialog timeOut = PlayModeTest.awaitDialog(null);
		assertEquals("Time Out！", text(timeOut.findViewById(R.id.text_message)));
		assertEquals("You got  " + score + "  scores", text(timeOut.findViewById(R.id.text_time)));
		assertEquals("" + score, text(game.findViewById(R.id.tvbest_score)));
		// The best challenge score is saved under "best0" in the "test" preferences and also shown
		// on screen.
		assertEquals(score, game.getSharedPreferences("test", 0).getInt("best0", 0));

		timeOut.findViewById(R.id.menu_imgbtn).performClick();
		assertTrue(game.isFinishing());
		assertFalse(Constants.challenge);
	}

	@Test
	public void pauseStopsTheClockUntilContinue() throws Exception {
		ChallengeActivity game = start(tapChallenge());
		BaseGameView view = game.findViewById(R.id.game_view);
		game.findViewById(R.id.imBuPause).performClick();
		Dialog pause = ShadowDialog.getLatestDialog();
		// The first settle gives the countdown a tick to see the pause before the time left is
		// read. The second settle then shows the time holding still.
		PlayModeTest.settle();
		int left = view.leftTime0;
		PlayModeTest.settle();
		assertEquals(left, view.leftTime0);

		pause.findViewById(R.id.menu_imgbtn).performClick();
		assertFalse(pause.isShowing());
		PlayModeTest.settle();
		assertTrue(view.leftTime0 < left);
	}
}
