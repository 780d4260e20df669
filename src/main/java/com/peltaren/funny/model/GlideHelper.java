package com.peltaren.funny.model;

import android.support.v4.app.Fragment;

import com.peltaren.funny.glide.e_2;

public final class GlideHelper {
    /**
     * @see e_2#a(Fragment)
     */
    public static GlideRequests with(Fragment fragment) {
        // Throws ClassCastException unless e_2.a(fragment) returns a GlideRequests.
        return (GlideRequests) e_2.a(fragment);
    }
}
