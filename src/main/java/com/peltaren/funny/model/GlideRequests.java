package com.peltaren.funny.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.a.a.d.h;
import com.a.a.d.m;
import com.peltaren.funny.glide.e_2;
import com.a.a.g.e;
import com.peltaren.funny.glide.k;
import com.peltaren.funny.glide.l;

/**
 * Hands out GlideRequestBuilder instead of a plain k, so load chains stay typed.
 */
public class GlideRequests extends l {
    public GlideRequests(e_2 glide, h requestTracker, m targetTracker, Context context) {
        super(glide, requestTracker, targetTracker, context);
    }

    @SuppressWarnings("unchecked")
    @Override
    public k a(Class resourceClass) {
        return as(resourceClass);
    }

    @Override
    public k a(String string) {
        return loadString(string);
    }

    @Override
    protected void a(e options) {
        // Plain options are wrapped so the request always holds GlideOptions
        if (options instanceof GlideOptions) {
            super.a(options);
        } else {
            super.a(new GlideOptions().apply(options));
        }
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<Drawable> loadString(String string) {
        return (GlideRequestBuilder<Drawable>) super.a(string);
    }

    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // The inherited fields a and b go into the glide and context slots, and this manager
        // becomes the builder's request manager.
        return new GlideRequestBuilder<>(a, this, resourceClass, b);
    }

    /**
     * f() and g() go through asBitmap and asDrawable, so callers holding an l still get a
     * GlideRequestBuilder.
     */
    @Override
    public k f() {
        return asBitmap();
    }

    @Override
    public k g() {
        return asDrawable();
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.f();
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.g();
    }
}
