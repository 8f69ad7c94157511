/*
 * Shows a paged list of records fetched as a JSON array from ApiEndPoint.url_arg, filtered by the
 * user's nik and by a month and year picked from two spinners. onCreate loads session values from
 * the my_peta preferences into companion fields, then wires up the spinners, the list, swipe
 * refresh and the buttons, and posts the first load. callARG queues a Volley request whose
 * response appends parsed arg objects to argList, the list that AdapterARG displays, and raises
 * offSet to the largest "no" seen. A refresh clears argList and resets offSet before fetching page
 * 0; tapping a row opens UPDDetailARG with that row's fields, and the add button opens DetailARG.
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
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonArrayRequest
import com.tornevex.argenta2024.Api.ApiEndPoint
import com.tornevex.argenta2024.Api.arg
import com.tornevex.argenta2024.Models.AdapterARG
import com.tornevex.argenta2024.app.AppController
import kotlinx.android.synthetic.main.fragment_arg.*
import org.json.JSONArray
import org.json.JSONException
import java.util.ArrayList
import java.util.Calendar
import java.util.Random

class ARGFragment : AppCompatActivity() {

    private var btnFistARG: FloatingActionButton? = null
    private var btnLastARG: FloatingActionButton? = null
    /**
     * Largest "no" value among the rows loaded since the last refresh; onRefresh resets it to 0,
     * and callARG only ever raises it.
     */
    var offSet: Int = 0
    /**
     * Holds the "no" field of the row most recently parsed in callARG.
     */
    internal var no: Int = 0
    private var aLatitude: String? = null
    private var aLongtitude: String? = null
    internal lateinit var mRunnable: Runnable
    internal lateinit var mHandler: Handler

    private lateinit var mRecyclerARG: ListView
    private lateinit var argid: TextView
    internal lateinit var argnama: TextView
    internal lateinit var argnik: TextView
    internal lateinit var petaarg: SharedPreferences

    internal lateinit var swipe_arg: SwipeRefreshLayout

    internal lateinit var adapter: AdapterARG
    /**
     * Backing list shared with AdapterARG. callARG only appends to it, so each caller that wants a
     * fresh list clears it first and then notifies the adapter.
     */
    internal var argList: MutableList<arg> = ArrayList()

    var cal: Calendar = Calendar.getInstance()
    var cal2: Calendar = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_arg)

        val listMonth = listOf(
                "January",
                "February",
                "March",
                "April",
                "May",
                "June",
                "July",
                "August",
                "September",
                "October",
                "November",
                "December"
        )

        //SPINNER MONTHS
        val adapterMonth1 = ARGFragmentOnCreateAdapterMonthClosure(
                this, listMonth, this,
                android.R.layout.simple_spinner_dropdown_item, listMonth
        )
        spinnerMonths.adapter = adapterMonth1
        spinnerMonths.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Replaces the text with the selected month name; textMonth is what the fetches send
            // as dtmonth.
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                textMonth.setText("")
                textMonth.append(parent.getItemAtPosition(position).toString())
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        //SPINNER YEARS
        val years = ArrayList<String>()
        val thisYear = Calendar.getInstance().get(Calendar.YEAR)

        // One entry per year from 2019 up to the device's current year, inclusive. If the clock
        // reads a year before 2019, the range is empty and the spinner has no items.
        for (i in 2019..thisYear) {
            years.add(i.toString())
        }

        val adapterYear1 = ARGFragmentOnCreateAdapterYearClosure(
                this, years, this,
                android.R.layout.simple_spinner_dropdown_item, years
        )
        spinnerYears.adapter = adapterYear1
        spinnerYears.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Same pattern as the month spinner; textYear is what the fetches send as dtyear.
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                textYear.setText("")
                textYear.append(parent.getItemAtPosition(position).toString())
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // The session values live in companion fields, so every instance shares them. They must be
        // loaded here before callARG or the click handlers read them, because isusername is
        // dereferenced with !! in those places.
        petaarg = getSharedPreferences(my_peta, Context.MODE_PRIVATE)
        isusername = petaarg.getString("nik", "")
        isnama = petaarg.getString("nama", "")
        isproj = petaarg.getString("proj", "")
        isarea = petaarg.getString("area", "")
        issubarea = petaarg.getString("subarea", "")
        islatitude = petaarg.getString("LATITUDE", "")
        islongtitude = petaarg.getString("LONGTITUDE", "")

        mRecyclerARG = findViewById<ListView>(R.id.mRecyclerARG)
        argList.clear()
        // The position indexes argList directly, which holds because the adapter is built over
        // this same list object.
        mRecyclerARG.setOnItemClickListener { adapterView, view, position, id ->
            val idarg = argList[position].idarg
            val tglarg = argList[position].tglarg
            val locarg = argList[position].locarg
            val destarg = argList[position].destarg
            val macarg = argList[position].macarg
            val woarg = argList[position].woarg
            val staarg = argList[position].staarg

            // Existing rows open UPDDetailARG with editmode "1", the row's own fields and the
            // session values.
            intent = Intent(this@ARGFragment, UPDDetailARG::class.java)
            intent.putExtra("editmode", "1")
            intent.putExtra("idarg", idarg)
            intent.putExtra("tglarg", tglarg)
            intent.putExtra("locarg", locarg)
            intent.putExtra("destarg", destarg)
            intent.putExtra("macarg", macarg)
            intent.putExtra("woarg", woarg)
            intent.putExtra("staarg", staarg)
            intent.putExtra("nik", isusername)
            intent.putExtra("name", isnama)
            intent.putExtra("proj", isproj)
            intent.putExtra("area", isarea)
            intent.putExtra("subarea", issubarea)
            intent.putExtra("LATITUDE", islatitude)
            intent.putExtra("LONGTITUDE", islongtitude)
            startActivity(intent)
        }

        adapter = AdapterARG(this, argList)
        mRecyclerARG.adapter = adapter

        // SWIPE
        swipe_arg = findViewById<SwipeRefreshLayout>(R.id.swipe_arg)
        swipe_arg.setOnRefreshListener { onRefresh() }
        // post defers the first load to a later pass of the UI thread's message queue, after
        // onCreate returns. The refresh indicator is shown then, and the month and year are read
        // from the text views at that moment, not now.
        swipe_arg.post(Runnable {
            swipe_arg.isRefreshing = true
            argList.clear()
            adapter.notifyDataSetChanged()
            callARG(0, isusername!!, textMonth.text.toString(), textYear.text.toString())
        })

        mRecyclerARG.setOnScrollListener(ARGFragmentScrollListener(this))

        argid = findViewById<TextView>(R.id.idarg)
        argnik = findViewById<TextView>(R.id.userarg)
        argnama = findViewById<TextView>(R.id.namearg)

        argnik.text = isusername
        argnama.text = isnama

        proarg.text = isproj
        areaarg.text = isarea
        subareaarg.text = issubarea

        AddARG.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                // finish() only marks this screen to close, so the rest of the handler still runs:
                // it saves the values and starts DetailARG.
                finish()
                var bundle = Bundle()
                bundle.putString("nik", argnik.text.toString())
                bundle.putString("nama", argnama.text.toString())

                // Writes the session values back to my_peta; apply() saves them asynchronously.
                petaarg = getSharedPreferences(my_peta, Context.MODE_PRIVATE)
                val editor = petaarg.edit()
                editor.putString("nik", isusername)
                editor.putString("name", isnama)
                editor.putString("proj", isproj)
                editor.putString("area", isarea)
                editor.putString("subarea", issubarea)
                editor.putString("LATITUDE", islatitude)
                editor.putString("LONGTITUDE", islongtitude)
                editor.apply()

                val intent = Intent(this@ARGFragment, DetailARG::class.java)
                // New entries use appendmode "2" and pass only nik and nama in a bundle, unlike
                // the editmode "1" path used for existing rows.
                intent.putExtra("appendmode", "2")
                intent.putExtras(bundle)
                startActivity(intent)
            }
        })

        searchARG.setOnClickListener(ARGFragmentSearchClickListener(this))
    }

    /**
     * Called by the swipe gesture. It empties the list and zeroes offSet so the next response
     * rebuilds the list from page 0 instead of adding to the old rows.
     */
    fun onRefresh() {
        argList.clear()
        adapter.notifyDataSetChanged()
        offSet = 0
        callARG(0, isusername!!, textMonth.text.toString(), textYear.text.toString())
    }
    private fun randomInRange(min: Int, max: Int): Int {
        val r = Random()
        return r.nextInt(max - min + 1) + min
    }

    /**
     * page goes into the URL as offset, and nik, dtMonth and dtYear are the user and the spinner
     * selections. The indicator is switched on here and switched off in both the success and the
     * error callbacks.
     */
    fun callARG(page: Int, nik: String, dtMonth: String, dtYear: String) {

        swipe_arg.setRefreshing(true)
        val arrReq1 = JsonArrayRequest(
                ApiEndPoint.url_arg + "?offset=" + page + "&nik=" + nik + "&dtmonth=" + dtMonth + "&dtyear=" + dtYear,
                object : Response.Listener<JSONArray> {
                    override fun onResponse(response: JSONArray) {
                        Log.e(ARGFragment.TAG, response.toString())
                        // An empty array adds nothing and only stops the indicator.
                        if (response.length() > 0) {
                            for (i in 0..response.length() - 1) {
                                // A row that lacks a field or has a value of the wrong type throws
                                // JSONException. That skips only this row; the remaining rows are
                                // still added.
                                try {
                                    val obj = response.getJSONObject(i)
                                    val argdat = arg()

                                    no = obj.getInt(TAG_NO)
                                    argdat.idarg = obj.getString(TAG_IDARG)
                                    argdat.tglarg = obj.getString(TAG_TGLARG)
                                    argdat.locarg = obj.getString(TAG_LOCARG)
                                    argdat.destarg = obj.getString(TAG_DESTARG)
                                    argdat.macarg = obj.getString(TAG_MACARG)
                                    argdat.woarg = obj.getString(TAG_WOARG)
                                    argdat.staarg = obj.getString(TAG_STAARG)

                                    argList.add(argdat)
                                    // Keeps the maximum, not the last value: rows with no 3, 7 and
                                    // 5 leave offSet at 7, provided it started below 7.
                                    if (no > offSet) {
                                        offSet = no
                                    }
                                    Log.e(ARGFragment.TAG, "offSet " + offSet)
                                } catch (e: JSONException) {
                                    Log.e(ARGFragment.TAG, "JSON Parsing error: " + e.message)
                                }

                                // Runs once per element, so the list redraws as each row is
                                // processed.
                                adapter.notifyDataSetChanged()
                            }
                        }
                        swipe_arg.setRefreshing(false)
                    }
                },
                object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError) {
                        VolleyLog.e(ARGFragment.TAG, "Error: " + error.message)
                        swipe_arg.setRefreshing(false)
                    }
                })
        // Adding request to request queue
        AppController.instance!!.addToRequestQueue(arrReq1)
    }

    override fun onDestroy() {
        // mHandler is lateinit, and the check avoids an UninitializedPropertyAccessException when
        // it was never assigned.
        if (::mHandler.isInitialized) mHandler.removeCallbacks(mRunnable)
        super.onDestroy()
    }

    /**
     * Starts MainActivity with an empty id and the displayed user, project and area values, then
     * finishes so this screen is not kept beneath it.
     */
    override fun onBackPressed() {
        var i = Intent(this@ARGFragment, MainActivity::class.java)
        i.putExtra(TAG_ID, "")
        i.putExtra(TAG_USERNAME, argnik.text.toString())
        i.putExtra(TAG_NAME, argnama.text.toString())
        i.putExtra(TAG_PROJ, proarg.text.toString())
        i.putExtra(TAG_AREA, areaarg.text.toString())
        i.putExtra(TAG_SUBAREA, subareaarg.text.toString())
        startActivity(i)
        finish()
    }

    /**
     * The TAG_ID through TAG_SUBAREA keys name extras sent to MainActivity, and TAG_NO through
     * TAG_STAARG name the fields read from each JSON row. The is* fields are static, so they
     * outlive any one instance and keep the last values loaded by onCreate.
     */
    companion object {

        private val TAG = ARGFragment::class.java.simpleName

        val TAG_ID = "id"
        val TAG_USERNAME = "username"
        val TAG_NAME = "name"
        val TAG_PROJ = "proj"
        val TAG_AREA = "area"
        val TAG_SUBAREA = "subarea"

        val my_peta = "my_peta"
        var islatitude: String? = null
        var islongtitude: String? = null
        var isusername: String? = null
        var isnama: String? = null
        var isproj: String? = null
        var isarea: String? = null
        var issubarea: String? = null

        val TAG_NO = "no"
        val TAG_IDARG = "idarg"
        val TAG_TGLARG = "tglarg"
        val TAG_LOCARG = "locarg"
        val TAG_DESTARG = "destarg"
        val TAG_MACARG = "macarg"
        val TAG_WOARG = "woarg"
        val TAG_STAARG = "staarg"
    }
}
