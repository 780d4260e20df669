/*
 * Binds each AdmItem into one fragment_adm_item row of a RecyclerView: convert casts the raw list
 * element, and bindItem sets the name text and loads the icon URL into the image view.
 */
package com.peltaren.funny.adm;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltaren.funny.R;

public class AdapterAdm extends BaseQuickAdapter {

    AdmFragment fragment;

    public AdapterAdm(AdmFragment fragment) {
        super(R.layout.fragment_adm_item);
        this.fragment = fragment;
    }

    protected void bindItem(BaseViewHolder helper, AdmItem item) {

        helper.setText(R.id.adm_item_name, item.getName());
        // Glide is given the fragment, so the icon request follows that fragment's lifecycle.
        Glide.with(fragment).load(item.getIconUrl()).into((ImageView) helper.getView(R.id.adm_item_icon));
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        AdmItem admItem = (AdmItem) item;
        bindItem(helper, admItem);
    }
}
