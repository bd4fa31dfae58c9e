/*
 * Runs a horizontal, page-snapping slider of seven slides with one indicator point per slide.
 * current is the shared position: showPoint sets it and recolours the points, and both settled
 * swipes and the "Далее" button go through showPoint. The last "Далее" calls finish, which tells
 * the two uses apart by the routeTag argument. As a route, the screen goes back. As the overlay,
 * it saves the flag, hides its container and resets to the first slide.
 */
package com.ixtevia.app.view.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.ixtevia.app.R
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.databinding.TutorialFragmentBinding
import com.ixtevia.app.view.activity.MainActivity
import com.ixtevia.app.view.renderer.ImageItem
import com.ixtevia.app.view.renderer.TutorialImageRenderer

/**
 * The tutorial: a slider of seven pictures with a point per picture and a "Далее" button. On
 * first start it is MainActivity's overlay (fr_tutorial), which the last "Далее" closes for good
 * (prefs "main"/"tutorial"); opened from the burger menu it is a route, which goes back.
 */
class TutorialFragment : BaseFragment() {

    private var _binding: TutorialFragmentBinding? = null
    private val binding get() = _binding!!

    /**
     * Must stay as long as the seven point views in showPoint, because a slide with no matching
     * point would light no point at all.
     */
    private val slides = listOf(
        R.drawable.tutorial_1, R.drawable.tutorial_2, R.drawable.tutorial_3, R.drawable.tutorial_4,
        R.drawable.tutorial_5, R.drawable.tutorial_6, R.drawable.tutorial_7
    )

    private lateinit var layoutManager: LinearLayoutManager

    private var current = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = TutorialFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taps on the overlay must not reach the screens under it.
        view.isClickable = true
        layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.slider.layoutManager = layoutManager
        binding.slider.adapter = MultiTypeAdapter().registerRenderer(TutorialImageRenderer()).apply {
            setData(slides.map { ImageItem(it) })
        }
        // Each fling settles on one whole slide, so when scrolling goes idle one item is
        // completely visible.
        PagerSnapHelper().attachToRecyclerView(binding.slider)
        binding.slider.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val position = layoutManager.findFirstCompletelyVisibleItemPosition()
                    // While no item is fully visible, NO_POSITION is returned and the points stay
                    // as they are.
                    if (position != RecyclerView.NO_POSITION) showPoint(position)
                }
            }
        })
        binding.btnNext.setOnClickListener {
            // Example: on index 5 of 0..6, a tap sets current to 6 and jumps there; on index 6,
            // the tap finishes the tutorial.
            if (current < slides.size - 1) {
                showPoint(current + 1)
                // Jumps without animation to the position showPoint has just set.
                binding.slider.scrollToPosition(current)
            } else {
                finish()
            }
        }
        showPoint(0)
    }

    private fun showPoint(position: Int) {
        current = position
        val points = listOf(
            binding.point1, binding.point2, binding.point3, binding.point4,
            binding.point5, binding.point6, binding.point7
        )
        points.forEachIndexed { i, point ->
            point.setBackgroundColor(ContextCompat.getColor(requireContext(), if (i == position) R.color.primary else R.color.gray))
        }
    }

    private fun finish() {
        // A routeTag argument means the screen was opened as a route, so back closes it and the
        // preference is left untouched.
        if (arguments?.containsKey("routeTag") == true) {
            activity?.onBackPressed()
            return
        }
        // apply writes in the background, and the overlay is hidden in the same step.
        requireContext().getSharedPreferences("main", Context.MODE_PRIVATE).edit()
            .putBoolean("tutorial", false).apply()
        (activity as? MainActivity)?.binding?.fTutorial?.visibility = View.GONE
        // The fragment stays alive behind the hidden container, so it is rewound to slide 0 in
        // case it is shown again.
        current = 0
        binding.slider.scrollToPosition(0)
        showPoint(0)
    }
}
