/*
 * Loads more info items on demand for a MainActivity list. `onScroll` only records the latest
 * position. Each scroll-state change then checks whether the list is idle and showing its last
 * row. If so, it turns on the swipe refresh indicator and posts `callInfo(offSet)` to run 3000 ms
 * later. The refresh flag guards against repeat loads: further loads stay blocked until
 * `swipe_info.isRefreshing` becomes false again.
 */
package com.tornevex.argenta2024

import android.os.Handler
import android.widget.AbsListView

class MainActivityScrollListener(private val mainActivity: MainActivity) : AbsListView.OnScrollListener {
    private var currentFirstVisibleItem: Int = 0
    private var currentVisibleItemCount: Int = 0
    private var currentScrollState: Int = 0
    private var totalItem: Int = 0

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        this.currentScrollState = scrollState
        this.isScrollCompleted()
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        this.currentFirstVisibleItem = firstVisibleItem
        this.currentVisibleItemCount = visibleItemCount
        // Only cached here; the end check runs on state changes, so a fling that reaches the end
        // triggers when it settles to idle.
        this.totalItem = totalItemCount
    }

    // When the list has stopped at its end, load the next page of info after a short delay, unless a load is under way
    private fun isScrollCompleted() {
        // Example: 20 items, first visible index 15 and 5 visible rows gives 20 - 15 == 5, so the
        // last row is showing.
        if (this.totalItem - this.currentFirstVisibleItem == this.currentVisibleItemCount && currentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !mainActivity.swipe_info.isRefreshing) {
            mainActivity.swipe_info.isRefreshing = true
            // The new Handler is bound to the calling thread's looper, which runs the delayed load
            // on that thread; it is stored on the activity together with the runnable.
            mainActivity.mHandler = Handler()
            mainActivity.mRunnable = (object : Runnable {
                override fun run() {
                    mainActivity.callInfo(mainActivity.offSet)
                }
            })
            mainActivity.mHandler.postDelayed(mainActivity.mRunnable, 3000)
        }
    }
}
