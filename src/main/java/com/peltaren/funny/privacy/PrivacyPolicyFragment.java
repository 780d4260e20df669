/*
 * Shows the privacy policy page in a WebView under its own toolbar, whose navigation tap goes back
 * through the activity. Links open in the same WebView, and a progress bar shows while each page
 * loads. onPause takes the WebView out of the layout and destroys it.
 */
package com.peltaren.funny.privacy;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.peltaren.funny.R;
import com.peltaren.funny.home.AdManager;

public class PrivacyPolicyFragment extends Fragment {

	WebView webView;
	ProgressBar progressBar;

	public static PrivacyPolicyFragment newInstance() {
		PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_privacypolice, container, false);
		progressBar = (ProgressBar)view.findViewById(R.id.pri_pbar);
		Toolbar toolbar = (Toolbar)view.findViewById(R.id.security_toolbar);
		((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
		ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		// The up arrow and hidden title apply only when the layout has the toolbar.
		if (toolbar != null){
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
		}
		//有菜单
		setHasOptionsMenu(true);
		// onBackPressed in ActivityMain pops this page off the back stack, because the home
		// fragment is not visible while it shows.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		//内容
		webView = (WebView)view.findViewById(R.id.security_webView);
		webView.loadUrl(AdManager.privacyPolicyUrl);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);//支持js
		webSettings.setUseWideViewPort(true);//将图片调整到适合webview大小
		webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕大小
		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setBuiltInZoomControls(true); // 设置内置的缩放控件
		webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //缓存
		webSettings.setAllowFileAccess(true); //设置可以访问文件
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
		webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
		webSettings.setDefaultTextEncodingName("utf-8"); //设置编码格式

		//html里面不调用浏览器
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Hidden on every finished load, including pages reached through links.
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//当打开新链接时，使用当前的WebView，不会使用系统其他浏览器
				view.loadUrl(url);
				return true;
			}
		});

		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {

		super.onPause();
		if (webView != null) {
			// The WebView is blanked and its history cleared, then removed from its parent before
			// destroy; the field is nulled so a second onPause skips this block.
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			webView.clearHistory();
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
