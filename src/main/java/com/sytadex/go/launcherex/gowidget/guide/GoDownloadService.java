/*
 * Started service that downloads APK files. onCreate makes sure the external-storage download
 * directory exists. Each start intent that carries a non-blank downloadUrl and downloadFileName
 * gets a fresh DownloadTask on a new thread. Results come back through handler, a DownloadHandler,
 * which posts the final notification and stops the service.
 */
package com.sytadex.go.launcherex.gowidget.guide;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;

public class GoDownloadService extends Service {
	final String downloadDir = Environment.getExternalStorageDirectory() + "/GoStore/download/";
	NotificationManager notificationManager = null;
	Handler handler = new DownloadHandler(this);
	private final int zeroCode = 0;
	private final int oneCode = 1;

	public void onCreate() {
		super.onCreate();
		createDownloadDir();
	}

	public IBinder onBind(Intent i) {
		return null;
	}

	private void createDownloadDir() {
		try {
			File fileDownload = new File(downloadDir);
			if (fileDownload != null && !fileDownload.exists()) {
				fileDownload.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		if (null == intent) {
			return super.onStartCommand(intent, flags, startId);
		}
		// Fetched before the task is built because DownloadTask's constructor posts its first
		// notification through this manager.
		notificationManager = (NotificationManager) super.getSystemService(Context.NOTIFICATION_SERVICE);
		String url = intent.getStringExtra("downloadUrl");
		String fileName = intent.getStringExtra("downloadFileName");
		if (url != null && !"".equals(url.trim()) && fileName != null && !"".equals(fileName.trim())) {
			new Thread(new DownloadTask(this, url, fileName)).start();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
