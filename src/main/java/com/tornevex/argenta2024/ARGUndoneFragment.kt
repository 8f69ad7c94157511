/*
 * Shows the signed-in user's undone items in a paged list that can be reloaded by swiping and
 * extended by scrolling to the bottom. onCreate copies profile values from shared preferences into
 * companion fields and binds the ListView to an adapter over undoneargList. It then posts the
 * first load. callUndoneARG appends parsed JSON rows and raises offSet to the highest "no"
 * received, and the scroll listener sends that value as the next offset. Tapping a row opens
 * UPDUndoneARG with that row's id and the profile values, and back goes to MainActivity. The
 * scroll listener reads the swipe spinner's refreshing flag to avoid starting a load while one is
 * shown as running.
 */
package com.tornevex.argenta2024

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.FloatingActionButton
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView

import com.android.volley.Response
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonArrayRequest
import com.tornevex.argenta2024.Api.ApiEndPoint
import com.tornevex.argenta2024.Api.arg_undone
import com.tornevex.argenta2024.Models.AdapterUndoneARG
import com.tornevex.argenta2024.app.AppController

import java.util.ArrayList
import java.util.Calendar
import java.util.Random

import org.json.JSONException

class ARGUndoneFragment : AppCompatActivity() {

    /**
     * Highest "no" value received so far, sent as the offset of the next bottom-scroll load;
     * onRefresh sets it back to 0.
     */
    var offSet = 0
    /**
     * Last "no" parsed from a response row; it is only used to raise offSet.
     */
    internal var no: Int = 0
    private lateinit var swipe_undone: SwipeRefreshLayout

    private var uLatitude: String? = null
    private var uLongtitude: String? = null

    private lateinit var mRecyclerUndone: ListView
    /**
     * Backing list shared with the adapter and changed in place, so the ListView shows changes
     * only after notifyDataSetChanged.
     */
    private var undoneargList: MutableList<arg_undone> = ArrayList()
    private lateinit var adapter : AdapterUndoneARG

    private lateinit var petaundone: SharedPreferences
    private lateinit var undoneargid: TextView
    private lateinit var undoneargnik: TextView
    private lateinit var undoneargnama: TextView
    private var btnLastUndone: FloatingActionButton? = null
    private var btnFistUndone: FloatingActionButton? = null

