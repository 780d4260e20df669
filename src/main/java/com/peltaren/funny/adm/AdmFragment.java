/*
 * Shows a list of apps fetched by AdmLoader and opens a Play Store page when a row is tapped.
 * onAttach creates the adapter and the loader. onCreateView wires them to the RecyclerView and
 * either reuses the items kept from an earlier load or starts a new one. onLoaded stores and
 * displays what the loader delivers. The items field is shared between that callback and the click
 * listener, which maps a tapped position back to its package name.
 */
package com.peltaren.funny.adm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltaren.funny.R;
import com.peltaren.funny.home.AdManager;

import java.util.List;

public class AdmFragment extends Fragment implements AdmLoader.LoadCallback{

    AdapterAdm adapter;

    AdmLoader loader;
    /**
     * Set only by onLoaded; it is the loader's own list object, so both see the same contents.
     */
    List<AdmItem> items;

    private Intent browseIntent;

    public static AdmFragment newInstance(){
        AdmFragment fragment = new AdmFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adm, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.adm_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.openLoadAnimation(3);
        adapter.isFirstOnly(false);

        //adapter的监听事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openStore(true, items.get(position).getPackageName());
            }
        });

        // A view recreated after a successful load reuses the kept items; an empty or missing list
        // triggers a fresh load whose result arrives in onLoaded.
        if (items != null && items.size() > 0){
            adapter.setNewData(items);
        }else{
            loader.load(this);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        adapter = new AdapterAdm(this);
        loader = new AdmLoader(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onLoaded(List<AdmItem> items) {

        this.items = items;

        adapter.setNewData(items);

    }

    /** 打开应用市场页面
     * @param appPage true：打开该应用的详情页，false：打开发行商的所有应用。
     */
    void openStore( boolean appPage, String pkgName ){
        // One Intent is kept, and only its data URI is replaced on each call.
        if (browseIntent == null) {
            browseIntent = new Intent(Intent.ACTION_VIEW);
        }

        if ( appPage ){
            /*通过id打开该id对应的应用详情页*/
            Uri uri = Uri.parse( "https://play.google.com/store/apps/details?id=" + pkgName );
            browseIntent.setData(uri);
        }else{
            /*直接进到发行商的所有app*/
            Uri uri = Uri.parse( "https://play.google.com/store/search?q=pub:" + AdManager.developerId );
            //搜索此发布者名字下的所有App。
            browseIntent.setData(uri);
        }


        // Starting only when some installed app can handle the URI avoids the exception
        // startActivity throws when none can; otherwise the tap does nothing.
        if ( browseIntent.resolveActivity( getActivity().getPackageManager() ) != null ){
            startActivity( browseIntent );
        }
    }
}
