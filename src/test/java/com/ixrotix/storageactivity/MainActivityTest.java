/*
 * Robolectric tests that launch MainActivity from its launcher intent and check which screen it
 * starts next: the all-files access dialog, a media module's cache-clearing activity, or the
 * storage settings screen when SDK_INT is set to R. Every test goes through launch(), and each
 * checks the started intent through the activity's shadow and expects the activity to be
 * finishing. Once activity checking is turned on, an intent with no registered activity cannot
 * start, so a toast is expected instead.
 */
package com.ixrotix.storageactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Activity class name shared by both media module packages; assertClearCache pairs it with
	 * each one.
	 */
	private static final String CLEARING = "com.android.providers.media.CacheClearingActivity";
	private final Application app = RuntimeEnvironment.getApplication();

	// Launches MainActivity from the app's launcher intent, as the home screen does.
	private Activity launch() {
		// Adds an external storage directory before every launch, so each helper and test starts
		// from the same setup.
		ShadowEnvironment.addExternalDir("sdcard");
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private Activity launchAndClick(int which, String text) {
		// Puts the all-files access app-op in MODE_DEFAULT for this uid and package, which is the
		// state in which the launch below is expected to show the access dialog.
		shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(), BuildConfig.APPLICATION_ID, AppOpsManager.MODE_DEFAULT);
		Activity activity = launch();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("All files access", shadowOf(dialog).getTitle().toString());
		assertEquals(text, dialog.getButton(which).getText().toString());
		dialog.getButton(which).performClick();
		// Runs the work the click posted to the main looper, so isFinishing reflects what the
		// button handler did.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		return activity;
	}

	private void assertToast(Activity activity) {
		assertEquals("This device has no such storage screen", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	private void assertClearCache(String module) {
		Activity activity = launch();
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("android.os.storage.action.CLEAR_APP_CACHE", started.intent.getAction());
		assertEquals(new ComponentName(module, CLEARING), started.intent.getComponent());
		// The cache-clearing screen is started for a result with request code 1.
		assertEquals(1, started.requestCode);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void askForAccess_okOpensThisAppsSettingsPage() {
		Intent started = shadowOf(launchAndClick(AlertDialog.BUTTON_POSITIVE, "OK")).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, started.getAction());
		assertEquals("package:" + BuildConfig.APPLICATION_ID, started.getDataString());
	}

	@Test
	public void askForAccess_cancelStartsNothing() {
		assertNull(shadowOf(launchAndClick(AlertDialog.BUTTON_NEGATIVE, "Cancel")).getNextStartedActivity());
	}

	@Test
	public void clearCache_opensMediaProviderElseGoogleModuleElseToast() throws Exception {
		// Activity checking is still off here, so the first module's intent is accepted without
		// any registered activity.
		assertClearCache("com.android.providers.media.module");
		// From now on an intent with no matching activity cannot start, so the next launch falls
		// back to the toast.
		shadowOf(app).checkActivities(true);
		assertToast(launch());
		ComponentName google = new ComponentName("com.google.android.providers.media.module", CLEARING);
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		packages.addActivityIfNotPresent(google);
		// Registering the second module's activity with the clear-cache action makes it resolve,
		// so it is opened instead of the toast.
		packages.addIntentFilterForActivity(google, new IntentFilter("android.os.storage.action.CLEAR_APP_CACHE"));
		assertClearCache(google.getPackageName());
	}

	@Test
	public void below12_opensStorageSettingsElseToast() {
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is a static field, so it is set by reflection to R (API 30), and the finally
		// block restores it for the other tests.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
		try {
			Activity activity = launch();
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_MAIN, started.getAction());
			assertEquals(new ComponentName("com.android.settings", "com.android.settings.Settings$StorageDashboardActivity"), started.getComponent());
			assertTrue(activity.isFinishing());
			// With checking on, the storage dashboard is no longer registered, so the second
			// launch must show the toast.
			shadowOf(app).checkActivities(true);
			assertToast(launch());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}
}
