/*
 * Makes each option call on Glide's RequestOptions return a GlideOptions, so a chain of option
 * calls keeps this type. Each typed method calls the RequestOptions method it wraps through super
 * and casts the result. The override methods at the end forward to those typed methods. Each cast
 * holds only when the superclass call returns a GlideOptions; otherwise it throws
 * ClassCastException.
 */
package com.peltaren.funny.model;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Priority;

public final class GlideOptions extends RequestOptions implements Cloneable {
  /**
   * @see e#a()
   */
  public final GlideOptions cloneTyped() {
    // Calls super.clone() and not clone(), because clone() below forwards here and would recurse
    // until the stack overflows.
    return (GlideOptions) super.clone();
  }

  /**
   * @see e#d
   */
  public final GlideOptions cloneCenterCrop() {
    // Same rule as cloneTyped: centerCrop() below forwards to this method, so only the super call
    // stops the loop. The other clone-named wrappers follow the same rule for their own overridden
    // methods.
    return (GlideOptions) super.centerCrop();
  }

  /**
   * @see e#e
   */
  public final GlideOptions cloneCenterInside() {
    return (GlideOptions) super.centerInside();
  }

  /**
   * @see e#f()
   */
  public final GlideOptions cloneFitCenter() {
    return (GlideOptions) super.fitCenter();
  }

  /**
   * @see e#g()
   */
  public final GlideOptions cloneCircleCrop() {
    return (GlideOptions) super.circleCrop();
  }

  /**
   * @see e#h
   */
  public final GlideOptions cloneNoTransform() {
    return (GlideOptions) super.dontTransform();
  }

  /**
   * @see e#i
   */
  public final GlideOptions cloneNoAnimation() {
    return (GlideOptions) super.dontAnimate();
  }

  /**
   * @see e#a(float)
   */
  public final GlideOptions sizeMultiplier(float value) {
    return (GlideOptions) super.sizeMultiplier(value);
  }

  /**
   * @see e#a(int, int)
   */
  public final GlideOptions overrideSize(int width, int height) {
    // The sizes get no check here. Whatever width and height arrive, for example 100 and 200, go
    // unchanged to RequestOptions.override.
    return (GlideOptions) super.override(width, height);
  }

  /**
   * @see e#a(com.a.a.c.b_2)
   */
  public final GlideOptions applyOption(com.bumptech.glide.load.Key signature) {
    // The name aside, this sets the request signature key, and signature() below forwards here.
    return (GlideOptions) super.signature(signature);
  }

  /**
   * @see e#a(j)
   */
  public final GlideOptions downsample(DownsampleStrategy strategy) {
    return (GlideOptions) super.downsample(strategy);
  }

  /**
   * @see e#a(i, Object)
   */
  public final <Y> GlideOptions set(Option<Y> option, Y value) {
    return (GlideOptions) super.set(option, value);
  }

  /**
   * @see e#a(m)
   */
  public final GlideOptions transform(Transformation<Bitmap> transformation) {
    return (GlideOptions) super.transform(transformation);
  }

  /**
   * @see e#a(e)
   */
  public final GlideOptions apply(RequestOptions options) {
    return (GlideOptions) super.apply(options);
  }

  /**
   * @see e#a(i_2)
   */
  public final GlideOptions priority(Priority priority) {
    return (GlideOptions) super.priority(priority);
  }

  /**
   * @see e#b(com.a.a.c.b.i)
   */
  public final GlideOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
    return (GlideOptions) super.diskCacheStrategy(strategy);
  }

  /**
   * @see e#b(h)
   */
  public final GlideOptions decodeFormat(DecodeFormat format) {
    // Named decodeFormat but calls RequestOptions.format; the format() override below forwards
    // here.
    return (GlideOptions) super.format(format);
  }

  /**
   * @see e#b(Class)
   */
  public final GlideOptions resourceClass(Class<?> resourceClass) {
    return (GlideOptions) super.decode(resourceClass);
  }

  /**
   * @see e#a(boolean)
   */
  public final GlideOptions useAnimationPool(boolean flag) {
    return (GlideOptions) super.useAnimationPool(flag);
  }

  /**
   * @see e#b(boolean)
   */
  public final GlideOptions onlyRetrieveFromCache(boolean flag) {
    return (GlideOptions) super.onlyRetrieveFromCache(flag);
  }

  /**
   * The overrides of RequestOptions' own methods route through the typed wrappers, so calls made
   * through a RequestOptions reference still go through this class.
   */


  @Override
  public RequestOptions override(int width, int height) {
    // A call such as override(100, 200) through a RequestOptions reference goes to
    // overrideSize(100, 200), then to RequestOptions.override(100, 200). It comes back as the cast
    // GlideOptions under the wider return type.
    return overrideSize(width, height);
  }

  @Override
  public RequestOptions signature(com.bumptech.glide.load.Key signature) {
    return applyOption(signature);
  }




  /**
   * apply takes any RequestOptions, not only GlideOptions; GlideRequests needs this to wrap plain
   * options.
   */




  @Override
  public RequestOptions format(DecodeFormat format) {
    // decodeFormat calls super.format, so this does not loop back into itself.
    return decodeFormat(format);
  }

  @Override
  public RequestOptions decode(Class resourceClass) {
    // The raw Class parameter is passed unchanged to resourceClass(Class<?>).
    return resourceClass(resourceClass);
  }


  @Override
  public GlideOptions clone() {
    // Narrows the return type to GlideOptions, so callers of clone() need no cast.
    return cloneTyped();
  }

  @Override
  public RequestOptions centerCrop() {
    return cloneCenterCrop();
  }

  @Override
  public RequestOptions centerInside() {
    return cloneCenterInside();
  }

  @Override
  public RequestOptions fitCenter() {
    return cloneFitCenter();
  }

  @Override
  public RequestOptions circleCrop() {
    return cloneCircleCrop();
  }

  @Override
  public RequestOptions dontTransform() {
    return cloneNoTransform();
  }

  @Override
  public RequestOptions dontAnimate() {
    return cloneNoAnimation();
  }
}
