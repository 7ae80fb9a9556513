/*
 * Unpacks the bundled data.zip asset into the app's files folder behind a horizontal progress
 * dialog that the user can't cancel. The archive is read twice: a first pass counts its entries to
 * size the bar, then a worker thread extracts every entry and posts one progress step per entry to
 * the UI thread. A preference flag, set only after a complete extraction, makes later calls return
 * at once; a failed run leaves the flag unset, so the next call starts over.
 */
package per.SmallPea.smali;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The loading layer shown while the game's data archive (assets/data.zip) is unpacked into the files folder. */
public class PVZ2UnZipDialogProgress {
	private static final String TAG = "PVZ2UnZip";
	private static final String ARCHIVE = "data.zip";
	private static final String PREFS = "pvz2_unzip";
	private static final String KEY_DONE = "unzipped";

	/**
	 * Returns as soon as the worker starts, before extraction ends, so callers can't count on the
	 * files being there when it returns.
	 */
	public static void PVZ2UnzipLoadinglayer(final Activity activity) {
		final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
		if (prefs.getBoolean(KEY_DONE, false)) {
			return;
		}
		final int count;
		try {
			count = countEntries(activity);
		} catch (IOException e) {
			return; // no archive in the assets: nothing to unpack
		}
		final ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage("Unpacking game data...");
		dialog.setCancelable(false);
		dialog.setMax(count);
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean done = false;
				try {
					unzip(activity, activity.getFilesDir(), dialog);
					done = true;
				} catch (IOException e) {
					Log.e(TAG, "unpacking " + ARCHIVE + " failed", e);
				}
				final boolean ok = done;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							prefs.edit().putBoolean(KEY_DONE, true).apply();
						}
						dialog.dismiss();
					}
				});
			}
		}).start();
	}

	private static int countEntries(Activity activity) throws IOException {
		int n = 0;
		try (ZipInputStream zip = new ZipInputStream(activity.getAssets().open(ARCHIVE))) {
			while (zip.getNextEntry() != null) {
				n++;
			}
		}
		return n;
	}

	private static void unzip(Activity activity, File dest, final ProgressDialog dialog) throws IOException {
		// One 8 KB buffer is reused for every entry.
		byte[] buf = new byte[8192];
		try (ZipInputStream zip = new ZipInputStream(activity.getAssets().open(ARCHIVE))) {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File out = new File(dest, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					out.getParentFile().mkdirs();
					try (OutputStream os = new FileOutputStream(out)) {
						int len;
						while ((len = zip.read(buf)) > 0) {
							os.write(buf, 0, len);
						}
					}
				}
				// Each entry, file or folder, counts one step, matching the first pass's count, so
				// the bar ends full.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.incrementProgressBy(1);
					}
				});
			}
		}
	}
}
