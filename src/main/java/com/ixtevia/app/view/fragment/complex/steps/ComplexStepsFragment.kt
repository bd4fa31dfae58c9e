/*
 * Runs a five-step guided signal measurement. Each step shows a dialog that asks the user to move
 * somewhere or to place a test call, then starts a timed measurement. When stopMeasurement runs,
 * it advances testIndex and, after a three-second pause, opens the dialog for the next step. Each
 * step goes through checkWifiAndAirplaneMode, which moves on only once Wi‑Fi and airplane mode are
 * off. If the user is sent to system settings, isWaitingForResumption makes onResume replay the
 * step for the current testIndex. Progress, speed-test state and SIM status reach the view through
 * lifecycleScope jobs and through flows bound while the fragment is started or resumed.
 */
package com.ixtevia.app.view.fragment.complex.steps

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.ixtevia.app.App
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.databinding.FragmentStepsComplexBinding
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.handlers.pages.ComplexPageHandler
import com.ixtevia.app.handlers.pages.SpeedTestPageHandler
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.pages.SpeedTestPageState
import com.ixtevia.app.view.activity.MainActivity
import com.ixtevia.app.view.activity.showAlertDialog
import com.ixtevia.app.view.fragment.BaseFragment
import com.ixtevia.app.view.renderer.StatusHeaderRenderer
import com.ixtevia.app.view.fragment.speed.bindFlowWhenResumed
import com.ixtevia.app.view.fragment.speed.bindFlowWhenStarted
import fr.bmartel.speedtest.SpeedTestReport
import fr.bmartel.speedtest.SpeedTestSocket
import fr.bmartel.speedtest.inter.ISpeedTestListener
import fr.bmartel.speedtest.model.SpeedTestError
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as the ComplexStepsHost passed to the speed-test listeners and the step helper functions,
 * which is why the state they read or write is internal or overridden rather than private.
 */
class ComplexStepsFragment : BaseFragment(), ComplexStepsHost {

    /**
     * Non-null only between onCreateView and onDestroyView. The binding getter throws outside that
     * window, so code that may run after the view is gone reads _binding with a null check
     * instead.
     */
    internal var _binding: FragmentStepsComplexBinding? = null
    internal val binding: FragmentStepsComplexBinding get() = _binding!!

    override val menuIsShow: Boolean = true
    override val menuItemId: Int = R.id.page_3

    /**
     * Tapping the status header opens the system data roaming settings.
     */
    internal val statusHeaderRenderer = StatusHeaderRenderer().apply {
        clickListener = {
            startActivity(Intent(Settings.ACTION_DATA_ROAMING_SETTINGS))
        }
    }
    /**
     * Stays 1 when READ_PHONE_STATE is not granted, because getSimCount falls back to 1 without a
     * subscription manager.
     */
    internal var simCount = 1
    override var startTime = Date().time
    /**
     * stopMeasurement force-stops this socket's task on the IO dispatcher at the end of every
     * step.
     */
    override var speedTestSocket = SpeedTestSocket()

    /**
     * Both listeners receive this fragment as their host at construction time, before any view
     * exists, so they must not touch the binding until the view is created.
     */
    internal val downloadSpeedTestListener: ISpeedTestListener = DownloadSpeedTestListener(this)

    override val uploadSpeedTestListener: ISpeedTestListener = UploadSpeedTestListener(this)

    /**
     * Set when the user is sent to Wi‑Fi or airplane-mode settings. onResume then re-runs the
     * check and replays the dialog for the current testIndex.
     */
    private var isWaitingForResumption = false

    /**
     * Drives the once-per-second progress bar tick. Replaced on each startMeasurement and
     * cancelled in stopMeasurement.
     */
    private var progressTimerJob: Job? = null
    /**
     * Holds the repeatOnLifecycle wrapper around startMeasurementLoop. It is cancelled before a
     * new one starts, so only one loop runs at a time.
     */
    private var measurementJob: Job? = null
    internal var timeoutJob: Job? = null
    override var timeoutSpeedTestJob: Job? = null
    /**
     * Used only to log the elapsed seconds in stopMeasurement.
     */
    private var measurementStartTime: Long = 0

