/*
 * Inflates the tutorial_iten layout and shows the item's drawable resource in its image view.
 */
package com.ixtevia.app.view.renderer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.ixtevia.app.R
import com.ixtevia.app.core.MultiTypeAdapter.MultiTypeViewHolder
import com.ixtevia.app.core.MultiTypeAdapter.Renderer

class TutorialImageRenderer : Renderer<ImageItem>() {

    override fun createViewHolder(parent: ViewGroup): MultiTypeViewHolder {
        return MultiTypeViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.tutorial_iten, parent, false)
        )
    }

    override fun bindItem(viewHolder: MultiTypeViewHolder, model: ImageItem) {
        // The safe call skips a view without the image id. Any Throwable thrown while setting the
        // image is printed and swallowed, so it never leaves bindItem, and a recycled row may keep
        // its earlier image.
        try {
            viewHolder.itemView.findViewById<AppCompatImageView>(R.id.image)?.setImageResource(model.res)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

}
