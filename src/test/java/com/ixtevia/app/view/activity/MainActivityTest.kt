/*
 * Starts MainActivity through Robolectric with the real App and StandIn.server behind it. It
 * drives the app as the user does: the bottom menu, back presses, invite links, sign-in and
 * sign-out from the burger menu, and the support button. reset puts the route, auth and internet
 * stores back before each test. Every launched controller is recorded, so tearDown can destroy
 * those still alive and end the App. Results arrive from other threads and delayed main-looper
 * posts, so checks go through await, which advances the looper clock while polling.
 */
package com.ixtevia.app.view.activity

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ixtevia.app.App
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.rest.StandIn
import com.ixtevia.app.services.CellsService
import com.ixtevia.app.services.CheckInternetConnectionService
import com.ixtevia.app.services.ComplexService
import com.ixtevia.app.states.InternetState
import com.ixtevia.app.states.PartnershipAuthState
import com.ixtevia.app.states.RouteState
import com.ixtevia.app.utils.AppPreferences
import com.ixtevia.app.view.fragment.AboutFragment
import com.ixtevia.app.view.fragment.CommunicationSpecFragment
import com.ixtevia.app.view.fragment.LiteFragment
import com.ixtevia.app.view.fragment.burger_menu.BurgerMenuFragment
import com.ixtevia.app.view.fragment.speed.SpeedFragment
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** MainActivity as the launcher starts it, with the whole App and the stand-in server behind it. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    companion object {
        /**
         * Reading StandIn.server once before the tests initialises it before any activity sends a
         * request.
         */
        @BeforeClass
        @JvmStatic
        fun server() {
            StandIn.server
        }
    }

    private val app get() = RuntimeEnvironment.getApplication() as App

    /**
     * Filled by start and by tests that build controllers themselves, so tearDown reaches all of
     * them.
     */
    private val started = mutableListOf<ActivityController<MainActivity>>()

    // The stores are the process's, not the test's.
    @Before
    fun reset() {
        // The route is reset to a single Lite page, which the first test expects to be shown.
        RouteState.mainStore.onNext(RouteState(listOf(LiteFragment.routeParams())))
        PartnershipAuthState.store.onNext(PartnershipAuthState())
        InternetState.store.onNext(InternetState())
    }

    // Destroyed, so their view models' requests don't land in the next test.
    @After
    fun tearDown() {
        // Activities that are already destroyed, such as one finished by back, are skipped.
        started.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        // Runs the App's own teardown between tests.
        app.onTerminate()
    }

    private fun await(done: () -> Boolean) {
        // Unlike idle(), idleFor moves the looper clock 10 ms each round, so delayed posts fire as
        // well. Five hundred rounds give about five seconds.
        repeat(500) {
            if (!done()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
                Thread.sleep(10)
            }
        }
        assertTrue(done())
    }

    /**
     * The controller is added to started before setup() runs create, start and resume, so tearDown
     * sees it even if setup throws.
     */
    private fun start(intent: Intent? = null): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).also { started += it }.setup().get()

    private fun MainActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.main_frame)

    private fun MainActivity.burger() = binding.frBurger.getFragment<BurgerMenuFragment>()

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun Dialog.text(id: Int) = requireViewById<TextView>(id).text.toString()

    @Test
    fun startsServicesAndLiteAndTheBottomMenuSwitchesPages() {
        val activity = start()
        // nextStartedService removes each started intent in order until none is left. The
        // assertion therefore checks both the order and that no other service was started.
        val services = generateSequence { shadowOf(app).nextStartedService }.mapNotNull { it.component?.className }.toList()
        assertEquals(listOf(CellsService::class, ComplexService::class, CheckInternetConnectionService::class).map { it.java.name }, services)
        await { activity.shown() is LiteFragment }
        // On a fresh start the tutorial overlay shows over Lite.
        assertEquals(View.VISIBLE, activity.binding.fTutorial.visibility)

        activity.requireViewById<View>(R.id.page_5).performClick()
        await { activity.shown() is SpeedFragment }
        // The bottom menu replaces the route stack, leaving Speed as its only entry.
        assertEquals(listOf(SpeedFragment::class.java), RouteState.mainStore.value!!.stack.map { it.fragment })
    }

    @Test
    fun theForegroundFlagIsSetWhileTheScreenIsShown() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup()
        // uiInForeground follows the lifecycle: true after setup, false after pause and stop, true
        // again after start and resume.
        assertTrue(App.uiInForeground)
        controller.pause().stop()
        assertFalse(App.uiInForeground)
        controller.start().resume()
        assertTrue(App.uiInForeground)
    }

    @Test
    fun backClosesOverlaysThenStepsBackThroughTheRoute() {
        val activity = start()
        // Back closes the overlays first (tutorial, then burger) and only then pops the route.
        activity.onBackPressed() // the first-start tutorial
        await { activity.binding.fTutorial.visibility == View.GONE }
        EventBus.send(RouteEvent.Add(AboutFragment.routeParams()))
        await { activity.shown() is AboutFragment }
        activity.showBurgerMenu(true)
        activity.onBackPressed()
        await { activity.binding.fBurger.visibility == View.GONE }
        assertTrue(activity.shown() is AboutFragment)
        // Back pops About, leaving a stack of one Lite page. Back on that last page finishes the
        // activity.
        activity.onBackPressed()
        await { activity.shown() is LiteFragment }
        assertEquals(1, RouteState.mainStore.value!!.stack.size)
        activity.onBackPressed()
        await { activity.isFinishing }
    }

    private fun invite(uid: String) = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-link.example/invite/$uid"))

    /** Answers the invite's dialog and signs in by phone, as the user does. */
    private fun signInByPhoneFromTheInvite(activity: MainActivity) {
        // The invite's dialog asks to confirm the phone. OK opens the auth dialog under tag "1".
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(dialog().text(R.id.tv_message).contains("подтвердить номер телефона"))
        dialog().requireViewById<View>(R.id.btn_ok).performClick()
        await { activity.supportFragmentManager.findFragmentByTag("1")?.isResumed == true }

        val phone = dialog().requireViewById<View>(R.id.auth_phone).findViewById<EditText>(R.id.editText)
        // The field formats the ten typed digits, as the next line asserts.
        phone.setText("9001112233")
        assertEquals("+7 (900) 111-22-33", phone.text.toString())
        dialog().requireViewById<View>(R.id.auth_send_code_to_phone_btn).performClick()
        // isAuth in the store marks that the sign-in request has completed.
        await { PartnershipAuthState.store.value!!.isAuth }
    }

    /** The invite link's uid is kept and sent as partner on sign-in by phone. */
    @Test
    fun appLinkKeepsTheUidAndSignsInByPhone() {
        val activity = start(invite("D-0101"))
        // The uid is saved when the activity is created with the link, before any sign-in.
        assertEquals("D-0101", AppPreferences.uid)
        signInByPhoneFromTheInvite(activity)
        assertEquals("5", AppPreferences.partnershipRole)
        // lastPartnerLink on the server shows the uid was sent as partner on sign-in.
        assertEquals("D-0101", StandIn.server.partnerPortal.lastPartnerLink)
        // a later plain start keeps the invite
        start()
        assertEquals("D-0101", AppPreferences.uid)
    }

    /** An invite link opened while the app runs is sent as partner on the sign-in that follows. */
    @Test
    fun appLinkOpenedWhileRunningIsSentOnSignIn() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup()
        // newIntent hands the link to the already running activity.
        controller.newIntent(invite("D-0202"))
        signInByPhoneFromTheInvite(controller.get())
        assertEquals("D-0202", StandIn.server.partnerPortal.lastPartnerLink)
    }

    /** Sign-in by login and sign-out from the burger menu. */
    @Test
    fun burgerSignsInByLoginAndOut() {
        val activity = start()
        activity.showBurgerMenu(true)
        val burger = activity.burger()
        burger.requireView().requireViewById<View>(R.id.btn_authorization).performClick()
        await { burger.childFragmentManager.findFragmentByTag("1")?.isResumed == true }
        // The burger's auth dialog lives in its child fragment manager under tag "1".
        dialog().requireViewById<View>(R.id.auth_login).findViewById<EditText>(R.id.editText).setText("partner")
        dialog().requireViewById<View>(R.id.auth_password).findViewById<EditText>(R.id.editText).setText("secret")
        dialog().requireViewById<View>(R.id.auth_send_login_password_btn).performClick()
        // On success the dialog closes, then the button text changes to the signed-in user's name.
        await { burger.childFragmentManager.findFragmentByTag("1") == null }
        val button = burger.requireView().requireViewById<TextView>(R.id.btn_authorization)
        await { button.text == "Иван Петров" }

        // A tap while signed in asks to sign out. Confirming restores the button label and clears
        // the token and role.
        button.performClick()
        assertEquals("Вы уже авторизованы. Выйти?", dialog().text(R.id.tv_message))
        dialog().requireViewById<View>(R.id.btn_ok).performClick()
        await { button.text == "Авторизация" }
        assertNull(AppPreferences.partnershipAccessToken)
        assertNull(AppPreferences.partnershipRole)
    }

    /** Support: offline gets an alert, signed out the phone check, signed in the contacts. */
    @Test
    fun supportGate() {
        val activity = start()
        activity.showBurgerMenu(true)
        val burger = activity.burger()
        val support = burger.requireView().requireViewById<View>(R.id.btn_support)
        // Each case is set directly on the stores. The offline alert is asserted without waiting
        // because it shows on the click itself.
        InternetState.store.onNext(InternetState(internetConnection = false))
        support.performClick()
        assertEquals("У вас проблемы с подключением в интернету.", dialog().text(R.id.tv_message))
        dialog().dismiss()

        InternetState.store.onNext(InternetState())
        // Online but signed out brings up the phone-confirm dialog asynchronously, so that case is
        // awaited.
        PartnershipAuthState.store.onNext(PartnershipAuthState(isAuth = false))
        support.performClick()
        await { dialog().findViewById<TextView>(R.id.tv_message)?.text?.contains("подтвердить номер телефона") == true }
        dialog().dismiss()

        // Signed in opens CommunicationSpecFragment under tag "2".
        PartnershipAuthState.store.onNext(PartnershipAuthState(isAuth = true))
        support.performClick()
        await { activity.supportFragmentManager.findFragmentByTag("2") is CommunicationSpecFragment }
    }
}
