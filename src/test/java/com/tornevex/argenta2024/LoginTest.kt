/*
 * Robolectric tests of the login flow against Backend's server. They check that a good login fills
 * MainActivity's six user fields and that a wrong password shows the server's toast with nothing
 * started. They also check that a stored session skips the form and that logging out leaves a
 * later LoginActivity open.
 */
package com.tornevex.argenta2024

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Test
    fun logInOpensMainActivityWithTheUser() {
        val main = Backend.openMain()
        val shown = listOf(R.id.txid, R.id.txusername, R.id.txname, R.id.txpro, R.id.txarea, R.id.txsubarea)
            .map { main.findViewById<TextView>(it).text.toString() }
        // The order follows USER_TAGS: id, username, name, project, area and subarea.
        assertEquals(listOf("7", "tech01", "Budi Santoso", "ARGENTA", "Jakarta", "Jakarta Selatan"), shown)
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndStays() {
        // A refused login starts no activity, so logIn gives null.
        assertNull(Backend.logIn("wrong"))
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun savedSessionGoesStraightToMainActivity() {
        Backend.logIn()
        // The first login stored the session, so this new LoginActivity starts MainActivity from
        // onCreate without a click.
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val main = shadowOf(again).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("tech01", main.getStringExtra(MainActivity.TAG_USERNAME))
        assertEquals("Budi Santoso", main.getStringExtra(MainActivity.TAG_NAME))
    }

    @Test
    fun logOutClearsTheSessionAndShowsTheLoginScreen() {
        val main = Backend.openMain()
        shadowOf(main).clickMenuItem(R.id.nav_logout)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Not finishing means onCreate found no session flag after logout.
        assertFalse(again.isFinishing)
    }
}
