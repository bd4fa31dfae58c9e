/*
 * Runs a guided, multi-step signal survey on one screen. The steps are a measurement at the
 * weakest indoor spot, indoor photos, a measurement with a speed test at the best indoor spot, an
 * optional test call, then the same measurement and call at the outdoor antenna spot, and finally
 * outdoor photos. The integer testIndex is the shared state: stopMeasurement reads it to pick the
 * next stage after a three-second pause, and onResume reads it to resume after the user comes back
 * from system settings or the dialer. Every stage is gated by checkWifiAndAirplaneMode. Photos
 * pass through SendMeasurementsState, whose collector redraws two horizontal lists, and finish()
 * unlocks editing and the send button.
 */
package com.ixtevia.app.view.fragment.complex.steps

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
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
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.ixtevia.app.App
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.databinding.FragmentStepsPartnerComplexBinding
import com.ixtevia.app.ext.saveUriToCacheWithExtension
import kotlinx.coroutines.reactive.asFlow
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.handlers.pages.ComplexPageHandler
import com.ixtevia.app.handlers.pages.SpeedTestPageHandler
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.pages.SendMeasurementsState
import com.ixtevia.app.states.pages.SpeedTestPageState
import com.ixtevia.app.view.activity.MainActivity
import com.ixtevia.app.view.activity.showAlertDialog
import com.ixtevia.app.view.fragment.BaseFragment
import com.ixtevia.app.view.renderer.AddPhotoItem
import com.ixtevia.app.view.renderer.AddPhotoRenderer
import com.ixtevia.app.view.renderer.PhotoItem
import com.ixtevia.app.view.renderer.PhotoRenderer
import com.ixtevia.app.view.renderer.StatusHeaderRenderer
import fr.bmartel.speedtest.SpeedTestReport
import fr.bmartel.speedtest.SpeedTestSocket
import fr.bmartel.speedtest.inter.ISpeedTestListener
import fr.bmartel.speedtest.model.SpeedTestError
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import pl.aprilapps.easyphotopicker.MediaFile
import pl.aprilapps.easyphotopicker.MediaSource

/**
 * Overrides the ComplexStepsHost members (timeoutSpeedTestJob, speedTestSocket, startTime,
 * isTestComplete, uploadSpeedTestListener, stopMeasurement), so helpers that receive this fragment
 * can reach them.
 */
class ComplexStepsPartnerFragment : BaseFragment(), ComplexStepsHost {
    override val menuIsShow: Boolean = true
    override val menuItemId: Int = R.id.page_3
    /**
     * Non-null only between onCreateView and onDestroyView, and binding throws outside that
     * window. Code that can run after the view is gone reads _binding with safe calls instead.
     */
    internal var _binding: FragmentStepsPartnerComplexBinding? = null
    internal val binding get() = _binding!!

    internal val statusHeaderRenderer = StatusHeaderRenderer().apply {
        // Tapping the SIM status header opens the system data-roaming settings.
        clickListener = {
            startActivity(Intent(Settings.ACTION_DATA_ROAMING_SETTINGS))
        }
    }

    /**
     * Step code: 0 is stage 1, 1 is after stage 1, and 2 covers indoor photos and the stage 3
     * speed test. 21 is the first call, 3 is stage 4, 31 is the second call, 4 is after that call,
     * and 5 is outdoor photos. stopMeasurement moves 0→1, 2→21, 21→3, 3→31 and 31→4.
     */
    internal var testIndex = 0
    /**
     * Set when the user is sent to Wi-Fi or airplane settings, so the next onResume re-enters the
     * stage for the current testIndex.
     */
    private var isWaitingForResumption = false

    /**
     * Cancelled together with the other jobs in stopMeasurement.
     */
    internal var timeoutJob: Job? = null
    override var timeoutSpeedTestJob: Job? = null
    /**
     * Stays false until finish(), so removing photos and the "+" tiles do nothing during the
     * guided steps.
     */
    internal var isInteractionEnabled = false

    /**
     * simCards is null when READ_PHONE_STATE was not granted, because getSimList then has no
     * managers.
     */
    internal var simCount: Int = 1
    internal var simCards: List<String>? = null

    /**
     * Both stay null without READ_PHONE_STATE, which makes getActiveDataSim and getSimList return
     * null.
     */
    private var subscriptionManager: SubscriptionManager? = null
    private var telephonyManager: TelephonyManager? = null

    
    /**
     * Lazy because requireContext() needs the fragment to be attached. allowMultiple lets one
     * result deliver several files to onMediaFilesPicked.
     */
    private val easyImage: EasyImage by lazy {
        EasyImage
            .Builder(requireContext())
            .setFolderName("EasyImage sample")
            .allowMultiple(true)
            .build()
    }

    
    /**
     * Tells onActivityResult which list a camera result started from a "+" tile belongs to.
     */
    private enum class PhotoTarget { INSIDE, OUTSIDE }

