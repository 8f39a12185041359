package app.feed.sync;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.j_2;

import w3.k_2;

public class GlideRequestBuilder extends com.bumptech.glide.i_2 {
 GlideRequestBuilder(com.bumptech.glide.c_2 glide, j_2 requestManager, Class transcodeClass, Context context) { super(glide, requestManager, transcodeClass, context); }
 @Override public GlideRequestBuilder l0(o4.e_2 listener) { return (GlideRequestBuilder) super.l0(listener); }
 @Override public GlideRequestBuilder a(o4.a_2 options) { return (GlideRequestBuilder) super.a(options); }
 @Override public GlideRequestBuilder clone() { return (GlideRequestBuilder) super.clone(); }
 @Override public GlideRequestBuilder d(Class<?> type) { return (GlideRequestBuilder) super.d(type); }
 @Override public GlideRequestBuilder e(z3.a_2 strategy) { return (GlideRequestBuilder) super.e(strategy); }
 @Override public GlideRequestBuilder h(com.bumptech.glide.load.resource.bitmap.m_2 strategy) { return (GlideRequestBuilder) super.h(strategy); }
 @Override public GlideRequestBuilder y0(Object model) { return (GlideRequestBuilder) super.y0(model); }
 @Override public GlideRequestBuilder z0(String string) { return (GlideRequestBuilder) super.z0(string); }
 @Override public GlideRequestBuilder Q() { return (GlideRequestBuilder) super.Q(); }
 @Override public GlideRequestBuilder R() { return (GlideRequestBuilder) super.R(); }
 @Override public GlideRequestBuilder S() { return (GlideRequestBuilder) super.S(); }
 @Override public GlideRequestBuilder V(int width, int height) { return (GlideRequestBuilder) super.V(width, height); }
 @Override public GlideRequestBuilder W(int value) { return (GlideRequestBuilder) super.W(value); }
 @Override public GlideRequestBuilder X(Drawable drawable) { return (GlideRequestBuilder) super.X(drawable); }
 @Override public GlideRequestBuilder Y(com.bumptech.glide.g_2 priority) { return (GlideRequestBuilder) super.Y(priority); }
 @Override public GlideRequestBuilder c0(w3.f_2 option, Object value) { return (GlideRequestBuilder) super.c0(option, value); }
 @Override public GlideRequestBuilder d0(w3.e_2 key) { return (GlideRequestBuilder) super.d0(key); }
 @Override public GlideRequestBuilder e0(float multiplier) { return (GlideRequestBuilder) super.e0(multiplier); }
 @Override public GlideRequestBuilder f0(boolean skip) { return (GlideRequestBuilder) super.f0(skip); }
 @Override public GlideRequestBuilder C0(float multiplier) { return (GlideRequestBuilder) super.C0(multiplier); }
 @Override public GlideRequestBuilder D0(com.bumptech.glide.i_2 thumbnail) { return (GlideRequestBuilder) super.D0(thumbnail); }
 @Override public GlideRequestBuilder i0(k_2 transformation) { return (GlideRequestBuilder) super.i0(transformation); }
 @Override public GlideRequestBuilder k0(boolean enabled) { return (GlideRequestBuilder) super.k0(enabled); }
}
