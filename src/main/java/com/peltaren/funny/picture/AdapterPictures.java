package com.peltaren.funny.picture;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltaren.funny.R;

public class AdapterPictures extends BaseQuickAdapter<Picture, BaseViewHolder> {
    PicturesFragment fragment;
    RequestOptions options;

    public AdapterPictures(PicturesFragment fragment) {
        super(R.layout.fragment_pictures_item);
        this.fragment = fragment;
        // These options are built once and shared by every item's load.
        options = new RequestOptions().centerInside();
    }

    protected void loadPicture(BaseViewHolder holder, Picture picture) {
        // Runs on every bind, recycled views included, and loads the picture's url into the item's
        // ImageView with the shared options.
        Glide.with(fragment).load(picture.getUrl()).apply(options).into((ImageView)holder.getView(R.id.pictures_item));
    }

    @Override
    protected void convert(BaseViewHolder helper, Picture item) {
        loadPicture(helper, item);
    }
}
