/*
 * Filters the map's cell list against the checked filter items in MapPageState's store, keeping
 * active cells unconditionally. For each inactive cell it adds one boolean per checked group
 * (operator, radio type, frequency) and keeps the cell only if all are true. A checked ONLY_ACTIVE
 * item overrides those groups.
 */
package com.ixtevia.app.view.fragment.map

import com.ixtevia.app.ext.frq
import com.ixtevia.app.ext.getOperatorName
import com.ixtevia.app.states.pages.MapPageState
import com.ixtevia.app.view.renderer.ComplexFilterAdapterItem

internal class CellFilterLambda(
    private val cellToMapList: List<MapPageState.CellToMap>
) {

    operator fun invoke(): List<MapPageState.CellToMap> {
        // The store value is read at call time, and the !! throws if the store holds no value yet.
        val storeState = MapPageState.store.value!!
        // Active cells always pass; others must match every checked filter group
        return cellToMapList.filter { cell ->
            if (!cell.activeCell) {
                val filters = mutableListOf<Boolean>()
                val operatorList = storeState.filter.filterIsInstance(ComplexFilterAdapterItem::class.java)
                    .filter { it.type == ComplexFilterAdapterItem.Type.OPERATOR && it.checked }
                val typeList = storeState.filter.filterIsInstance(ComplexFilterAdapterItem::class.java)
                    .filter { it.type == ComplexFilterAdapterItem.Type.TYPE && it.checked }
                val frequencyList = storeState.filter.filterIsInstance(ComplexFilterAdapterItem::class.java)
                    .filter { it.type == ComplexFilterAdapterItem.Type.FREQUENCY && it.checked }

                if (operatorList.isNotEmpty()) {
                    val anyCell = cell.cells.firstOrNull()
                    // The operator name comes from the first underlying cell, falling back to the
                    // CellToMap's own getOperatorName when cells is empty.
                    val operatorName = anyCell?.operatorName ?: cell.getOperatorName()
                    // Operator items are matched by title, while type and frequency items are
                    // matched by name.
                    filters.add(operatorList.map { it.title }.contains(operatorName))
                }

                if (typeList.isNotEmpty()) {
                    filters.add(typeList.map { it.name }.contains(cell.formatRadio()))
                }

                if (frequencyList.isNotEmpty()) {
                    val anyCell = cell.cells.firstOrNull()
                    // The frequency is compared as a string, and it is null when the cell has no
                    // entries.
                    val frequency = anyCell?.frq?.toString()
                    filters.add(frequencyList.map { it.name }.contains(frequency))
                }

                val onlyActive = storeState.filter.filterIsInstance(ComplexFilterAdapterItem::class.java)
                    .any { it.type == ComplexFilterAdapterItem.Type.ONLY_ACTIVE && it.checked }

                when {
                    // ONLY_ACTIVE takes priority, keeping any cell with at least one entry
                    // regardless of the operator, type and frequency results.
                    onlyActive -> cell.cells.isNotEmpty()
                    // An empty filters list means no group is checked, so the cell passes.
                    filters.isNotEmpty() -> filters.all { it }
                    else -> true
                }
            } else true
        }
    }

}
