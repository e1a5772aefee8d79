/*
 * Dialog shown after the last normal level; touching outside it does not cancel it. Replay, next
 * and back each clear Constants.dialog_flag and finish the owning activity, cast from the Context
 * to ChallengeActivity or GameActivity according to Constants.challenge. Next also opens the store
 * page.
 */
package chance.llk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import chance.llk.view.gameview.BaseGameView;

public class PassAllDialog extends Dialog implements
		android.view.View.OnClickListener {
	private BaseGameView gameview;
	private Context context1;

	/**
	 * time is accepted but the time line is set empty; the context must be one of the two game
	 * activities for the casts in the handlers to succeed.
	 */
	public PassAllDialog(Context context, BaseGameView gameview, int time,
			int theme) {

		super(context, theme);
		this.gameview = gameview;
		context1 = context;
		setContentView(R.layout.dialog_view3);
		TextView view = (TextView) findViewById(R.id.text_message);
		TextView text_time = (TextView) findViewById(R.id.text_time);
		Button btn_next = (Button) findViewById(R.id.next_imgbtn);
		Button btn_replay = (Button) findViewById(R.id.replay_imgbtn);

		text_time.setText("");

		btn_replay.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		Constants.dialog_flag=false;

		switch (v.getId()) {

		case R.id.replay_imgbtn:
			dismiss();
			Constants.dialog_flag=false;
			if (Constants.challenge) {

				// In challenge mode the level is reset to 1 before leaving.
				Constants.Level = 1;
				((ChallengeActivity) context1).finish();


			} else {

				((GameActivity) context1).finish();

			}
			break;
		case R.id.next_imgbtn:

			dismiss();
			Constants.dialog_flag=false;
			if (Constants.challenge) {
				Constants.Level = 1;
				((ChallengeActivity) context1).finish();
			} else {
				((GameActivity) context1).finish();
			}
			// The store page is started from the finishing activity's context after finish has
			// been requested.
			Uri uri = Uri.parse(Constants.GOTOURL);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			context1.startActivity(it);

			break;

		}
	}

	/**
	 * Back finishes the activity and still passes the key on to the dialog's default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			dismiss();
			Constants.dialog_flag=false;
			if (Constants.challenge) {

				Constants.Level = 1;
				((ChallengeActivity) context1).finish();
			} else {
				((GameActivity) context1).finish();
			}
		}
		return super.onKeyDown(keyCode, event);

	}

}
