/*
 * Binds a HistoryStatus to the checkbox in a history_header layout, showing isChecked and
 * reporting the box's state through clickListener on each click. The public overload takes a bare
 * View, so a caller can bind a view directly and get it back.
 */
package com.ixtevia.app.view.renderer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.ixtevia.app.R
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.states.models.HistoryStatus

class HistoryHeaderRenderer : MultiTypeAdapter.Renderer<HistoryStatus>() {

    var clickListener: ((checked: Boolean) -> Unit)? = null

    override fun createViewHolder(parent: ViewGroup): MultiTypeAdapter.MultiTypeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.history_header, parent, false)
        return MultiTypeAdapter.MultiTypeViewHolder(view)
    }

    override fun bindItem(viewHolder: MultiTypeAdapter.MultiTypeViewHolder, model: HistoryStatus) {
        bindItem(viewHolder.itemView, model)
    }

    fun bindItem(itemView: View, model: HistoryStatus): View {

        val checkBox = itemView.findViewById<CheckBox>(R.id.checkboxHistory)
        checkBox.isChecked = model.isChecked
        // CheckBox toggles itself before calling this listener, so isChecked here is the new
        // value.
        checkBox.setOnClickListener { clickListener?.invoke(checkBox.isChecked) }

        return itemView
    }
}
