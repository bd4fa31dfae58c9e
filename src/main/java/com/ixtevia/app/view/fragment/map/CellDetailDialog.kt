/*
 * Shows a dialog with the details of one mobile cell, whose JSON form and operator name are kept
 * in the fragment arguments. The caller sets them with init, and the cell getter rebuilds the cell
 * from that JSON when its field is empty, for example after the fragment is recreated. While the
 * dialog is resumed, it collects the shared cells store and redraws on each emission. Each redraw
 * picks a fresh copy of the cell by itemId, chooses a binder by the cell's concrete type, and sets
 * the SIM label and status text. The binding exists only between onCreateView and onDestroyView.
 */
package com.ixtevia.app.view.fragment.map

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.ixtevia.app.R
import com.ixtevia.app.databinding.CellDetailDialogBinding
import com.ixtevia.app.ext.operatorColorByName
import com.ixtevia.app.rest.RestApiService
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.models.CellEntity
import com.ixtevia.app.states.models.GsmCellEntity
import com.ixtevia.app.states.models.LteCellEntity
import com.ixtevia.app.states.models.NrCellEntity
import com.ixtevia.app.states.models.WcdmaCellEntity
import com.ixtevia.app.states.pages.ProPageState
import com.ixtevia.app.view.renderer.bindGsm
import com.ixtevia.app.view.renderer.bindLte
import com.ixtevia.app.view.renderer.bindNr
import com.ixtevia.app.view.renderer.bindWcdma
import com.ixtevia.app.view.renderer.clean
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow

class CellDetailDialog : DialogFragment() {
    private var _binding: CellDetailDialogBinding? = null
    /**
     * Throws if read outside the view's lifetime, so it is only touched from onCreateView through
     * onDestroyView.
     */
    private val binding get() = _binding!!
    internal val operatorName: String? by lazy { requireArguments().getString("operatorName") }
    internal var cell: CellEntity? = null
        get() {
            if (field == null) {
                // Parses only while the field is null, so the JSON is read at most once per
                // instance. With no "entity" argument, the cell stays null and parsing is tried
                // again on the next read.
                field = RestApiService.gson.fromJson(arguments?.getString("entity"), CellEntity::class.java)
            }
            return field
        }

    /**
     * Passed to every bind call as the handler for property clicks.
     */
    val clickToProperty: (String) -> Unit = {
    }

    /**
     * Must run before the dialog is shown. The arguments survive recreation, while assigning cell
     * directly spares the first read from parsing. Returns the same instance so the call can be
     * chained.
     */
    fun init(cell: CellEntity, operatorName: String): CellDetailDialog {
        arguments = Bundle().apply {
            putString("entity", RestApiService.gson.toJson(cell))
            putString("operatorName", operatorName)
        }
        this.cell = cell
        return this@CellDetailDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = CellDetailDialogBinding.inflate(inflater, container, false)
        dialog?.window?.apply {
            // Makes the window background transparent so that only the layout's own background is
            // visible.
            this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released so the destroyed view is not kept alive; binding must not be read after this.
        _binding = null
    }

    @kotlin.OptIn(ExperimentalCoroutinesApi::class)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.lTop.headerIndicator.setImageResource(R.drawable.ic_exit)
        binding.lTop.headerIndicator.setOnClickListener {
            dismiss()
        }

        lifecycleScope.launch {
            // Collection starts on each resume and is cancelled when the dialog leaves that state,
            // so redraws happen only while it is visible.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                CellsState.store.behavior.asFlow().collect {
                    // When the store's list contains the held cell (by equality), the entry with
                    // the same itemId is shown, so it carries the store's latest values. Otherwise
                    // the held cell is drawn unchanged.
                    val cellFromState = if (it.list.contains(cell)) it.list.first { o -> o.itemId == cell!!.itemId } else cell
                    // A null cell or simNumber throws here and ends the collection.
                    val cellItem = ProPageState.Cell(cellFromState!!, cellFromState.isActive, cellFromState.simNumber!!)

                    // Hidden on every pass, so the error shows only when the else branch below
                    // runs.
                    binding.lBody.tvError.visibility = View.GONE
                    binding.lBody.tvCellName.setTextColor(operatorColorByName(cellItem.entity.operatorName))

                    when (cellItem.entity) {
                        is LteCellEntity -> {
                            view.bindLte(cellItem.entity, clickToProperty)
                        }
                        is WcdmaCellEntity -> {
                            view.bindWcdma(cellItem.entity, clickToProperty)
                        }
                        is GsmCellEntity -> {
                            view.bindGsm(cellItem.entity, clickToProperty)
                        }
                        is NrCellEntity -> {
                            view.bindNr(cellItem.entity, clickToProperty)
                        }
                        else -> {
                            // For an unsupported subtype, clears the bound fields and puts the
                            // class's simple name into the error text.
                            view.clean()
                            binding.lBody.tvError.visibility = View.VISIBLE
                            binding.lBody.tvError.text =
                                "${cellItem.entity.javaClass.simpleName} на этом экране пока не поддерживаеться"
                        }
                    }

                    binding.lTop.tvCellName.text = operatorName
                    binding.lTop.tvSimNumber.text =
                        if (cellItem.simNumber >= 0) "СИМ ${cellItem.simNumber + 1}" else ""

                    // An entity that is not actual always reads "Неактивна". An actual one reads
                    // "Активна" or "Доступна" depending on whether it is active.
                    if (cellItem.entity.isActual) {
                        if (cellItem.active) {
                            binding.lBody.tvCellName.text = "Активна"
                        } else {
                            binding.lBody.tvCellName.text = "Доступна"
                        }
                    } else {
                        binding.lBody.tvCellName.text = "Неактивна"
                    }

                    // Replaces the operator colour set earlier in this pass: active cells are
                    // green, and all others use the main text colour.
                    binding.lBody.tvCellName.setTextColor(if (cellItem.active) Color.parseColor("#4AA83B") else resources.getColor(R.color.main_text_color))
                }
            }
        }
    }
}
