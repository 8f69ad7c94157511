/*
 * Runs the main screen shown after login. It shows the user details passed in as intent extras, a
 * pull-to-refresh list of announcements fetched page by page as JSON, and an osmdroid map whose
 * centre keeps the latitude and longitude fields up to date. The map is built only after
 * checkPermissionsState or onRequestPermissionsResult finds all seven permissions granted. The
 * GoogleApiClient connects in onStart and caches the last fix in onConnected, which
 * setCenterInMyCurrentLocation then reads. The ARG buttons save the user fields and coordinates
 * into the my_peta preferences, close this screen and open the chosen screen.
 */
package com.tornevex.argenta2024

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Response
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonArrayRequest
import com.tornevex.argenta2024.Api.ApiEndPoint
import com.tornevex.argenta2024.Api.announ
import com.tornevex.argenta2024.Models.AdapterInfo
import com.tornevex.argenta2024.app.AppController
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices

import org.json.JSONException
import org.json.JSONObject
import org.osmdroid.events.DelayedMapListener
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.compass.CompassOverlay
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay

class MainActivity : AppCompatActivity(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Tags the single permission request made by checkPermissionsState; onRequestPermissionsResult
     * ignores results that carry any other code.
     */
    private val MULTIPLE_PERMISSION_REQUEST_CODE = 4

    /**
     * Stays null until setupMap runs, which happens only once all permissions are granted, so
     * every mapView!! here depends on setupMap having run first.
     */
    private var mapView: MapView? = null

    private lateinit var btnGetLoc: Button
    private lateinit var btnarg: Button
    private lateinit var btnundonearg: Button
    private var builder: AlertDialog? = null
    private var content: FrameLayout? = null

    private lateinit var txinfoloc: TextView
    private lateinit var txlatitude: EditText
    private lateinit var txlongtitude: EditText
    private lateinit var txt_id: TextView
    private lateinit var txt_username: TextView
    private lateinit var txt_name: TextView
    private lateinit var txt_proj: TextView
    private lateinit var txt_area: TextView
    private lateinit var txt_subarea: TextView

    private var selectedImageUri: Uri? = null

    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later, so a second press
     * counts only inside that window.
     */
    private var doubleBackToExitPressedOnce: Boolean = false

    //Recycler View
    private var arrayInfo: MutableList<announ> = ArrayList()
    /**
     * Holds the same arrayInfo list object, so adding to or clearing arrayInfo and then calling
     * notifyDataSetChanged is what updates the ListView.
     */
    private lateinit var adapter: AdapterInfo
    private lateinit var mRecyclerInfo: ListView
    internal lateinit var swipe_info: SwipeRefreshLayout
    /**
     * Holds the "no" value of the last object parsed in callInfo, even when that object is later
     * skipped because its "info" field fails to parse.
     */
    internal var no: Int = 0
    internal lateinit var mHandler: Handler
    internal lateinit var mRunnable: Runnable
    private lateinit var mToolbar: Toolbar

    private var pDialog: ProgressDialog? = null
    /**
     * Largest "no" value seen across all loaded pages; it only grows, except for the reset to 0 on
     * pull-to-refresh.
     */
    internal var offSet = 0
    private var islatitude: String? = null
    private var islongtitude: String? = null

    private var session: Boolean? = false

    private lateinit var id: String
    private lateinit var username: String
    private lateinit var name: String
    private lateinit var proj: String
    private lateinit var area: String
    private lateinit var subarea: String

    private lateinit var sharedpreferences: SharedPreferences
    /**
     * The my_peta preferences file, written by callARG and callUndoneARG with the user fields and
     * trimmed coordinates before the next screen opens.
     */
    private lateinit var peta: SharedPreferences

    /**
     * Null until onConnected gets a location back from the fused provider.
     */
    private var mLastLocation: Location? = null
    private var mGoogleApiClient: GoogleApiClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        mToolbar = findViewById(R.id.toolbar)
        setSupportActionBar(mToolbar)

        // The API client is not built until further down and connects only in onStart, so
        // mLastLocation is still null here and setCenterInMyCurrentLocation only shows its toast.
        checkPermissionsState()
        setCenterInMyCurrentLocation()

        txinfoloc = findViewById(R.id.txinfoloc)
        txlatitude = findViewById(R.id.txlatitude)
        txlongtitude = findViewById(R.id.txlongtitude)
        txt_id = findViewById(R.id.txid)
        txt_username = findViewById(R.id.txusername)
        txt_name = findViewById(R.id.txname)
        txt_proj = findViewById(R.id.txpro)
        txt_area = findViewById(R.id.txarea)
        txt_subarea = findViewById(R.id.txsubarea)

        btnarg = findViewById(R.id.btnARG)
        btnundonearg = findViewById(R.id.btnJobUndone)

        btnGetLoc = findViewById(R.id.btnGetLoc)

        // Opened under LoginActivity's file name, so callLogout clears the same session that the
        // login screen reads.
        sharedpreferences = getSharedPreferences(LoginActivity.my_shared_preferences, Context.MODE_PRIVATE)
        peta = getSharedPreferences(my_peta, Context.MODE_PRIVATE)

        // The six extras are read under the TAG_ keys in the companion, which the launching
        // activity is expected to set.
        id = intent.getStringExtra(TAG_ID)
        username = intent.getStringExtra(TAG_USERNAME)
        name = intent.getStringExtra(TAG_NAME)
        proj = intent.getStringExtra(TAG_PROJ)
        area = intent.getStringExtra(TAG_AREA)
        subarea = intent.getStringExtra(TAG_SUBAREA)

        txt_id.text = id
        txt_username.text = username
        txt_name.text = name
        txt_proj.text = proj
        txt_area.text = area
        txt_subarea.text = subarea

        //Recycler View
        mRecyclerInfo = findViewById(R.id.mRecyclerInfo)
        arrayInfo.clear()
        adapter = AdapterInfo(this, arrayInfo)
        mRecyclerInfo.adapter = adapter

        swipe_info = findViewById(R.id.swipe_info)
        // Pull-to-refresh empties the list, resets offSet and reloads from offset 0, because
        // callInfo only appends.
        swipe_info.setOnRefreshListener {
            arrayInfo.clear()
            adapter.notifyDataSetChanged()
            offSet = 0
            callInfo(0)
        }
        // Posting defers the first load until after onCreate returns, so the refresh spinner is
        // set on an attached view before the request starts.
        swipe_info.post(
            Runnable {
                swipe_info.isRefreshing = true
                arrayInfo.clear()
                adapter.notifyDataSetChanged()
                callInfo(0)
            })

        mRecyclerInfo.setOnScrollListener(MainActivityScrollListener(this))

        // Builds the client once per activity instance; onStart and onStop depend on it being
        // non-null.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build()
        }

        isLocationEnabled(this)

        btnarg.setOnClickListener { callARG() }
        btnundonearg.setOnClickListener { callUndoneARG() }

        //Get Location
        btnGetLoc.setOnClickListener {
            // Re-running the permission check rebuilds the map when everything is granted, or asks
            // for the permissions again otherwise.
            checkPermissionsState()
            setCenterInMyCurrentLocation()
        }

        // Runs at the end of onCreate, before any delayed map event has written coordinates into
        // the fields.
        showMyEditextDialog()
    }

    // Warns when both latitude and longitude are still empty
    private fun showMyEditextDialog() {
        val builder = AlertDialog.Builder(ContextThemeWrapper(this@MainActivity, R.style.AlertDialogCustom))

        var isValid = true
        // The warning shows only when both fields are empty. With latitude "" and longitude
        // "106.8", isValid stays true and the toast shows instead.
        if (TextUtils.isEmpty(txlatitude.text.toString())) {
            if (TextUtils.isEmpty(txlongtitude.text.toString())) {
                isValid = false
                builder.setTitle("Activity Argenta")
                builder.setMessage("Dont Empty Latitude - Longitude ..!!")

                // The OK button is wrapped in MainActivityDialogClickListener around
                // tombolYesClick, which re-runs the permission check and centring.
                builder.setPositiveButton("OK", MainActivityDialogClickListener(tombolYesClick))
                builder.show()
            }
        }

        if (isValid) {
            Toast.makeText(this@MainActivity, "Location is Found !!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Requests url_info with "?offset=" plus page and appends one announ per returned object to
     * arrayInfo. It never clears the list, so callers clear it before loading from 0. Both the
     * success and error paths turn the spinner off, and Volley delivers both on the main thread.
     */
    fun callInfo(page: Int) {
        swipe_info.isRefreshing = true

        val arrReq1 = JsonArrayRequest(ApiEndPoint.url_info + "?offset=" + page,
            Response.Listener { response ->
                Log.e(TAG, response.toString())
                // An empty array adds nothing, but the spinner is still turned off below.
                if (response.length() > 0) {

                    for (i1 in 0 until response.length()) {
                        // An object missing "no" or "info" throws JSONException and is skipped,
                        // while the loop goes on to the remaining objects.
                        try {
                            val obj: JSONObject = response.getJSONObject(i1)

                            val infodat = announ()
                            // "no" is read before "info", so `no` can change for an object that is
                            // then skipped, but offSet only moves after a successful add.
                            no = obj.getInt(TAG_NO)
                            infodat.info = obj.getString(TAG_INFO)

                            arrayInfo.add(infodat)

                            // A page whose objects carry no values 5, 3 and 9 leaves offSet at 9.
                            if (no > offSet) {
                                offSet = no
                            }
                            Log.e(TAG, "offSet " + offSet)

                        } catch (e1: JSONException) {
                            Log.e(TAG, "JSON Parsing error: " + e1.message)
                        }

                        // Notifies once per object, including skipped ones, so the list redraws as
                        // each item arrives.
                        adapter.notifyDataSetChanged()
                    }
                }

                swipe_info.isRefreshing = false
            }, Response.ErrorListener { error ->
                VolleyLog.e(TAG, "Error: " + error.message)
                swipe_info.isRefreshing = false

            })

        // Adding request to request queue
        AppController.instance!!.addToRequestQueue(arrReq1)
    }

    /**
     * Marks the session false and nulls the six TAG_ keys in LoginActivity's preferences. commit
     * writes synchronously, so the values are stored before LoginActivity starts; then this screen
     * is finished and the login screen opened.
     */
    fun callLogout() {
        val editor: SharedPreferences.Editor
        editor = sharedpreferences.edit()
        editor.putBoolean(LoginActivity.session_status, false)
        editor.putString(TAG_ID, null)
        editor.putString(TAG_USERNAME, null)
        editor.putString(TAG_NAME, null)
        editor.putString(TAG_PROJ, null)
        editor.putString(TAG_AREA, null)
        editor.putString(TAG_SUBAREA, null)
        editor.commit()

        val intent = Intent(this@MainActivity, LoginActivity::class.java)
        finish()
        startActivity(intent)
    }

    /**
     * Calls finish first, but the method still runs to the end, so the preferences are written and
     * ARGUndoneFragment is started as an activity. Values go to my_peta under "nik", "nama",
     * "proj", "area", "subarea", "LATITUDE" and "LONGTITUDE"; apply stores them asynchronously.
     */
    fun callUndoneARG() {
        finish()
        val bundle = Bundle()
        bundle.putString("nik", txt_username.text.toString())
        bundle.putString("nama", txt_name.text.toString())
        bundle.putString("proj", txt_proj.text.toString())
        bundle.putString("area", txt_area.text.toString())
        bundle.putString("subarea", txt_subarea.text.toString())

        // Coordinates are trimmed before saving; other fields are stored exactly as displayed.
        val latitude = txlatitude.text.toString().trim()
        val longtitude = txlongtitude.text.toString().trim()

        val editor = peta.edit()
        editor.putString("nik", txt_username.text.toString())
        editor.putString("nama", txt_name.text.toString())
        editor.putString("proj", txt_proj.text.toString())
        editor.putString("area", txt_area.text.toString())
        editor.putString("subarea", txt_subarea.text.toString())

        editor.putString("LATITUDE", latitude)
        editor.putString("LONGTITUDE", longtitude)

        editor.apply()

        val intent = Intent(this@MainActivity, ARGUndoneFragment::class.java)
        startActivity(intent)
    }

    /**
     * Same sequence as callUndoneARG: it writes the same my_peta keys, but the screen started is
     * ARGFragment.
     */
    fun callARG() {
        finish()
        val bundle = Bundle()
        bundle.putString("nik", txt_username.text.toString())
        bundle.putString("nama", txt_name.text.toString())
        bundle.putString("proj", txt_proj.text.toString())
        bundle.putString("area", txt_area.text.toString())
        bundle.putString("subarea", txt_subarea.text.toString())

        val latitude = txlatitude.text.toString().trim()
        val longtitude = txlongtitude.text.toString().trim()

        val editor = peta.edit()
        editor.putString("nik", txt_username.text.toString())
        editor.putString("nama", txt_name.text.toString())
        editor.putString("proj", txt_proj.text.toString())
        editor.putString("area", txt_area.text.toString())
        editor.putString("subarea", txt_subarea.text.toString())

        editor.putString("LATITUDE", latitude)
        editor.putString("LONGTITUDE", longtitude)

        editor.apply()

        val intent = Intent(this@MainActivity, ARGFragment::class.java)
        startActivity(intent)
    }

    /**
     * Shows a dialog with no buttons, so it can only be closed with back or a tap outside.
     */
    fun ShowDialogAlert(msg: String) {
        val builder = AlertDialog.Builder(this@MainActivity)
        builder.setTitle("TSG Smart System")
        builder.setMessage(msg)
        builder.show()
    }

    /**
     * Configures the map at zoom 15 with osmdroid's default tile source, adds a device-location
     * overlay that follows the fix and a compass overlay, and attaches a delayed listener. The
     * progress dialog is shown and dismissed within this same synchronous call.
     */
    fun setupMap() {
        val loading = ProgressDialog.show(
            this@MainActivity, "Load lat/long...",
            "Please wait a few seconds to get Latitude - Longitude...", false, false
        )

        mapView = findViewById(R.id.mapview)
        mapView!!.isClickable = true
        mapView!!.setBuiltInZoomControls(true)

        mapView!!.controller.setZoom(15)
        mapView!!.setTileSource(TileSourceFactory.DEFAULT_TILE_SOURCE)

        val provider = GpsMyLocationProvider(this)
        val oMapLocationOverlay = MyLocationNewOverlay(provider, mapView!!)
        mapView!!.overlays.add(oMapLocationOverlay)

        oMapLocationOverlay.enableFollowLocation()
        oMapLocationOverlay.enableMyLocation()

        oMapLocationOverlay.enableFollowLocation()

        val mCompassOverlay = CompassOverlay(this, mapView)
        mCompassOverlay.enableCompass()
        mapView!!.overlays.add(mCompassOverlay)

        // DelayedMapListener waits until 1000 ms pass with no new zoom or scroll event, then calls
        // these handlers once, so fast panning writes the fields only after it settles.
        mapView!!.setMapListener(
            DelayedMapListener(object : MapListener {
                override fun onZoom(e: ZoomEvent): Boolean {
                    // Looks the map up again by id, which gives the same view as the mapView
                    // field.
                    val mapView: MapView = findViewById(R.id.mapview)

                    val mapCenterLatitude = mapView.mapCenter.latitude.toString() + ""
                    val mapCenterLongitude = mapView.mapCenter.longitude.toString() + ""

                    // Keeps at most the first 10 characters. "-6.208763412" becomes "-6.2087634"
                    // and "106.84559990" becomes "106.845599", while a short value such as "0.0"
                    // passes through whole because of Math.min.
                    val latitude = mapCenterLatitude.substring(0, Math.min(mapCenterLatitude.length, 10))
                    val longitude = mapCenterLongitude.substring(0, Math.min(mapCenterLongitude.length, 10))

                    Log.i("zoom", "" + mapView.mapCenter.latitude + ", " + mapView.mapCenter.longitude)
                    txlatitude.setText(latitude)
                    txlongtitude.setText(longitude)

                    return true
                }

                // Same truncation as onZoom, so panning and zooming both leave the fields holding
                // the current map centre.
                override fun onScroll(e: ScrollEvent): Boolean {
                    val mapView: MapView = findViewById(R.id.mapview)

                    val mapCenterLatitude = mapView.mapCenter.latitude.toString() + ""
                    val mapCenterLongitude = mapView.mapCenter.longitude.toString() + ""

                    val latitude = mapCenterLatitude.substring(0, Math.min(mapCenterLatitude.length, 10))
                    val longitude = mapCenterLongitude.substring(0, Math.min(mapCenterLongitude.length, 10))

                    Log.i("scroll", "" + mapView.mapCenter.latitude + ", " + mapView.mapCenter.longitude)
                    txlatitude.setText(latitude)
                    txlongtitude.setText(longitude)

                    return true
                }
            }, 1000)
        )

        loading.dismiss()
    }

    /**
     * Returns true when either the GPS or the network provider is on.
     */
    fun isLocationEnabled(mContext: Context): Boolean {
        val lm = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * All seven permissions must be granted for the map to be built immediately; if any is
     * missing, all seven are requested again and the map is built later in
     * onRequestPermissionsResult.
     */
    fun checkPermissionsState() {
        val internetPermissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.INTERNET)
        val networkStatePermissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_NETWORK_STATE)
        val openCameraPermissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
        val writeExternalStoragePermissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val coarseLocationPermissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        val fineLocationPermissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
        val wifiStatePermissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_WIFI_STATE)

        if (internetPermissionCheck == PackageManager.PERMISSION_GRANTED &&
            networkStatePermissionCheck == PackageManager.PERMISSION_GRANTED &&
            openCameraPermissionCheck == PackageManager.PERMISSION_GRANTED &&
            writeExternalStoragePermissionCheck == PackageManager.PERMISSION_GRANTED &&
            coarseLocationPermissionCheck == PackageManager.PERMISSION_GRANTED &&
            fineLocationPermissionCheck == PackageManager.PERMISSION_GRANTED &&
            wifiStatePermissionCheck == PackageManager.PERMISSION_GRANTED) {

            setupMap()
        } else {
            ActivityCompat.requestPermissions(this,
                arrayOf(android.Manifest.permission.INTERNET,
                    android.Manifest.permission.ACCESS_NETWORK_STATE,
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_WIFI_STATE),
                MULTIPLE_PERMISSION_REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != MULTIPLE_PERMISSION_REQUEST_CODE) {
        } else {
            // An empty result array, which happens when the request is interrupted, is treated the
            // same as a denial: a toast and no map.
            if (grantResults.isNotEmpty()) {
                var somePermissionWasDenied = false
                // A single denied entry is enough to block setupMap.
                for (result in grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        somePermissionWasDenied = true
                    }
                }
                if (somePermissionWasDenied)
                    Toast.makeText(this@MainActivity, "Cant load maps without all the permissions granted", Toast.LENGTH_SHORT).show()
                else
                    setupMap()
            } else {
                Toast.makeText(this@MainActivity, "Cant load maps without all the permissions granted", Toast.LENGTH_SHORT).show()
            }
        }
    }

    //To Google Maps
    fun toGoogleMaps() {
        val mapView: MapView = findViewById(R.id.mapview)

        val latitude = mapView.mapCenter.latitude.toString() + ""
        val longitude = mapView.mapCenter.longitude.toString() + ""
        val label = "Your Location Here..."

        val uriBegin = "geo:$latitude,$longitude"
        val query = "$latitude,$longitude($label)"
        val encodedQuery = Uri.encode(query)
        val uriString = "$uriBegin?q=$encodedQuery&z=16"
        val uri = Uri.parse(uriString)

        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    //Exit App
    fun exitApp() {
        val builder = AlertDialog.Builder(ContextThemeWrapper(this@MainActivity, R.style.AlertDialogCustom))

        builder.setTitle("TSG Smart System")
        builder.setMessage("Do you want to exit?..")

        builder.setPositiveButton("OK", MainActivityDialogClickListener(positiveButtonClick))

        builder.setNegativeButton(android.R.string.no, MainActivityDialogClickListener(negativeButtonClick))

        builder.setNeutralButton("Maybe", MainActivityDialogClickListener(neutralButtonClick))
        builder.show()
    }

    /**
     * Override beberapa fungsi untuk menjaga koneksi API agar berjalan baik
     */

    override fun onStart() {
        // Connecting on every start means onConnected runs again and refreshes mLastLocation after
        // each return to the screen; onStop disconnects to match.
        mGoogleApiClient!!.connect()
        super.onStart()
    }

    override fun onStop() {
        mGoogleApiClient!!.disconnect()
        super.onStop()
    }

    /**
     * Fungsi ini digunakan untuk melacak lokasi dengan mendeteksi posisi pengguna berdasarkan parameter latitude
     * dan longitude, serta mengatur tampilan peta agar terpusat pada lokasi saat ini.
     */

    private fun setCenterInMyCurrentLocation() {
        // Centres the map only once onConnected has cached a fix; before then, or when no fix is
        // known, only the toast appears.
        if (mLastLocation != null) {
            mapView!!.controller.setCenter(GeoPoint(mLastLocation!!.latitude, mLastLocation!!.longitude))
        } else {
            Toast.makeText(this@MainActivity, "Getting current location", Toast.LENGTH_SHORT).show()
        }
    }


    override fun onConnected(connectionHint: Bundle?) {
        // With neither location permission granted, mLastLocation is left as it was.
        if (ActivityCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            return
        }
        // The fused provider can return null when no fix is known yet, which keeps
        // setCenterInMyCurrentLocation on its toast branch.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient)
    }

    override fun onConnectionSuspended(i: Int) {}
    override fun onConnectionFailed(connectionResult: ConnectionResult) {}

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.activity_main_drawer, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        val id = item.itemId

        // Centres on the cached fix first and then re-checks permissions, which can rebuild the
        // map.
        if (id == R.id.nav_loc) {
            setCenterInMyCurrentLocation()
            checkPermissionsState()
            return true
        } else if (id == R.id.nav_arg) {
            callARG()
            return true
        } else if (id == R.id.nav_map) {
            toGoogleMaps()
            return true
        } else if (id == R.id.nav_logout) {
            callLogout()
            return true
        } else if (id == R.id.nav_exit) {
            exitApp()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Exits only on a second press within 2000 ms. A press at 0 ms arms the flag, and a press at
     * 1500 ms exits; a press at 2500 ms just arms it again.
     */
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }

        doubleBackToExitPressedOnce = true

        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show()

        Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
    }

    override fun onDestroy() {
        // Removes callbacks only when mHandler has been assigned, so an unassigned lateinit is
        // never read.
        if (::mHandler.isInitialized) mHandler.removeCallbacks(mRunnable)
        // On a real destroy rather than a rotation, finishAffinity also closes activities below
        // this one in the task that share its affinity.
        if (!isChangingConfigurations) finishAffinity()
        super.onDestroy()
    }

    companion object {
        /**
         * These keys are shared with the screens that start this one and with the preferences
         * written in callLogout.
         */
        private val TAG = MainActivity::class.java.simpleName
        val TAG_ID = "id"
        val TAG_USERNAME = "username"
        val TAG_NAME = "name"
        val TAG_PROJ = "proj"
        val TAG_AREA = "area"
        val TAG_SUBAREA = "subarea"
        val TAG_NO = "no"
        val TAG_INFO = "info"

        var my_shared_preferences = "my_shared_preferences"
        val my_peta = "my_peta"
        val session_status = "session_status"
        val TAG_LATITUDE = "latitude"
        val TAG_LONGTITUDE = "longtitude"
    }

    // set Listener Event Alert Dialog Message

    val tombolYesClick = { dialog: DialogInterface, which: Int ->
        // tombol Ya diklik
        checkPermissionsState()
        setCenterInMyCurrentLocation()
    }

    /**
     * Finishing here leads to onDestroy, which then calls finishAffinity.
     */
    val positiveButtonClick = { dialog: DialogInterface, which: Int ->
        finish()
    }

    /**
     * Function values held here are wrapped by MainActivityDialogClickListener in exitApp; the
     * closures are defined elsewhere.
     */
    val negativeButtonClick: (DialogInterface, Int) -> Unit = MainActivityNegativeButtonClickClosure

    val neutralButtonClick: (DialogInterface, Int) -> Unit = MainActivityNeutralButtonClickClosure
}
