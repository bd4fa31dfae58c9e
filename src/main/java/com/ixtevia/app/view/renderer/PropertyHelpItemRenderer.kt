/*
 * Renders a PropertyHelpItem: the text is wrapped in a SpannableString, each Span's object is
 * applied over start..end with its flag, and selected items are shown bold.
 */
package com.ixtevia.app.view.renderer

import android.graphics.Typeface
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.ixtevia.app.R
import com.ixtevia.app.core.MultiTypeAdapter

class PropertyHelpItemRenderer : MultiTypeAdapter.Renderer<PropertyHelpItem>() {

    override fun createViewHolder(parent: ViewGroup): MultiTypeAdapter.MultiTypeViewHolder {
        return MultiTypeAdapter.MultiTypeViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.property_help_item, parent, false)
        )
    }

    override fun bindItem(
        viewHolder: MultiTypeAdapter.MultiTypeViewHolder,
        model: PropertyHelpItem
    ) {
        val tvText = viewHolder.itemView.findViewById<AppCompatTextView>(R.id.tv_text)
        val s = SpannableString(model.text)
        model.spans.forEach {
            // setSpan throws if start or end falls outside the text, so every span must fit
            // model.text.
            s.setSpan(it.spanned, it.start, it.end, it.flag)
        }
        tvText.text = s
        // The typeface is reset to DEFAULT for unselected items, because a reused view may still
        // be bold from a selected one.
        if (model.selected) tvText.typeface = Typeface.DEFAULT_BOLD
        else tvText.typeface = Typeface.DEFAULT
    }
}
