/*
 * Hosts each step of the complex measurement flow (start, result, history and send) in a fresh
 * ThemedActivity on a tall screen and drives it by clicks and typing. Data goes in through the
 * Room database: session() writes a session with one 1800 LTE cell, and the result tests add
 * repeaters or more cells. Effects are read back from RouteState, the page stores, the database or
 * files under StandIn.server. await idles the main looper and returns the first non-null read, so
 * every check waits out asynchronous work.
 */
package com.ixtevia.app.view.fragment.complex

import android.Manifest
import android.graphics.Bitmap
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.chip.Chip
import com.ixtevia.app.App
import com.ixtevia.app.R
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.database.entity.ComplexSessionEntity
import com.ixtevia.app.database.entity.ComplexSessionEntity.INITIATOR
import com.ixtevia.app.database.entity.ComplexSessionEntity.PLACE
import com.ixtevia.app.database.entity.HistoryCellEntity
import com.ixtevia.app.database.entity.RepeaterListEntity
import com.ixtevia.app.databinding.FragmentComplexHistoryBinding
import com.ixtevia.app.databinding.FragmentResultComplexBinding
import com.ixtevia.app.databinding.FragmentSendMeasurementsBinding
import com.ixtevia.app.databinding.FragmentStartComplexBinding
import com.ixtevia.app.rest.StandIn
import com.ixtevia.app.states.RouteState
import com.ixtevia.app.states.pages.ComplexPageState
import com.ixtevia.app.states.pages.SendMeasurementsState
import com.ixtevia.app.utils.AppPreferences
import com.ixtevia.app.view.ThemedActivity
import com.ixtevia.app.view.fragment.complex.instruction.ComplexInstructionFragment
import com.ixtevia.app.view.fragment.complex.result.ComplexResultFragment
import com.ixtevia.app.view.fragment.complex.result.ResultDevicesAdapter
import com.ixtevia.app.view.fragment.complex.start.ComplexStartFragment
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import pl.aprilapps.easyphotopicker.MediaFile
import pl.aprilapps.easyphotopicker.MediaSource

