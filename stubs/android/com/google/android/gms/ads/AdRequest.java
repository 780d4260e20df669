package com.google.android.gms.ads;

// Stand-in for the AdMob SDK's AdRequest: it carries nothing, as there is no ad network here.
public class AdRequest {

	public static class Builder {

		//build
		public AdRequest a() {
			return new AdRequest();
		}
	}
}
