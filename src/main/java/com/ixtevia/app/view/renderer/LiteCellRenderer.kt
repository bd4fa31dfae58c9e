/*
 * Renders one mobile cell (LTE, WCDMA, GSM or 5G NR) as a compact list row with two arc gauges,
 * signal power on top and signal quality below. On every bind, bindItem looks up all row views
 * into the renderer's fields, clears click listeners and the error and message views, and
 * dispatches on model.networkType to one per-technology bind method. Each bind method clamps a
 * reading to a fixed ruler range and maps it linearly onto a mask offset. It then picks a good,
 * normal or bad label and theme colour, and finally blanks both gauges when the item is not
 * actual. After the bind method returns, bindItem applies the old or active status colour, so that
 * step runs last. Taps on a gauge title send a property name to clickToProperty, and
 * LiteCellAdapterItem carries the row data and derives its id from type, frequency and SIM.
 */
package com.ixtevia.app.view.renderer

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.ixtevia.app.R
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.ext.boldText
import com.ixtevia.app.ext.px
import com.ixtevia.app.ext.getThemeAttribute
import com.ixtevia.app.ext.operatorColorByName
import com.ixtevia.app.states.models.CellEntity
import com.ixtevia.app.states.models.GsmCellEntity
import com.ixtevia.app.states.models.LteCellEntity
import com.ixtevia.app.states.models.NrCellEntity
import com.ixtevia.app.states.models.WcdmaCellEntity
import com.ixtevia.app.view.common.MaskableFrameLayout
import com.ixtevia.app.view.common.TransformDrawable
import java.util.Objects

/**
 * One renderer instance binds every row, so the view fields below belong to no single holder.
 * bindItem reassigns them at the start of each bind, and after that they point at the views of the
 * row currently being bound.
 */
class LiteCellRenderer : MultiTypeAdapter.Renderer<LiteCellRenderer.LiteCellAdapterItem>() {

    /**
     * Receives a property name when a gauge title is tapped. For NR, WCDMA and GSM power, and for
     * NR and WCDMA quality, that name is the first element of the pair; elsewhere it is a fixed
     * name such as "RSRP", "RSSI", "RSSNR", "RSRQ" or "RXLev". When it is null, taps do nothing.
     */
    var clickToProperty: ((String) -> Unit)? = null

    /**
     * Overlay that bindItem shows only for items with isOld set.
     */
    private lateinit var mask: View
    private lateinit var tvCellName: AppCompatTextView
    private lateinit var tvActive: AppCompatTextView
    private lateinit var tvSimNumber: AppCompatTextView
    private lateinit var tvParam1: AppCompatTextView
    private lateinit var tvCellType: AppCompatTextView
    private lateinit var tvAllBand: AppCompatTextView

    private lateinit var tvPowerSignal: AppCompatTextView
    private lateinit var tvPowerSignal2: AppCompatTextView
    /**
     * Top (power) gauge. It gets a TransformDrawable mask whose second argument is -1.0f. It is
     * hidden with INVISIBLE rather than GONE, so its space in the layout is kept.
     */
    private lateinit var maskTopIndicator: MaskableFrameLayout

    /**
     * Bottom (quality) gauge, masked the same way as the top one but with 1.0f as the second
     * argument.
     */
    private lateinit var maskBottomIndicator: MaskableFrameLayout
    private lateinit var tvQualitySignal1: AppCompatTextView
    private lateinit var tvQualitySignal2: AppCompatTextView

    /**
     * Scale labels of the top gauge, holding the minimum, midpoint and maximum of the clamp range
     * used for the power value, e.g. -110, -90 and -70 for GSM.
     */
    private lateinit var ruler1: AppCompatTextView
    private lateinit var ruler2: AppCompatTextView
    private lateinit var ruler3: AppCompatTextView

    /**
     * Scale labels of the bottom gauge, set per technology and per quality source, e.g. 0, 10 and
     * 20 for RSSNR or -22, -14,5 and -7 for RSRQ.
     */
    private lateinit var nruler1: AppCompatTextView
    private lateinit var nruler2: AppCompatTextView
    private lateinit var nruler3: AppCompatTextView

    /**
     * Gauge titles, which are also the click targets that forward a property name to
     * clickToProperty.
     */
    private lateinit var tvTopInd: AppCompatTextView
    private lateinit var tvBottomInd: AppCompatTextView

