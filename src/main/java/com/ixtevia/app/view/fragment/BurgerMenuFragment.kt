/*
 * Shows a menu that slides down from above the screen and slides back up when leaving, with its
 * buttons sending events to eventUseCase. Z places the menu body one menuOffset above its resting
 * spot and animates translationY to 0 over 300 ms. acceptBack runs the reverse animation, suspends
 * for the same 300 ms so the slide-out ends first, then returns true.
 */
package com.ixtevia.app.view.fragment

import android.animation.ObjectAnimator
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import base.BaseFragment
import com.ixtevia.app.R
import kotlinx.android.synthetic.main.burger_menu_fragment.*
import kotlinx.coroutines.delay

class BurgerMenuFragment : BaseFragment() {

    // How far the menu is moved up when hidden: the screen height, or a large fallback without an activity
    private val menuOffset by lazy {
        val currentActivity = activity
        (if (currentActivity != null) {
            // getSize fills the point with the display size in pixels, so point.y is the height
            // and a hidden menu sits just above the top edge.
            val display = currentActivity.windowManager.defaultDisplay
            val point = Point()
            display.getSize(point)
            point.y
        } else {
            // The fallback is the aDP_1 dimension in pixels times 1000; for example, 2.5 px gives
            // an offset of 2500.
            resources.getDimension(R.dimen.aDP_1) * 1000
        }).toFloat()
    }

    override fun Z(view: View) {

        tv_headerTitle.text = "Меню"
        // The start offset is set before the animator is built because a single-value ofFloat
        // animates from the current translationY to 0.
        l_menu_body.translationY = -menuOffset
        ObjectAnimator.ofFloat(l_menu_body as View?, "translationY", 0f).also {
            it.duration = 300
            it.start()
        }

        btn_burger.setImageResource(R.drawable.ic_close_12)
        btn_burger.setOnClickListener {
            eventUseCase.onNext(CloseScreenEvent())
        }

        btn_privacyPolicy.setOnClickListener {
            eventUseCase.onNext(OpenPrivacyPolicyURLEvent())
        }

        btn_about.setOnClickListener {
            eventUseCase.onNext(OpenAboutAppScreenEvent())
        }

        btn_reference.setOnClickListener {
            eventUseCase.onNext(OpenReferenceScreenEvent())
        }

        site.setOnClickListener {
            eventUseCase.onNext(OpenSiteURLEvent())
        }

        btn_rawData.setOnClickListener {
            eventUseCase.onNext(OpenSettingsScreenEvent())
        }

        btn_support.setOnClickListener {
            eventUseCase.onNext(SupportEvent())
        }

        btn_tutorial.setOnClickListener {
            eventUseCase.onNext(OpenTutorialScreenEvent(false))
        }

        // Returning true consumes the long press, so the plain click listener does not also fire
        // and open the tutorial with false.
        btn_tutorial.setOnLongClickListener {
            eventUseCase.onNext(OpenTutorialScreenEvent(true))
            true
        }

        btn_share_app.setOnClickListener {
            eventUseCase.onNext(ShareAppEvent())
        }

        btn_exit.setOnClickListener {
            eventUseCase.onNext(ExitEvent())
        }

    }

    override suspend fun acceptBack(): Boolean {

        // This animation starts from whatever translationY the menu has now, so it also works if
        // the opening slide is still running.
        ObjectAnimator.ofFloat(l_menu_body as View?, "translationY", -menuOffset).also {
            it.duration = 300
            it.start()
        }
        // The delay equals the animator duration, so true is returned only once the menu is fully
        // out of view.
        delay(300)
        return true
    }

    companion object {
        const val defaultIndex = 0
    }

    override fun Q() {
        super.Q()
    }

    override fun W(view: Bundle?) {
    }

    override fun O(inflater: LayoutInflater, collection: ViewGroup?, state: Bundle?): View? {
        return inflater.inflate(R.layout.burger_menu_fragment, collection, false)
    }
}
