/*
 * Base activity that, on creation, hides the title bar, sets up network and preference helpers,
 * works out the version and locale tag to report, and starts a background version check whose
 * result drives an update dialog through updateHandler. Half a second after creation it asks for
 * audio, camera and storage permissions in turn, continuing the chain from
 * onRequestPermissionsResult and finishing the activity on any denial. It also gives subclasses
 * shortcuts to the engine objects held by MyApplication, plus keyboard, toast and navigation bar
 * helpers.
 */
package com.branelix.review.activity.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.branelix.review.R;
import com.branelix.review.activity.been.UpdataVersionBases;
import com.branelix.review.activity.utilTool.DownLoadUtils;
import com.branelix.review.activity.utilTool.DownloadApk;
import com.branelix.review.activity.utilTool.InternetHelper;
import com.branelix.review.activity.utilTool.SharedPreferenceHelper;

import io.agora.openvcall.a.c_2;
import io.agora.openvcall.a.d_2;
import io.agora.openvcall.a.e;
import io.agora.openvcall.a.f;
import io.agora.rtc.RtcEngine;

public class BaseActivity extends FragmentActivity {
	private InternetHelper networkHelper;
	private String localeTag;
	private String language;
	private String currentVersion;
	private SharedPreferenceHelper preferenceHelper;
	private UpdataVersionBases versionInfo;
    /**
     * Update level read from the server reply; handleMessage shows a dialog with an ignore button
     * for 1, one without it for 2, and nothing for any other value.
     */
    private int severity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before any setContentView, which subclasses such as DemoVideoPlayerActivity
		// call only after super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		final View contentView = findViewById(android.R.id.content);
		// One-shot listener: it unregisters itself on the first layout pass and does nothing else.
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// removeOnGlobalLayoutListener exists only from API 16, so older devices need the
				// deprecated name.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});

		if(networkHelper ==null)
		{
			try
			{
				networkHelper  = new InternetHelper(BaseActivity.this);
			}
			catch(Exception e)
			{
				// If the helper cannot be built, the user is told a network is needed and onCreate
				// stops here, skipping the preference helper, version, locale and version check.
				AlertDialog.Builder dialog = new AlertDialog.Builder(BaseActivity.this);

				dialog.setMessage(getString(R.string.error_network_required))
						.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.show();

				e.printStackTrace();
				return;
			}
		}
		DownloadApk.registerBroadcast(getApplicationContext());
		DownloadApk.removeFile(getApplicationContext());

		if(preferenceHelper == null)
		    preferenceHelper = new SharedPreferenceHelper(BaseActivity.this);

