/*
 * Hosts the game's Android activity. It loads the native library, picks a screen orientation from
 * the display size, and builds the GL surface view plus the audio, shake-sensor, Facebook, file,
 * ad and analytics helpers. Static methods reach the current instance through activity_, so native
 * code can call them for music, sound, web views, a progress wheel, alerts, store purchases,
 * sharing and rating; UI work is posted to the UI thread and alert choices go back on the render
 * thread. Lifecycle and window-focus callbacks pause and resume the GL view and a half-second
 * timer together. Local notifications are scheduled as AlarmManager broadcasts and recorded as a
 * JSON array in shared preferences, which the cancel methods read back to find each alarm's
 * request code.
 */
package uk.co.rentanix.crackAttack.library;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.rentanix.ad.CLadManager;
import uk.co.rentanix.audio.CLaudioSystem;
import uk.co.rentanix.iap.CLpurchaseManager;
import uk.co.rentanix.iap.CLpurchaseManagerAmazon;
import uk.co.rentanix.iap.CLpurchaseManagerGoogle;
import uk.co.rentanix.input.CLshakeSensor;
import uk.co.rentanix.io.CLfileManager;
import uk.co.rentanix.render.CLengineGLSurfaceView;
import uk.co.rentanix.social.CLfacebookManager;
import uk.co.rentanix.util.CLanalyticsManager;
import uk.co.rentanix.util.CLdeviceBootReceiver;
import uk.co.rentanix.util.CLlog;
import uk.co.rentanix.util.CLnotificationReceiver;
import uk.co.rentanix.util.CLutil;

/**
 * The static helpers all act through activity_, so onCreate must have run before any of them is
 * called; the instance managers are likewise created only in onCreate.
 */
