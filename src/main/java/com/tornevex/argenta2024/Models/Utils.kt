/*
 * Lets any Context show a long toast message.
 */
package com.tornevex.argenta2024.Models

import android.content.Context
import android.widget.Toast

fun Context.toast(msg:String){
    // Uses applicationContext, so the toast is not tied to the calling screen.
    Toast.makeText(applicationContext, msg, Toast.LENGTH_LONG).show()
}
