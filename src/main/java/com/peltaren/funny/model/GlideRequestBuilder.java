package com.peltaren.funny.model;

import android.content.Context;

import com.peltaren.funny.glide.e_2;
import com.a.a.g.e;
import com.peltaren.funny.glide.k;
import com.peltaren.funny.glide.l;

/**
 * The overrides below send k's methods to wrappers that cast the result back to
 * GlideRequestBuilder, so TranscodeType survives chained calls.
 */
public class GlideRequestBuilder<TranscodeType> extends k<TranscodeType> implements Cloneable {
    /**
     * This constructor is package-private; GlideRequests.as builds instances through it.
     */
    GlideRequestBuilder(e_2 glide, l requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public k a(e options) {
        return apply(options);
    }

    @Override
    public k a(Object model) {
        return load(model);
    }

    @Override
    public k a(String string) {
        return load(string);
    }

    @Override
    public k b() {
        return cloneTyped();
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> apply(e options) {
        return (GlideRequestBuilder<TranscodeType>) super.a(options);
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.a(model);
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> load(String string) {
        return (GlideRequestBuilder<TranscodeType>) super.a(string);
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> cloneTyped() {
        return (GlideRequestBuilder<TranscodeType>) super.b();
    }

    /**
     * clone() returns the typed copy from cloneTyped.
     */
    @Override
    public Object clone() {
        return cloneTyped();
    }
}
