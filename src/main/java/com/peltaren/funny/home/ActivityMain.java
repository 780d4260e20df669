/*
 * Hosts the app's single fragment container. It adds the home fragment on creation, then swaps
 * tone, picture and privacy pages into R.id.fragment_container in answer to its child fragments'
 * callbacks. Tone and picture pages go through AdManager.showFragment, which commits them and may
 * raise a loading overlay for an ad attempt, while the privacy page commits directly. onCreate
 * must run before any callback, because the fragment manager and ad manager are set there.
 */
package com.peltaren.funny.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.peltaren.funny.R;
import com.peltaren.funny.audio.AudioItem;
import com.peltaren.funny.audio.ToneFragment;
import com.peltaren.funny.picture.PicturesFragment;
import com.peltaren.funny.ringtone.RingtoneFragment;
import com.peltaren.funny.privacy.PrivacyPolicyFragment;
import com.peltaren.funny.pictureinfo.PictureInfoFragment;
import com.peltaren.funny.picture.Picture;

public class ActivityMain extends AppCompatActivity
		implements PictureInfoFragment.OnFragmentInteractionListener,
		ToneFragment.ToneSelectListener,
		RingtoneFragment.OnFragmentInteractionListener,
		HomeFragment.HomeListener, PicturesFragment.PictureSelectedListener{

	//fragment
	FragmentManager fragmentManager;
	FragmentTransaction transaction;
	HomeFragment homeFragment;
	RingtoneFragment audioDetailFragment;
	PictureInfoFragment pictureDetailFragment;
	PrivacyPolicyFragment privacyFragment;

	//广告管理
	AdManager adManager;
	//loading
	RelativeLayout loadingView;

	//选择事件监听 begin
	@Override
	public void onToneSelected(AudioItem audio) {
		// The detail fragment is created once and reused, so each selection only swaps in new
		// audio before the replacement.
		if (audioDetailFragment == null)
			audioDetailFragment = RingtoneFragment.newInstance();

		audioDetailFragment.setAudio(audio);

		// addToBackStack lets back return to the previous screen; the commit is left to AdManager,
		// which counts these transitions.
		transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_container, audioDetailFragment);
		transaction.addToBackStack(null);
		adManager.showFragment(transaction);
	}

	//图片
	@Override
	public void onPictureSelected(Picture picture) {
		if (pictureDetailFragment == null)
			pictureDetailFragment = PictureInfoFragment.newInstance();

		pictureDetailFragment.setPicture(picture);

		transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_container, pictureDetailFragment);
		transaction.addToBackStack(null);
		adManager.showFragment(transaction);
	}

	//其他窗口
	@Override
	public void onScreenSelected(int page) {
		// Page codes come from HomeFragment: 0 means finish, which shows the exit dialog, and 1
		// means the privacy policy; any other value does nothing.
		if (page == 0) {
			showExitDialog();
		}else if (page == 1){
			if (privacyFragment == null) {
				privacyFragment = PrivacyPolicyFragment.newInstance();
			}
			transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.fragment_container, privacyFragment);
			transaction.addToBackStack(null);
			// Committed here rather than through AdManager, so opening the privacy page never
			// advances its transition counter.
			transaction.commit();
		}
	}
	//选择事件监听 end

	//退出通知
	void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.nav_finish);
		builder.setMessage(R.string.home_finish_tip);
		builder.setPositiveButton(R.string.nav_review, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent shareIntent = new Intent(Intent.ACTION_VIEW);
				shareIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
				if (shareIntent.resolveActivity(getPackageManager()) != null) {
					startActivity(shareIntent);
				}
			}
		});
		builder.setNegativeButton(R.string.nav_finish, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.show();
	}

	//返回时刻
	@Override
	public void onBackPressed() {
		//如果在首页
		if (homeFragment.isVisible()) {
			// On the home screen, back first closes an open drawer, and only a press with the
			// drawer shut asks to exit.
			if (homeFragment.drawerLayout.isDrawerOpen(Gravity.START))
				homeFragment.drawerLayout.closeDrawer(Gravity.START);
			else
				showExitDialog();
		}else
			super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		homeFragment = HomeFragment.newInstance();
		loadingView = (RelativeLayout)findViewById(R.id.main_loading);

		adManager = new AdManager(this);
		// The loading view must be set before any ad load, because the ad listeners and the
		// timeout handler read it without a null check.
		adManager.setLoadingView(loadingView);
		// The first call loads the primary ad and starts its 7-second timeout; the second preloads
		// the secondary ad used on later fragment transitions.
		adManager.loadInterstitial();
		adManager.reloadInterstitial();

		fragmentManager = getSupportFragmentManager();
		// Added without a back-stack entry, so back from a detail page returns here and back on
		// home never pops it.
		fragmentManager.beginTransaction().add(R.id.fragment_container, homeFragment).commit();
	}

	@Override
	protected void onStop() {

		super.onStop();
		// Hides the overlay when the activity stops, so it is not left covering the screen on
		// return.
		if (loadingView != null)
			loadingView.setVisibility(View.GONE);
	}
}
