/*
 * Shows a splash screen and then hands off to another activity. A full-window image from assets
 * fades in, run is posted on a Handler to fade it out four seconds later, and the end of that
 * fade-out triggers launcher. launcher reads a class name from this activity's manifest meta-data,
 * starts that activity with a cross-fade and finishes the splash.
 */
package per.SmallPea.smali.launcher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.io.IOException;
import java.io.InputStream;

public class LauncherActivity extends Activity implements Runnable,
		AnimationListener {

	private ImageView mView;
	private AlphaAnimation mStartAnim, mEndAnim;

	@Override
	public void onAnimationEnd(Animation anim) {
		// The start animation also reports its end here, so only the fade-out may trigger the
		// launch.
		if (anim == mEndAnim) {
			launcher();
		}
	}

	@Override
	public void onAnimationRepeat(Animation anim) {
	}

	@Override
	public void onAnimationStart(Animation anim) {

	}

	private void launcher() {
		try {
			// The "launcher_path" meta-data value must be a fully qualified activity class name
			// for Class.forName to resolve.
			String path = getPackageManager()
					.getActivityInfo(getComponentName(),
							PackageManager.GET_META_DATA).metaData
					.getString("launcher_path");
			startActivity(new Intent(this, Class.forName(path)));
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			finish();
		} catch (Exception e) {
		}
	}

	@Override
	public void run() {
		mEndAnim = new AlphaAnimation(1, 0);
		mEndAnim.setDuration(800);
		// Keeps the image transparent after the fade so it does not reappear before the next
		// activity shows.
		mEndAnim.setFillAfter(true);
		mEndAnim.setAnimationListener(this);
		mView.startAnimation(mEndAnim);
	}

	@Override
	protected void onCreate(Bundle state) {

		super.onCreate(state);

		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#303030")));
		// 内容布局延伸到状态栏下方
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

		mView = new ImageView(this);
		Bitmap bmp = null;

		// If the asset is missing or cannot be decoded, bmp stays null and only the background
		// colour shows.
		try (InputStream in = getAssets().open("launcher.png")) {
			bmp = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
		}

		if (bmp != null) {
			mView.setImageBitmap(bmp);
		}

		mView.setScaleType(ScaleType.CENTER_CROP);
		setContentView(mView);

		mStartAnim = new AlphaAnimation(0, 1);
		mStartAnim.setDuration(500);
		// The image is fully visible at 1000 ms, and the fade-out posted at 4000 ms ends at 4800
		// ms.
		mStartAnim.setStartOffset(500);
		mView.startAnimation(mStartAnim);

		new Handler().postDelayed(this, 4000);
	}

}
