/*
 * Shows a login form and posts the trimmed username and password, along with the device model,
 * Wi-Fi IP and app version, to the login endpoint through the app's Volley queue. A reply whose
 * success field is 1 sets a session flag and copies each user field into private
 * SharedPreferences, then opens MainActivity. Any other reply shows the server's message, and a
 * bad reply or a network error shows a toast; in both cases the form stays. When the session flag
 * is already stored, onCreate skips the form, and openMain reads the same preferences back to fill
 * MainActivity's extras.
 */
package com.tornevex.argenta2024

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.format.Formatter
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.tornevex.argenta2024.Api.ApiEndPoint
import com.tornevex.argenta2024.app.AppController

import org.json.JSONException
import org.json.JSONObject

class LoginActivity : AppCompatActivity() {

    private lateinit var txt_username: EditText
    private lateinit var txt_password: EditText
    private lateinit var btn_login: Button

    private lateinit var sharedpreferences: SharedPreferences
    /**
     * Holds the success code of the latest reply; only the value 1 counts as a login.
     */
    private var success: Int = 0
    /**
     * Tag under which the login request is queued in AppController's queue.
     */
    private var tag_json_obj = "json_obj_req"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        txt_username = findViewById(R.id.txt_username)
        txt_password = findViewById(R.id.txt_password)
        btn_login = findViewById(R.id.btn_login)

        // The file and flag names come from the companion, so every reader and writer uses the
        // same keys.
        sharedpreferences = getSharedPreferences(my_shared_preferences, Context.MODE_PRIVATE)
        // The flag defaults to false, so a fresh install shows the form. openMain finishes this
        // activity, but onCreate still runs to the end and wires the button.
        if (sharedpreferences.getBoolean(session_status, false)) {
            openMain()
        }

        btn_login.setOnClickListener {
            checkLogin(txt_username.text.toString().trim(), txt_password.text.toString().trim())
        }
    }

    private fun checkLogin(username: String, password: String) {
        // The version name of this installed package, sent with the login.
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        val wifi = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The Wi-Fi connection's int IPv4 address is turned into dotted text.
        val ipaddr = Formatter.formatIpAddress(wifi.connectionInfo.ipAddress)

        // The listeners given here run when Volley delivers the reply of the POST to
        // ApiEndPoint.LOGIN.
        val strReq = LoginActivityCheckLoginStrReqClosure(this, username, password, Build.MODEL, ipaddr, version,
            Request.Method.POST, ApiEndPoint.LOGIN, Response.Listener<String> { response ->
                Log.e(TAG, "Login Response: $response")
                try {
                    val jObj = JSONObject(response)
                    // getInt throws JSONException when the field is missing, and the catch below
                    // handles that.
                    success = jObj.getInt(TAG_SUCCESS)
                    if (success == 1) {
                        val editor = sharedpreferences.edit()
                        editor.putBoolean(session_status, true)
                        // getString throws if any user field is missing. The edit is then never
                        // committed, so no partial session is saved.
                        for (tag in USER_TAGS) {
                            editor.putString(tag, jObj.getString(tag))
                        }
                        // commit writes before openMain reads these fields back from the same
                        // preferences.
                        editor.commit()
                        openMain()
                    } else {
                        // Any success value other than 1, for example 0, shows the server's text
                        // and keeps the form open.
                        Toast.makeText(applicationContext, jObj.getString(TAG_MESSAGE), Toast.LENGTH_LONG).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Toast.makeText(applicationContext, "Json error: " + e.message, Toast.LENGTH_LONG).show()
                }
            }, Response.ErrorListener { error ->
                Log.e(TAG, "Login Error: " + error.message)
                Toast.makeText(applicationContext, error.message, Toast.LENGTH_LONG).show()
            })

        // The !! throws if AppController has no instance yet.
        AppController.getInstance()!!.addToRequestQueue(strReq, tag_json_obj)
    }

    // Opens MainActivity with the user saved in the session
    private fun openMain() {
        val intent = Intent(this@LoginActivity, MainActivity::class.java)
        for (tag in USER_TAGS) {
            // A field missing from preferences becomes a null extra.
            intent.putExtra(tag, sharedpreferences.getString(tag, null))
        }
        // Finishing first keeps the login screen off the back stack, so back from MainActivity
        // does not return here.
        finish()
        startActivity(intent)
    }

    companion object {
        private val TAG = LoginActivity::class.java.simpleName
        private val TAG_SUCCESS = "success"
        private val TAG_MESSAGE = "message"
        /**
         * These six keys, in this order, are both stored from the reply and passed on as extras.
         */
        private val USER_TAGS = arrayOf(MainActivity.TAG_ID, MainActivity.TAG_USERNAME, MainActivity.TAG_NAME,
            MainActivity.TAG_PROJ, MainActivity.TAG_AREA, MainActivity.TAG_SUBAREA)

        /**
         * Public, so code outside this class can name the same preferences file and session key.
         */
        val my_shared_preferences = "my_shared_preferences"
        val session_status = "session_status"
    }
}
