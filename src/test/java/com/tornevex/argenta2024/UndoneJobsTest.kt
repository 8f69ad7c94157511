/*
 * Robolectric tests drive the undone-job list, the close screen UPDUndoneARG and PermissionUtils
 * against the Backend helper. Backend seeds jobs, opens screens and waits for loads, so each test
 * seeds its data before opening a screen. Jobs made in one test can stay visible to later ones, so
 * tests look up their own ticket rather than relying on list positions.
 */
package com.tornevex.argenta2024

import android.Manifest.permission
import android.content.Intent
import android.provider.Settings
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.tornevex.argenta2024.Api.PermissionUtils
import com.tornevex.argenta2024.Api.arg_undone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UndoneJobsTest {

    // ARGUndoneFragment as MainActivity's Job Undone button opens it, once its load is in
    private fun openList(user: String = Backend.USER, password: String = Backend.PASSWORD): ARGUndoneFragment {
        // openList returns only after the swipe layout's first refresh ends, so callers can read
        // the list at once.
        val list = Backend.open(Backend.openMain(user, password), R.id.btnJobUndone, ARGUndoneFragment::class.java)
        Backend.awaitRefreshed(list, R.id.swipe_undone)
        return list
    }


    private fun tickets(list: ARGUndoneFragment): List<String?> {
        val view = list.findViewById<ListView>(R.id.mRecyclerUndone)
        // Each adapter item is cast to arg_undone, and tickets are read in adapter order, so this
        // is the order shown on screen.
        return (0 until view.adapter.count).map { (view.adapter.getItem(it) as arg_undone).tickettsg }
    }

    @Test
    fun listShowsTheUserPagesOnRefreshesAndBackReturnsHome() {
        // Eleven jobs are one more than the ten the first load shows, so scrolling must fetch the
        // eleventh (10, then 11, then back to 10 after a pull-down).
        val made = (1..11).map { Backend.undoneJob("tech02", mapOf("ticarg" to "TSG-UL-$it")); "TSG-UL-$it" }
        val list = openList("tech02", "argenta02")
        assertEquals(listOf("tech02", "Sari Wulandari", "ARGENTA", "Bandung", "Bandung Timur"),
            listOf(R.id.userundonearg, R.id.nameundonearg, R.id.proundonearg, R.id.areaundonearg, R.id.subareaundonearg)
                .map { list.findViewById<TextView>(it).text.toString() })
        assertEquals(made.take(10), tickets(list))

        Backend.scrollToEnd(list.findViewById(R.id.mRecyclerUndone), stops = 2)
        Backend.awaitRefreshed(list, R.id.swipe_undone)
        assertEquals(made, tickets(list))

        // A pull-down reloads from the first page, which drops the scrolled-in eleventh job.
        Backend.pullDown(list.findViewById(R.id.swipe_undone))
        Backend.awaitRefreshed(list, R.id.swipe_undone)
        assertEquals(made.take(10), tickets(list))

        list.onBackPressed()
        // Back starts MainActivity and passes the user's name through MainActivity.TAG_NAME.
        val home = shadowOf(list).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        assertEquals("Sari Wulandari", home.getStringExtra(MainActivity.TAG_NAME))
    }

    @Test
    fun closeAJobWithANewReceiptPhoto() {
        // The nanoTime ticket sets this job apart from jobs other tests leave, so indexOf and the
        // final contains check find only it.
        val ticket = "TSG-" + System.nanoTime()
        // This makes eight fields, machinetype1..4 and note1..4, but only the fourth pair is
        // asserted.
        val parts = (1..4).flatMap { n -> listOf("machinetype$n" to "Hyosung $n", "note$n" to "swapped $n") }.toMap()
        Backend.undoneJob(Backend.USER, parts + mapOf("ticarg" to ticket, "vendor" to "JNE", "resiarg" to "RESI-88", "cost" to "150000"))
        val list = openList()
        list.findViewById<ListView>(R.id.mRecyclerUndone).performItemClick(null, tickets(list).indexOf(ticket), 0)
        // The intent the list started is replayed into a built UPDUndoneARG, so the close screen
        // gets the same extras the click put in.
        val close = Robolectric.buildActivity(UPDUndoneARG::class.java, shadowOf(list).nextStartedActivity).setup().get()

        // The fields are read only after the receipt image loads, which keeps the assertions from
        // running before the job arrives.
        Backend.awaitUntil("the job and its receipt") { close.findViewById<ImageView>(R.id.imageResiUndone).drawable != null }
        assertEquals(listOf(ticket, "JNE", "RESI-88", "150000", "Hyosung 4", "swapped 4"),
            listOf(R.id.upticketargundone, R.id.upvendorundone, R.id.upresiundone, R.id.upcostundone, R.id.donemactype4, R.id.donenotearg4)
                .map { close.findViewById<EditText>(it).text.toString() })

        // A fresh photo replaces the loaded receipt before the checkbox sends the close.
        Backend.takePhoto(close, R.id.btnResiUndone)
        close.findViewById<CheckBox>(R.id.chkUndoneArg).performClick()
        Backend.awaitUntil("the close") { close.isFinishing }
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" closed"))
        assertEquals(MainActivity::class.java.name, shadowOf(close).nextStartedActivity.component!!.className)
        // Reopening the list shows the closed job is no longer served as undone.
        assertFalse(tickets(openList()).contains(ticket))
    }

    private fun openClose(id: String): UPDUndoneARG {
        // Building the intent directly lets tests open ids that no list shows.
        val intent = Intent(RuntimeEnvironment.getApplication(), UPDUndoneARG::class.java).putExtra("editmode", "1").putExtra("idundone", id)
        return Robolectric.buildActivity(UPDUndoneARG::class.java, intent).setup().get()
    }

    @Test
    fun unknownJobOrAServerErrorSaysSo() {
        // Nothing is seeded here, so the backend is started directly.
        Backend.start()
        openClose("999999")
        Backend.awaitUntil("the reply") { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("No undone job 999999", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())

        // Under a 404 answer, the screen shows a toast and stays open, unlike the normal path
        // where it finishes.
        Backend.withRetrofitAnswering404 {
            val close = openClose("999999")
            Backend.awaitUntil("the error") { ShadowToast.getTextOfLatestToast() == "Data GE not found" }
            assertFalse(close.isFinishing)
        }
    }

    @Test
    fun closingAJobClosedMeanwhileShowsTheServersMessage() {
        val id = Backend.undoneJob(Backend.USER, mapOf())
        val close = openClose(id)
        Backend.awaitUntil("the receipt") { close.findViewById<ImageView>(R.id.imageResiUndone).drawable != null }
        // Closing the job straight through the server makes the screen's later close hit a job
        // that is already done.
        Backend.post("ArgentaCloseDone.php", mapOf("id" to id, "chkdone" to "1", "imgresidone" to ""))

        close.findViewById<CheckBox>(R.id.chkUndoneArg).performClick()
        // The refusal names the id, and the screen stays open.
        Backend.awaitUntil("the refusal") { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString() == "No undone job $id" }
        assertFalse(close.isFinishing)
    }

    @Test
    fun storagePermissionIsCheckedRequestedOrExplained() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // With no grant and no rationale, checkPermission returns false and asks for
        // WRITE_EXTERNAL_STORAGE.
        assertFalse(PermissionUtils().checkPermission(activity, 1, content))
        assertEquals(listOf(permission.WRITE_EXTERNAL_STORAGE), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())

        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(permission.WRITE_EXTERNAL_STORAGE, true)
        assertFalse(PermissionUtils().checkPermission(activity, 1, content))
        // The rationale bar is the last child added to the content view. Its first child holds the
        // message, and its second is the button that opens the app's details settings.
        val bar = content.getChildAt(content.childCount - 1) as ViewGroup
        assertEquals(activity.getString(R.string.permission_request_message), (bar.getChildAt(0) as TextView).text.toString())
        (bar.getChildAt(1) as Button).performClick()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:com.tornevex.argenta2024", settings.dataString)

        // Once the permission is granted, checkPermission returns true.
        shadowOf(activity.application).grantPermissions(permission.WRITE_EXTERNAL_STORAGE)
        assertTrue(PermissionUtils().checkPermission(activity, 1, content))
    }
}