public class libActivity extends Activity
{
private static final String TAG = "crackAttackLibrary";

/**
 * Assigned in onCreate to the newest instance; every static method below dereferences it.
 */
private static libActivity activity_ = null;
/**
 * Stays -1 until the first onCreate sets it to portrait or full sensor. The >= 0 guards only skip
 * the orientation request before that happens. Being static, the value carries over to later
 * instances until their own onCreate recomputes it.
 */
private static int requiredScreenOrientation_ = -1;
/**
 * Created lazily the first time the window gains focus. onCreate and onDestroy reset it to null so
 * that each instance builds its own view.
 */
static CLengineGLSurfaceView GLView_ = null;
static CLaudioSystem audioSystem_ = null;
static WebView webView_ = null;
/**
 * Holds the last value from onWindowFocusChanged, so onResume can tell whether focus arrived
 * before it.
 */
private static boolean windowHasFocus = false;
/**
 * Full-size layer placed over the GL view, to which the web view and progress wheel are attached.
 * It is null until createGLViewIfNeeded runs, and those calls do nothing before then.
 */
static RelativeLayout matchParentLayout_ = null;
private static ProgressBar progressBar_ = null;

// =================== Fields for IAP ===================
public static final String GooglePlayPublicLicenseKey = "YOUR_GOOGLE_PLAY_PUBLIC_LICENSE_KEY";

/**
 * Created by the first purchaseStart and closed and cleared in onDestroy; the purchase calls below
 * check it for null.
 */
public static CLpurchaseManager mPurchaseManager = null;
/**
 * Set by purchaseStart. rateApp and updateApp compare it with AMAZON and GOOGLE.
 */
private static String mStoreName = null;

// =================== Fields for IAP ===================

// =================== Fields for Notification data ===================
public static final String kSharedPreferences_AllNotificationsKey = "all_notifications";
/**
 * The all_notifications preference holds one JSON object. Under the array key it lists entries,
 * each with an id, an index, an absolute fire time, a title and a text.
 */
public static final String kSharedPreferences_NotificationsArrayKey = "all_notifications_array";
public static final String kSharedPreferences_NotificationIdKey = "notification_id";
public static final String kSharedPreferences_NotificationIndexKey = "notification_index";
public static final String kSharedPreferences_NotificationAbsoluteTimeToFireKey = "notification_absoluteTimeToFire";
public static final String kSharedPreferences_NotificationTitleKey = "notification_title";
public static final String kSharedPreferences_NotificationTextKey = "notification_text";
/**
 * The latest index is stored as a separate int preference in the same file, not inside the JSON.
 */
public static final String kSharedPreferences_LatestNotificationIndexKey = "latest_notification_index";
/**
 * Names the preferences file used for both the notification JSON and the latest index.
 */
public static String kSharedPreferencesFileName = "CrackAttackSharedPreferences";
// =================== Fields for Notification data ===================

static
{
// Runs once when the class is loaded, before any native method below can be called.
System.loadLibrary("crackAttack_library");
}

static public libActivity getActivityInstance()
{
	return activity_;
}

@Override
protected void onCreate(Bundle savedInstanceState)
{
	CLlog.i(TAG, "onCreate " + getIntent() + " this=" + this);
	CLlog.i(TAG, "Device manufacturer name " + CLutil.getDeviceManufacturerName() + " device name " + CLutil.getDeviceModelName() + " OS Version " + CLutil.getOSversion());

	super.onCreate(savedInstanceState);
	activity_ = this;
	GLView_ = null;
	// Seeds the timer so that the first update() measures from creation.
	lastTimeCount_ = System.currentTimeMillis();

	Bundle extras = getIntent().getExtras();
	nativePassFlags("");
	if (extras != null)
	{
		extras.getString("CRACK_ATTACK_ANDROID_FLAGS");

		// Handle this instance being started by a notification.
		if (extras.containsKey(CLnotificationReceiver.kNotificationIdKey))
		{
			String notificationId = extras.getString(CLnotificationReceiver.kNotificationIdKey);
			CLlog.d(TAG, "libActivity.onCreate - app was launched by notification id " + notificationId);
			// A launch from a tapped notification carries its id as an extra (see
			// buildNotification). The id is passed to native code as received while inactive and
			// recorded as an analytics launch event.
			nativeHandleLocalNotificationReceivedWhilstInactive(notificationId);
			CLanalyticsManager.analyticsTrackLocalNotificationEvent("App Launch", notificationId);
		}
	}

	// get screen dimensions and size in inches, then restrict to portrait on small screens
	// and allow any sensor orientation otherwise
	{
		DisplayMetrics dm = new DisplayMetrics();
		activity_.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;
		int height = dm.heightPixels;
		float dpiX = dm.xdpi;
		float dpiY = dm.ydpi;
		// Example: 1080x1920 at 440 dpi gives about 2.45 x 4.36 inches and a diagonal near 5.01,
		// and the short side is 1080, so neither limit applies and full sensor is chosen. A
		// 720-pixel-wide screen goes to portrait whatever its size.
		float physicalWidthInch = width / dpiX;
		float physicalHeightInch = height / dpiY;
		float minPixels = Math.min(width, height);
		float diagonalInches = (float) (Math.hypot(physicalWidthInch, physicalHeightInch));
		CLlog.i(TAG, "onCreate DisplayMetrics - size:" + width + "x" + height + ", dpi:" + dpiX + "," + dpiY + ", inches:" + physicalWidthInch + "x" + physicalHeightInch);
		// Either a short side under 750 pixels or a diagonal under five inches is enough to force
		// portrait.
		if (minPixels < 750.0F || diagonalInches < 5.0F)
		{
			CLlog.i(TAG, "Restricting to portrait orientation due to screen size");
			requiredScreenOrientation_ = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		else
		{
			CLlog.i(TAG, "NOT restricting to portrait orientation due to screen size");
			requiredScreenOrientation_ = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
		}
	}

	if (requiredScreenOrientation_ >= 0)
	{
		setRequestedOrientation(requiredScreenOrientation_);
	}

	// Fullscreen hides the status bar; keep-screen-on stops the display timing out during play.
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	audioSystem_ = new CLaudioSystem(this, this);
	mShakeSensor = new CLshakeSensor(this);

	mFacebookManager = new CLfacebookManager(this);

	// Facebook: Check for incoming request links.
	Uri targetUrl = activity_.getIntent().getData();
	if (targetUrl != null)
	{
		mFacebookManager.handleIncomingRequests(targetUrl);
	}

	mFileManager = new CLfileManager(this);
	mFileManager.init();
	// Native configuration decides which services are enabled. The Flurry flag is given to both
	// the ad and the analytics manager.
	boolean flurryEnabled = nativeGetFlurryEnabled();
	boolean deltaDNAEnabled = nativeGetDeltaDNAEnabled();
	boolean chartboostEnabled = nativeGetChartboostEnabled();
	boolean vungleEnabled = nativeGetVungleEnabled();
	boolean mediabrixEnabled = nativeGetMediabrixEnabled();
	boolean unityAdsEnabled = nativeGetUnityAdsEnabled();

	mAdManager = new CLadManager(this, flurryEnabled, chartboostEnabled, vungleEnabled, mediabrixEnabled, unityAdsEnabled);

	mAnalyticsManager = new CLanalyticsManager(this, flurryEnabled, deltaDNAEnabled);

	// Indexes go on from the last one saved, so a new alarm never takes an earlier one's request code.
	latestNotificationIndex = getSharedPreferences(kSharedPreferencesFileName, Context.MODE_PRIVATE).getInt(kSharedPreferences_LatestNotificationIndexKey, 0);
}

@Override
public void onConfigurationChanged(Configuration conf)
{
	CLlog.i(TAG, "onConfigurationChanged " + conf.orientation);
	super.onConfigurationChanged(conf);
}

@Override
public void onNewIntent(Intent intent)
{
	CLlog.i(TAG, "OnNewIntent " + intent);
	super.onNewIntent(intent);

	// Later getIntent calls return the new intent. The notification-id handling in onCreate is not
	// repeated here.
	setIntent(intent);// change this activity's intent to be the new one
}

/**
 * Created with the activity on the main thread, so timer ticks run on the UI thread.
 */
private Handler updateTimeHandler_ = new Handler();
private long lastTimeCount_;
protected float timePassed_;

/**
 * Removing any pending tick before posting keeps repeated calls from stacking extra loops. The
 * first tick comes 500 ms later.
 */
public void startTimer()
{
	updateTimeHandler_.removeCallbacks(mUpdateTimeTask);
	updateTimeHandler_.postDelayed(mUpdateTimeTask, 500L);
}

/**
 * Stops the self-reposting loop; called on pause and on focus loss.
 */
public void stopTimer()
{
	updateTimeHandler_.removeCallbacks(mUpdateTimeTask);
}

/**
 * Stores the seconds since the previous call in timePassed_. For example, ticks 500 ms apart give
 * 0.5.
 */
public void update()
{
	long curTimeCount = System.currentTimeMillis();
	timePassed_ = (curTimeCount - lastTimeCount_) / 1000.0F;
	lastTimeCount_ = curTimeCount;
}

/**
 * Each tick refreshes the GL view's UI, schedules the next tick 500 ms ahead, then updates the
 * elapsed time. It keeps running until stopTimer removes it.
 */
private Runnable mUpdateTimeTask = new Runnable()
{
	public void run()
	{
		if (GLView_ != null)
		{
			GLView_.updateUI();
		}
		updateTimeHandler_.postDelayed(this, 500L);

		libActivity.this.update();
	}
};

/**
 * Builds the GL view at most once while GLView_ is null. It sets the view as the content, then
 * adds the overlay with addContentView so the overlay sits above it. Called from both focus gain
 * and resume.
 */
void createGLViewIfNeeded()
{
	if (GLView_ == null)
	{
		GLView_ = new CLengineGLSurfaceView(activity_, this);
		// Keeps the GL surface below the window, so views in the overlay stay visible over it.
		GLView_.setZOrderOnTop(false);

		setContentView(GLView_);

		// Full-size overlay layout on top of the GL view for web views and progress wheels
		matchParentLayout_ = new RelativeLayout(activity_);

		RelativeLayout.LayoutParams overlayLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT
				);
		matchParentLayout_.setLayoutParams(overlayLayoutParams);
		activity_.getWindow().addContentView(matchParentLayout_, overlayLayoutParams);
	}
}

@Override
protected void onStart()
{
	CLlog.i(TAG, "onStart");
	super.onStart();
	// Both managers are used without null checks here and in the other lifecycle callbacks, so
	// they rely on onCreate having built them.
	mAnalyticsManager.onMainActivityStart(getBaseContext());
	mAdManager.onMainActivityStart();
}

@Override
protected void onStop()
{
	CLlog.i(TAG, "onStop");

	super.onStop();
	mAnalyticsManager.onMainActivityStop();
	mAdManager.onMainActivityStop();
}

@Override
protected void onRestart()
{
	CLlog.i(TAG, "onRestart");

	super.onRestart();

	// The saved orientation is requested again on restart, pause, resume and focus gain.
	if (requiredScreenOrientation_ >= 0)
	{
		setRequestedOrientation(requiredScreenOrientation_);
	}
}

@Override
protected void onPause()
{
	CLlog.i(TAG, "libActivity::onPause");

	if (requiredScreenOrientation_ >= 0)
	{
		setRequestedOrientation(requiredScreenOrientation_);
	}

	super.onPause();

	// Pausing stops the timer, the GL view, the shake listener and the ads, and marks the activity
	// as not in the foreground.
	stopTimer();
	if (GLView_ != null)
	{
		GLView_.onPause();
	}

	if (mShakeSensor != null)
	{
		mShakeSensor.unregisterListener();
	}

	mAdManager.onMainActivityPause();
	activeInForeground = false;
}

@Override
public void onWindowFocusChanged(boolean hasFocus)
{
	CLlog.i(TAG, "onWindowFocusChanged " + hasFocus);

	// Stored before anything else so that onResume sees the current focus state.
	windowHasFocus = hasFocus;
	super.onWindowFocusChanged(hasFocus);

	// Focus loss pauses the GL view and timer even while the activity stays resumed, as happens
	// when a dialog takes focus. Focus gain builds the view if needed and resumes both.
	if (hasFocus)
	{
		if (requiredScreenOrientation_ >= 0)
		{
			setRequestedOrientation(requiredScreenOrientation_);
		}

		createGLViewIfNeeded();
		if (GLView_ != null)
		{
			GLView_.onResume();
		}

		startTimer();
	}
	else
	{
		stopTimer();

		if (GLView_ != null)
		{
			GLView_.onPause();
		}
	}
}

@Override
protected void onResume()
{
	CLlog.i(TAG, "onResume ");

	super.onResume();

	if (requiredScreenOrientation_ >= 0)
	{
		setRequestedOrientation(requiredScreenOrientation_);
	}

	// Focus can arrive before or after onResume. If it is already here, the view and timer start
	// now; otherwise onWindowFocusChanged starts them.
	if (windowHasFocus)
	{
		createGLViewIfNeeded();
		if (GLView_ != null)
		{
			GLView_.onResume();
		}

		startTimer();
	}

	if (mShakeSensor != null)
	{
		mShakeSensor.registerListener();
	}

	// Only resumed if purchaseStart has already created a manager.
	if (mPurchaseManager != null)
	{
		mPurchaseManager.resume();
	}

	mAdManager.onMainActivityResume();
	activeInForeground = true;
}

@Override
protected void onDestroy()
{
	CLlog.i(TAG, "onDestroy");
	// Native code is shut down before the GL view reference is dropped.
	nativeDone();
	GLView_ = null;
	mAdManager.onMainActivityDestroy();
	// Closing and clearing the manager lets the next instance's purchaseStart create a new one.
	if (mPurchaseManager != null)
	{
		mPurchaseManager.close();
		mPurchaseManager = null;
	}
	super.onDestroy();
}

/**
 * Queues the runnable on the GL view's render thread. With no GL view the runnable is dropped and
 * never runs.
 */
public void runOnRenderThread(Runnable runnable)
{
	if (GLView_ != null)
	{
		GLView_.queueEvent(runnable);
	}
}

@Override
public void onBackPressed()
{
	// Back goes to native code first, then to the ad manager, and the activity finishes only if
	// neither consumed it.
	if( (!nativeHandleBack()) ) //if back not already handled
	{
		// need to avoid double handling so need to check if mAdManager already handled it
		if(!mAdManager.handleBackPressed())
		{
			finish();
		}
	}
}

@Override
public boolean onCreateOptionsMenu(Menu menu)
{
	// Returning false tells Android not to show the options menu. So the menu is suppressed
	// whenever native code reports that it handled the key.
	final boolean handled = nativeHandleMenu();
	return !handled;
}

/**
 * Dims the system UI through the GL view; does nothing before the view exists.
 */
static public void systemUILowProfile(boolean isLowProfile)
{
	if (GLView_ != null)
	{
		GLView_.setDimUI(isLowProfile);
	}
}

static public CLfileManager getFileManager()
{
	// Reads the instance field through activity_, so it is null until onCreate has created the
	// manager.
	return activity_.mFileManager;
}

/**
 * The music and sound methods forward to the static audio system so native code can reach them
 * through this class.
 */
public static boolean musicPlay(String fname, boolean bLoop)
{
	CLlog.i(TAG, "musicPlay");
	return CLaudioSystem.musicPlay(fname, bLoop);
}

public static void musicPause()
{
	CLlog.i(TAG, "musicPause");
	CLaudioSystem.musicPause();
}

public static void musicResume()
{
	CLaudioSystem.musicResume();
}

public static void musicStop()
{
	CLlog.i(TAG, "musicStop");
	CLaudioSystem.musicStop();
}

public static void musicVolume(float volume)
{
	CLlog.i(TAG, "musicVolume");
	CLaudioSystem.musicVolume(volume);
}

/**
 * Returns the id that later soundPlay calls take.
 */
public static int soundLoad(String fname)
{
	return CLaudioSystem.soundLoad(fname);
}

public static int soundPlay(int soundID, float volume, float speed)
{
	return CLaudioSystem.soundPlay(soundID, volume, speed);
}

static public void openURL(final String url)
{
	Runnable runnable = new Runnable()
	{
		public void run()
		{
			// Posted to the UI thread, so openURL can be called from any thread.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity_.startActivity(browserIntent);
		}
	};
	activity_.runOnUiThread(runnable);
}

static public void startWebView(final String url, final float offsetLeft, final float offsetTop, final float offsetRight, final float offsetBottom)
{
	Runnable openRunnable = new Runnable()
	{
		public void run()
		{
			if (matchParentLayout_ != null)
			{
				// Each call makes a new WebView and stores it in webView_, replacing any earlier
				// reference. Nothing happens before the overlay exists.
				webView_ = new WebView(activity_);

				RelativeLayout.LayoutParams webLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT
					);
				// The offsets are pixel margins, truncated to int, around a match-parent view;
				// 10.7 becomes 10. Initial scale 80 shows the page at 80 percent.
				webLayoutParams.setMargins((int) offsetLeft, (int) offsetTop, (int) offsetRight, (int) offsetBottom);

				matchParentLayout_.addView(webView_, webLayoutParams);

				webView_.setInitialScale(80);
				webView_.loadUrl(url);
			}
		}
	};

