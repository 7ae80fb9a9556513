package xiaopitai.pvz$;

import android.content.Context;
import android.util.Log;

import java.io.File;

/** Loads a native library file shipped in the app's native library folder. */
public class loadLib {
	private static final String TAG = "loadLib";

	// A missing or unloadable file is logged; the caller goes on without it.
	public static boolean loadExternalLib(Context context, String fileName) {
		File lib = new File(context.getApplicationInfo().nativeLibraryDir, fileName);
		try {
			System.load(lib.getAbsolutePath());
			return true;
		} catch (Throwable e) {
			Log.w(TAG, "cannot load " + lib + ": " + e);
			return false;
		}
	}
}
