/*
 * Builds the result screen for the complex measurements: a text summary, a list of suggested
 * repeaters, and a status header that follows the shared cells state. When the view is created,
 * initDeviceModelData reads an optional session id from the arguments. With an id,
 * getInfoBySession writes the summary from the database and sets gainPotential, and
 * getModelListBySession then uses that value to rank repeaters, so these two calls must run in
 * that order. Without an id, the place picked on the start screen drives getInfoByPlace and
 * getModelListByPlace. The header is bound in onStart and rebound on each later state emission
 * while the fragment stays started.
 */
package com.ixtevia.app.view.fragment.complex.result

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixtevia.app.App
import com.ixtevia.app.R
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.database.entity.ComplexSessionEntity.PLACE
import com.ixtevia.app.databinding.FragmentResultComplexBinding
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.view.activity.MainActivity
import com.ixtevia.app.view.activity.showAlertDialog
import com.ixtevia.app.view.common.CustomDividerItemDecoration
import com.ixtevia.app.view.fragment.BaseFragment
import com.ixtevia.app.view.fragment.complex.start.ComplexStartFragment
import com.ixtevia.app.view.renderer.StatusHeaderRenderer
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.withContext

class ComplexResultFragment : BaseFragment() {

    override val menuIsShow: Boolean = true
    override val menuItemId: Int = R.id.page_3

    /**
     * Set in onCreateView and cleared in onDestroyView. Reading binding outside that window
     * throws, because its getter uses !!.
     */
    private var _binding: FragmentResultComplexBinding?= null
    private val binding: FragmentResultComplexBinding
        get() = _binding!!

    /**
     * Holds the header collector started in onStart. onStart cancels the old job before it
     * launches a new one, so at most one collector from this field runs at a time.
     */
    private var headerJob: Job? = null

    /**
     * A tap on the header opens the system data roaming settings screen. This renderer lives as
     * long as the fragment, not the view, and is rebound to each new header view.
     */
    private val statusHeaderRenderer = StatusHeaderRenderer().apply {
        clickListener = {
            startActivity(Intent(Settings.ACTION_DATA_ROAMING_SETTINGS))
        }
    }

    /**
     * Written only by getInfoBySession, and only when one of the three gain values is non-null.
     * getModelListBySession reads it to pick a sort key. It stays null on the place path, and when
     * all three values are null, so every item then gets the same key, 0.
     */
    var gainPotential: GainPotential? = null

    enum class GainPotential {
        LOW, MEDIUM, HIGH
    }