	activity_.runOnUiThread(openRunnable);
}

static public void endWebView()
{
	Runnable closeRunnable = new Runnable()
	{
		public void run()
		{
			// Removes the current web view from the overlay and destroys it; does nothing if no
			// view is open.
			if (webView_ != null)
			{
				if (matchParentLayout_ != null)
				{
					matchParentLayout_.removeView(webView_);
				}

				webView_.destroy();

				webView_ = null;
			}
		}
	};

	activity_.runOnUiThread(closeRunnable);
}

static public boolean purchaseIsSupported()
{
	return mPurchaseManager.purchaseIsSupported();
}

public static final String getStoreName()
{
	return mStoreName;
}

static public void purchaseStart(final String storeName)
{
	mStoreName = storeName;
	// Only the first call since the last destroy creates a manager; later calls change mStoreName
	// but keep the existing manager. Any name other than AMAZON selects the Google manager.
	if (mPurchaseManager == null)
	{
		if (storeName.equals("AMAZON"))
		{
			mPurchaseManager = new CLpurchaseManagerAmazon(activity_, activity_);
		}
		else
		{
			mPurchaseManager = new CLpurchaseManagerGoogle(activity_, activity_);
		}
		// The Google key constant is passed to whichever manager was created, Amazon included.
		mPurchaseManager.initialise(GooglePlayPublicLicenseKey);
	}
}

