/*
 * Wraps a cell entity and its nullable base-station operator name as one multi-type adapter item.
 */
package com.ixtevia.app.view.fragment.map

import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.states.models.CellEntity

data class CellAdapterItem(
    val cell: CellEntity,
    val bsOperatorName: String?
) : MultiTypeAdapter.AdapterItem
