/*
 * Ties Store subscriptions to a fragment's view: each helper starts the Store's own binding in the
 * view's lifecycleScope, then endOn adds a view-lifecycle observer that cancels the returned Job
 * at the chosen end event. Both read viewLifecycleOwner, so they may only run while the fragment
 * has a view.
 */
package com.ixtevia.app.view.fragment.speed

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import com.ixtevia.app.core.Store
import kotlinx.coroutines.Job

/**
 * Binds [store] to the view while it is resumed: [bindBloc] gets the current value at once, then
 * every new one; the binding ends when the view is paused (call it again from onResume).
 */
fun <T : Any> Fragment.bindFlowWhenResumed(store: Store<T>, bindBloc: (T) -> Unit): Job =
    store.bindFlowWhenResumed(viewLifecycleOwner.lifecycleScope, bindBloc)
        .endOn(this, Lifecycle.Event.ON_PAUSE)

/**
 * Binds [store] to the view while it is started; the binding ends when the view is stopped.
 */
fun <T : Any> Fragment.bindFlowWhenStarted(store: Store<T>, bindBloc: (T) -> Unit): Job =
    store.bindFlowWhenStarted(viewLifecycleOwner.lifecycleScope, bindBloc)
        .endOn(this, Lifecycle.Event.ON_STOP)

private fun Job.endOn(fragment: Fragment, end: Lifecycle.Event): Job = also { job ->
    val lifecycle = fragment.viewLifecycleOwner.lifecycle
    lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, event: Lifecycle.Event) {
            // ON_DESTROY is matched as well, so the job ends with the view even if the end event
            // never arrives; the observer then removes itself and fires only once.
            if (event == end || event == Lifecycle.Event.ON_DESTROY) {
                job.cancel()
                lifecycle.removeObserver(this)
            }
        }
    })
}
