/*
 * Shows picture entries in a three-column grid and passes the tapped one to the hosting activity.
 * onAttach creates a PicturesLoader and keeps the context as the selection listener. onCreateView
 * builds the grid and either asks the loader for pictures or shows the list kept from an earlier
 * load. The loader answers through onPicturesLoaded, which stores the list that item clicks later
 * index.
 */
package com.peltaren.funny.picture;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltaren.funny.R;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link PictureSelectedListener} interface to handle events.
 * Use the {@link PicturesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PicturesFragment extends Fragment implements PicturesLoader.PicturesLoadedListener {
    private PictureSelectedListener listener;
    PicturesLoader presenter;
    RecyclerView recyclerView;
    AdapterPictures adapter;
    List<Picture> pictures;
    Picture selectedPicture;

    public static PicturesFragment newInstance() {
        PicturesFragment fragment = new PicturesFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new loader is made on each attach, so its own cached list starts empty. Across view
        // rebuilds, the fragment's pictures field is what keeps the data.
        presenter = new PicturesLoader(context);
        if (context instanceof PictureSelectedListener) {
            listener = (PictureSelectedListener) context;
        } else {
            // Fails at attach time when the host cannot receive selections, not later on the first
            // click.
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pictures, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.pictures_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 3));
        adapter = new AdapterPictures(this);
        recyclerView.setAdapter(adapter);
        adapter.openLoadAnimation(3);
        adapter.isFirstOnly(false);
        // A null or empty list starts a load. Otherwise, for example when the view is rebuilt
        // while this fragment keeps its fields, the stored list is shown again without loading.
        if (pictures == null || pictures.size() <= 0) {
            presenter.loadPictures(this);
        } else {
            adapter.setNewData(pictures);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the same list that was handed to the adapter, so a tap on the
                // third cell reads pictures.get(2).
                selectedPicture = pictures.get(position);
                listener.onPictureSelected(selectedPicture);
            }
        });

        return view;
    }

    @Override
    public void onPicturesLoaded(List<Picture> list) {
        // Stored so the click handler and a later onCreateView can use it.
        pictures = list;
        adapter.setNewData(list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the listener that onAttach set.
        listener = null;
    }

    public interface PictureSelectedListener {
        void onPictureSelected(Picture picture);
    }
}
