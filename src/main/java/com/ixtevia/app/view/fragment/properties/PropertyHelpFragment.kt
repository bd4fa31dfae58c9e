/*
 * Shows a fixed list of cellular-signal term explanations in a vertical RecyclerView and can
 * highlight and scroll to the entry that matches an anchor term passed in the arguments.
 * routeParams writes the anchor into a Bundle under the "anchor" key, and the lazy anchor property
 * reads it back. In onViewCreated, the layout manager and adapter are attached first, then the
 * header gets a back button, then the shared items list goes to the adapter with the first
 * matching entry swapped for a selected copy. The view binding exists only between onCreateView
 * and onDestroyView.
 */
package com.ixtevia.app.view.fragment.properties

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.databinding.FragmentPropertyHelpBinding
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.view.fragment.BaseFragment
import com.ixtevia.app.view.renderer.PropertyHelpItem
import com.ixtevia.app.view.renderer.PropertyHelpItemRenderer
import java.util.Locale

class PropertyHelpFragment: BaseFragment() {

    /**
     * Holds the binding only while the view exists; the binding getter throws a
     * NullPointerException if it is read before onCreateView or after onDestroyView.
     */
    private var _binding: FragmentPropertyHelpBinding? = null
    private val binding get() = _binding!!

    /**
     * Read once per fragment instance from the key that routeParams writes; it is null when no
     * anchor was given.
     */
    private val anchor: String? by lazy { arguments?.getString("anchor") }
    /**
     * Created on first access and kept for the fragment's lifetime, so the same adapter is
     * attached again if the view is recreated.
     */
    private val adapter by lazy {
        MultiTypeAdapter()
            .registerRenderer(PropertyHelpItemRenderer())
    }
    /**
     * Assigned in onViewCreated before the scrollToPosition call below uses it.
     */
    private lateinit var layoutManager: LinearLayoutManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentPropertyHelpBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the reference so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL,false)
        binding.rvProperty.layoutManager = layoutManager
        binding.rvProperty.adapter = adapter

        // Copied into a local so the null check below can smart-cast it, because a lazy delegated
        // property cannot be smart-cast.
        val anchor = this.anchor

        with (binding) {
            // INVISIBLE hides the burger button but keeps its space in the header layout.
            header.btnBurger.visibility = View.INVISIBLE
            header.ivBack.visibility = View.VISIBLE
            header.ivBack.setOnClickListener {
                // If the fragment is detached, activity is null and the click does nothing.
                activity?.onBackPressed()
            }
        }

        if (anchor != null) {
            // Only the first item matching the anchor is highlighted
            var found = false
            // Maps over the shared items and replaces only the first match with a selected copy,
            // so the companion list itself stays unchanged. For example, anchor "TAC" matches the
            // entry tagged "TAC", and that entry is the only one marked selected.
            adapter.setData(items.map { el ->
                if (!found && (el.tags.expContains(anchor) || el.text.expContains(anchor))) {
                    found = true
                    el.copy(selected = true)
                } else el
            })
            // Uses the same predicate as the highlight above, so the list scrolls to the entry
            // that was just selected.
            layoutManager.scrollToPosition(items.indexOfFirst { it.tags.expContains(anchor) || it.text.expContains(anchor) })
        }
        else
            adapter.setData(items)
    }

    /**
     * Matches the anchor only as a whole space-delimited word: at the start followed by a space,
     * between two spaces, or at the end. Both sides are uppercased with the default locale, so
     * case does not matter. Example: anchor "eci" gives the pattern "(^ECI )|( ECI )|(ECI$)",
     * which matches text starting "ECI (E-UTRAN" but not the tags "ECNO ECIO", because ECIO
     * continues past ECI.
     */
    private fun String.expContains(anchor: String): Boolean {
        return "(^${anchor.uppercase(Locale.getDefault())} )|( ${anchor.uppercase(Locale.getDefault())} )|(${anchor.uppercase(Locale.getDefault())}$)".toRegex().containsMatchIn(uppercase(
            Locale.getDefault()
        ))
    }

    companion object {

        /**
         * Builds the navigation params for this fragment. A null anchor is stored as a null value,
         * so the list opens without any highlight or scrolling.
         */
        fun routeParams(anchor: String? = null): RouteEvent.RouteParams {
            val args = Bundle().apply {
                putString("anchor", anchor)
            }
            return RouteEvent.RouteParams(PropertyHelpFragment::class.java, args )
        }

        /**
         * Shared help entries in display order. Where present, tags hold space-separated codes
         * that are searched alongside the text, so an entry can be found by a name such as EARFCN
         * that its text does not begin with.
         */
        val items = listOf(
            PropertyHelpItem(
                text = "ARFCN (Absolute radio-frequency channel number) – номер частотного канала",
                tags = "ARFCN EARFCN UARFCN "
            ),
            PropertyHelpItem(text = "ASU (Arbitrary Strength Unit) – комплексный показатель качества сигнала."),
            PropertyHelpItem(text = "Band – номер рабочей полосы ", tags = "BAND"),
            PropertyHelpItem(text = "CID (Cell ID) — «идентификатор соты». Тот самый сектор базовой станции. Этот параметр также может быть представлен в десятичном, и шестнадцатеричном виде."),
            PropertyHelpItem(text = "CINR (Carrier to Interference + Noise Ratio) — отношение уровня сигнала к уровню шума, синоним SINR."),
            PropertyHelpItem(text = "eNB (eNodeB) - номер базовой станции в LTE. В GSM называется BTS, а в UMTS - NodeB."),
            PropertyHelpItem(text = "EC / IO – указывает отношение несущей к помехе нисходящей линии связи (качество сигнала). EC / IO - отрицательное значение дБм. Значения ближе к 0 являются более сильными сигналами", tags = "ECNO ECIO" ),
            PropertyHelpItem(text = "ECI (E-UTRAN Cell Identifier, идентификатор ячейки E-UTRAN (Evolved Universal Terrestrial Radio Access Network, сеть расширенного универсального наземного доступа)) — 28 бит (7 шестнадцатеричных чисел). Аналог SAC в GSM. Состоит из eNB ID + Sector ID. Уникален в пределах сети оператора."),
            PropertyHelpItem(text = "MCC (Mobile Country Code) — код, определяющий страну, в которой находится оператор мобильной связи. Например, для России он равен 250, США - 310, Венгрия - 216, Китай - 460, Украина — 255, Белоруссия — 257."),
            PropertyHelpItem(text = "MNC (Mobile Network Code) — код, присваиваемый оператору мобильной связи. Уникален для каждого оператора в конкретной стране."),
            PropertyHelpItem(text = "LAC — код локальной зоны. В двух словах, LAC - это объединение некоторого количества базовых станций, которые обслуживаются одним контроллером базовых станций (BSC). Этот параметр может быть представлен как в десятичном, так и в шестнадцатеричном виде.", tags = "LAC"),
            PropertyHelpItem(text = "TAC (Tracking Area Code) — код зоны отслеживания.", tags = "TAC"),
            PropertyHelpItem(text = "LCID (Local Cell ID) — идентификатор логического канала связи."),
            PropertyHelpItem(text = "RSRP (Reference Signal Received Power) — величина, определяющая мощность принятого сигнала от базовой станции. Измеряется в дБм и помогает оценить правильность монтажа принимающего оборудования по отношению к антеннам операторов и провайдеров. "),
            PropertyHelpItem(text = "RSSI (Received Signal Strength Indicator) — индикатор уровня мощности принимаемого модемом сигнала. Значение измеряется в дБм.", tags = "RSSI"),
            PropertyHelpItem(text = "RSRQ (Reference Signal Received Quality) — характеристика качества принятых пилотных сигналов. Чем этот параметр меньше по абсолютной величине, тем лучше сигнал."),
            PropertyHelpItem(text = "RSCP- уровень пилотного сигнала (первого сигнала, который получает модем при подключении к базовой станции).", tags = "RSCP"),
            PropertyHelpItem(text = "RSSNR (Reference signal signal to noise ratio) — соотношение сигнал шум выраженное в дБм"),
            PropertyHelpItem(text = "RxLev — уровень принимаемого по данному каналу радиосигнала на входе в приёмник телефона. Измеряется в дБм."),
            PropertyHelpItem(text = "Rx — прием сигнала."),
            PropertyHelpItem(text = "Tx – передача сигнала."),
            PropertyHelpItem(text = "SINR (Signal to Interference and Noise Ratio) - отношение сигнала к суммарной помехе и шуму приемника."),
            PropertyHelpItem(text = "TA (Tracking Area) — идентификатор зоны слежения"),
            PropertyHelpItem(text = "NID (Network Identifier) — идентификатор сети"),
            PropertyHelpItem(text = "DL (Downlink) - обозначает радиочастоту передачи от абонента к БС", tags = "DL"),
            PropertyHelpItem(text = "BW (Bandwidth) - обозначает ширину полосы радиочастот, пропускная способность сети", tags = "BW"),
            PropertyHelpItem(text = "UL (Uplink) — восходящий канал связи. Линия связи, направленная от абонента к базовой станции.", tags = "UL")
        )
    }


}
