/*
 * Renders spinner rows: each SpinnerItem's text fills the spinner_item layout's text view. The
 * renderer ignores id and obj apart from exposing id to the adapter.
 */
package com.ixtevia.app.view.renderer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.ixtevia.app.R
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.core.MultiTypeAdapter.MultiTypeViewHolder

class SpinnerItemRenderer : MultiTypeAdapter.Renderer<SpinnerItemRenderer.SpinnerItem>() {
    override fun createViewHolder(parent: ViewGroup): MultiTypeViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.spinner_item, parent, false)
        return MultiTypeViewHolder(v)
    }

    override fun bindItem(viewHolder: MultiTypeViewHolder, model: SpinnerItem) {
        val text = viewHolder.itemView.findViewById<AppCompatTextView>(R.id.text)
        text.text = model.text
    }

    data class SpinnerItem(
        val text: String,
        val id: Long,
        val obj: Any?
    ) : MultiTypeAdapter.AdapterItem {
        /**
         * The adapter's item id is the caller-supplied id, so items can be told apart even when
         * they share text.
         */
        override val itemId get() = id
    }
}
