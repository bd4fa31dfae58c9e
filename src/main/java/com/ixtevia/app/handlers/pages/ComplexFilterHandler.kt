/*
 * Handles the filter events of the complex page, running each read-modify-emit inside
 * ComplexPageState.store.runWithLock. UpdateFilters rebuilds the three option lists, with
 * operators from the database, cell types from the enum and frequencies from frequencyFilter.
 * Checked flags carry over by itemId, and the outcome is reported back through EventBus.
 * SelectFilter toggles one item in place, SetFilters replaces the whole filter from a flat list,
 * and ResetFilter restores a default Filter. Every handler dereferences the store value with !!,
 * so the store must already hold a value.
 */
package com.ixtevia.app.handlers.pages

import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.EventHandler
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.database.entity.HistoryCellEntity
import com.ixtevia.app.states.pages.ComplexPageState
import com.ixtevia.app.view.renderer.ComplexFilterAdapterItem
import kotlinx.coroutines.CoroutineScope

class ComplexFilterHandler(coroutineScope: CoroutineScope) : EventHandler(coroutineScope) {


    /**
     * Carries the item as the UI currently sees it; its checked flag is the one that gets
     * inverted.
     */
    data class SelectFilter(val item: ComplexFilterAdapterItem) : EventBus.Event()
    data class SetFilters(val item: List<ComplexFilterAdapterItem>) : EventBus.Event()


    /**
     * Payload-free events; their handlers read everything they need from the store and the
     * database.
     */
    class UpdateFilters : EventBus.Event.EventWithResult()
    class ResetFilter : EventBus.Event.EventWithResult()

    /**
     * Events of any other type fall through the when and are ignored.
     */
    override suspend fun handlerEvent(event: EventBus.Event) {
        when (event) {
            is SetFilters ->  setFilters(event)
            is UpdateFilters -> updateFilters(event)
            is SelectFilter -> selectFilter(event)
            is ResetFilter -> resetFilter(event)
        }
    }

    /**
     * Any Throwable from the DAO or from the !! dereferences is caught and reported as
     * event.error, so the sender gets a result either way.
     */
    private suspend fun updateFilters(event: UpdateFilters) {
        try {
            ComplexPageState.store.runWithLock {
                val newOperators: List<ComplexFilterAdapterItem> =
                    DbManager
                        .dataBase
                        .complexDao()
                        .getOperatorNameFilter()
                        .mapNotNull { it?.let {


                            val value = ComplexFilterAdapterItem(
                                name = it,
                                type = ComplexFilterAdapterItem.Type.OPERATOR,
                                title = it,
                                checked = false
                            )
                            // keep the checked state of an operator that was already in the filter
                            value.copy(checked = this@runWithLock.value!!
                                .filter.operatorFilter.firstOrNull { lit -> lit.itemId == value.itemId }
                                ?.checked ?: false
                            )
                        }

                    }




                val newTypes: List<ComplexFilterAdapterItem> =
                    HistoryCellEntity.CellType.values().map {
                        // name (and so itemId) is the enum constant name, while the displayed title is its
                        // aliasName. Saved checks therefore survive alias changes.
                        val value = ComplexFilterAdapterItem(
                            name = it.name,
                            type = ComplexFilterAdapterItem.Type.TYPE,
                            title = it.aliasName,
                            checked = false
                        )
                        value.copy(checked = this@runWithLock.value!!
                            .filter.typeFilter.firstOrNull { lit -> lit.itemId == value.itemId }
                            ?.checked ?: false
                        )
                    }


                // Frequencies use the integer value as name and the value plus unit as title, so
                // 1800 becomes name "1800" and title "1800МГц". An earlier check with the same
                // itemId is kept.
                val newFrequencies: List<ComplexFilterAdapterItem> =
                    frequencyFilter.map {
                        val value = ComplexFilterAdapterItem(
                            name = "${it.toInt()}",
                            type = ComplexFilterAdapterItem.Type.FREQUENCY,
                            title = "${it.toInt()}МГц",
                            checked = false
                        )
                        value.copy(checked = this@runWithLock.value!!
                            .filter.frequencyRange.firstOrNull { lit -> lit.itemId == value.itemId }
                            ?.checked ?: false
                        )
                    }




                // All three lists are replaced in one emission, so observers never see a
                // half-updated filter.
                onNext(
                    value!!.copy(
                        filter = value!!.filter.copy(
                            operatorFilter = newOperators,
                            typeFilter = newTypes,
                            frequencyRange = newFrequencies
                        )
                    )
                )
            }
            // Sent after runWithLock returns, outside the locked block.
            EventBus.send(event.success())
        } catch (t: Throwable) {
            EventBus.send(event.error(t))
        }
    }

