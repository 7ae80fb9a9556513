package androidx.fragment.app;

import android.app.Activity;

/**
 * Stand-in for AndroidX Fragment's FragmentActivity (not served by a reachable registry): here it
 * is a plain Activity, the base class SexyAppFrameworkActivity needs. No fragment support.
 */
public class FragmentActivity extends Activity {
}
