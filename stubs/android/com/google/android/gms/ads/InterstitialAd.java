package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

// Stand-in for the AdMob SDK's InterstitialAd: there is no ad network here, so every load fails
// with "no fill" (3), told to the listener later on the main thread; nothing is loaded or shown.
public class InterstitialAd {

	Context context;
	String adUnitId;
	AdListener listener;
	boolean loading;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loading = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			loading = false;
			if (listener != null)
				listener.a(3);
		});
	}

	//its listener
	public AdListener a() {
		return listener;
	}

	//is loaded: never
	public boolean b() {
		return false;
	}

	//is loading
	public boolean c() {
		return loading;
	}

	//show: there is nothing to show
	public void d() {
	}
}
