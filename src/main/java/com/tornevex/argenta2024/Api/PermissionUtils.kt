/*
 * Checks for and asks for WRITE_EXTERNAL_STORAGE, selected by the request code 1.
 * `checkPermission` calls `requestPermission` whenever the permission is missing.
 * `requestPermission` either shows the system prompt or, when a rationale is due, shows a Snackbar
 * linking to the app's settings screen.
 */
package com.tornevex.argenta2024.Api

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import com.tornevex.argenta2024.R

class PermissionUtils {

    fun checkPermission(activity: Activity, request_code: Int, view: View?): Boolean {
        // Any code other than 1 leaves this at 0, the value of PERMISSION_GRANTED, so the method
        // returns true without checking anything.
        var result = 0
        if (request_code == 1) {
            result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (result != PackageManager.PERMISSION_GRANTED) {
            requestPermission(activity, request_code, view)
            // False means a request was started and its outcome arrives later, not from this call.
            return false
        }
        return true

    }

    fun requestPermission(activity: Activity, request_code: Int, view: View?) {
        if (request_code == 1) {
            // When a rationale is due, `view` must be non-null because of the `!!` below.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Snackbar.make(view!!, activity.getString(R.string.permission_request_message), Snackbar.LENGTH_LONG).setAction("Allow") {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(intent)
                }.show()
            } else {
                // The result is delivered to the activity's permission-result callback with the
                // same `request_code`.
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request_code)
            }
        }
    }
}
