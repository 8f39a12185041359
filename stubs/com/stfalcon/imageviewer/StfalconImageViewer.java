// Stand-in for com.stfalcon.imageviewer.StfalconImageViewer (StfalconImageViewer, not served by the
// registry): a full-screen dialog paging through the images, each page an ImageView filled by the
// ImageLoader; it opens growing out of the transition ImageView when animated.
package com.stfalcon.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.stfalcon.imageviewer.listeners.OnDismissListener;
import com.stfalcon.imageviewer.listeners.OnImageChangeListener;
import com.stfalcon.imageviewer.loader.ImageLoader;

import java.util.List;

public class StfalconImageViewer<T> {
    private final Dialog dialog;
    private final ViewPager pager;
    private final ImageView transitionImageView;

    private StfalconImageViewer(Builder<T> builder) {
        transitionImageView = builder.transitionImageView;
        pager = new ViewPager(builder.context);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return builder.images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page here is a plain ImageView, so it cannot be pinch-zoomed or swiped away
                // to close the viewer, both of which the real viewer supports.
                ImageView imageView = new ImageView(container.getContext());
                builder.imageLoader.loadImage(imageView, builder.images.get(position));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(builder.startPosition, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (builder.imageChangeListener != null) {
                    builder.imageChangeListener.onImageChange(position);
                }
            }
        });
        dialog = new Dialog(builder.context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(pager);
        dialog.setOnDismissListener(d -> {
            if (builder.dismissListener != null) {
                builder.dismissListener.onDismiss();
            }
        });
    }

    public void show(boolean animate) {
        dialog.show();
        if (animate && transitionImageView != null) {
            int[] location = new int[2];
            transitionImageView.getLocationOnScreen(location);
            DisplayMetrics screen = pager.getResources().getDisplayMetrics();
            pager.setPivotX(0f);
            pager.setPivotY(0f);
            pager.setScaleX((float) transitionImageView.getWidth() / screen.widthPixels);
            pager.setScaleY((float) transitionImageView.getHeight() / screen.heightPixels);
            pager.setTranslationX(location[0]);
            pager.setTranslationY(location[1]);
            pager.animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f).setDuration(250L);
        }
    }

    public void dismiss() {
        // This closes the dialog at once. When the real viewer was opened with a transition image,
        // its dismiss animates the image back into that view before closing.
        dialog.dismiss();
    }

    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private final ImageLoader<T> imageLoader;
        private int startPosition;
        private ImageView transitionImageView;
        private OnImageChangeListener imageChangeListener;
        private OnDismissListener dismissListener;

        public Builder(Context context, List<T> images, ImageLoader<T> imageLoader) {
            this.context = context;
            this.images = images;
            this.imageLoader = imageLoader;
        }

        public Builder<T> withStartPosition(int position) {
            startPosition = position;
            return this;
        }

        public Builder<T> withTransitionFrom(ImageView imageView) {
            transitionImageView = imageView;
            return this;
        }

        public Builder<T> withImageChangeListener(OnImageChangeListener listener) {
            imageChangeListener = listener;
            return this;
        }

        public Builder<T> withDismissListener(OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public StfalconImageViewer<T> show() {
            return show(true);
        }

        public StfalconImageViewer<T> show(boolean animate) {
            StfalconImageViewer<T> viewer = new StfalconImageViewer<>(this);
            viewer.show(animate);
            return viewer;
        }
    }
}
