/*
 * Holds the bottom menu's five items and forwards each tap as the item's view id to a single
 * listener. The selected id lives in the fragment rather than in the view. So selectItem can be
 * called before or after the view exists, and applySelection is rerun on every newly created view.
 */
package com.ixtevia.app.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ixtevia.app.databinding.FragmentMenuBinding

/**
 * The bottom menu (fragment_menu) MainActivity puts in R.id.bottom_navigation: items page_1,
 * page_3..page_6. A tap reports the item's id to the listener; MainActivity marks the item of the
 * screen shown with [selectItem].
 */
class MainButtonNavigation : Fragment() {

    private var _binding: FragmentMenuBinding? = null

    /**
     * A single listener: a later call replaces the earlier one, and taps made before any listener
     * is set are ignored.
     */
    private var listener: ((Int) -> Unit)? = null

    /**
     * 0 matches no item id, so every item is dimmed until selectItem is called.
     */
    private var selectedId: Int = 0

    fun setOnNavigationItemSelectedListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    /** Kept until the view exists, since the first route is shown before the menu is. */
    fun selectItem(itemId: Int) {
        selectedId = itemId
        // Without a view, only the id is stored, and onCreateView applies it later.
        _binding?.let { applySelection(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentMenuBinding.inflate(inflater, container, false)
        _binding = binding
        items(binding).forEach { item ->
            item.setOnClickListener { listener?.invoke(item.id) }
        }
        applySelection(binding)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun items(binding: FragmentMenuBinding) =
        listOf(binding.page1, binding.page3, binding.page4, binding.page5, binding.page6)

    private fun applySelection(binding: FragmentMenuBinding) {
        items(binding).forEach { item ->
            item.isSelected = item.id == selectedId
            // The selected item is drawn at full opacity and the rest at half.
            item.alpha = if (item.id == selectedId) 1f else 0.5f
        }
    }
}
