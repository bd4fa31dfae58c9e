/*
 * A named adapter item whose itemId comes from id, and whose db and rawData may be left out.
 */
package com.ixtevia.app.states.models

import com.ixtevia.app.core.MultiTypeAdapter

data class SimpleCellEntity(
    val id: Int,
    val name: String,
    val db: Int = 0,
    val rawData: String = ""
): MultiTypeAdapter.AdapterItem {
    override val itemId: Long
        get() = id.toLong()
}
