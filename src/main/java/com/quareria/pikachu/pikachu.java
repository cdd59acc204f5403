/*
 * An activity that hosts the native game's OpenGL view and serves as the Java side of a JSON
 * message bridge. Native code calls nativeCall with a "method" name, and the activity responds by
 * showing ads, opening the Facebook share or invite dialogs, or opening the store page. It replies
 * to native code through AndroidNDKHelper.SendMessageWithParameters. At creation, a background
 * task clears the "showbtbuyxu" preference and then refills it from a remote endpoint, and the
 * "ot" branch later reads that value. A successful share or invite stores a timestamp under "sf"
 * or "if", and checkValidShareFriend and checkValidInviteFriend turn that timestamp into a
 * 15-minute cooldown text sent back to native code.
 */
package com.quareria.pikachu;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.easyndk.classes.AndroidNDKHelper;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.json.JSONStringer;

public class pikachu extends Cocos2dxActivity {
	
	static {
		// The static initializer runs when the class loads, so the native engine library is
		// present before onCreate creates the GL view.
		System.loadLibrary("cocos2dcpp");
	}

	private long lastPressExit = 0;
	private static final int DELAY_TIME_EXIT = 3000;

	/**
	 * A self reference that the LongOperation task uses to reach the default preferences.
	 */
	pikachu activity;
	/**
	 * The interstitial is reloaded after every close or failed load, so a later "sa" call usually
	 * finds a loaded ad.
	 */
	private InterstitialAd mInterstitialAd;
	/**
	 * Replaced on each share or invite request, so onActivityResult only forwards results to the
	 * most recent dialog.
	 */
	CallbackManager sCallbackManager;
	/**
	 * Created in onCreate, so showAdBaner, hideAdBaner and onDestroy all rely on onCreate having
	 * run.
	 */
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // Registers this activity with the NDK helper before the engine starts, so messages from
	    // native code have a receiver.
	    AndroidNDKHelper.SetNDKReciever(this);
		activity = this;
		// Runs before the engine is set up; until the task finishes, "showbtbuyxu" may still be
		// empty, so "ot" opens the theme screen.
		new LongOperation().execute();
		
		  StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
		  mInterstitialAd = new InterstitialAd(this);
		  mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		    mInterstitialAd.setAdListener(new AdListener() {
		        @Override
		        public void onAdLoaded() {
		        }

		        @Override
		        public void onAdFailedToLoad(int errorCode) {
		            // Code to be executed when an ad request fails.
		        	mInterstitialAd.loadAd(new AdRequest.Builder().build());
		        }

		        @Override
		        public void onAdOpened() {
		            // Code to be executed when the ad is displayed.
		        }

		        @Override
		        public void onAdLeftApplication() {
		            // Code to be executed when the user has left the app.
		        }

		        @Override
		        public void onAdClosed() {
		            // Code to be executed when when the interstitial ad is closed.
		        	  mInterstitialAd.loadAd(new AdRequest.Builder().build());
		        }

		    });
		   
		    mInterstitialAd.loadAd(new AdRequest.Builder().build());
		  
		    initViews();
			
			// The banner is built after this call, so addContentView layers it over the content
			// the base activity sets up.
			super.onCreate(savedInstanceState);

			// Keeps the display awake while this window is visible.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
			
			FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
			        ViewGroup.LayoutParams.WRAP_CONTENT,
			        ViewGroup.LayoutParams.WRAP_CONTENT,
			        Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL
			);

			// Create the Banner Ad
			adView = new AdView(this);
			// A smart banner sizes itself to the screen width.
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");
			AdRequest adRequest = new AdRequest.Builder().build();
			 adView.loadAd(adRequest);
			
			addContentView(adView, adParams);
			// The banner starts hidden; native "sga" shows it, and "sa" hides it again.
			hideAdBaner();
	}
	public void showAdBaner()
	{
		  // Enabled state and visibility are changed together, the mirror of hideAdBaner.
		  adView.setEnabled(true);
		  adView.setVisibility(View.VISIBLE);
		 
	}
	public void hideAdBaner()
	{
		  adView.setEnabled(false);
		  // GONE rather than INVISIBLE, so the hidden banner takes no layout space.
		  adView.setVisibility(View.GONE);
	}
	@Override
	public void onStart() {
	  super.onStart();
		// Runs on every start, including a return from the background, so an ad can appear each
		// time the game comes back.
		if (KaApp.canShowAd()) {
			KaApp.showAd();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		// Releases the banner before the base class tears down the activity.
		adView.destroy();
		super.onDestroy();
	}
	@SuppressWarnings("deprecation")
	  private Point getDisplaySize(final Display display) {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	      return getDisplaySizeGE11(display);
	    }

	    return getDisplaySizeLT11(display);
	  }

	  @TargetApi(13)
	  private Point getDisplaySizeGE11(final Display display) {
	    Point size = new Point(0, 0);
	    display.getSize(size);
	    return size;
	  }

	  private Point getDisplaySizeLT11(final Display display) {
	    try {
	      Method mGetWidth = Display.class.getMethod("getWidth");
	      Method mGetHeight = Display.class.getMethod("getHeight");
	      return new Point((Integer) mGetWidth.invoke(display), 
	        (Integer) mGetHeight.invoke(display));
	    }
	    catch (NoSuchMethodException e)
	    {
	      return new Point(-1, -1);
	    }
	    catch (IllegalArgumentException e) {
	      return new Point(-2, -2);
	    }
	    catch (IllegalAccessException e) {
	      return new Point(-3, -3);
	    }
	    catch (InvocationTargetException e) {
	      return new Point(-4, -4);
	    }
	   
	  }
	@SuppressWarnings("unused")
	private void initViews() {
	    FrameLayout.LayoutParams bannerLayoutParams =
	        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	    bannerLayoutParams.gravity = Gravity.TOP | Gravity.CENTER;
	  }
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Blocks on the network, so it is only called from LongOperation's background thread. It joins
	 * the body's lines with no separator and strips every non-word character, so a body of "yes"
	 * in quotes followed by a newline is stored as yes. An IOException from openStream propagates
	 * before anything is written, leaving the value LongOperation reset.
	 */
	void checkShowTheme() throws IOException {
		String result = "";
		
		URL url = new URL("http://api.example/api_android_pikachu_hide_bt_theme.php");
		BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));

		String inputLine;
		try {
			while ((inputLine = in.readLine()) != null)
				result += inputLine;
		} finally {
			// Closes the stream even when a read throws.
			in.close();
		}
		result = result.replaceAll("\\W", ""); // remove non-word characters
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("showbtbuyxu", result);
		editor.commit();
		Log.e("VSCPIKACHU", "checkShowPurchase" + result);

	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// pikachu should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}

	/**
	 * Lets native code trigger back handling; the parameters are ignored.
	 */
	public void onBack(JSONObject prms) {
		onBackPressed();
	}

	/**
	 * Each branch compares the "method" string independently, and an unknown name matches nothing.
	 * Any exception, including a JSONException from a missing "method" key, is caught at the end
	 * and only printed.
	 */
	public void nativeCall(JSONObject prms) {
		try {
			String method = prms.getString("method");
			if (method.equals("f")) {

			}
			if (method.equals("sa")) {
				// Ad priority: first the KaApp ad if allowed, then a loaded interstitial,
				// otherwise a StartApp ad.
				if (KaApp.canShowAd()) {
					KaApp.showAd();
				} else {
					if (mInterstitialAd.isLoaded()) {
					    mInterstitialAd.show();
					  } else {
						  StartAppAd.showAd(this);
					   }
				}
			
				// The banner is hidden after every "sa" request, whichever ad source was used.
				hideAdBaner();
			}
			if (method.equals("sga")) {
				showAdBaner();
			}
			if (method.equals("wv")) {
			}
			if (method.equals("ot")) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                // Defaults to "" when the background task has not stored a value; only "yes", in
                // any letter case, blocks the theme screen.
                String showBt= preferences.getString("showbtbuyxu","");
                Log.e("VSCPIKACHU", "checkShowPurchase2" +showBt);
                if(showBt.equalsIgnoreCase("yes")) {
        					KaApp.showToast("Comming soon");
        			} else {
        				try {
                            JSONStringer jStringer = new JSONStringer();
                            // Sends {"show":"1"} to native code.
                            jStringer.object()
                                    .key("show")
                                    .value("1")
                                    .endObject();
                            AndroidNDKHelper.SendMessageWithParameters(
                                    "openThemme", new JSONObject(jStringer.toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
			}
			if (method.equals("sf")) {
				// Shares this app's store page, built from the running package name.
				ShareLinkContent content = new ShareLinkContent.Builder()
						.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()))
						.build();
				
				 // A fresh manager per dialog; onActivityResult forwards the dialog's result to
				 // it, which triggers the callback below.
				 sCallbackManager = CallbackManager.Factory.create();
				ShareDialog shareDialog = new ShareDialog(this);
				 shareDialog.registerCallback(sCallbackManager, new FacebookCallback<Sharer.Result>() {
					 @Override
					 public void onSuccess(Sharer.Result result) {
						 // The millisecond timestamp stored under "sf" starts the cooldown that
						 // checkValidShareFriend reports.
						 Time now = new Time();
					      now.setToNow();
							SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(pikachu.this);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putLong("sf",  now.toMillis(false));
							editor.commit();
						 Log.e("VSCPIKACHU", "Succsess! You get 2 coins" );
						 KaApp.showToast("Succsess! You get 2 coins");
							try {
								JSONStringer jStringer = new JSONStringer();
								jStringer.object()
										.key("xu")
										.value("2")
										.endObject();
								// Grants the reward by sending {"xu":"2"} to native code.
								AndroidNDKHelper.SendMessageWithParameters("addXu", new JSONObject(jStringer.toString()));
							} catch (Exception e) {
								e.printStackTrace();
							}
					 }

					 @Override
					 public void onCancel() {
					 }

					 @Override
					 public void onError(FacebookException error) {
						    Log.e("VSCPIKACHU", "Faile" + error);
						 KaApp.showToast("Faile"+error);
					 
					 }
				 });
				shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
			}
			if (method.equals("if")) {
				String appLinkUrl, previewImageUrl;

				appLinkUrl = "https://fb.me/YOUR_APP_LINK_ID";
				previewImageUrl = "https://cdn.example/icon175x175.jpeg";

				// When the invite dialog cannot be shown, nothing happens and native code gets no
				// reply.
				if (AppInviteDialog.canShow()) {
				    AppInviteContent content = new AppInviteContent.Builder()
				            .setApplinkUrl(appLinkUrl)
				            .setPreviewImageUrl(previewImageUrl)
				            .build();
				    
					sCallbackManager = CallbackManager.Factory.create();
				    AppInviteDialog appInviteDialog = new AppInviteDialog(this);
				    appInviteDialog.registerCallback(sCallbackManager,
				            new FacebookCallback<AppInviteDialog.Result>() {
				                @Override
				                public void onSuccess(AppInviteDialog.Result result) {
				                	 Time now = new Time();
								      now.setToNow();
										SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(pikachu.this);
										SharedPreferences.Editor editor = preferences.edit();
										// The timestamp stored under "if" starts the cooldown that
										// checkValidInviteFriend reports.
										editor.putLong("if",  now.toMillis(false));
										editor.commit();
									 Log.e("VSCPIKACHU", "Succsess! You get 2 coins" );
									 KaApp.showToast("Succsess! You get 2 coins");
										try {
											JSONStringer jStringer = new JSONStringer();
											jStringer.object()
													.key("xu")
													.value("2")
													.endObject();
											AndroidNDKHelper.SendMessageWithParameters("addXu", new JSONObject(jStringer.toString()));
										} catch (Exception e) {
											e.printStackTrace();
										}
				                }

				                @Override
				                public void onCancel() {
				                }

				                @Override
				                public void onError(FacebookException e) {
				                	   Log.e("VSCPIKACHU", "Faile" + e);
				   					 KaApp.showToast("Faile"+e);
				                }
				            });
				    appInviteDialog.show(content);
				}
			}
			if (method.equals("o")) {
			}
			if (method.equals("a")) {
				
				// Opens the store app; these flags keep the store out of this app's back history.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					// Falls back to a browser page when no app handles market links; if that also
					// fails, the outer catch prints the error.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 /**
	  * Always replies with one "CheckIF" message whose "show" text is empty when no cooldown
	  * applies. Otherwise the text gives the time left in the 15-minute window. For example, an
	  * invite 860 s ago leaves 40 s and sends "remain: 40s". An invite 300 s ago leaves 600 s and
	  * sends "remain: 10m".
	  */
	 public void checkValidInviteFriend(){
	      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
	      
	      // A stored value of 0, the default, means no invite has succeeded yet.
	      Long oldTime = preferences.getLong("if", 0);
	      
	      if(oldTime== 0){//Not invited yet
	    	  
	    	  try {
					JSONStringer jStringer = new JSONStringer();
					jStringer.object()
							.key("show")
							.value("")
							.endObject();
					AndroidNDKHelper.SendMessageWithParameters(
							"CheckIF", new JSONObject(jStringer.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
	  
	      }else{         
	    	  Time now = new Time();
	          now.setToNow();
	          Long timeNow = now.toMillis(false);
	          // Elapsed whole seconds, truncated. If the clock is now earlier than the stored
	          // time, this is negative and the remaining time exceeds 15 minutes.
	          Long remain = (timeNow - oldTime)/ 1000;
	          
	          if(remain < 15*60){
	        	  try {
						JSONStringer jStringer = new JSONStringer();
						// Switches to seconds in the last minute; above that, integer division
						// rounds down, so 890 s left reads "remain: 14m".
						if (15 * 60 - remain <= 60) {
							jStringer.object()
									.key("show")
									.value("remain: " + (15 * 60 - remain) + "s")
									.endObject();
						} else {
							jStringer.object()
									.key("show")
									.value("remain: " + (15 * 60 - remain) / 60 + "m")
									.endObject();
						}
						AndroidNDKHelper.SendMessageWithParameters(
								"CheckIF", new JSONObject(jStringer.toString()));
					} catch (Exception e) {
						e.printStackTrace();
					}
	   		
	        
	          }else{
	        	  try {
						JSONStringer jStringer = new JSONStringer();
						jStringer.object()
								.key("show")
								.value("")
								.endObject();
						AndroidNDKHelper.SendMessageWithParameters(
								"CheckIF", new JSONObject(jStringer.toString()));
					} catch (Exception e) {
						e.printStackTrace();
					}
	        	  }
	      	}
	  }
	 
	  /**
	   * Same cooldown logic as checkValidInviteFriend, but it reads the "sf" share timestamp and
	   * replies with "CheckSF".
	   */
	  public void checkValidShareFriend(){
	      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
	      
	      Long oldTime = preferences.getLong("sf", 0);
	      
	      if(oldTime== 0){//Dont share yet
	    	  
	    	  try {
					JSONStringer jStringer = new JSONStringer();
					jStringer.object()
							.key("show")
							.value("")
							.endObject();
					AndroidNDKHelper.SendMessageWithParameters(
							"CheckSF", new JSONObject(jStringer.toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
	  
	      }else{         
	    	  Time now = new Time();
	          now.setToNow();
	          Long timeNow = now.toMillis(false);
	          // Elapsed whole seconds since the last successful share, truncated by integer
	          // division.
	          Long remain = (timeNow - oldTime)/ 1000;
	          
	          if(remain < 15*60){
	        	  try {
						JSONStringer jStringer = new JSONStringer();
						// Under 60 s left, the text is in seconds; otherwise it is in whole
						// minutes rounded down.
						if (15 * 60 - remain <= 60) {
							jStringer.object()
									.key("show")
									.value("remain: " + (15 * 60 - remain) + "s")
									.endObject();
						} else {
							jStringer.object()
									.key("show")
									.value("remain: " + (15 * 60 - remain) / 60 + "m")
									.endObject();
						}
						AndroidNDKHelper.SendMessageWithParameters(
								"CheckSF", new JSONObject(jStringer.toString()));
					} catch (Exception e) {
						e.printStackTrace();
					}
	   		
	        
	          }else{
	        	  try {
						JSONStringer jStringer = new JSONStringer();
						jStringer.object()
								.key("show")
								.value("")
								.endObject();
						AndroidNDKHelper.SendMessageWithParameters(
								"CheckSF", new JSONObject(jStringer.toString()));
					} catch (Exception e) {
						e.printStackTrace();
					}
	        	  }
	      	}
	  }
	  public void checkValidWatchVideo(){ 
	  };
	    /**
	     * Runs once per onCreate. It first clears "showbtbuyxu", so a failed fetch leaves the
	     * value empty instead of keeping one from an earlier launch.
	     */
	    private class LongOperation extends AsyncTask<String, Void, String> {

			@Override
			protected String doInBackground(String... params) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
				
				 SharedPreferences.Editor editor = preferences.edit();
				 String defaultValue = "";
				 editor.putString("showbtbuyxu", defaultValue);
				
				 editor.commit();

				try {
					// Network errors are only printed; the preference then stays empty.
					checkShowTheme();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				return "Executed";
			}

			@Override
			protected void onPostExecute(String result) {
			}

			@Override
			protected void onPreExecute() {}

			@Override
			protected void onProgressUpdate(Void... values) {
			}

		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Passes results back so the Facebook share and invite dialogs can deliver their
			// callbacks; before any share or invite there is no manager to pass them to.
			if (sCallbackManager != null)
				sCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
}
