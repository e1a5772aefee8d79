/*
 * Drives the home screen under Robolectric, started the way the launcher starts it, and checks its
 * buttons one after another on the same activity. Host.prepare runs first and both sound flags are
 * set on, because Constants keeps them in static fields that carry over between tests. The music
 * button toggles both its flag and the player held in the activity's private "player" field. The
 * volume button toggles only its flag. The remaining two buttons start a view of Constants.GOTOURL
 * and the level list.
 */
package chance.llk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	@Before
	public void setUp() throws Exception {
		Host.prepare();
		// Static flags outlive a test, so each test starts with sound on, and the first click on
		// each button must turn it off.
		Constants.btn_music = true;
		Constants.btn_volume = true;
	}

	@Test
	public void startsAsTheLauncherAndDoesItsJobs() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("chance.llk", "chance.llk.HomeActivity");
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, launch).setup();
		HomeActivity home = controller.get();
		// The player is private, so it is read by reflection. It is already playing after setup
		// because music is on.
		MediaPlayer player = ReflectionHelpers.getField(home, "player");
		assertTrue(player.isPlaying());

		ImageButton music = home.findViewById(R.id.btn_music);
		music.performClick();
		assertFalse(Constants.btn_music);
		assertFalse(player.isPlaying());
		// getCreatedFromResId tells which drawable the button now holds, so the image is checked
		// along with the flag.
		assertEquals(R.drawable.btn_music_disable, shadowOf(music.getDrawable()).getCreatedFromResId());
		music.performClick();
		assertTrue(Constants.btn_music);
		assertTrue(player.isPlaying());
		assertEquals(R.drawable.btn_music, shadowOf(music.getDrawable()).getCreatedFromResId());

		ImageButton volume = home.findViewById(R.id.btn_volume);
		volume.performClick();
		assertFalse(Constants.btn_volume);
		assertEquals(R.drawable.btn_volume_disable, shadowOf(volume.getDrawable()).getCreatedFromResId());
		volume.performClick();
		assertTrue(Constants.btn_volume);
		assertEquals(R.drawable.btn_volume, shadowOf(volume.getDrawable()).getCreatedFromResId());

		// getNextStartedActivity takes the intent off the shadow's queue, so the next call sees
		// only what the play button starts.
		home.findViewById(R.id.btn_more).performClick();
		Intent more = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals(Constants.GOTOURL, more.getDataString());

		home.findViewById(R.id.play_btn).performClick();
		assertEquals(SelectLevelActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
