/*
 * Exercises the app's compound and custom views inside a themed activity. It covers form views
 * reading their layout attributes, the repeater signal's stick selection, the custom snackbar's
 * text and tap action, and a maskable gauge drawn to a bitmap. Each test builds its views directly
 * or through generated bindings and then reads their child views by id, so it depends on the ids
 * the views' own layouts use.
 */
package com.ixtevia.app.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.text.InputType
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.ixtevia.app.R
import com.ixtevia.app.databinding.BurgerMenuFragmentBinding
import com.ixtevia.app.databinding.FragmentNetworkDevicesBinding
import com.ixtevia.app.databinding.FragmentSendMeasurementsBinding
import com.ixtevia.app.view.common.CustomSnackbar
import com.ixtevia.app.view.common.MaskableFrameLayout
import com.ixtevia.app.view.common.RepeaterSignalCustomView
import com.ixtevia.app.view.common.TransformDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CompoundViewsTest {
    private val activity = ThemedActivity.start()
    /**
     * Views are inflated through this activity's inflater so they pick up its theme.
     */
    private val inflater = activity.layoutInflater

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun formViewsShowTheirLayoutAttributes() {
        val form = FragmentSendMeasurementsBinding.inflate(inflater)
        // InputFormView: title, hint and input type from the layout; the error mark hidden
        assertEquals("Телефон", form.ifPhone.text(R.id.tv_title))
        val phone = form.ifPhone.findViewById<AppCompatEditText>(R.id.editText)
        assertEquals("+7 (___) ___-__-__", phone.hint.toString())
        assertEquals(InputType.TYPE_CLASS_PHONE, phone.inputType)
        assertEquals(View.GONE, form.ifPhone.findViewById<AppCompatImageView>(R.id.iv_alert).visibility)
        // SpinnerFormView reads its styleable by index: the title is index 5
        assertEquals("Тип объекта", form.ifType.text(R.id.tv_title))

        val devices = FragmentNetworkDevicesBinding.inflate(inflater)
        assertEquals("Отправить код", devices.emailView.text(R.id.send_code_btn))

        val menu = BurgerMenuFragmentBinding.inflate(inflater)
        assertEquals("Техподдержка", menu.btnSupport.text(R.id.tv_title))
    }

    @Test
    fun repeaterSignalSelectsTheFirstSticksOfItsState() {
        val signal = RepeaterSignalCustomView(activity)
        // With state 3, sticks 1 to 3 must be selected and sticks 4 and 5 must not.
        signal.state = 3
        val selected = listOf(R.id.signal_stick1, R.id.signal_stick2, R.id.signal_stick3, R.id.signal_stick4,
            R.id.signal_stick5).map { signal.findViewById<View>(it).isSelected }
        assertEquals(listOf(true, true, true, false, false), selected)
    }

    @Test
    fun snackbarShowsItsTextAndRunsItsActionOnTap() {
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        var tapped = false
        val bar = CustomSnackbar.make(content, "Устройство подключено", 2500) { tapped = true; it.dismiss() }
        bar.show()
        // Idling the main looper lets the work that show() posted run before the view is read and
        // clicked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Устройство подключено", bar.view.findViewById<TextView>(R.id.tvMessage).text.toString())
        // The click runs the action passed to make, which sets the flag and dismisses the bar.
        bar.view.findViewById<View>(R.id.clickableView).performClick()
        assertTrue(tapped)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun gaugeShowsItsColourOnlyOverTheOffset() {
        // A 100 x 10 gauge filled green by its child. It is measured and laid out by hand because
        // it is never attached to a window.
        val gauge = MaskableFrameLayout(activity).apply {
            addView(View(activity).apply { setBackgroundColor(Color.GREEN) })
            measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY))
            layout(0, 0, 100, 10)
        }
        val line = ContextCompat.getDrawable(activity, R.drawable.ic_ind_line)!!
        // With scale 1f and offset 30f, green must show at x = 10 and nothing at x = 60, so the
        // visible part starts at the left edge.
        gauge.setMask(TransformDrawable(line, 1f, 30f))
        val bitmap = Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888)
        gauge.draw(Canvas(bitmap))
        assertEquals(Color.GREEN, bitmap.getPixel(10, 5))
        assertEquals(0, Color.alpha(bitmap.getPixel(60, 5)))
        // mirrored: the gauge fills from the other side
        gauge.setMask(TransformDrawable(line, -1f, 30f))
        // The bitmap is cleared first, so pixels left over from the first draw cannot satisfy the
        // mirrored checks.
        bitmap.eraseColor(Color.TRANSPARENT)
        gauge.draw(Canvas(bitmap))
        // With -1f the visible part moves to the right end: transparent at x = 10 and green at x =
        // 90.
        assertEquals(0, Color.alpha(bitmap.getPixel(10, 5)))
        assertEquals(Color.GREEN, bitmap.getPixel(90, 5))
    }
}
