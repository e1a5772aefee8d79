/*
 * Runs the timed challenge mode. The layout's BaseGameView does the play and calls back into this
 * activity through the timer, state and tools listener interfaces. Timer ticks move the progress
 * bar. Score changes update the score and one best score, kept under "best0" in the "test"
 * preferences. A WIN or LOSE is handed to a Handler, which either starts the next board or stores
 * the best and shows the end dialog. The static Constants.dialog_flag is shared with the dialogs:
 * it is set when a dialog opens and blocks a second dialog and any restart in onResume until a
 * dialog clears it.
 */
package chance.llk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import chance.llk.view.OnStateListener;
import chance.llk.view.OnTimerListener;
import chance.llk.view.OnToolsChangeListener;
import chance.llk.view.gameview.BaseGameView;

public class ChallengeActivity extends Activity implements
		OnToolsChangeListener, OnTimerListener, OnStateListener {
	private ProgressBar progress;
	private TextView tvscore;
	private TextView bestscoretv;
	private TextView tvLevel;
	private PassOrNotDialog dialog;
	private PauseDialog pauseDialog;

	private BaseGameView gameView = null;

	/**
	 * Messages are posted from OnStateChanged; what 0 resumes after a WIN, what 1 ends the run
	 * after a LOSE.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int score = gameView.getScore();
			switch (msg.what) {
			case 0:
				// After a WIN no dialog is shown; music resumes only if enabled, and the view
				// moves straight to the next board.
				if (Constants.btn_music)
					gameView.player.start();
				gameView.startNextPlay();

				break;
			case 1:
				// Challenge keeps one best score across all its levels ("best" + 0 gives "best0"),
				// unlike GameActivity's per-level keys.
				int best = ReadMyData("best" + 0);
				if (score > best) {
					WriteMyData("best" + 0, score);
				}
				if (!(Constants.dialog_flag)) {
					// The dialog gets the score in its time argument; with Constants.challenge set
					// it shows it as a score.
					dialog = new PassOrNotDialog(ChallengeActivity.this,
							gameView, "Time Out！", score, true);
					Constants.dialog_flag = true;
					dialog.show();
				}

				break;
			}
		}
	};

	/**
	 * Constants.challenge is set before any dialog can read it, because both result dialogs branch
	 * on it to choose their text and which activity class to finish.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_view2);
		Constants.challenge = true;

		progress = (ProgressBar) findViewById(R.id.timer_progressbar);
		tvscore = (TextView) findViewById(R.id.tvscore);
		gameView = (BaseGameView) findViewById(R.id.game_view);
		bestscoretv = (TextView) findViewById(R.id.tvbest_score);
		tvLevel = (TextView) findViewById(R.id.tvLevel);
		BaseGameView.initSound(this);

		gameView.setPadding(0, 200, 0, 0);
		gameView.setVisibility(View.VISIBLE);
		// The bar's max is the view's total time, so the leftTime values from onTimer fill it in
		// proportion.
		progress.setMax(gameView.getTotalTime());
		gameView.readyToPlay();
	}

	protected void onResume() {
		super.onResume();

		int best0 = ReadMyData("best" + 0);
		bestscoretv.setText(best0 + "");
		tvLevel.setText(Constants.Level + "");
		// No listeners are attached and play does not start while a dialog is open, so returning
		// with a dialog showing does not restart the board.
		if (!(Constants.dialog_flag)) {
			progress.setProgress(gameView.getTotalTime());
			gameView.setOnTimerListener(this);
			gameView.setOnStateChangeListener(this);

			gameView.setOnToolsChangedListener(this);
			gameView.startPlay();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// PAUSE pauses the game view; QUIT in onDestroy tears it down.
		gameView.setMode(BaseGameView.PAUSE);
		if (Constants.btn_music)
			gameView.playerPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		gameView.setMode(BaseGameView.QUIT);
	}

	/**
	 * Music and game are paused before the flag check, so a tap while a dialog is open still
	 * pauses but opens no second dialog.
	 */
	public void OnClick_Pause(View view) {
		if (gameView.player.isPlaying())
			gameView.player.pause();
		gameView.setMode(BaseGameView.PAUSE);
		if (!(Constants.dialog_flag)) {
			pauseDialog = new PauseDialog(this, gameView);
			Constants.dialog_flag = true;
			pauseDialog.show();
		}
	}

	/**
	 * With a max of 400 and leftTime 100, the bar shows a quarter.
	 */
	public void onTimer(int leftTime) {

		progress.setProgress(leftTime);
	}

	/**
	 * WIN and LOSE go through the handler, PAUSE stops the timer, QUIT releases the player and
	 * stops the timer, CONTINUE resumes music.
	 */
	public void OnStateChanged(int StateMode)
	{

		switch (StateMode) {
		case BaseGameView.WIN:
			handler.sendEmptyMessage(0);
			break;
		case BaseGameView.LOSE:
			handler.sendEmptyMessage(1);
			break;
		case BaseGameView.PAUSE:
			gameView.stopTimer();
			break;
		case BaseGameView.QUIT:
			gameView.player.release();
			gameView.stopTimer();
			break;
		case BaseGameView.CONTINUE:
			if (Constants.btn_music)
				gameView.player.start();
			break;

		}
	}

	public void quit() {
		finish();
	}

	@Override
	public void onScoreChanged(int count) {
		int score = gameView.getScore();
		tvscore.setText("" + score);

		int best = ReadMyData("best" + 0);
		if (score > best) {
			bestscoretv.setText(score + "");
			WriteMyData("best" + 0, score);
		}
	}

	@Override
	public void onLevelChanged(int count) {
		tvLevel.setText(count + "");
		int best = ReadMyData("best" + 0);
		bestscoretv.setText(best + "");
		progress.setMax(gameView.getTotalTime());
		progress.setProgress(gameView.getTotalTime());
	}

	/**
	 * Writes one int to the private "test" preferences; commit writes synchronously before
	 * returning.
	 */
	public void WriteMyData(String key, int value) {

		SharedPreferences mySharedPreferences = getSharedPreferences("test",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * A missing key reads as 0, so the first score above 0 becomes the best.
	 */
	public int ReadMyData(String key) {
		SharedPreferences sharedPreferences = getSharedPreferences("test",
				Activity.MODE_PRIVATE);
		int value = sharedPreferences.getInt(key, 0);
		return value;
	}

}
