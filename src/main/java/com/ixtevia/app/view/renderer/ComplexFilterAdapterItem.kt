/*
 * Holds one selectable filter option for ComplexFilterRenderer; itemId hashes only name and type,
 * so toggling checked or retitling keeps the same id.
 */
package com.ixtevia.app.view.renderer

import com.ixtevia.app.core.MultiTypeAdapter
import java.util.Objects

data class ComplexFilterAdapterItem(
    val name: String,
    val title: String,
    val type: Type,
    val checked: Boolean = false
) : MultiTypeAdapter.AdapterItem {
    override val itemId: Long
        get() = Objects.hash(name, type).toLong()

    enum class Type {
        OPERATOR,
        TYPE,
        FREQUENCY,
        BAND,
        ONLY_ACTIVE
    }
}
