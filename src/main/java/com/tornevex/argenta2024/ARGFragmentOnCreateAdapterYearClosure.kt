/*
 * Builds the year spinner's drop-down rows: each row is bolded, and the one matching the spinner's
 * current selection is marked with a separate background and text color.
 */
package com.tornevex.argenta2024

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

class ARGFragmentOnCreateAdapterYearClosure(private val fragment: ARGFragment, private val years: ArrayList<String>, context: Context, resource: Int, objects: List<String>) : ArrayAdapter<String>(context, resource, objects) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // This needs the resource layout to be a plain TextView, or the cast fails.
        val view = super.getDropDownView(position, convertView, parent) as TextView

        view.setTypeface(view.typeface, Typeface.BOLD)

        val spYear = fragment.findViewById<Spinner>(R.id.spinnerYears)

        // If the selection is at 2, only the row at position 2 is recolored.
        if (position == spYear.selectedItemPosition) {
            view.background = ColorDrawable(Color.parseColor("#FAEBD7"))
            view.setTextColor(Color.parseColor("#008000"))
        }

        return view
    }
}
