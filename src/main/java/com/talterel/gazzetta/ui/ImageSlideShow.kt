/*
 * Wraps an image slider over a list of image strings and gives its pager adapter
 * showFullScreenImage, which opens a full-screen viewer on the same list at a chosen position.
 * setImages stores the list, builds that adapter and optionally turns on auto-cycling. The viewer
 * loads each entry with loadImage and reports page changes back to the slider so both stay on the
 * same image.
 */
package com.talterel.gazzetta.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.ext.loadImage
import app.navigation.ViewIds
import com.talterel.gazzetta.R
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType
import com.smarteist.autoimageslider.SliderAnimations
import com.smarteist.autoimageslider.SliderView
import com.stfalcon.imageviewer.StfalconImageViewer
import ui.ImagePagerAdapter

class ImageSlideShow : FrameLayout {
    /**
     * Only setImages assigns this, and showFullScreenImage reads it, so the viewer must not be
     * opened before setImages has run.
     */
    private lateinit var images: List<String>
    private lateinit var sliderAdapter: ImagePagerAdapter

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.image_slideshow_view, this)
        findViewById<SliderView>(ViewIds.imageSlider).also {
            // Auto-cycling starts off, and only setImages with a positive scroll time turns it on.
            it.setAutoCycle(false)
            it.setIndicatorAnimation(IndicatorAnimationType.SCALE)
            it.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
        }

    }

    private fun showFullScreenImage(startPos: Int) {
        StfalconImageViewer.Builder(context, images) { imageView: ImageView, image: String ->
            imageView.loadImage(image)
        }
            .withStartPosition(startPos)
            .withTransitionFrom(findViewById<ImageView>(ViewIds.slideshowImageView))
            .withImageChangeListener { i -> findViewById<SliderView>(ViewIds.imageSlider)!!.currentPagePosition = i }
            .show()
    }

    fun setImages(context: Context, images: List<String>, scrollTime: Int) {
        this.images = images
        // Passing showFullScreenImage as a function reference gives the adapter a way to open the
        // viewer at a given position.
        this.sliderAdapter = ImagePagerAdapter(context, images, ::showFullScreenImage)
        findViewById<SliderView>(ViewIds.imageSlider).setSliderAdapter(sliderAdapter)
        // With a scrollTime of 0 or below the slider stays manual; a value of 5 sets a five-second
        // interval.
        if (scrollTime > 0) {
            findViewById<SliderView>(ViewIds.imageSlider).also {
                it.setAutoCycle(true)
                it.scrollTimeInSec = scrollTime
            }
        }
    }
}
