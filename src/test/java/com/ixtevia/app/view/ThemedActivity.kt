/*
 * A plain AppCompat activity in the app theme, for tests to host fragments in; start drives it
 * through Robolectric to the resumed state.
 */
package com.ixtevia.app.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixtevia.app.R
import org.robolectric.Robolectric

/** A bare activity in the app theme, to inflate layouts in. */
class ThemedActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // This must come before super.onCreate so the window is built in this theme.
        setTheme(R.style.Theme_Ixtevia)
        super.onCreate(savedInstanceState)
    }

    companion object {
        fun start(): ThemedActivity = Robolectric.buildActivity(ThemedActivity::class.java).setup().get()
    }
}
