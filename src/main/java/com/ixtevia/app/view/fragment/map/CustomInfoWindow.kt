/*
 * Builds the Google Maps info window for a marker from its title, split on "|" into fields that
 * fill five text views of one inflated layout. Returning null from getInfoContents leaves
 * getInfoWindow to supply the whole window.
 */
package com.ixtevia.app.view.fragment.map

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.ixtevia.app.R

internal class CustomInfoWindow(context: Context) : GoogleMap.InfoWindowAdapter {

    /**
     * Inflated once per adapter with no parent and reused for every marker, so each call
     * overwrites the texts and visibilities left by the previous one.
     */
    private val myView: View = LayoutInflater.from(context).inflate(R.layout.map_cell_open_google, null)

    override fun getInfoContents(marker: Marker) = null

    override fun getInfoWindow(marker: Marker): View? {
        val tv1 = myView.findViewById<AppCompatTextView>(R.id.tv_1)
        val tv2 = myView.findViewById<AppCompatTextView>(R.id.tv_2)
        val tv3 = myView.findViewById<AppCompatTextView>(R.id.tv_3)
        val tv4 = myView.findViewById<AppCompatTextView>(R.id.tv_4)
        val tv5 = myView.findViewById<AppCompatTextView>(R.id.tv_5)
        val title = marker.title
        if (title != null) {
            val parts = title.split("|")
            tv1.text = parts.getOrNull(0) ?: ""
            tv2.text = parts.getOrNull(1) ?: ""
            val cid = "CID: ${parts.getOrNull(2) ?: ""}"
            // Example: "A|B|42|Addr" puts Addr in tv3 and "CID: 42" in tv4, while "A|B|42" puts
            // "CID: 42" in tv3 and hides tv4.
            if (parts.size > 3 && parts[3].isNotEmpty()) {
                tv3.text = parts[3]
                tv4.visibility = View.VISIBLE
                tv4.text = cid
            } else {
                tv4.visibility = View.GONE
                tv3.text = cid
            }
            // The fifth field is shown only when present and non-empty.
            if (parts.size > 4 && parts[4].isNotEmpty()) {
                tv5.text = parts[4]
                tv5.visibility = View.VISIBLE
            } else
                tv5.visibility = View.GONE
        }
        return myView
    }
}
