/*
 * Application subclass that stores itself in a static field when created. It hands out one shared
 * Volley request queue, built on first use, and requests are added to it with a given tag or the
 * class name as the tag.
 */
package com.tornevex.argenta2024.app

import android.app.Application
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

class AppController : Application() {

    private var mRequestQueue: RequestQueue? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    /**
     * Built from the application context on first read, then reused for every later request.
     */
    val requestQueue: RequestQueue
        get() {
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(applicationContext)
            }
            return mRequestQueue!!
        }

    fun <T> addToRequestQueue(req: Request<T>, tag: String) {
        req.tag = tag
        requestQueue.add(req)
    }

    fun <T> addToRequestQueue(req: Request<T>) {
        req.tag = TAG
        requestQueue.add(req)
    }

    companion object {
        val TAG = AppController::class.java.simpleName

        @JvmField
        var instance: AppController? = null

        fun getInstance(): AppController? {
            return instance
        }
    }
}