static public void purchaseRefreshProductDetails(String [] productIds)
{
	// Before purchaseStart there is no manager, so these calls do nothing and
	// haveUnconsumedPurchase returns false.
	if (mPurchaseManager != null)
	{
		mPurchaseManager.refreshProductDetails(productIds);
	}
}

static public void purchaseItem(String productId)
{
	if (mPurchaseManager != null)
	{
		mPurchaseManager.purchaseItem(productId);
	}
}

static public boolean haveUnconsumedPurchase()
{
	if (mPurchaseManager != null)
	{
		return mPurchaseManager.haveUnconsumedPurchase();
	}
	return false;
}

static public void startConsumeUnconsumedPurchase()
{
	if (mPurchaseManager != null)
	{
		mPurchaseManager.startConsumeUnconsumedPurchase();
	}
}

static public void purchaseRestoreMissingPurchases()
{
}

static public void showProgressWheel(boolean visible)
{
	// Both branches post to the UI thread, so show and hide requests are carried out in the order
	// they were made.
	if (visible)
	{
		Runnable createViewRunnable = new Runnable()
		{
			public void run()
			{
				// Only one wheel is created at a time: a fixed 150x150-pixel indeterminate spinner
				// centred in the overlay. It needs the overlay to exist.
				if (progressBar_ == null && matchParentLayout_ != null)
				{
					progressBar_ = new ProgressBar(activity_, null, android.R.attr.progressBarStyleLarge);
					progressBar_.setIndeterminate(true);
					RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(150, 150);
					progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					matchParentLayout_.addView(progressBar_, progressLayoutParams);
				}
			}
		};
		activity_.runOnUiThread(createViewRunnable);
	}
	else
	{
		Runnable closeViewRunnable = new Runnable()
		{
			public void run()
			{
				if (progressBar_ != null)
				{
					if (matchParentLayout_ != null)
					{
						matchParentLayout_.removeView(progressBar_);
					}

					// Clearing the reference lets the next show call create a fresh wheel.
					progressBar_ = null;
				}
			}
		};
		activity_.runOnUiThread(closeViewRunnable);
	}
}

