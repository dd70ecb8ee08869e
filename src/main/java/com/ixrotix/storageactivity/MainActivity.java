package com.ixrotix.storageactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * Trampoline activity with no layout: every branch finishes at once or shows a dialog whose
 * buttons both finish.
 */
public class MainActivity extends Activity {
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initializeLogic();
	}
	
	private void initializeLogic() {
		dialog = new AlertDialog.Builder(this);
		
		// Check if device is running Android 12 or higher
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
			// For Android 12+, check if we need to display permission screen
			if (!android.os.Environment.isExternalStorageManager()) {
				// Android Full Access permission hasn't been granted
				dialog.setTitle(getString(R.string.permission_title));
				dialog.setMessage(getString(R.string.permission_message));
				
				dialog.setPositiveButton(getString(R.string.permission_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Intent to access Android Full Access permission screen
						Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, 
								android.net.Uri.parse("package:" + BuildConfig.APPLICATION_ID));
						startActivity(intent);
						// Returning from settings does not recheck access; the app must be
						// launched again.
						MainActivity.this.finish();
					}
				});
				
				dialog.setNegativeButton(getString(R.string.permission_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MainActivity.this.finish();
					}
				});
				
				// Otherwise back or an outside tap would dismiss the dialog and leave an empty
				// activity open.
				dialog.setCancelable(false);
				dialog.create().show();
			} else {
				// We have full storage access, proceed to the cache clearing screen of the media provider
				try {
					Intent intent = new Intent("android.os.storage.action.CLEAR_APP_CACHE");
					intent.setComponent(new ComponentName("com.android.providers.media.module", "com.android.providers.media.CacheClearingActivity"));
					startActivityForResult(intent, 1);
					finish();
				} catch (android.content.ActivityNotFoundException e) {
					e.printStackTrace();
					// Try with the Google-branded media provider module package name
					try {
						Intent intent = new Intent("android.os.storage.action.CLEAR_APP_CACHE");
						// Same activity class under the other media provider package, tried only
						// when the first component is absent.
						intent.setComponent(new ComponentName("com.google.android.providers.media.module", "com.android.providers.media.CacheClearingActivity"));
						startActivityForResult(intent, 1);
						finish();
					} catch (android.content.ActivityNotFoundException e2) {
						e2.printStackTrace();
						android.widget.Toast.makeText(MainActivity.this, getString(R.string.device_unsupported), android.widget.Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			}
		} else {
			// Fallback for Android versions below 12
			Intent intent = new Intent(Intent.ACTION_MAIN);
			// The $ names a nested class inside Settings.
			intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$StorageDashboardActivity"));
			try {
				startActivity(intent);
				finish();
			} catch (android.content.ActivityNotFoundException e) {
				e.printStackTrace();
				android.widget.Toast.makeText(MainActivity.this, getString(R.string.device_unsupported), android.widget.Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
	
	private AlertDialog.Builder dialog;
}
