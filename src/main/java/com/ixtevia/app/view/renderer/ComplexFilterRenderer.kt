/*
 * Binds a ComplexFilterAdapterItem to a complex_filter_item row that shows its title and a checked
 * or unchecked checkbox image. The renderer never flips checked itself: a click hands the bound
 * model to clickListener, and the image changes only when a new model is bound.
 */
package com.ixtevia.app.view.renderer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.ixtevia.app.R
import com.ixtevia.app.core.MultiTypeAdapter

class ComplexFilterRenderer : MultiTypeAdapter.Renderer<ComplexFilterAdapterItem>() {

    var clickListener: ((model: ComplexFilterAdapterItem) -> Unit)? = null

    override fun createViewHolder(parent: ViewGroup): MultiTypeAdapter.MultiTypeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.complex_filter_item, parent, false)
        return MultiTypeAdapter.MultiTypeViewHolder(view)
    }

    override fun bindItem(viewHolder: MultiTypeAdapter.MultiTypeViewHolder, model: ComplexFilterAdapterItem) {
        val itemView = viewHolder.itemView
        val title = itemView.findViewById<AppCompatTextView>(R.id.tv_filterValue)
        val checkbox = itemView.findViewById<AppCompatImageView>(R.id.chb_filter)
        // The lambda captures this bind's model, so a reused holder reports the item it was most
        // recently bound to.
        itemView.setOnClickListener { clickListener?.invoke(model) }
        title.text = model.title
        if (model.checked) {
            checkbox.setImageResource(R.drawable.ic_checkbox_t)
        } else {
            checkbox.setImageResource(R.drawable.ic_checkbox_f)
        }
    }
}
