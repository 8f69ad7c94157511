/*
 * A singleton dialog-button handler that cancels the dialog, so any cancel listener also runs.
 */
package com.tornevex.argenta2024

import android.content.DialogInterface

internal object MainActivityNegativeButtonClickClosure : Function2<DialogInterface, Int, Unit> {
    override fun invoke(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
