/*
 * Loads more rows when the fragment's list is scrolled to the end. onScroll records the visible
 * window and item count, and onScrollStateChanged checks them after each state change. A load
 * shows the swipe indicator and runs callARG three seconds later with offSet and the month and
 * year fields.
 */
package com.tornevex.argenta2024

import android.os.Handler
import android.widget.AbsListView
import android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE
import android.widget.EditText

class ARGFragmentScrollListener(private val fragment: ARGFragment): AbsListView.OnScrollListener {
    private var currentFirstVisibleItem = 0
    private var currentScrollState = 0
    private var currentVisibleItemCount = 0
    private var totalItem = 0

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        this.currentScrollState = scrollState
        this.isScrollCompleted()
    }

    override fun onScroll(
        view: AbsListView,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int
    ) {
        this.currentFirstVisibleItem = firstVisibleItem
        this.currentVisibleItemCount = visibleItemCount
        this.totalItem = totalItemCount
    }

    // Loads the next page once the list has stopped at its last item, unless a load is under way
    private fun isScrollCompleted() {
        // With 20 items, 15 first visible and 5 visible, 20 - 15 = 5, so the end is reached once
        // idle; an active refresh blocks a second queued load.
        if (this.totalItem - this.currentFirstVisibleItem == this.currentVisibleItemCount && this.currentScrollState == SCROLL_STATE_IDLE && !fragment.swipe_arg.isRefreshing) {
            fragment.swipe_arg.isRefreshing = true

            fragment.mHandler = Handler()
            fragment.mRunnable = Runnable {
                fragment.callARG(fragment.offSet, ARGFragment.isusername!!, fragment.findViewById<EditText>(R.id.textMonth).text.toString(), fragment.findViewById<EditText>(R.id.textYear).text.toString())
            }
            fragment.mHandler.postDelayed(fragment.mRunnable, 3000)
        }
    }
}
