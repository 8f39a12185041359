package app.feed.sync;

import android.graphics.drawable.Drawable;

import o4.f_2;
import w3.k_2;

public final class GlideRequestOptions extends f_2 {
 @Override public GlideRequestOptions W(int value) { return (GlideRequestOptions) super.W(value); }
 @Override public GlideRequestOptions X(Drawable drawable) { return (GlideRequestOptions) super.X(drawable); }
 @Override public GlideRequestOptions Y(com.bumptech.glide.g_2 priority) { return (GlideRequestOptions) super.Y(priority); }
 @Override public GlideRequestOptions c0(w3.f_2 option, Object value) { return (GlideRequestOptions) super.c0(option, value); }
 @Override public GlideRequestOptions d0(w3.e_2 key) { return (GlideRequestOptions) super.d0(key); }
 @Override public GlideRequestOptions e0(float multiplier) { return (GlideRequestOptions) super.e0(multiplier); }
 @Override public GlideRequestOptions f0(boolean skip) { return (GlideRequestOptions) super.f0(skip); }
 @Override public GlideRequestOptions h(com.bumptech.glide.load.resource.bitmap.m_2 strategy) { return (GlideRequestOptions) super.h(strategy); }
 @Override public GlideRequestOptions i0(k_2 transformation) { return (GlideRequestOptions) super.i0(transformation); }
 @Override public GlideRequestOptions k0(boolean enabled) { return (GlideRequestOptions) super.k0(enabled); }
 @Override public GlideRequestOptions a(o4.a_2 options) { return (GlideRequestOptions) super.a(options); }
 @Override public GlideRequestOptions b() { return (GlideRequestOptions) super.b(); }
 @Override public GlideRequestOptions clone() { return (GlideRequestOptions) super.clone(); }
 @Override public GlideRequestOptions d(Class<?> type) { return (GlideRequestOptions) super.d(type); }
 @Override public GlideRequestOptions e(z3.a_2 strategy) { return (GlideRequestOptions) super.e(strategy); }
 @Override public GlideRequestOptions P() { return (GlideRequestOptions) super.P(); }
 @Override public GlideRequestOptions Q() { return (GlideRequestOptions) super.Q(); }
 @Override public GlideRequestOptions R() { return (GlideRequestOptions) super.R(); }
 @Override public GlideRequestOptions S() { return (GlideRequestOptions) super.S(); }
 @Override public GlideRequestOptions V(int width, int height) { return (GlideRequestOptions) super.V(width, height); }
}
