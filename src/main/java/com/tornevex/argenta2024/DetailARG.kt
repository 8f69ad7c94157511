/*
 * Drives a job entry form. On creation it fills the user, project and area labels and the saved
 * coordinates from the "my_peta" shared preferences, and stamps the day, date and start time. When
 * launched with the extra appendmode "2", it asks the server for a work-order number for project
 * "ARGENTA", locks the identity fields and sets the status to OPEN. The photo button has the
 * camera write into a cache file, and onActivityResult decodes, scales and JPEG-recompresses that
 * photo into the imageDepart view. Saving posts through a Volley request on the AppController
 * queue; on success, onBackPressed opens MainActivity with the profile values kept in companion
 * fields.
 */
package com.tornevex.argenta2024

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.Response
import com.tornevex.argenta2024.Api.ApiEndPoint
import com.tornevex.argenta2024.app.AppController
import org.json.JSONException
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Random

class DetailARG : AppCompatActivity() {
    /**
     * Holds the last photo as shown in imageDepart after the JPEG round trip in setToImageViewer;
     * because it is lateinit, reading it before any photo has been taken throws.
     */
    internal lateinit var decodedDEST:Bitmap
    private var imgDEST: String? = null
    private lateinit var btnsavestart:Button
    private var txidarg: EditText? = null
    internal lateinit var qty1arg:EditText
    internal lateinit var qty2arg:EditText
    internal lateinit var qty3arg:EditText
    internal lateinit var qty4arg:EditText
    internal lateinit var txlocarg:EditText
    internal lateinit var txdestarg:EditText
    internal lateinit var txmacarg:EditText
    private lateinit var txstaarg:EditText
    internal lateinit var txwoarg:EditText
    internal lateinit var patner_arg:EditText
    internal lateinit var noticket_arg:EditText
    internal lateinit var vendor_arg:EditText
    internal lateinit var noresi_arg:EditText
    internal lateinit var cost_arg:EditText
    internal lateinit var via_arg:EditText
    internal lateinit var cse_arg:EditText
    private lateinit var btnPhotoDest:Button
    private lateinit var ImgViewDEST:ImageView
    internal lateinit var notearg: EditText
    internal lateinit var part1arg:EditText
    internal lateinit var name1arg:EditText
    internal lateinit var sngood1arg:EditText
    internal lateinit var snbad1arg:EditText
    internal lateinit var fault1arg:EditText
    internal lateinit var note1arg:EditText
    internal lateinit var part2arg:EditText
    internal lateinit var name2arg:EditText
    internal lateinit var sngood2arg:EditText
    internal lateinit var snbad2arg:EditText
    internal lateinit var fault2arg:EditText
    internal lateinit var note2arg:EditText
    internal lateinit var part3arg:EditText
    internal lateinit var name3arg:EditText
    internal lateinit var sngood3arg:EditText
    internal lateinit var snbad3arg:EditText
    internal lateinit var fault3arg:EditText
    internal lateinit var note3arg:EditText
    internal lateinit var part4arg:EditText
    internal lateinit var sngood4arg:EditText
    internal lateinit var snbad4arg:EditText
    internal lateinit var fault4arg:EditText
    internal lateinit var note4arg:EditText
    internal lateinit var name4arg:EditText
    internal lateinit var txlatarg:EditText
    internal lateinit var txlongarg:EditText
    private var cal2 = Calendar.getInstance()
    private val url_wo = ApiEndPoint.GETWO
    private val url_save_arg = ApiEndPoint.new_save_arg
    /**
     * Request code passed to startActivityForResult for the camera; onActivityResult handles only
     * results that carry this code.
     */
    private val OPERASI_AMBIL_GAMBAR = 1
    private var PICK_IMAGE_REQUEST = 1
    /**
     * JPEG quality on the 0–100 scale, used by both compress calls, so previews and Base64 strings
     * are compressed at 60.
     */
    private var bitmap_size = 60
    private lateinit var i : Intent
    private var woarg: String? = null
    /**
     * Written by both the work-order response and the save response, so it holds whichever server
     * "success" value arrived last.
     */
    private var success: Int = 0
    /**
     * The TAG_ strings serve as JSON keys for server replies and as extra names for the
     * MainActivity intent. The is fields belong to the class, not one instance: onCreate sets them
     * and onBackPressed reads them, so a newer instance overwrites them for all.
     */
    companion object {
        private const val MULTIPLE_PERMISSION_REQUEST_CODE = 4
        internal val TAG = DetailARG::class.java.simpleName
        private var TAG_ID: String? = "id"
        private var TAG_USERNAME: String? = "username"
        private var TAG_NAME: String? = "name"
        private  var TAG_PROJ: String? = "proj"
        private  var TAG_AREA: String? = "area"
        private  var TAG_SUBAREA: String? = "subarea"
        private var TAG_WO_NUMBER: String? = "wo_number"
        private var TAG_SUCCESS: String? = "success"
        private var TAG_MESSAGE: String? = "message"
        var isusername: String?= null
        var isnama: String?= null
        var isproj: String?= null
        var isarea: String?= null
        var issubarea: String?= null
        /**
         * Name of the shared preferences file that holds the profile values and the last
         * coordinates.
         */
        private var my_peta: String? = "my_peta"
    }
    private lateinit var petadetarg: SharedPreferences
    /**
     * KEY_NIK doubles as the preferences key whose value fills both the username label and the NIK
     * field in onCreate.
     */
    private val KEY_ID = "id"
    internal val KEY_NIK = "nik"
    internal val KEY_IMGPART = "imgpart"
    internal val KEY_WO = "wo"
    internal val KEY_PATNER = "patner"
    internal val KEY_TICARG = "ticarg"
    internal val KEY_GETTIMESTART = "gettimestart"
    internal val KEY_LOC = "loc"
    internal val KEY_MAC = "mac"
    internal val KEY_DEST = "dest"
    internal val KEY_VENDOR = "vendor"
    internal val KEY_RESIARG = "resiarg"
    internal val KEY_COST = "cost"
    internal val KEY_VIA = "via"
    internal val KEY_CSEARG = "csearg"
    internal val KEY_MACTYPE1 = "mactype1"
    internal val KEY_MACTYPE2 = "mactype2"
    internal val KEY_MACTYPE3 = "mactype3"
    internal val KEY_MACTYPE4 = "mactype4"
    internal val KEY_NAMEPART1 = "namepart1"
    internal val KEY_NAMEPART2 = "namepart2"
    internal val KEY_NAMEPART3 = "namepart3"
    internal val KEY_NAMEPART4 = "namepart4"
    internal val KEY_SNGOOD1 = "sngood1"
    internal val KEY_SNGOOD2 = "sngood2"
    internal val KEY_SNGOOD3 = "sngood3"
    internal val KEY_SNGOOD4 = "sngood4"
    internal val KEY_SNBAD1 = "snbad1"
    internal val KEY_SNBAD2 = "snbad2"
    internal val KEY_SNBAD3 = "snbad3"
    internal val KEY_SNBAD4 = "snbad4"
    internal val KEY_FAULTARG1 = "faultarg1"
    internal val KEY_FAULTARG2 = "faultarg2"
    internal val KEY_FAULTARG3 = "faultarg3"
    internal val KEY_FAULTARG4 = "faultarg4"
    internal val KEY_NOTEARG1 = "notearg1"
    internal val KEY_NOTEARG2 = "notearg2"
    internal val KEY_NOTEARG3 = "notearg3"
    internal val KEY_NOTEARG4 = "notearg4"
    internal val KEY_QTY1 = "qty1"
    internal val KEY_QTY2 = "qty2"
    internal val KEY_QTY3 = "qty3"
    internal val KEY_QTY4 = "qty4"
    internal val KEY_NOTE = "note"
    internal val KEY_LAT = "lat"
    internal val KEY_LONG = "long"

