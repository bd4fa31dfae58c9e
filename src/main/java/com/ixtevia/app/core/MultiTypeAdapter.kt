/*
 * Drives a RecyclerView whose items are of several classes, each drawn by a Renderer registered
 * for that class. Registration stores renderers keyed by the class named in their type argument,
 * in registration order. getItemViewType returns the index of the first key that matches the
 * item's class or a direct supertype, and onCreateViewHolder and onBindViewHolder turn that index
 * back into the renderer. The list is replaced by setData or clearData with a full refresh, or by
 * applyData with a DiffUtil diff. Renderers must be registered before items are bound, or the view
 * type lookup throws.
 */
package com.ixtevia.app.core

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlin.reflect.KClassifier

/**
 * Multi-type [RecyclerView.Adapter] for heterogeneous items
 */
class MultiTypeAdapter : RecyclerView.Adapter<MultiTypeAdapter.MultiTypeViewHolder>() {
    /**
     * Insertion order fixes each renderer's view type index; registering a second renderer for the
     * same class replaces the value but keeps the first position.
     */
    private val rendererMap = linkedMapOf<KClassifier, Renderer<out AdapterItem>>()
    private val data = mutableListOf<AdapterItem>()

    fun getData(): Collection<AdapterItem> {
        // Returns a copy, so callers cannot change the adapter's list through it.
        return data.toList()
    }

    /**
     * Use to change the whole dataset at once
     * @param data new list
     */
    @Synchronized
    fun setData(data: Collection<AdapterItem>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    @Synchronized
    fun clearData() {
        this.data.clear()
        notifyDataSetChanged()
    }

    @Synchronized
    fun applyData(data: Collection<AdapterItem>) {
        // Both lists are copied before the backing list is cleared, so the diff compares the old
        // contents with the new ones.
        val diffCallback = DiffCallback(
            oldList = this.data.toList(),
            newList = data.toList(),
        )
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        this.data.clear()
        this.data.addAll(data)
        // Dispatch comes after the swap, so the adapter already serves the new items when
        // RecyclerView asks for them.
        diffResult.dispatchUpdatesTo(this)
    }


    /**
     * @param renderer to bind with
     */
    fun registerRenderer(renderer: Renderer<out AdapterItem>) = apply {
        // For FooRenderer : Renderer<Foo>(), the key is Foo. A renderer whose supertypes carry no
        // type argument fails in first(), and a star projection fails on !!.
        val typeArguments = renderer::class.supertypes.flatMap { it.arguments }
        val type = typeArguments.first().type
        rendererMap[type?.classifier!!] = renderer
    }

    /**
     * @param renderer to bind with
     */
    fun registerRenderer(vararg renderer: Renderer<out AdapterItem>) = apply {
        renderer.forEach { registerRenderer(it) }
    }

    override fun onViewDetachedFromWindow(holder: MultiTypeViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onViewDetachedFromWindow()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiTypeViewHolder {
        // viewType is the index that getItemViewType took from the same ordered map.
        val renderer = rendererMap.values.elementAt(viewType)
        return renderer.createViewHolder(parent)
    }

    override fun onBindViewHolder(holder: MultiTypeViewHolder, position: Int) {
        val item = data[position]
        val renderer = rendererMap.values.elementAt(holder.itemViewType)
        renderer.bind(holder, item)
    }

    override fun getItemCount() = data.size

    override fun getItemId(position: Int): Long {
        return getItemViewType(position) * Int.MAX_VALUE + data[position].itemId
    }

    override fun getItemViewType(position: Int): Int {
        val item = data[position]
        // Only the item's own class and its direct supertypes, minus the last one listed, are
        // checked, so a renderer keyed on a more distant ancestor is not found.
        val itemClasses = listOf<KClassifier>(item::class) + item::class.supertypes.dropLast(1).mapNotNull { it.classifier }

        return rendererMap.keys.indexOfFirst { it in itemClasses }.apply {
            if (this < 0) {
                throw Throwable("ViewType not found: ${item::class.simpleName}, rendererKeys: ${rendererMap.keys}")
            }
        }
    }

    class DiffCallback(
        private val oldList: List<AdapterItem>,
        private val newList: List<AdapterItem>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size
        override fun getNewListSize(): Int = newList.size
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].itemId == newList[newItemPosition].itemId
        }
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }

    /**
     * item to being bound
     */
    interface AdapterItem {
        /**
         * Defaults to the hash code, so equal items with a consistent hashCode count as the same
         * item in DiffCallback.
         */
        val itemId: Long get() = hashCode().toLong()
    }

    /**
     * [RecyclerView.ViewHolder]
     */
    open class MultiTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        open fun onViewDetachedFromWindow() {
            // NOP
        }
    }

    /**
     * [Renderer] renders the view holder and binds the data
     */
    abstract class Renderer<T : AdapterItem> {

        @Suppress("UNCHECKED_CAST")
        fun bind(viewHolder: MultiTypeViewHolder, model: AdapterItem) {
            // The cast holds when the renderer's key is T, since the view type chose it by the
            // item's class.
            bindItem(viewHolder, model as T)
        }

        abstract fun bindItem(viewHolder: MultiTypeViewHolder, model: T)
        abstract fun createViewHolder(parent: ViewGroup): MultiTypeViewHolder
    }
}
