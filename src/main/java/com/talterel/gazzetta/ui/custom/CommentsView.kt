/*
 * Compound view that inflates comment_layout into itself and exposes the count text and icon
 * through two setters, with setColor tinting both with the same color value. The two views are
 * bound in the constructor, so the setters can be used as soon as the view exists.
 */
package com.talterel.gazzetta.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talterel.gazzetta.R

class CommentsView : LinearLayout {

    private lateinit var commentCount: TextView
    private lateinit var commentImage: ImageView

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        initViews(attrs)
    }

    private fun initViews(attrs: AttributeSet?) {
        inflate(context, R.layout.comment_layout, this)

        commentCount = findViewById<TextView>(R.id.commentsIconTV)!!
        commentImage = findViewById<ImageView>(R.id.comment_image)!!
    }

    fun setColor(color: Int) {
        commentCount.setTextColor(color)

        commentImage.setColorFilter(color)
    }

    fun setCommentsCount(count: String) {
        commentCount.text = count
    }
}
