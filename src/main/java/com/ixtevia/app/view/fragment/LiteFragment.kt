package com.ixtevia.app.view.fragment

import com.ixtevia.app.handlers.RouteEvent

/**
 * The Lite monitor (page_1), the root of the main route stack.
 */
class LiteFragment : BaseFragment() {
    companion object {
        fun routeParams(): RouteEvent.RouteParams = RouteEvent.RouteParams(LiteFragment::class.java)
    }
}
