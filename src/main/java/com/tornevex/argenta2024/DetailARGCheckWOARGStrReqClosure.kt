/*
 * Builds a Volley string request whose form parameters hold only the given project under the key
 * "project".
 */
package com.tornevex.argenta2024

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import java.util.HashMap

class DetailARGCheckWOARGStrReqClosure(private val detailARG: DetailARG, private val project: String?, method:Int, url:String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(method, url, listener, errorListener) {
    /**
     * Volley reads these parameters into the request body for POST and PUT. A null project makes
     * the !! throw when they are built.
     */
    override fun getParams(): Map<String, String> {
        val params = HashMap<String, String>()
        params["project"] = project!!

        return params
    }
}