static public void launchAlertWithThreeOptions(final String title, final String body, final String option1, final String option2, final String option3)
{
	activity_.runOnUiThread(new Runnable()
	{
		public void run()
		{
			// option1 goes on the negative button and reports 0, option2 on the positive button
			// and reports 1, and option3 on the neutral button and reports 2.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity_);

			builder.setTitle(title);
			builder.setMessage(body);

			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, final int id)
				{
					// The dialog is closed on the UI thread; the choice is then passed to native
					// code on the render thread, where it is dropped if no GL view exists.
					dialog.cancel();

					// Report the chosen option to native code on the render thread
					activity_.runOnRenderThread(new Runnable()
					{
						public void run()
						{
							if (id == DialogInterface.BUTTON_NEGATIVE)
							{
								nativeHandleAlertOption(0);
							}
							else if (id == DialogInterface.BUTTON_POSITIVE)
							{
								nativeHandleAlertOption(1);
							}
							else if (id == DialogInterface.BUTTON_NEUTRAL)
							{
								nativeHandleAlertOption(2);
							}
						}
					});
				}
			};

			builder.setNegativeButton(option1, listener);
			builder.setPositiveButton(option2, listener);
			builder.setNeutralButton(option3, listener);

			builder.show();
		}
	});
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data)
{
	CLlog.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

	// The purchase manager gets the first chance to handle the result
	if (mPurchaseManager != null && mPurchaseManager.handleActivityResult(requestCode, resultCode, data))
	{
		CLlog.d(TAG, "onActivityResult handled by IABUtil.");
	}
	else
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Facebook handle their session's activity
		if (Session.getActiveSession() != null)
		{
			Session.getActiveSession().onActivityResult(activity_, requestCode, resultCode, data);
			CLlog.d(TAG, "onActivityResult handled by Facebook Session object");
		}
		else
		{
			CLlog.d(TAG, "onActivityResult handled by Facebook Session object");
		}
	}
}

static public void share(final String titleString, final String textString)
{
	// Sends plain text through the system chooser. titleString is only the chooser's title and is
	// not part of the shared text. Runs on the calling thread.
	Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	sharingIntent.setType("text/plain");
	sharingIntent.putExtra(Intent.EXTRA_TEXT, textString);
	activity_.startActivity(Intent.createChooser(sharingIntent, titleString));
}

public static void rateApp()
{
	// mStoreName stays null until purchaseStart is called. Only AMAZON and GOOGLE open a store
	// page; anything else, null included, is logged as unknown.
	if ("AMAZON".equals(mStoreName))
	{
		activity_.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + activity_.getPackageName())));
	}
	else if ("GOOGLE".equals(mStoreName))
	{
		activity_.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity_.getPackageName())));
	}
	else
	{
		CLlog.e(TAG, "rateApp: Unknown store!");
	}
}

/**
 * Opens the same store page as rateApp, chosen the same way by mStoreName.
 */
public static void updateApp()
{
	if ("AMAZON".equals(mStoreName))
	{
		activity_.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + activity_.getPackageName())));
	}
	else if ("GOOGLE".equals(mStoreName))
	{
		activity_.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity_.getPackageName())));
	}
	else
	{
		CLlog.e(TAG, "updateApp: Unknown store!");
	}
}

