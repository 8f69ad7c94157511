/*
 * On click, posts a reset to the swipe layout's queue: shows the indicator, empties the list and
 * adapter, zeroes offSet and fetches from offset 0.
 */
package com.tornevex.argenta2024

import android.view.View
import android.widget.EditText

internal class ARGFragmentSearchClickListener(private val fragment: ARGFragment): View.OnClickListener {
    override fun onClick(it: View?) {
        fragment.swipe_arg.post(
                Runnable {
                    fragment.swipe_arg.isRefreshing = true
                    fragment.argList.clear()
                    fragment.adapter.notifyDataSetChanged()
                    fragment.offSet = 0

                    // Throws if ARGFragment.isusername is null.
                    fragment.callARG(0, ARGFragment.isusername!!, fragment.findViewById<EditText>(R.id.textMonth).text.toString(), fragment.findViewById<EditText>(R.id.textYear).text.toString())
                }
        )
    }
}
