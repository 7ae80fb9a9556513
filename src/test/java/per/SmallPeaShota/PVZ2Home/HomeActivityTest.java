/*
 * Robolectric tests for HomeActivity's home screen, run against a local HTTP server that serves
 * one fixed version JSON. start binds the server to a free loopback port and points the activity's
 * url field at it before setup. It then waits for the first fetch. awaitFetch pumps the main
 * looper until the server has had enough requests and the activity shows either a version or a
 * tip. The shared status field sets the HTTP status of each reply, so a test can make a fetch fail
 * and then succeed.
 */
package per.SmallPeaShota.PVZ2Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inject.HookSelectorActivity;
import com.valvizo.PvZ2.PvZ2GameActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	/**
	 * Fixed reply naming version 2.0, a site link per language, and news and hot texts; against
	 * the app's current 1.0 it brings the update toast.
	 */
	private static final String JSON = "{\"version\":\"2.0\",\"url\":\"https://zh.example/\",\"eng_url\":\"https://en.example/\","
			+ "\"news_zh\":\"新闻\",\"news_en\":\"News text\",\"update_ann_zh\":\"热点\",\"update_ann_en\":\"Hot text\"}";
	private HttpServer server;
	/**
	 * Counts requests that reach /version.json; awaitFetch compares it with the number of fetches
	 * expected.
	 */
	private final AtomicInteger hits = new AtomicInteger();
	/**
	 * HTTP status for every reply, and the body is sent with any status; a test changes it before
	 * start or before a refresh.
	 */
	private int status = 200;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	private HomeActivity start() throws Exception {
		// Port 0 lets the system pick a free port, read back through getAddress when the url is
		// built; backlog 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/version.json", exchange -> {
			hits.incrementAndGet();
			byte[] body = JSON.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
		// Set on the created instance before setup, because the fetch that awaitFetch waits for
		// begins during setup.
		controller.get().url = "http://127.0.0.1:" + server.getAddress().getPort() + "/version.json";
		HomeActivity home = controller.setup().get();
		awaitFetch(home, 1);
		return home;
	}

	private void awaitFetch(HomeActivity home, int fetches) throws InterruptedException {
		// Polls up to 500 times at 10 ms each, about five seconds, until enough requests have
		// arrived and the activity has a game version or a non-zero tip state; each pass idles the
		// main looper so posted UI work runs.
		for (int i = 0; i < 500 && (hits.get() < fetches || (home.gamever == null && home.tipstate == 0)); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// An extra wait and idle lets work still in flight when the loop ends be posted and run on
		// the main looper.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void noticesShowInEnglishWithUpdateToast() throws Exception {
		HomeActivity home = start();
		assertEquals("News text", text(home, R.id.activity_home_message));
		assertEquals("Latest Version: 2.0", text(home, R.id.activity_home_newver));
		assertEquals("Current Version: 1.0", text(home, R.id.activity_home_curver));
		assertEquals(View.VISIBLE, home.findViewById(R.id.activity_home_messagelayout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.activity_home_tiplayout).getVisibility());
		assertEquals("New version available! Please update via official site.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "zh")
	public void chineseDeviceGetsChineseTextsAndOfficialSite() throws Exception {
		HomeActivity home = start();
		assertEquals("开始游戏", text(home, R.id.activity_home_startgame));
		assertEquals("当前版本：1.0", text(home, R.id.activity_home_curver));
		assertEquals("新闻", text(home, R.id.activity_home_message));
		assertEquals("刷新", ((TextView) ((ViewGroup) home.findViewById(R.id.activity_home_refresh).getParent()).getChildAt(1)).getText());
		home.findViewById(R.id.activity_home_updata).performClick();
		Intent site = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("https://zh.example/", site.getDataString());
	}

	@Test
	public void failedFetchShowsErrorTipAndRefreshFetchesAgain() throws Exception {
		// The 500 reply still carries the JSON body, yet the screen must show the failure tip.
		status = 500;
		HomeActivity home = start();
		assertEquals("Failed to fetch notifications, please check your network connection.", text(home, R.id.activity_home_tip));
		assertEquals("Latest Version: Unavailable", text(home, R.id.activity_home_newver));
		assertEquals(R.drawable.icon_news, shadowOf(home.findViewById(R.id.activity_home_tipimg).getBackground()).getCreatedFromResId());
		home.findViewById(R.id.activity_home_updata).performClick();
		// With no version info fetched, the update button starts no activity.
		assertNull("no site before version info", shadowOf(home).getNextStartedActivity());

		status = 200;
		View refresh = home.findViewById(R.id.activity_home_refresh);
		// Sends a down and then an up touch at the view's centre through the decor view; for
		// example, a window position of (100, 200) and a size of 80 by 40 give (140, 220).
		int[] at = new int[2];
		refresh.getLocationInWindow(at);
		float x = at[0] + refresh.getWidth() / 2f, y = at[1] + refresh.getHeight() / 2f;
		home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, x, y, 0));
		// Waits for the second request; with status back at 200, the English texts and site link
		// replace the error state.
		awaitFetch(home, 2);
		assertEquals(2, hits.get());
		assertEquals("News text", text(home, R.id.activity_home_message));
		home.findViewById(R.id.activity_home_updata).performClick();
		assertEquals("https://en.example/", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void tabsSwitchMessageAndIndicator() throws Exception {
		HomeActivity home = start();
		home.findViewById(R.id.activity_home_hot).performClick();
		assertEquals("Hot text", text(home, R.id.activity_home_message));
		// A tab's indicator is its second child, and only the selected tab's is VISIBLE.
		assertEquals(View.VISIBLE, home.it_hot.getChildAt(1).getVisibility());
		assertEquals(View.INVISIBLE, home.it_news.getChildAt(1).getVisibility());
		home.findViewById(R.id.activity_home_news).performClick();
		assertEquals("News text", text(home, R.id.activity_home_message));
		assertEquals(View.INVISIBLE, home.it_hot.getChildAt(1).getVisibility());
	}

	@Test
	public void startGameHandsOptionsToTheHookAndOpensTheGame() throws Exception {
		HomeActivity home = start();
		home.check_highfov.setChecked(true);
		// Spinner position 2 gives a 3x speed multiplier.
		home.sp_speed.setSelection(2);
		home.findViewById(R.id.activity_home_startgame).performClick();
		assertTrue(HookSelectorActivity.hookEnabled);
		assertFalse(HookSelectorActivity.highResolutionEnabled);
		assertEquals(3f, HookSelectorActivity.speedMultiplier, 0f);
		Intent game = shadowOf(home).getNextStartedActivity();
		assertEquals(PvZ2GameActivity.class.getName(), game.getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	@Test
	public void startUpResetsHookAndUnpacksDataOnce() throws Exception {
		// Values that are not the defaults show that startup resets the hook to off and the speed
		// to 1.5.
		HookSelectorActivity.setSpeedMultiplier(3f);
		HookSelectorActivity.setHookEnabled(true);
		HomeActivity home = start();
		assertEquals(1.5f, HookSelectorActivity.speedMultiplier, 0f);
		assertFalse(HookSelectorActivity.hookEnabled);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertFalse("dismissed once unpacked", progress.isShowing());
		assertTrue(new File(home.getFilesDir(), "placeholder.txt").isFile());

		// Cleared so that the second launch, which finds the data already unpacked, can be checked
		// for showing no progress dialog.
		ShadowDialog.reset();
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertNull("unpacked already: no dialog", ShadowDialog.getLatestDialog());
	}
}