    /**
     * Null means the camera result belongs to the guided flow and is routed by testIndex instead.
     */
    private var currentPhotoTarget: PhotoTarget? = null
    /**
     * Registered as a property initializer so the launcher exists before the fragment starts, as
     * the Activity Result API requires. Each pick allows up to 5 images. Each uri is copied into
     * the cache, and failed copies are skipped. An empty result from a cancelled picker still
     * reaches the follow-up question, so the step never stalls.
     */
    private val pickMultipleVisualMediaInside = registerForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(5)
    ) { uris ->
        uris.forEach { uri ->
            val file = saveUriToCacheWithExtension(requireContext(), uri) ?: return@forEach
            // The store value is re-read for every uri, so each append builds on the list that
            // already holds the previous ones. The !! assumes the store already has a value.
            SendMeasurementsState.store.value!!.also {
                SendMeasurementsState.store.onNext(
                    it.copy(
                        photosInside = it.photosInside + PhotoItem(file.toUri(), file.absolutePath, file.length())
                    )
                )
            }
        }
        // true selects the indoor branch of the follow-up question.
        showMorePhotosDialog(true)
    }

    /**
     * Mirrors the indoor launcher but appends to photosOutside and continues the outdoor branch.
     */
    private val pickMultipleVisualMediaOutside = registerForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(5)
    ) { uris ->
        uris.forEach { uri ->
            val file = saveUriToCacheWithExtension(requireContext(), uri) ?: return@forEach
            SendMeasurementsState.store.value!!.also {
                SendMeasurementsState.store.onNext(
                    it.copy(
                        photosOutside = it.photosOutside + PhotoItem(file.toUri(), file.absolutePath, file.length())
                    )
                )
            }
        }
        showMorePhotosDialog(false)
    }

    
    /**
     * Indoor photo list. Photo tiles and the trailing "+" tile are rendered by separate renderers.
     */
    val adapterInside = MultiTypeAdapter().apply {
        registerRenderer(PhotoRenderer().apply {
            // Removes the tapped photo. filter drops every item equal to it, not only the first.
            clickListener = { _, item ->
                if (isInteractionEnabled) SendMeasurementsState.store.value!!.also {
                    SendMeasurementsState.store.onNext(
                        it.copy(
                            photosInside = it.photosInside.filter { photo -> photo != item }
                        )
                    )
                }
            }
        })
        registerRenderer(AddPhotoRenderer().apply {
            // Records the target before asking, because the camera path returns through
            // onActivityResult. The gallery path clears it because its launcher already implies
            // the list.
            clickListener = {
                if (isInteractionEnabled) {
                    currentPhotoTarget = PhotoTarget.INSIDE
                    activity?.showAlertDialog(
                        null,
                        "Сфотографируйте или загрузите фотографии помещения общим планом и потолки",
                        "Камера",
                        "Галерея"
                    ) { camera ->
                        if (camera) {
                            takePhotoPermission()
                        } else {
                            currentPhotoTarget = null
                            pickMultipleVisualMediaInside.launch(
                                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                            )
                        }
                    }
                }
            }
        })
    }

    
    /**
     * Outdoor counterpart of adapterInside, writing photosOutside and using PhotoTarget.OUTSIDE.
     */
    val adapterOutside = MultiTypeAdapter().apply {
        registerRenderer(PhotoRenderer().apply {
            clickListener = { _, item ->
                if (isInteractionEnabled) SendMeasurementsState.store.value!!.also {
                    SendMeasurementsState.store.onNext(
                        it.copy(
                            photosOutside = it.photosOutside.filter { photo -> photo != item }
                        )
                    )
                }
            }
        })
        registerRenderer(AddPhotoRenderer().apply {
            clickListener = {
                if (isInteractionEnabled) {
                    currentPhotoTarget = PhotoTarget.OUTSIDE
                    activity?.showAlertDialog(
                        null,
                        "Сфотографируйте или загрузите фотографии помещения общим планом и потолки",
                        "Камера",
                        "Галерея"
                    ) { camera ->
                        if (camera) {
                            takePhotoPermission()
                        } else {
                            currentPhotoTarget = null
                            pickMultipleVisualMediaOutside.launch(
                                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                            )
                        }
                    }
                }
            }
        })
    }

    /**
     * "Yes" repeats the source choice and "No" advances the flow. After finish(), isFinish is
     * true, so photos added from "+" tiles don't trigger this question.
     */
    private fun showMorePhotosDialog(isStep2: Boolean) {
        if (isFinish) return

        activity?.showAlertDialog(
            null,
            "Хотите добавить ещё фотографии?",
            "Да", "Нет"
        ) { more ->
            if (more) {
                // Posting defers the next dialog until the current dialog callback has returned.
                binding.root.post { showPhotoSourceDialog(isStep2) }
            } else {
                binding.root.post { proceedToNextStep(isStep2) }
            }
        }
    }

    /**
     * Camera goes through the stage camera actions (analytics plus the permission check) and
     * leaves currentPhotoTarget null, so the result is routed by testIndex. Gallery launches the
     * matching picker.
     */
    private fun showPhotoSourceDialog(isStep2: Boolean) {
        val title = if (isStep2) {
            "Сфотографируйте или загрузите фотографии помещения общим планом и потолки"
        } else {
            "Сфотографируйте или загрузите фотографии места установки приемной антенны"
        }
        activity?.showAlertDialog(
            null,
            title,
            "Камера",
            "Галерея"
        ) { camera ->
            if (camera) {
                if (isStep2) stage2ActionGetFromCamera() else stage5ActionGetFromCamera()
            } else {
                if (isStep2) {
                    pickMultipleVisualMediaInside.launch(
                        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                    )
                } else {
                    pickMultipleVisualMediaOutside.launch(
                        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                    )
                }
            }
        }
    }

    /**
     * Indoor photos lead to stage 3. Outdoor photos end the survey, and isFinish is set first so
     * stopMeasurement text and showMorePhotosDialog see it.
     */
    private fun proceedToNextStep(isStep2: Boolean) {
        lifecycleScope.launch {
            if (isStep2) {
                stage3()
            } else {
                isFinish = true
                finish()
            }
        }
    }
