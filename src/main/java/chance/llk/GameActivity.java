/*
 * Runs one level of the normal mode, wired like the challenge screen: the BaseGameView reports
 * timer ticks, score and level changes, and state changes through listener callbacks. On a WIN, a
 * Handler stores the level's total time, remaining time and score, unlocks the next level, and
 * shows either the final dialog or the pass dialog. On a LOSE it shows the fail dialog. Best
 * scores are per level, under "best" plus the level number in the "test" preferences.
 * Constants.dialog_flag stops these paths from opening a second dialog.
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
import android.widget.Toast;

import chance.llk.view.OnStateListener;
import chance.llk.view.OnTimerListener;
import chance.llk.view.OnToolsChangeListener;
import chance.llk.view.gameview.BaseGameView;

public class GameActivity extends Activity implements OnToolsChangeListener,
		OnTimerListener, OnStateListener {
	private ProgressBar progress;
	private TextView tvscore;
	private TextView tvLevel;
	private TextView bestscoretv;
	private BaseGameView gameView = null;
	private PassOrNotDialog dialog;
	private PauseDialog pauseDialog;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Elapsed time is derived from the progress bar, which onTimer keeps at the time left:
			// with a total of 100 and 37 left, used is 100 - 37 + 1 = 64.
			int totaltime = gameView.getTotalTime();
			int remaintime = progress.getProgress();
			int used = totaltime - remaintime + 1;
			switch (msg.what) {
			case 0:
				WriteMyData("totaltime" + Constants.Level, totaltime);
				WriteMyData("remaintime" + Constants.Level, remaintime);

				// A level is unlocked only when the one just won is the highest unlocked and the
				// cap of 20 is not reached. Winning level 3 with limit 3 raises the limit to 4 and
				// stores 3 under "limit"; replaying level 2 changes nothing.
				if (Constants.Level >= Constants.LevelLimit
						&& Constants.LevelLimit < Constants.LevelNum) {

					Constants.LevelLimit++;
					WriteMyData("limit", Constants.LevelLimit - 1);
				}
				PassAllDialog passAllDialog;
				int score = gameView.getScore();
					// The level's last score is stored even if a dialog is already open.
					WriteMyData("last" + Constants.Level, score);
				if(!(Constants.dialog_flag))
				{
					// Winning level LevelNum (20) shows PassAllDialog instead of the next-level
					// dialog.
					if (Constants.Level == Constants.LevelNum) {
						passAllDialog = new PassAllDialog(GameActivity.this, gameView,
								used, R.style.dialog);
						Constants.dialog_flag = true;
						passAllDialog.show();
					} else {
						dialog = new PassOrNotDialog(GameActivity.this, gameView,
								"Succeed！", used, false);
						Constants.dialog_flag = true;
						dialog.show();
					}
				}
				break;

			case 1:
				if(!(Constants.dialog_flag))
				{
					// failed is true, so the dialog hides its next button.
					dialog = new PassOrNotDialog(GameActivity.this, gameView,
							"Failed！", used, true);
					Constants.dialog_flag = true;
					dialog.show();
				}
				break;
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_view);

		progress = (ProgressBar) findViewById(R.id.timer_progressbar);
		tvscore = (TextView) findViewById(R.id.tvscore);
		tvLevel = (TextView) findViewById(R.id.tvLevel);
		gameView = (BaseGameView) findViewById(R.id.game_view);
		bestscoretv = (TextView) findViewById(R.id.tvbest_score);

		BaseGameView.initSound(this);
		gameView.setPadding(0, 200, 0, 0);
		gameView.setVisibility(View.VISIBLE);
		progress.setMax(gameView.getTotalTime());
		gameView.readyToPlay();
	}

	protected void onResume() {
		super.onResume();
		int best = ReadMyData("best" + Constants.Level);
		bestscoretv.setText(best + "");
		tvLevel.setText(Constants.Level + "");
		if(!(Constants.dialog_flag))
		{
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
		gameView.setMode(BaseGameView.PAUSE);
		if (Constants.btn_music)
			gameView.playerPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		gameView.setMode(BaseGameView.QUIT);
	}

	public void toast() {
		Toast.makeText(this,
				"Game started ! Total time： " + gameView.getTotalTime() + "s",
				Toast.LENGTH_LONG).show();
	}

	public void OnClick_Pause(View view) {
		// Unlike the challenge version, the timer is stopped directly here rather than through
		// PAUSE.
		gameView.stopTimer();
		if(gameView.player.isPlaying())
			gameView.player.pause();
		if(!(Constants.dialog_flag))
		{
			pauseDialog=new PauseDialog(this, gameView);
			Constants.dialog_flag = true;
			pauseDialog.show();
		}
	}

	/**
	 * The bar value is also the remaining-time source for the WIN handler, so it must be updated
	 * on every tick.
	 */
	public void onTimer(int leftTime) {

		progress.setProgress(leftTime);
	}

	/**
	 * WIN and LOSE are posted to the handler, which was created on the main thread, so the dialogs
	 * are built there.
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

		int best = ReadMyData("best" + Constants.Level);
		if (score > best) {
			bestscoretv.setText(score + "");
			WriteMyData("best" + Constants.Level, score);
		}
	}

	@Override
	public void onLevelChanged(int count) {
		tvLevel.setText(Constants.Level + "");
		int best = ReadMyData("best" + Constants.Level);
		bestscoretv.setText(best + "");
		progress.setMax(gameView.getTotalTime());
		progress.setProgress(gameView.getTotalTime());
	}

	public void WriteMyData(String key, int value) {

		SharedPreferences mySharedPreferences = getSharedPreferences("test",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * A missing key reads as 0.
	 */
	public int ReadMyData(String key) {
		SharedPreferences sharedPreferences = getSharedPreferences("test",
				Activity.MODE_PRIVATE);
		int value = sharedPreferences.getInt(key, 0);
		return value;
	}

}
