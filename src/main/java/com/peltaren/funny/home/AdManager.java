/*
 * Drives the mobile ads SDK for the activity: two interstitial ads, banners placed into a given
 * container, and fragment transitions that alternate between a plain commit and a commit followed
 * by a loading overlay and an ad attempt. The primary ad is loaded once at start, and its listener
 * acts on it only while the overlay is visible; a 7-second message then hides the overlay. The
 * secondary ad backs the transition path and is rebuilt by reloadInterstitial, which its own
 * listener calls again. setLoadingView must come before any load or show.
 */
package com.peltaren.funny.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdManager {

	//home拿过去
	public static String flurryApiKey = "YOUR_FLURRY_API_KEY";
	/**
	 * Shared constants: HomeFragment reads developerId for the developer store link,
	 * PrivacyPolicyFragment loads the policy URL, and MyApplication reads the analytics key.
	 */
	public static String developerId = "ExampleStudio";
	public static String privacyPolicyUrl = "http://policy.example/2016/11/privacy-policy.html";

	//基本属性
	Context context;
	FragmentTransaction transaction;
	RelativeLayout loadingView;

	//插入广告
	AdListener interstitialListener;
	InterstitialAd primaryInterstitial, secondaryInterstitial;
	/**
	 * Cycles 0, 1, 0: a transition made at 0 gets the overlay and an ad attempt, and the next one
	 * resets the counter without either, so the first, third, fifth and later odd transitions are
	 * the ones covered.
	 */
	int showCount;
	/**
	 * Set true by the secondary listener's c() and cleared by its b(); the handler reads it to
	 * choose a branch.
	 */
	boolean interstitialClosed;

	//广告信息
	String adMobAppId = "ca-app-pub-0000000000000000~0000000000";
	String interstitialAdUnitId = "ca-app-pub-0000000000000000~0000000000";
	String bannerAdUnitId = "ca-app-pub-0000000000000000~0000000000";

	//插入广告的处理
	Handler timeoutHandler = new Handler(){
		// Message 0 is the 7-second cap from loadInterstitial and only hides the overlay; message
		// 1 arrives 300 ms after a covered transition and acts on the secondary ad only while the
		// overlay is still up.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			//使用msg提供的参数，代替延时参数
			if (msg.what == 0) {
				if (loadingView.getVisibility() == View.VISIBLE)
					loadingView.setVisibility(View.GONE);
			}else{
				if (loadingView.getVisibility() == View.VISIBLE) {
					// The else branch always ends by hiding the overlay, while the first branch
					// leaves hiding it to the secondary listener's b() callback.
					if (secondaryInterstitial.b() && !interstitialClosed)
						secondaryInterstitial.d();
					else {
						secondaryInterstitial.a().b();
						if (!secondaryInterstitial.c())
							reloadInterstitial();
						loadingView.setVisibility(View.GONE);
					}
				}
			}
		}
	};

	/**
	 * Initialises the SDK with the app id; loadBanner repeats this for whatever context it is
	 * given.
	 */
	public AdManager(Context context) {

		this.context = context;

		//初始化
		MobileAds.initialize(context, adMobAppId);
	}

	//存储广告加载
	void loadInterstitial() {

		// Builds a fresh primary ad each call; its listener hides the overlay in a(int) and b()
		// and calls d() in a(), each only while the overlay is visible.
		primaryInterstitial = new InterstitialAd(context);
		primaryInterstitial.setAdUnitId(interstitialAdUnitId);
		AdListener listener = new AdListener() {

			@Override
			public void a() {

				super.a();

				if (loadingView.getVisibility() == View.VISIBLE)
					primaryInterstitial.d();
			}

			@Override
			public void a(int i) {

				super.a(i);

				if (loadingView.getVisibility() == View.VISIBLE)
					loadingView.setVisibility(View.GONE);
			}

			@Override
			public void b() {

				super.b();

				if (loadingView.getVisibility() == View.VISIBLE)
					loadingView.setVisibility(View.GONE);
			}
		};
		primaryInterstitial.setAdListener(listener);
		AdRequest request = new AdRequest.Builder()
				.a();
		primaryInterstitial.loadAd(request);
		// Caps the wait: after 7000 ms message 0 hides the overlay even if no listener callback
		// has fired.
		timeoutHandler.sendEmptyMessageDelayed(0, 7000);
	}

	//横幅广告
	public void loadBanner(Context context, final RelativeLayout container) {
		//少不了基本设置的初始化
		MobileAds.initialize(context, adMobAppId);

		AdRequest request = new AdRequest.Builder()
				.a();
		AdView adView = new AdView(context);
		adView.setAdSize(AdSize.g);
		adView.setAdUnitId(bannerAdUnitId);
		adView.loadAd(request);
		container.addView(adView);

		adView.setAdListener(new AdListener() {
			@Override
			public void a() {

				super.a();

				if (container != null)
					container.setVisibility(View.VISIBLE);
			}

			@Override
			public void a(int i) {

				super.a(i);

				if (container != null)
					container.setVisibility(View.GONE);
			}
		});
	}


	//跳转到一个fragment
	public void showFragment(FragmentTransaction transaction) {

		this.transaction = transaction;

		//显示一个屏幕
		if (showCount == 0) {
			//显示插屏的控制，+1，另外一次可以继续避免
			showCount ++;
			//显示等待框
			loadingView.setVisibility(View.VISIBLE);
			//try防止异常闪退
			try {
				// Committed before message 1 is queued, so the transition happens whether or not
				// an ad follows; a failed commit is printed and swallowed, which leaves the
				// overlay to the handler.
				transaction.commit();
			}catch (Exception e) {
				e.printStackTrace();
			}

			//延时显示插屏广告
			timeoutHandler.sendEmptyMessageDelayed(1, 300);
		}else{
			//显示
			showCount++;
			//显示二次插屏的控制
			if (showCount >= 2)
				showCount = 0;
			//try防止异常闪退
			try {
				transaction.commit();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//设置loading ui控制
	public void setLoadingView(RelativeLayout loadingView) {

		this.loadingView = loadingView;
	}

	/**
	 * Replaces the secondary ad and its listener and starts a new load; b() calls this method
	 * again, so each b() leaves a fresh ad loading.
	 */
	void reloadInterstitial() {

		//重新加载广告
		if (secondaryInterstitial != null)
			secondaryInterstitial = null;
		if (interstitialListener != null)
			interstitialListener = null;

		secondaryInterstitial = new InterstitialAd(context);
		secondaryInterstitial.setAdUnitId(interstitialAdUnitId);
		interstitialListener = new AdListener() {

			@Override
			public void a(int i) {

				super.a(i);
			}

			@Override
			public void b() {

				super.b();

				//重置
				interstitialClosed = false;
				//隐藏加载界面
				if (loadingView.getVisibility() == View.VISIBLE)
					loadingView.setVisibility(View.GONE);
				//预加载
				reloadInterstitial();
			}

			@Override
			public void c() {

				super.c();

				// Makes the handler's next message 1 skip d() and take the reload path instead.
				interstitialClosed = true;
			}
		};
		secondaryInterstitial.setAdListener(interstitialListener);
		AdRequest request = new AdRequest.Builder()
				.a();

		secondaryInterstitial.loadAd(request);
	}
}
