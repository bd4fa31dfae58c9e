/*
 * Renders one item of each of four kinds through a MultiTypeAdapter in a RecyclerView under
 * Robolectric. The renderers are registered, the list is attached to the activity, and the data is
 * set. An explicit measure and layout then makes the RecyclerView create and bind one holder per
 * row. The checks read view types, bound texts, and whether a click on the filter row reaches the
 * renderer's listener.
 */
package com.ixtevia.app.view.renderer

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixtevia.app.R
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.states.models.ProSimBottomEntity
import com.ixtevia.app.states.models.ProSimTopEntity
import com.ixtevia.app.view.ThemedActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MultiTypeAdapterTest {

    @Test
    fun rendersAMixedListThroughItsRenderers() {
        val activity = ThemedActivity.start()
        var clicked: ComplexFilterAdapterItem? = null
        val adapter = MultiTypeAdapter().registerRenderer(
            ProSimTopRenderer(), ProSimBottomRenderer(), ComplexFilterTitleRenderer(),
            ComplexFilterRenderer().apply { clickListener = { clicked = it } }
        )
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        list.adapter = adapter
        val filter = ComplexFilterAdapterItem("mts", "МТС", ComplexFilterAdapterItem.Type.OPERATOR, checked = true)
        adapter.setData(listOf(
            ProSimTopEntity(0, "МТС", true, "Готова", true, "", "", "LTE"),
            ProSimBottomEntity(0),
            ComplexFilterTitleAdapterItem("Оператор"),
            filter
        ))
        // Without this measure and layout no holders exist, findViewHolderForAdapterPosition
        // returns null, and the !! in item() would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)

        // Item i is expected to have view type i, the index of its renderer in the
        // registerRenderer call, since the data lists one item per renderer in the same order.
        assertEquals(listOf(0, 1, 2, 3), (0 until 4).map { adapter.getItemViewType(it) })
        fun item(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
        fun text(i: Int, id: Int) = item(i).findViewById<TextView>(id).text.toString()
        assertEquals("СИМ 1", text(0, R.id.tv_simNumber))
        assertEquals("LTE", item(0).findViewById<View>(R.id.l_val_preferred).findViewById<TextView>(R.id.tv_data).text)
        assertEquals("Оператор", text(2, R.id.tv_name))
        assertEquals("МТС", text(3, R.id.tv_filterValue))
        item(3).performClick()
        assertEquals(filter, clicked)
    }
}
