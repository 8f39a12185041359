/*
 * BottomSheetBehavior whose touch and nested-scroll hooks are all overridden to return false or do
 * nothing, so dragging cannot move the sheet. State changes set from code still go through the
 * inherited logic.
 */
package com.talterel.gazzetta.utilities

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

// Ignores touch and nested scroll events so the user cannot drag the sheet
@Suppress("UNUSED_PARAMETER")
class UserLockBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    constructor() : super()
    /**
     * CoordinatorLayout uses the (Context, AttributeSet) constructor when the behavior is named in
     * a layout attribute.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Returning false keeps CoordinatorLayout from handing the gesture to this behavior, so the
     * sheet's children still receive their touches.
     */
    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        return false
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        return false
    }

    override fun onNestedPreFling(coordinatorLayout: CoordinatorLayout, child: V, target: View, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    /**
     * Declining the nested scroll here means the other nested callbacks are not sent for that
     * scroll, and the empty overrides below also keep the superclass from reacting.
     */
    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        return false
    }

    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray) {
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, type: Int) {
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
    }

    override fun onNestedFling(coordinatorLayout: CoordinatorLayout, child: V, target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return false
    }
}
