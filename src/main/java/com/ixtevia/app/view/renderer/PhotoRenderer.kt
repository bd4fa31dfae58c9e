/*
 * Renders a photo tile from a PhotoItem: createViewHolder inflates the tile layout, and bindItem
 * wires tap and long-press callbacks and loads the item's Uri into the image view with Glide. The
 * callbacks are set by the owner, may be null, and receive both the pressed view and the item.
 */
package com.ixtevia.app.view.renderer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.ixtevia.app.R
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.core.MultiTypeAdapter.MultiTypeViewHolder
import com.ixtevia.app.ext.px
import jp.wasabeef.glide.transformations.CropSquareTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class PhotoRenderer: MultiTypeAdapter.Renderer<PhotoItem>() {
    /**
     * Receives the tapped item view and its PhotoItem; when null, a tap has no effect.
     */
    var clickListener: ((View, PhotoItem) -> Unit)? = null
    var longClickListener: ((View, PhotoItem) -> Unit)? = null

    override fun createViewHolder(parent: ViewGroup): MultiTypeViewHolder {
        // Inflated with attachToRoot false because the RecyclerView attaches the view itself.
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.add_photo, parent, false)
            .let { MultiTypeViewHolder(it) }
    }

    override fun bindItem(viewHolder: MultiTypeViewHolder, model: PhotoItem) {
        viewHolder.itemView.apply {
            val ivImage = findViewById<AppCompatImageView>(R.id.iv_image)

            // Listeners are replaced on every bind, so a recycled holder always reports the item
            // it currently shows.
            setOnClickListener {
                clickListener?.invoke(it, model)
            }

            setOnLongClickListener {
                longClickListener?.invoke(it, model)

                // Returning true marks the long press as handled, so no ordinary click fires after
                // it, even when longClickListener is null.
                true
            }

            // The image is cropped to a square before the corners are rounded, so corners stay
            // even whatever the source aspect ratio; radius and margin are given in dp and
            // converted to pixels with px.
            Glide.with(context)
                    .load(model.url)
                    .apply(
                        bitmapTransform(
                            MultiTransformation(
                                CropSquareTransformation(),
                                RoundedCornersTransformation(
                                    8.px,
                                    1.px
                                )
                            )
                        )
                    )
                    .into(ivImage)
        }
    }
}