    /**
     * Set only when a bottom-scroll load is first triggered, which is why onDestroy checks
     * isInitialized before using it.
     */
    private lateinit var mHandler: Handler
    private lateinit  var mRunnable: Runnable
    var cal1: Calendar = Calendar.getInstance()
    var cal2: Calendar = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.fragment_undonearg)

        // A missing key yields the given default rather than null, so the later isusername!! calls
        // do not fail just because nothing was stored.
        petaundone = this.getSharedPreferences(my_peta, Context.MODE_PRIVATE)
        isusername = petaundone.getString("nik", "")
        isnama = petaundone.getString("nama", "")
        isproj = petaundone.getString("proj", "")
        isarea = petaundone.getString("area", "")
        issubarea = petaundone.getString("subarea","")
        islatitude = petaundone.getString("LATITUDE", "")
        islongtitude = petaundone.getString("LONGTITUDE", "")

        mRecyclerUndone = findViewById<View>(R.id.mRecyclerUndone) as ListView
        undoneargList.clear()

        mRecyclerUndone.setOnItemClickListener (object: AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, clickView: View?, position: Int, id: Long) {
                // The position indexes straight into undoneargList because the adapter was built
                // over that same list.
                val idundone = undoneargList[position].idundone

                // This assigns the activity's own intent property, not a local variable.
                intent = Intent(this@ARGUndoneFragment, UPDUndoneARG::class.java)
                intent.putExtra("editmode","1")
                intent.putExtra("idundone", idundone)
                intent.putExtra("nik", isusername)
                intent.putExtra("name", isnama)

                intent.putExtra("proj", isproj)
                intent.putExtra("area", isarea)
                intent.putExtra("subarea", issubarea)
                intent.putExtra("LATITUDE", islatitude)
                intent.putExtra("LONGTITUDE", islongtitude)

                startActivity(intent)
            }

        })

        adapter = AdapterUndoneARG(this, undoneargList)
        mRecyclerUndone.setAdapter(adapter)

        swipe_undone = findViewById<View>(R.id.swipe_undone) as SwipeRefreshLayout
        swipe_undone.setOnRefreshListener { onRefresh() }
        // Runs once the view has been laid out, shows the spinner and loads the first page with
        // offset 0.
        swipe_undone.post(object : Runnable {
            override fun run() {
                swipe_undone.isRefreshing = true
                undoneargList.clear()
                adapter.notifyDataSetChanged()
                callUndoneARG(0,isusername!!)

            }
        })

        // onScroll only caches the latest positions, and the bottom check runs when the scroll
        // state changes.
        mRecyclerUndone.setOnScrollListener(object : AbsListView.OnScrollListener {
            private var currentVisibleItemCount: Int = 0
            private var currentScrollState: Int = 0
            private var currentFirstVisibleItem: Int = 0
            private var totalItem: Int = 0

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                this.currentScrollState = scrollState
                this.isScrollCompleted()
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                this.currentFirstVisibleItem = firstVisibleItem
                this.currentVisibleItemCount = visibleItemCount
                this.totalItem = totalItemCount
            }

            // Loads the next page once the list is scrolled to the bottom and has stopped, unless a load is under way
            private fun isScrollCompleted() {
                // The last row is visible when the total minus the first visible index equals the
                // visible count. For example, with 20 items, first visible 12 and 8 visible, 20 -
                // 12 = 8. The load also needs the list to be idle and no spinner showing.
                if (this.totalItem - this.currentFirstVisibleItem == this.currentVisibleItemCount && this.currentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !swipe_undone.isRefreshing) {
                    // The spinner is turned on before the delay, so further idle events during the
                    // wait fail the check above and do not queue a second load.
                    swipe_undone.isRefreshing = true
                    // Each trigger creates a new Handler and Runnable, and these fields keep only
                    // the latest pair for onDestroy.
                    mHandler = Handler()
                    mRunnable = object : Runnable {
                        override fun run() {
                            callUndoneARG(offSet,isusername!!)
                        }
                    }
                    // The next page is requested 3 seconds later, using offSet as it stands when
                    // the runnable runs.
                    mHandler.postDelayed(mRunnable, 3000)
                }
            }
        })

        undoneargid = findViewById<View>(R.id.idundonearg) as TextView
        undoneargnik = findViewById<View>(R.id.userundonearg) as TextView
        undoneargnama = findViewById<View>(R.id.nameundonearg) as TextView
        undoneargnik.setText(isusername)
        undoneargnama.setText(isnama)
        findViewById<TextView>(R.id.proundonearg).setText(isproj)
        findViewById<TextView>(R.id.areaundonearg).setText(isarea)
        findViewById<TextView>(R.id.subareaundonearg).setText(issubarea)

    }

    /**
     * Empties the list and resets offSet so the reload starts again from the first page instead of
     * appending to stale rows.
     */
    fun onRefresh() {
        undoneargList.clear()
        adapter.notifyDataSetChanged()
        offSet = 0
        callUndoneARG(0,isusername!!)
    }

    companion object {
        private val TAG = ARGUndoneFragment::class.java.simpleName

        val TAG_ID = "id"
        val TAG_USERNAME = "username"
        val TAG_NAME = "name"

        val TAG_PROJ = "proj"
        val TAG_AREA = "area"
        val TAG_SUBAREA = "subarea"
        val my_peta = "my_peta"

        val TAG_NO = "no"
        val TAG_IDUNDONE = "idundone"
        val TAG_TGLDELIVERY = "tgldelivery"
        val TAG_LOCATIONDONE = "custlocdone"
        val TAG_TICKETTSG = "tickettsg"
        val TAG_CUSTOMERDONE = "custnamedone"

        /**
         * Companion fields are shared by every instance of this activity and are overwritten each
         * time onCreate runs.
         */
        var islatitude: String? = null
        var islongtitude: String? = null

        var isusername: String? = null
        var isnama: String? = null
        var isproj: String? = null
        var isarea: String? = null
        var issubarea: String? = null

    }

    private fun randomInRange(min: Int, max: Int): Int {
        val r = Random()
        return r.nextInt(max - min + 1) + min
    }

    /**
     * Sends a GET with offset and nik as query parameters and appends each returned row to
     * undoneargList. It never clears the list, so callers clear it first when they want a fresh
     * load. An empty array adds nothing and only stops the spinner.
     */
    fun callUndoneARG(page:Int, nik:String) {
        swipe_undone.isRefreshing = true

        val arrReq1 = JsonArrayRequest(ApiEndPoint.url_undonearg+ "?offset=$page&nik=$nik",
                Response.Listener { response ->
                    Log.e(TAG, response.toString())
                    if (response.length() > 0) {
                        for (i in 0 until response.length()) {
                            // Each row is parsed in its own try, so a row missing a key is logged
                            // and skipped while the remaining rows still load.
                            try {
                                val obj = response.getJSONObject(i)
                                val aundonedat = arg_undone()
                                no = obj.getInt(TAG_NO)
                                aundonedat.idundone = obj.getString(TAG_IDUNDONE)
                                aundonedat.tgldelivery = obj.getString(TAG_TGLDELIVERY)
                                aundonedat.tickettsg = obj.getString(TAG_TICKETTSG)
                                aundonedat.custnamedone = obj.getString(TAG_CUSTOMERDONE)
                                aundonedat.custlocdone = obj.getString(TAG_LOCATIONDONE)

                                undoneargList.add(aundonedat)

                                // offSet only grows. Rows numbered 1 to 10 leave it at 10, so the
                                // next scroll load asks for offset=10.
                                if (no > offSet ) {
                                    offSet = no
                                }
                                Log.e(TAG, "offSet " + offSet )
                            } catch (e: JSONException) {
                                Log.e(TAG, "JSON Parsing error: " + e.message)
                            }
                            adapter.notifyDataSetChanged()
                        }
                    }

                    // The spinner is cleared on success and on error alike, which lets the scroll
                    // listener trigger again.
                    swipe_undone.isRefreshing = false
                }, Response.ErrorListener { error ->
            VolleyLog.e(TAG, "Error: " + error.message)
            swipe_undone.isRefreshing = false
        })

        // Adding request to volley request queue
        AppController.getInstance()!!.addToRequestQueue(arrReq1)
    }

    /**
     * Cancels a pending delayed page load so it does not run after the activity is gone.
     */
    override fun onDestroy() {
        if (::mHandler.isInitialized) mHandler.removeCallbacks(mRunnable)
        super.onDestroy()
    }

    /**
     * Starts MainActivity with an empty id plus the profile values and finishes this activity,
     * instead of the default back behaviour.
     */
    override fun onBackPressed() {
        val i = Intent(this@ARGUndoneFragment, MainActivity::class.java)
        i.putExtra(TAG_ID, "")
        i.putExtra(TAG_USERNAME, isusername)
        i.putExtra(TAG_NAME, isnama)

        i.putExtra(TAG_PROJ, isproj)
        i.putExtra(TAG_AREA, isarea)
        i.putExtra(TAG_SUBAREA,issubarea)
        startActivity(i)
        finish()
    }
}