    private var tag_json_obj = "json_obj_req"
    /**
     * The calendar and the formatters below are read when the activity object is built, so the
     * day, date and start time shown reflect creation time, not the moment the form is saved.
     */
    internal var calendar: Calendar = Calendar.getInstance()
    private var dateFormat = SimpleDateFormat("yyyy-MM-dd")
    internal var timeFormat = SimpleDateFormat("HH:mm:ss")
    private var sdf = SimpleDateFormat("yyyy-mm-dd")
    private lateinit var date_arg  : EditText
    internal lateinit var gettimestart: String
    private var currentDate: String = sdf.format(calendar.time)
    /**
     * The day name follows the device's default locale, so an English locale gives a full weekday
     * word.
     */
    private var sdf1 = SimpleDateFormat("EEEE")
    private var dayofweek: String = sdf1.format(calendar.time)
    /**
     * Content or file URI of the capture file; getIMGDEPART sets it before the camera starts and
     * onActivityResult reads it back.
     */
    private  var selectedImageDEST: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detailarg)
        date_arg = findViewById<View>(R.id.date_arg) as EditText
        // Joins the weekday and the yyyy-MM-dd date with a comma and a space.
        date_arg.setText(dayofweek+", "+dateFormat.format(calendar.time))
        // Start time as HH:mm:ss, taken from the same calendar instant as the date line and shown
        // in the argdetid label.
        gettimestart =timeFormat.format(calendar.time)
        val idarg = findViewById<TextView>(R.id.argdetid)
        idarg.setText(gettimestart)
        txlatarg =findViewById<View>(R.id.txlatArg) as EditText
        txlongarg =findViewById<View>(R.id.txlongArg) as EditText
        btnsavestart = findViewById<View>(R.id.btnSaveStart) as Button
        txlocarg = findViewById<View>(R.id.txlocarg) as EditText
        txdestarg =findViewById<View>(R.id.txtdestarg) as EditText
        txmacarg =findViewById<View>(R.id.txtmacarg) as EditText
        txstaarg =findViewById<View>(R.id.txtstaarg) as EditText
        txwoarg =findViewById<View>(R.id.txtwoarg) as EditText
        patner_arg =findViewById<View>(R.id.txtpatnerarg) as EditText
        noticket_arg =findViewById<View>(R.id.txtticarg) as EditText
        vendor_arg =findViewById<View>(R.id.txtvendorarg) as EditText
        noresi_arg =findViewById<View>(R.id.txtnoresiaarg) as EditText
        cost_arg =findViewById<View>(R.id.txtcostarg) as EditText
        via_arg =findViewById<View>(R.id.txtviaarg) as EditText
        cse_arg =findViewById<View>(R.id.txtcsearg) as EditText
        btnPhotoDest = findViewById<View>(R.id.btnPhoto1) as Button
        ImgViewDEST = findViewById<View>(R.id.imageDest) as ImageView
        notearg = findViewById<View>(R.id.notearg) as EditText
        part1arg = findViewById<View>(R.id.txmactype1) as EditText
        name1arg = findViewById<View>(R.id.txnamepartarg1) as EditText
        sngood1arg = findViewById<View>(R.id.txsngood1) as EditText
        snbad1arg = findViewById<View>(R.id.txsnbad1) as EditText
        qty1arg = findViewById<View>(R.id.txqtyarg1) as EditText
        fault1arg = findViewById<View>(R.id.txfault1) as EditText
        note1arg = findViewById<View>(R.id.txnote1) as EditText
        part2arg = findViewById<View>(R.id.txmactype2) as EditText
        name2arg = findViewById<View>(R.id.txnamepartarg2) as EditText
        sngood2arg = findViewById<View>(R.id.txsngood2) as EditText
        snbad2arg = findViewById<View>(R.id.txsnbad2) as EditText
        qty2arg = findViewById<View>(R.id.txqtyarg2) as EditText
        fault2arg = findViewById<View>(R.id.txfault2) as EditText
        note2arg = findViewById<View>(R.id.txnote2) as EditText
        part3arg = findViewById<View>(R.id.txmactype3) as EditText
        name3arg = findViewById<View>(R.id.txnamepartarg3) as EditText
        sngood3arg = findViewById<View>(R.id.txsngood3) as EditText
        snbad3arg = findViewById<View>(R.id.txsnbad3) as EditText
        qty3arg = findViewById<View>(R.id.txqtyarg3) as EditText
        fault3arg = findViewById<View>(R.id.txfault3) as EditText
        note3arg = findViewById<View>(R.id.txnote3) as EditText
        part4arg =findViewById<View>(R.id.txmactype4) as EditText
        name4arg = findViewById<View>(R.id.txnamepartarg4) as EditText
        sngood4arg = findViewById<View>(R.id.txsngood4) as EditText
        snbad4arg = findViewById<View>(R.id.txsnbad4) as EditText
        qty4arg = findViewById<View>(R.id.txqtyarg4) as EditText
        fault4arg = findViewById<View>(R.id.txfault4) as EditText
        note4arg = findViewById<View>(R.id.txnote4) as EditText
        // Missing preference values come back as empty strings, so the labels show blank rather
        // than null.
        petadetarg = getSharedPreferences(my_peta, Context.MODE_PRIVATE)
        isusername = petadetarg.getString(KEY_NIK, "")
        isnama= petadetarg.getString("nama", "")
        isproj= petadetarg.getString("proj", "")
        isarea = petadetarg.getString("area", "")
        issubarea = petadetarg.getString("subarea", "")
        // These exact key spellings must match whatever wrote the coordinates; an absent key
        // leaves the lat/long fields empty.
        val latdepart= petadetarg.getString("LATITUDE", "")
        val lngdepart= petadetarg.getString("LONGTITUDE", "")
        txlatarg.setText(latdepart)
        txlongarg.setText(lngdepart)
        val txtusername = findViewById<TextView>(R.id.argusrdet)
        txtusername.setText(isusername)
        val txtnama = findViewById<TextView>(R.id.argnamedet)
        txtnama.setText(isnama)
        val txtnik = findViewById<EditText>(R.id.txNikarg)
        txtnik.setText(isusername)
        val txNama = findViewById<EditText>(R.id.txNamearg)
        txNama.setText(isnama)
        val txtproj = findViewById<TextView>(R.id.argdetproj)
        txtproj.setText(isproj)
        val txtarea = findViewById<TextView>(R.id.argdetarea)
        txtarea.setText(isarea)
        val txtsubarea = findViewById<TextView>(R.id.argdetsubarea)
        txtsubarea.setText(issubarea)
        i = intent
        if (i.extras != null) { // Not null
            // Only appendmode "2" changes the form; any other value, or no extras at all, leaves
            // every field editable and the work-order field empty.
            if (i.hasExtra("appendmode")) {
                if (i.getStringExtra("appendmode").equals("2")) {
                    // The work-order request is asynchronous, so txwoarg is filled only when the
                    // server reply arrives, after onCreate has returned.
                    checkWOARG("ARGENTA")
                    txwoarg.setEnabled(false)
                    val txtniksd = findViewById<EditText>(R.id.txNikarg)
                    txtniksd.setEnabled(false)
                    val txtnamesd = findViewById<EditText>(R.id.txNamearg)
                    txtnamesd.setEnabled(false)
                    checkWOARG("ARGENTA")
                    txwoarg.setEnabled(false)
                    txstaarg.setText("OPEN")
                }
            }
        }
        btnsavestart.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                saveJob()
            }
        })
        btnPhotoDest.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                getIMGDEPART()
            }
        })
        // The placeholder picture is fetched off the UI thread into imageDepart; a camera preview
        // also lands in imageDepart, so whichever sets it last is what shows.
        val MY_URL_STRING = ApiEndPoint.URLGLOBAL + "themes/img/blank1.png"
        val imageView = findViewById<ImageView>(R.id.imageDepart)
        DownloadImageTask(imageView).execute(MY_URL_STRING)
    }
    /**
     * Queues a POST to the GETWO endpoint through a request object that receives this activity and
     * the project name; the reply handler fills txwoarg when the server reports success 1.
     */
    private fun checkWOARG(project:String) {
        val strReq1 = DetailARGCheckWOARGStrReqClosure(this, project, Request.Method.POST, url_wo, Response.Listener<String>
        { response ->
            Log.e(TAG, "Login Response: $response")
            try {
                val jObj = JSONObject(response)
                success = jObj.getInt(TAG_SUCCESS)
                // Any success value other than 1 just shows the server message. A reply without
                // "success", "wo_number" or "message" raises JSONException, which ends in the Json
                // error toast.
                if (success == 1) {
                    val wo_number = jObj.getString(TAG_WO_NUMBER)
                    Log.e("Successfully...!", jObj.toString())
                    Toast.makeText(applicationContext, jObj.getString(TAG_MESSAGE), Toast.LENGTH_LONG).show()
                    txwoarg.setText(wo_number)
                } else {
                    Toast.makeText(applicationContext, jObj.getString(TAG_MESSAGE), Toast.LENGTH_LONG).show()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                Toast.makeText(applicationContext, "Json error: " + e.message, Toast.LENGTH_LONG).show()
            }
        }, Response.ErrorListener { error ->
            Log.e(TAG, "Login Error: " + error.message)
            Toast.makeText(applicationContext, error.message, Toast.LENGTH_LONG).show()
        })
        // Adding request to request queue
        AppController.getInstance()!!.addToRequestQueue(strReq1, tag_json_obj)
    }
    /**
     * Returns a new bitmap turned by the given degrees; at 90 degrees the width and height swap,
     * so 640x480 becomes 480x640.
     */
    fun Bitmap.rotate(degrees: Float): Bitmap {
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
    }
    /**
     * Encodes the bitmap as JPEG at bitmap_size quality and returns it as Base64 text; the DEFAULT
     * flag wraps the output into lines of at most 76 characters.
     */
    fun getStringImage(bmp: Bitmap): String {
        val baos = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, bitmap_size, baos)
        val imageBytes = baos.toByteArray()
        val encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT)
        return encodedImage
    }
    /**
     * Both ends are inclusive: randomInRange(1, 6) calls nextInt(6) for 0..5 and adds 1, giving
     * 1..6. A max below min makes nextInt throw IllegalArgumentException.
     */
    fun randomInRange(min: Int, max: Int): Int {
        val r = Random()
        return r.nextInt((max - min) + 1) + min
    }
    /**
     * Passing resource id 0 clears whatever image imageDepart shows.
     */
    fun kosong(){
        val ImageDestin = this.findViewById<ImageView>(R.id.imageDepart)
        ImageDestin.setImageResource(0);
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled captures skip everything, which leaves the previous preview in place.
        if (resultCode == Activity.RESULT_OK){
            try {
                if (requestCode == OPERASI_AMBIL_GAMBAR && resultCode == Activity.RESULT_OK) {
                    // The camera writes the full-size photo into the file behind
                    // selectedImageDEST, so the photo is read from that file and not from the data
                    // intent. The !! throws if the field is null, for example on a new activity
                    // object created while the camera was open.
                    val bitmap = contentResolver.openInputStream(selectedImageDEST!!).use {
                        BitmapFactory.decodeStream(it)
                    }
                    // A 4000x3000 capture is scaled to 512x384 before it is shown.
                    setToImageViewer(getResizedPicture(bitmap, 512))
                }
            } catch (e: IOException) {
                // FileNotFoundException from openInputStream is an IOException and lands here;
                // other exceptions propagate.
                e.printStackTrace()
            }
        }
    }
    /**
     * Round-trips the bitmap through JPEG at bitmap_size quality, so the preview and decodedDEST
     * hold the compressed version rather than the scaled original.
     */
    private fun setToImageViewer(bmp: Bitmap) {
        val bytes = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, bitmap_size, bytes)
        decodedDEST = BitmapFactory.decodeStream(ByteArrayInputStream(bytes.toByteArray()))
        val ImageDestin = this.findViewById<ImageView>(R.id.imageDepart)
        ImageDestin.setImageBitmap(decodedDEST)
    }
    /**
     * Scales the image so its longer side equals maxSize, keeping the aspect ratio; smaller images
     * are enlarged too. A 4000x3000 image has ratio 1.33, giving width 512 and height 384. A
     * 3000x4000 image has ratio 0.75, giving height 512 and width 384. A square takes the else
     * branch and becomes 512x512.
     */
    fun getResizedPicture(image: Bitmap, maxSize: Int): Bitmap {
        var width = image.width
        var height = image.height
        val bitmapRatio = width.toFloat() / height.toFloat()
        if (bitmapRatio > 1) {
            width = maxSize
            // The toInt truncation drops the fraction: 1000x333 has ratio about 3.003, so 512 /
            // 3.003 is about 170.5 and becomes 170. A 1024x1 image gets height 0, which makes
            // createScaledBitmap throw IllegalArgumentException.
            height = (width / bitmapRatio).toInt()
        } else {
            height = maxSize
            width = (height * bitmapRatio).toInt()
        }
        return Bitmap.createScaledBitmap(image, width, height, true)
    }
    /**
     * Prepares a fresh file in the external cache and starts the camera app writing into it; an
     * IOException from createNewFile is not caught here.
     */
    fun getIMGDEPART() {
        // Thirteen letters drawn from 52 make name clashes very unlikely; a file that already has
        // the name is deleted and recreated empty.
        val namefile = getRandomString(13)
        val capturedImage = File(externalCacheDir, "$namefile.jpg")
        if (capturedImage.exists()) {
            capturedImage.delete()
        }
        capturedImage.createNewFile()
        selectedImageDEST = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                this,
                "com.tornevex.argenta2024.fileprovider", capturedImage
            )
        } else Uri.fromFile(capturedImage)
        // The camera gets the URI as EXTRA_OUTPUT, and OPERASI_AMBIL_GAMBAR routes the result to
        // the decoding step in onActivityResult.
        val imageCaptureIntent=Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageDEST!!)
        startActivityForResult(imageCaptureIntent, OPERASI_AMBIL_GAMBAR)
    }
    /**
     * Picks each position independently from the ASCII upper- and lower-case letters; a length of
     * 0 gives an empty string.
     */
    fun getRandomString(length: Int) : String {
        val allowedChars = ('A'..'Z') + ('a'..'z')
        return (1..length)
            .map { allowedChars.random() }
            .joinToString("")
    }

    /**
     * Shows a progress dialog that cannot be cancelled, then queues a POST to SAVEARG through a
     * request object that receives this activity and the dialog; both listener paths dismiss the
     * dialog.
     */
    private fun saveJob() {
        val loading = ProgressDialog.show(this,
            "Data Saving...",
            "Please wait...", false, false)
        val stringRequest1 = DetailARGSaveJobStringRequestClosure(this, loading, Request.Method.POST, ApiEndPoint.SAVEARG,
            Response.Listener<String> { response ->
                Log.e(TAG, "Response: $response")
                try {
                    val jObj = JSONObject(response)
                    success = jObj.getInt(TAG_SUCCESS)
                    // On success 1, the message toast shows and onBackPressed returns to
                    // MainActivity and finishes this screen; otherwise the form stays open for
                    // another try.
                    if (success == 1) {
                        Log.e("v Add", jObj.toString())
                        Toast.makeText(this, jObj.getString(TAG_MESSAGE), Toast.LENGTH_LONG).show()
                        onBackPressed()
                    } else {
                        Toast.makeText(this, jObj.getString(TAG_MESSAGE), Toast.LENGTH_LONG).show()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Toast.makeText(this, "Json error: " + e.message, Toast.LENGTH_LONG).show()
                }
                // Runs after both the success branch and the JSONException branch, so either
                // outcome clears the dialog.
                loading.dismiss()
            },
            Response.ErrorListener {
                        error ->
                    loading.dismiss()
                    // error.message may be null; toString then yields the text "null" instead of
                    // failing.
                    Toast.makeText(this, error.message.toString(), Toast.LENGTH_LONG).show()
                    Log.e(TAG, error.message.toString())})
        AppController.getInstance()!!.addToRequestQueue(stringRequest1,tag_json_obj)
    }
    /**
     * Being an inner class, each task holds a reference to the activity as well as to the target
     * ImageView until it finishes.
     */
    private inner class DownloadImageTask(internal var bmImage: ImageView) :
        AsyncTask<String, Void, Bitmap>() {
        /**
         * Runs on a background thread; any exception, such as a malformed URL or a network
         * failure, is logged and yields null.
         */
        override fun doInBackground(vararg urls: String): Bitmap? {
            val urldisplay = urls[0]
            var mIcon11: Bitmap? = null
            try {
                val `in` = URL(urldisplay).openStream()
                mIcon11 = `in`.use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                Log.e("Error", e.message)
                e.printStackTrace()
            }

            return mIcon11
        }
        // result is null when the download failed
        override fun onPostExecute(result: Bitmap?) {
            bmImage.setImageBitmap(result)
        }
    }
    /**
     * Starts a new MainActivity with an empty id and the profile values from the companion fields,
     * then finishes this screen, so the back key does not simply return to the previous activity.
     */
    override fun onBackPressed() {
        val i = Intent(this@DetailARG, MainActivity::class.java)
        i.putExtra(TAG_ID, "")
        i.putExtra(TAG_USERNAME, isusername)
        i.putExtra(TAG_NAME, isnama)
        i.putExtra(TAG_PROJ, isproj)
        i.putExtra(TAG_AREA, isarea)
        i.putExtra(TAG_SUBAREA, issubarea)
        startActivity(i)
        finish()
    }
    }
