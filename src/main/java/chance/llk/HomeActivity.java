/*
 * Main menu. It plays looping background music, toggles the music and sound-effect switches in
 * Constants, and opens level selection, the challenge mode or a store page. The challenge button
 * sets the board size and time on static fields of BoardView and BaseGameView and loads level data
 * before starting ChallengeActivity, so these values are in place before that activity builds its
 * game view. The MediaPlayer is rebuilt in onResume and released in onStop. An ad banner is shown
 * on resume and closed on pause and stop.
 */
package chance.llk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import chance.llk.view.BoardView;
import chance.llk.view.TxtReader;
import chance.llk.view.gameview.BaseGameView;

import com.prilalor.adsdk.AdSDK;

import java.io.IOException;

public class HomeActivity extends Activity {

	private ImageButton ibtn_volume;
	private ImageButton ibtn_music;
	private MediaPlayer player;

	String appId = "YOUR_APP_ID";
	String posId = "YOUR_POS_ID";
	RelativeLayout adContainer;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_view);
		ibtn_music = (ImageButton) findViewById(R.id.btn_music);
		ibtn_volume = (ImageButton) findViewById(R.id.btn_volume);


		adContainer = (RelativeLayout) findViewById(R.id.adview1);
		AdSDK.Init(appId, true,null);
	}

	public void onClick_Game(View view) {
		Intent intent = new Intent(this, SelectLevelActivity.class);
		startActivity(intent);
	}

	/**
	 * The challenge board is fixed at 14 by 14 with a total time of 400. If the level resource is
	 * missing or unreadable, the error is only logged and the activity still starts.
	 */
	public void OnClick_Challenge(View view) {
		BoardView.xCount = 14;
		BoardView.yCount = 14;
		BaseGameView.totalTime0 =400;
		try {
			TxtReader.loadData(getResources().openRawResource(R.raw.level));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Challenge always begins at level 1.
		Constants.Level = 1;
		Intent intent = new Intent(this, ChallengeActivity.class);
		startActivity(intent);
	}

	public void OnClick_RankIt(View view) {
	}

	public void OnClick_MoreGame(View view) {
		Uri uri = Uri.parse(Constants.GOTOURL);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * Only the flag and icon change here; MusicPlayer.play reads the flag on each effect.
	 */
	public void OnClick_Volume(View view) {
		if (Constants.btn_volume) {
			ibtn_volume.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_volume_disable));
			Constants.btn_volume = false;
		} else {
			ibtn_volume.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_volume));
			Constants.btn_volume = true;
		}
	}

	/**
	 * Relies on the player created in onResume.
	 */
	public void OnClick_Music(View view) {
		if (Constants.btn_music) {
			if (player.isPlaying()) {
				player.pause();
			}

			ibtn_music.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_music_disable));
			Constants.btn_music = false;
		} else {
			player.start();
			ibtn_music.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_music));
			Constants.btn_music = true;
		}
	}

	protected void onResume() {
		super.onResume();
		// A new player is created on every resume; the previous one is released first, as a pause
		// alone keeps it.
		if (player != null)
			player.release();
		player = MediaPlayer.create(HomeActivity.this, R.raw.bg);
		player.setLooping(true);
		// The player is started unconditionally and then paused when music is off, so the icon
		// matches the flag either way.
		player.start();

		if (Constants.btn_music) {
			player.start();
			ibtn_music.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_music));
		} else {
			if (player.isPlaying()) {
				player.pause();
			}

			ibtn_music.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_music_disable));
		}

		AdSDK.show(posId,this,adContainer);
	}

	protected void onPause() {
		super.onPause();
		// Pausing keeps the player; onStop or the next onResume releases it.
		if (player.isPlaying()) {
			player.pause();
		}
		AdSDK.close(posId);

	}

	protected void onStop() {
		super.onStop();
		player.release();
		AdSDK.close(posId);
	}

}
