/*
 * Dialog for the end of a board. It shows a message and either the score (challenge) or the used
 * time (normal), with menu, replay and next buttons. Menu and back finish the owning activity and
 * clear Constants.challenge. Replay and next restart play on the same game view. Every button path
 * and back clear Constants.dialog_flag, so the activities can open dialogs and start play again.
 */
package chance.llk;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import chance.llk.view.gameview.BaseGameView;

public class PassOrNotDialog extends Dialog implements
		android.view.View.OnClickListener {
	private BaseGameView gameview;
	private Context context1;

	public PassOrNotDialog(Context context, BaseGameView gameview, String msg,
			int time, boolean failed) {

		super(context, R.style.dialog0);
		this.gameview = gameview;
		context1 = context;
		setContentView(R.layout.dialog_view);
		TextView view = (TextView) findViewById(R.id.text_message);
		TextView text_time = (TextView) findViewById(R.id.text_time);
		Button btn_menu = (Button) findViewById(R.id.menu_imgbtn);
		Button btn_next = (Button) findViewById(R.id.next_imgbtn);
		Button btn_replay = (Button) findViewById(R.id.replay_imgbtn);

		view.setText(msg);

		// In challenge mode the time argument carries the score.
		if (Constants.challenge)
			text_time.setText("You got  " + time + "  scores");
		else {
			// the layout text holds a "$" placeholder for the used time
			String str = text_time.getText().toString();
			str = str.replace("$", String.valueOf(time));
			text_time.setText(str);
		}

		btn_menu.setOnClickListener(this);
		btn_replay.setOnClickListener(this);
		// When failed is true, the next button gets no listener and is removed from the layout.
		if (failed)
			btn_next.setVisibility(View.GONE);
		else
			btn_next.setOnClickListener(this);
		setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		switch (v.getId()) {

		case R.id.menu_imgbtn:
			dismiss();
			Constants.dialog_flag=false;
			if (Constants.challenge) {
				Constants.challenge = false;
				Constants.Level = 1;
				((ChallengeActivity) context1).finish();
			} else
				((GameActivity) context1).finish();

			break;

		// The board is reset with readyToPlay before startPlay, the same order the activities use
		// in onCreate and onResume.
		case R.id.replay_imgbtn:
			dismiss();
			Constants.dialog_flag=false;
			gameview.readyToPlay();
			gameview.startPlay();
			break;

		case R.id.next_imgbtn:

			dismiss();
			Constants.dialog_flag=false;
			gameview.startNextPlay();
			break;
		}
	}

	/**
	 * Unlike the menu button, back does not reset Constants.Level.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			dismiss();
			Constants.dialog_flag=false;
			if (Constants.challenge) {
				Constants.challenge = false;
				((ChallengeActivity) context1).finish();
			} else {
				((GameActivity) context1).finish();
			}
		}
		return super.onKeyDown(keyCode, event);

	}

}
