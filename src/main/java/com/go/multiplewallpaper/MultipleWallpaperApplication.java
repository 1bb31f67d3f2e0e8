/*
 * At application start, creates an instance of `a`, keeps it in a field, and calls its `a` method
 * with the application context.
 */
package com.go.multiplewallpaper;

import android.app.Application;

import org.acra.a;

public class MultipleWallpaperApplication extends Application {
	private a crashReporter;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		crashReporter = new a();
		crashReporter.a(getApplicationContext());
		
	}
	
}
