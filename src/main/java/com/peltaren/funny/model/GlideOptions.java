package com.peltaren.funny.model;

import android.graphics.Bitmap;

import com.a.a.c.d.a.j;
import com.a.a.c.h;
import com.a.a.c.i;
import com.a.a.c.m;
import com.a.a.g.e;
import com.peltaren.funny.glide.i_2;

/**
 * Each named method calls the matching superclass method and casts the result back to
 * GlideOptions, so chained calls keep this type.
 */
public final class GlideOptions extends e implements Cloneable {
  /**
   * @see e#a()
   */
  public final GlideOptions cloneTyped() {
    // These casts hold only if the superclass methods return this instance or an object of the
    // same runtime class; otherwise they throw ClassCastException.
    return (GlideOptions) super.a();
  }

  /**
   * @see e#d
   */
  public final GlideOptions cloneCenterCrop() {
    return (GlideOptions) super.d();
  }

  /**
   * @see e#e
   */
  public final GlideOptions cloneCenterInside() {
    return (GlideOptions) super.e();
  }

  /**
   * @see e#f()
   */
  public final GlideOptions cloneFitCenter() {
    return (GlideOptions) super.f();
  }

  /**
   * @see e#g()
   */
  public final GlideOptions cloneCircleCrop() {
    return (GlideOptions) super.g();
  }

  /**
   * @see e#h
   */
  public final GlideOptions cloneNoTransform() {
    return (GlideOptions) super.h();
  }

  /**
   * @see e#i
   */
  public final GlideOptions cloneNoAnimation() {
    return (GlideOptions) super.i();
  }

  /**
   * @see e#a(float)
   */
  public final GlideOptions sizeMultiplier(float value) {
    return (GlideOptions) super.a(value);
  }

  /**
   * @see e#a(int, int)
   */
  public final GlideOptions overrideSize(int width, int height) {
    return (GlideOptions) super.a(width, height);
  }

  /**
   * @see e#a(com.a.a.c.b_2)
   */
  public final GlideOptions applyOption(com.a.a.c.b_2 signature) {
    return (GlideOptions) super.a(signature);
  }

  /**
   * @see e#a(j)
   */
  public final GlideOptions downsample(j strategy) {
    return (GlideOptions) super.a(strategy);
  }

  /**
   * @see e#a(i, Object)
   */
  public final <Y> GlideOptions set(i<Y> option, Y value) {
    return (GlideOptions) super.a(option, value);
  }

  /**
   * @see e#a(m)
   */
  public final GlideOptions transform(m<Bitmap> transformation) {
    return (GlideOptions) super.a(transformation);
  }

  /**
   * @see e#a(e)
   */
  public final GlideOptions apply(e options) {
    return (GlideOptions) super.a(options);
  }

  /**
   * @see e#a(i_2)
   */
  public final GlideOptions priority(i_2 priority) {
    return (GlideOptions) super.a(priority);
  }

  /**
   * @see e#b(com.a.a.c.b.i)
   */
  public final GlideOptions diskCacheStrategy(com.a.a.c.b.i strategy) {
    return (GlideOptions) super.b(strategy);
  }

  /**
   * @see e#b(h)
   */
  public final GlideOptions decodeFormat(h format) {
    return (GlideOptions) super.b(format);
  }

  /**
   * @see e#b(Class)
   */
  public final GlideOptions resourceClass(Class<?> resourceClass) {
    return (GlideOptions) super.b(resourceClass);
  }

  /**
   * @see e#a(boolean)
   */
  public final GlideOptions useAnimationPool(boolean flag) {
    return (GlideOptions) super.a(flag);
  }

  /**
   * @see e#b(boolean)
   */
  public final GlideOptions onlyRetrieveFromCache(boolean flag) {
    return (GlideOptions) super.b(flag);
  }

  /**
   * The overrides of e's own methods route through the typed wrappers, so calls made through an e
   * reference still go through this class.
   */
  @Override
  public e a() {
    return cloneTyped();
  }

  @Override
  public e a(float value) {
    return sizeMultiplier(value);
  }

  @Override
  public e a(int width, int height) {
    return overrideSize(width, height);
  }

  @Override
  public e a(com.a.a.c.b_2 signature) {
    return applyOption(signature);
  }

  @Override
  public e a(j strategy) {
    return downsample(strategy);
  }

  /**
   * With raw types the option and value are not checked against each other before the generic set
   * is called.
   */
  @SuppressWarnings("unchecked")
  @Override
  public e a(i option, Object value) {
    return set(option, value);
  }

  @SuppressWarnings("unchecked")
  @Override
  public e a(m transformation) {
    return transform(transformation);
  }

  /**
   * apply accepts any e, not only a GlideOptions; GlideRequests depends on this to wrap plain
   * options.
   */
  @Override
  public e a(e options) {
    return apply(options);
  }

  @Override
  public e a(i_2 priority) {
    return priority(priority);
  }

  @Override
  public e a(boolean flag) {
    return useAnimationPool(flag);
  }

  @Override
  public e b(com.a.a.c.b.i strategy) {
    return diskCacheStrategy(strategy);
  }

  @Override
  public e b(h format) {
    return decodeFormat(format);
  }

  @Override
  public e b(Class resourceClass) {
    return resourceClass(resourceClass);
  }

  @Override
  public e b(boolean flag) {
    return onlyRetrieveFromCache(flag);
  }

  /**
   * clone() returns a GlideOptions through cloneTyped, so callers that use Cloneable stay on this
   * type.
   */
  @Override
  public Object clone() {
    return cloneTyped();
  }

  @Override
  public e d() {
    return cloneCenterCrop();
  }

  @Override
  public e e() {
    return cloneCenterInside();
  }

  @Override
  public e f() {
    return cloneFitCenter();
  }

  @Override
  public e g() {
    return cloneCircleCrop();
  }

  @Override
  public e h() {
    return cloneNoTransform();
  }

  @Override
  public e i() {
    return cloneNoAnimation();
  }
}
