/*
 * Defines navigation events for the bus: push a screen, swap the top one, replace the whole stack,
 * or go back, each aimed at a stack chosen by its tag.
 */
package com.ixtevia.app.handlers

import android.os.Bundle
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.view.fragment.BaseFragment

abstract class RouteEvent : EventBus.Event() {
    abstract val tag: Tag
    /**
     * Fragment class to show plus its arguments, empty by default.
     */
    data class RouteParams(
        val fragment: Class<out BaseFragment>,
        val arguments: Bundle = Bundle(),
    )
    data class Add(
        val params: RouteParams,
        override val tag: Tag = Tag.MAIN,
    ) : RouteEvent()

    data class Replace(
        val params: RouteParams,
        override val tag: Tag = Tag.MAIN,
    ) : RouteEvent()

    data class ReplaceStack(
        val params: List<RouteParams>,
        override val tag: Tag = Tag.MAIN,
    ) : RouteEvent()

    data class Back(
        override val tag: Tag = Tag.MAIN,
    ) : RouteEvent()

    enum class Tag {
        MAIN
    }
}
