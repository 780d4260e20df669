package com.flurry.android;

import android.content.Context;

// Stand-in for the Flurry analytics SDK's FlurryAgent: there is no analytics service here, so it
// starts nothing.
public class FlurryAgent {

	public static class Builder {

		boolean logEnabled;

		//log enabled
		public Builder a(boolean logEnabled) {
			this.logEnabled = logEnabled;
			return this;
		}

		public void build(Context context, String apiKey) {
		}
	}
}
