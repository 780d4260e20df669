package com.google.android.gms.ads;

// Stand-in for the AdMob SDK's AdListener: every event does nothing unless overridden.
public class AdListener {

	//loaded
	public void a() {
	}

	//failed to load, with an error code (3: no fill)
	public void a(int errorCode) {
	}

	//closed
	public void b() {
	}

	//opened
	public void c() {
	}
}
