/*
 * List item for help text with optional spans. Items built without an explicit id take the next
 * value from one shared counter that counts down from −1, so those ids are negative and distinct.
 */
package com.ixtevia.app.view.renderer

import com.ixtevia.app.core.MultiTypeAdapter
import java.util.concurrent.atomic.AtomicInteger

data class PropertyHelpItem(
    val id: Int = autoIncrementId.addAndGet(-1),
    val text: String,
    val tags: String = "",
    val selected: Boolean = false,
    val spans: List<Span> = emptyList()
) : MultiTypeAdapter.AdapterItem {
    override val itemId: Long get() {
        return id.toLong()
    }

    data class Span(
        val spanned: Any,
        val start: Int,
        val end: Int,
        val flag: Int
    )

    companion object {
        val autoIncrementId = AtomicInteger(0)
    }
}
