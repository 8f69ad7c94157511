package com.tornevex.argenta2024

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

// Starts the backend stand-in (stubs/server) once for the whole run and points the app at it.
object Backend {
    const val USER = "tech01"
    const val PASSWORD = "argenta01"

    fun start() {
        if (System.getProperty("argenta.server") != null) return
        val server = ProcessBuilder("python3", "stubs/server/server.py", "0")
            .redirectError(ProcessBuilder.Redirect.DISCARD).start()
        val port = server.inputStream.bufferedReader().readLine()
        Runtime.getRuntime().addShutdownHook(Thread { server.destroy() })
        System.setProperty("argenta.server", "http://127.0.0.1:$port/")
    }

    // Lets the main looper run until the app has what it waited for from the server
    fun awaitUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("waited for $what", condition())
    }

    // Logs in through the login screen; answers the intent LoginActivity started, or null
    fun logIn(password: String = PASSWORD): Intent? {
        start()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.txt_username).setText(USER)
        login.findViewById<EditText>(R.id.txt_password).setText(password)
        login.findViewById<Button>(R.id.btn_login).performClick()
        awaitUntil("the login reply") { login.isFinishing || ShadowToast.getLatestToast() != null }
        return shadowOf(login).nextStartedActivity
    }

    // MainActivity as LoginActivity opens it after a login
    fun openMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java, logIn()).setup().get()
}
