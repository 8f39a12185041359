/*
 * A RequestOptions subclass whose overrides cast the superclass result back to
 * GlideRequestOptions, so chained option calls keep this type. GlideRequestManager wraps other
 * option objects into this class.
 */
package app.feed.sync;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.Transformation;

public final class GlideRequestOptions extends RequestOptions {
 @Override public GlideRequestOptions placeholder(int value) { return (GlideRequestOptions) super.placeholder(value); }
 @Override public GlideRequestOptions placeholder(Drawable drawable) { return (GlideRequestOptions) super.placeholder(drawable); }
 @Override public GlideRequestOptions priority(com.bumptech.glide.Priority priority) { return (GlideRequestOptions) super.priority(priority); }
 @Override public GlideRequestOptions set(com.bumptech.glide.load.Option option, Object value) { return (GlideRequestOptions) super.set(option, value); }
 @Override public GlideRequestOptions signature(com.bumptech.glide.load.Key key) { return (GlideRequestOptions) super.signature(key); }
 @Override public GlideRequestOptions sizeMultiplier(float multiplier) { return (GlideRequestOptions) super.sizeMultiplier(multiplier); }
 @Override public GlideRequestOptions skipMemoryCache(boolean skip) { return (GlideRequestOptions) super.skipMemoryCache(skip); }
 @Override public GlideRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) { return (GlideRequestOptions) super.downsample(strategy); }
 @Override public GlideRequestOptions transform(Transformation transformation) { return (GlideRequestOptions) super.transform(transformation); }
 @Override public GlideRequestOptions useAnimationPool(boolean enabled) { return (GlideRequestOptions) super.useAnimationPool(enabled); }
 @Override public GlideRequestOptions apply(com.bumptech.glide.request.BaseRequestOptions options) { return (GlideRequestOptions) super.apply(options); }
 /**
  * After lock, changing these options throws, so derive variants from a clone instead.
  */
 @Override public GlideRequestOptions lock() { return (GlideRequestOptions) super.lock(); }
 /**
  * clone keeps the runtime class, so the cast holds, and the copy can be changed.
  */
 @Override public GlideRequestOptions clone() { return (GlideRequestOptions) super.clone(); }
 @Override public GlideRequestOptions decode(Class<?> type) { return (GlideRequestOptions) super.decode(type); }
 @Override public GlideRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) { return (GlideRequestOptions) super.diskCacheStrategy(strategy); }
 @Override public GlideRequestOptions fitCenter() { return (GlideRequestOptions) super.fitCenter(); }
 @Override public GlideRequestOptions centerCrop() { return (GlideRequestOptions) super.centerCrop(); }
 @Override public GlideRequestOptions centerInside() { return (GlideRequestOptions) super.centerInside(); }
 @Override public GlideRequestOptions circleCrop() { return (GlideRequestOptions) super.circleCrop(); }
 /**
  * Fixes the target width and height in pixels.
  */
 @Override public GlideRequestOptions override(int width, int height) { return (GlideRequestOptions) super.override(width, height); }
}
