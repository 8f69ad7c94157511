/*
 * Backs an adapter view with a list of announ items, one row per item. Each row is inflated from
 * the info_list layout, or a recycled row is reused, and its info TextView gets that item's text.
 */
package com.tornevex.argenta2024.Models

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.tornevex.argenta2024.Api.announ
import com.tornevex.argenta2024.R

class AdapterInfo(private val activity: Activity, private val infoItems: List<announ>) :
    BaseAdapter() {

    /**
     * Fetched from the activity on the first getView call and kept for all later rows.
     */
    private var inflater: LayoutInflater? = null

    override fun getCount(): Int {
        return infoItems.size
    }

    override fun getItem(location: Int): Any {
        return infoItems[location]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        if (inflater == null)
            inflater =
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A recycled row skips inflation and only has its text replaced, which keeps scrolling
        // cheap.
        if (convertView == null)
            convertView = inflater!!.inflate(R.layout.info_list, null)

        val info = convertView!!.findViewById<View>(R.id.info) as TextView

        info.text = infoItems[position].info

        return convertView
    }

}
