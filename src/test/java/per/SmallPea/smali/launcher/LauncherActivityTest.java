/*
 * Starts LauncherActivity with a MAIN/LAUNCHER intent and checks that the splash shows an image.
 * It then checks that no activity starts within 3.9 s, that HomeActivity starts by 5.4 s, and that
 * the splash is finishing. HomeActivity is then built from that very intent. Its visible texts are
 * printed, a 1280x720 PNG of it is written, and the test asserts it offers "Start Game".
 */
package per.SmallPea.smali.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import per.SmallPeaShota.PVZ2Home.HomeActivity;

/** Starts the app as Android starts its launcher; also the README's start command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherActivityTest {

	@Test
	public void splashHandsOverToTheActivityNamedByItsMetaData() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("per.SmallPeaShota.PVZ2Home", LauncherActivity.class.getName());
		LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
		// findImage takes the content view's first child, which must be an ImageView with a
		// drawable set.
		assertTrue(findImage(splash).getDrawable() != null);

		// With the paused main looper advanced by hand, the hand-off must fall after 3900 ms and
		// no later than 5400 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		// Lets work the home screen has posted to the main looper run before its views are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View root = home.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("== " + home.getClass().getSimpleName() + " shows:\n" + texts);
		Bitmap shot = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		// The decor view is measured and laid out at the bitmap's exact size so the draw fills the
		// 1280x720 image. The NATIVE graphics mode gives real pixels.
		root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1280, 720);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// directory is missing.
		File png = new File("target/home-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: " + png.getAbsolutePath());
		// Asserted last, so the text listing and the screenshot are already produced when this
		// fails.
		assertTrue(texts.toString().contains("Start Game"));
	}

	private static ImageView findImage(Activity a) {
		// The cast throws ClassCastException if that first child is not an ImageView.
		return (ImageView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void collectTexts(View v, StringBuilder out) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Non-empty texts are appended depth-first in child order, one per line with a two-space
		// indent.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append("  ").append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
