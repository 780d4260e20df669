/*
 * Home screen: a toolbar, a three-page tabbed pager and a navigation drawer. The page fragments
 * are built once in onCreate and handed to HomePagerAdapter in onCreateView, and the drawer toggle
 * is wired in onActivityCreated, after the views exist. Drawer choices either go back to the host
 * through HomeListener.onScreenSelected (0 exit, 1 privacy) or open a store page directly. The
 * host must implement HomeListener, and ActivityMain reads drawerLayout when handling back.
 */
package com.peltaren.funny.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.peltaren.funny.R;
import com.peltaren.funny.adm.AdmFragment;
import com.peltaren.funny.audio.ToneFragment;
import com.peltaren.funny.picture.PicturesFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment
	implements NavigationView.OnNavigationItemSelectedListener, Toolbar.OnMenuItemClickListener {


	//布局
	Toolbar toolbar;
	/**
	 * Package-visible so ActivityMain's onBackPressed can check it and close an open drawer.
	 */
	DrawerLayout drawerLayout;
	NavigationView navigationView;

	//fragment
	ToneFragment audioFragment;
	PicturesFragment pictureFragment;
	AdmFragment adFragment;
	/**
	 * Page fragments in tab order; they are filled in onCreate, so they exist before onCreateView
	 * builds the adapter.
	 */
	List<Fragment> fragments;

	//监听
	public interface HomeListener{
		public void onScreenSelected(int page);
	}

	private HomeListener listener;

	//全局
	private Intent shareIntent;

	public static HomeFragment newInstance() {
		HomeFragment fragment = new HomeFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);

		//顶部标题
		toolbar = (Toolbar)view.findViewById(R.id.home_toolbar);
		((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
		setHasOptionsMenu(true);

		//点击返回
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onScreenSelected(0);
			}
		});

		//tab和viewpage
		TabLayout tabLayout = (TabLayout)view.findViewById(R.id.home_tab);
		ViewPager viewPager = (ViewPager)view.findViewById(R.id.home_vp);
		tabLayout.addTab(tabLayout.newTab().setText(R.string.home_tab_ring));
		tabLayout.addTab(tabLayout.newTab().setText(R.string.home_tab_image));
		tabLayout.addTab(tabLayout.newTab().setText(R.string.home_tab_discover));
		// Titles line up by position with the list built in onCreate: ring → ToneFragment, image
		// → PicturesFragment, discover → AdmFragment.
		viewPager.setAdapter(new HomePagerAdapter(getChildFragmentManager(), fragments, getString(R.string.home_tab_ring),
				getString(R.string.home_tab_image), getString(R.string.home_tab_discover)));
		// setupWithViewPager rebuilds the tab list from the adapter's page titles, which are the
		// same three strings added above.
		tabLayout.setupWithViewPager(viewPager);

		//初始化drawerLayout
		drawerLayout = (DrawerLayout)view.findViewById(R.id.drawer_layout);
		//侧边栏
		navigationView = (NavigationView)view.findViewById(R.id.nav_view);
		// Taps on drawer items come back to onNavigationItemSelected below.
		navigationView.setNavigationItemSelectedListener(this);
		return view;
	}

	@Override
	public void onAttach(Context context) {
		// A host without HomeListener fails here, so listener is set from attach until onDetach
		// clears it.
		super.onAttach(context);

		//绑定监听，防止外部没有初始化
		if (context instanceof HomeListener)
			listener = (HomeListener)context;
		else
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
	}

	//打开商店 begin
	void openStoreLink(boolean currentApp, String packageName) {

		// The intent is created once and reused; only its data changes between calls.
		if (shareIntent == null)
			shareIntent = new Intent(Intent.ACTION_VIEW);

		//具体的分享链接
		if (currentApp)
			shareIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
		else
			shareIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=" + AdManager.developerId));

		// Starts only if some activity resolves the link; otherwise the tap does nothing.
		if (shareIntent.resolveActivity(getActivity().getPackageManager()) != null)
			startActivity(shareIntent);
	}
	//打开商店 end


	//导航菜单的选择
	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {

		return false;
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem) {
		//选项操作
		int id = menuItem.getItemId();
		// Finish and privacy go to the host as 0 and 1, the other two items open store pages, and
		// unknown ids only close the drawer; packageName is only read when currentApp is true, so
		// null is passed for the developer page.
		if (id == R.id.nav_finish)
			listener.onScreenSelected(0);
		else if (id == R.id.nav_google)
			openStoreLink(false, null);
		else if (id == R.id.nav_prvacypolice)
			listener.onScreenSelected(1);
		else if (id == R.id.nav_review)
			openStoreLink(true, getActivity().getPackageName());


		//关闭菜单
		drawerLayout.closeDrawer(Gravity.START);

		// Returning false keeps the tapped item from being shown as selected in the drawer.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built here rather than in onCreateView, so a recreated view gets the same page
		// instances.
		fragments = new ArrayList<Fragment>();
		audioFragment = ToneFragment.newInstance();
		pictureFragment = PicturesFragment.newInstance();
		adFragment = AdmFragment.newInstance();

		fragments.add(audioFragment);
		fragments.add(pictureFragment);
		fragments.add(adFragment);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		//加载左滑
		ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		// Runs after onCreateView, so drawerLayout and toolbar are set; syncState matches the
		// toolbar icon to the drawer's current state.
		drawerLayout.addDrawerListener(drawerToggle);
		drawerToggle.syncState();
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the detached fragment holds no reference to the activity.
		listener = null;
	}
}
