package com.peltaren.funny.model;

import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;

public final class GlideHelper {
    /**
     * @see e_2#a(Fragment)
     */
    public static GlideRequests with(Fragment fragment) {
        // Throws ClassCastException unless e_2.a(fragment) returns a GlideRequests.
        return (GlideRequests) Glide.with(fragment);
    }
}
