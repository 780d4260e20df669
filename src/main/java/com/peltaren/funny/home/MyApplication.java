/*
 * Starts the Flurry analytics agent once per process with AdManager's shared key.
 */
package com.peltaren.funny.home;

import android.app.Application;

import com.flurry.android.FlurryAgent;

public class MyApplication extends Application {

	@Override
	public void onCreate() {

		super.onCreate();

		new FlurryAgent.Builder()
				.a(true)
				.build(this, AdManager.flurryApiKey);
	}
}
