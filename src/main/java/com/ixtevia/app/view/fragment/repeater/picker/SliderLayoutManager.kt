/*
 * A horizontal LinearLayoutManager that snaps the item nearest the middle into place with a
 * LinearSnapHelper. After each layout and each horizontal scroll, it shrinks children according to
 * their distance from the center. When scrolling becomes idle, it passes the layout position of
 * the child closest to the center to onItemSelectedListener. When dragging starts, it calls
 * onItemUnfocusedListener. The recyclerView field is assigned in onAttachedToWindow, so
 * scroll-state handling relies on attachment having happened first.
 */
package com.ixtevia.app.view.fragment.repeater.picker

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.sqrt

class SliderLayoutManager(context: Context) : LinearLayoutManager(context) {

    var onItemSelectedListener: OnItemSelectedListener? = null
    var onItemUnfocusedListener: OnItemUnfocusedListener? = null

    init {
        orientation = HORIZONTAL
    }

    private lateinit var recyclerView: RecyclerView

    private val snapHelper = LinearSnapHelper()

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        // Throws if the manager is attached with a null RecyclerView.
        recyclerView = view!!
        snapHelper.attachToRecyclerView(recyclerView)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        scaleDownView()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        if (orientation == HORIZONTAL) {
            val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
            scaleDownView()
            return scrolled
        }
        // No scrolling is consumed when the orientation is not horizontal.
        return 0
    }

    // Shrinks children the further they are from the horizontal center
    private fun scaleDownView() {
        // Example with width 1000: a child centered at 750 gives sqrt(250/1000) = 0.5, then 0.5 ×
        // 0.66 = 0.33, so scale 0.67. A centered child keeps scale 1.
        val mid = width / 2.0f
        for (i in 0 until childCount) {
            val child = getChildAt(i)!!
            val childMid = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2.0f
            val scale = 1.0f - sqrt(Math.abs(mid - childMid) / width) * 0.66f
            child.scaleX = scale
            child.scaleY = scale
        }
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        when (state) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                val recyclerCenterX: Int = getRecyclerViewCenterX()
                // Only children whose centers are closer than one full width can win. With no
                // children, -1 is passed to the listener.
                var minDistance: Int = recyclerView.getWidth()
                var position: Int = -1

                for (i in 0 until recyclerView.getChildCount()) {
                    val child = recyclerView.getChildAt(i)
                    // Decorated edges are relative to the RecyclerView, which matches the
                    // half-width center from getRecyclerViewCenterX.
                    val childCenterX: Int = getDecoratedLeft(child) + (getDecoratedRight(child) - getDecoratedLeft(child)) / 2
                    val newDistance = Math.abs(childCenterX - recyclerCenterX)
                    if (newDistance < minDistance) {
                        minDistance = newDistance
                        position = recyclerView.getChildLayoutPosition(child)
                    }
                }
                onItemSelectedListener?.onItemSelected(position)
            }
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                onItemUnfocusedListener?.onItemUnfocused()
            }
        }
    }

    private fun getRecyclerViewCenterX(): Int {
        return (recyclerView.getRight() - recyclerView.getLeft()) / 2
    }

    interface OnItemSelectedListener {
        fun onItemSelected(layoutPosition: Int)
    }

    interface OnItemUnfocusedListener {
        fun onItemUnfocused()
    }
}
