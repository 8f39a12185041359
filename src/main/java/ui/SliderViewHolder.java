/*
 * View holder for one slider item that keeps the item view and finds its ImageView by
 * R.id.imageView once, at construction, so binding needs no lookup.
 */
package ui;

import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

import com.talterel.gazzetta.R;

import com.smarteist.autoimageslider.SliderViewAdapter;

public final class SliderViewHolder extends SliderViewAdapter.ViewHolder {
    private View itemView;
    private ImageView imageView;

    public SliderViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        this.itemView = itemView;
        View findViewById = itemView.findViewById(R.id.imageView);
        // Throws at construction if the layout lacks that id, rather than failing later during
        // bind.
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.imageView)");
        this.imageView = (ImageView) findViewById;
    }

    public final ImageView getImageView() {
        return this.imageView;
    }

    public final View getItemView() {
        return this.itemView;
    }
}
