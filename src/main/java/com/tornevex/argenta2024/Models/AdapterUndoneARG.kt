/*
 * Backs a list widget with arg_undone records, one row each, built from R.layout.arg_undone_list.
 * Each getView call reuses a recycled row when one is passed in, creates the inflater on first
 * use, and copies four fields of the record at that position into the row's TextViews.
 */
package com.tornevex.argenta2024.Models

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.tornevex.argenta2024.Api.arg_undone
import com.tornevex.argenta2024.R

class AdapterUndoneARG (private val activity: Activity, private val undoneItems: List<arg_undone>) :
    BaseAdapter() {

    /**
     * Stays null until the first row is drawn, then is kept for the adapter's lifetime.
     */
    private var inflater: LayoutInflater? = null

    override fun getCount(): Int {
        return undoneItems.size
    }

    override fun getItem(location: Int): Any {
        return undoneItems[location]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The position must lie within undoneItems; an out-of-range value throws from the list lookup.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        if (inflater == null)
            inflater =
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        if (convertView == null)
            // Only new rows are inflated; a recycled row keeps its views, and all four texts are
            // overwritten below so no stale values remain.
            convertView = inflater!!.inflate(R.layout.arg_undone_list, null)

        val tgldelivery = convertView!!.findViewById<View>(R.id.tgldelivery) as TextView
        val tickettsg = convertView.findViewById<View>(R.id.tickettsg) as TextView
        val custnamedone = convertView.findViewById<View>(R.id.customerdone) as TextView
        val custlocdone = convertView.findViewById<View>(R.id.locationdone) as TextView

        val argdone= undoneItems[position]
        tgldelivery.text = argdone.tgldelivery
        tickettsg.text = argdone.tickettsg
        custnamedone.text = argdone.custnamedone
        custlocdone.text = argdone.custlocdone

        return convertView

    }

}
