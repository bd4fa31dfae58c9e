/*
 * Renders ComplexFilterTitleAdapterItem rows for MultiTypeAdapter: createViewHolder inflates
 * complex_filter_title without attaching it to the parent, and bindItem writes the item's title
 * into tv_name, looking the view up again on every bind.
 */
package com.ixtevia.app.view.renderer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.ixtevia.app.R
import com.ixtevia.app.core.MultiTypeAdapter

/**
 * A group title of the filter list.
 */
class ComplexFilterTitleRenderer : MultiTypeAdapter.Renderer<ComplexFilterTitleAdapterItem>() {

    override fun createViewHolder(parent: ViewGroup) = MultiTypeAdapter.MultiTypeViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.complex_filter_title, parent, false)
    )

    override fun bindItem(viewHolder: MultiTypeAdapter.MultiTypeViewHolder, model: ComplexFilterTitleAdapterItem) {
        viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_name).text = model.title
    }
}
