/*
 * Drives the pikachu activity under Robolectric as the native game would, with the SDKs replaced
 * by stubs. Messages enter through AndroidNDKHelper.ReceiveMessage, and idling the main looper
 * runs the activity method they name. Results are read back from views, default shared
 * preferences, toasts, started intents and the lines the stubs log under InterstitialAd,
 * StartAppAd and AndroidNDKHelper. Time-bound rules are reached by moving the looper's clock with
 * later.
 */
package com.quareria.pikachu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.easyndk.classes.AndroidNDKHelper;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import example.api.ThemeServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PikachuTest {
	/**
	 * Log lines the interstitial stub writes on show: the first for KaApp's unit, the second for
	 * the other unit the fallback test expects after it.
	 */
	private static final String KA_AD = "show ca-app-pub-XXXXXXXXXXXXXXXX/ZZZZZZZZZZ";
	private static final String GAME_AD = "show ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	@Before
	public void setUp() {
		// LongOperation runs at launch; run it in place so that its fetch is over when the launch is.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Robolectric's clock starts where Time.toMillis gives 0, the code's "never": set it to a present-day time. */
	private static void setClock() {
		SystemClock.setCurrentTimeMillis(1_800_000_000_000L);
	}

	private static pikachu start() {
		return Robolectric.buildActivity(pikachu.class).setup().get();
	}

	/**
	 * ReceiveMessage only posts the call to the main looper, so idling here is what runs the
	 * activity's method before the caller asserts anything.
	 */
	private static void receive(String name, JSONObject params) {
		AndroidNDKHelper.ReceiveMessage(name, params);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Button actions reach the activity as a nativeCall message whose method field names the
	 * action, such as sa, sf or ot.
	 */
	private static void call(String method) throws Exception {
		receive("nativeCall", new JSONObject().put("method", method));
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * Runs delayed posts due within the span, such as the interstitial stub's one-second load; the
	 * wait tests rely on it also moving the time the checks read.
	 */
	private static void later(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Child 0 of the content view holds the game and child 1 the banner.
	 */
	private static AdView banner(pikachu game) {
		return (AdView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(1);
	}

	@Test
	public void launchShowsTheGameWithTheBannerHidden() {
		pikachu game = start();
		ViewGroup content = game.findViewById(android.R.id.content);
		// The stub engine activity wraps the GL view in a frame, hence two levels down.
		assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(View.GONE, banner(game).getVisibility());
		assertTrue(game.getApplication() instanceof KaApp);
	}

	@Test
	public void backFromTheGameFinishes() {
		pikachu game = start();
		receive("onBack", new JSONObject());
		assertTrue(game.isFinishing());
	}

	@Test
	public void bannerShowsOnSgaAndHidesOnSa() throws Exception {
		pikachu game = start();
		call("sga");
		assertEquals(View.VISIBLE, banner(game).getVisibility());
		assertTrue(banner(game).isEnabled());
		call("sa");
		assertEquals(View.GONE, banner(game).getVisibility());
		assertFalse(banner(game).isEnabled());
	}

	@Test
	public void fullScreenAdFallsFromKaAppToInterstitialToStartApp() throws Exception {
		start();
		// Right after launch no interstitial has loaded, so the test expects the StartApp ad.
		call("sa");
		assertEquals(List.of("show YOUR_STARTAPP_APP_ID"), logs("StartAppAd"));
		later(1);
		// After a second both are loaded; the first call shows KaApp's ad, whose reload on close
		// needs another second, so the second call shows the other unit.
		call("sa");
		call("sa");
		assertEquals(List.of(KA_AD, GAME_AD), logs("InterstitialAd"));
	}

	@Test
	public void startShowsKaAppsAdOnceLoaded() {
		ActivityController<pikachu> controller = Robolectric.buildActivity(pikachu.class).setup();
		// The stub's ad arrives a second after loadAd, so nothing is shown at launch.
		assertEquals(List.of(), logs("InterstitialAd"));
		later(1);
		// Returning to the foreground once the ad has loaded shows it exactly once.
		controller.pause().stop().restart().start();
		assertEquals(List.of(KA_AD), logs("InterstitialAd"));
	}

	@Test
	public void themeFlagHoldsTheServersWordOrNothing() throws Exception {
		HttpServer server = ThemeServer.start("yes!");
		// These proxy properties send the flag's plain http request to the local server, which
		// answers yes!, and the test expects yes stored.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			assertEquals("yes", PreferenceManager.getDefaultSharedPreferences(start()).getString("showbtbuyxu", null));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
		// With the proxy cleared and the server stopped, the test expects an empty string stored,
		// not a missing key.
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(start()).getString("showbtbuyxu", null));
	}

	@Test
	public void openThemeIsComingSoonOnlyWhenTheFlagSaysYes() throws Exception {
		pikachu game = start();
		PreferenceManager.getDefaultSharedPreferences(game).edit().putString("showbtbuyxu", "yes").commit();
		call("ot");
		assertEquals("Comming soon", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(), logs("AndroidNDKHelper"));
		PreferenceManager.getDefaultSharedPreferences(game).edit().putString("showbtbuyxu", "no").commit();
		call("ot");
		assertEquals(List.of("openThemme {\"show\":\"1\"}"), logs("AndroidNDKHelper"));
	}

	/** Starts Facebook's screen for the method and answers it. */
	private static Intent answer(pikachu game, String method, int resultCode, Intent data) throws Exception {
		call(method);
		IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
		shadowOf(game).receiveResult(screen.intent, resultCode, data);
		return screen.intent;
	}

	@Test
	public void shareRewardsOnSuccessOnly() throws Exception {
		setClock();
		pikachu game = start();
		// 1001 is the share stub's request code; a result under it before any share is expected to
		// reward nothing, as the single addXu below shows.
		game.onActivityResult(1001, Activity.RESULT_OK, null);
		// Cancelled with an error extra, onError runs and the failure toast carries the
		// exception's text.
		Intent screen = answer(game, "sf", Activity.RESULT_CANCELED, new Intent().putExtra("error", "offline"));
		assertEquals("https://play.google.com/store/apps/details?id=com.rentenix.onetconnectanimal",
				screen.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Failecom.facebook.FacebookException: offline", ShadowToast.getTextOfLatestToast());
		// Cancelled without an error is a plain cancel: no further toast and no stored time.
		answer(game, "sf", Activity.RESULT_CANCELED, null);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(0L, PreferenceManager.getDefaultSharedPreferences(game).getLong("sf", 0));
		answer(game, "sf", Activity.RESULT_OK, null);
		// The stored time is the clock at success, 1_800_000_000_000, within a second.
		assertEquals(1_800_000_000_000L, PreferenceManager.getDefaultSharedPreferences(game).getLong("sf", 0), 1000);
		assertEquals("Succsess! You get 2 coins", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("addXu {\"xu\":\"2\"}"), logs("AndroidNDKHelper"));
	}

	@Test
	public void inviteRewardsOnSuccess() throws Exception {
		setClock();
		pikachu game = start();
		Intent screen = answer(game, "if", Activity.RESULT_OK, null);
		assertEquals("https://fb.me/YOUR_APP_LINK_ID", screen.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(game).getLong("if", 0) > 0);
		assertEquals("Succsess! You get 2 coins", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("addXu {\"xu\":\"2\"}"), logs("AndroidNDKHelper"));
	}

	@Test
	public void shareAndInviteWaitFifteenMinutes() throws Exception {
		setClock();
		for (String[] job : new String[][] {{"sf", "checkValidShareFriend", "CheckSF"}, {"if", "checkValidInviteFriend", "CheckIF"}}) {
			pikachu game = start();
			// Before any success the check answers with an empty text.
			receive(job[1], null);
			answer(game, job[0], Activity.RESULT_OK, null);
			receive(job[1], null);
			// Traced from the success time: at 0 s the text is 15m; at 100 s, 800 s remain, shown
			// as 13m; at 850 s, 50 s remain, shown in seconds; at 900 s it is empty again.
			later(100);
			receive(job[1], null);
			later(750);
			receive(job[1], null);
			later(50);
			receive(job[1], null);
			String prefix = job[2] + " {\"show\":\"";
			List<String> answers = new ArrayList<>();
			for (String message : logs("AndroidNDKHelper")) {
				// Logs pile up across both jobs in one test, so only lines with this job's tag
				// count.
				if (message.startsWith(job[2])) {
					// Cuts the tag prefix and the closing quote and brace, leaving the remain
					// text.
					answers.add(message.substring(prefix.length(), message.length() - 2));
				}
			}
			assertEquals(List.of("", "remain: 15m", "remain: 13m", "remain: 50s", ""), answers);
		}
	}

	@Test
	public void rateOpensTheMarketElseTheWebPage() throws Exception {
		pikachu game = start();
		call("a");
		Intent market = shadowOf(game).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=com.rentenix.onetconnectanimal"), market.getData());
		assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET, market.getFlags());

		Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.rentenix.onetconnectanimal");
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
		// With activity checks on and only the web link resolvable, starting the market intent
		// throws, so the web page is expected instead.
		shadowOf(game.getApplication()).checkActivities(true);
		call("a");
		assertEquals(web, shadowOf(game).getNextStartedActivity().getData());
	}
}
