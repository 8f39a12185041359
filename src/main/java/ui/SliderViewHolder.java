package ui;

import android.view.View;
import android.widget.ImageView;

import bj.m_2;

import com.talterel.gazzetta.R;

import slider.SliderAdapter;

public final class SliderViewHolder extends SliderAdapter.ViewHolder {
    private View itemView;
    private ImageView imageView;

    public SliderViewHolder(View itemView) {
        super(itemView);
        m_2.g(itemView, "itemView");
        this.itemView = itemView;
        // Looked up once here so binding does not search the view tree each time. The item layout
        // must contain an ImageView with id imageView.
        View findViewById = itemView.findViewById(R.id.imageView);
        m_2.f(findViewById, "itemView.findViewById(R.id.imageView)");
        this.imageView = (ImageView) findViewById;
    }

    public final ImageView getImageView() {
        return this.imageView;
    }

    public final View getItemView() {
        return this.itemView;
    }
}
