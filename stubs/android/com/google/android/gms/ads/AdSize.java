package com.google.android.gms.ads;

// Stand-in for the AdMob SDK's AdSize: only the banner size the app asks for.
public class AdSize {

	//banner
	public static final AdSize g = new AdSize();
}
