/*
 * Runs the speed test screen: while resumed it redraws every view from each SpeedTestPageState the
 * store emits, and recolors the header from the cells state. The fragment owns the
 * SpeedTestSocket, start time and listener instances, which DownloadSpeedTestListener reads
 * through its fragment reference to switch the socket from download to upload. lin2log maps a
 * speed onto the gauge angle, and the same 1 and 25 speed thresholds pick the text color. The
 * top-level ping runs the system ping binary once and parses the round-trip time.
 */
package com.ixtevia.app.view.fragment.speed

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.ixtevia.app.App
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.databinding.FragmentSpeedBinding
import com.ixtevia.app.ext.getThemeAttribute
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.pages.SpeedTestPageState
import com.ixtevia.app.view.activity.MainActivity
import com.ixtevia.app.view.common.CircleSectorDrawable
import com.ixtevia.app.view.fragment.BaseFragment
import com.ixtevia.app.view.renderer.StatusHeaderRenderer
import fr.bmartel.speedtest.SpeedTestSocket
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SpeedFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: FragmentSpeedBinding? = null

    internal var isTestComplete = false

    /**
     * Tapping the status header opens the system data roaming settings.
     */
    private val statusHeaderRenderer: StatusHeaderRenderer = StatusHeaderRenderer().apply {
        clickListener = {
            startActivity(Intent(Settings.ACTION_DATA_ROAMING_SETTINGS))
        }
    }

    /**
     * Shared with the listeners, which attach, detach and start tasks on it through the fragment.
     */
    internal var speedTestSocket: SpeedTestSocket? = null

    internal var timeoutSpeedTestJob: Job? = null

    /**
     * The second argument is lin2log(1000.0), which evaluates to 270, the largest angle lin2log
     * produces for speeds up to 1000.
     */
    private val indicatorDrawable: CircleSectorDrawable =
        CircleSectorDrawable(135f, lin2log(1000.0))
    /**
     * Created once per fragment so the download listener can remove itself by identity and attach
     * this same upload listener instance.
     */
    internal val downloadSpeedTestListener: DownloadSpeedTestListener = DownloadSpeedTestListener(this)
    internal val uploadSpeedTestListener: UploadSpeedTestListener = UploadSpeedTestListener(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentSpeedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops view references so the destroyed view hierarchy is not held by the fragment.
        _binding = null
    }

    internal fun initializeSpeedTestSocket() {
        // Stops any task on the previous socket before replacing it; the new socket starts with no
        // listeners, so callers must add one afterwards.
        speedTestSocket?.forceStopTask()
        speedTestSocket = SpeedTestSocket()
    }

    override val menuIsShow: Boolean = true

    override val menuItemId: Int = R.id.page_5

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.header.tvHeaderTitle.text = "Замер скорости"

        binding.header.btnBurger.setOnClickListener {
            (activity as MainActivity).showBurgerMenu(true)
        }

        binding.footer.historyMeasurements.setOnClickListener {

            // Sends an analytics event labelled with the button's text; if App.instance is null
            // the call is skipped.
            App.instance?.appAnalytics?.sendEventYandex("Замер скорости", (it as AppCompatButton).text.toString())

            EventBus.send(
                RouteEvent.Add(
                    SpeedHistoryFragment.routeParam()
                )
            )
        }


        binding.iSpeedtestScaleD.apply {
            vMask.setMask(R.drawable.speed_indicator)
            ivIndicator.setImageDrawable(indicatorDrawable)
        }


        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            }
        }
    }

    override fun onResume() {
        super.onResume()

        bindFlowWhenResumed(SpeedTestPageState.store) {
            binding.footer.startMeasurements.setText(it.newTestButtonText)

            // A new listener is built for each state so the click handles the state current at
            // that time.
            binding.footer.startMeasurements.setOnClickListener(
                StartMeasurementsClickListener(
                    it,
                    this@SpeedFragment
                )
            )

            binding.iSim.sim.text = it.networkType
            binding.iSim.sim.setTextColor(it.networkTypeColor)
            if (it.networkDescription == null) {
                binding.iSim.network.visibility = View.GONE
            } else {
                binding.iSim.network.visibility = View.VISIBLE
                binding.iSim.network.text = it.networkDescription
            }

            binding.pbProgress.setProgress(it.progress, true)
            binding.tvInfo.text = it.status

            binding.footer.startMeasurements.text = it.newTestButtonText

            // The button is dimmed while a test runs that cannot be interrupted.
            if (it.isRunning && !it.canIsInterrupt) {
                binding.footer.startMeasurements.alpha = 0.7f
            } else {
                binding.footer.startMeasurements.alpha = 1.0f
            }

            binding.tvCurrentSpeed.text = it.currentSpeed

            if (it.currentSpeed.isBlank()) {
                binding.tvTitleCurrentSpeed.visibility = View.GONE
            } else {
                binding.tvTitleCurrentSpeed.visibility = View.VISIBLE
            }


            // Thresholds match the first two gauge segments: for example 10.0 falls in the second
            // branch and gets the norm color, 30.0 gets good.
            val color =
                if (it.speed <= 1.0) requireContext().theme.getThemeAttribute(R.attr.bad).data
                else if (it.speed <= 25.0) requireContext().theme.getThemeAttribute(R.attr.norm).data
                else requireContext().theme.getThemeAttribute(R.attr.good).data

            binding.tvCurrentSpeed.setTextColor(color)
            binding.tvTitleCurrentSpeed.setTextColor(color)

            // Only the active phase's labels are recolored; the other phase keeps the color it
            // last received.
            when(it.state) {
                SpeedTestPageState.State.DOWNLOAD -> {
                    binding.iSim.speedIn.setTextColor(color)
                    binding.iSim.titleSpeedIn.setTextColor(color)
                }

                SpeedTestPageState.State.UPLOAD -> {
                    binding.iSim.speedOut.setTextColor(color)
                    binding.iSim.titleSpeedOut.setTextColor(color)
                }

                else -> { }
            }

            binding.iSim.ping.text = it.pingText
            binding.iSim.speedIn.text = it.downloadText
            binding.iSim.speedOut.text = it.uploadText
            // The gauge sweep follows the same speed value used for the color above.
            indicatorDrawable.sweepAngle = lin2log(it.speed)
        }

        bindFlowWhenResumed(CellsState.store) {
            statusHeaderRenderer.bindItem(binding.iStatusHeader.root, it.simSimStatus)
        }
    }

    /**
     * Read by DownloadSpeedTestListener.onProgress to stop the download after 10 seconds, and
     * reset once the upload has been started.
     */
    internal var startTime = Date().time

    internal val binding
        get() = _binding!!

    /**
     * Переводит скорость в угол шкалы индикатора; шкала разбита на участки 0–1, 1–25, 25–100 и 100–1000.
     */
    internal fun lin2log(x: Double): Float {
        // Segments map 0–1 to 0–65, 1–25 to 65–135, 25–100 to 135–205 and 100–1000 to 205–270
        // degrees; for example 50.0 gives (25 / 75) * 70 + 135 ≈ 158.3.
        val value = when {
            x <= 1.0 -> x / 1f * 65f
            x <= 25.0 -> (x - 1f) / 24f * 70f + 65f
            x <= 100.0 -> (x - 25f) / 75f * 70f + 135f
            x <= 1000.0 -> (x - 100f) / 900f * 65f + 205f
            else -> 0.0
        }
        return value.toFloat()
    }

    companion object {
        /**
         * Route that opens this fragment through RouteEvent.
         */
        fun routeParams(): RouteEvent.RouteParams {
            return RouteEvent.RouteParams(SpeedFragment::class.java)
        }
    }

    override suspend fun acceptBack(): Boolean {
        return super.acceptBack()
    }
}

/**
 * Returns the round-trip time in milliseconds from a single ping, or null if the process cannot be
 * run, prints no time, or the time is not a number.
 */
fun ping(url: String): Float? {
    val buf: String = try {
        val process = Runtime.getRuntime().exec(arrayOf("/system/bin/ping", "-c", "1", url))
        val inputStream = BufferedReader(
            InputStreamReader(
                process.inputStream
            )
        )
        // Reads output in 4096-char chunks until read returns -1 at end of stream.
        val b = CharArray(4096)
        val stringBuffer = StringBuffer()
        while (true) {
            val n = inputStream.read(b)
            if (n <= 0) break
            stringBuffer.append(b, 0, n)
        }
        inputStream.close()
        stringBuffer.toString()
    } catch (t: Throwable) {
        ""
    }

    kotlin.runCatching { Log.d("TEST", buf) }

    // Takes the first match only; for example "time=23.4 ms" yields 23.4f, and an empty buffer
    // yields null.
    val regex = Regex("time=(\\S*) ms")
    return kotlin.runCatching {
        regex.find(buf)?.groupValues?.get(1)?.toFloat()
    }.getOrNull()
}