    /**
     * The OPERATOR, TYPE and FREQUENCY branches are identical except for the list they edit.
     */
    private suspend fun selectFilter(event: SelectFilter) = ComplexPageState.store.runWithLock {
        val newFilter = when (event.item.type) {
            ComplexFilterAdapterItem.Type.OPERATOR -> value!!.filter.run {
                // The stored item matching on name and type is removed, and the event's item with
                // checked inverted is inserted at the same index, so list order is kept. For
                // example, an event item with checked=false ends up stored with checked=true at
                // the old position. The new flag comes from the event, not from the stored item.
                val newItem = copy(
                    operatorFilter = operatorFilter.toMutableList().apply {
                        val oldItem = firstOrNull { it.name == event.item.name && it.type == event.item.type }
                        val index = indexOf(oldItem)
                        remove(oldItem)
                        add(index,event.item.copy(checked = !event.item.checked))
                    }
                )
                newItem
            }
            ComplexFilterAdapterItem.Type.TYPE -> value!!.filter.run {
                val newItem = copy(
                    typeFilter = typeFilter.toMutableList().apply {
                        val oldItem = firstOrNull { it.name == event.item.name && it.type == event.item.type }
                        val index = indexOf(oldItem)
                        remove(oldItem)
                        add(index,event.item.copy(checked = !event.item.checked))
                    }
                )
                newItem
            }
            ComplexFilterAdapterItem.Type.FREQUENCY -> value!!.filter.run {
                val newItem = copy(
                    frequencyRange =frequencyRange.toMutableList().apply {
                        val oldItem = firstOrNull { it.name == event.item.name && it.type == event.item.type }
                        val index = indexOf(oldItem)
                        remove(oldItem)
                        add(index,event.item.copy(checked = !event.item.checked))
                    }
                )
                newItem
            }
            else -> {
                return@runWithLock
            }
        }

        onNext(
            value!!.copy(
                filter = newFilter
            )
        )
        // Ends the lambda with Unit, matching the bare return@runWithLock in the else branch.
        Unit
    }



    /**
     * Splits the flat list by type, keeping the incoming order within each list; items of any
     * other type are dropped.
     */
    private suspend fun setFilters(event: SetFilters)  = ComplexPageState.store.runWithLock {

        val newFilter = ComplexPageState.Filter(
            operatorFilter = event.item.filter { it.type == ComplexFilterAdapterItem.Type.OPERATOR },
            typeFilter = event.item.filter { it.type == ComplexFilterAdapterItem.Type.TYPE },
            frequencyRange = event.item.filter { it.type == ComplexFilterAdapterItem.Type.FREQUENCY },
        )




        onNext(
            value!!.copy(
                filter = newFilter
            )
        )

         }

    private suspend fun resetFilter(event: ResetFilter)  = ComplexPageState.store.runWithLock {

        // Relies on Filter's default arguments, so the reset contents are whatever
        // ComplexPageState.Filter declares.
        val newFilter = ComplexPageState.Filter()


        onNext(
            value!!.copy(
                filter = newFilter
            )
        )

    }


}

/**
 * Recomputed on every access. The set removes duplicates and sorted turns it into an ascending
 * list from 800 to 2600.
 */
internal val frequencyFilter: List<Int> get() {
    val pseudoFreq = hashSetOf(
        800,
        900,
        1800,
        2100,
        2300,
        2600,
    )
    return pseudoFreq.sorted().toList()
}