/////----------NOTIFICATIONS-------------------/////
public static void cancelAllLocalNotifications()
{
	// Cancels by id every entry in the stored JSON, then disables the boot receiver. The receiver
	// is disabled even when the JSON is missing or fails to parse.
	String notificationsJSONString = getNotificationsJSONDataFromSharedPreferences();
	if (notificationsJSONString != null)
	{
		try
		{
			JSONObject jObject = new JSONObject(notificationsJSONString);
			if (jObject.has(kSharedPreferences_NotificationsArrayKey))
			{
				JSONArray jNotificationsArray = jObject.getJSONArray(kSharedPreferences_NotificationsArrayKey);

				for (int i = 0; i < jNotificationsArray.length(); i++)
				{
					JSONObject notification = jNotificationsArray.getJSONObject(i);

					String notificationIdString = notification.getString(kSharedPreferences_NotificationIdKey);

					// Each call rewrites the stored JSON, but this loop walks the array parsed
					// before the first call. A later entry with an id already handled finds
					// nothing left to cancel.
					cancelAllLocalNotificationsWithID(notificationIdString);
				}
			}
		}
		catch (JSONException e)
		{
			CLlog.e(TAG, "libActivity.cancelAllLocalNotifications threw JSONException " + e.toString());
		}
	}

	// Now shouldn't have any scheduled notifications, or any saved notification data. Therefore can disable device boot receiver.
	activity_.setDeviceBootReceiverEnabled(false);
}

public static void cancelAllLocalNotificationsWithID(String _notificationId)
{
	// Cancel notification if user has pulled it down and its displayed in the UI.
	CLlog.d(TAG, "libActivity.cancelAllLocalNotificationsWithID " + _notificationId);
	// Three steps: dismiss the notification if shown, cancel every alarm recorded for the id, then
	// drop those entries from the stored JSON.
	NotificationManager notificationManager = (NotificationManager) activity_.getSystemService(Context.NOTIFICATION_SERVICE);
	if (notificationManager != null)
	{
		// Cancels the notification posted with this id as its tag and number 0.
		notificationManager.cancel(_notificationId, 0);
	}

	// Cancel all alarms in the OS that have this notification id.
	int notificationIndex = activity_.getSavedNotificationIndexForNotificationId(_notificationId, 0);
	// Walks the matches in stored order until the lookup returns -1. For example, with entries for
	// one id at indexes 3 and 7, num 0 gives 3, 1 gives 7 and 2 gives -1.
	int num = 0;
	while (notificationIndex >= 0)
	{
		Intent intent = new Intent(activity_, CLnotificationReceiver.class);
		// Android matches PendingIntents without comparing extras. The same receiver class and
		// request code as in scheduleAlarmForNotification therefore find the scheduled alarm, and
		// cancel removes it.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(activity_, notificationIndex, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) activity_.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);

		num++;
		notificationIndex = activity_.getSavedNotificationIndexForNotificationId(_notificationId, num);
	}

	// Remove all notifications with this id from SharedPreferences data
	String notificationsJSONString = getNotificationsJSONDataFromSharedPreferences();
	num = 0;

	if (notificationsJSONString != null)
	{
		try
		{
			JSONObject jObject = new JSONObject(notificationsJSONString);

			// Create a new JSON array, and only add to it the notifications in the existing array that don't have _notificationId
			JSONArray newNotificationsArray = new JSONArray();

			if (jObject.has(kSharedPreferences_NotificationsArrayKey))
			{
				JSONArray oldNotificationsArray = jObject.getJSONArray(kSharedPreferences_NotificationsArrayKey);

				for (int i = 0; i < oldNotificationsArray.length(); i++)
				{
					JSONObject notification = oldNotificationsArray.getJSONObject(i);

					String notificationIdString = notification.getString(kSharedPreferences_NotificationIdKey);

					if (!_notificationId.equals(notificationIdString))
					{
						newNotificationsArray.put(notification);
					}
					else
					{
						num++;
					}
				}
			}

			// Replaces the array with the filtered one. If no array was stored, an empty one is
			// written.
			jObject.remove(kSharedPreferences_NotificationsArrayKey);

			jObject.put(kSharedPreferences_NotificationsArrayKey, newNotificationsArray);

			saveSharedPreferencesNotificationsData(jObject.toString());
		}
		catch (JSONException e)
		{
			CLlog.e(TAG, "libActivity.cancelAllLocalNotificationsWithID threw JSONException " + e.toString() + " for notification ID " + _notificationId);
		}
	}
}

/**
 * Request code shared by each notification's alarm and content PendingIntents. It is loaded in
 * onCreate and incremented and saved for every scheduled notification.
 */
int latestNotificationIndex = 0;

