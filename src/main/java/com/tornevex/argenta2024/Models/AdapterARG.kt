/*
 * Fills rows of a list widget from a list of arg records: getView inflates R.layout.arg_list only
 * when no recycled row is supplied, then writes five text fields of the record at that position
 * into the row's TextViews.
 */
package com.tornevex.argenta2024.Models

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.tornevex.argenta2024.Api.arg
import com.tornevex.argenta2024.R

class AdapterARG(private val activity: Activity, private val argItems: List<arg>) :
    BaseAdapter() {

    /**
     * Looked up from the activity on the first getView call and reused for every later row.
     */
    private var inflater: LayoutInflater? = null

    override fun getCount(): Int {
        return argItems.size
    }

    override fun getItem(location: Int): Any {
        return argItems[location]
    }

    /**
     * The id is the position itself, so it follows the slot rather than the record.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        if (inflater == null)
            inflater =
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A non-null convertView is a recycled row from this adapter, so it already holds the five
        // TextViews and only their texts change.
        if (convertView == null)
            convertView = inflater!!.inflate(R.layout.arg_list, null)

        val tglarg = convertView!!.findViewById<View>(R.id.argtgl) as TextView
        val locarg = convertView.findViewById<View>(R.id.argloc) as TextView
        val destarg = convertView.findViewById<View>(R.id.argdest) as TextView
        val macarg = convertView.findViewById<View>(R.id.argmac) as TextView
        val woarg = convertView.findViewById<TextView>(R.id.argwo)

        val arg = argItems[position]
        tglarg.text = arg.tglarg
        locarg.text = arg.locarg
        destarg.text = arg.destarg
        macarg.text = arg.macarg
        woarg.text = arg.woarg

        return convertView
    }

}
