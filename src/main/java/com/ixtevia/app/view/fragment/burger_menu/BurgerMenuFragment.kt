/*
 * A slide-in menu screen whose body starts hidden above the screen by the window height. show()
 * slides it down, and acceptBack() slides it back up, waiting out the animation before it reports
 * the back step as handled. Most entries send a route event on EventBus and then close the menu
 * through the activity's back handling. The sign-in entry's label comes from a flow that combines
 * the auth store with the view model's name while the view is started. Support access goes through
 * a check-auth dialog whose answer comes back through openDialog.
 */
package com.ixtevia.app.view.fragment.burger_menu

import android.animation.ObjectAnimator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.ixtevia.app.App
import com.ixtevia.app.CheckAuthDialogFragment
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.databinding.BurgerMenuFragmentBinding
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.handlers.RouteEvent.Add
import com.ixtevia.app.services.CellsService
import com.ixtevia.app.services.CheckInternetConnectionService
import com.ixtevia.app.services.ComplexService
import com.ixtevia.app.states.InternetState
import com.ixtevia.app.states.PartnershipAuthState
import com.ixtevia.app.view.activity.getSize
import com.ixtevia.app.view.activity.sendLogFile
import com.ixtevia.app.view.activity.shareScreen
import com.ixtevia.app.view.activity.showAlertDialog
import com.ixtevia.app.view.common.BurgerMenuItem
import com.ixtevia.app.view.fragment.AboutFragment
import com.ixtevia.app.view.fragment.BaseFragment
import com.ixtevia.app.view.fragment.CellsListFragment
import com.ixtevia.app.view.fragment.CommunicationSpecFragment
import com.ixtevia.app.view.fragment.ReferenceFragment
import com.ixtevia.app.view.fragment.TutorialFragment
import com.ixtevia.app.view.fragment.map.GoogleMapFragment
import com.ixtevia.app.view.fragment.map.MapFragment
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.launch
import kotlin.system.exitProcess

/**
 * Implements CheckAuthListener so that the dialogs shown with this fragment can report back
 * through openDialog.
 */
class BurgerMenuFragment : BaseFragment(), CheckAuthListener {
    companion object {
        fun routeParams() = RouteEvent.RouteParams(BurgerMenuFragment::class.java)
    }

    private var _binding: BurgerMenuFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * because _binding is null there.
     */
    private val binding get() = _binding!!
    private val viewModel: BurgerMenuViewModel by activityViewModels()
    /**
     * Lazy, so it is worked out once and the same distance is used both to hide the body at start
     * and to slide it away on back. Without an activity it falls back to 1000 times the aDP_1
     * dimension.
     */
    private val wHeight by lazy { activity?.let { getSize(it) }?.y?.toFloat() ?: (resources.getDimension(R.dimen.aDP_1) * 1000) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BurgerMenuFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.header.tvHeaderTitle.text = "Меню"
        // Starts the body fully off-screen above so that show() has something to slide in from.
        binding.lMenuBody.translationY = -wHeight
        binding.header.btnBurger.setImageResource(R.drawable.ic_close_12)
        binding.header.btnBurger.setOnClickListener { activity?.onBackPressed() }
        lifecycleScope.launch {
            // Collection starts each time the view reaches STARTED and is cancelled when it stops,
            // so the label is never written while the view is stopped.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectStates()
            }
        }