public static void scheduleLocalNotification(final String _id, final String _text, final String _title, final int inSeconds)
{
	CLlog.d(TAG, "libActivity.scheduleLocalNotification " + _id + " ('" + _text + "') in " + inSeconds + " seconds");

	NotificationManager notificationManager = (NotificationManager) activity_.getSystemService(Context.NOTIFICATION_SERVICE);
	// Nothing is scheduled or recorded when the notification service is unavailable.
	if (notificationManager != null)
	{
		// Increment the latest notification index.
		++activity_.latestNotificationIndex;
		// commit writes the new index before the alarm is set, so it is already stored if the app
		// stops right after.
		activity_.getSharedPreferences(kSharedPreferencesFileName, Context.MODE_PRIVATE).edit().putInt(kSharedPreferences_LatestNotificationIndexKey, activity_.latestNotificationIndex).commit();

		Notification notification = buildNotification(activity_.getApplicationContext(), _id, activity_.latestNotificationIndex, _title, _text);

		// inSeconds is turned into milliseconds as a long, so far-off times don't overflow. For
		// example, 60 seconds becomes 60000 ms.
		scheduleAlarmForNotification(activity_.getApplicationContext(), notification, _id, activity_.latestNotificationIndex, inSeconds * 1000L);

		// Enable the boot receiver so the alarms can be re-registered after a device reboot.
		activity_.setDeviceBootReceiverEnabled(true);

		// Save this notification scheduling information to shared preferences so it can be cancelled in the future if needed.
		updateNotificationSharedPreferenceData(_id, activity_.latestNotificationIndex, CLutil.getAbsoluteTimeAsLong() + (inSeconds * 1000L), _title, _text);
	}
}

/**
 * Builds and returns a Notification object.
 * 
 * @param context
 *            the Context to use to build the Notification.
 * @param _id
 *            the notificationId passed back to the activity when it is launched from the notification.
 * @param _index
 *            the notification index
 * @param _title
 *            the notification title
 * @param _text
 *            the notification message
 */
public static Notification buildNotification(Context context, String _id, int _index, String _title, String _text)
{
	// Icons are looked up by resource name at run time; getIdentifier returns 0 when no such
	// drawable exists.
	Resources res = context.getResources();
	int small_icon_id = res.getIdentifier("notification_icon", "drawable", context.getPackageName());
	int large_icon_id = res.getIdentifier("notification_icon_large", "drawable", context.getPackageName());

	NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(small_icon_id)
		    .setLargeIcon(BitmapFactory.decodeResource(res, large_icon_id))
		    .setDefaults(Notification.DEFAULT_ALL)
		    // user dismissable
		    .setContentTitle(_title).setContentText(_text).setAutoCancel(true);

	// Creates an explicit intent for the activity, tagged with the notification id
    Intent resultIntent = new Intent(context, libActivity.class);
 	// This extra is what onCreate looks for to treat a launch as coming from a notification.
 	resultIntent.putExtra(CLnotificationReceiver.kNotificationIdKey, _id);
	TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
	// Adds the activity's declared parents, so Back from the launched activity follows that stack.
	stackBuilder.addParentStack(libActivity.class);
	stackBuilder.addNextIntent(resultIntent);// Adds the Intent for Activity to the top of the stack

	// Gets a PendingIntent containing the entire back stack
	// The request code is the notification index, so each scheduled notification gets its own
	// content PendingIntent. With one shared code, FLAG_UPDATE_CURRENT would rewrite the id extra
	// of earlier notifications.
	PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(_index, PendingIntent.FLAG_UPDATE_CURRENT);

	builder.setContentIntent(resultPendingIntent);

	Notification notification = builder.build();

	return notification;
}

public static void scheduleAlarmForNotification(Context context, Notification _notification, String _id, int notificationIndex, long _inMillis)
{
	Intent notificationIntent = new Intent(context, CLnotificationReceiver.class);
	// The whole Notification travels in the broadcast extras, along with its id, for the receiver
	// to use.
	notificationIntent.putExtra(CLnotificationReceiver.kNotificationIdKey, _id);
	notificationIntent.putExtra(CLnotificationReceiver.kNotificationKey, _notification);

	// FLAG_UPDATE_CURRENT so an existing pending intent for this index gets the latest extras
	PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationIndex, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

	// Getting the alarm manager service and setting the alarm
	long futureInMillis = SystemClock.elapsedRealtime() + _inMillis;
	AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
}

static void updateNotificationSharedPreferenceData(String _notificationId, int _notificationIndex, long _absoluteTimeToFire, String _title, String _text)
{
	// Appends an entry without checking for duplicates, so one id can have several entries, one
	// per scheduled alarm. A missing object or array is created; unparseable stored data leaves
	// the preferences unchanged.
	String notificationsJSONString = getNotificationsJSONDataFromSharedPreferences();

	try
	{
		JSONObject jObject;
		if (notificationsJSONString != null)
		{
			jObject = new JSONObject(notificationsJSONString);
		}
		else
		{
			jObject = new JSONObject();
		}

		JSONArray jNotificationsArray;
		if (jObject.has(kSharedPreferences_NotificationsArrayKey))
		{
			jNotificationsArray = jObject.getJSONArray(kSharedPreferences_NotificationsArrayKey);
		}
		else
		{
			jNotificationsArray = new JSONArray();

			// The array is put into the object before it is filled. org.json keeps the reference,
			// so the entry added below is part of the saved string.
			jObject.put(kSharedPreferences_NotificationsArrayKey, jNotificationsArray);
		}

		JSONObject newNotification = new JSONObject();
		newNotification.put(kSharedPreferences_NotificationIdKey, _notificationId);
		newNotification.put(kSharedPreferences_NotificationIndexKey, _notificationIndex);
		newNotification.put(kSharedPreferences_NotificationAbsoluteTimeToFireKey, _absoluteTimeToFire);
		newNotification.put(kSharedPreferences_NotificationTitleKey, _title);
		newNotification.put(kSharedPreferences_NotificationTextKey, _text);

		jNotificationsArray.put(newNotification);

		saveSharedPreferencesNotificationsData(jObject.toString());
	}
	catch (JSONException e)
	{
		CLlog.e(TAG, "libActivity.rescheduleNotifications threw JSONException " + e.toString());
	}
}

