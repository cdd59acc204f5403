/*
 * Keeps one interstitial ad loaded across the app's life and shows short toasts; the static
 * helpers reach both through the instance stored in onCreate, so they need onCreate to have run
 * first.
 */
package com.quareria.pikachu;

import android.app.Application;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/** The app: keeps an interstitial loaded for pikachu, and shows its toasts. */
public class KaApp extends Application {
	private static KaApp app;
	private InterstitialAd mInterstitialAd;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/ZZZZZZZZZZ");
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Reloading on close means canShowAd turns true again once the next ad arrives.
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
	}

	public static boolean canShowAd() {
		return app.mInterstitialAd.isLoaded();
	}

	public static void showAd() {
		app.mInterstitialAd.show();
	}

	public static void showToast(String text) {
		Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
	}
}
