/*
 * Downloads one DownloadTask over HTTP, resuming from the bytes already on disk. The constructor
 * picks a start offset from the local file length and sends it in a Range header. onResponse
 * restarts at 0 if the server ignores the range, and transferData writes into the file from the
 * offset until the stream ends or the task is paused. onSuccess and onFailure both set the final
 * state (4 finished, 3 paused, 5 failed) and report it to the DownloadCallback.
 */
package com.zenvidor.hongyan.android.downloader.core;

import android.text.TextUtils;

import com.zenvidor.hongyan.android.downloader.b.HttpRequest;
import com.zenvidor.hongyan.android.downloader.b.HttpTask;
import com.zenvidor.hongyan.android.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

public class ResumableDownloadTask extends HttpTask {

	private static final String TAG = ResumableDownloadTask.class.getSimpleName();

	private DownloadTask task;
	private RandomAccessFile outputFile = null;

	protected ResumableDownloadTask(DownloadTask data, DownloadCallback callback) {
		task = data;
		listener = callback;

		
		long size = new File(task.getFileDirectory(), task.getFileName()).length();
		Logger.debug(TAG, "size " + data.getSize());
		Logger.debug(TAG, "local file size " + size);
		// The offset is capped at size-1, so at least one byte is requested even when the file is
		// already full: for size 1000 and a 1000-byte file the header is "bytes=999-". With an
		// unknown size of -1 the value becomes -2, and the next check makes it 0.
		if (size >= data.getSize()) {
			size = data.getSize() - 1;
		}
		Logger.debug(TAG, "local file size " + size);
		if (size < 0) {
			size = 0;
		}
		Logger.debug(TAG, "local file size " + size);
		task.setDoneLength((int) size);

		request = new HttpRequest(task.getUrl(), task.getUuid());
		request.addHeaders(task.getHeaders());

		request.setHeader("Accept-Ranges", "bytes");
		request.setHeader("RANGE", "bytes=" + task.getDoneLength() + '-');
		Logger.debug(TAG, "RANGE : " + request.getHeader("RANGE"));
	}

	public DownloadTask getTask() {
		return task;
	}

	@Override
	public void onResponse(InputStream in, int responseCode) throws IOException {
		Logger.debug(TAG, "handleResponse -------> responseCode :" + responseCode);
		// Any reply other than 206 is treated as the whole body, so the offset resets and writing
		// starts at byte 0.
		if (!TextUtils.isEmpty(request.getHeader("RANGE")) && responseCode != HttpURLConnection.HTTP_PARTIAL) {// 服务器未按范围返回时从头重新下载
			task.setDoneLength(0);
		}

		File downloadedFile = new File(task.getFileDirectory(), task.getFileName());
		// Mode "rws" writes content and metadata synchronously on each write; the file is closed
		// in onSuccess.
		outputFile = new RandomAccessFile(downloadedFile, "rws");

		transferData(in, outputFile);// 写数据到文件
	}

	@Override
	public void onFailure() {
		// Failures go through the same checks, so the reported outcome depends only on the task's
		// completeness and state.
		onSuccess();
	}

	@Override
	public void onSuccess() {
		Logger.debug(TAG, getName() + " " + task.getDoneLength() + '/' + task.getSize());

		try {
			if (outputFile != null) {
				outputFile.close();
				outputFile = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (task.isComplete()) {
			Logger.debug(TAG, getName() + " downloader finished");
			task.setState(4);
			if (listener != null)
				((DownloadCallback) listener).onFinished(task.getUuid());
		} else {
			// DownloadQueue.pauseTask sets state 3 from another thread; any other incomplete task
			// counts as failed.
			if (task.getState() == 3) {
				Logger.debug(TAG, getName() + " downloader paused");
				task.setState(3);
				if (listener != null)
					((DownloadCallback) listener).onPaused(task.getUuid());
			} else {
				Logger.debug(TAG, getName() + " downloader failed");
				task.setState(5);
				if (listener != null)
					((DownloadCallback) listener).onFailed(task.getUuid());
			}
		}
	}

	private void transferData(InputStream in, RandomAccessFile out) throws IOException {
		task.setState(2);
		byte[] buffer = new byte[32768];
		int numread;
		out.seek(task.getDoneLength());
		
		long lastProgressTime = System.currentTimeMillis();

		// The pause check comes before each read, so a pause takes effect within one 32 KB buffer.
		while (task.getState() != 3 && (numread = in.read(buffer)) != -1) {

			out.write(buffer, 0, numread);// 写
			task.setDoneLength(task.getDoneLength() + numread);
			long currentTime = System.currentTimeMillis();
			// onPaused also serves as a progress tick about once a second; DownloadQueue handles
			// it by saving the task and notifying listeners.
			if(currentTime - lastProgressTime > 1000){//大于1s更新进度
				lastProgressTime = currentTime;
				if (listener != null) {
					((DownloadCallback) listener).onPaused(task.getUuid());
				}
			}
			Logger.verbose(TAG, getName() + "  " + task.getDoneLength() + '/' + task.getSize());
		}

		Logger.debug(TAG, " state " + task.getState());

		// Reaching this point without a pause means the stream reached end of data, so the task is
		// marked finished before onSuccess checks isComplete.
		if (task.getState() != 3) {
			task.setFinished(true);
		} else {
			if(task.getState() == 3) Logger.debug(TAG, getName() + " paused");
		}
	}

	@Override
	public String toString() {
		String string = '[' + TAG + ']';
		string += "downloader : " + task;
		return string;
	}

}
