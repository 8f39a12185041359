// Stand-in for com.stfalcon.imageviewer.loader.ImageLoader (StfalconImageViewer, not served by the
// registry): fills a page's ImageView with one image of the list.
package com.stfalcon.imageviewer.loader;

import android.widget.ImageView;

public interface ImageLoader<T> {
    void loadImage(ImageView imageView, T image);
}
