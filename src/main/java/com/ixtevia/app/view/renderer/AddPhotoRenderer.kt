/*
 * Renders the AddPhotoItem singleton as an inflated add_photo layout whose image shows the plus
 * drawable. createViewHolder inflates without attaching to the parent, and bindItem routes clicks
 * on the whole row to clickListener.
 */
package com.ixtevia.app.view.renderer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.ixtevia.app.R
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.ext.px

class AddPhotoRenderer : MultiTypeAdapter.Renderer<AddPhotoItem>() {

    /**
     * Read when the click happens, so setting it after binding still takes effect; while null,
     * clicks do nothing.
     */
    var clickListener: ((v: View) -> Unit)? = null

    override fun createViewHolder(parent: ViewGroup): MultiTypeAdapter.MultiTypeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.add_photo, parent, false)
        return MultiTypeAdapter.MultiTypeViewHolder(view)
    }

    override fun bindItem(viewHolder: MultiTypeAdapter.MultiTypeViewHolder, model: AddPhotoItem) {

        val view = viewHolder.itemView
        val image = view.findViewById<AppCompatImageView>(R.id.iv_image)
        view.setOnClickListener { clickListener?.invoke(it) }
        image.setImageResource(R.drawable.ic_plus)
        // Padding of 12 converted by px, applied on every bind because holders may be reused.
        val p = 12.px
        image.setPadding(p, p, p, p)
    }
}
