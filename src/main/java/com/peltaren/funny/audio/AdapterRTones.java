/*
 * Binds AudioItem tones into fragment_rtones_item rows. Each row gets its name, a background color
 * taken in turn from a fixed list, the duration as mm:ss, the size in kb and a play or pause icon
 * on the play button. The play button is registered as a child click, so ToneFragment's
 * child-click listener receives its taps.
 */
package com.peltaren.funny.audio;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltaren.funny.R;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class AdapterRTones extends BaseQuickAdapter  {

    SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");

    /**
     * Advances on every bind, not per position, so a row's color depends on how many rows were
     * bound before it; after the last of the 40 entries it wraps to 0.
     */
    int colorIndex = 0;
    String[] colors = {
            "#FF557262",
            "#FF985885",
            "#FF16A674",
            "#FF82B8CB",
            "#FF9E5B6F",
            "#FF552F56",
            "#FF8CCAA9",
            "#FF55420D",
            "#FFF1A092",
            "#FF385B6C",
            "#FF9D649B",
            "#FF88D6CF",
            "#FF385C6D",
            "#FFF1A193",
            "#FF9D649A",
            "#FF3B6478",
            "#FF81B7CA",
            "#FF0598D6",
            "#FF9C596D",
            "#FF52CC6C",
            "#FF385B6D",
            "#FF547162",
            "#FFCAC9C1",
            "#FFDDD78E",
            "#FF4F544C",
            "#FF89D7CF",
            "#FF552E55",
            "#FF583A67",
            "#FF9E659D",
            "#FF9B5E90",
            "#FFC06D85",
            "#FFA5A207",
            "#FF481E5A",
            "#FF667F63",
            "#FF698064",
            "#FF5026AD",
            "#FF9FCB72",
            "#FF82B8CB",
            "#FF8EC9A9",
            "#FF6E0707"
    };

    public AdapterRTones() {
        super(R.layout.fragment_rtones_item);
        // The duration is a length of time, not a time of day: formatted in UTC, not the local zone.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    protected void bindItem(BaseViewHolder helper, AudioItem item) {

        if (colorIndex >= colors.length){colorIndex = 0;}

        helper.setText(R.id.rtones_item_name, item.getName())
                .setBackgroundColor(R.id.rtones_item_rl,Color.parseColor(colors[colorIndex++]))
                .setText(R.id.rtones_item_duration, timeFormat.format(item.getDuration()))
                .setText(R.id.rtones_item_size, item.getSize()/1024 + " kb")
                .addOnClickListener(R.id.rtones_item_play);

        // The icon follows the item's playing flag, so notifyItemChanged on a row is enough to
        // redraw its state.
        if (item.playing){
            helper.setBackgroundRes(R.id.rtones_item_play, R.drawable.ic_pause);
        }else{
            helper.setBackgroundRes(R.id.rtones_item_play, R.drawable.ic_paly);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        AudioItem tone = (AudioItem) item;
        bindItem(helper, tone);
    }

}
