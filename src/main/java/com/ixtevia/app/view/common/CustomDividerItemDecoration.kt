/*
 * Reserves a thin gap after every item except the last in getItemOffsets, then paints that gap in
 * onDraw, beneath the item views; both steps use isLast and the same size, so the painted line
 * sits in the reserved space.
 */
package com.ixtevia.app.view.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixtevia.app.R

/**
 * A 1 dp grey line between the items of a list, in the given LinearLayoutManager orientation;
 * unlike DividerItemDecoration none is drawn after the last item.
 */
class CustomDividerItemDecoration(context: Context, private val orientation: Int) : RecyclerView.ItemDecoration() {

    /**
     * One dp in pixels, never under 1 px: density 3.0 gives 3, and a density below 1 is raised to
     * 1.
     */
    private val size = context.resources.displayMetrics.density.coerceAtLeast(1f)
    private val paint = Paint().apply { color = ContextCompat.getColor(context, R.color.gray) }

    /**
     * A child with no adapter position, such as one being removed, also counts as last and gets no
     * divider.
     */
    private fun isLast(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        return position == RecyclerView.NO_POSITION || position == (parent.adapter?.itemCount ?: 0) - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // setEmpty returns Unit, so the early return leaves the last item with no offset at all.
        if (isLast(view, parent)) return outRect.setEmpty()
        // Vertical lists reserve the space below each item, horizontal ones to its right; the size
        // is cut to whole pixels here.
        if (orientation == LinearLayoutManager.VERTICAL) outRect.set(0, 0, 0, size.toInt())
        else outRect.set(0, 0, size.toInt(), 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(child, parent)) continue
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The line starts at the child's bottom edge, inside the reserved gap, and spans
                // the list's width between its paddings.
                val top = child.bottom.toFloat()
                c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + size, paint)
            } else {
                val left = child.right.toFloat()
                c.drawRect(left, parent.paddingTop.toFloat(), left + size, (parent.height - parent.paddingBottom).toFloat(), paint)
            }
        }
    }
}
