/*
 * Binds one measurement-list row for a single radio cell of type 4G, 3G, 2G or 5G into the
 * measurement_cell layout. bindItem first looks up every child view into the renderer's fields,
 * then dispatches on the cell entity's type to a per-technology helper. That helper fills the
 * type, SIM, power and quality texts, and the best values from item.max. Afterwards bindItem
 * writes the fields common to all types: channel, cell id, status, SIM color and call flag. The
 * row always ends up showing its expanded layout. Taps on the power and quality titles report a
 * measurement name through clickToProperty.
 */
package com.ixtevia.app.view.renderer

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.TransitionManager

import com.ixtevia.app.R
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.ext.checkUnknown
import com.ixtevia.app.ext.power
import com.ixtevia.app.ext.quality
import com.ixtevia.app.ext.operatorColorByName
import com.ixtevia.app.states.models.GsmCellEntity
import com.ixtevia.app.states.models.LteCellEntity
import com.ixtevia.app.states.models.NrCellEntity
import com.ixtevia.app.states.models.WcdmaCellEntity
import com.ixtevia.app.states.pages.ComplexPageState

/**
 * One instance serves every row it binds, so its view fields always refer to the row bound most
 * recently.
 */
class MeasurementCellRenderer :
        MultiTypeAdapter.Renderer<ComplexPageState.MeasurementCellAdapterItem>() {

    /**
     * Called with the row's item when the collapsed layout is tapped; it stays null until the host
     * assigns it.
     */
    var clickExpanable: ((ComplexPageState.MeasurementCellAdapterItem)->Unit)? = null
    /**
     * Receives the measurement name behind a tapped power or quality title, such as "RSRP", or
     * item.powerName or item.qualityName.
     */
    var clickToProperty: ((String?)->Unit)? = null
    /**
     * These views are reassigned at the start of every bindItem call; the bind helpers read them,
     * so the helpers must run after those lookups.
     */
    private lateinit var tvRfcnValue: AppCompatTextView
    private lateinit var tvCidValue: AppCompatTextView
    private lateinit var tvActive: AppCompatTextView
    private lateinit var tvSim: AppCompatTextView
    private lateinit var lExpanable: FrameLayout
    private lateinit var lExpanableFalse: LinearLayout
    private lateinit var lExpanableTrue: ConstraintLayout
    private lateinit var tvCallValue: AppCompatTextView
    private lateinit var tvType: AppCompatTextView
    private lateinit var tvCurrentPowerValue: AppCompatTextView
    private lateinit var tvRfcnTitle: AppCompatTextView
    private lateinit var tvMaxPowerValue: AppCompatTextView
    private lateinit var tvPowerTitle: AppCompatTextView
    private lateinit var tvQTitle: AppCompatTextView
    private lateinit var tvCurrentQvalue: AppCompatTextView
    private lateinit var tvMaxQvalue: AppCompatTextView
    override fun createViewHolder(parent: ViewGroup): MultiTypeAdapter.MultiTypeViewHolder{


        // Inflates with attachToRoot false so the list, not this call, adds the row to its parent.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.measurement_cell, parent, false)
        return MultiTypeAdapter.MultiTypeViewHolder(view)
    }

    override fun bindItem(viewHolder: MultiTypeAdapter.MultiTypeViewHolder, model: ComplexPageState.MeasurementCellAdapterItem) {



        // The lookups must come before the type dispatch below, because bindLte and the other
        // helpers write through these fields.
        tvRfcnValue = viewHolder.itemView.findViewById(R.id.tv_rfcnValue)
        tvCidValue = viewHolder.itemView.findViewById(R.id.tv_cidValue)
        tvActive = viewHolder.itemView.findViewById(R.id.tv_active)
        tvSim = viewHolder.itemView.findViewById(R.id.tv_sim)
        lExpanable = viewHolder.itemView.findViewById(R.id.l_expanable)
        lExpanableFalse = viewHolder.itemView.findViewById(R.id.l_expanableFalse)
        lExpanableTrue = viewHolder.itemView.findViewById(R.id.l_expanableTrue)
        tvCallValue = viewHolder.itemView.findViewById(R.id.tv_callValue)
        tvType =  viewHolder.itemView.findViewById(R.id.tv_type)
        tvCurrentPowerValue= viewHolder.itemView.findViewById(R.id.tv_currentPowerValue)
        tvRfcnTitle= viewHolder.itemView.findViewById(R.id.tv_rfcnTitle)
        tvMaxPowerValue= viewHolder.itemView.findViewById(R.id.tv_maxPowerValue)
        tvPowerTitle= viewHolder.itemView.findViewById(R.id.tv_powerTitle)
        tvQTitle= viewHolder.itemView.findViewById(R.id.tv_qTitle)
        tvCurrentQvalue= viewHolder.itemView.findViewById(R.id.tv_currentQValue)
        tvMaxQvalue= viewHolder.itemView.findViewById(R.id.tv_maxQValue)



        // The when has no else branch, so a cell entity of any other type gets only the common
        // fields set after it.
        when(model.cellEntity){
            is LteCellEntity -> bindLte(viewHolder.itemView,model,model.cellEntity)
            is WcdmaCellEntity -> bindWcdma(viewHolder.itemView,model,model.cellEntity)
            is GsmCellEntity -> bindGsm(viewHolder.itemView,model,model.cellEntity)
            is NrCellEntity -> bindNr(viewHolder.itemView,model,model.cellEntity)
        }


        // A null channel number or cell id shows as "---" rather than an empty text.
        tvRfcnValue.text = model.cellEntity.x_rfcn?.toString() ?: "---"
        tvCidValue.text = model.cellEntity.cid?.toString() ?: "---"

        // The order sets priority: a cell that is both active and actual shows the active label,
        // and only cells that are neither fall through to the grey inactive label.
        when {
            model.cellEntity.isActive -> {
                tvActive.text = "Активна"
                tvActive.setTextColor(Color.parseColor("#4AA83B"))
            }
            model.cellEntity.isActual -> {
                tvActive.text = "Доступна"
                tvActive.setTextColor(Color.parseColor("#070D11"))
            }
            else -> {
                tvActive.text = "Неактивна"
                tvActive.setTextColor(Color.GRAY)
            }
        }

        tvActive.setTextColor(if (model.cellEntity.isActive) Color.parseColor("#4AA83B") else Color.parseColor("#070D11") )
        // The SIM label color comes from the operator name, so all cells of one operator share a
        // color.
        tvSim.setTextColor(operatorColorByName(model.cellEntity.operatorName))

        // Starts a delayed transition on the container, so the visibility changes made just after
        // it are animated.
        TransitionManager.beginDelayedTransition(this.lExpanable)

        // The collapse listener hands the whole item back, so the host can find the row to change.
        lExpanableFalse.setOnClickListener { clickExpanable?.invoke(model) }
        lExpanableFalse.visibility = View.GONE
        lExpanableTrue.visibility = View.VISIBLE
        // isDuringTheCall is nullable; only an explicit true shows "Да", and both false and null
        // show "Нет".
        tvCallValue.text = if (model.isDuringTheCall==true) "Да" else "Нет"
    }

    /**
     * LTE picks its power and quality measures from whichever values the cell reports, while the
     * other bind helpers use fixed ones.
     */
    private fun bindLte(view: View, item: ComplexPageState.MeasurementCellAdapterItem,cellEntity: LteCellEntity) {

        tvType.text = "4G ${cellEntity.standartName}"
        // simNumber must be non-null, or the !! throws; it is shown one-based, so simNumber 0
        // appears as "СИМ 1".
        tvSim.text = (cellEntity.operatorName?:"")+ " СИМ ${cellEntity.simNumber!! + 1}"

        // This cast gives the same object that bindItem already matched as LteCellEntity, so it
        // cannot fail here.
        val cellEntity = item.cellEntity as LteCellEntity

        tvCurrentPowerValue.text = item.cellEntity.power?.let { "$it" + "дБм" } ?: ""
        tvRfcnTitle.text = "EARFCN"
        tvMaxPowerValue.text = ""

        //power

        var maxPower: Int? = null
        // RSRP wins over RSSI. For example, if a cell reports rsrp -95 and rssi -70, the best
        // value is read from the RSRP entry and a title tap sends "RSRP". If neither is set,
        // maxPower stays null.
        if (cellEntity.rsrp != null) {
            maxPower = item.max[ComplexPageState.MAX_TYPE.RSRP]?.let { it.checkUnknown() }
            tvPowerTitle.setOnClickListener{  clickToProperty?.invoke("RSRP")}
        }
        else if (cellEntity.rssi != null) {
            maxPower = item.max[ComplexPageState.MAX_TYPE.RSSI]?.let { it.checkUnknown() }
            tvPowerTitle.setOnClickListener{  clickToProperty?.invoke("RSSI")}
        }
        //Q

        var maxQ: Int? = null
        // RSSNR takes priority over RSRQ in the same way. If both are null, no quality maximum is
        // shown.
        if (cellEntity.rssnr != null) {
            maxQ = item.max[ComplexPageState.MAX_TYPE.RSSNR]?.let { it.checkUnknown() }
            tvQTitle.setOnClickListener{  clickToProperty?.invoke("RSSNR")}
        } else if (cellEntity.rsrq != null) {
            maxQ = item.max[ComplexPageState.MAX_TYPE.RSRQ]?.let { it.checkUnknown() }
            tvQTitle.setOnClickListener{  clickToProperty?.invoke("RSRQ")}
        }
        // A null maximum, whether the key is missing or checkUnknown gave null, clears the text
        // instead of leaving the last row's value.
        maxPower?.let {
            tvMaxPowerValue.text = "$it" + "дБм"
        }?:run {
            tvMaxPowerValue.text = ""
        }
        // The title's name comes from the item, not from the RSRP/RSSI choice made above.
        tvPowerTitle.text = "Мощность\n(${item.powerName})"


        tvCurrentQvalue.text = item.cellEntity.quality?.let { "$it" + "дБм"} ?: ""


        maxQ?.let {
            tvMaxQvalue.text = "$it" + "дБм"
        }?:run {
            tvMaxQvalue.text = ""
        }

        tvQTitle.text =  "Качество\n(${item.qualityName})"
    }

    /**
     * WCDMA always takes its best power from the RSSI entry and its best quality from the ECNO
     * entry, whatever the cell reports.
     */
    private fun bindWcdma(view: View, item: ComplexPageState.MeasurementCellAdapterItem,cellEntity: WcdmaCellEntity) {

        val cellEntity = item.cellEntity as WcdmaCellEntity

        tvType.text = "3G ${cellEntity.standartName}"
        tvSim.text = (cellEntity.operatorName?:"")+ " СИМ ${cellEntity.simNumber!! + 1}"



        tvCurrentPowerValue.text = cellEntity.power?.let { "$it" + "дБм" } ?: ""
        tvMaxPowerValue.text = ""


        var maxPower: Int? = null

        maxPower = item.max[ComplexPageState.MAX_TYPE.RSSI]?.let { it.checkUnknown() }


        maxPower?.let {
            tvMaxPowerValue.text = "$it" + "дБм"
        }?:run {
            tvMaxPowerValue.text = ""
        }
        tvPowerTitle.text = "Мощность\n(${item.powerName})"

        // Unlike bindLte, this tap reports the item's display name for the measurement.
        tvPowerTitle.setOnClickListener{  clickToProperty?.invoke(item.powerName)}






        tvCurrentQvalue.text = cellEntity.quality?.let { "$it" + "дБм" } ?: ""

        //Q

        var maxQ: Int? = null
        maxQ = item.max[ComplexPageState.MAX_TYPE.ECNO]?.let { it.checkUnknown() }


        maxQ?.let {
            tvMaxQvalue.text = "$it" + "дБм"
        }?:run {
            tvMaxQvalue.text = ""
        }

        tvQTitle.text =  "Качество\n(${item.qualityName})"

        tvQTitle.setOnClickListener{  clickToProperty?.invoke(item.qualityName)}
    }
    /**
     * GSM uses RSSI for power and RXLEV for quality. Both quality texts are shown without a unit
     * suffix.
     */
    private fun bindGsm(view: View, item: ComplexPageState.MeasurementCellAdapterItem,cellEntity: GsmCellEntity) {

        tvType.text = "2G ${cellEntity.standartName}"
        tvSim.text = (cellEntity.operatorName?:"")+" СИМ ${cellEntity.simNumber!! + 1}"





        tvCurrentPowerValue.text = cellEntity.power?.let { "$it" + "дБм" } ?: ""
        tvMaxPowerValue.text = ""


        var maxPower: Int? = null

        maxPower = item.max[ComplexPageState.MAX_TYPE.RSSI]?.let { it.checkUnknown() }


        maxPower?.let {
            tvMaxPowerValue.text = "$it" + "дБм"
        }?:run {
            tvMaxPowerValue.text = ""
        }
        tvPowerTitle.text = "Мощность\n(${item.powerName})"

        tvPowerTitle.setOnClickListener{  clickToProperty?.invoke(item.powerName)}

        //Q

        tvCurrentQvalue.text = cellEntity.quality?.let { "$it" } ?: ""

        var maxQ: String? = null
        // The RXLEV maximum is turned into a string so it can be shown bare, with no unit added.
        maxQ = item.max[ComplexPageState.MAX_TYPE.RXLEV]?.let { it.checkUnknown() }?.toString()


        maxQ?.let {
            tvMaxQvalue.text = "$it"
        }?:run {
            tvMaxQvalue.text = ""
        }

        tvQTitle.text =  "Качество\n(${item.qualityName})"

        tvQTitle.setOnClickListener{  clickToProperty?.invoke(item.qualityName)}
    }
    /**
     * NR always takes its best power from RSRP and its best quality from RSRQ, and shows quality
     * values without a unit.
     */
    private fun bindNr(view: View, item: ComplexPageState.MeasurementCellAdapterItem,cellEntity: NrCellEntity) {

        tvType.text = "5G ${cellEntity.standartName}"
        tvSim.text = (cellEntity.operatorName?:"")+" СИМ ${cellEntity.simNumber!! + 1}"


        tvCurrentPowerValue.text = cellEntity.power?.let { "$it" + "дБм" } ?: ""
        tvMaxPowerValue.text = ""


        var maxPower: Int? = null

        maxPower = item.max[ComplexPageState.MAX_TYPE.RSRP]?.let { it.checkUnknown() }


        maxPower?.let {
            tvMaxPowerValue.text = "$it" + "дБм"
        }?:run {
            tvMaxPowerValue.text = ""
        }
        tvPowerTitle.text = "Мощность\n(${item.powerName})"

        tvPowerTitle.setOnClickListener{  clickToProperty?.invoke(item.powerName)}




        tvCurrentQvalue.text = cellEntity.quality?.let { "$it" } ?: ""

        //Q

        var maxQ: String? = null
        maxQ = item.max[ComplexPageState.MAX_TYPE.RSRQ]?.let { it.checkUnknown() }?.toString()


        maxQ?.let {
            tvMaxQvalue.text = "$it"
        }?:run {
            tvMaxQvalue.text = ""
        }

        tvQTitle.text =  "Качество\n(${item.qualityName})"

        tvQTitle.setOnClickListener{  clickToProperty?.invoke(item.qualityName)}
    }
}