    companion object {
        /**
         * Passing no sessionId stores null under "sessionId". initDeviceModelData reads the key
         * back with a safe cast to Int, and null selects the place-based path.
         */
        fun routeParams(sessionId: Int? = null) = RouteEvent.RouteParams(
                ComplexResultFragment::class.java,
                Bundle().apply {
                    putSerializable("sessionId", sessionId)
                }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        _binding = FragmentResultComplexBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    /**
     * Binds the header once, right away, from the store's current value if it has one. After that,
     * it collects every later emission while the fragment is at least started.
     */
    override fun onStart() {
        super.onStart()
        val store = CellsState.store
        val value = store.value
        // Only the first emission is compared with the value bound above. For example, if the
        // store holds S, the collector first receives S and skips it, but a later S after T is
        // bound again.
        val atomicIgnoreFirstValue: AtomicBoolean = AtomicBoolean(false)
        value?.let { statusHeaderRenderer.bindItem(binding.iStatusHeader.root, it.simSimStatus) }
        headerJob?.cancel()
        headerJob = lifecycleScope.launch {
            // Collection stops below STARTED; the next onStart replaces it with a new one.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The lambda reads binding, so it relies on the view still existing while the
                // fragment is started.
                store.behavior.asFlow().collect { cellsState ->
                    // Текущее значение уже отрисовано выше — его повтор пропускаем
                    if (!atomicIgnoreFirstValue.getAndSet(true) && cellsState == value) return@collect
                    cellsState?.let {
                        statusHeaderRenderer.bindItem(binding.iStatusHeader.root, it.simSimStatus)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Sets up the header title and the menu button, then starts the asynchronous fill of the
     * summary and the list.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.header.tvHeaderTitle.text = "Комплексные замеры"
        binding.header.btnBurger.setOnClickListener {
            (activity as MainActivity).showBurgerMenu(true);
        }
        initDeviceModelData()
    }

    /**
     * Runs in the view lifecycle scope, so the whole fill is cancelled when the view is destroyed,
     * before onDestroyView clears the binding.
     */
    private fun initDeviceModelData() {
        viewLifecycleOwner.lifecycleScope.launch {

            // The repeater table is checked off the main thread, and the error dialog is shown
            // back on Main. The dialog does not stop this coroutine, so the summary and the list
            // are still built afterwards.
            withContext(Dispatchers.IO) {
                if (DbManager.dataBase.RepeaterListDAO().repeaterList().isEmpty()) {
                    withContext(Dispatchers.Main) {
                        showRepeatersError()
                    }
                }
            }

            var place: PLACE? = null
            // A present id means a stored session is being shown. Without one, the place comes
            // from the selection kept on the start screen, and it stays null if nothing is
            // selected there.
            val sessionId = arguments?.getSerializable("sessionId") as? Int
            if (sessionId == null) {
                ComplexStartFragment.checkedItem.value?.let {
                    place = it.value
                }
            } else {
                place = DbManager.dataBase.complexDao().getSessionsById(sessionId).place
            }
            // getInfoBySession must finish before getModelListBySession, because it sets
            // gainPotential, which the second call uses as one of its sort keys.
            if (sessionId != null) {
                getInfoBySession(sessionId)
            } else {
                getInfoByPlace(place)
            }
            val items = if (sessionId == null) {
                getModelListByPlace(place)
            } else {
                getModelListBySession(sessionId)
            }

            // For these three places the list is hidden and a fixed "on request" text is shown,
            // even when items were found.
            if (place is PLACE.BUILDING || place is PLACE.YACHT
                || place is PLACE.UNDERGROUND) {
                binding.repeatersListTitle.visibility = View.GONE
                binding.divider.visibility = View.GONE
                binding.repeatersList.visibility = View.GONE
                binding.emptyTextView.text = "Подбор оборудования по запросу."
                binding.emptyTextView.visibility = View.VISIBLE
            } else {
                // An empty list shows emptyTextView with whatever text the layout already gives
                // it.
                if (items.isEmpty()) {
                    binding.repeatersListTitle.visibility = View.GONE
                    binding.divider.visibility = View.GONE
                    binding.repeatersList.visibility = View.GONE
                    binding.emptyTextView.visibility = View.VISIBLE
                } else {
                    binding.repeatersListTitle.visibility = View.VISIBLE
                    binding.divider.visibility = View.VISIBLE
                    binding.repeatersList.visibility = View.VISIBLE
                    val resultDevicesCallback = object : ResultDevicesAdapter.Callback {
                        override fun onItemLinkClicked(url: String) {
                            openLinkWebPage(url)
                        }
                    }
                    // The adapter receives the place, and link taps in its rows go to
                    // openLinkWebPage.
                    val resultDevicesAdapter = ResultDevicesAdapter(resultDevicesCallback, place)
                    binding.repeatersList.adapter = resultDevicesAdapter

                    binding.repeatersList.addItemDecoration(
                            CustomDividerItemDecoration(
                                    binding.repeatersList.context,
                                    LinearLayoutManager.VERTICAL
                            )
                    )
                    resultDevicesAdapter.submitList(items)
                    // One analytics event is sent for each shown item, carrying that item's title.
                    for (item in items) {
                        val params = HashMap<String, Any>()
                        params["Оборудование"] = item.title.toString()
                        App.instance?.appAnalytics?.sendEventYandex("Комплексные замеры (результат)", params)
                    }
                }
            }
        }
    }


    /**
     * Shows nothing if the fragment is not attached to an activity.
     */
    internal fun showRepeatersError() {
        this@ComplexResultFragment.getActivity()?.showAlertDialog(
                message = "Не удалось получить данные по рекомендуемому оборудованию. Проверьте подключение к интернету или попробуйте позже. Ваши измерения останутся в разделе «История замеров».",
                actionMessage = "Ок"
        )
    }

    /**
     * Queries the session's operators, bands, speed test results and gain values through the
     * complex DAO. It then writes one combined paragraph into binding.text and sends that text as
     * an analytics event. It touches binding, so it must run while the view exists.
     */
    private suspend fun getInfoBySession(sessionId: Int) {

        binding.congratulations.visibility = View.VISIBLE

        val dao = DbManager.dataBase.complexDao()

        val operatorNames = dao.getUniqueOperatorNames(sessionId)
        val operatorNamesCalls = dao.getUniqueOperatorNamesCalls(sessionId)
        val frequencyRangesCalls = dao.getUniqueFrequencyRangesCalls(sessionId)
        val operatorNamesSpeedtest = dao.getUniqueOperatorNamesSpeedtest(sessionId)
        val isSpeedtestContainsLTE = dao.isSpeedtestContainsLTE(sessionId)
        val frequencyRangesSpeedtestLTEA = dao.getUniqueFrequencyRangesSpeedtestLTEA(sessionId)
        val frequencyRangesSpeedtestLTE = dao.getUniqueFrequencyRangesSpeedtestLTE(sessionId)
        val isSpeedtestContainsWCDMA = dao.isSpeedtestContainsWCDMA(sessionId)
        val frequencyRangesSpeedtestWCDMA = dao.getUniqueFrequencyRangesSpeedtestWCDMA(sessionId)
        val isSpeedtestContainsGSM = dao.isSpeedtestContainsGSM(sessionId)
        val frequencyRangesSpeedtestGSM = dao.getUniqueFrequencyRangesSpeedtestGSM(sessionId)
        val gainPotentialLTE = dao.gainPotentialLTE(sessionId)
        val gainPotentialWCDMA = dao.gainPotentialWCDMA(sessionId)
        val gainPotentialGSM = dao.gainPotentialGSM(sessionId)

        Log.d("TEST", "gainPotentialLTE: $gainPotentialLTE")
        Log.d("TEST", "gainPotentialWCDMA: $gainPotentialWCDMA")
        Log.d("TEST", "gainPotentialGSM: $gainPotentialGSM")


        // LTE takes precedence over WCDMA, and WCDMA over GSM. Only the first non-null value is
        // graded. For example, LTE -95 is above -110 but below -90, so it grades MEDIUM.
        val gainPotentialText =
                if (gainPotentialLTE != null) {
                    if (gainPotentialLTE <= -110) {
                        gainPotential = GainPotential.LOW
                        "плохой"
                    }
                    else if (gainPotentialLTE < -90) {
                        gainPotential = GainPotential.MEDIUM
                        "нормальный"
                    }
                    else {
                        gainPotential = GainPotential.HIGH
                        "хороший"
                    }
                }
                else if (gainPotentialWCDMA != null) {
                    // WCDMA and GSM share the bounds -97 and -86. For example, -90 is above -97
                    // but below -86, so it grades MEDIUM, and -86 itself grades HIGH.
                    if (gainPotentialWCDMA <= -97) {
                        gainPotential = GainPotential.LOW
                        "плохой"
                    }
                    else if (gainPotentialWCDMA < -86) {
                        gainPotential = GainPotential.MEDIUM
                        "нормальный"
                    }
                    else {
                        gainPotential = GainPotential.HIGH
                        "хороший"
                    }
                }
                else if (gainPotentialGSM != null) {
                    if (gainPotentialGSM <= -97) {
                        gainPotential = GainPotential.LOW
                        "плохой"
                    }
                    else if (gainPotentialGSM < -86) {
                        gainPotential = GainPotential.MEDIUM
                        "нормальный"
                    }
                    else {
                        gainPotential = GainPotential.HIGH
                        "хороший"
                    }
                }
                else
                    "плохой"

        // Each band list is joined with "/" when it has more than one entry, e.g. 1800/2600. If
        // LTE-A and LTE bands exist together, both are named.
        val speedtestText =
                if (isSpeedtestContainsLTE && frequencyRangesSpeedtestLTEA.isNotEmpty() && frequencyRangesSpeedtestLTE.isNotEmpty())
                    " в стандартах LTE-A " + (if (frequencyRangesSpeedtestLTEA.size > 1) frequencyRangesSpeedtestLTEA.joinToString("/") {it.toString()} else frequencyRangesSpeedtestLTEA.firstOrNull()) + " МГц и LTE " + (if (frequencyRangesSpeedtestLTE.size > 1) frequencyRangesSpeedtestLTE.joinToString("/") {it.toString()} else frequencyRangesSpeedtestLTE.firstOrNull()) + " МГц."
                else if (isSpeedtestContainsLTE && frequencyRangesSpeedtestLTEA.isNotEmpty())
                    " в стандарте LTE-A " + (if (frequencyRangesSpeedtestLTEA.size > 1) frequencyRangesSpeedtestLTEA.joinToString("/") {it.toString()} else frequencyRangesSpeedtestLTEA.firstOrNull()) + " МГц."
                else if (isSpeedtestContainsLTE && frequencyRangesSpeedtestLTE.isNotEmpty())
                    " в стандарте LTE " + (if (frequencyRangesSpeedtestLTE.size > 1) frequencyRangesSpeedtestLTE.joinToString("/") {it.toString()} else frequencyRangesSpeedtestLTE.firstOrNull()) + " МГц."
                else if (isSpeedtestContainsWCDMA && frequencyRangesSpeedtestGSM.isEmpty() && frequencyRangesSpeedtestWCDMA.isNotEmpty())
                    " в стандарте 3G " + (if (frequencyRangesSpeedtestWCDMA.size > 1) frequencyRangesSpeedtestWCDMA.joinToString("/") { it.toString() } else frequencyRangesSpeedtestWCDMA.firstOrNull()) + " МГц."
                else if (isSpeedtestContainsWCDMA && frequencyRangesSpeedtestGSM.isNotEmpty() && frequencyRangesSpeedtestWCDMA.isNotEmpty())
                    " в стандартах 3G " + (if (frequencyRangesSpeedtestWCDMA.size > 1) frequencyRangesSpeedtestWCDMA.joinToString("/") { it.toString() } else frequencyRangesSpeedtestWCDMA.firstOrNull()) + " МГц и GSM " + (if (frequencyRangesSpeedtestGSM.size > 1) frequencyRangesSpeedtestGSM.joinToString("/") { it.toString() } else frequencyRangesSpeedtestGSM.firstOrNull()) + " МГц."
                else if (isSpeedtestContainsGSM && frequencyRangesSpeedtestGSM.isNotEmpty())
                    " в стандарте GSM " + (if (frequencyRangesSpeedtestGSM.size > 1) frequencyRangesSpeedtestGSM.joinToString("/") { it.toString() } else frequencyRangesSpeedtestGSM.firstOrNull()) + " МГц."
                else
                    "."

        // Indoor bands already covered by the call bands are dropped. For example, with calls
        // [900], active [900, 1800] and inactive [1800, 2100], the results are [1800] and [2100].
        val frequencyRangesIndoorActive = dao.getUniqueFrequencyRangesIndoorActive(sessionId)
        val frequencyRangesIndoorNoActive = dao.getUniqueFrequencyRangesIndoorNoActive(sessionId)

        val frequencyRangesIndoorActiveRecommended = frequencyRangesIndoorActive.filter { it !in frequencyRangesCalls }
        val frequencyRangesIndoorNoActiveRecommended = frequencyRangesIndoorNoActive.filter { it !in frequencyRangesCalls && it !in frequencyRangesIndoorActiveRecommended }

        // Speeds of 0.1 or less, or no speed at all, count as missing. In that case the speed
        // sentence, and the band suffix built above, are both left out of the text.
        val maxDownloadSpeedFromLocalDB = DbManager.dataBase.speedTestDAO().getMaxDownload(sessionId)

        val maxDownloadSpeed =
                if (maxDownloadSpeedFromLocalDB != null && maxDownloadSpeedFromLocalDB > 0.1) {
                    maxDownloadSpeedFromLocalDB
                } else {
                    null
                }

        // Operator sentences appear only for non-empty lists. The speed range is max ± one fifth.
        // For example, 25.0 gives 20.0 and 30.0, shown as "20 – 30". The closing paragraph names
        // the call bands plus the indoor extras when call data exists. Otherwise it names only the
        // indoor extras.
        binding.text.text =
                (if (operatorNames.isEmpty()) "" else "Тестирование параметров сотового сигнала проводилось по " + operatorNames.formatOperatorRanges() + ".") +
                        (if (operatorNamesCalls.isEmpty()) "" else "\nТестирование сигнала голосовой связи проводилось по " + operatorNamesCalls.formatOperatorRanges() + ".") +
                        (if (operatorNamesSpeedtest.isEmpty()) "" else "\nТестирование скорости мобильного интернета проводилось по " + operatorNamesSpeedtest.formatOperatorRanges() + ".") +
                        "\n\nПотенциал для усиления сотового сигнала " + gainPotentialText + "." +
                        (if (maxDownloadSpeed == null) "" else " Ожидаемая скорость мобильного интернета внутри помещения по " + operatorNamesSpeedtest.formatOperatorRanges() + " будет около " + (maxDownloadSpeed-(maxDownloadSpeed/5)).formatDownloadSpeed() + " – " + (maxDownloadSpeed+(maxDownloadSpeed/5)).formatDownloadSpeed() + " Мбит/с" + speedtestText) +
                        if (operatorNamesCalls.isNotEmpty() && frequencyRangesCalls.isNotEmpty())
                            "\n\nДля усиления голосовой связи " + operatorNamesCalls.formatOperatorRanges() + " рекомендуется использовать " + frequencyRangesCalls.formatFrequencyRanges() + "." +
                                    (if (frequencyRangesIndoorActiveRecommended.isNotEmpty() && frequencyRangesIndoorNoActiveRecommended.isEmpty())
                                        " Однако внутри здания также присутствуют сигналы в стандарте " + frequencyRangesIndoorActiveRecommended.formatFrequencyRanges() + ". Для увеличения надёжности связи их также рекомендуется усилить."
                                    else if (frequencyRangesIndoorActiveRecommended.isNotEmpty())
                                        " Однако внутри здания также присутствуют сигналы в стандарте " + frequencyRangesIndoorActiveRecommended.formatFrequencyRanges() + " (желательно усилить), а также " + frequencyRangesIndoorNoActiveRecommended.formatFrequencyRanges() + ". Для увеличения надёжности связи их также рекомендуется усилить."
                                    else
                                        "")
                        else
                            (if (frequencyRangesIndoorActiveRecommended.isNotEmpty() && frequencyRangesIndoorNoActiveRecommended.isEmpty())
                                "\n\nВнутри здания присутствуют сигналы в стандарте " + frequencyRangesIndoorActiveRecommended.formatFrequencyRanges() + ". Для увеличения надёжности связи их рекомендуется усилить."
                            else if (frequencyRangesIndoorActiveRecommended.isNotEmpty())
                                "\n\nВнутри здания присутствуют сигналы в стандарте " + frequencyRangesIndoorActiveRecommended.formatFrequencyRanges() + " (желательно усилить), а также " + frequencyRangesIndoorNoActiveRecommended.formatFrequencyRanges() + ". Для увеличения надёжности связи их рекомендуется усилить."
                            else
                                ""
                                )


        // The analytics event carries the full summary text just set on the view.
        val params = HashMap<String, Any>()
        params["Результат"] = binding.text.text.toString()
        App.instance?.appAnalytics?.sendEventYandex("Комплексные замеры (результат)", params)

    }


    /**
     * Форматирование списка операторов для простого текста
     * Примеры:
     * - [] -> ""
     * - ["МТС"] -> "МТС"
     * - ["МТС", "Билайн"] -> "МТС и Билайн"
     * - ["МТС", "Билайн", "Мегафон", "Теле2"] -> "МТС, Билайн, Мегафон и Теле2"
     */
    private fun List<String?>.formatOperatorRanges(): String {

        // Nulls are dropped before counting, so ["МТС", null] formats as "МТС".
        val filtered = this.filterNotNull()

        return when (filtered.size) {
            0 -> ""
            1 -> filtered.first()
            2 -> "${filtered[0]} и ${filtered[1]}"
            else -> filtered.dropLast(1).joinToString(", ") + " и ${filtered.last()}"
        }
    }

    /**
     * Форматирование списка частот для простого текста
     * Примеры:
     * - [] -> ""
     * - [800] -> "800 МГц"
     * - [800, 1800] -> "800 МГц и 1800 МГц"
     * - [800, 1800, 2100] -> "800 МГц, 1800 МГц и 2100 МГц"
     */
    private fun List<Int>.formatFrequencyRanges(): String {
        // Keeps the list's own order and any repeats, and each number gets its own unit.
        return when (this.size) {
            0 -> ""
            1 -> this.first().toString() + " МГц"
            2 -> "${this[0]} МГц и ${this[1]} МГц"
            else -> this.dropLast(1).joinToString(" МГц, ") + " МГц и ${this.last()} МГц"
        }
    }

    /**
     * The number of decimals shrinks as the value grows. 12.9 truncates to "12", 2.0 gives "2.0",
     * and 0.25 gives "0.25". The decimal separator follows the default locale.
     */
    private fun Double.formatDownloadSpeed(): String {
        return when {
            this >= 10 -> this.toInt().toString()
            this >= 1 -> String.format(Locale.getDefault(), "%.1f", this)
            this >= 0.1 -> String.format(Locale.getDefault(), "%.2f", this)
            else -> String.format(Locale.getDefault(), "%.3f", this)
        }
    }
    /**
     * A null place, or one not listed here, leaves an empty gap in the sentence. Only automobile
     * and elevator get the suffix about buying equipment for self-installation.
     */
    private fun getInfoByPlace(place: PLACE?) {
        val text =
            "Для усиления сотовой связи " +
                    (if (place == PLACE.AUTOMOBILE) "в автомобиле" else
                        if (place == PLACE.YACHT) "на водном транспорте" else
                            if (place == PLACE.ELEVATOR) "в лифте" else
                                if (place == PLACE.UNDERGROUND) "в подземном помещении" else
                                    if (place == PLACE.BUILDING) "в большом помещении или здании" else
                                        if (place == PLACE.OUTDOOR) "на улице или в лесу" else
                                            "") +
                    " не нужно измерять сотовый сигнал. Для решения этой задачи Вы можете обратиться к нашим специалистам" +
                    (if (place == PLACE.AUTOMOBILE || place == PLACE.ELEVATOR)
                        " или приобрести оборудование для самостоятельной установки."
                    else "."
                            )

        binding.text.text = text

        val params = HashMap<String, Any>()
        params["Результат"] = binding.text.text.toString()
        App.instance?.appAnalytics?.sendEventYandex("Комплексные замеры (результат)", params)

    }


    /**
     * Returns an empty list when the session has no recommended frequencies or no stored place.
     * Otherwise it merges required repeaters with recommended ones, then ranks, flags and reorders
     * them.
     */
    private suspend fun getModelListBySession(sessionId: Int): List<RepeaterListModel> {

        val list = ArrayList<RepeaterListModel>()

        val frequencies = DbManager.dataBase.complexDao().getRecommendedFrequencies(sessionId)

        Log.d("TEST", "frequencies: $frequencies")

        if (frequencies.isEmpty()) return ArrayList<RepeaterListModel>()

        val place = DbManager.dataBase.complexDao().getPlaceBySessionId(sessionId)

        Log.d("TEST", "place: $place")

        if (place.isNullOrBlank()) return ArrayList<RepeaterListModel>()

        // Each known band becomes 1 when present and null when absent. For example, [900, 1800]
        // sets only frequencies900 and frequencies1800 to 1. Other values in the list are not
        // passed on.
        val frequencies800: Int? = if (frequencies.contains(800)) 1 else null
        val frequencies900: Int? = if (frequencies.contains(900)) 1 else null
        val frequencies1800: Int? = if (frequencies.contains(1800)) 1 else null
        val frequencies2100: Int? = if (frequencies.contains(2100)) 1 else null
        val frequencies2300: Int? = if (frequencies.contains(2300)) 1 else null
        val frequencies2600: Int? = if (frequencies.contains(2600)) 1 else null


        // Required repeaters are added first. Recommended repeaters follow, marked isRecommended,
        // but only if no required item shares their id, so each id appears at most once.
        list.addAll(
            DbManager.dataBase.RepeaterListDAO().getFilteredRepeatersRequired(
                place,
                frequencies800,
                frequencies900,
                frequencies1800,
                frequencies2100,
                frequencies2300,
                frequencies2600
            ).map { it.toModel() }
        )

        list.addAll(
            DbManager.dataBase.RepeaterListDAO().getFilteredRepeatersRecommended(
                place,
                frequencies800,
                frequencies900,
                frequencies1800,
                frequencies2100,
                frequencies2300,
                frequencies2600
            ).map { it.toModel().apply{ isRecommended = true } }
                .filter { it.id !in list.map { it.id } }
        )

        // Only the first five collected models are ranked, so required repeaters, added first,
        // crowd out recommended ones. The three sorts are stable, so the last one decides the
        // order. The final sort (descending place score) dominates, and ties fall back to the
        // gain-ratio order.
        var sortedList = list
            .take(5)
            .sortedByDescending {
                // The stored place string is converted with toPLACE. Places outside these five get
                // key 0 for every item, which leaves the gain-ratio order in charge.
                when (toPLACE(place)) {
                    is PLACE.COUNTRY_HOUSE1 -> it.countryHouse1
                    is PLACE.COUNTRY_HOUSE2 -> it.countryHouse2
                    is PLACE.APARTMENT -> it.apartment
                    is PLACE.OFFICE -> it.office
                    is PLACE.BUILDING -> it.building
                    else -> 0
                }
            }
            .sortedByDescending {
                when(gainPotential) {
                    GainPotential.HIGH -> it.ratioHigh
                    GainPotential.MEDIUM -> it.ratioMedium
                    GainPotential.LOW -> it.ratioLow
                    else -> 0
                }
            }
            .sortedByDescending {
                when (toPLACE(place)) {
                    is PLACE.COUNTRY_HOUSE1 -> it.countryHouse1
                    is PLACE.COUNTRY_HOUSE2 -> it.countryHouse2
                    is PLACE.APARTMENT -> it.apartment
                    is PLACE.OFFICE -> it.office
                    is PLACE.BUILDING -> it.building
                    else -> 0
                }
            }

        // A null gain counts as -32768 when finding the max, but the null itself never equals that
        // max. So if every gain is null, no item is flagged. If two items share the top gain, both
        // are flagged.
        val maxGain = sortedList.map { it.gain ?: -32768 }.maxOrNull()
        sortedList = sortedList.map { it.copy(isMaxGain = it.gain == maxGain) }

        // Prices are parsed as integers, and a null or non-numeric price counts as Int.MAX_VALUE.
        // If there are no non-recommended items, the minimum is null, nothing is promoted, and the
        // list keeps its ranked order.
        val minPriceListNotRecommended = sortedList.filter { !it.isRecommended }.minOfOrNull { it.price?.toIntOrNull() ?: Int.MAX_VALUE }
        // Ties for the lowest price are all promoted, keeping their own flag. For example,
        // prices "5000", "5000" and "7000" promote both 5000 items.
        val minPriceList = sortedList.filter { !it.isRecommended }.filter { (it.price?.toIntOrNull() ?: Int.MAX_VALUE) == minPriceListNotRecommended }
        // The promoted items go first; their places further down are excluded by id. An item
        // already recommended is never in minPriceList.
        return minPriceList + sortedList.filter { it.id !in minPriceList.map { promoted -> promoted.id } }
    }

    /**
     * Matches the simple class names of the PLACE objects, so stored place strings must use those
     * names. Any other string is wrapped in PLACE.OTHER unchanged.
     */
    fun toPLACE(value: String): PLACE {
        return when (value) {
            PLACE.COUNTRY_HOUSE1::class.simpleName -> PLACE.COUNTRY_HOUSE1
            PLACE.COUNTRY_HOUSE2::class.simpleName -> PLACE.COUNTRY_HOUSE2
            PLACE.APARTMENT::class.simpleName -> PLACE.APARTMENT
            PLACE.OFFICE::class.simpleName -> PLACE.OFFICE
            PLACE.BUILDING::class.simpleName -> PLACE.BUILDING
            PLACE.AUTOMOBILE::class.simpleName -> PLACE.AUTOMOBILE
            PLACE.YACHT::class.simpleName -> PLACE.YACHT
            PLACE.ELEVATOR::class.simpleName -> PLACE.ELEVATOR
            PLACE.TRAILERURBAN::class.simpleName -> PLACE.TRAILERURBAN
            PLACE.TRAILERRURAL::class.simpleName -> PLACE.TRAILERRURAL
            PLACE.UNDERGROUND::class.simpleName -> PLACE.UNDERGROUND
            PLACE.OUTDOOR::class.simpleName -> PLACE.OUTDOOR
            else -> PLACE.OTHER(value)
        }
    }

    /**
     * Serves only automobile, yacht and elevator. It keeps repeaters whose rating for that place
     * converts to a value above zero, ordered from highest to lowest rating. Every other place,
     * including null, gets an empty list.
     */
    private suspend fun getModelListByPlace(place: PLACE?): List<RepeaterListModel> {

        return if (place == PLACE.AUTOMOBILE) {
            DbManager.dataBase.RepeaterListDAO().repeaterList()
                .asSequence()
                .map { it.toModel() }
                .filter { (it.automobile?.toInt() ?: 0) > 0 }
                .sortedByDescending { it.automobile }
                .toList()
        } else
            if (place == PLACE.YACHT) {
                DbManager.dataBase.RepeaterListDAO().repeaterList()
                    .asSequence()
                    .map { it.toModel() }
                    .filter { (it.yacht?.toInt() ?: 0) > 0 }
                    .sortedByDescending { it.yacht }
                    .toList()
            } else {
                if (place == PLACE.ELEVATOR) {
                    DbManager.dataBase.RepeaterListDAO().repeaterList()
                        .asSequence()
                        .map { it.toModel() }
                        .filter { (it.elevator?.toInt() ?: 0) > 0 }
                        .sortedByDescending { it.elevator }
                        .toList()
                } else {
                    emptyList()
                }
            }
    }

    /**
     * Any exception from starting the view intent, such as no app that can open the link, is
     * turned into a short toast instead of a crash.
     */
    internal fun openLinkWebPage(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (ex: Exception) {
            Toast.makeText(requireContext(), "К сожалению, ссылку открыть не удалось", Toast.LENGTH_SHORT).show()
        }
    }
}
