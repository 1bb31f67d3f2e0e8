/*
 * Turns a finished DownloadTask into its final notification, running on the thread whose looper
 * was current when GoDownloadService built it. The task posts itself as the message obj, with what
 * 0 for a non-empty download and 1 for a failure. On success the notification's tap opens the
 * package installer, and the installer is also started at once. On failure the tap-to-dismiss
 * entry reuses the task's own PendingIntent. Any message with a task then stops the service.
 */
package com.sytadex.go.launcherex.gowidget.guide;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.app.resources.DrawableIds;
import com.app.resources.StringIds;

import java.io.File;

class DownloadHandler extends Handler {
	final GoDownloadService service;

	DownloadHandler(GoDownloadService service) {
		this.service = service;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		int what = message.what;
		DownloadTask task = (DownloadTask) message.obj;
		// A message without a task is ignored entirely and does not stop the service.
		if (task != null) {
			switch (what) {
			case 0: {
				String status = this.service.getString(StringIds.b);
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(task.apkFile), "application/vnd.android.package-archive");
				PendingIntent pendingIntent = PendingIntent.getActivity(this.service.getApplicationContext(), 0, intent, 0);
				// Removes the ongoing progress entry posted under this id before the finished
				// entry takes its place.
				this.service.notificationManager.cancel(task.notificationId);
				Notification notification = new Notification(DrawableIds.c, status, System.currentTimeMillis());
				notification.setLatestEventInfo(this.service, task.fileName, status, pendingIntent);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				this.service.notificationManager.notify(task.notificationId, notification);
				installApk(task.apkFile);
				break;
			}
			case 1: {
				String status = this.service.getString(StringIds.c);
				this.service.notificationManager.cancel(task.notificationId);
				Notification notification = new Notification(DrawableIds.c, status, System.currentTimeMillis());
				notification.setLatestEventInfo(this.service, task.fileName, status, task.pendingIntent);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				this.service.notificationManager.notify(task.notificationId, notification);
				break;
			}
			default:
				break;
			}
			this.service.stopSelf();
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required here because the activity is started from a Service
	 * context rather than from an Activity.
	 */
	private void installApk(File apkFile) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		this.service.startActivity(intent);
	}
}
