/*
 * Defines a Volley StringRequest for the login call. It keeps the credentials and client details
 * given at construction. It sends them as form parameters when Volley builds the request body.
 */
package com.tornevex.argenta2024

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class LoginActivityCheckLoginStrReqClosure internal constructor(
        private val loginActivity: LoginActivity, private val username: String?, private val password: String?, private val device: String?,
        private val ipaddr: String?, private val version: String?,method:Int,url:String,listener:Response.Listener<String>,errorListener:Response.ErrorListener
) : StringRequest(method,url,listener,errorListener) {

    /**
     * Volley calls this when building the body for POST or PUT; each `!!` throws
     * NullPointerException here if that value was null, so every field must be set before the
     * request is queued.
     */
    override fun getParams():Map<String,String>{
        val params=HashMap<String,String>()
        params.put("username",username!!)
        params.put("password",password!!)
        params.put("device",device!!)
        params.put("ipaddr",ipaddr!!)
        params.put("version",version!!)
        return params
    }
}