    /**
     * Reset to false at the start of every startMeasurement call.
     */
    internal var isMeasurementStarting: Boolean = false
    /**
     * Lets the first SpeedTestPageState emission after startSpeedTest launch the test once, while
     * later emissions only update the view.
     */
    internal var isSpeedTestStarting = false
    private var subscriptionManager: SubscriptionManager? = null
    private var telephonyManager: TelephonyManager? = null

    /**
     * Display names of the active subscriptions, in the order the subscription manager returns
     * them. It is null without phone-state permission. Index 0 is the SIM for the step 4 call and
     * index 1 is the SIM for the step 5 call.
     */
    internal var simCards: List<String>? = null

    /**
     * Zero-based step index: 0 through 4 correspond to stages 1 through 5. Only stopMeasurement
     * advances it; onResume and startMeasurement read it.
     */
    internal var testIndex = 0
    /**
     * Switches the text stopMeasurement shows from the per-step "step finished" message to the
     * final "testing finished" message.
     */
    internal var isFinish = false
    override var isTestComplete = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching, because the fragment manager adds the returned root to the
        // container.
        _binding = FragmentStepsComplexBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext()
        // Both telephony managers are obtained only with READ_PHONE_STATE. Without it they stay
        // null, so getSimCount returns 1, and getSimList and getActiveDataSim return null.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            subscriptionManager = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
            telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        }
        // Must follow the manager setup above, since both calls read those managers.
        simCount = getSimCount()
        simCards = getSimList()

        // Set here and cleared in onDestroyView, so the flag covers exactly the life of this view.
        App.lockNavigationWhenComplex = true
        binding.header.tvHeaderTitle.text = "Комплексные замеры"
        binding.header.btnBurger.setOnClickListener {
            (activity as MainActivity).showBurgerMenu(true)
        }

        // The first step's dialog appears only after the Wi‑Fi and airplane-mode check passes or
        // is resolved.
        checkWifiAndAirplaneMode {
            stage1BadPlace()
        }
    }

    override fun onStart() {
        super.onStart()
        // Keeps the header's SIM status in step with CellsState while the fragment is started.
        bindFlowWhenStarted(CellsState.store) {
            statusHeaderRenderer.bindItem(binding.iStatusHeader.root, it.simSimStatus)
        }
    }

    override fun onResume() {
        super.onResume()

        // Returning from system settings: the check runs again, and on success the dialog for the
        // step that was interrupted is shown.
        if (isWaitingForResumption) {
            checkWifiAndAirplaneMode {
                when (testIndex) {
                    0 -> stage1BadPlace()
                    1 -> stage2goodPlace()
                    2 -> stage3OutdoorPlace()
                    3 -> stage4OutdoorPlaceSim1()
                    4 -> stage5OutdoorPlaceSim2()
                }
            }
            // Cleared right after the check is scheduled; if the check sends the user to settings
            // again, its dialog callback sets the flag anew.
            isWaitingForResumption = false
        } else {
            // On an ordinary resume during the call steps, which includes returning from the
            // dialer, the last session is looked up. If the SIM for that step was already called,
            // the step ends; otherwise the call step is offered again.
            if (testIndex == 3 || testIndex == 4) {
                lifecycleScope.launch {
                    val lastSession = DbManager.dataBase.complexDao().getLastSession()

                    when (testIndex) {
                        3 -> {
                            // Stage 4 is paired with SIM index 0 here, and stage 5 with SIM index
                            // 1 in the branch below.
                            val isSim1Called = DbManager.dataBase.complexDao().isSimCalled(lastSession.toInt(), 4, 0)

                            if (isSim1Called) {
                                stopMeasurement()
                            } else {
                                checkWifiAndAirplaneMode {
                                    stage4OutdoorPlaceSim1()
                                }
                            }
                        }
                        4 -> {
                            val isSim2Called = DbManager.dataBase.complexDao().isSimCalled(lastSession.toInt(), 5, 1)

                            if (isSim2Called) {
                                stopMeasurement()
                            } else {
                                checkWifiAndAirplaneMode {
                                    stage5OutdoorPlaceSim2()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the jobs and the speed test before the binding is cleared on the next lines. Its
        // later UI update reads _binding with a null check, so that update does not touch the
        // destroyed view.
        stopMeasurement()
        App.lockNavigationWhenComplex = false
        _binding = null
    }

    /**
     * Always returns false. A confirmation dialog is shown instead, and the screen is left only
     * through back() when the user answers yes.
     */
    override suspend fun acceptBack(): Boolean {
        backQuestion()
        return false
    }

    /**
     * onNo runs when the user declines to abort. Each stage dialog passes itself here, so a
     * declined cancel shows the same stage dialog again. The dialog appears after a one-second
     * delay.
     */
    private fun backQuestion(
        onNo: () -> Unit = {}
    ) {
        lifecycleScope.launch {
            delay(1000)
            activity?.let {
                it.showAlertDialog(
                    message = "Вы хотите прервать комплексный замер сигнала?",
                    actionMessage = "Да",
                    rejectMessage = "Нет"
                ) { result ->
                    if (result) {
                        // Aborts the whole complex measurement, not just the current step.
                        back()
                    } else {
                        lifecycleScope.launch {
                            onNo()
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends an analytics event, stops all measurement work, then routes back to the main screen
     * tag.
     */
    private fun back() {
        App.instance?.appAnalytics?.sendEventYandex("Комплексные замеры (шаги)", "Измерения прерваны пользователем")

        stopMeasurement()

        EventBus.send(
            RouteEvent.Back(
                RouteEvent.Tag.MAIN
            )
        )
    }

    /**
     * On API 30 and above, finds the active subscription whose id equals the active data
     * subscription id and returns its display name. Below API 30 it returns the SIM operator name.
     * The result is null without permission or when no subscription matches. Stage 3 passes it as
     * dataSim.
     */
    private fun getActiveDataSim(): String? {
        if (subscriptionManager == null) return null

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val defaultDataSubId = SubscriptionManager.getActiveDataSubscriptionId()
            return subscriptionManager!!.activeSubscriptionInfoList?.firstOrNull {
                it.subscriptionId == defaultDataSubId
            }?.let { it.displayName.toString() }
        } else {
            telephonyManager?.simOperatorName
        }
    }

    /**
     * Requires both managers; otherwise it returns null. The list can be empty when no
     * subscription is active.
     */
    private fun getSimList(): List<String>? {
        return if (telephonyManager != null && subscriptionManager != null) {
            val subscriptions = subscriptionManager!!.activeSubscriptionInfoList
            subscriptions?.map { it.displayName.toString() }
        } else {
            null
        }
    }

    /**
     * Calls onComplete at once only when Wi‑Fi is off and airplane mode is not on. Otherwise it
     * shows a dialog; cancelling it, or any exception while acting on it, aborts through back().
     * When settings are opened, onComplete is not called here, and the step continues from
     * onResume.
     */
    internal fun checkWifiAndAirplaneMode(
        onComplete: () -> Unit = {}
    ) {
        // When the fragment is detached, onComplete is dropped without a dialog.
        if (!isAdded) return

        // The WifiManager is taken from the application context rather than the fragment's
        // context.
        val wifiManager = requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        if (wifiManager.isWifiEnabled) {
            (activity)?.let {
                // The button label reflects whether the app can switch Wi‑Fi off itself (below API
                // 29) or must open settings.
                val version = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    "Отключить"
                } else {
                    "Открыть настройки"
                }
                it.showAlertDialog(
                    message = "Пожалуйста, отключите Wi-Fi",
                    actionMessage = version,
                    rejectMessage = "Отмена"
                ) { result ->
                    if (result) {
                        try {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                // Before API 29 the app turns Wi‑Fi off directly and continues the
                                // step immediately.
                                wifiManager.isWifiEnabled = false
                                onComplete()
                            } else {
                                val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                                requireContext().startActivity(intent)
                                // From API 29 onward, the continuation waits for onResume, which
                                // sees this flag.
                                isWaitingForResumption = true
                            }
                        } catch (e: Exception) {
                            Toast.makeText(requireContext(), e.message, Toast.LENGTH_LONG).show()
                            back()
                        }
                    } else {
                        back()
                    }
                }
            }
        } else {
            // A null App.instance counts as airplane mode being off, so the step continues.
            if (App.instance?.isAirplaneModeOn != true) {
                onComplete()
                return
            }
            (activity)?.let {
                it.showAlertDialog(
                    message = "Пожалуйста, отключите авиарежим",
                    actionMessage = "Открыть настройки",
                    rejectMessage = "Отмена"
                ) { result ->
                    if (result) {
                        try {
                            val intent = Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS)
                            requireContext().startActivity(intent)
                            isWaitingForResumption = true
                        } catch (e: Exception) {
                            Toast.makeText(requireContext(), e.message, Toast.LENGTH_LONG).show()
                            back()
                        }
                    } else {
                        back()
                    }
                }
            }
        }
    }

    /**
     * Fetches the phone number on the IO dispatcher, logs it (or a placeholder when absent), then
     * opens the dialer with a tel: URI. runCatching swallows any failure, so a failed fetch opens
     * no dialer and shows no error.
     */
    private fun call() {
        lifecycleScope.launch {
            kotlin.runCatching {
                val phone = withContext(Dispatchers.IO) { fetchPhone() }

                App.instance?.appAnalytics?.sendEventYandex(
                    "Бесплатный тестовый звонок",
                    phone.phoneNumber ?: "нет номера"
                )

                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phone.phoneNumber}"))
                // The intent carries FLAG_ACTIVITY_NEW_TASK, so the dialer starts in its own task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        }
    }

    private fun getSimCount(): Int {
        // Falls back to 1 when the subscription manager is null.
        return subscriptionManager?.activeSubscriptionInfoCount ?: 1
    }

    /**
     * Passes the stage and optional delay to setStepProgress in a coroutine; a null delay is
     * forwarded as is.
     */
    private fun setProgress(delay: Long? = null, stage: Short) {
        lifecycleScope.launch {
            setStepProgress(this@ComplexStepsFragment, stage, delay)
        }
    }

    /**
     * The new foreground fades from alpha 0 to 255 while the bar shrinks from twice its size to
     * normal. All three animations run together for 600 ms.
     */
    internal fun animateForegroundChange(progressBar: CircularProgressIndicator, drawableResId: Int) {
        val newDrawable: Drawable? = ContextCompat.getDrawable(progressBar.context, drawableResId)
        newDrawable?.alpha = 0 // сразу ставим alpha = 0 и фон становится прозрачным
        progressBar.setForeground(newDrawable)

        val alphaAnimator = ValueAnimator.ofInt(0, 255).apply {
            duration = 600L
            addUpdateListener { animator ->
                val alphaValue = animator.animatedValue as Int
                newDrawable?.alpha = alphaValue
                // Setting the foreground again on each frame makes the indicator redraw with the
                // updated alpha.
                progressBar.setForeground(newDrawable)
            }
        }

        val scaleX = ObjectAnimator.ofFloat(progressBar, "scaleX", 2f, 1f).apply {
            duration = 600L
            interpolator = DecelerateInterpolator()
        }

        val scaleY = ObjectAnimator.ofFloat(progressBar, "scaleY", 2f, 1f).apply {
            duration = 600L
            interpolator = DecelerateInterpolator()
        }

        val animatorSet = AnimatorSet().apply {
            playTogether(alphaAnimator, scaleX, scaleY)
        }

        animatorSet.start()
    }

    /**
     * Each stage dialog follows the same pattern: "Готово" runs the stage action, and "Отмена"
     * asks whether to abort, re-showing this dialog if the user declines.
     */
    private fun stage1BadPlace() {
        activity?.let {
            it.showAlertDialog(
                message = "Перейдите в место самого слабого сигнала внутри помещения и нажмите \"Готово\"",
                actionMessage = "Готово",
                rejectMessage = "Отмена"
            ) { result ->
                if (result) {
                    stage1BadPlaceAction()
                } else {
                    backQuestion {
                        stage1BadPlace()
                    }
                }
            }
        }
    }

    /**
     * Stage 1 runs a 25-second measurement with isAddedToDb false and a progress delay of 25.
     */
    private fun stage1BadPlaceAction() {
        App.instance?.appAnalytics?.sendEventYandex("Комплексные замеры (шаги)", "Шаг 1")

        checkWifiAndAirplaneMode {
            startMeasurement(25, false, 1)
            setProgress(25, 1)
        }
    }

    private fun stage2goodPlace() {
        activity?.let {
            it.showAlertDialog(
                message = "Перейдите в место лучшего приёма в помещении и нажмите \"Готово\"",
                actionMessage = "Готово",
                rejectMessage = "Отмена"
            ) { result ->
                if (result) {
                    stage2goodPlaceAction()
                } else {
                    backQuestion {
                        stage2goodPlace()
                    }
                }
            }
        }
    }

    /**
     * Stage 2 has the same 25-second length as stage 1 but passes isAddedToDb true.
     */
    private fun stage2goodPlaceAction() {
        App.instance?.appAnalytics?.sendEventYandex("Комплексные замеры (шаги)", "Шаг 2")

        checkWifiAndAirplaneMode {
            startMeasurement(25, true, 2)
            setProgress(25, 2)
        }
    }

    private fun stage3OutdoorPlace() {
        activity?.let {
            it.showAlertDialog(
                message = "Перейдите в место, где планируется установка уличной антенны и нажмите \"Готово\"",
                actionMessage = "Готово",
                rejectMessage = "Отмена"
            ) { result ->
                if (result) {
                    stage3OutdoorPlaceAction()
                } else {
                    backQuestion {
                        stage3OutdoorPlace()
                    }
                }
            }
        }
    }

    /**
     * Stage 3 runs a 65-second measurement tagged with the active data SIM and starts the speed
     * test alongside it. Its progress is set without a delay.
     */
    private fun stage3OutdoorPlaceAction() {
        App.instance?.appAnalytics?.sendEventYandex("Комплексные замеры (шаги)", "Шаг 3")

        checkWifiAndAirplaneMode {
            startMeasurement(65, true, 3, getActiveDataSim())
            startSpeedTest(3)

            setProgress(stage = 3)
        }
    }

    /**
     * The message names both operators only when more than one SIM is active and at least two
     * names are known. In that case "Да" opens the SIM prompt; otherwise it calls directly.
     * "Пропустить" finishes stage 4 in a coroutine.
     */
    private fun stage4OutdoorPlaceSim1() {
        activity?.let { context ->
            val addText1 = if (simCount > 1) {
                if (simCards!!.size > 1) {
                    val operator1 = simCards!![0]
                    val operator2 = simCards!![1]

                    "\n\nДля тестового звонка через оператора $operator1 нажмите \"Да\".\n\nЧтобы пропустить этот шаг или для тестового звонка через оператора $operator2 нажмите \"Пропустить\"."
                } else {
                    "\n\nCделать тестовый звонок?"
                }
            } else {
                "\n\nCделать тестовый звонок?"
            }

            context.showAlertDialog(
                message = "Для проведения более точных замеров и определения голосового канала рекомендуем совершить бесплатный тестовый звонок. $addText1",
                actionMessage = "Да",
                rejectMessage = "Пропустить"
            ) { result ->
                if (result) {
                    if (simCount > 1) {
                        if (simCards!!.size > 1) {
                            lifecycleScope.launch {
                                stage4OutdoorPlaceSim1Prompt()
                            }
                        } else {
                            stage4OutdoorPlaceSim1Action()
                        }
                    } else {
                        stage4OutdoorPlaceSim1Action()
                    }
                } else {
                    lifecycleScope.launch {
                        stage4OutdoorPlaceSim1Finish()
                    }
                }
            }
        }
    }

    /**
     * Runs a 600-second measurement tagged with the first SIM's name, then opens the dialer.
     */
    internal fun stage4OutdoorPlaceSim1Action() {
        App.instance?.appAnalytics?.sendEventYandex("Комплексные замеры (шаги)", "Шаг 4")

        checkWifiAndAirplaneMode {
            startMeasurement(600, true, 4, callSim = simCards?.get(0))
            call()

            setProgress(stage = 4)
        }
    }

    /**
     * Offers a call from the second SIM; the operator name is added only when two names are known.
     * Skipping marks the test finished and ends the session.
     */
    internal fun stage5OutdoorPlaceSim2() {
        activity?.let { context ->
            val operator = if (simCount > 1) {
                if (simCards!!.size > 1) {
                    " оператора ${simCards!![1]}"
                } else {
                    ""
                }
            } else {
                ""
            }
            context.showAlertDialog(
                message = "Хотите совершить бесплатный тестовый звонок со второй SIM-карты$operator?",
                actionMessage = "Да",
                rejectMessage = "Пропустить"
            ) { result ->
                if (result) {
                    if (simCount > 1) {
                        if (simCards!!.size > 1) {
                            lifecycleScope.launch {
                                stage5OutdoorPlaceSim2Prompt()
                            }
                        } else {
                            stage5OutdoorPlaceSim2Action()
                        }
                    } else {
                        stage5OutdoorPlaceSim2Action()
                    }
                } else {
                    isFinish = true
                    finish()
                }
            }
        }
    }

    /**
     * simCards?.get(1) throws when fewer than two names exist, and the catch then ends the
     * session. A null simCards instead yields a null callSim, and the step continues.
     */
    internal fun stage5OutdoorPlaceSim2Action() {
        App.instance?.appAnalytics?.sendEventYandex("Комплексные замеры (шаги)", "Шаг 5")

        try {
            val sim2v = simCards?.get(1)
            checkWifiAndAirplaneMode {
                startMeasurement(600, true, 5, callSim = sim2v)
                call()

                setProgress(stage = 5)
            }
        } catch (_: Exception) {
            isFinish = true
            finish()
        }
    }

    /**
     * Sends the completion analytics event, then runs finishComplexSession in a lifecycle
     * coroutine.
     */
    internal fun finish() {
        App.instance?.appAnalytics?.sendEventYandex("Комплексные замеры (шаги)", "Замеры завершены")

        lifecycleScope.launch {
            finishComplexSession()
        }
    }

    /**
     * The previous progress and measurement jobs are replaced rather than stacked.
     */
    private fun startMeasurement(sec: Long, isAddedToDb: Boolean = false, stage: Short, dataSim: String? = null, callSim: String? = null) {
        isMeasurementStarting = false
        measurementStartTime = System.currentTimeMillis()

        Log.d("TEST", "Измерения включены")

        // Every index except 2 uses this timer; for step 3 (index 2), startSpeedTest drives the
        // bar from the speed-test state instead.
        if (testIndex == 0 || testIndex == 1 || testIndex == 3 || testIndex == 4) {
            binding.pbProgress.progress = 0
            binding.tvInfo.text = "Измерение параметров сигнала"

            progressTimerJob?.cancel()
            progressTimerJob = lifecycleScope.launch {
                // The loop never ends on its own; it stops only through progressTimerJob being
                // cancelled in stopMeasurement or by the lifecycle scope.
                while (true) {
                    // Integer division: with sec 25 the increment is 4, so the bar reaches 100
                    // after 25 ticks of one second.
                    val progressIncrement = 100 / sec
                    binding.pbProgress.progress = (binding.pbProgress.progress + progressIncrement).toInt()
                    delay(1000)
                }
            }
        }

        binding.pbProgress.visibility = View.VISIBLE
        binding.tvInfo.visibility = View.VISIBLE

        measurementJob?.cancel()
        measurementJob = lifecycleScope.launch {
            // Collection pauses below STARTED and restarts when the view returns to STARTED, so
            // startMeasurementLoop may run again from the beginning after the user comes back from
            // settings or the dialer.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                startMeasurementLoop(isAddedToDb, stage, dataSim, callSim, sec)
            }
        }
    }

    /**
     * Ends the current step and schedules the next one. It logs the elapsed time, force-finishes
     * the speed test, stops the socket, cancels the jobs and broadcasts a stop event. On the main
     * thread it then advances testIndex and, after three seconds, shows the next dialog. back()
     * and onDestroyView call it too.
     */
    override fun stopMeasurement() {
        val elapsedTimeMillis = System.currentTimeMillis() - measurementStartTime
        val elapsedTimeSeconds = elapsedTimeMillis / 1000
        Log.d("TEST", "Время выполнения: $elapsedTimeSeconds секунд")

        EventBus.send(SpeedTestPageHandler.FinishForce())
        lifecycleScope.launch(Dispatchers.IO) {
            speedTestSocket.forceStopTask()
        }
        progressTimerJob?.cancel()
        measurementJob?.cancel()
        timeoutJob?.cancel()
        EventBus.send(ComplexPageHandler.StopMeasurementsEvent())

        // Runs on Main after the cancellations, and the view may already be destroyed, hence the
        // null-checked binding.
        lifecycleScope.launch(Dispatchers.Main) {
            _binding?.let {
                it.pbProgress.visibility = View.INVISIBLE
                it.tvInfo.text = if (isFinish) "Тестирование завершено" else "Шаг ${testIndex + 1} завершён"
            }

            // Transitions: 0 to stage 2, 1 to stage 3, 2 to stage 4. From 3, stage 5 runs or the
            // session finishes; from 4, the session finishes. testIndex does not go past 4.
            when (testIndex) {
                0 -> {
                    testIndex = 1
                    delay(3000)
                    checkWifiAndAirplaneMode { stage2goodPlace() }
                }

                1 -> {
                    testIndex = 2
                    delay(3000)
                    checkWifiAndAirplaneMode { stage3OutdoorPlace() }
                }

                2 -> {
                    testIndex = 3
                    setProgress(stage = 3, delay = 0)
                    delay(3000)
                    checkWifiAndAirplaneMode { stage4OutdoorPlaceSim1() }
                }

                3 -> {
                    testIndex = 4
                    setProgress(stage = 4, delay = 0)
                    delay(3000)

                    // Stage 5 is offered only when more than one SIM is active and at least two
                    // SIM names are known; otherwise the session finishes after stage 4.
                    if (simCount > 1 && simCards!!.size > 1) {
                        checkWifiAndAirplaneMode { stage5OutdoorPlaceSim2() }
                    } else {
                        isFinish = true
                        finish()
                    }
                }

                4 -> {
                    isFinish = true
                    setProgress(stage = 5, delay = 0)
                    delay(3000)
                    finish()
                }
            }
        }
    }

    /**
     * The first emission after binding launches the timeout job and runs ping-then-download on IO,
     * unless a test is already running. Every emission while testIndex is 2 mirrors the progress
     * and status onto the view.
     */
    private fun startSpeedTest(stage: Short) {
        isSpeedTestStarting = false

        bindFlowWhenResumed(SpeedTestPageState.store) {
            if (!isSpeedTestStarting) {
                isSpeedTestStarting = true
                if (!it.isRunning) {
                    timeoutSpeedTestJob?.cancel()
                    timeoutSpeedTestJob = lifecycleScope.launch {
                        forceCompleteSpeedTest(this@ComplexStepsFragment)
                    }
                    lifecycleScope.launch(Dispatchers.IO) {
                        runPingThenDownload(stage, this@ComplexStepsFragment)
                    }
                    return@bindFlowWhenResumed
                }
            }

            if (testIndex == 2) {
                binding.pbProgress.setProgress(it.progress, true)

                // The completion status becomes "Шаг 3 завершён". During download or upload with a
                // non-blank speed "12.3", the text becomes the status, a line break, then "12.3
                // Mbps".
                val tmp = if (it.status == "Тестирование завершено") {
                    "Шаг ${testIndex + 1} завершён"
                } else {
                    "${it.status}${if (it.state == SpeedTestPageState.State.DOWNLOAD || it.state == SpeedTestPageState.State.UPLOAD) {
                        if (it.currentSpeed.isNotBlank()) {
                            "\n${it.currentSpeed} Mbps"
                        } else ""
                    } else { "" }}"
                }

                binding.tvInfo.text = tmp
            }
        }

        // Binds the SIM status header a second time, here while the fragment is resumed.
        bindFlowWhenResumed(CellsState.store) {
            statusHeaderRenderer.bindItem(binding.iStatusHeader.root, it.simSimStatus)
        }
    }

    companion object {
        /**
         * Builds route parameters naming this fragment class, for navigation through RouteEvent.
         */
        fun routeParams() = RouteEvent.RouteParams(
            ComplexStepsFragment::class.java,
        )
    }
}
