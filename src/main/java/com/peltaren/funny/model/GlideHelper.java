package com.peltaren.funny.model;

import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;

public final class GlideHelper {
    /**
     * @see Glide#with(Fragment)
     */
    public static GlideRequests with(Fragment fragment) {
        // Throws ClassCastException unless Glide.with(fragment) returns a GlideRequests.
        return (GlideRequests) Glide.with(fragment);
    }
}
