// Stand-in for com.smarteist:autoimageslider 1.4 (not served by the registry): a ViewPager of the
// adapter's pages with a dot indicator at the bottom (drawn by the app's drawing.CanvasView, the
// indicator's draw manager), optional auto-cycling every scrollTimeInSec seconds.
package com.smarteist.autoimageslider;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.smarteist.autoimageslider.IndicatorView.animation.data.type.ScaleAnimationValue;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import rendering.Renderer;

import drawing.CanvasView;
import ui.widget.ViewSettings;

public class SliderView extends FrameLayout {
    private final ViewPager pager;
    private final Indicator indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            if (count > 0) pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };
    private int scrollTimeInSec = 2;

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new Indicator(context, attrs);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.select(position);
            }
        });
    }

    public void setSliderAdapter(SliderViewAdapter adapter) {
        pager.setAdapter(adapter);
        indicator.drawer.getModel().setCount(adapter.getCount());
        indicator.select(pager.getCurrentItem());
        indicator.requestLayout();
    }

    public void setIndicatorAnimation(IndicatorAnimationType type) {
        indicator.drawer.getModel().setType(type);
        indicator.invalidate();
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
        pager.setPageTransformer(false, animation.transformer);
    }

    public void setAutoCycle(boolean autoCycle) {
        handler.removeCallbacks(cycle);
        if (autoCycle) handler.postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    public int getScrollTimeInSec() {
        return scrollTimeInSec;
    }

    public void setScrollTimeInSec(int scrollTimeInSec) {
        this.scrollTimeInSec = scrollTimeInSec;
    }

    public int getCurrentPagePosition() {
        return pager.getCurrentItem();
    }

    public void setCurrentPagePosition(int position) {
        pager.setCurrentItem(position);
    }

    private class Indicator extends View {
        final CanvasView drawer = new CanvasView();

        Indicator(Context context, AttributeSet attrs) {
            super(context);
            drawer.init(context, attrs);
            drawer.setListener(pager::setCurrentItem);
        }

        void select(int position) {
            ViewSettings model = drawer.getModel();
            model.setSelection(position);
            if (model.getType() == IndicatorAnimationType.SCALE) {
                // Only the newly selected dot's radius is animated here, from the radius times
                // SCALE_FACTOR up to the full radius. The real indicator's scale animation also
                // animates the previously selected dot back and blends the selected and unselected
                // colours.
                ValueAnimator animator = ValueAnimator.ofInt((int) (model.getRadius() * Renderer.SCALE_FACTOR), model.getRadius());
                animator.addUpdateListener(a -> {
                    drawer.setData(new ScaleAnimationValue((Integer) a.getAnimatedValue()));
                    invalidate();
                });
                animator.start();
            }
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            Pair<Integer, Integer> size = drawer.measure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(size.first, size.second);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            drawer.draw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            drawer.onTouch(event);
            return true;
        }
    }
}
