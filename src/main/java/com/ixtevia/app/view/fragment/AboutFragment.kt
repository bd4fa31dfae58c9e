package com.ixtevia.app.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.util.Calendar

import com.ixtevia.app.R
import com.ixtevia.app.databinding.FragmentAboutBinding
import com.ixtevia.app.handlers.RouteEvent

class AboutFragment : BaseFragment() {

    private var _binding: FragmentAboutBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    override val menuIsShow: Boolean = true

    companion object {
        fun routeParams() = RouteEvent.RouteParams(AboutFragment::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentAboutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the views so the fragment does not keep them after its view is gone.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.header.tvHeaderTitle.text = "О приложении"
        binding.header.btnBurger.setImageResource(R.drawable.ic_close_12)
        binding.header.btnBurger.setOnClickListener {
            activity?.onBackPressed()
        }
        binding.header.ivBack.visibility = View.VISIBLE
        binding.header.ivBack.setOnClickListener {
            activity?.onBackPressed()
        }
        binding.tvVersion.text = "Версия приложения: 1.84.2"
        // Taken from the device calendar each time the view is created, so the range moves on
        // without a new build.
        val year = Calendar.getInstance().get(Calendar.YEAR)
        binding.tvCopyright.text = "ООО «Образец», все права защищены 2015-${year}"
    }
}
