/*
 * Robolectric tests of MainActivity. They cover the paged announcements list and its
 * pull-to-refresh, and recreation keeping the user. For location, grantWithFix must run before
 * MainActivity opens, giving it permissions and a last-known GPS fix; shownLocation then advances
 * the main looper 1.5 s so the map listener has written the latitude and longitude fields. They
 * also cover permission denial, the empty-location warning and the maps intent. Finally, they
 * check the exit dialog, the list buttons that save the user to "my_peta" preferences, and the
 * double-back exit.
 */
package com.tornevex.argenta2024

import android.Manifest.permission
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * These seven permissions are both granted and reported as denied in the permission-result
     * test.
     */
    private val permissions = arrayOf(permission.INTERNET, permission.ACCESS_NETWORK_STATE, permission.CAMERA,
        permission.WRITE_EXTERNAL_STORAGE, permission.ACCESS_COARSE_LOCATION, permission.ACCESS_FINE_LOCATION,
        permission.ACCESS_WIFI_STATE)

    // Grants the permissions and gives the LocationManager a last known fix
    private fun grantWithFix(latitude: Double, longitude: Double) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*permissions)
        val fix = Location(LocationManager.GPS_PROVIDER)
        fix.latitude = latitude
        fix.longitude = longitude
        fix.time = System.currentTimeMillis()
        // The fix is given to the GPS provider so the app finds it as the last known location.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
    }

    // What the map listener wrote, once its delay has passed
    private fun shownLocation(main: MainActivity): Pair<Double, Double> {
        // 1500 ms of looper time lets the listener's delayed update run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        return Pair(main.findViewById<EditText>(R.id.txlatitude).text.toString().toDouble(),
            main.findViewById<EditText>(R.id.txlongtitude).text.toString().toDouble())
    }

    private fun assertShows(latitude: Double, longitude: Double, main: MainActivity) {
        val (shownLatitude, shownLongitude) = shownLocation(main)
        // Allows 1e-4 degrees of difference. For example, a shown -6.22974 still matches -6.2297.
        assertEquals(latitude, shownLatitude, 1e-4)
        assertEquals(longitude, shownLongitude, 1e-4)
    }

    @Test
    fun announcementsFillPageOnAndReloadWhenPulled() {
        val main = Backend.openMain()
        val list = main.findViewById<ListView>(R.id.mRecyclerInfo)
        // The first page holds ten announcements.
        Backend.awaitUntil("the first page") { list.adapter.count == 10 }

        Backend.scrollToEnd(list, stops = 2)
        Backend.awaitRefreshed(main, R.id.swipe_info)
        // The second page adds two, so the twelfth row (index 11) is the last one.
        assertEquals(12, list.adapter.count)
        assertEquals("Holiday schedule is on the notice board", (list.adapter.getItem(11) as com.tornevex.argenta2024.Api.announ).info)

        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipe_info)
        Backend.pullDown(swipe)
        assertTrue(swipe.isRefreshing)
        Backend.awaitRefreshed(main, R.id.swipe_info)
        // Pulling reloads from the start, back to the first ten.
        assertEquals(10, list.adapter.count)
    }

    @Test
    fun rotatingRecreatesTheScreenAndKeepsTheAppOpen() {
        val screen = Robolectric.buildActivity(MainActivity::class.java, Backend.logIn()).setup()
        val before = screen.get()
        // recreate tears the activity down and builds a new one from the same intent, so the user
        // is still shown.
        screen.recreate()
        assertFalse(before.isFinishing)
        assertEquals("tech01", screen.get().findViewById<TextView>(R.id.txusername).text.toString())
    }

    @Test
    fun getLocationAndMenuCentreTheMapOnTheFix() {
        grantWithFix(-6.2297, 106.8295)
        val main = Backend.openMain()
        main.findViewById<Button>(R.id.btnGetLoc).performClick()
        assertShows(-6.2297, 106.8295, main)

        // Moving the map updates the fields. The nav_loc menu item then recentres on the GPS fix.
        main.findViewById<MapView>(R.id.mapview).controller.setCenter(GeoPoint(-6.9147, 107.6098))
        assertShows(-6.9147, 107.6098, main)

        shadowOf(main).clickMenuItem(R.id.nav_loc)
        assertShows(-6.2297, 106.8295, main)
    }

    @Test
    fun deniedPermissionSaysTheMapCantLoad() {
        val main = Backend.openMain()
        // Request code 4 with every permission denied makes the app warn that maps cannot load.
        main.onRequestPermissionsResult(4, permissions, IntArray(permissions.size) { PackageManager.PERMISSION_DENIED })
        assertEquals("Cant load maps without all the permissions granted", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun emptyLocationWarningOkCentresTheMap() {
        grantWithFix(-6.2297, 106.8295)
        val main = Backend.openMain()
        // With the fields empty on open, the app warns at once, and OK centres on the fix.
        val warning = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Dont Empty Latitude - Longitude ..!!", shadowOf(warning).message.toString())
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertShows(-6.2297, 106.8295, main)
    }

    @Test
    fun mapMenuHandsTheCentreToAMapsApp() {
        grantWithFix(-6.2297, 106.8295)
        val main = Backend.openMain()
        main.findViewById<Button>(R.id.btnGetLoc).performClick()
        val (latitude, longitude) = shownLocation(main)
        shadowOf(main).clickMenuItem(R.id.nav_map)
        val maps = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, maps.action)
        // Drops any query after "?" and splits "lat,lng" into two numbers. For example,
        // "-6.2297,106.8295?z=16" gives -6.2297 and 106.8295.
        val geo = maps.data!!.schemeSpecificPart.substringBefore("?").split(",").map { it.toDouble() }
        assertEquals(latitude, geo[0], 1e-4)
        assertEquals(longitude, geo[1], 1e-4)
    }

    @Test
    fun exitAsksAndOnlyOkFinishes() {
        val main = Backend.openMain()
        // The negative and neutral buttons each close the dialog without finishing. Each round
        // reopens the dialog from the menu.
        for (button in listOf(AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL)) {
            shadowOf(main).clickMenuItem(R.id.nav_exit)
            val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            assertEquals("Do you want to exit?..", shadowOf(dialog).message.toString())
            dialog.getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(dialog.isShowing)
            assertFalse(main.isFinishing)
        }
        shadowOf(main).clickMenuItem(R.id.nav_exit)
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.isFinishing)
    }

    @Test
    fun listButtonsAndMenuSaveTheUserAndOpenTheLists() {
        val opened = listOf(R.id.btnARG to ARGFragment::class.java, R.id.btnJobUndone to ARGUndoneFragment::class.java)
            .map { (button, screen) ->
                val main = Backend.openMain()
                // Known coordinates are typed in so the saved LATITUDE and LONGTITUDE can be
                // checked.
                main.findViewById<EditText>(R.id.txlatitude).setText("-6.2297")
                main.findViewById<EditText>(R.id.txlongtitude).setText("106.8295")
                main.findViewById<Button>(button).performClick()
                // Opening either list finishes MainActivity.
                assertTrue(main.isFinishing)
                shadowOf(main).nextStartedActivity.component!!.className == screen.name
            }
        assertEquals(listOf(true, true), opened)
        val peta = RuntimeEnvironment.getApplication().getSharedPreferences("my_peta", Context.MODE_PRIVATE)
        // The values are stored under these keys in "my_peta", including the typed coordinates.
        assertEquals(listOf("tech01", "Budi Santoso", "ARGENTA", "Jakarta", "Jakarta Selatan", "-6.2297", "106.8295"),
            listOf("nik", "nama", "proj", "area", "subarea", "LATITUDE", "LONGTITUDE").map { peta.getString(it, null) })

        val main = Backend.openMain()
        shadowOf(main).clickMenuItem(R.id.nav_arg)
        assertEquals(ARGFragment::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun backTwiceWithinTwoSecondsLeaves() {
        val main = Backend.openMain()
        main.onBackPressed()
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast())
        // 2100 ms passes the two-second window, so the next back counts as a first press again.
        // Only the third press finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
