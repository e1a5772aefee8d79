/*
 * Shows a pause prompt over a BaseGameView that back presses cannot cancel, and maps its three
 * buttons to game actions. The menu button and the back key resume with setContinue and restart
 * the view's player when Constants.btn_music is set. Replay calls the view's replay, and next
 * finishes the hosting activity. Every button click clears Constants.dialog_flag. The context
 * passed in must be a ChallengeActivity while Constants.challenge is set and a GameActivity
 * otherwise, because the next button casts it to finish it.
 */
package chance.llk;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import chance.llk.view.gameview.BaseGameView;

public class PauseDialog extends Dialog implements android.view.View.OnClickListener {

	private BaseGameView gameview;
	private Context context1;
	
	public PauseDialog(Context context, BaseGameView gameV) {
		super(context, R.style.dialog0);
		gameview = gameV;
		context1 = context;
		setContentView(R.layout.dialog_view2);
		
		TextView tv_text = (TextView) findViewById(R.id.text_message);
		TextView tv_time = (TextView) findViewById(R.id.text_time);
		Button menu = (Button) findViewById(R.id.menu_imgbtn);
		Button next = (Button) findViewById(R.id.next_imgbtn);
		Button replay = (Button) findViewById(R.id.replay_imgbtn);
		
		tv_text.setText("Continue to play?");
		tv_time.setText("");
		
		menu.setOnClickListener(this);
		replay.setOnClickListener(this);
		next.setOnClickListener(this);
		// Back presses do not dismiss the dialog by themselves, so resuming on back goes through
		// onKeyDown below.
		setCancelable(false);
	}
	public void onClick(View v) {
		dismiss();
		Constants.dialog_flag = false;
		switch(v.getId()){
		case R.id.menu_imgbtn:
			dismiss();
			Constants.dialog_flag = false;
			gameview.setContinue();
			if (Constants.btn_music)
				gameview.player.start();
			break;
		case R.id.replay_imgbtn:
			dismiss();
			Constants.dialog_flag = false;
			gameview.replay();
			break;
		case R.id.next_imgbtn:
			dismiss();
			Constants.dialog_flag = false;
			// Challenge mode decides which activity type the context is cast to, and the flag is
			// cleared before that activity is finished.
			if (Constants.challenge) {
				Constants.challenge = false;
				((ChallengeActivity)context1).finish();
			}
			else
				((GameActivity)context1).finish();
			break;
		}
	}
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			Constants.dialog_flag = false;
			gameview.setContinue();
			if (Constants.btn_music)
				gameview.player.start();
		}
		// After resuming, the key event still goes on to the default Dialog handling.
		return super.onKeyDown(keyCode, event);
	}
}
