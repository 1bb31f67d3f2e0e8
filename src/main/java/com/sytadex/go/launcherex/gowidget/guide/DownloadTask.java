/*
 * Downloads one URL into an .apk file under the service's download directory, running on its own
 * thread. An ongoing notification shows the progress in percent. Building a task posts the 0%
 * notification at once, so service.notificationManager must already be set. run picks a file that
 * does not overwrite an existing one and streams the body through downloadFile. It then posts
 * itself to service.handler, with what 0 when bytes were written and 1 otherwise.
 */
package com.sytadex.go.launcherex.gowidget.guide;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Message;
import android.os.SystemClock;

import com.app.resources.DrawableIds;
import com.app.resources.StringIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadTask implements Runnable {

	final GoDownloadService service;

	String downloadUrl = null;
	String fileName = null;
	File apkFile = null;
	/**
	 * Serves both as the notification id and, when name.apk already exists, as a file-name suffix;
	 * the int cast keeps only the low 32 bits of the uptime.
	 */
	int notificationId = (int) SystemClock.elapsedRealtime();
	Notification notification = null;
	Intent intent = null;
	PendingIntent pendingIntent = null;

	public DownloadTask(GoDownloadService service, String url, String fileName) {
		this.service = service;
		this.downloadUrl = url;
		this.fileName = fileName;
		intent = new Intent();
		// Wraps an empty intent; it is the tap target of the progress notification and of
		// DownloadHandler's failure notification.
		pendingIntent = PendingIntent.getActivity(service, 0, intent, 0);
		String tickerText = service.getString(StringIds.a);
		notification = new Notification(DrawableIds.c, tickerText, System.currentTimeMillis());
		notification.setLatestEventInfo(service, fileName, "0%", pendingIntent);
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		service.notificationManager.notify(notificationId, notification);
	}

	public void run() {
		// Obtained before the try so that both the success path and the failure path send this
		// same message carrying the task.
		Message msg = service.handler.obtainMessage();
		msg.obj = this;
		try {
			apkFile = fileInDownloadDir(service.downloadDir, this.fileName + ".apk");
			if (!apkFile.exists()) {
				Intent intent = new Intent();
				intent.putExtra(fileName, service.isRestricted());
				service.sendBroadcast(intent);
			} else {
				// Example: fileName "Theme" with id 5123 gives "Theme5123.apk" when "Theme.apk" is
				// already present.
				apkFile = fileInDownloadDir(service.downloadDir, this.fileName + notificationId + ".apk");
				apkFile.createNewFile();
			}
			long fileSize = downloadFile(downloadUrl, apkFile);
			// An empty body is a failed download.
			msg.what = fileSize > 0L ? 0 : 1;
			service.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 1;
			service.handler.sendMessage(msg);
		}

	}

	/**
	 * Rejects names that resolve outside dir, so "../x.apk" throws. Requiring the separator after
	 * the base also stops a sibling such as "download2" from passing on a shared prefix.
	 */
	private static File fileInDownloadDir(String dir, String name) throws IOException {
		File file = new File(dir, name);
		String basePath = new File(dir).getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (!filePath.startsWith(basePath + File.separator)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}

	private long downloadFile(String downloadUrl, File apkFile) throws Exception {
		long fileSize = 0;
		InputStream input = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(downloadUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(45000);
			conn.setReadTimeout(45000);
			conn.setDoInput(true);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				input = conn.getInputStream();
				int totalSize = conn.getContentLength();
				String downloading = service.getString(StringIds.d);
				int nextStep = 0;
				byte[] buffer = new byte[4096];
				int percent = 0;
				long read = 0;
				fos = new FileOutputStream(apkFile, false);
				while ((read = input.read(buffer)) > 0) {
					fos.write(buffer, 0, (int)read);
					fileSize += read;
					percent = (int) (fileSize * 100 / totalSize);
					// update the notification in steps of about 5%
					if (percent > nextStep || nextStep >= 100) {
						nextStep += 5;
						notification.setLatestEventInfo(service, downloading + " - " + fileName, percent + "%", pendingIntent);
						service.notificationManager.notify(notificationId, notification);
					}
				}
			} else {
				throw new Exception("fail!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (input != null) {
				input.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		return fileSize;
	}
}
