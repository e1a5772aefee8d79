/*
 * The start of the program on its host: HomeActivity launched under Robolectric as the launcher
 * would, with the stand-ins of Host. It prints what the home screen shows and draws it to
 * target/home.png. Run it with the README's start command.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import chance.llk.HomeActivity;
import chance.llk.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHome {
	@Test
	public void start() throws Exception {
		Host.prepare();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("chance.llk", HomeActivity.class.getName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
		ViewGroup banner = home.findViewById(R.id.adview1);
		for (int i = 0; i < 100 && (banner.getChildCount() == 0
				|| shadowOf((WebView) banner.getChildAt(0)).getLastLoadedUrl() == null); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		View root = home.getWindow().getDecorView();
		System.out.println("Home screen of " + home.getTitle());
		print(root, "  ");
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("drawn to target/home.png");
	}

	private static void print(View view, String indent) {
		String line = indent + view.getClass().getSimpleName();
		if (view.getId() > 0)
			line += " " + view.getResources().getResourceEntryName(view.getId());
		if (view instanceof TextView)
			line += " \"" + ((TextView) view).getText() + "\"";
		if (view instanceof WebView)
			line += " showing " + shadowOf((WebView) view).getLastLoadedUrl();
		System.out.println(line);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
