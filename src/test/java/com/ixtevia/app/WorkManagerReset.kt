/*
 * Robolectric runs this plugin before each test's application state is set up. It clears
 * WorkManager's two static singletons so the next App.onCreate builds a new one, and it closes the
 * previous instance's database.
 */
package com.ixtevia.app

import androidx.work.impl.WorkManagerImpl
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.util.ReflectionHelpers

/**
 * App.onCreate initialises WorkManager, whose instance is static and outlives Robolectric's App of
 * the test before: it is dropped (and its database closed) before each new App is created.
 */
class WorkManagerReset : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        // The old instance is read before the fields are cleared, because afterwards nothing else
        // refers to it and its database could not be closed.
        val old = ReflectionHelpers.getStaticField<WorkManagerImpl?>(WorkManagerImpl::class.java, "sDefaultInstance")
        ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDefaultInstance", null)
        ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDelegatedInstance", null)
        // runCatching keeps a failing close from aborting setup; with no earlier instance there is
        // nothing to close.
        old?.let { runCatching { it.workDatabase.close() } }
    }
}