		// A stored value is the version the user last chose to ignore in the update dialog, so
		// after an ignore, later checks send that version instead of the installed one.
		currentVersion = preferenceHelper.GetStringValue("version");
		if(currentVersion ==null)
		{
			PackageManager manager = this.getPackageManager();
			PackageInfo info = null;
			try {
				info = manager.getPackageInfo(this.getPackageName(), 0);
				String version = info.versionName;
				// At most the first three numeric parts are sent, e.g. "1.0.0.1" becomes "1.0.0",
				// "1.2.10-beta" becomes "1.2.10" and "2.1" stays "2.1".
				currentVersion = version.replaceFirst("^(\\d+(\\.\\d+){0,2}).*$", "$1");
			}
			catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		// Only Chinese maps to zh-Hans; every other language is sent as en.
		language = getResources().getConfiguration().locale.getLanguage();
		if(language.equals("zh"))
			localeTag = "zh-Hans";
		else
			localeTag = "en";

		// Runs the request on a background thread; the reply comes back through onPostExecute on
		// the main thread.
		new VersionCheckTask().execute();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Hides the soft keyboard for v's window and also drops v's focus; closeIMEWithoutFocus below
	 * leaves focus in place.
	 */
	public final void closeIME(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		v.clearFocus();
	}

	public final void closeIMEWithoutFocus(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}


	/**
	 * Returns true only when the permission is already granted; otherwise it starts the system
	 * request and returns false, and the answer arrives in onRequestPermissionsResult with the
	 * same requestCode. An already-granted camera also calls MyApplication.initEngine here, since
	 * no result callback will come for it.
	 */
	public boolean requestPermission(final String permission, final int requestCode) {
		final boolean notGranted = (android.support.v4.content.ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED);
		if (notGranted) {
			ActivityCompat.requestPermissions(BaseActivity.this, new String[]{permission}, requestCode);
			return false;
		} else if (Manifest.permission.CAMERA.equals(permission)) {
			((MyApplication) getApplication()).initEngine();
		}

		return true;
	}

	/**
	 * These getters cast getApplication() to MyApplication, so they throw ClassCastException if
	 * the app runs under another Application class.
	 */
	protected RtcEngine getRtcEngine() {
		return ((MyApplication)getApplication()).getEngine().f();
	}

	protected final f getAgoraWrapper() {
		return ((MyApplication)getApplication()).getEngine();
	}

	protected final d_2 getAgoraChannelHandler() {
		return ((MyApplication)getApplication()).getEngine().d();
	}

	protected final e getAgoraStateHandler() {
		return ((MyApplication)getApplication()).getEngine().e();
	}






	public final void showToast(final String message) {
		// Posting through runOnUiThread lets worker threads call this; the toast uses the
		// application context rather than the activity.
		runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Codes 2, 3 and 4 are audio, camera and storage as sent by requestAllPermissions. An
		// empty grantResults, which the system gives when the request is cancelled, counts as a
		// denial and finishes the activity.
		switch (requestCode) {
			case 2:
				// Audio granted: continue with the camera, and if it was already granted go
				// straight on to storage.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// A camera granted earlier gets no callback, so storage is asked for here.
					if (requestPermission(Manifest.permission.CAMERA, 3))
						requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4);
				} else
					finish();
				break;
			case 3:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Camera just granted: ask for storage and start the engine, which
					// requestPermission only does itself for an already-granted camera.
					requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,4);
					((MyApplication) getApplication()).initEngine();
				} else
					finish();
				break;
			case 4:
				// Storage is the last link, so granting it needs no further action.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				} else
					finish();
				break;
		}
	}

	protected c_2 getAgoraGlobal() {
		return MyApplication.sharedClient;
	}



	// difference between the real display height and the usable display height
	protected int getNavigationBarHeight() {

		ViewConfigurationCompat.hasPermanentMenuKey((ViewConfiguration.get(getApplication())));

		// On API 17 and up this holds the full physical height, e.g. 1920 real minus 1794 usable
		// returns 126. Below API 17 both reads use getMetrics, so the result is 0.
		int usableHeight = 0;

		final DisplayMetrics metrics = new DisplayMetrics();
		final Display display = this.getWindowManager().getDefaultDisplay();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getRealMetrics(metrics);

			usableHeight = metrics.heightPixels;
		} else {
			display.getMetrics(metrics);

			usableHeight = metrics.heightPixels;
		}

		final DisplayMetrics newMetrics = new DisplayMetrics();

		display.getMetrics(newMetrics);

		return (usableHeight - newMetrics.heightPixels);
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);

		// Delays the permission chain by 500 ms after creation and skips it if the activity is
		// finishing by then.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}

				requestAllPermissions();

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				}
			}
		}, 500);
	}
	/**
	 * The && stops at the first permission not yet granted, so only one system request is open at
	 * a time; onRequestPermissionsResult picks the chain up from there.
	 */
	private boolean requestAllPermissions() {
		return requestPermission(Manifest.permission.RECORD_AUDIO, 2)
				&& requestPermission(Manifest.permission.CAMERA, 3) && requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,4);
	}

    /**
     * Fetches version info off the main thread, then parses it and hands the severity to
     * updateHandler on the main thread.
     */
    public class  VersionCheckTask extends AsyncTask<String,Void,String>
    {
        @Override
        protected String doInBackground(String... params) {
            return fetchVersionInfo(params);
        }
        @Override
        protected void onPostExecute(String result) {
            handleVersionResult(result);
        }
        protected String fetchVersionInfo(String... params) {
            String url = getString(R.string.serverUrl) +getString(R.string.GetCurrentVersion);
			// Reads networkHelper, localeTag and currentVersion, so it relies on onCreate having
			// set them before execute().
			return networkHelper.getVersionResult(url,localeTag,currentVersion);
		}

        protected void handleVersionResult(String result) {
            // A null reply is ignored; a parse failure or a reply without Data ends in the catch
            // and only logs, so no dialog appears.
            if (result != null) {
                try {
                    Gson gson = new Gson();
                    versionInfo = gson.fromJson(result,UpdataVersionBases.class);
                    severity = versionInfo.Data.Severity;
                    Message msg = new Message();
                    msg.arg1 = severity;
                    updateHandler.sendMessage(msg);
                } catch (Exception e) {
                    Log.i("TAG", e.getMessage());
                }
            }
        }
    }

	/**
	 * Built during field initialisation while the activity is constructed on the main thread, so
	 * it is bound to the main looper and its dialogs are shown on the UI thread.
	 */
	private Handler updateHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			Log.i("TAG","mes------r---------------->" + msg.arg1);
			if(msg.arg1 == 1)
			{
				new AlertDialog.Builder(BaseActivity.this).setTitle(getString(R.string.Update_title)).setMessage(versionInfo.Data.Message)
						.setPositiveButton(getString(R.string.Update_now), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
								// Starts the APK download only when canDownload passes; otherwise
								// it calls skipToDownloadManager instead.
								if(DownLoadUtils.getInstance(getApplicationContext()).canDownload())
								{
									DownloadApk.downloadApk(getApplicationContext(),"https://downloads.example/TalentViu.apk","TalentViu 更新","TalentViu");
								}
								else
								{
									 //jump to download manager
									DownLoadUtils.getInstance(getApplicationContext()).skipToDownloadManager();
								}
							}
						}).setNegativeButton(getString(R.string.Update_ignore), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stores the ignored version so that onCreate reads it on later launches
						// instead of the installed versionName.
						preferenceHelper.SetPreference("version", versionInfo.Data.Version);
					}
				}).create().show();
			}
			else if(msg.arg1 ==2)
			{
				// Same dialog without an ignore button, so the stored version is never updated at
				// this level.
				new AlertDialog.Builder(BaseActivity.this).setTitle(getString(R.string.Update_title)).setMessage(versionInfo.Data.Message)
						.setPositiveButton(getString(R.string.Update_now), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
								if(DownLoadUtils.getInstance(getApplicationContext()).canDownload())
								{
									DownloadApk.downloadApk(getApplicationContext(),"https://downloads.example/TalentViu.apk","TalentViu 更新","TalentViu");

								}
								else
								{
									//jump to download manager
									DownLoadUtils.getInstance(getApplicationContext()).skipToDownloadManager();
								}
							}
						}).create().show();
			}
			else if(msg.arg1 ==0)
			{
				return;
			}
		}
	};
}