override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentStepsPartnerComplexBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts each survey with empty photo lists. If the store holds no value yet, nothing is
        // reset.
        SendMeasurementsState.store.value?.also {
            SendMeasurementsState.store.onNext(
                it.copy(
                    photosInside = emptyList(),
                    photosOutside = emptyList(),
                    photos = emptyList()
                )
            )
        }

        val context = requireContext()
        // Telephony managers are obtained only with READ_PHONE_STATE granted, so SIM names stay
        // unavailable otherwise.
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            subscriptionManager =
                context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
            telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        }
        simCount = getSimCount()
        simCards = getSimList()
        // Set here and cleared in onDestroyView, so it holds exactly while this view exists.
        App.lockNavigationWhenComplex = true

        binding.header.tvHeaderTitle.text = "Комплексные замеры"
        binding.header.btnBurger.setOnClickListener {
            (activity as MainActivity).showBurgerMenu(true)
        }

        setupRecyclerViews()
        configureObserver()
        // The first stage runs only once Wi-Fi is off and airplane mode is off.
        checkWifiAndAirplaneMode {
            stage1()
        }
        binding.send.setOnClickListener {
            lifecycleScope.launch {
                // Closes the session, keeps its photos and opens the send screen.
                OnViewCreatedSessionSaver(this@ComplexStepsPartnerFragment).invokeSuspend()
            }
        }
    }

    private fun setupRecyclerViews() {
        binding.rvFilesInside.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = adapterInside
        }

        binding.rvFilesOutside.apply {
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = adapterOutside
        }
    }

    private fun configureObserver() {
        // Bind StateStore with the lifecycle of the View
        // so that events are dispatched only if the Fragment's
        // View is not destroyed
        lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(
                Lifecycle.State.STARTED
            ) {
                // Each emission rebuilds both lists with AddPhotoItem appended, so the "+" tile
                // always follows the photos.
                SendMeasurementsState.store.behavior.asFlow().collect { newState ->
                    adapterInside.setData(newState.photosInside + AddPhotoItem)
                    adapterOutside.setData(newState.photosOutside + AddPhotoItem)
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null context means the fragment is detached, and requireActivity() would throw.
        if (context == null) return
        val activity = requireActivity()

        easyImage.handleActivityResult(requestCode, resultCode, data, activity, object : DefaultCallback() {
            override fun onMediaFilesPicked(imageFiles: Array<MediaFile>, source: MediaSource) {
                Log.d("PhotoDebug", "onMediaFilesPicked: ${imageFiles.size} files, testIndex: $testIndex")

                // Кнопки "+" в списках фотографий
                val target = currentPhotoTarget
                // A result started from a "+" tile: append to the chosen list, then ask about more
                // photos.
                if (target != null) {
                    val photoItems = imageFiles.map { PhotoItem(it.file.toUri(), it.file.absolutePath, it.file.length()) }
                    if (target == PhotoTarget.INSIDE) {
                        SendMeasurementsState.store.value!!.also {
                            SendMeasurementsState.store.onNext(it.copy(photosInside = it.photosInside + photoItems))
                        }
                        showMorePhotosDialog(true)
                    } else {
                        SendMeasurementsState.store.value!!.also {
                            SendMeasurementsState.store.onNext(it.copy(photosOutside = it.photosOutside + photoItems))
                        }
                        showMorePhotosDialog(false)
                    }
                    // Cleared so the next camera result from the guided flow falls through to the
                    // testIndex routing.
                    currentPhotoTarget = null
                    return
                }

                // Основной поток — stage2ActionGetFromCamera / stage5ActionGetFromCamera
                when (testIndex) {
                    2 -> { // stage2ActionGetFromCamera: помещение inside
                        val photoItems = imageFiles.map { PhotoItem(it.file.toUri(), it.file.absolutePath, it.file.length()) }
                        SendMeasurementsState.store.value!!.also {
                            SendMeasurementsState.store.onNext(it.copy(photosInside = it.photosInside + photoItems))
                        }
                        showMorePhotosDialog(true)
                    }
                    5 -> { // stage5ActionGetFromCamera: антенна outside
                        val photoItems = imageFiles.map { PhotoItem(it.file.toUri(), it.file.absolutePath, it.file.length()) }
                        SendMeasurementsState.store.value!!.also {
                            SendMeasurementsState.store.onNext(it.copy(photosOutside = it.photosOutside + photoItems))
                        }
                        showMorePhotosDialog(false)
                    }
                }
            }

            override fun onImagePickerError(error: Throwable, source: MediaSource) {
                // The tag is the name of the enclosing method, obtained by reflection through an
                // anonymous object.
                Log.e(object {}.javaClass.enclosingMethod?.name, "Error picking image", error)
                error.printStackTrace()
            }

            // Re-asks the follow-up question after a cancelled camera shot, so steps 2 and 5 can
            // continue.
            override fun onCanceled(source: MediaSource) {
                when (testIndex) {
                    2 -> showMorePhotosDialog(true)
                    5 -> showMorePhotosDialog(false)
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // The snapshot is drawn immediately. The collector skips its first emission when it equals
        // the snapshot, since the behavior subject replays its current value. getAndSet limits
        // that comparison to the first emission only.
        val value = CellsState.store.value
        val isActive = AtomicBoolean(false)
        value?.also {
            statusHeaderRenderer.bindItem(binding.iStatusHeader.root, it.simSimStatus)
        }
        // Cancels the previous collector so repeated onStart calls don't stack collectors.
        headerJob?.cancel()
        headerJob = lifecycleScope.launch {
            repeatOnLifecycle(
                Lifecycle.State.STARTED
            ) {
                CellsState.store.behavior.asFlow().collect { newState ->
                    // Начальное состояние уже отрисовано
                    if (!isActive.getAndSet(true) && value == newState) return@collect

                    statusHeaderRenderer.bindItem(binding.iStatusHeader.root, newState.simSimStatus)
                }
            }
        }
    }

    /**
     * Sets the new drawable fully transparent, then over 600 ms fades it to opaque while shrinking
     * the bar from double size to normal.
     */
    fun animateForegroundChange(progressBar: CircularProgressIndicator, drawableResId: Int) {
        val newForegroundDrawable =
            ContextCompat.getDrawable(progressBar.context, drawableResId)
        newForegroundDrawable?.alpha = 0
        progressBar.foreground = newForegroundDrawable

        val fadeInAnimator = ValueAnimator.ofInt(0, 255).apply {
            duration = 600
            addUpdateListener {
                val alphaValue = it.animatedValue as Int
                newForegroundDrawable?.alpha = alphaValue
                // Re-assigning the foreground each frame makes the bar redraw with the new alpha.
                progressBar.foreground = newForegroundDrawable
            }
        }

        // Анимация масштаба (scaleX)
        val scaleXAnimator = ObjectAnimator.ofFloat(progressBar, "scaleX", 2f, 1f).apply {
            duration = 600
            interpolator = DecelerateInterpolator()
        }

        // Анимация масштаба (scaleY)
        val scaleYAnimator = ObjectAnimator.ofFloat(progressBar, "scaleY", 2f, 1f).apply {
            duration = 600
            interpolator = DecelerateInterpolator()
        }

        // Объединяем анимации и запускаем их одновременно
        val animatorSet = AnimatorSet().apply {
            playTogether(fadeInAnimator, scaleXAnimator, scaleYAnimator)
        }

        animatorSet.start()
    }

    override fun onResume() {
        super.onResume()
        // The continuation originally given to checkWifiAndAirplaneMode is not kept. This mapping
        // re-enters the stage from its opening dialog, for example 0 reruns stage1. testIndex 5
        // has no entry.
        if (isWaitingForResumption) {
            checkWifiAndAirplaneMode {
                when (testIndex) {
                    0 -> stage1()
                    1 -> stage2()
                    2 -> stage3()
                    3 -> stage4()
                    21 -> stage31()
                    31 -> stage41()
                    4 -> stage5()
                }
            }
            isWaitingForResumption = false
        } else if (testIndex == 21 || testIndex == 31) {
            lifecycleScope.launch {
                val dao = DbManager.dataBase.complexDao()
                val id = dao.getLastSession()
                when (testIndex) {
                    21 -> {
                        if (dao.isSimCalled(id, 3, 0)) {
                            stopMeasurement()
                        } else {
                            checkWifiAndAirplaneMode { stage31() }
                        }
                    }

                    31 -> {
                        if (dao.isSimCalled(id, 4, 0)) {
                            stopMeasurement()
                        } else {
                            checkWifiAndAirplaneMode { stage41() }
                        }
                    }
                }
            }
        }
    }

    internal var isMeasurementStarting = false
    /**
     * Used only for the elapsed-time log in stopMeasurement.
     */
    private var measurementStartTime: Long = 0

    internal var isSpeedTestStarting = false
    override var speedTestSocket = SpeedTestSocket()
    /**
     * Captured when the fragment is constructed.
     */
    override var startTime: Long = Date().time
    private var progressTimerJob: Job? = null
    private var measurementJob: Job? = null
    private var headerJob: Job? = null
    /**
     * Once true, every setProgress loop exits on its next pass.
     */
    override var isTestComplete = false

    /**
     * Besides ending the flow, changes the text stopMeasurement shows and suppresses the
     * more-photos question.
     */
    internal var isFinish = false

    /**
     * stopMeasurement runs before the binding is cleared. Its UI part is dispatched later, which
     * is why it uses _binding safe calls.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        stopMeasurement()
        App.lockNavigationWhenComplex = false
        _binding = null
    }

    /**
     * Only schedules the confirmation and returns false. Leaving happens through back() if the
     * user confirms.
     */
    override suspend fun acceptBack(): Boolean {
        backQuestion()
        return false
    }

    private fun backQuestion(onNo: () -> Unit = {}) {
        lifecycleScope.launch {
            // Waits one second before the confirmation dialog appears.
            delay(1000)
            activity?.showAlertDialog(
                null,
                "Вы хотите прервать комплексный замер сигнала?",
                "Да", "Нет"
            ) { ok ->
                if (ok) {
                    back()
                } else lifecycleScope.launch {
                    // Lets the caller re-show its own stage dialog; stage1 passes stage1, for
                    // example.
                    onNo.invoke()
                }
            }
        }
    }

    private fun back() {
        // Sends an "interrupted by user" analytics event, stops everything and routes back to the
        // main screen.
        App.instance?.appAnalytics?.sendEventYandex("Партнёр - Комплексные замеры (шаги)", "Измерения прерваны пользователем")
        stopMeasurement()
        EventBus.send(RouteEvent.Back(RouteEvent.Tag.MAIN))
    }

    private fun getActiveDataSim(): String? {
        val subscriptionManager = subscriptionManager ?: return null
        // On R and later, matches the system's active data subscription id against the active
        // subscriptions and returns its display name. Earlier versions fall back to the SIM
        // operator name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val activeSubscriptionId = SubscriptionManager.getActiveDataSubscriptionId()
            // Получаем список всех активных SIM-карт
            val subscriptions = subscriptionManager.activeSubscriptionInfoList ?: return null

            // Ищем SubscriptionInfo для найденного ID
            val activeSubInfo = subscriptions.find { it.subscriptionId == activeSubscriptionId }
            return activeSubInfo?.displayName?.toString()
        } else {
            return telephonyManager?.simOperatorName
        }
    }

    /**
     * Display names of active subscriptions. Null if either manager is missing or the system
     * returns no list.
     */
    private fun getSimList(): List<String>? {
        telephonyManager ?: return null
        val subscriptionManager = subscriptionManager ?: return null
        return subscriptionManager.activeSubscriptionInfoList?.map { it.displayName.toString() }
    }

    /**
     * If Wi-Fi is on, asks to turn it off. If airplane mode is on, asks to turn it off. Otherwise
     * runs onComplete at once. Cancelling or a failure leads to back(). Nothing happens when the
     * fragment is not added.
     */
    private fun checkWifiAndAirplaneMode(onComplete: () -> Unit = {}) {
        if (!isAdded) {
            return
        }
        val wifiManager =
            requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (wifiManager.isWifiEnabled) {
            activity?.showAlertDialog(
                null,
                "Пожалуйста, отключите Wi-Fi",
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) "Отключить" else
                    "Открыть настройки", "Отмена"
            ) { ok ->
                if (ok) {
                    try {
                        // Before Q the app can switch Wi-Fi off itself and continue at once. From
                        // Q on, the settings screen opens and onResume takes over.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            wifiManager.isWifiEnabled = false
                            onComplete()
                        } else {
                            val settingsIntent = Intent(Settings.ACTION_WIFI_SETTINGS)
                            requireContext().startActivity(settingsIntent)
                            isWaitingForResumption = true
                        }
                    } catch (e: Exception) {
                        // Any failure, such as no settings activity or a refused Wi-Fi toggle,
                        // shows its message and leaves the survey.
                        Toast.makeText(requireContext(), e.message, Toast.LENGTH_LONG).show()
                        back()
                    }
                } else {
                    back()
                }
            } ?: return
        } else if (App.instance?.isAirplaneModeOn != true) {
            onComplete()
        } else {
            activity?.showAlertDialog(
                null,
                "Пожалуйста, отключите авиарежим",
                "Открыть настройки", "Отмена"
            ) { ok ->
                if (ok) {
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
            } ?: return
        }
    }

    /**
     * Fetches the test-call number off the main thread, logs it (or a "no number" placeholder) and
     * opens the dialer prefilled. ACTION_DIAL needs no call permission, and the user places the
     * call. runCatching discards any failure.
     */
    private fun call() {
        lifecycleScope.launch {
            runCatching {
                val phone = withContext(Dispatchers.IO) {
                    PhoneRequest().execute()
                }
                App.instance?.appAnalytics?.sendEventYandex(
                    "Партнёр - Бесплатный тестовый звонок",
                    phone.phoneNumber ?: "нет номера")
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.phoneNumber))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        }
    }

    private fun setProgressIndeterminate(stage: Short) = setProgress(stage = stage)
    /**
     * Advances the bar by 1 per pass. With a count, waits count*10 ms, then decrements.
     * setProgress(25) makes 26 steps over 250+240+…+10 = 3250 ms. With null, waits 1 s then
     * switches to count 1, so indeterminate mode adds 3 in total. Reaching 100 sets
     * isTestComplete.
     */
    private fun setProgress(delaySeconds: Long? = null, stage: Short) {
        lifecycleScope.launch {
            var polls = delaySeconds
            while (true) {
                if (isTestComplete) return@launch

                binding.pbProgress.progress = binding.pbProgress.progress + 1
                if (polls != null) {
                    delay(polls * 10)
                    if (polls == 0L || binding.pbProgress.progress >= 100) {
                        if (binding.pbProgress.progress >= 100) isTestComplete = true
                        return@launch
                    } else {
                        polls -= 1
                    }
                } else {
                    delay(1000)
                    polls = 1
                }
            }
        }
   }

    /**
     * Count 0 adds a single step and returns. If the bar is at 100 it marks the test complete.
     */
    fun setProgressStop(stage: Short) = setProgress(0, stage)

    /**
     * Asks the user to go to the weakest indoor spot. "Cancel" offers to quit and re-shows this
     * dialog on "No".
     */
    private fun stage1() {
        activity?.showAlertDialog(
            null,
            "Перейдите в место самого слабого сигнала внутри помещения и нажмите \"Готово\"",
            "Готово", "Отмена"
        ) { ok ->
            if (ok) {
                stage1Action()
            } else {
                backQuestion { stage1() }
            }
        } ?: return
    }

    /**
     * 25-second measurement. testIndex is 0, so startMeasurement's timer adds 4 per second while
     * setProgress adds its own steps.
     */
    private fun stage1Action() {
        App.instance?.appAnalytics?.sendEventYandex("Партнёр - Комплексные замеры (шаги)", "Шаг 1")
        checkWifiAndAirplaneMode {
            startMeasurement(25, stage = 1)
            setProgress(25, 1)
        }
    }

    /**
     * Sets testIndex to 2 before the photo dialog, so camera results and cancellations route to
     * the indoor list.
     */
    private fun stage2() {
        testIndex = 2
        showPhotoSourceDialog(true)
    }

    private fun stage2ActionGetFromCamera() {
        App.instance?.appAnalytics?.sendEventYandex("Партнёр - Комплексные замеры (шаги)", "Шаг 2")
        takePhotoPermission()
    }

    /**
     * Asks the user to go to the best indoor spot. Reached from proceedToNextStep or onResume.
     */
    fun stage3() {
        activity?.showAlertDialog(
            null,
            "Перейдите в место лучшего приёма в помещении и нажмите \"Готово\"",
            "Готово", "Отмена"
        ) { ok ->
            if (ok) {
                stage3Action()
            } else {
                backQuestion { stage3() }
            }
        } ?: return
    }

    /**
     * 65-second measurement with the current data SIM and the stage 3 speed test. testIndex is 2
     * here, so no timer runs and the bar follows the speed test state.
     */
    private fun stage3Action() {
        App.instance?.appAnalytics?.sendEventYandex("Партнёр - Комплексные замеры (шаги)", "Шаг 3")
        checkWifiAndAirplaneMode {
            startMeasurement(65, true, 3, getActiveDataSim())
            startSpeedTest(3)
            setProgressIndeterminate(3)
        }
    }

    /**
     * Offers the free test call. The two-operator wording appears only when simCount and simCards
     * both exceed 1.
     */
    private fun stage31() {
        activity?.showAlertDialog(
            null,
            "Для проведения более точных замеров и определения голосового канала рекомендуем совершить бесплатный тестовый звонок. ${
                if (simCount > 1 && simCards!!.size > 1)
                    "\n\nДля тестового звонка через оператора ${simCards!![0]} нажмите \"Да\".\n\n" +
                            "Чтобы пропустить этот шаг или для тестового звонка через оператора ${simCards!![1]} нажмите \"Пропустить\"." else
                    "\n\nCделать тестовый звонок?"
            }",
            "Да", "Пропустить"
        ) { ok ->
            if (ok) {
                if (simCount > 1 && simCards!!.size > 1) {
                    lifecycleScope.launch { stage31Action() }
                } else stage31Action()
            } else lifecycleScope.launch {
                stopMeasurement()
            }
        } ?: return
    }

    /**
     * A 600-second (10-minute) measurement tagged with the first SIM's name, then the dialer.
     */
    fun stage31Action() {
        App.instance?.appAnalytics?.sendEventYandex("Партнёр - Комплексные замеры (шаги)", "Шаг 4")
        checkWifiAndAirplaneMode {
            startMeasurement(60 * 10, true, 3, callSim = simCards?.get(0))
            call()
            setProgressIndeterminate(3)
        }
    }

    /**
     * Asks the user to go to the planned outdoor antenna spot.
     */
    fun stage4() {
        activity?.showAlertDialog(
            null,
            "Перейдите в место, где планируется установка уличной антенны и нажмите \"Готово\"",
            "Готово", "Отмена"
        ) { ok ->
            if (ok) {
                stage4Action()
            } else {
                backQuestion { stage4() }
            }
        } ?: return
    }

    /**
     * Stage 4 counterpart of stage3Action. testIndex is 3, so the speed-test state drives the bar.
     */
    private fun stage4Action() {
        App.instance?.appAnalytics?.sendEventYandex("Партнёр - Комплексные замеры (шаги)", "Шаг 3")
        checkWifiAndAirplaneMode {
            startMeasurement(65, true, 4, getActiveDataSim())
            startSpeedTest(4)
            setProgressIndeterminate(4)
        }
    }

    /**
     * Second call offer. Skipping moves testIndex from 31 to 4 and opens the outdoor photo step.
     */
    private fun stage41() {
        activity?.showAlertDialog(
            null,
            "Для проведения более точных замеров и определения голосового канала рекомендуем совершить бесплатный тестовый звонок. ${
                if (simCount > 1 && simCards!!.size > 1)
                    "\n\nДля тестового звонка через оператора ${simCards!![0]} нажмите \"Да\".\n\n" +
                            "Чтобы пропустить этот шаг или для тестового звонка через оператора ${simCards!![1]} нажмите \"Пропустить\"." else
                    "\n\nCделать тестовый звонок?"
            }",
            "Да", "Пропустить"
        ) { ok ->
            if (ok) {
                if (simCount > 1 && simCards!!.size > 1) {
                    lifecycleScope.launch { stage41Action() }
                } else stage41Action()
            } else lifecycleScope.launch {
                stopMeasurement()
            }
        } ?: return
    }

    /**
     * Same as stage31Action but tagged with stage 4.
     */
    fun stage41Action() {
        App.instance?.appAnalytics?.sendEventYandex("Партнёр - Комплексные замеры (шаги)", "Шаг 4")
        checkWifiAndAirplaneMode {
            startMeasurement(60 * 10, true, 4, callSim = simCards?.get(0))
            call()
            setProgressIndeterminate(4)
        }
    }

    /**
     * Sets testIndex to 5 so camera results and cancellations route to the outdoor list.
     */
    fun stage5() {
        testIndex = 5
        showPhotoSourceDialog(false)
    }

    private fun stage5ActionGetFromCamera() {
        App.instance?.appAnalytics?.sendEventYandex("Партнёр - Комплексные замеры (шаги)", "Шаг 5")
        takePhotoPermission()
    }

    /**
     * Hides progress, shows and enables the send button, enables photo editing, and redraws both
     * lists with their "+" tiles.
     */
    fun finish() {
        App.instance?.appAnalytics?.sendEventYandex("Партнёр - Комплексные замеры (шаги)", "Замеры завершены")
        binding.pbProgress.isVisible = false
        binding.tvInfo.isVisible = false
        binding.send.apply {
            isEnabled = true
            isVisible = true
        }
        isInteractionEnabled = true
        SendMeasurementsState.store.value!!.also {
            adapterInside.setData(it.photosInside + listOf(AddPhotoItem))
            adapterOutside.setData(it.photosOutside + listOf(AddPhotoItem))
        }
    }

    /**
     * Starts a timed measurement for one stage. useLastSession, dataSim and callSim are passed
     * unchanged to startMeasurementLoop.
     */
    private fun startMeasurement(
        delaySeconds: Long,
        useLastSession: Boolean = false,
        stage: Short,
        dataSim: String? = null,
        callSim: String? = null
    ) {
        isMeasurementStarting = false
        measurementStartTime = System.currentTimeMillis()
        Log.d("TEST", "Измерения включены")

        // The timer runs only for the weak-spot measurement and the two call stages. Speed-test
        // stages take their progress from the speed test state.
        if (testIndex == 0 || testIndex == 21 || testIndex == 31) {
            binding.pbProgress.progress = 0
            binding.tvInfo.text = "Измерение параметров сигнала"

            progressTimerJob?.cancel()
            progressTimerJob = lifecycleScope.launch {
                while (true) {
                    // Long division by the duration: 25 gives 4 per second, reaching 100 after 25
                    // seconds.
                    binding.pbProgress.progress = binding.pbProgress.progress + (100 / delaySeconds).toInt()
                    delay(1000)
                }
            }
        }

        binding.pbProgress.isVisible = true
        binding.tvInfo.isVisible = true

        // Cancels the previous run so only one measurement loop exists.
        measurementJob?.cancel()
        measurementJob = viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels the block when the view stops and runs it again when it
            // restarts, for example after returning from the dialer.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(
                Lifecycle.State.STARTED
            ) {
                // Starts the session's measurement and stops it when the time is up (delaySeconds
                // is in seconds; e.g. 65 means 65 000 ms, 60 * 10 means 10 minutes).
                startMeasurementLoop(this@ComplexStepsPartnerFragment, useLastSession, stage, dataSim, callSim, delaySeconds)
            }
        }
    }

    /**
     * Stops every running part and then advances the flow from testIndex. It is reached from
     * back(), from onDestroyView, from skipped calls and from the onResume call check.
     */
    override fun stopMeasurement() {
        Log.d("TEST", "Время выполнения: ${(System.currentTimeMillis() - measurementStartTime) / 1000} секунд")
        EventBus.send(SpeedTestPageHandler.FinishForce())
        lifecycleScope.launch(Dispatchers.IO) {
            // forceStopTask runs on the IO dispatcher, off the main thread.
            speedTestSocket.forceStopTask()
        }
        progressTimerJob?.cancel()
        measurementJob?.cancel()
        timeoutJob?.cancel()
        EventBus.send(ComplexPageHandler.StopMeasurementsEvent())
        lifecycleScope.launch(Dispatchers.Main) {
            _binding?.pbProgress?.visibility = View.INVISIBLE
            _binding?.tvInfo?.text = if (isFinish) "Тестирование завершено" else ""

            // Each transition updates testIndex first, so onResume sees the new step while the
            // three-second pause and the Wi-Fi check run.
            when (testIndex) {
                0 -> {
                    testIndex = 1
                    delay(3000)
                    checkWifiAndAirplaneMode { stage2() }
                }
                21 -> {
                    testIndex = 3
                    setProgressStop(3)
                    delay(3000)
                    checkWifiAndAirplaneMode { stage4() }
                }
                31 -> {
                    testIndex = 4
                    setProgressStop(4)
                    delay(3000)
                    checkWifiAndAirplaneMode { stage5() }
                }
                2 -> {
                    testIndex = 21
                    delay(3000)
                    checkWifiAndAirplaneMode { stage31() }
                }
                3 -> {
                    testIndex = 31
                    delay(3000)
                    checkWifiAndAirplaneMode { stage41() }
                }
            }
        }
    }

    /**
     * Binds the speed-test state to the progress bar and text, and starts the test on the first
     * non-running state.
     */
    private fun startSpeedTest(stage: Short) {
        isSpeedTestStarting = false

        val value = SpeedTestPageState.store.value
        val isActive = AtomicBoolean(false)

        fun bindSpeedTestState(newState: SpeedTestPageState) {
            // Only the first state seen can start the test. A state that is already running skips
            // the start and is just displayed.
            if (!isSpeedTestStarting) {
                isSpeedTestStarting = true

                if (!newState.isRunning) {
                    timeoutSpeedTestJob?.cancel()
                    // Watchdog: checks the bar every 100 ms. After 100 checks without change
                    // (about 10 s), it stops the socket and publishes an error state with progress
                    // 0.
                    timeoutSpeedTestJob = lifecycleScope.launch {
                        // Если прогресс не меняется 10 секунд — прерываем замер скорости
                        var lastProgress = binding.pbProgress.progress
                        var i = 0
                        while (true) { // Проверяем каждые 100 мс
                            if (binding.pbProgress.progress == lastProgress) {
                                if (++i >= 100) {
                                    withContext(Dispatchers.IO) { speedTestSocket.forceStopTask() }
                                    SpeedTestPageState.store.value?.also {
                                        SpeedTestPageState.store.onNext(
                                            it.copy(
                                                status = "Ошибка загрузки",
                                                progress = 0
                                            )
                                        )
                                    }
                                    return@launch
                                }
                            } else {
                                i = 0
                                lastProgress = binding.pbProgress.progress
                            }
                            delay(100) // Ждём 100 мс перед следующей проверкой
                        }
                    }

                    // The hidden speed test (ping, then download with the download listener) runs
                    // off the main thread; the download listener chains the upload listener on
                    // completion, so the order is always download then upload.
                    lifecycleScope.launch(Dispatchers.IO) {
                        runSpeedTestStage(stage)
                    }
                    return
                }
            }

            // testIndex 2 and 3 are the stage 3 and stage 4 measurements. The completed status
            // clears the text. During download or upload, a non-blank current speed is appended in
            // Mbps.
            if (testIndex == 2 || testIndex == 3) {
                binding.pbProgress.setProgress(newState.progress, true)
                binding.tvInfo.text = if (newState.status == "Тестирование завершено") {
                    ""
                } else newState.status + (if ((newState.state == SpeedTestPageState.State.DOWNLOAD || newState.state == SpeedTestPageState.State.UPLOAD) && newState.currentSpeed.isNotBlank()) "\n${newState.currentSpeed} Mbps" else "")
            }
        }

        // With no stored state, nothing starts until the collector's first emission.
        value?.also { bindSpeedTestState(it) }

        lifecycleScope.launch {
            // Collects only while resumed, so the bar is not updated while the dialer or settings
            // are in front.
            repeatOnLifecycle(
                Lifecycle.State.RESUMED
            ) {
                SpeedTestPageState.store.behavior.asFlow().collect { newState ->
                    // Начальное состояние уже обработано
                    if (!isActive.getAndSet(true) && value == newState) return@collect

                    bindSpeedTestState(newState)
                }
            }
        }


        // A second status-header binding that runs alongside the onStart collector, limited to
        // RESUMED and skipping a first emission equal to the snapshot.
        val value2 = CellsState.store.value
        val isActive2 = AtomicBoolean(false)
        value2?.also {
            statusHeaderRenderer.bindItem(binding.iStatusHeader.root, it.simSimStatus)
        }
        lifecycleScope.launch {
            repeatOnLifecycle(
                Lifecycle.State.RESUMED
            ) {
                CellsState.store.behavior.asFlow().collect { newState ->
                    // Начальное состояние уже отрисовано
                    if (!isActive2.getAndSet(true) && value2 == newState) return@collect

                    statusHeaderRenderer.bindItem(binding.iStatusHeader.root, newState.simSimStatus)
                }
            }
        }
    }

    /**
     * Opens the camera at once if permission is held. Otherwise the request's answer arrives in
     * onRequestPermissionsResult.
     */
    private fun takePhotoPermission() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            )
            == PackageManager.PERMISSION_GRANTED
        ) {
            takePhoto()
        } else {
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                CAMERA_PERMISSION_REQUEST_CODE
            )
        }
    }

    /**
     * Passes this fragment, so the camera result arrives in this fragment's onActivityResult.
     */
    private fun takePhoto() = easyImage
            .openCameraForImage(this)

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // An empty grantResults (an interrupted request) counts as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto()
            } else {
                Toast.makeText(
                    requireContext(),
                    "Необходимо разрешение на использование камеры",
                    Toast.LENGTH_SHORT
                ).show()
                // After a denial, the follow-up question lets steps 2 and 5 continue without a
                // photo.
                when (testIndex) {
                    2 -> showMorePhotosDialog(true)
                    5 -> showMorePhotosDialog(false)
                }
            }
        }
    }

    internal val downloadSpeedTestListener: ISpeedTestListener = DownloadSpeedTestListener(this)

    override val uploadSpeedTestListener: ISpeedTestListener = UploadSpeedTestListener(this)

    /**
     * Returns the fixed value 1. stage31 and stage41 use their two-operator wording only when
     * simCount exceeds 1.
     */
    private fun getSimCount(): Int {
        return 1
    }

    companion object {
        /**
         * Sent with requestPermissions and matched in onRequestPermissionsResult.
         */
        private const val CAMERA_PERMISSION_REQUEST_CODE = 100

        fun routeParams() = RouteEvent.RouteParams(ComplexStepsPartnerFragment::class.java)
    }
}
