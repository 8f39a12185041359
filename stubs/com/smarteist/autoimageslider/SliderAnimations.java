// Stand-in for com.smarteist:autoimageslider 1.4 (not served by the registry): the page
// transformations the app picks; SIMPLETRANSFORMATION slides pages and fades them as they leave.
package com.smarteist.autoimageslider;

import androidx.viewpager.widget.ViewPager;

public enum SliderAnimations {
    SIMPLETRANSFORMATION((page, position) -> page.setAlpha(Math.max(0f, 1 - Math.abs(position))));

    final ViewPager.PageTransformer transformer;

    SliderAnimations(ViewPager.PageTransformer transformer) {
        this.transformer = transformer;
    }
}