static String getNotificationsJSONDataFromSharedPreferences()
{
	// Returns null when no notification data has ever been saved.
	return activity_.getSharedPreferences(kSharedPreferencesFileName, Context.MODE_PRIVATE).getString(
				kSharedPreferences_AllNotificationsKey, null);
}

static void saveSharedPreferencesNotificationsData(String jsonString)
{
	SharedPreferences settings = activity_.getSharedPreferences(kSharedPreferencesFileName, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = settings.edit();
	editor.putString(kSharedPreferences_AllNotificationsKey, jsonString);
	// commit writes synchronously, so the next read sees this string.
	editor.commit();
}

// Returns the saved index of the (numToSkip + 1)-th notification with this id, or -1 if there is none.
int getSavedNotificationIndexForNotificationId(String _notificationId, int numToSkip)
{
	String notificationsJSONString = getNotificationsJSONDataFromSharedPreferences();

	int numMatches = 0;

	if (notificationsJSONString != null)
	{
		try
		{
			JSONObject jObject = new JSONObject(notificationsJSONString);

			if (jObject.has(kSharedPreferences_NotificationsArrayKey))
			{
				JSONArray jNotificationsArray = jObject.getJSONArray(kSharedPreferences_NotificationsArrayKey);

				for (int i = 0; i < jNotificationsArray.length(); i++)
				{
					JSONObject notification = jNotificationsArray.getJSONObject(i);

					String notificationIdString = notification.getString(kSharedPreferences_NotificationIdKey);

					if (_notificationId.equals(notificationIdString))
					{
						numMatches++;
						// numToSkip 0 returns the first match and 1 the second. Unparseable data
						// is logged and gives -1.
						if (numMatches > numToSkip)
						{
							return notification.getInt(kSharedPreferences_NotificationIndexKey);
						}
					}
				}
			}
		}
		catch (JSONException e)
		{
			CLlog.e(TAG, "libActivity.getSavedNotificationIndexForNotificationId threw JSONException " + e.toString() + " for notification ID " + _notificationId);
		}
	}

	return -1;
}

/**
 * Enable or disable our device boot receiver so we can reschedule our alarms when rebooting.
 * 
 * @param enabled
 *            true to enable the receiver, false to disable it.
 */
void setDeviceBootReceiverEnabled(boolean enabled)
{
	int nextState;
	if (enabled)
	{
		// Enabled only while notifications are scheduled; cancelAllLocalNotifications turns it off
		// again.
		nextState = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
	}
	else
	{
		nextState = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
	}
	ComponentName deviceBootReceiver = new ComponentName(activity_.getApplicationContext(), CLdeviceBootReceiver.class);
	PackageManager pm = activity_.getApplicationContext().getPackageManager();
	// DONT_KILL_APP changes the receiver's state without killing the running app.
	pm.setComponentEnabledSetting(deviceBootReceiver, nextState, PackageManager.DONT_KILL_APP);
}

public void handleLocalNotificationReceivedWhilstActive(String message)
{
	// Forwards the message to native code as received while the app is active.
	nativeHandleLocalNotificationReceivedWhilstActive(message);
}

// JNI functions
private static native boolean nativeGetFlurryEnabled();

/**
 * Each getter reports whether native configuration enables one service; onCreate reads them all
 * once.
 */
private static native boolean nativeGetDeltaDNAEnabled();

private static native boolean nativeGetChartboostEnabled();

private static native boolean nativeGetVungleEnabled();

private static native boolean nativeGetMediabrixEnabled();

private static native boolean nativeGetUnityAdsEnabled();

/**
 * Receives 0, 1 or 2 for the negative, positive or neutral button of the three-option alert.
 */
private static native void nativeHandleAlertOption(int optionNum);

private static native void nativeHandleLocalNotificationReceivedWhilstInactive(String message);

private static native void nativeHandleLocalNotificationReceivedWhilstActive(String message);

/**
 * Called from onDestroy before the GL view reference is cleared.
 */
public native void nativeDone();

private native void nativePassFlags(String flags);

/**
 * Returns true when native code consumed Back, which stops the ad manager and finish from running.
 */
private native boolean nativeHandleBack();

private native boolean nativeHandleMenu();

/**
 * Created once in onCreate and used without null checks by the lifecycle callbacks.
 */
private CLadManager mAdManager = null;
private CLanalyticsManager mAnalyticsManager = null;

private CLfileManager mFileManager = null;
private CLfacebookManager mFacebookManager = null;
/**
 * Null-checked before each register and unregister call in onResume and onPause.
 */
private CLshakeSensor mShakeSensor = null;
/**
 * True from the end of onResume until onPause.
 */
public boolean activeInForeground = false;
}
