// Stand-in for smartdevelop.ir.eram.showcaseviewlib.GuideView (showcaseview 1.4.1, not served by the
// registry): a dimmed overlay on the activity's decor view with the title and text in a box under the
// target view; with DismissType.anywhere a tap on it removes it.
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;

/**
 * Dims the whole screen in one flat colour and places the message box under the target view, with
 * no cut-out or highlight around the target, unlike the showcaseview library, whose guide leaves
 * the target visible through the dimmed overlay.
 */
public class GuideView extends FrameLayout {
    private final View targetView;
    private final LinearLayout messageView;

    private GuideView(Context context, String title, String contentText, View targetView, DismissType dismissType) {
        super(context);
        this.targetView = targetView;
        setBackgroundColor(0xb3000000);
        messageView = new LinearLayout(context);
        messageView.setOrientation(LinearLayout.VERTICAL);
        messageView.setBackgroundColor(Color.WHITE);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        messageView.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        TextView contentView = new TextView(context);
        contentView.setText(contentText);
        messageView.addView(titleView);
        messageView.addView(contentView);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        if (dismissType == DismissType.anywhere) {
            setOnClickListener(v -> ((ViewGroup) getParent()).removeView(this));
        }
    }

    public void show() {
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        ((LayoutParams) messageView.getLayoutParams()).topMargin = location[1] + targetView.getHeight();
        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView())
                .addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String contentText;
        private View targetView;
        private DismissType dismissType;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setTargetView(View targetView) {
            this.targetView = targetView;
            return this;
        }

        public Builder setDismissType(DismissType dismissType) {
            this.dismissType = dismissType;
            return this;
        }

        public GuideView build() {
            return new GuideView(context, title, contentText, targetView, dismissType);
        }
    }
}