    /**
     * Inflates lite_cell_item with attachToRoot false, because RecyclerView attaches the item view
     * itself.
     */
    override fun createViewHolder(parent: ViewGroup): MultiTypeAdapter.MultiTypeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.lite_cell_item, parent, false)
        return MultiTypeAdapter.MultiTypeViewHolder(view)
    }


    /**
     * Runs each time a recycled row is bound. Every view state that some branch changes must
     * therefore be rewritten here or in the bind method; otherwise text, colours or visibility
     * from the previously bound item remain on screen.
     */
    override fun bindItem(viewHolder: MultiTypeAdapter.MultiTypeViewHolder, model: LiteCellAdapterItem) = with(viewHolder.itemView) {

        // The views are looked up on each bind instead of being cached per holder. This has to
        // happen before the bind methods run, because they read these fields.
        mask = findViewById(R.id.mask)
        tvCellName = findViewById(R.id.tv_cellName)
        tvParam1 = findViewById(R.id.tv_param1)
        tvActive = findViewById(R.id.tv_active)
        tvSimNumber = findViewById(R.id.tv_simNumber)
        tvCellType = findViewById(R.id.tv_cellType)
        tvAllBand = findViewById(R.id.tv_all_band)
        tvPowerSignal = findViewById(R.id.tv_powerSignal)
        tvPowerSignal2 = findViewById(R.id.tv_powerSignal2)
        maskTopIndicator = findViewById(R.id.mask_top_indicator)

        maskBottomIndicator = findViewById(R.id.mask_bottom_indicator)
        tvQualitySignal1 = findViewById(R.id.tv_qualitySignal1)
        tvQualitySignal2 = findViewById(R.id.tv_qualitySignal2)

        ruler3 = findViewById(R.id.ruler3)
        ruler2 = findViewById(R.id.ruler2)
        ruler1 = findViewById(R.id.ruler1)

        nruler1 = findViewById(R.id.nruler1)
        nruler2 = findViewById(R.id.nruler2)
        nruler3 = findViewById(R.id.nruler3)

        tvTopInd = findViewById(R.id.tv_topInd)
        tvBottomInd = findViewById(R.id.tv_bottomInd)


        // These locals shadow the fields of the same names but resolve to the same views, so
        // clearing the listeners below affects what the bind methods later see.
        val tvTopInd: AppCompatTextView = findViewById(R.id.tv_topInd)
        val tvBottomInd: AppCompatTextView = findViewById(R.id.tv_bottomInd)
        val tvError: AppCompatTextView = findViewById(R.id.tv_error)
        val tvMessage: AppCompatTextView = findViewById(R.id.tv_message)

        // Removes the listeners left by the previous item. The bind methods reattach a listener
        // only on the paths where the matching value is present.
        tvTopInd.setOnClickListener(null)
        tvBottomInd.setOnClickListener(null)

        // Both views start hidden. Only a non-actual item or an unsupported network type makes one
        // of them visible again.
        tvError.visibility = View.GONE
        tvMessage.visibility = View.GONE

        // Resets the opacity so that a recycled row starts fully opaque.
        alpha = 1.0F

        // A non-actual item shows the message view in addition to the blanked gauges that its bind
        // method sets.
        if (!model.isActual) tvMessage.visibility = View.VISIBLE

        // The dispatch compares Class objects with equals. A subclass of one of these entities
        // therefore does not match and falls to the else branch.
        when (model.networkType) {
            LteCellEntity::class.java -> {
                bindLte(model)
            }
            WcdmaCellEntity::class.java -> {
                bindWcdma(model)
            }
            GsmCellEntity::class.java -> {
                bindGsm(model)
            }
            NrCellEntity::class.java -> {
                bindNr(model)
            }
            else -> {
                // For any other type no gauge or label is rewritten here; only the error text is
                // shown.
                tvError.visibility = View.VISIBLE
                tvError.text = "${model.javaClass.simpleName} на этом экране пока не поддерживаеться"
            }
        }

        // Old cells are greyed out and prefixed with "Была"
        val color = if (model.isOld) {
            // This runs after the bind method, so it prefixes the status that method wrote:
            // "Активна" becomes "Была активна" and "Неактивна" becomes "Была неактивна".
            tvActive.text = "Была ${tvActive.text.toString().lowercase()}"
            resources.getColor(R.color.gray)
        } else if (model.isActive) {
            // For an active, non-old item this is the same fixed colour literal that the bind
            // methods use for an active cell.
            Color.parseColor("#4AA83B")
        } else {
            resources.getColor(R.color.main_text_color)
        }
        // This colour is applied last, so it replaces whatever colour the bind method gave
        // tvActive, including the main_text_color set for non-actual items.
        tvActive.setTextColor(color)

        // Applied on every bind, so a row recycled from an old item loses the overlay again.
        mask.visibility = if (model.isOld) View.VISIBLE else View.GONE

    }

    /**
     * Fills a 5G NR row. The top gauge shows item.power on a -115..-70 scale and the bottom gauge
     * shows item.quality on a -15..-1 scale. Both are then blanked if the item is not actual, and
     * the pair titles are passed on to clickToProperty.
     */
    private fun View.bindNr(item: LiteCellAdapterItem) {

        // Checking the current text first skips rewriting an unchanged name. isSelected is set
        // only together with a new name.
        if (tvCellName.text.toString() != item.networkName) {
            tvCellName.text = item.networkName
            tvCellName.isSelected = true
        }

        // bindItem and the non-actual block further down may both change this text afterwards.
        tvActive.text = if (item.isActive) "Активна" else "Доступна"

        tvActive.setTextColor(if (item.isActive) {
            Color.parseColor("#4AA83B")
        } else {
            resources.getColor(R.color.main_text_color)
        })

        tvCellType.text = "5G"
        // simNumber is zero-based, so 0 shows "СИМ 1" and 1 shows "СИМ 2". A negative value leaves
        // the label empty.
        tvSimNumber.text = if (item.simNumber >= 0) "СИМ ${item.simNumber + 1}" else ""
        // A blank networkMhz leaves the label empty instead of showing a bare " МГц".
        tvParam1.text = if (item.networkMhz.isNotBlank()) "${item.networkMhz} МГц" else ""
        // boldText receives the full frequency list and the current frequency. The " МГц" suffix
        // is added, and the label filled, only when its result is not blank.
        val allBand = boldText(item.allMhz, item.networkMhz)
        val allBandText = SpannableStringBuilder().apply {
            append(allBand)
            append(" МГц")
        }
        tvAllBand.text = if (allBand.isNotBlank()) allBandText else ""


        // The titles come from the first element of each pair. A null pair sets null text, which
        // leaves the view empty.
        tvTopInd.text = item.power?.first
        tvBottomInd.text = item.quality?.first

        // Full span of a gauge mask: each clamped reading is mapped linearly onto the range
        // 0..hideValue.
        val hideValue = 70.0f.px

        // Only a non-null value drives the gauge, so a pair with a null value is handled the same
        // way as a missing pair.
        if (item.power?.second != null) {

            ruler1.text = "-115"
            ruler2.text = "-92,5"
            ruler3.text = "-70"

            // The listener reports the pair's own title, e.g. whatever name the producer put into
            // item.power.first.
            tvTopInd.setOnClickListener { clickToProperty?.invoke(item.power!!.first) }

            // Clamp the value to the ruler range
            val conSignal = when {
                // For example, -130 becomes -115 and -60 becomes -70, while -100 passes through
                // unchanged.
                item.power!!.second!! > -70 -> -70
                item.power!!.second!! < -115 -> -115
                else -> item.power!!.second!!
            }

            // The label shows the raw value, not the clamped one, so -130 reads "-130 дБм" while
            // the gauge rests at its minimum.
            tvPowerSignal.text = "${item.power?.second} дБм"

            // Offset is (hideValue/45)*(conSignal+115). For example, -100 gives 15/45, one third
            // of hideValue; -115 gives 0 and -70 gives the full hideValue.
            maskTopIndicator.setMask(TransformDrawable(
                resources.getDrawable(R.drawable.ic_ind_fourth_circle), -1.0f, (hideValue / 45) * (conSignal + 115)
            ))
            maskTopIndicator.visibility = View.VISIBLE

            // Integer thresholds: -86 and above is good, -96..-87 is normal, and -97 or below is
            // bad. For example, -90 is normal.
            val signalColor = when {
                conSignal >= -86 -> {
                    tvPowerSignal2.text = "Хороший"
                    context.theme.getThemeAttribute(R.attr.good).data
                }
                conSignal > -97 -> {
                    tvPowerSignal2.text = "Нормальный"
                    context.theme.getThemeAttribute(R.attr.norm).data
                }
                else -> {
                    tvPowerSignal2.text = "Плохой"
                    context.theme.getThemeAttribute(R.attr.bad).data
                }
            }
            tvPowerSignal.setTextColor(signalColor)
            tvPowerSignal2.setTextColor(signalColor)
            // The operator colour is applied in both branches, so the name and SIM colour never
            // depend on whether a signal value is present.
            tvCellName.setTextColor(operatorColorByName(item.networkName))
            tvSimNumber.setTextColor(operatorColorByName(item.networkName))
        } else {
            // INVISIBLE keeps the gauge's layout space, so the row height does not change when
            // there is no signal.
            maskTopIndicator.visibility = View.INVISIBLE
            val color = context.theme.getThemeAttribute(R.attr.mainTextColor).data
            tvPowerSignal.setTextColor(color)
            tvPowerSignal2.setTextColor(color)
            tvCellName.setTextColor(operatorColorByName(item.networkName))
            tvSimNumber.setTextColor(operatorColorByName(item.networkName))
            tvPowerSignal.text = "Нет сигнала"
            tvPowerSignal2.text = ""
        }

        // The quality gauge is handled independently of power, so it can show a value while the
        // power gauge reads "Нет сигнала".
        if (item.quality?.second != null) {

            tvBottomInd.text = item.quality!!.first

            nruler1.text = "-15"
            nruler2.text = "-8"
            nruler3.text = "-1"

            tvBottomInd.setOnClickListener { clickToProperty?.invoke(item.quality!!.first) }

            // Clamped to -15..-1. For example, -20 becomes -15 and 0 becomes -1.
            val conSignal = when {
                item.quality!!.second!! > -1 -> -1
                item.quality!!.second!! < -15 -> -15
                else -> item.quality!!.second!!
            }

            // Adding 14 maps the clamped range -15..-1 onto -1..13. For example, -8 gives 6, and
            // the offset is (70.0f.px/16)*6.
            val percent = (conSignal + 14)

            maskBottomIndicator.setMask(TransformDrawable(
                resources.getDrawable(R.drawable.ic_ind_fourth_circle), 1.0f,
                (70.0f.px / 16) * (percent)
            ))

            maskBottomIndicator.visibility = View.VISIBLE

            // Only a title of exactly "RSRQ" gets the "дБ" unit; every other title gets "дБм".
            var btmText = if (item.quality?.first == "RSRQ") "дБ" else "дБм"
            tvQualitySignal1.text = "${item.quality?.second} $btmText"

            // -5 and above is good, -10..-6 is normal, and -11 or below is bad. For example, -8 is
            // normal.
            val qualityColor = when {
                conSignal >= -5 -> {
                    tvQualitySignal2.text = "Хороший"
                    context.theme.getThemeAttribute(R.attr.good).data
                }
                conSignal > -11 -> {
                    tvQualitySignal2.text = "Нормальный"
                    context.theme.getThemeAttribute(R.attr.norm).data
                }
                else -> {
                    tvQualitySignal2.text = "Плохой"
                    context.theme.getThemeAttribute(R.attr.bad).data
                }
            }
            tvQualitySignal1.setTextColor(qualityColor)
            tvQualitySignal2.setTextColor(qualityColor)
        } else {
            maskBottomIndicator.visibility = View.INVISIBLE
            tvQualitySignal2.text = ""
            tvQualitySignal1.text = "Нет данных"

            val color = context.theme.getThemeAttribute(R.attr.mainTextColor).data
            tvQualitySignal1.setTextColor(color)
            tvQualitySignal2.setTextColor(color)
        }

        // This runs after both gauges are filled, so for a non-actual item it overrides their
        // text, colours and visibility. The click listeners set above remain attached.
        if (!item.isActual) {
            tvActive.setTextColor(resources.getColor(R.color.main_text_color))
            // bindItem later prefixes this text with "Была " when the item is old.
            tvActive.text = "Неактивна"

            tvPowerSignal2.text = ""
            tvPowerSignal.text = "Нет сигнала"
            maskTopIndicator.visibility = View.INVISIBLE
            val color = context.theme.getThemeAttribute(R.attr.mainTextColor).data
            tvPowerSignal.setTextColor(color)
            tvPowerSignal2.setTextColor(color)
            tvCellName.setTextColor(operatorColorByName(item.networkName))
            tvSimNumber.setTextColor(operatorColorByName(item.networkName))

            maskBottomIndicator.visibility = View.INVISIBLE
            tvQualitySignal1.text = "Нет данных"
            val color2 = context.theme.getThemeAttribute(R.attr.mainTextColor).data
            tvQualitySignal1.setTextColor(color2)
            tvQualitySignal2.setTextColor(color2)
            tvQualitySignal2.text = ""
        }

    }


    /**
     * Fills an LTE row. The top gauge shows item.power on a -130..-70 scale. The bottom gauge
     * reads RSSNR or RSRQ straight from originCell, not from item.quality, so the item must have
     * been built with the secondary constructor from an LteCellEntity.
     */
    private fun View.bindLte(item: LiteCellAdapterItem) {

        if (tvCellName.text.toString() != item.networkName) {
            tvCellName.text = item.networkName
            tvCellName.isSelected = true
        }

        tvActive.text = if (item.isActive) "Активна" else "Доступна"

        tvActive.setTextColor(if (item.isActive) {
            Color.parseColor("#4AA83B")
        } else {
            resources.getColor(R.color.main_text_color)
        })

        // The "-A" suffix appears only when isCarrierAggregate is exactly true; both null and
        // false give "4G-LTE".
        tvCellType.text = "4G-LTE" + if (item.isCarrierAggregate == true) "-A" else ""
        tvSimNumber.text = if (item.simNumber >= 0) "СИМ ${item.simNumber + 1}" else ""
        tvParam1.text = if (item.networkMhz.isNotBlank()) "${item.networkMhz} МГц" else ""
        val allBand = boldText(item.allMhz, item.networkMhz)
        val allBandText = SpannableStringBuilder().apply {
            append(allBand)
            append(" МГц")
        }
        tvAllBand.text = if (allBand.isNotBlank()) allBandText else ""

        val hideValue = 70.0f.px

        tvTopInd.text = item.power?.first

        // The gauge is driven only when the value is present. A pair whose value is null falls
        // into the "no signal" branch.
        if (item.power?.second != null) {
            maskTopIndicator.visibility = View.VISIBLE

            // The name is chosen at tap time from originCell rather than from item.power.first:
            // "RSRP" if rsrp is set, otherwise "RSSI" if rssi is set, otherwise nothing is sent.
            if (item.originCell is LteCellEntity) {
                tvTopInd.setOnClickListener {
                    when {
                        (item.originCell as LteCellEntity).rsrp != null -> {
                            clickToProperty?.invoke("RSRP")
                        }
                        (item.originCell as LteCellEntity).rssi != null -> {
                            clickToProperty?.invoke("RSSI")
                        }
                    }
                }
            }

            ruler1.text = "-130"
            ruler2.text = "-100"
            ruler3.text = "-70"

            // Clamped to -130..-70. For example, -135 becomes -130 and -65 becomes -70.
            val conSignal = when {
                item.power!!.second!! > -70 -> -70
                item.power!!.second!! < -130 -> -130
                else -> item.power!!.second!!
            }

            // The unit is "дБ" only when the title is "RSSNR"; any other title gets "дБм".
            val btmText = if (item.power?.first == "RSSNR") "дБ" else "дБм"

            tvPowerSignal.text = "${item.power?.second} $btmText"



            // Offset is (hideValue/60)*(conSignal+130). For example, -100 gives 30/60, half of
            // hideValue.
            maskTopIndicator.setMask(TransformDrawable(
                resources.getDrawable(R.drawable.ic_ind_fourth_circle), -1.0f, (hideValue / 60) * (conSignal + 130)
            ))

            // -90 and above is good, -109..-91 is normal, and -110 or below is bad. For example,
            // -95 is normal.
            val signalColor = when {
                conSignal >= -90 -> {
                    tvPowerSignal2.text = "Хороший"
                    context.theme.getThemeAttribute(R.attr.good).data
                }
                conSignal > -110 -> {
                    tvPowerSignal2.text = "Нормальный"
                    context.theme.getThemeAttribute(R.attr.norm).data
                }
                else -> {
                    tvPowerSignal2.text = "Плохой"
                    context.theme.getThemeAttribute(R.attr.bad).data
                }
            }

            tvPowerSignal.setTextColor(signalColor)
            tvPowerSignal2.setTextColor(signalColor)

            tvCellName.setTextColor(operatorColorByName(item.networkName))
            tvSimNumber.setTextColor(operatorColorByName(item.networkName))
        } else {
            tvPowerSignal.text = "Нет сигнала"
            tvPowerSignal2.text = ""
            maskTopIndicator.visibility = View.INVISIBLE
            val color = context.theme.getThemeAttribute(R.attr.mainTextColor).data
            tvPowerSignal.setTextColor(color)
            tvPowerSignal2.setTextColor(color)
            tvCellName.setTextColor(operatorColorByName(item.networkName))
            tvSimNumber.setTextColor(operatorColorByName(item.networkName))
        }

        // This cast expects originCell to be an LteCellEntity. A null value or any other entity
        // type throws here, after the top gauge has already been filled.
        val lteCell = item.originCell as LteCellEntity

        // Quality indicator: RSSNR is preferred, RSRQ is the fallback
        when {
            // RSSNR is tested first, so a cell that has both values shows RSSNR on this gauge.
            lteCell.rssnr != null -> {

            val rssnr = lteCell.rssnr!!

            maskBottomIndicator.visibility = View.VISIBLE

            tvBottomInd.text = "RSSNR"

            nruler1.text = "0"
            nruler2.text = "10"
            nruler3.text = "20"

            tvBottomInd.setOnClickListener { clickToProperty?.invoke("RSSNR") }

            // The value is clamped to 0..20 and then scaled by hideValue/20. For example, 15 gives
            // three quarters of hideValue, and 25 draws as 20 while its label reads "25 дБ".
            val conSignal = (hideValue / 20) * when {
                rssnr > 20 -> 20
                rssnr < 0 -> 0
                else -> rssnr
            }

            maskBottomIndicator.setMask(TransformDrawable(
                resources.getDrawable(R.drawable.ic_ind_fourth_circle), 1.0f, conSignal.toFloat()
            ))
            maskBottomIndicator.visibility = View.VISIBLE
            tvQualitySignal1.text = "$rssnr дБ"

            val qualityColor = when {
                // The thresholds use the unclamped rssnr: 12 and above is good, 7..11 is normal,
                // and 6 or below is bad.
                rssnr >= 12 -> {
                    tvQualitySignal2.text = "Хороший"
                    context.theme.getThemeAttribute(R.attr.good).data
                }
                rssnr > 6 -> {
                    tvQualitySignal2.text = "Нормальный"
                    context.theme.getThemeAttribute(R.attr.norm).data
                }
                else -> {
                    tvQualitySignal2.text = "Плохой"
                    context.theme.getThemeAttribute(R.attr.bad).data
                }
            }

            tvQualitySignal1.setTextColor(qualityColor)
            tvQualitySignal2.setTextColor(qualityColor)
        }
            // Reached only when rssnr is null.
            lteCell.rsrq != null -> {

                val rsrq = lteCell.rsrq!!

                maskBottomIndicator.visibility = View.VISIBLE
                tvBottomInd.text = "RSRQ"

                nruler1.text = "-22"
                nruler2.text = "-14,5"
                nruler3.text = "-7"

                tvBottomInd.setOnClickListener { clickToProperty?.invoke("RSRQ") }

                // The value is clamped to -22..-7 and 22 is added, so the result lies in 0..15.
                // For example, -14 gives 8 and an offset of (hideValue/15)*8.
                val conSignal = when {
                    rsrq > -7 -> -7
                    rsrq < -22 -> -22
                    else -> rsrq
                } + 22

                val newvalue = (hideValue / 15) * (conSignal)

                maskBottomIndicator.setMask(TransformDrawable(
                    resources.getDrawable(R.drawable.ic_ind_fourth_circle), 1.0f, newvalue
                ))

                maskBottomIndicator.visibility = View.VISIBLE
                tvQualitySignal1.text = "$rsrq дБ"

                val qualityColor = when {
                    // The thresholds use the unclamped rsrq: -10 and above is good, -19..-11 is
                    // normal, and -20 or below is bad. For example, -25 is bad.
                    rsrq >= -10 -> {
                        tvQualitySignal2.text = "Хороший"
                        context.theme.getThemeAttribute(R.attr.good).data
                    }
                    rsrq > -20 -> {
                        tvQualitySignal2.text = "Нормальный"
                        context.theme.getThemeAttribute(R.attr.norm).data
                    }
                    else -> {
                        tvQualitySignal2.text = "Плохой"
                        context.theme.getThemeAttribute(R.attr.bad).data
                    }
                }

                tvQualitySignal1.setTextColor(qualityColor)
                tvQualitySignal2.setTextColor(qualityColor)
            }
            else -> {
                // With neither RSSNR nor RSRQ present the gauge is hidden. The bottom listener
                // stays null because bindItem cleared it.
                maskBottomIndicator.visibility = View.INVISIBLE

                val color = context.theme.getThemeAttribute(R.attr.mainTextColor).data

                // The title is cleared, unlike the NR and WCDMA paths, which keep the title from
                // item.quality.
                tvBottomInd.text = ""
                tvQualitySignal1.setTextColor(color)
                tvQualitySignal2.setTextColor(color)

                tvQualitySignal2.text = ""
                tvQualitySignal1.text = "Нет данных"
            }
        }

        // Unlike bindNr and bindWcdma, this block leaves the quality text empty instead of writing
        // "Нет данных".
        if (!item.isActual) {
            tvActive.setTextColor(resources.getColor(R.color.main_text_color))
            tvActive.text = "Неактивна"

            tvPowerSignal2.text = ""
            tvPowerSignal.text = "Нет сигнала"
            maskTopIndicator.visibility = View.INVISIBLE
            val color = context.theme.getThemeAttribute(R.attr.mainTextColor).data
            tvPowerSignal.setTextColor(color)
            tvPowerSignal2.setTextColor(color)
            tvCellName.setTextColor(operatorColorByName(item.networkName))
            tvSimNumber.setTextColor(operatorColorByName(item.networkName))

            maskBottomIndicator.visibility = View.INVISIBLE
            val color2 = context.theme.getThemeAttribute(R.attr.mainTextColor).data
            tvQualitySignal1.setTextColor(color2)
            tvQualitySignal2.setTextColor(color2)
            tvQualitySignal2.text = ""
            tvQualitySignal1.text = ""
        }

    }


    /**
     * Fills a 3G row with the same structure as bindNr. The top gauge uses -115..-70 and the
     * bottom gauge shows item.quality on -15..-1; the only differences are the "3G" type label,
     * the power unit and a fixed quality unit.
     */
    private fun View.bindWcdma(item: LiteCellAdapterItem) {

        if (tvCellName.text.toString() != item.networkName) {
            tvCellName.text = item.networkName
            tvCellName.isSelected = true
        }

        tvActive.text = if (item.isActive) "Активна" else "Доступна"

        tvActive.setTextColor(if (item.isActive) {
            Color.parseColor("#4AA83B")
        } else {
            resources.getColor(R.color.main_text_color)
        })

        tvCellType.text = "3G"
        tvSimNumber.text = if (item.simNumber >= 0) "СИМ ${item.simNumber + 1}" else ""
        tvParam1.text = if (item.networkMhz.isNotBlank()) "${item.networkMhz} МГц" else ""

        val allBand = boldText(item.allMhz, item.networkMhz)
        val allBandText = SpannableStringBuilder().apply {
            append(allBand)
            append(" МГц")
        }
        tvAllBand.text = if (allBand.isNotBlank()) allBandText else ""

        tvTopInd.text = item.power?.first
        tvBottomInd.text = item.quality?.first

        val hideValue = 70.0f.px

        if (item.power?.second != null) {

            ruler1.text = "-115"
            ruler2.text = "-92,5"
            ruler3.text = "-70"

            // Reports the power pair's own title when tapped.
            tvTopInd.setOnClickListener { clickToProperty?.invoke(item.power!!.first) }

            // Clamped to -115..-70. For example, -120 becomes -115.
            val conSignal = when {
                item.power!!.second!! > -70 -> -70
                item.power!!.second!! < -115 -> -115
                else -> item.power!!.second!!
            }

            // The unit is "дБ" only when the power title is "RSSNR"; otherwise it is "дБм".
            val btmText = if (item.power?.first == "RSSNR") "дБ" else "дБм"



            tvPowerSignal.text = "${item.power?.second} $btmText"

            // Offset is (hideValue/45)*(conSignal+115). For example, -92 gives 23/45 of hideValue.
            maskTopIndicator.setMask(TransformDrawable(
                resources.getDrawable(R.drawable.ic_ind_fourth_circle), -1.0f, (hideValue / 45) * (conSignal + 115)
            ))

            maskTopIndicator.visibility = View.VISIBLE

            // Same integer thresholds as bindNr: -86 and above is good, -96..-87 is normal, and
            // -97 or below is bad.
            val signalColor = when {
                conSignal >= -86 -> {
                    tvPowerSignal2.text = "Хороший"
                    context.theme.getThemeAttribute(R.attr.good).data
                }
                conSignal > -97 -> {
                    tvPowerSignal2.text = "Нормальный"
                    context.theme.getThemeAttribute(R.attr.norm).data
                }
                else -> {
                    tvPowerSignal2.text = "Плохой"
                    context.theme.getThemeAttribute(R.attr.bad).data
                }
            }

            tvPowerSignal.setTextColor(signalColor)
            tvPowerSignal2.setTextColor(signalColor)
            tvCellName.setTextColor(operatorColorByName(item.networkName))
            tvSimNumber.setTextColor(operatorColorByName(item.networkName))
        } else {
            maskTopIndicator.visibility = View.INVISIBLE
            val color = context.theme.getThemeAttribute(R.attr.mainTextColor).data
            tvPowerSignal.setTextColor(color)
            tvPowerSignal2.setTextColor(color)
            tvCellName.setTextColor(operatorColorByName(item.networkName))
            tvSimNumber.setTextColor(operatorColorByName(item.networkName))
            tvPowerSignal.text = "Нет сигнала"
            tvPowerSignal2.text = ""
        }

        if (item.quality?.second != null) {

            tvBottomInd.text = item.quality!!.first

            nruler1.text = "-15"
            nruler2.text = "-8"
            nruler3.text = "-1"

            // Reports the quality pair's own title when tapped.
            tvBottomInd.setOnClickListener { clickToProperty?.invoke(item.quality!!.first) }

            val conSignal = when {
                item.quality!!.second!! > -1 -> -1
                item.quality!!.second!! < -15 -> -15
                else -> item.quality!!.second!!
            }

            // The clamped range -15..-1 maps onto -1..13. For example, -3 gives 11 and an offset
            // of (70.0f.px/16)*11.
            val percent = (conSignal + 14)

            maskBottomIndicator.setMask(TransformDrawable(
                resources.getDrawable(R.drawable.ic_ind_fourth_circle), 1.0f,
                (70.0f.px / 16) * (percent)
            ))

            maskBottomIndicator.visibility = View.VISIBLE

            // The unit is always "дБм" here, whatever the quality title is.
            tvQualitySignal1.text = "${item.quality?.second} дБм"

            // -5 and above is good, -10..-6 is normal, and -11 or below is bad.
            val qualityColor = when {
                conSignal >= -5 -> {
                    tvQualitySignal2.text = "Хороший"
                    context.theme.getThemeAttribute(R.attr.good).data
                }
                conSignal > -11 -> {
                    tvQualitySignal2.text = "Нормальный"
                    context.theme.getThemeAttribute(R.attr.norm).data
                }
                else -> {
                    tvQualitySignal2.text = "Плохой"
                    context.theme.getThemeAttribute(R.attr.bad).data
                }
            }

            tvQualitySignal1.setTextColor(qualityColor)
            tvQualitySignal2.setTextColor(qualityColor)
        } else {
            maskBottomIndicator.visibility = View.INVISIBLE
            tvQualitySignal2.text = ""
            tvQualitySignal1.text = "Нет данных"

            val color = context.theme.getThemeAttribute(R.attr.mainTextColor).data
            tvQualitySignal1.setTextColor(color)
            tvQualitySignal2.setTextColor(color)
        }

        // Overrides both gauges for a non-actual item after they were filled. Any listeners set
        // above remain attached.
        if (!item.isActual) {
            tvActive.setTextColor(resources.getColor(R.color.main_text_color))
            tvActive.text = "Неактивна"

            tvPowerSignal2.text = ""
            tvPowerSignal.text = "Нет сигнала"
            maskTopIndicator.visibility = View.INVISIBLE
            val color = context.theme.getThemeAttribute(R.attr.mainTextColor).data
            tvPowerSignal.setTextColor(color)
            tvPowerSignal2.setTextColor(color)
            tvCellName.setTextColor(operatorColorByName(item.networkName))
            tvSimNumber.setTextColor(operatorColorByName(item.networkName))

            maskBottomIndicator.visibility = View.INVISIBLE
            tvQualitySignal1.text = "Нет данных"
            val color2 = context.theme.getThemeAttribute(R.attr.mainTextColor).data
            tvQualitySignal1.setTextColor(color2)
            tvQualitySignal2.setTextColor(color2)
            tvQualitySignal2.text = ""
        }

    }


    /**
     * Fills a 2G row. The bottom gauge is handled inside the power branch, so when power has no
     * value both gauges are hidden even if quality is present. Power uses a -110..-70 scale and
     * quality a 0..45 scale.
     */
    private fun View.bindGsm(item: LiteCellAdapterItem) {
        if (tvCellName.text.toString() != item.networkName) {
            tvCellName.text = item.networkName
            tvCellName.isSelected = true
        }
        tvActive.text = if (item.isActive) "Активна" else "Доступна"

        tvActive.setTextColor(if (item.isActive) {
            Color.parseColor("#4AA83B")
        } else {
            resources.getColor(R.color.main_text_color)
        })

        tvCellType.text = "2G"
        tvSimNumber.text = if (item.simNumber >= 0) "СИМ ${item.simNumber + 1}" else ""
        tvParam1.text = if (item.networkMhz.isNotBlank()) "${item.networkMhz} МГц" else ""

        val allBand = boldText(item.allMhz, item.networkMhz)
        val allBandText = SpannableStringBuilder().apply {
            append(allBand)
            append(" МГц")
        }
        tvAllBand.text = if (allBand.isNotBlank()) allBandText else ""

        tvTopInd.text = item.power?.first
        // When power has a value, this title is replaced with "RXLEV" further down.
        tvBottomInd.text = item.quality?.first

        // When power has a value, the bottom gauge is filled from quality.second if that value is
        // present, and shows "no data" otherwise.
        if (item.power?.second != null) {

            ruler1.text = "-110"
            ruler2.text = "-90"
            ruler3.text = "-70"

            tvTopInd.setOnClickListener { clickToProperty?.invoke(item.power!!.first) }

            // Clamped to -110..-70. For example, -115 becomes -110.
            val conSignal = when {
                item.power!!.second!! > -70 -> -70
                item.power!!.second!! < -110 -> -110
                else -> item.power!!.second!!
            }

            val btmText = if (item.power?.first == "RSSNR") "дБ" else "дБм"

            tvPowerSignal.text = "${item.power?.second} $btmText"

            val hideValue = 70.0f.px

            // Offset is (hideValue/40)*(conSignal+110). For example, -90 gives 20/40, half of
            // hideValue.
            maskTopIndicator.setMask(TransformDrawable(
                resources.getDrawable(R.drawable.ic_ind_fourth_circle), -1.0f, (hideValue / 40) * (conSignal + 110)
            ))

            // Whenever power has a value, tapping the bottom title reports "RXLev", whatever
            // quality holds.
            tvBottomInd.setOnClickListener { clickToProperty?.invoke("RXLev") }

            maskTopIndicator.visibility = View.VISIBLE

            // Same integer thresholds as NR and WCDMA, although this ruler runs from -110: -86 and
            // above is good, -96..-87 is normal, and -97 or below is bad.
            val signalColor = when {
                conSignal >= -86 -> {
                    tvPowerSignal2.text = "Хороший"
                    context.theme.getThemeAttribute(R.attr.good).data
                }
                conSignal > -97 -> {
                    tvPowerSignal2.text = "Нормальный"
                    context.theme.getThemeAttribute(R.attr.norm).data
                }
                else -> {
                    tvPowerSignal2.text = "Плохой"
                    context.theme.getThemeAttribute(R.attr.bad).data
                }
            }

            tvPowerSignal.setTextColor(signalColor)
            tvPowerSignal2.setTextColor(signalColor)

            tvCellName.setTextColor(operatorColorByName(item.networkName))
            tvSimNumber.setTextColor(operatorColorByName(item.networkName))

            nruler1.text = "0"
            nruler2.text = "22,5"
            nruler3.text = "45"

            // Quality is capped from above at 45 before scaling, while the label keeps the raw
            // value. For example, 30 gives (hideValue/45)*30, two thirds of the span.
            var qual = item.quality?.second
            if (qual != null) {
            tvQualitySignal1.text = "${qual} дБм"

            if (qual > 45) qual = 45
            val newvalue = (hideValue / 45) * (qual)

            maskBottomIndicator.setMask(TransformDrawable(
                resources.getDrawable(R.drawable.ic_ind_fourth_circle), 1.0f, newvalue
            ))

            maskBottomIndicator.visibility = View.VISIBLE

            val qualityColor = when {
                // The thresholds use the capped value: 30 and above is good, 14..29 is normal, and
                // 13 or below is bad.
                qual >= 30 -> {
                    tvQualitySignal2.text = "Хороший"
                    context.theme.getThemeAttribute(R.attr.good).data
                }
                qual > 13 -> {
                    tvQualitySignal2.text = "Нормальный"
                    context.theme.getThemeAttribute(R.attr.norm).data
                }
                else -> {
                    tvQualitySignal2.text = "Плохой"
                    context.theme.getThemeAttribute(R.attr.bad).data
                }
            }
            tvQualitySignal1.setTextColor(qualityColor)
            tvQualitySignal2.setTextColor(qualityColor)
            } else {
                maskBottomIndicator.visibility = View.INVISIBLE
                tvQualitySignal2.text = ""
                tvQualitySignal1.text = "Нет данных"
                val color2 = context.theme.getThemeAttribute(R.attr.mainTextColor).data
                tvQualitySignal1.setTextColor(color2)
                tvQualitySignal2.setTextColor(color2)
            }

            // This overrides the title taken from item.quality.first, so with a power value the
            // bottom title always reads "RXLEV".
            tvBottomInd.text = "RXLEV"
        } else {
            // Without a power value both gauges are hidden; no listener is attached and the titles
            // remain as set from the pairs.
            maskTopIndicator.visibility = View.INVISIBLE
            maskBottomIndicator.visibility = View.INVISIBLE
            tvPowerSignal.text = "Нет сигнала"
            tvPowerSignal2.text = ""
            tvQualitySignal2.text = ""
            tvQualitySignal1.text = "Нет данных"

            val color = context.theme.getThemeAttribute(R.attr.mainTextColor).data
            tvPowerSignal.setTextColor(color)
            tvQualitySignal1.setTextColor(color)
            tvQualitySignal2.setTextColor(color)
        }

        // Overrides both gauges for a non-actual item, in the same way as bindNr.
        if (!item.isActual) {
            tvActive.setTextColor(resources.getColor(R.color.main_text_color))
            tvActive.text = "Неактивна"

            tvPowerSignal2.text = ""
            tvPowerSignal.text = "Нет сигнала"
            maskTopIndicator.visibility = View.INVISIBLE
            val color = context.theme.getThemeAttribute(R.attr.mainTextColor).data
            tvPowerSignal.setTextColor(color)
            tvPowerSignal2.setTextColor(color)
            tvCellName.setTextColor(operatorColorByName(item.networkName))
            tvSimNumber.setTextColor(operatorColorByName(item.networkName))

            maskBottomIndicator.visibility = View.INVISIBLE
            tvQualitySignal1.text = "Нет данных"
            val color2 = context.theme.getThemeAttribute(R.attr.mainTextColor).data
            tvQualitySignal1.setTextColor(color2)
            tvQualitySignal2.setTextColor(color2)
            tvQualitySignal2.text = ""
        }
    }

    /**
     * Row model. Its data-class equality and hashCode use only the primary-constructor properties,
     * including the mutable addedTime and isOld, so originalCellId and originCell take no part in
     * them.
     */
    data class LiteCellAdapterItem(
        val power: Pair<String, Int?>?,
        val quality: Pair<String, Int?>?,
        val simNumber: Int,
        val networkName: String,
        val networkType: Class<out CellEntity>,
        val networkMhz: String,
        val allMhz: String,
        val isActive: Boolean,
        val isActual: Boolean,
        val isCarrierAggregate: Boolean? = false,
        var addedTime: Long? = null,
        var isOld: Boolean = false
    ) : MultiTypeAdapter.AdapterItem {

        /**
         * Stays -1 for items built with the primary constructor. Only the secondary constructor
         * copies the source cell's itemId into it.
         */
        var originalCellId: Long = -1
            private set

        /**
         * Source cell. bindLte reads it for the tap target and the quality gauge, so LTE items
         * must be built with the secondary constructor.
         */
        var originCell: CellEntity? = null
            private set

        /**
         * Delegates to the primary constructor, leaving addedTime null and isOld false, and then
         * records the source cell and its id.
         */
        constructor(
            originalCell: CellEntity,
            power: Pair<String, Int?>?,
            quality: Pair<String, Int?>?,
            simNumber: Int,
            networkName: String,
            networkType: Class<out CellEntity>,
            networkMhz: String,
            allMhz: String,
            isActive: Boolean,
            isActual: Boolean,
            isCarrierAggregate: Boolean?
        ) : this(
            power,
            quality,
            simNumber,
            networkName,
            networkType,
            networkMhz,
            allMhz,
            isActive,
            isActual,
            isCarrierAggregate
        ) {
            originalCellId = originalCell.itemId
            this.originCell = originalCell
        }

        /**
         * Recomputed on every read as a 32-bit hash of networkType, networkMhz and simNumber
         * widened to Long. Two items with the same type, frequency and SIM therefore share an id
         * even when their other fields differ, and originalCellId is not used here.
         */
        override val itemId: Long get() {
            return Objects.hash(networkType, networkMhz, simNumber).toLong()
        }

    }
}
