package com.tornevex.argenta2024

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.os.SystemClock
import android.support.v4.widget.SwipeRefreshLayout
import android.util.Base64
import android.view.MotionEvent
import android.widget.AbsListView
import android.widget.ListView
import android.widget.Button
import android.widget.EditText
import com.tornevex.argenta2024.Models.RetrofitServer
import com.tornevex.argenta2024.app.AppController
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

// Starts the backend stand-in (stubs/server) once for the whole run and points the app at it.
object Backend {
    const val USER = "tech01"
    const val PASSWORD = "argenta01"

    /**
     * Starts the server once per JVM; the system property both marks it started and holds the base
     * URL.
     */
    fun start() {
        if (System.getProperty("argenta.server") != null) return
        // Port 0 is passed to the script, and the script's first output line is read as its port.
        // readLine waits until then.
        val server = ProcessBuilder("python3", "stubs/server/server.py", "0")
            .redirectError(ProcessBuilder.Redirect.DISCARD).start()
        val port = server.inputStream.bufferedReader().readLine()
        Runtime.getRuntime().addShutdownHook(Thread { server.destroy() })
        System.setProperty("argenta.server", "http://127.0.0.1:$port/")
    }

    // Runs `block` with the app's Retrofit client on a root where the server answers 404 Not Found
    fun withRetrofitAnswering404(block: () -> Unit) {
        start()
        // Under the "gone/" root the server answers 404.
        val client = Retrofit.Builder().baseUrl(System.getProperty("argenta.server") + "gone/")
            .addConverterFactory(GsonConverterFactory.create()).build()
        ReflectionHelpers.setStaticField(RetrofitServer::class.java, "retrofit", client)
        // The static field is set back to null even when `block` fails.
        try { block() } finally { ReflectionHelpers.setStaticField(RetrofitServer::class.java, "retrofit", null) }
    }

    // Lets the main looper run until the app has what it waited for from the server
    fun awaitUntil(what: String, condition: () -> Boolean) {
        // Gives up after 10 s. Idling the main looper delivers replies, and the sleep gives
        // network threads time. The final assert names `what` on a timeout.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("waited for $what", condition())
    }

    // Logs in through the login screen; answers the intent LoginActivity started, or null
    fun logIn(password: String = PASSWORD, user: String = USER): Intent? {
        start()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.txt_username).setText(user)
        login.findViewById<EditText>(R.id.txt_password).setText(password)
        login.findViewById<Button>(R.id.btn_login).performClick()
        // A finished login means success; a toast means a refusal or an error, when no activity
        // was started and null comes back.
        awaitUntil("the login reply") { login.isFinishing || ShadowToast.getLatestToast() != null }
        return shadowOf(login).nextStartedActivity
    }

    // MainActivity as LoginActivity opens it after a login
    fun openMain(user: String = USER, password: String = PASSWORD): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, logIn(password, user)).setup().get()

    // Opens the screen that clicking `button` on `from` starts
    fun <T : Activity> open(from: Activity, button: Int, screen: Class<T>): T {
        from.findViewById<android.view.View>(button).performClick()
        // Robolectric only records the started intent, so the next screen is built from it here.
        return Robolectric.buildActivity(screen, shadowOf(from).nextStartedActivity).setup().get()
    }

    // An open job of `user` dated today, started straight on the server; answers its WO number
    fun newJob(user: String, fields: Map<String, String> = mapOf()): String {
        val wo = JSONObject(post("get_woarg.php", mapOf("project" to "ARGENTA"))).getString("wo_number")
        // `fields` comes last, so a caller's key overrides nik, wo or imgpart.
        post("uploadarg.php", mapOf("nik" to user, "wo" to wo, "imgpart" to "") + fields)
        return wo
    }

    // Lets the screen's list finish loading: its SwipeRefreshLayout `swipe` stops refreshing, no request left
    fun awaitRefreshed(screen: Activity, swipe: Int) {
        // The idle lets posted and short delayed work start its requests first. The queue's live
        // request set is held, so the wait sees it empty out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val requests = ReflectionHelpers.getField<Set<*>>(AppController.instance!!.requestQueue, "mCurrentRequests")
        awaitUntil("the list") { !screen.findViewById<SwipeRefreshLayout>(swipe).isRefreshing && requests.isEmpty() }
    }

    // Scrolls `list` to its last row and lets it stop there `stops` times, as a finger would, then lets the delay pass
    fun scrollToEnd(list: ListView, stops: Int = 1) {
        val listener = ReflectionHelpers.getField<AbsListView.OnScrollListener>(list, "mOnScrollListener")
        // first = count - 1 and visible = 1 meet the listeners' last-row test, e.g. 10 rows: 10 -
        // 9 == 1.
        listener.onScroll(list, list.count - 1, 1, list.count)
        repeat(stops) { listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE) }
        // Three seconds covers the listeners' 3000 ms delay before they load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    // Pulls `swipe` down from the top of its list
    fun pullDown(swipe: SwipeRefreshLayout) {
        val time = SystemClock.uptimeMillis()
        // A 390 px downward drag at one timestamp is enough for SwipeRefreshLayout to start
        // refreshing, as the tests check.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 400f)) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 50f, y, 0))
        }
    }

    // Posts a form straight to the server, as a test's own setup
    fun post(script: String, form: Map<String, String>): String {
        start()
        // The app's scripts live under views/appsmart2020/ on the server root.
        val http = URL(System.getProperty("argenta.server") + "views/appsmart2020/" + script).openConnection() as HttpURLConnection
        http.doOutput = true
        http.outputStream.use { out ->
            out.write(form.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }.toByteArray())
        }
        // HttpURLConnection throws from inputStream on an error status, so a failing script fails
        // the test.
        return http.inputStream.bufferedReader().readText()
    }

    fun jpeg(): ByteArray {
        val out = ByteArrayOutputStream()
        // A small real 64x48 JPEG at quality 90, so decoding it gives a non-null image.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out)
        return out.toByteArray()
    }

    // A job of `user` started and ended straight on the server, its receipt photo kept; answers its id
    fun undoneJob(user: String, fields: Map<String, String>): String {
        val wo = newJob(user, fields)
        var id: String? = null
        var offset = 0
        // Pages through argentastart.php by offset until the job turns up. An empty page fails the
        // test instead of looping forever.
        while (id == null) {
            val page = JSONArray(post("argentastart.php", mapOf("offset" to offset.toString(), "nik" to user)))
            assertTrue("job $wo listed", page.length() > 0)
            id = (0 until page.length()).map { page.getJSONObject(it) }.firstOrNull { it.getString("woarg") == wo }?.getString("idarg")
            offset += page.length()
        }
        val photo = Base64.encodeToString(jpeg(), Base64.DEFAULT)
        // The same picture goes in as both photos; id and the photos override any same-named keys
        // in `fields`.
        post("ArgentaUpdate.php", fields + mapOf("id" to id, "receiverimg" to photo, "resiimg" to photo))
        return id
    }

    // Plays the camera: writes a picture to the Uri the app handed it and returns RESULT_OK
    fun takePhoto(activity: Activity, button: Int): Uri {
        activity.findViewById<Button>(button).performClick()
        val camera = shadowOf(activity).nextStartedActivityForResult
        // The app's picture Uri; the result carries no data because the picture is written there.
        val uri = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        activity.contentResolver.openOutputStream(uri)!!.use { it.write(jpeg()) }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null)
        return uri
    }
}
