/*
 * Shows one picture at screen size and routes floating action menu clicks to a PictureActions
 * helper, showing each reported result as a toast. onAttach builds the request options and the
 * helper, onCreate restores the picture from the arguments, and onCreateView builds the menu and
 * loads the image. Each click records the item position in pendingAction, so a later permission
 * grant can repeat a save or share.
 */
package com.peltaren.funny.pictureinfo;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.peltaren.funny.R;
import com.peltaren.funny.model.GlideHelper;
import com.peltaren.funny.permission.PermissionHelper;
import com.peltaren.funny.picture.Picture;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionHelper;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RFACLabelItem;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RapidFloatingActionContentLabelList;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture with floating actions to set it as wallpaper, save it, share it or rate the app.
 */

public class PictureInfoFragment extends Fragment implements ActionResults.ActionResultListener,
        PermissionHelper.PermissionCallback, RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener {

    private OnFragmentInteractionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_pictureinfo, container, false);
        // Both steps need the inflated view, and loadImage also relies on the requestOptions built
        // in onAttach.
        initFloatingActions(view);
        loadImage(view);
        return view;
    }

    /**
     * The picture is supplied through setPicture before the view is created, and kept in the
     * arguments bundle so that a recreated fragment has it too.
     */
    public static PictureInfoFragment newInstance() {
        PictureInfoFragment fragment = new PictureInfoFragment();
        // setPicture writes into this bundle, so it needs a fragment created through this method.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    PictureActions pictureActions;

    Picture picture;

    Point screenSize;

    RequestOptions requestOptions;

    public void setPicture(Picture picture) {
        this.picture = picture;
        // Must be called before onCreate, which reloads the field from the arguments; keeping the
        // picture there also carries it across fragment recreation.
        getArguments().putSerializable("picture", picture);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement the listener; any other host fails at attach time
        // with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }

        screenSize = new Point();
        // getRealSize includes system decorations, so images are sized to the full display; on a
        // 1080 by 1920 display, override(1080, 1920) with centerInside scales the image to fit
        // within those bounds while keeping its aspect ratio.
        getActivity().getWindowManager().getDefaultDisplay().getRealSize(screenSize);

        requestOptions = new RequestOptions().override(screenSize.x, screenSize.y)
                .format(DecodeFormat.PREFER_ARGB_8888).centerInside();

        // The helper is rebuilt on every attach, so its tasks and cached results belong to that
        // attachment.
        pictureActions = new PictureActions(getActivity(), requestOptions, this);
    }

    void loadImage(View view) {
        final ImageView imageView = (ImageView) view.findViewById(R.id.fragment_pictureinfo_iv);

        // A missing picture shows an error toast and leaves the image view empty.
        if (picture != null) {
            GlideHelper.with(this)
                    .loadString(picture.getUrl())
                    .apply(requestOptions)
                    .into(imageView);
        } else {
            Toast.makeText(getContext(), "error", Toast.LENGTH_SHORT).show();
        }
    }

    // Position of the last clicked floating action item
    int pendingAction;

    @Override
    public void onPermissionGranted(String[] permissions, int requestCode) {
        // Only positions 1 and 2, save and share, are repeated after the grant; wallpaper and
        // review clicks are not.
        if (pendingAction == 1) {
            pictureActions.savePicture(picture);
        } else if (pendingAction == 2) {
            pictureActions.sharePicture(picture);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private RapidFloatingActionLayout rapidFloatingLayout;
    private RapidFloatingActionButton rapidFloatingButton;
    private RapidFloatingActionHelper rapidFloatingHelper;

    void initFloatingActions(View view) {
        rapidFloatingLayout = (RapidFloatingActionLayout) view.findViewById(R.id.pictureinfo_rfal);
        rapidFloatingButton = (RapidFloatingActionButton) view.findViewById(R.id.pictureinfo_rfab);

        RapidFloatingActionContentLabelList rfaContent = new RapidFloatingActionContentLabelList(getContext());
        rfaContent.setOnRapidFloatingActionContentLabelListListener(this);

        List<RFACLabelItem> items = new ArrayList<>();

        // Items are added in the order the click handlers expect, so each wrapper value matches
        // the item's position in the list.
        items.add(new RFACLabelItem<Integer>()
                .setLabel(getString(R.string.home_tab_image))
                .setResId(R.drawable.ic_wallpaper)
                .setIconNormalColor(0xffd84315)
                .setIconPressedColor(0xffbf360c)
                .setWrapper(0));

        items.add(new RFACLabelItem<Integer>()
                .setLabel(getString(R.string.photo_save))
                .setResId(R.drawable.ic_save)
                .setIconNormalColor(0xff4e342e)
                .setIconPressedColor(0xff3e2723)
                .setLabelSizeSp(14)
                .setWrapper(1));


        items.add(new RFACLabelItem<Integer>()
                .setLabel(getString(R.string.photo_share))
                .setResId(R.drawable.ic_share)
                .setIconNormalColor(0xff056f00)
                .setIconPressedColor(0xff0d5302)
                .setLabelColor(0xff056f00)
                .setWrapper(2));

        items.add(new RFACLabelItem<Integer>()
                .setLabel(getString(R.string.nav_review))
                .setResId(R.drawable.ic_rate)
                .setIconNormalColor(0xff056f00)
                .setIconPressedColor(0xff0d5302)
                .setLabelColor(0xff056f00)
                .setWrapper(3));

        rfaContent.setItems(items)
                .setIconShadowColor(0xff888888);

        // build connects the content list to the layout and button, and the resulting helper is
        // kept in a field.
        rapidFloatingHelper = new RapidFloatingActionHelper(
                getContext(),
                rapidFloatingLayout,
                rapidFloatingButton,
                rfaContent
        ).build();
    }

    @Override
    public void onResult(int result) {
        // Results can arrive from background tasks after the fragment is detached; isAdded guards
        // getString and getActivity, which need an attached fragment.
        if (isAdded()) {
            if (result == ActionResults.RESULT_OK) {
                Toast.makeText(getContext(), getString(R.string.home_tab_image) + " ok", Toast.LENGTH_SHORT).show();
            } else if (result == ActionResults.RESULT_BUSY) {
                Toast.makeText(getContext(), "Wait......", Toast.LENGTH_SHORT).show();
            } else if (result == ActionResults.RESULT_SAVED) {
                // The path is rebuilt from the same directory and file name that savePictureToDisk
                // uses, rather than being taken from the helper.
                String path = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                String fullPath = path + "/" + picture.getFileName();
                Toast.makeText(getContext(), getString(R.string.photo_save_path) + fullPath, Toast.LENGTH_LONG).show();
            } else if (result == ActionResults.RESULT_ERROR) {
                Toast.makeText(getContext(), "error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the field with the stored copy, which is also what restores the picture after
        // recreation.
        picture = (Picture) getArguments().getSerializable("picture");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // Item positions: 0 wallpaper, 1 save, 2 share, 3 review
    @Override
    public void onRFACItemIconClick(int position, RFACLabelItem item) {
        pendingAction = position;

        if (pendingAction == 0) {
            pictureActions.setWallpaper(picture.getUrl());
        } else if (pendingAction == 3) {
            pictureActions.openInPlayStore();
        } else if (pendingAction == 1) {
            pictureActions.savePicture(picture);

        } else if (pendingAction == 2) {
            pictureActions.sharePicture(picture);
        }
    }

    /**
     * Same dispatch as an icon click, so the icon and the label of an item behave alike.
     */
    @Override
    public void onRFACItemLabelClick(int position, RFACLabelItem item) {
        pendingAction = position;

        if (pendingAction == 0) {
            pictureActions.setWallpaper(picture.getUrl());
        } else if (pendingAction == 3) {
            pictureActions.openInPlayStore();
        } else if (pendingAction == 1) {
            pictureActions.savePicture(picture);

        } else if (pendingAction == 2) {
            pictureActions.sharePicture(picture);

        }
    }

    /**
     * This interface defines to communicate between {@link PictureInfoFragment} and other components.
     */

    public interface OnFragmentInteractionListener{
    }
}
