/*
 * Opens the app the way the launcher does, checks that the first screen is LoginActivity, prints
 * its title and visible text, and asserts that the form's hints and the Login button are shown.
 * Backend.start runs first so the server address is set before the screen is built.
 */
package com.tornevex.argenta2024

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The start: opens the app the way the launcher does and prints what its first screen shows.
@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    @Test
    fun launcherOpensTheLoginScreen() {
        Backend.start()
        val app = RuntimeEnvironment.getApplication()
        // The !! fails the test if the package declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoginActivity::class.java.name, launch.component!!.className)

        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(screen, launch).setup().get()
        val shown = describe(activity.window.decorView)
        println("${activity.title}\n$shown")
        assertTrue(shown, shown.contains("[Username]") && shown.contains("[Password]") && shown.contains("Login"))
    }

    /**
     * Walks the view tree. Hidden views yield an empty string, which also drops their children.
     * Groups join their children's non-empty lines. Empty text views show their hint in brackets,
     * for example "[Username]", or "[]" when they have no hint.
     */
    private fun describe(view: View): String = when {
        view.visibility != View.VISIBLE -> ""
        view is ViewGroup -> (0 until view.childCount).map { describe(view.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString("\n")
        view is TextView -> if (view.text.isEmpty()) "[${view.hint ?: ""}]" else view.text.toString()
        else -> ""
    }
}
