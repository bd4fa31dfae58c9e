package com.ixtevia.app.states.pages

import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.core.Store
import com.ixtevia.app.ext.frq
import com.ixtevia.app.ext.getOperatorName
import com.ixtevia.app.states.models.CellEntity
import java.io.Serializable

/**
 * The base-station map: the user's position, the stations loaded around it (with the device's own
 * cells attached), the filter the user chose and the message shown over the map.
 */
data class MapPageState(
    /** Latitude to longitude. */
    val myPosition: Pair<Double, Double>? = null,
    /** Null until the first load. */
    val cellToMapList: List<CellToMap>? = null,
    val isLoading: Boolean = false,
    /** Providers whose last request failed. */
    val errorProvide: List<BSProvider> = emptyList(),
    val filter: List<MultiTypeAdapter.AdapterItem> = emptyList(),
    val infoMessage: String? = null,
    /** Colours shown on the Google map; empty shows all. */
    val enabledFilters: Set<CellColor> = emptySet(),
    val mapZoom: Int = 0,
) {
    val activeCells: List<CellToMap>
        get() = cellToMapList.orEmpty().filter { it.activeCell }

    /**
     * One base station from a provider; [cells] are the device's and the measured cells with the
     * same cell id, and [activeCell] tells that one of them is the device's active cell.
     * Serializable so the cluster list keeps its stations in its arguments.
     */
    data class CellToMap(
        val cid: String?,
        val mcc: String?,
        val net: String?,
        val lat: Double?,
        val lon: Double?,
        val lac: String?,
        val radio: String?,
        val cells: List<CellEntity> = emptyList(),
        val activeCell: Boolean = false,
        /** Seconds. */
        val lastUpdated: Long? = null,
    ) : Serializable {
        /** One entry per network (operator, standard and frequency) seen on this station. */
        val uniqCells: List<CellEntity>
            get() = cells.distinctBy { listOf(it.mcc, it.mnc, it.formatType, it.frq) }

        val operatorName: String?
            get() = getOperatorName()

        /** The provider's radio as the standard names of the cells ("2G".."5G"). */
        fun formatRadio(): String? = when (radio?.uppercase()) {
            null -> null
            "GSM" -> "2G"
            "UMTS", "WCDMA", "CDMA" -> "3G"
            "LTE" -> "4G"
            "NR" -> "5G"
            else -> radio
        }
    }

    enum class BSProvider {
        IXTEVIA
    }

    enum class CellColor {
        GREEN, BLACK, LB, RED, YELLOW;

        fun toColorName(): String = when (this) {
            GREEN -> "зелёные"
            BLACK -> "чёрные"
            LB -> "голубые"
            RED -> "красные"
            YELLOW -> "жёлтые"
        }
    }

    class NoTowersFound(val message: String = "Поблизости не найдено базовых станций")

    /** Single event: the provider [name] sent no data. */
    data class ProviderError(val name: String)

    companion object {
        val store = Store(default = MapPageState())

        fun dispatch(update: MapPageState.() -> MapPageState) {
            store.onNext(store.value!!.update())
        }
    }
}
