/*
 * Downloads one file from a URL into the plugin directory on a background thread, resuming a
 * partial file and reporting through a DownloadCallback. doInBackground first asks the server for
 * the full size, then requests only the missing bytes and appends them to the file. It returns a
 * status code that onPostExecute maps to one callback on the main thread. pause() and cancel() set
 * volatile flags from another thread, and the copy loop polls them.
 */
package com.zenvidor.hongyan.android.function.plugin.download;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvidor.hongyan.android.utils.storage.FileUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class DownloadTask extends AsyncTask<String, Integer, Integer> {

	private DownloadCallback listener;

	private volatile boolean cancelled = false;
	private volatile boolean paused = false;

	private int lastProgress;

	/**
	 * Only pause(), cancel() and the success paths change this value; the failure returns leave it
	 * at 4.
	 */
	private int state; // 0:success,1:fail,2:paused,3:cancelled,4:downloading
	private String savedPath;
	private Context context;

	public DownloadTask(Context context, DownloadCallback listener) {
		this.listener = listener;
		this.context = context;
	}

	public int getState() {
		return state;
	}

	@Override
	protected Integer doInBackground(String... params) {
		state = 4;
		RandomAccessFile saveFile = null;
		InputStream is = null;
		String downloadUrl = params[0];
		String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/"));
		String directory = FileUtils.getPluginDirectory(context);
		File dir = new File(directory);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(directory + fileName);
		long downloadedLength = 0;

		// An existing file is treated as a partial download, and its length becomes the resume
		// offset.
		if (file.exists()) {
			downloadedLength = file.length();
		} else {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// This is a plain GET without a range, so it yields the full size and serves as the
		// progress denominator; 0 also means the request failed.
		long contentLength = getContentLength(downloadUrl);
		if (contentLength == 0) {
			state = 1;
			return 1;
		} else if (contentLength == downloadedLength) {
			state = 0;
			savedPath = file.getPath();
			return 0;
		}
		OkHttpClient client = new OkHttpClient();
		// Asks only for the bytes after what is already on disk, so a 400-byte partial file
		// requests "bytes=400-".
		Request request = new Request.Builder().addHeader("RANGE", "bytes=" + downloadedLength + "-").url(downloadUrl).build();
		try {
			Response response = client.newCall(request).execute();
			if (response != null) {
				is = response.body().byteStream();
				if (!response.isSuccessful()) {
					// a stale partial file gets an error answer; drop it so a retry starts over
					file.delete();
					return 1;
				}
				saveFile = new RandomAccessFile(file, "rw");
				// Writing starts at the old end of the file, so the new bytes extend the partial
				// file rather than overwrite it.
				saveFile.seek(downloadedLength);
				byte[] b = new byte[1024];
				int total = 0;
				int len;
				while ((len = is.read(b)) != -1) {
					// The flags are checked only after each read returns, so a pause or cancel
					// takes effect at the next 1024-byte chunk.
					if (cancelled) {
						return 3;
					} else if (paused) {
						// A paused download keeps its partial file, and the next run resumes from
						// that file's length.
						return 2;
					} else {
						total += len;
						saveFile.write(b, 0, len);
						// Progress counts the bytes from earlier runs as well; for example, 500
						// bytes already saved plus 250 read, out of 1000, gives 75.
						int progress = (int) ((total + downloadedLength) * 100 / contentLength);
						publishProgress(progress);
					}
				}
				response.body().close();
				savedPath = file.getPath();
				state = 0;
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (saveFile != null) {
					saveFile.close();
				}
				// Cancelling removes the partial file, so a later download starts from zero.
				if (cancelled && file != null) {
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached after an IOException or a null response.
		return 1;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (listener != null) {
			int progress = values[0];
			// Passes on only rising percentages, so the many chunks that round to the same value
			// fire one callback.
			if (progress > lastProgress) {
				listener.onProgress(progress);
				lastProgress = progress;
			}
		}
	}

	@Override
	protected void onPostExecute(Integer status) {
		if (listener != null) {
			switch (status) {
			case 0:
				Log.i("mzh", "download success");
				listener.onSuccess(savedPath);
				break;
			case 1:
				Log.i("mzh", "download fail");
				listener.onFailed();
				break;
			case 2:
				listener.onPaused();
				break;
			case 3:
				listener.onCancelled();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Only sets flags; the background loop notices them and returns, and onPostExecute then
	 * reports the outcome.
	 */
	public void cancel() {
		cancelled = true;
		state = 3;
	}

	public void pause() {
		paused = true;
		state = 2;
	}

	/**
	 * Any failure or non-success response leaves the result at 0, which doInBackground treats as a
	 * failed download.
	 */
	private long getContentLength(String downloadUrl) {
		long contentLength = 0;
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder().url(downloadUrl).build();
		try {
			Response response = client.newCall(request).execute();
			if (response != null && response.isSuccessful()) {
				contentLength = response.body().contentLength();
				response.body().close();
				Log.i("mzh", " getContentLength contentLength is:" + contentLength);
			} else if (response != null) {
				response.body().close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return contentLength;
	}
}
