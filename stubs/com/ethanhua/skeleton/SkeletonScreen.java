// Stand-in for com.ethanhua.skeleton.SkeletonScreen (com.ethanhua:skeleton, not served by the
// registry): placeholder content shown while the real content loads.
package com.ethanhua.skeleton;

public interface SkeletonScreen {
    void show();

    void hide();
}
