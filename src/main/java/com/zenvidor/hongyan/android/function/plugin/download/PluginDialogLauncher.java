/*
 * Runs the plugin APK download from the UI side: it shows a progress dialog, starts and binds
 * PluginDownloadService, then installs the result. When the service connects, its callback is
 * registered and the download starts. On success the file's MD5 is computed off the main thread
 * and handed to the handler. The handler installs the APK on a match, or on a mismatch deletes the
 * file and downloads once more. Failures unbind and stop the service, and the static state field
 * records the current phase.
 */
package com.zenvidor.hongyan.android.function.plugin.download;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.common.CommonDialog2;
import com.zenvidor.hongyan.android.function.plugin.view.EmptyDialogActivity;
import com.zenvidor.hongyan.android.utils.NetworkUtils;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.crypto.digest.Md5Utils;
import com.zenvidor.hongyan.android.view.DownloadDialog;

import java.io.File;

public class PluginDialogLauncher {

	public static volatile PluginDialogLauncher instance = null;

	/**
	 * Double-checked lazy creation; every later caller shares the context passed by the first
	 * caller.
	 */
	public static PluginDialogLauncher getInstance(Context context) {
		if (instance == null) {
			synchronized (PluginDialogLauncher.class) {
				if (instance == null) {
					instance = new PluginDialogLauncher(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Fixed once per process and shared with the service, so startForeground and the progress
	 * updates replace the same notification.
	 */
	public static final int notificationId = (int) System.currentTimeMillis();

	private Context context;

	private Activity activity;
	private PluginDownloadService service;
	private Intent serviceIntent;
	private String md5;
	private String apkPath;
	private String url;
	private DownloadDialog progressDialog;
	private int retryCount = 0;

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}

	public static int state = 0; // 0:idle,1:downloaded,2:downloading,3:failed
	/**
	 * Runs the MD5 check on the looper of the thread that created the launcher, after onSuccess's
	 * worker thread posts the digest.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String md5String = (String) msg.obj;
			if (!TextUtils.isEmpty(getMd5())) {
				if (getMd5().equalsIgnoreCase(md5String)) {
					service.reset();
					release();
					installApk(context, apkPath);
				} else {
					service.reset();
					// The first mismatch deletes the file and downloads again, raising retryCount
					// from 0 to 1, and the second mismatch gives up with a toast.
					if (retryCount >= 1) {
						release();
						Toast.makeText(context, ResourceUtils.getString(R.string.str_download_fail), Toast.LENGTH_SHORT).show();
					} else {
						File file = new File(apkPath);
						if (file.exists()) {
							file.delete();
						}
						// reset() has just cleared the service's callback and task, and
						// startDownload creates a task only when a callback is set, so this order
						// is required.
						service.setCallback(callback);
						service.startDownload(url);
						retryCount++;
					}
				}
			} else {
				service.reset();
				release();
				installApk(context, apkPath);
			}

		};

	};

	private DownloadCallback callback = new DownloadCallback() {

		@Override
		public void onProgress(int progress) {
			if (activity != null && progressDialog != null) {
				progressDialog.setProgress(progress);
				// The dialog closes on its own at 100 percent; onSuccess dismisses it too if it is
				// still showing.
				if (progress == 100) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		}

		@Override
		public void onSuccess(final String path) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			state = 1;
			setApkPath(path);
			// Hashing reads the whole file, so it runs on a worker thread and only the digest goes
			// back to the handler.
			new Thread(new Runnable() {

				@Override
				public void run() {
					String md5String = Md5Utils.getFileMd5(new File(path));
					int length = 32;
					// pad the hex digest with leading zeros to 32 characters
					if (!TextUtils.isEmpty(md5String) && md5String.length() < length) {
						// A 31-character digest, for example, gets one leading zero.
						int lengthDif = length - md5String.length();
						for (int i = 0; i < lengthDif; i++) {
							md5String = "0" + md5String;
						}
					}
					Message msg = Message.obtain();
					msg.obj = md5String;
					handler.sendMessage(msg);
				}
			}).start();
		}

		@Override
		public void onFailed() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			state = 3;
			release();
			// The follow-up screen opens only when the device is online; it needs
			// FLAG_ACTIVITY_NEW_TASK because the stored context may not be an Activity.
			if (NetworkUtils.isNetworkConnected(context)) {
			Intent intent = new Intent(context, EmptyDialogActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("type", 1);
			context.startActivity(intent);
			}
		}

		@Override
		public void onPaused() {
			service.pause();
		}

		@Override
		public void onCancelled() {
			service.cancel();
		}
	};

	private void release() {
		// After this, service is null, so the next startDownloadService starts and binds the
		// service again.
		if (serviceConnection != null) {
			context.unbindService(serviceConnection);
		}
		if (serviceIntent != null) {
			context.stopService(serviceIntent);
		}
		if (service != null) {
			service = null;
		}
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			PluginDownloadService.DownloadBinder binderService = (PluginDownloadService.DownloadBinder) binder;
			service = binderService.getService();
			service.setCallback(callback);
			// When the service already has a task, the new callback is only attached to it, so a
			// running download is not started twice.
			if (service.getTask() == null) {
				service.startDownload(url);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}

	};

	private PluginDialogLauncher(Context context) {
		this.context = context;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/**
	 * An empty md5 is stored as null so verification is skipped; an empty url only resets state to
	 * idle.
	 */
	public void startDownload(Activity activity, String url, String md5) {
		this.activity = activity;
		if (!TextUtils.isEmpty(md5)) {
			setMd5(md5);
		} else {
			setMd5(null);
		}
		if (!TextUtils.isEmpty(url)) {
			this.url = url;
			startDownloadService();
		} else {
			state = 0;
		}
	}

	public void download(Activity activity, String url, String md5) { startDownload(activity, url, md5); }
	public void showDownloadDialog(Activity activity) { showRetryDialog(activity); }

	/**
	 * OK starts the download again; any dismissal, including the one done by OK, also finishes the
	 * given activity.
	 */
	public void showRetryDialog(final Activity activity) {
		final CommonDialog2 dialog = new CommonDialog2(activity);
		dialog.setTitle(context.getResources().getString(R.string.dialog_title_is_wifi));
		dialog.setMessage(context.getResources().getString(R.string.dialog_desc_download_fail));
		dialog.setCancelButton(context.getResources().getString(R.string.dialog_cancel_is_wifi), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOkButton(context.getResources().getString(R.string.dialog_confirm_is_wifi), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startDownloadService();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (activity != null) {
					activity.finish();
				}
			}
		});
		dialog.show();
	}

	private void startDownloadService() {
		state = 2;
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = new DownloadDialog(activity);
		progressDialog.show();

		// With the service still bound, a task in the downloading state (4) only gets a toast, and
		// no second download starts.
		if (service != null) {
			if (service.getTask().getState() == 4) {
				Toast.makeText(context, ResourceUtils.getString(R.string.str_download_call_plugin), Toast.LENGTH_SHORT).show();
			}
		} else {
			retryCount = 0;
			serviceIntent = new Intent(context, PluginDownloadService.class);
			context.startService(serviceIntent);
			context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	public static void installApk(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

}