        binding.btnAuthorization.setOnClickListener {
            App.instance?.appAnalytics?.sendEventYandex("Главное меню", "Авторизация")
            // Only an explicit false blocks the action; a null store value counts as online.
            if (InternetState.store.value?.internetConnection == false) {
                activity?.let {
                    it.showAlertDialog(null, "У вас проблемы с подключением в интернету.", "Хорошо", null) {
                        CommunicationSpecFragment.dialog.show(parentFragmentManager, "2")
                    }
                }
                return@setOnClickListener
            }
            // A null auth value counts as signed out, so the login dialog opens. runCatching drops
            // any failure from showing it, for example a state-loss error.
            if (PartnershipAuthState.store.value?.isAuth != true) {
                kotlin.runCatching { PartnershipAuthByLoginDialogFragment.getDialog(this).show(childFragmentManager, "1") }
            } else {
                activity?.let {
                    // The callback gets true only for the positive button, so "Отмена" leaves the
                    // session as it is.
                    it.showAlertDialog(null, "Вы уже авторизованы. Выйти?", "Да", "Отмена") { isPositive ->
                        if (isPositive) {
                            App.instance?.appAnalytics?.sendEventYandex("Главное меню", "Выход")
                            viewModel.logout()
                        }
                    }
                }
            }
        }
        binding.btnPrivacyPolicy.setOnClickListener { v ->
            App.instance?.appAnalytics?.sendEventYandex("Главное меню", (v as BurgerMenuItem).findViewById<AppCompatTextView>(R.id.tv_title).text.toString())
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cellwave.example/politics/?utm_source=app")))
        }
        binding.btnAbout.setOnClickListener { v ->
            App.instance?.appAnalytics?.sendEventYandex("Главное меню", (v as BurgerMenuItem).findViewById<AppCompatTextView>(R.id.tv_title).text.toString())
            // The route is queued before the back press, so the new screen is requested while the
            // menu is still closing.
            EventBus.send(Add(AboutFragment.routeParams()))
            activity?.onBackPressed()
        }
        binding.btnReference.setOnClickListener { v ->
            App.instance?.appAnalytics?.sendEventYandex("Главное меню", (v as BurgerMenuItem).findViewById<AppCompatTextView>(R.id.tv_title).text.toString())
            EventBus.send(Add(ReferenceFragment.routeParams()))
            activity?.onBackPressed()
        }
        binding.site.setOnClickListener { v ->
            App.instance?.appAnalytics?.sendEventYandex("Главное меню", (v as BurgerMenuItem).findViewById<AppCompatTextView>(R.id.tv_title).text.toString())
            // Opening the link can throw when no app can handle the view intent; the user then
            // sees a toast instead of a crash.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cellwave.example/?utm_source=app")))
            } catch (e: Exception) {
                Toast.makeText(requireContext(), "К сожалению, ссылку открыть не удалось", Toast.LENGTH_SHORT).show()
            }
        }
        binding.btnRawData.setOnClickListener { v ->
            App.instance?.appAnalytics?.sendEventYandex("Главное меню", (v as BurgerMenuItem).findViewById<AppCompatTextView>(R.id.tv_title).text.toString())
            EventBus.send(Add(CellsListFragment.routeParams()))
            activity?.onBackPressed()
        }
        binding.btnSupport.setOnClickListener { v ->
            App.instance?.appAnalytics?.sendEventYandex("Главное меню", (v as BurgerMenuItem).findViewById<AppCompatTextView>(R.id.tv_title).text.toString())
            if (InternetState.store.value?.internetConnection == false) {
                activity?.let {
                    it.showAlertDialog(null, "У вас проблемы с подключением в интернету.", "Хорошо", null) {
                        CommunicationSpecFragment.dialog.show(parentFragmentManager, "2")
                    }
                }
                return@setOnClickListener
            }
            // Online and signed in opens the specification dialog at once. Otherwise
            // CheckAuthDialogFragment runs and hands its result to openDialog.
            if (PartnershipAuthState.store.value?.isAuth == true) {
                CommunicationSpecFragment.dialog.show(parentFragmentManager, "2")
            } else {
                CheckAuthDialogFragment.getDialog(this).show(childFragmentManager, "3")
            }
        }
        binding.btnTutorial.setOnClickListener { v ->
            App.instance?.appAnalytics?.sendEventYandex("Главное меню", (v as BurgerMenuItem).findViewById<AppCompatTextView>(R.id.tv_title).text.toString())
            EventBus.send(Add(RouteEvent.RouteParams(TutorialFragment::class.java)))
            activity?.onBackPressed()
        }
        // A long press reveals the hidden raw data entry
        binding.btnTutorial.setOnLongClickListener { v ->
            App.instance?.appAnalytics?.sendEventYandex("Главное меню", (v as BurgerMenuItem).findViewById<AppCompatTextView>(R.id.tv_title).text.toString())
            // Returning true consumes the long press, so the normal click that opens the tutorial
            // does not also fire.
            binding.btnRawData.visibility = View.VISIBLE
            true
        }
        binding.btnSendLog.setOnClickListener { v ->
            App.instance?.appAnalytics?.sendEventYandex("Главное меню", (v as BurgerMenuItem).findViewById<AppCompatTextView>(R.id.tv_title).text.toString())
            // Sends the "log" folder under the app's private files directory.
            sendLog(requireContext().filesDir.resolve("log"))
        }
        binding.btnShareApp.setOnClickListener { v ->
            App.instance?.appAnalytics?.sendEventYandex("Главное меню", (v as BurgerMenuItem).findViewById<AppCompatTextView>(R.id.tv_title).text.toString())
            shareApp()
        }
        binding.btnShareScreen.setOnClickListener {
            lifecycleScope.launch {
                // shareScreen suspends, so it runs in the fragment's lifecycle scope rather than
                // on the click itself.
                shareScreen()
            }
        }
        binding.btnExit.setOnClickListener {
            // The three services are stopped before exitProcess(0), which ends the process at
            // once, so nothing after that call runs.
            requireActivity().stopService(Intent(activity, ComplexService::class.java))
            requireActivity().stopService(Intent(activity, CellsService::class.java))
            requireActivity().stopService(Intent(activity, CheckInternetConnectionService::class.java))
            exitProcess(0)
        }
    }

    /**
     * The sign-in entry shows the partner's name while signed in, "Авторизация" otherwise.
     */
    private suspend fun collectStates() {
        // combine emits only after both flows have emitted once. Then a signed-in state with name
        // "" or null gives "Выйти", and a signed-out state gives "Авторизация" whatever the name
        // is.
        combine(PartnershipAuthState.store.behavior.asFlow(), viewModel.name) { state, name ->
            if (state.isAuth) name?.takeIf { it.isNotEmpty() } ?: "Выйти" else "Авторизация"
        }.collect { binding.btnAuthorization.text = it }
    }

    /**
     * Meant to be called each time the menu opens.
     */
    fun onShow() {
        // Hides screen sharing while a map fragment fills main_frame. runCatching ignores the case
        // where there is no activity or no binding yet.
        kotlin.runCatching {
            val fragment = requireActivity().supportFragmentManager.findFragmentById(R.id.main_frame)
            binding.btnShareScreen.visibility = if ((fragment is MapFragment) || (fragment is GoogleMapFragment)) View.GONE else View.VISIBLE
        }
        // Refreshes the name so the sign-in label can update through collectStates.
        viewModel.checkName()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // State is intentionally not saved
    }

    private fun sendLog(logDir: File) {
        lifecycleScope.launch {
            sendLogFile(logDir)
        }
    }

    private fun shareApp() {
        // Builds a plain-text share intent and wraps it in a chooser, so the user picks the target
        // app.
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain";
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject from my application");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Вы можете скачать приложение Cellwave по ссылке: https://play.google.com/store/apps/details?id=com.ixtevia.app&hl=ru&gl=US");
        startActivity(Intent.createChooser(shareIntent, "Share Via"))
    }

    fun show() {
        // Animates from wherever the body is now to 0 over 300 ms, so a call during the closing
        // animation reverses it.
        ObjectAnimator.ofFloat(binding.lMenuBody, "translationY", 0f).apply {
            duration = 300
            start()
        }
    }

    /**
     * Always returns true, after the 300 ms slide-up.
     */
    override suspend fun acceptBack(): Boolean {
        ObjectAnimator.ofFloat(binding.lMenuBody, "translationY", -wHeight).apply {
            duration = 300
            start()
        }
        // The delay matches the animation length, so whatever waits on acceptBack only goes on
        // once the body is out of sight.
        delay(300)
        return true
    }

    override fun openDialog(status: Boolean) {
        // True opens the specification dialog under the same tag "2" that the support button uses.
        if (status) {
            CommunicationSpecFragment.dialog.show(parentFragmentManager, "2")
            return
        }
        activity?.let {
            // Inside the callback, it is the button result, not the activity. Only the positive
            // answer opens the phone-confirmation dialog, and runCatching drops any failure from
            // showing it.
            it.showAlertDialog(null, "Для связи с тех поддержкой вам нужно подтвердить номер телефона.", "Хорошо", null) {
                if (it) {
                    kotlin.runCatching {
                        PartnershipAuthDialogFragment.getDialog(this).show(childFragmentManager, "1")
                    }
                }
            }
        }
    }
}
