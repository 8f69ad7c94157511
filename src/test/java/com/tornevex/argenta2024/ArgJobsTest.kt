/*
 * Robolectric tests drive the job list (ARGFragment), the new-job screen (DetailARG) and the
 * end-job screen (UPDDetailARG) against the server that Backend runs. Jobs are seeded straight on
 * the server with Backend.newJob and are dated today. The tests therefore read the current month
 * and year from Calendar. openList logs in, opens MainActivity and presses its ARG button, then
 * waits until the first load ends. search picks a month of the last listed year, presses search,
 * waits again, and reads the WO numbers from the adapter in order. Each test opens its own
 * screens, so no state is shared between tests.
 */
package com.tornevex.argenta2024

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import com.tornevex.argenta2024.Api.arg
import com.tornevex.argenta2024.Api.arg_undone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ArgJobsTest {

    /**
     * Calendar.MONTH is zero-based (January is 0) and is used directly as the position in the
     * month spinner.
     */
    private val thisMonth = Calendar.getInstance().get(Calendar.MONTH)

    // ARGFragment as MainActivity's ARG button opens it, once its first load is in
    private fun openList(user: String = Backend.USER, password: String = Backend.PASSWORD): ARGFragment {
        // openMain logs in and builds MainActivity. open clicks the ARG button and builds the
        // screen from the intent that click started.
        val list = Backend.open(Backend.openMain(user, password), R.id.btnARG, ARGFragment::class.java)
        Backend.awaitRefreshed(list, R.id.swipe_arg)
        return list
    }


    // Chooses a month of this year and searches; answers the WO numbers listed
    private fun search(list: ARGFragment, month: Int): List<String?> {
        list.findViewById<Spinner>(R.id.spinnerMonths).setSelection(month, false)
        val years = list.findViewById<Spinner>(R.id.spinnerYears)
        // Picks the last year entry, which the first test checks is the current year.
        years.setSelection(years.count - 1, false)
        // Lets the callbacks queued by the two selections run before the search click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        list.findViewById<Button>(R.id.searchARG).performClick()
        Backend.awaitRefreshed(list, R.id.swipe_arg)
        return listed(list)
    }

    private fun listed(list: ARGFragment): List<String?> {
        val view = list.findViewById<ListView>(R.id.mRecyclerARG)
        // Reads rows in adapter order, so tests can compare against the order the jobs were made.
        return (0 until view.adapter.count).map { (view.adapter.getItem(it) as arg).woarg }
    }

    @Test
    fun searchListsTheMonthsJobsPagesOnAndBackReturnsHome() {
        val made = (1..11).map { Backend.newJob("tech02") }
        val list = openList("tech02", "argenta02")
        assertEquals("tech02", list.findViewById<TextView>(R.id.userarg).text.toString())
        assertEquals("ARGENTA", list.findViewById<TextView>(R.id.proarg).text.toString())
        // Six months away in the same year holds none of today's jobs. For example, month 9 gives
        // (9 + 6) % 12 = 3.
        assertEquals(listOf<String?>(), search(list, (thisMonth + 6) % 12))
        // Only the first ten of the eleven jobs come back, in the order they were made.
        assertEquals(made.take(10), search(list, thisMonth))
        assertEquals(Calendar.getInstance().get(Calendar.YEAR).toString(), list.findViewById<EditText>(R.id.textYear).text.toString())

        // Two idle stops at the last row trigger the next page. After it loads, all eleven are
        // listed.
        Backend.scrollToEnd(list.findViewById(R.id.mRecyclerARG), stops = 2)
        Backend.awaitRefreshed(list, R.id.swipe_arg)
        assertEquals(made, listed(list))

        // Back starts MainActivity carrying tech02's stored user, whose area the server gives as
        // Bandung.
        list.onBackPressed()
        val home = shadowOf(list).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        assertEquals("tech02", home.getStringExtra(MainActivity.TAG_USERNAME))
        assertEquals("Bandung", home.getStringExtra(MainActivity.TAG_AREA))
    }

    @Test
    fun dropdownShowsTheSelectedRowBoldAndHighlighted() {
        val list = openList()
        val months = list.findViewById<Spinner>(R.id.spinnerMonths)
        // Position 3 is the fourth month, which is April.
        months.setSelection(3, false)
        val selected = months.adapter.getDropDownView(3, null, months) as TextView
        val other = months.adapter.getDropDownView(4, null, months) as TextView
        assertEquals("April", selected.text.toString())
        // Masking with BOLD keeps only the bold bit. For example, BOLD_ITALIC (3) and 1 gives 1.
        assertEquals(Typeface.BOLD, selected.typeface.style and Typeface.BOLD)
        assertEquals(Color.parseColor("#008000"), selected.currentTextColor)
        assertEquals(Color.parseColor("#FAEBD7"), (selected.background as ColorDrawable).color)
        // An unselected row, 4, must not get the highlight colour.
        assertNotEquals(Color.parseColor("#008000"), other.currentTextColor)
    }

    @Test
    fun pullingTheListDownReloadsIt() {
        val list = openList()
        search(list, thisMonth)
        // This job is made after the list loaded, so it cannot be shown yet.
        val wo = Backend.newJob(Backend.USER)
        assertFalse(listed(list).contains(wo))

        val swipe = list.findViewById<SwipeRefreshLayout>(R.id.swipe_arg)
        Backend.pullDown(swipe)
        // Checked right after the gesture, before the reload reply arrives.
        assertTrue(swipe.isRefreshing)
        Backend.awaitRefreshed(list, R.id.swipe_arg)
        assertTrue(listed(list).contains(wo))
    }

    // DetailARG as the list's add button opens it, with both its WO number replies in
    private fun openNewJob(): DetailARG {
        val list = openList()
        // Toasts are counted from this baseline so that toasts shown earlier, such as during
        // login, do not count.
        val toasts = ShadowToast.shownToastCount()
        val detail = Backend.open(list, R.id.AddARG, DetailARG::class.java)
        Backend.awaitUntil("the WO numbers") { ShadowToast.shownToastCount() == toasts + 2 }
        return detail
    }

    @Test
    fun startAJobWithAPhoto() {
        val detail = openNewJob()
        val wo = detail.findViewById<EditText>(R.id.txtwoarg).text.toString()
        // Passing wo as the message shows the actual value if the check fails.
        assertTrue(wo, wo.startsWith("ARGENTA-"))

        val photo = Backend.takePhoto(detail, R.id.btnPhoto1)
        assertEquals("com.tornevex.argenta2024.fileprovider", photo.authority)
        // The camera was handed a .jpg path under the app's external cache directory.
        assertTrue(photo.path!!.endsWith(".jpg") && photo.path!!.contains(detail.externalCacheDir!!.path))
        assertNotNull(detail.findViewById<ImageView>(R.id.imageDepart).drawable)

        detail.findViewById<EditText>(R.id.txtdestarg).setText("Bank Mandiri Cabang Kemang")
        detail.findViewById<Button>(R.id.btnSaveStart).performClick()
        // The screen finishing marks that the save reply has been handled.
        Backend.awaitUntil("the save") { detail.isFinishing }
        assertEquals("Job $wo started", ShadowToast.getTextOfLatestToast())
        assertEquals(MainActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)

        // A fresh list searched for this month now finds the job just started.
        assertTrue(search(openList(), thisMonth).contains(wo))
    }

    @Test
    fun startRefusedShowsTheServersMessage() {
        val detail = openNewJob()
        Backend.takePhoto(detail, R.id.btnPhoto1)
        // An empty WO number makes the server refuse, and the screen must stay open.
        detail.findViewById<EditText>(R.id.txtwoarg).setText("")
        detail.findViewById<Button>(R.id.btnSaveStart).performClick()
        Backend.awaitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "WO number is empty" }
        assertFalse(detail.isFinishing)
    }

    @Test
    fun endAJobWithItsPhotos() {
        // Builds eight fields: mactype1 to mactype4 and notearg1 to notearg4. For example,
        // mactype4 maps to "NCR 4" and notearg4 maps to "note 4".
        val parts = (1..4).flatMap { n -> listOf("mactype$n" to "NCR $n", "notearg$n" to "note $n") }.toMap()
        // nanoTime makes the ticket unique, so the undone-list lookup at the end matches only this
        // job.
        val ticket = "TSG-" + System.nanoTime()
        val wo = Backend.newJob(Backend.USER, parts + mapOf("dest" to "Bank BCA Sudirman", "ticarg" to ticket))
        val list = openList()
        val rows = search(list, thisMonth)
        val view = list.findViewById<ListView>(R.id.mRecyclerARG)
        // Clicks the row of the seeded job at its position among the listed rows.
        view.performItemClick(null, rows.indexOf(wo), 0)
        val end = Robolectric.buildActivity(UPDDetailARG::class.java, shadowOf(list).nextStartedActivity).setup().get()

        // The job's fields and both photos load asynchronously, so the test waits for both images.
        Backend.awaitUntil("the job and its photos") {
            end.findViewById<ImageView>(R.id.imageViewARG).drawable != null &&
                end.findViewById<ImageView>(R.id.imageViewRESI).drawable != null
        }
        assertEquals("Bank BCA Sudirman", end.findViewById<EditText>(R.id.upcustnamearg).text.toString())
        assertEquals("NCR 4", end.findViewById<EditText>(R.id.updmactype4).text.toString())
        assertEquals("note 4", end.findViewById<EditText>(R.id.updnote4).text.toString())

        Backend.takePhoto(end, R.id.btnPhotoARG)
        Backend.takePhoto(end, R.id.btnPhotoRESI)
        // Fixes the screen's calendar hour at 15, so the end time it records starts with "15:".
        end.calendar.set(Calendar.HOUR_OF_DAY, 15)
        end.findViewById<Button>(R.id.btnSaveStop).performClick()
        Backend.awaitUntil("the save") { end.isFinishing }
        assertTrue(end.gettimeend, end.gettimeend.startsWith("15:"))
        assertEquals("Job $wo delivered", ShadowToast.getTextOfLatestToast())

        // A delivered job leaves the open list and must show up in the undone list under its
        // ticket.
        assertFalse(search(openList(), thisMonth).contains(wo))
        val undone = Backend.open(Backend.openMain(), R.id.btnJobUndone, ARGUndoneFragment::class.java)
        val undoneList = undone.findViewById<ListView>(R.id.mRecyclerUndone)
        Backend.awaitUntil("the undone list") {
            (0 until undoneList.adapter.count).any { (undoneList.adapter.getItem(it) as arg_undone).tickettsg == ticket }
        }
    }

    @Test
    fun endingAnUnknownJobOrOnAServerErrorSaysSo() {
        val list = openList()
        // Edit mode with an id that no open job has.
        val intent = Intent(list, UPDDetailARG::class.java).putExtra("editmode", "1").putExtra("idarg", "999999")
        Robolectric.buildActivity(UPDDetailARG::class.java, intent).setup()
        Backend.awaitUntil("the reply") { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("No open job 999999", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())

        // Inside this block the Retrofit client hits a root that answers 404. The screen must show
        // its error and stay open.
        Backend.withRetrofitAnswering404 {
            val end = Robolectric.buildActivity(UPDDetailARG::class.java, intent).setup().get()
            Backend.awaitUntil("the error") { ShadowToast.getTextOfLatestToast() == "Data GE not found" }
            assertFalse(end.isFinishing)
        }
    }
}
