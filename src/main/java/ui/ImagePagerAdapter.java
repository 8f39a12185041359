/*
 * Supplies a list of image URLs to an auto image slider, one page per URL. The slider gets holders
 * from onCreateViewHolder, which inflates one item layout, and binds them through
 * onBindViewHolder, which hands off to bindImage. bindImage loads the URL at that position with
 * Glide, showing a half-size thumbnail first, and sets a click listener that sends the position to
 * the imageTapped callback.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.Glide;
import com.talterel.gazzetta.R;

import java.util.List;

import kotlin.jvm.functions.Function1;

import com.smarteist.autoimageslider.SliderViewAdapter;

public final class ImagePagerAdapter extends SliderViewAdapter {
    private final Context context;
    private final Function1 imageTapped;
    private final List photoUrls;

    public ImagePagerAdapter(Context context, List photoUrls, Function1 imageTapped) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(photoUrls, "photoUrls");
        Intrinsics.checkNotNullParameter(imageTapped, "imageTapped");
        this.context = context;
        this.photoUrls = photoUrls;
        this.imageTapped = imageTapped;
    }

    private static final void onImageTapped(ImagePagerAdapter imagePagerAdapter, int position, View view) {
        Intrinsics.checkNotNullParameter(imagePagerAdapter, "this$0");
        // Only the position reaches the callback, boxed as an Integer; the clicked view is not
        // passed on.
        imagePagerAdapter.imageTapped.invoke(Integer.valueOf(position));
    }

    public void bindImage(SliderViewHolder sliderViewHolder, int position) {
        Intrinsics.checkNotNullParameter(sliderViewHolder, "viewHolder");
        Glide.with(sliderViewHolder.getItemView()).load((String) this.photoUrls.get(position)).thumbnail(0.5f).into(sliderViewHolder.getImageView());
        // Each bind installs a new listener, so a reused item view reports the position it was
        // last bound to.
        sliderViewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ImagePagerAdapter.onImageTapped(ImagePagerAdapter.this, position, view);
            }
        });
    }

    @Override // SliderViewAdapter
    public SliderViewHolder onCreateViewHolder(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflated with no parent, so the view is not attached here.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, (ViewGroup) null);
        Intrinsics.checkNotNullExpressionValue(itemView, "inflate");
        return new SliderViewHolder(itemView);
    }

    @Override // SliderViewAdapter
    public int getCount() {
        return this.photoUrls.size();
    }

    @Override // SliderViewAdapter
    public void onBindViewHolder(SliderViewAdapter.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates SliderViewHolder.
        bindImage((SliderViewHolder) viewHolder, position);
    }
}
