/*
 * Adapts a Kotlin function to DialogInterface.OnClickListener, passing each click's dialog and
 * button index straight through.
 */
package com.tornevex.argenta2024

import android.content.DialogInterface

class MainActivityDialogClickListener(private val function: (DialogInterface, Int) -> Unit) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        function(dialogInterface, i)
    }

}