/** The complex page's start, result, history and send screens, hosted as the app shows them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class ComplexScreensTest {
    /**
     * Reads StandIn.server once before the class runs, so its initialisation is done before any
     * test.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StandIn.server
        }
    }

    private val app get() = RuntimeEnvironment.getApplication() as App
    /**
     * The DAO is fetched on each use rather than kept in a field.
     */
    private val dao get() = DbManager.dataBase.complexDao()

    @After
    fun tearDown() = app.onTerminate()

    /**
     * Runs up to 1000 rounds of idling the main looper, reading, then sleeping 10 ms, about 10 s
     * in all. A null read means not yet; the first non-null value is returned.
     */
    private fun <T : Any> await(read: () -> T?): T {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(10)
        }
        // fail throws, but Kotlin sees it as returning Unit, so the throw lets the function end in
        // Nothing and type-check.
        fail("timed out")
        throw AssertionError()
    }

    /**
     * Sets the arguments, null included, then commits into a newly started activity on each call.
     * The idle lets the fragment's posted work run before its view is returned.
     */
    private fun show(fragment: Fragment, args: Bundle? = null): View {
        fragment.arguments = args
        ThemedActivity.start().supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment.requireView()
    }

    /**
     * Returns once the route's top entry is exactly that class and keeps waiting otherwise.
     */
    private fun routedTo(fragment: Class<*>) =
        await { RouteState.mainStore.value?.stack?.lastOrNull()?.fragment?.takeIf { it == fragment } }

    /** Presses OK (or cancel) in the app's alert and returns its message. */
    private fun answerDialog(ok: Boolean = true): String {
        // Picks the newest dialog that is still showing and has an OK button, skipping dismissed
        // dialogs and ones without that layout.
        val dialog = await { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.btn_ok) != null } }
        dialog.findViewById<View>(if (ok) R.id.btn_ok else R.id.btn_cancel).performClick()
        // The message is read after the click, from the dialog's own view.
        return dialog.findViewById<TextView>(R.id.tv_message).text.toString()
    }

    /**
     * Creates a COMPLEX-initiated session for the place and gives it one active LTE cell on SIM 0
     * at 1800 with RSRP -95. It returns the new id as an Int.
     */
    private fun session(place: PLACE): Int = runBlocking {
        dao.createSession(ComplexSessionEntity(place = place, initiator = INITIATOR.COMPLEX)).toInt().also {
            dao.insert(listOf(HistoryCellEntity(
                simNumber = 0, tickID = 1, sessionID = it, date = 1000L, simName = "SIM 1", type = "LTE",
                operatorName = "МТС", frequencyRange = 1800, mcc = "250", mnc = "01", rsrp = -95, isActive = true,
                lat = null, lng = null, cellUid = 9L, sinr = null, cinr = null, phoneCallIsActive = false,
                allFrequency = "1800", qualityName = "RSRQ", stage = 1,
            )))
        }
    }

    @Test
    fun startRoutesByPlaceAndThePartnerGetsItsForm() {
        // Permissions and GPS are granted first, so starting a measurement can route onward.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.FOREGROUND_SERVICE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

        val guest = FragmentStartComplexBinding.bind(show(ComplexStartFragment()))
        // With no partner role, the regular container is visible.
        assertEquals(View.VISIBLE, guest.regularContainer.visibility)
        guest.llApartment.performClick()
        guest.startMeasurements.performClick()
        // Apartment routes to the instruction screen.
        routedTo(ComplexInstructionFragment::class.java)
        // a car needs no measuring: straight to the recommendation
        guest.llAutomobile.performClick()
        guest.startMeasurements.performClick()
        routedTo(ComplexResultFragment::class.java)

        // Role "5" switches the screen to the partner form. A new fragment is shown so that it
        // reads the role.
        AppPreferences.partnershipRole = "5"
        val partner = FragmentStartComplexBinding.bind(show(ComplexStartFragment()))
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(partner.regularContainer.visibility, partner.partnerContainer.visibility))
        (partner.chipGroupPurpose.getChildAt(2) as Chip).isChecked = true
        (partner.chipGroupWalls.getChildAt(1) as Chip).isChecked = true
        // Start stays disabled, with purpose and walls already chosen, until the address is filled
        // in.
        assertFalse(partner.startMeasurements.isEnabled)
        partner.editTextAddress.setText("Тверская, 1")
        assertTrue(partner.startMeasurements.isEnabled)
        partner.startMeasurements.performClick()
        routedTo(ComplexInstructionFragment::class.java)
        // The partner's place becomes PLACE.OTHER, whose text joins the floors, the third purpose
        // chip and the second walls chip.
        assertEquals("Другое (Этажность: 1 эт. / Назначение: Касса / Материалы: Стекло)",
            (ComplexStartFragment.checkedItem.value!!.value as PLACE.OTHER).text)
        // The role is cleared so that later code sees a guest.
        AppPreferences.partnershipRole = null
    }

    @Test
    fun resultListsTheRepeatersForTheSessionsBandsAndPlace() {
        // Only id, title, bands and the apartment score vary, and the other place scores stay
        // null.
        fun repeater(id: Int, title: String, f900: Boolean = false, f1800: Boolean = false, apartment: Short) =
            RepeaterListEntity(id = id, title = title, price = "12900", f900 = f900, f1800 = f1800, apartment = apartment,
                trailerurban = null, trailerrural = null, underground = null, outdoor = null)
        runBlocking {
            DbManager.dataBase.RepeaterListDAO().insertAllRepeaterList(listOf(
                repeater(1, "Репитер 900/1800", f900 = true, f1800 = true, apartment = 2),
                repeater(2, "Репитер 900", f900 = true, apartment = 3),
                repeater(3, "Репитер 1800 для дачи", f1800 = true, apartment = 0),
            ))
        }
        // The session has one 1800 cell. Repeater 2 lacks 1800 and repeater 3 scores 0 for an
        // apartment, so only repeater 1 is expected.
        val id = session(PLACE.APARTMENT)
        val result = FragmentResultComplexBinding.bind(show(ComplexResultFragment(), ComplexResultFragment.routeParams(id).arguments))
        // A null adapter or list keeps await polling.
        val titles = await { (result.repeatersList.adapter as ResultDevicesAdapter?)?.currentList?.map { it.title } }
        assertEquals(listOf("Репитер 900/1800"), titles)
        assertEquals(View.VISIBLE, result.congratulations.visibility)
    }

    @Test
    fun resultListsTheBestSuitedForThePlaceFirstAndNotesOnlyThePartialCover() {
        fun repeater(id: Int, title: String, price: String, f900: Boolean = false, f1800: Boolean = false, apartment: Short) =
            RepeaterListEntity(id = id, title = title, price = price, f900 = f900, f1800 = f1800, apartment = apartment,
                trailerurban = null, trailerrural = null, underground = null, outdoor = null)
        runBlocking {
            DbManager.dataBase.RepeaterListDAO().insertAllRepeaterList(listOf(
                repeater(1, "Репитер 900/1800", "20000", f900 = true, f1800 = true, apartment = 2),
                repeater(2, "Репитер 900", "10000", f900 = true, apartment = 3),
                repeater(3, "Репитер 1800", "9000", f1800 = true, apartment = 1),
            ))
        }
        val id = session(PLACE.APARTMENT)
        // A 900 GSM cell on SIM 2 joins the session's 1800 LTE cell, so two bands need cover.
        runBlocking {
            dao.insert(listOf(HistoryCellEntity(
                simNumber = 1, tickID = 1, sessionID = id, date = 1000L, simName = "SIM 2", type = "GSM",
                operatorName = "Билайн", frequencyRange = 900, mcc = "250", mnc = "99", rssi = -81, isActive = true,
                lat = null, lng = null, cellUid = 7L, sinr = null, cinr = null, phoneCallIsActive = false,
                allFrequency = "900", qualityName = "RXQUAL", stage = 1,
            )))
        }
        val result = FragmentResultComplexBinding.bind(show(ComplexResultFragment(), ComplexResultFragment.routeParams(id).arguments))
        // return@await null makes the whole read null while any of positions 0 to 2 is unbound, so
        // await tries again.
        val rows = await { (0..2).map { result.repeatersList.findViewHolderForAdapterPosition(it)?.itemView ?: return@await null } }
        // The full cover first (the cheapest of its list), then the partial covers by their score for an apartment,
        // only these with the note.
        assertEquals(listOf("Репитер 900/1800" to false, "Репитер 900" to true, "Репитер 1800" to true),
            rows.map { it.findViewById<TextView>(R.id.name).text.toString() to (it.findViewById<View>(R.id.description).visibility == View.VISIBLE) })
    }

    @Test
    fun historySelectsAtMostThreeThenRemovesAndClears() {
        // There are four sessions, and the list shows five items, one more than the sessions.
        repeat(4) { session(PLACE.APARTMENT) }
        ComplexHistoryFragment.routeParams()
        val history = FragmentComplexHistoryBinding.bind(show(ComplexHistoryFragment()))
        await { history.rvHistory.adapter!!.itemCount.takeIf { it == 5 } }
        // Clicks the row's checkbox, then waits until the store counts the expected number as
        // selected.
        fun select(position: Int, selected: Int) {
            history.rvHistory.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.iv_checkbox).performClick()
            await { ComplexPageState.store.value!!.historyData.list.count { it.selected }.takeIf { it == selected } }
        }
        (1..4).forEach { select(it, it) }
        // the screen draws the store's state when its collector runs, after the store has changed
        await { history.sendMeasurements.takeIf { it.visibility == View.GONE } }
        // Deselecting row 4 leaves three selected, so the send button comes back.
        select(4, 3)
        await { history.sendMeasurements.takeIf { it.visibility == View.VISIBLE } }

        // Delete confirmed with OK removes the three selected sessions: one stays in the database
        // and two items stay in the list.
        history.btDelete.performClick()
        answerDialog()
        await { history.rvHistory.adapter!!.itemCount.takeIf { it == 2 } }
        assertEquals(1, runBlocking { dao.getSessionsListWithDate() }.size)

        // A long click asks to delete the whole history instead.
        history.btDelete.performLongClick()
        assertEquals("Вы точно хотите удалить всю историю замеров?", answerDialog())
        await { history.tvIsEmptyList.takeIf { it.visibility == View.VISIBLE } }
        assertTrue(runBlocking { dao.getSessionsListWithDate() }.isEmpty())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the start command's graphics: the photo is decoded as on a phone
    fun sendNeedsConsentAndAnEmailThenReportsThroughPhoneSignIn() {
        app.reviewGoingToShow = false
        val id = session(PLACE.APARTMENT)
        // a photo the partner steps saved for the session: the report sends it through the app's compression
        val photo = File(app.cacheDir, "inside_1.jpg").apply {
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        // commit writes synchronously, so the path is stored under session_<id>_photos before the
        // form opens.
        app.getSharedPreferences("session_photos", 0).edit().putStringSet("session_${id}_photos", setOf(photo.path)).commit()
        val form = FragmentSendMeasurementsBinding.bind(
            show(SendMeasurementsFragment(), SendMeasurementsFragment.routeParams(id).arguments))
        fun View.type(text: String) = findViewById<EditText>(R.id.editText).setText(text)
        form.ifFio.type("Мария Смирнова")
        form.ifPhone.type("+7 (900) 444-55-66")
        form.ifEmail.type("maria@example")
        form.ifAddress.type("Тверская, 1")
        form.ifComments.type("Нет сигнала на кухне")
        form.ifType.findViewById<Spinner>(R.id.spinner).setSelection(3)
        shadowOf(Looper.getMainLooper()).idle()
        // No click listener yet: the button gets one only once the form is valid, so without
        // consent it does nothing.
        assertFalse(form.ivSendBtn.hasOnClickListeners())
        form.llPersonalData.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // consent given, the e-mail still wrong
        assertFalse(form.ivSendBtn.hasOnClickListeners())
        // The first e-mail typed fails validation, and the field shows its alert.
        assertEquals(View.VISIBLE, form.ifEmail.findViewById<View>(R.id.iv_alert).visibility)

        form.ifEmail.type("maria@example.com")
        shadowOf(Looper.getMainLooper()).idle()
        // With consent and a valid e-mail the listener is set, so this click sends the report.
        form.ivSendBtn.performClick()
        assertEquals("Замеры отправлены. Скоро наш специалист свяжется с вами.", answerDialog())
        // Finds the stored report whose report.json holds this test's comment; single fails on
        // none or several.
        val dir = File(StandIn.server.storeDir, "reports").listFiles()!!.single { "Нет сигнала на кухне" in File(it, "report.json").readText() }
        assertTrue(listOf("Мария Смирнова", "Квартира", "maria@example.com").all { it in File(dir, "report.json").readText() })
        // The photo arrives under its own name and is not empty.
        assertTrue(File(dir, photo.name).length() > 0)
        // The session is marked as sent asynchronously after the answer arrives.
        await { runBlocking { dao.getSessionsById(id) }.takeIf { it.isMeasurementsSend } }
    }

    @Test
    fun theSendFormKeepsWhatWasTypedWhenItOpensAgain() {
        val id = session(PLACE.APARTMENT)
        fun open() = FragmentSendMeasurementsBinding.bind(
            show(SendMeasurementsFragment(), SendMeasurementsFragment.routeParams(id).arguments))
        fun View.field() = findViewById<EditText>(R.id.editText)
        val form = open()
        form.ifFio.field().setText("Мария Смирнова")
        form.ifEmail.field().setText("maria@example.com")
        // Idles before reopening, so work posted by the text changes runs first.
        shadowOf(Looper.getMainLooper()).idle()
        // a guest: the account has neither a name nor an e-mail to put in their place
        val again = open()
        // again is a new fragment in a new activity with the same arguments.
        assertEquals(listOf("Мария Смирнова", "maria@example.com"), listOf(again.ifFio, again.ifEmail).map { it.field().text.toString() })
    }

    @Test
    fun aCameraPhotoStaysWhenTheSendFormIsBuiltAgainForTheSameSessions() {
        // The arguments are reused so both forms are for the same session.
        val args = SendMeasurementsFragment.routeParams(session(PLACE.APARTMENT)).arguments
        show(SendMeasurementsFragment(), args)
        // Any bytes will do, because only the file's path is kept.
        val f = File(app.cacheDir, "camera_1.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Delivers the file as a camera image, as the picker does after a shot.
        SendMeasurementsPhotoCallback().onMediaFilesPicked(arrayOf(MediaFile(Uri.fromFile(f), f)), MediaSource.CAMERA_IMAGE)
        // as MainActivity does after a rotation: a new form with the route's arguments
        show(SendMeasurementsFragment(), args)
        // The photos are read from the page store after the rebuild, not from the new form's
        // views.
        val photos = SendMeasurementsState.store.value!!.photos.map { it.filePath }
        assertTrue("camera photo dropped: $photos", f.absolutePath in photos)
    }
}
