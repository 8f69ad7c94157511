/*
 * Shows and completes an undone ticket record. On creation it stamps the current time and fills in
 * the signed-in user's details from the "my_peta" preferences. In edit mode it fetches the record
 * by id over Retrofit, filling the ticket fields, four spare-part detail rows and a receipt image
 * downloaded on a background task. A camera button writes a photo to a cache file whose URI is
 * kept in selectedResiUndone; onActivityResult reads it back, scales it to 512 pixels on the long
 * side and shows a JPEG-recompressed copy. Ticking the checkbox posts the update through Volley,
 * and on success the screen returns to MainActivity carrying user data held in companion-object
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
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.util.Base64
import android.util.Log
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Request
import com.tornevex.argenta2024.Api.ApiEndPoint
import com.tornevex.argenta2024.Api.ResponseInsert
import com.tornevex.argenta2024.Models.AddListMovie
import com.tornevex.argenta2024.Models.RetrofitServer
import com.tornevex.argenta2024.app.AppController

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Random

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Screen for one undone record; its state lives in view references and a few nullable fields that
 * are filled in a fixed order: onCreate first, then the network callback or the camera result.
 */
class UPDUndoneARG : AppCompatActivity() {
    //updatedone
    private lateinit var btnResiUndone: Button
    /**
     * Preview of the receipt image, written by setToImageViewer, kosong and
     * LoadResiUndone.onPostExecute.
     */
    internal lateinit var ImgResiDONE: ImageView
    /**
     * Checkbox whose checked click starts the update; unchecking it does nothing.
     */
    internal lateinit var jobUndone: CheckBox
    /**
     * Record id, set only when the launching intent has editmode "1"; in any other launch it stays
     * null.
     */
    internal var UpIDUndone: String? = null
    internal lateinit var UpTicArgUndone: EditText
    internal lateinit var UpResiUndone: EditText
    internal lateinit var UpCostUndone: EditText
    internal lateinit var UpVendorUndone: EditText
    /**
     * Receipt image name from the detail response; an empty value makes LoadResiUndone load a
     * placeholder instead.
     */
    private var imgResiUndone: String? = null
    /**
     * Set to "1" just before UpdateUndone runs from the checkbox, and never reset in this class.
     */
    internal var CHKDone: String? = null
    /**
     * Latest JPEG-recompressed receipt bitmap; as a lateinit property it throws if read before
     * setToImageViewer has run once.
     */
    internal lateinit var decodedResiUndone: Bitmap
    private lateinit var upundonearg: SharedPreferences
    /**
     * Value of the success node from the last update response; only 1 is treated as a saved
     * result.
     */
    private var success: Int = 0
    /**
     * Time of day captured in onCreate as HH:mm:ss, for example "14:05:09"; it is not refreshed
     * later.
     */
    internal lateinit var gettimeclose: String
    private lateinit var up: Intent
    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    private val AMBIL_RESI_UNDONE = 1
    /**
     * Target URI handed to the camera; onActivityResult reads the photo from this URI rather than
     * from the returned intent.
     */
    private var selectedResiUndone: Uri? = null
    /**
     * Tag passed with the Volley request when it is added to the shared queue.
     */
    private var tag_json_obj = "json_obj_req"


    /**
     * JPEG quality (0 to 100) used by both getStringImage and setToImageViewer.
     */
    private var bitmap_size = 60


    /**
     * Captured when the instance is created, so gettimeclose reflects the moment the activity
     * object was built.
     */
    internal var calendar = Calendar.getInstance()
    private var dateFormat = SimpleDateFormat("yyyy-MM-dd")
    internal var timeFormat = SimpleDateFormat("HH:mm:ss")

    //get data updatedone
    internal val KEY_IDUNDONE = "id"
    /**
     * The four numbered groups of seven keys below follow the same field order as the four detail
     * rows filled in getDetailUndone.
     */
    internal val KEY_TICKET_ARGDONE = "ticket_argdone"
    internal val KEY_VENDOR_ARGDONE = "vendor_argdone"
    internal val KEY_DELIVERY_ARGDONE = "delivery_argdone"
    internal val KEY_COST_ARGDONE = "cost_argdone"
    internal val KEY_IMGRESIDONE = "imgresidone"
    internal val KEY_CHKDONE = "chkdone"
    internal val KEY_GETTIMECLOSE = "gettimeclose"
    internal val KEY_DONEMACHINETYPE1 = "donemachinetype1"
    internal val KEY_DONESPAREPART_NAME1 = "donesparepart_name1"
    internal val KEY_DONESERIALNUMBERGOOD1 = "doneserialnumbergood1"
    internal val KEY_DONESERIALNUMBERBAD1 = "doneserialnumberbad1"
    internal val KEY_DONEQTY1 = "doneqtypart1"
    internal val KEY_DONEFAULTDETAIL1 = "donefaultdetail1"
    internal val KEY_DONENOTE1 = "donenote1"
    internal val KEY_DONEMACHINETYPE2 = "donemachinetype2"
    internal val KEY_DONESPAREPART_NAME2 = "donesparepart_name2"
    internal val KEY_DONESERIALNUMBERGOOD2 = "doneserialnumbergood2"
    internal val KEY_DONESERIALNUMBERBAD2 = "doneserialnumberbad2"
    internal val KEY_DONEQTY2 = "doneqtypart2"
    internal val KEY_DONEFAULTDETAIL2 = "donefaultdetail2"
    internal val KEY_DONENOTE2 = "donenote2"
    internal val KEY_DONEMACHINETYPE3 = "donemachinetype3"
    internal val KEY_DONESPAREPART_NAME3 = "donesparepart_name3"
    internal val KEY_DONESERIALNUMBERGOOD3 = "doneserialnumbergood3"
    internal val KEY_DONESERIALNUMBERBAD3 = "doneserialnumberbad3"
    internal val KEY_DONEQTY3 = "doneqtypart3"
    internal val KEY_DONEFAULTDETAIL3 = "donefaultdetail3"
    internal val KEY_DONENOTE3 = "donenote3"
    internal val KEY_DONEMACHINETYPE4 = "donemachinetype4"
    internal val KEY_DONESPAREPART_NAME4 = "donesparepart_name4"
    internal val KEY_DONESERIALNUMBERGOOD4 = "doneserialnumbergood4"
    internal val KEY_DONESERIALNUMBERBAD4 = "doneserialnumberbad4"
    internal val KEY_DONEQTY4 = "doneqtypart4"
    internal val KEY_DONEFAULTDETAIL4 = "donefaultdetail4"
    internal val KEY_DONENOTE4 = "donenote4"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.upd_undone_arg)
        // Must run before the text view is filled; the same value is kept in gettimeclose.
        gettimeclose = timeFormat.format(calendar.getTime())
        val timetxt = findViewById<TextView>(R.id.undoneupid)
        timetxt.setText(gettimeclose)

        btnResiUndone = findViewById(R.id.btnResiUndone)
        ImgResiDONE = findViewById(R.id.imageResiUndone)
        jobUndone = findViewById(R.id.chkUndoneArg)
        UpTicArgUndone = findViewById(R.id.upticketargundone)
        UpResiUndone = findViewById(R.id.upresiundone)
        UpCostUndone = findViewById(R.id.upcostundone)
        UpVendorUndone = findViewById(R.id.upvendorundone)
        // One private preferences file supplies both the login fields and the stored coordinates.
        upundonearg = getSharedPreferences(my_peta, Context.MODE_PRIVATE)

        // get data from akun user login
        isusername = upundonearg.getString("nik", "")
        isnama = upundonearg.getString("nama", "")
        // The TAG_PROJ, TAG_AREA and TAG_SUBAREA constants serve as both preference keys here and
        // intent extra keys in onBackPressed.
        isproj = upundonearg.getString(TAG_PROJ, "")
        isarea = upundonearg.getString(TAG_AREA, "")
        issubarea = upundonearg.getString(TAG_SUBAREA, "")
        islatitude = upundonearg.getString("LATITUDE", "")
        islongtitude = upundonearg.getString("LONGTITUDE", "")

        // put Data User Login
        val usrup = findViewById<TextView>(R.id.undoneusrup)
        val nameup = findViewById<TextView>(R.id.undonenameup)
        val prj = findViewById<TextView>(R.id.undoneuppro)
        val areaup = findViewById<TextView>(R.id.undoneuparea)
        val subareaup = findViewById<TextView>(R.id.undoneupsubarea)
        usrup.setText(isusername)
        nameup.setText(isnama)
        prj.setText(isproj)
        areaup.setText(isarea)
        subareaup.setText(issubarea)


        up = getIntent()
        // The detail is fetched only when extras exist, contain editmode, and editmode equals "1";
        // a missing extra makes equals return false.
        if (up.getExtras() != null) {
            if (up.hasExtra("editmode")) {
                if (up.getStringExtra("editmode").equals("1")) {
                    UpIDUndone = up.getStringExtra("idundone")
                    // Non-null here, assuming the intent carried idundone together with editmode.
                    getDetailUndone(UpIDUndone!!)
                }
            }
        }
        btnResiUndone.setOnClickListener { getIMGUndone() }
        // Uses a click listener, not a change listener, so only user taps trigger the save; each
        // checked tap sends a new request.
        jobUndone.setOnClickListener {
            if (jobUndone.isChecked()) {
                CHKDone = "1"
                UpdateUndone()
            }
        }
    }
    //detail done
    private fun getDetailUndone(idundone: String) {
        val api = RetrofitServer.getClient().create<AddListMovie>(AddListMovie::class.java)
        val sendIdMovie = api.getUndoneARG(idundone)

        sendIdMovie.enqueue(object : Callback<ResponseInsert> {
            override fun onResponse(
                    call: Call<ResponseInsert>,
                    response: Response<ResponseInsert>) {
                // An empty body is handled like a transport failure, so the user sees the same
                // "not found" toast in both cases.
                if (response.body() == null) {
                    onFailure(call, HttpException(response))
                    return
                }
                Log.d("Retro", "response: berhasil" + response.body()!!.toString())
                Toast.makeText(this@UPDUndoneARG, "Cek Data",
                        Toast.LENGTH_LONG).show()

                val code = response.body()!!.kode
                val message = response.body()!!.pesan
                val ticket_argdone = response.body()!!.ticket_argdone
                val vendor_argdone = response.body()!!.vendor_argdone
                val delivery_argdone = response.body()!!.delivery_argdone
                val cost_argdone = response.body()!!.cost_argdone

                val donemachinetype1 = response.body()!!.donemachinetype1
                val donesparepart_name1 = response.body()!!.donesparepart_name1
                val doneserialnumbergood1 = response.body()!!.doneserialnumbergood1
                val doneserialnumberbad1 = response.body()!!.doneserialnumberbad1
                val doneqtypart1 = response.body()!!.doneqtypart1
                val donefaultdetail1 = response.body()!!.donefaultdetail1
                val donenote1 = response.body()!!.donenote1

                val donemachinetype2 = response.body()!!.donemachinetype2
                val donesparepart_name2 = response.body()!!.donesparepart_name2
                val doneserialnumbergood2 = response.body()!!.doneserialnumbergood2
                val doneserialnumberbad2 = response.body()!!.doneserialnumberbad2
                val doneqtypart2 = response.body()!!.doneqtypart2
                val donefaultdetail2 = response.body()!!.donefaultdetail2
                val donenote2 = response.body()!!.donenote2

                val donemachinetype3 = response.body()!!.donemachinetype3
                val donesparepart_name3 = response.body()!!.donesparepart_name3
                val doneserialnumbergood3 = response.body()!!.doneserialnumbergood3
                val doneserialnumberbad3 = response.body()!!.doneserialnumberbad3
                val doneqtypart3 = response.body()!!.doneqtypart3
                val donefaultdetail3 = response.body()!!.donefaultdetail3
                val donenote3 = response.body()!!.donenote3

                val donemachinetype4 = response.body()!!.donemachinetype4
                val donesparepart_name4 = response.body()!!.donesparepart_name4
                val doneserialnumbergood4 = response.body()!!.doneserialnumbergood4
                val doneserialnumberbad4 = response.body()!!.doneserialnumberbad4
                val doneqtypart4 = response.body()!!.doneqtypart4
                val donefaultdetail4 = response.body()!!.donefaultdetail4
                val donenote4 = response.body()!!.donenote4

                // Assigned before the kode check, so this field is updated even when the server
                // reports an error.
                imgResiUndone = response.body()!!.imgresi_argdone
                if (code == "1") {
                    Toast.makeText(this@UPDUndoneARG, message, Toast.LENGTH_SHORT).show()

                    //ticket_argdone
                    UpTicArgUndone.setText(ticket_argdone)
                    UpVendorUndone.setText(vendor_argdone)
                    UpResiUndone.setText(delivery_argdone)
                    UpCostUndone.setText(cost_argdone)

                    //detail1
                    val detmactype1 = findViewById<EditText>(R.id.donemactype1)
                    detmactype1.setText(donemachinetype1)
                    val namepartone = findViewById<EditText>(R.id.donenamepartarg1)
                    namepartone.setText(donesparepart_name1)
                    val gdnone = findViewById<EditText>(R.id.donesngood1)
                    gdnone.setText(doneserialnumbergood1)
                    val bdnone = findViewById<EditText>(R.id.donesnbad1)
                    bdnone.setText(doneserialnumberbad1)
                    val qtyarg = findViewById<EditText>(R.id.doneqtyarg1)
                    qtyarg.setText(doneqtypart1)
                    val faultone = findViewById<EditText>(R.id.donefault1)
                    faultone.setText(donefaultdetail1)
                    val noteone = findViewById<EditText>(R.id.donenotearg1)
                    noteone.setText(donenote1)

                    //detail2
                    val detmactype2 = findViewById<EditText>(R.id.donemactype2)
                    detmactype2.setText(donemachinetype2)
                    val nameparttwo = findViewById<EditText>(R.id.donenamepartarg2)
                    nameparttwo.setText(donesparepart_name2)
                    val gdntwo = findViewById<EditText>(R.id.donesngood2)
                    gdntwo.setText(doneserialnumbergood2)
                    val bdntwo = findViewById<EditText>(R.id.donesnbad2)
                    bdntwo.setText(doneserialnumberbad2)
                    val qtyargtwo = findViewById<EditText>(R.id.doneqtyarg2)
                    qtyargtwo.setText(doneqtypart2)
                    val faulttwo = findViewById<EditText>(R.id.donefault2)
                    faulttwo.setText(donefaultdetail2)
                    val notetwo = findViewById<EditText>(R.id.donenotearg2)
                    notetwo.setText(donenote2)

                    //detail3
                    val detmactype3 = findViewById<EditText>(R.id.donemactype3)
                    detmactype3.setText(donemachinetype3)
                    val namepartthree = findViewById<EditText>(R.id.donenamepartarg3)
                    namepartthree.setText(donesparepart_name3)
                    val gdnthree = findViewById<EditText>(R.id.donesngood3)
                    gdnthree.setText(doneserialnumbergood3)
                    val bdnthree = findViewById<EditText>(R.id.donesnbad3)
                    bdnthree.setText(doneserialnumberbad3)
                    val qtyargthree = findViewById<EditText>(R.id.doneqtyarg3)
                    qtyargthree.setText(doneqtypart3)
                    val faultthree = findViewById<EditText>(R.id.donefault3)
                    faultthree.setText(donefaultdetail3)
                    val notethree = findViewById<EditText>(R.id.donenotearg3)
                    notethree.setText(donenote3)

                    //detail4
                    val detmactype4 = findViewById<EditText>(R.id.donemactype4)
                    detmactype4.setText(donemachinetype4)
                    val namepartfour = findViewById<EditText>(R.id.donenamepartarg4)
                    namepartfour.setText(donesparepart_name4)
                    val gdnfour = findViewById<EditText>(R.id.donesngood4)
                    gdnfour.setText(doneserialnumbergood4)
                    val bdnfour = findViewById<EditText>(R.id.donesnbad4)
                    bdnfour.setText(doneserialnumberbad4)
                    val qtyargfour = findViewById<EditText>(R.id.doneqtyarg4)
                    qtyargfour.setText(doneqtypart4)
                    val faultfour = findViewById<EditText>(R.id.donefault4)
                    faultfour.setText(donefaultdetail4)
                    val notefour = findViewById<EditText>(R.id.donenotearg4)
                    notefour.setText(donenote4)
                    ////////////////////END KHUSUS DETAIL////////////////


                    //menampilkan pic resiundone
                    val loadResiUndone = LoadResiUndone()
                    // The "" argument is only a placeholder; the task takes its URL from
                    // imgResiUndone.
                    loadResiUndone.execute("")

                } else {
                    // A kode other than "1" leaves every field empty and shows the server message.
                    ShowDialogAlert(message)
                }
            }

            override fun onFailure(call: Call<ResponseInsert>, t: Throwable) {
                Log.d("Retro", "Failed Save hahahahah")
                Toast.makeText(this@UPDUndoneARG, "Data GE not found", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Member extension that rotates around the origin with filtering on; for 90 degrees, width and
     * height swap, so a 400x300 bitmap comes out as 300x400.
     */
    fun Bitmap.rotate(degrees:Float) : Bitmap {
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(this,0,0, this.width, this.height, matrix, true)
    }

    /**
     * Encodes a bitmap as a JPEG at bitmap_size quality, then as Base64; Base64.DEFAULT inserts
     * line breaks into long output.
     */
    fun getStringImage(bmp: Bitmap): String {
        val baos = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, bitmap_size, baos)
        val imageBytes = baos.toByteArray()
        val encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT)
        return encodedImage
    }

    /**
     * Both bounds are inclusive: for min 1 and max 6, nextInt(6) yields 0 to 5, which becomes 1 to
     * 6.
     */
    fun randomInRange(min: Int, max: Int): Int {
        val r = Random()
        return r.nextInt((max - min) + 1) + min
    }

    //fungsi clear
    fun kosong() {
        ImgResiDONE.setImageResource(0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled captures end here; on Android, cancelling the camera leaves the file created
        // in getIMGUndone empty.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == AMBIL_RESI_UNDONE && resultCode == Activity.RESULT_OK) {
                    // The camera wrote straight to selectedResiUndone, so the stream is read from
                    // that URI; use closes the stream even if decoding fails.
                    val bitmap = contentResolver.openInputStream(selectedResiUndone!!).use { BitmapFactory.decodeStream(it) }
                    setToImageViewer(getResizedPicture(bitmap, 512))
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Round-trips the bitmap through a JPEG at bitmap_size quality, so the preview and
     * decodedResiUndone show the compressed result, not the raw pixels.
     */
    private fun setToImageViewer(bmp: Bitmap) {
        val bytes = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG,  bitmap_size, bytes)
        decodedResiUndone = BitmapFactory.decodeStream(ByteArrayInputStream(bytes.toByteArray()))
        ImgResiDONE.setImageBitmap(decodedResiUndone)
    }

    /**
     * Scales so the longer side equals maxSize while keeping the aspect ratio, enlarging small
     * images too. For example, 2000x1000 has ratio 2.0 and becomes 512x256, 1000x2000 becomes
     * 256x512, and a square goes through the else branch to 512x512.
     */
    fun getResizedPicture(image: Bitmap, maxSize: Int): Bitmap {
        var width = image.width
        var height = image.height

        val bitmapRatio = width.toFloat() / height.toFloat()
        if (bitmapRatio > 1) {
            width = maxSize
            // Integer truncation: 300x200 with maxSize 512 gives 512 / 1.5 = 341.33, so the height
            // becomes 341.
            height = (width / bitmapRatio).toInt()
        } else {
            height = maxSize
            width = (height * bitmapRatio).toInt()
        }
        return Bitmap.createScaledBitmap(image, width, height, true)
    }

    //TAKEPIC-ARG
    fun getIMGUndone() {
        //generating random string name
        var namefile = getRandomString(13)
        val capturedImage = File(getExternalCacheDir(), namefile + ".jpg")
        if (capturedImage.exists()) {
            // A name clash with an old file is resolved by deleting it, so the camera always
            // writes into a fresh, empty file.
            capturedImage.delete()
        }
        capturedImage.createNewFile()
        //untuk android 7 ke atas pengaturan khusus
        selectedResiUndone = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this, "com.tornevex.argenta2024.fileprovider",
                    capturedImage)
        } else {
            Uri.fromFile(capturedImage)
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedResiUndone!!)
        startActivityForResult(intent, AMBIL_RESI_UNDONE)
    }
    /**
     * Builds a string of length letters, each drawn from the 52 ASCII letters A to Z and a to z;
     * length 0 gives an empty string.
     */
    fun getRandomString(length: Int): String {
        val allowedChars = ('A'..'Z') + ('a'..'z')
        return (1..length)
                .map { allowedChars.random() }
                .joinToString("")
    }


    /**
     * Posts the update through Volley while a non-cancelable progress dialog blocks the screen;
     * both response paths dismiss the dialog.
     */
    fun UpdateUndone() {
        val loading = ProgressDialog.show(this, "Saving Data...", "Please wait...", false, false)


        // The request object receives this activity and the dialog as well as the listeners; the
        // fields it posts are built inside that class.
        val stringRequest1 = UPDUndoneARGUpdateUndoneStringRequestClosure(this, loading, Request.Method.POST, ApiEndPoint.UPUNDONE,
                com.android.volley.Response.Listener<String> { response ->
                    Log.e(TAG, "Response: " + response)
                    try {
                        val jObj = JSONObject(response)
                        // getInt throws JSONException when success is missing or not numeric,
                        // which the catch turns into an alert.
                        success = jObj.getInt(TAG_SUCCESS)

                        // Check for error node in json
                        if (success == 1) {
                            Log.e("v Add", jObj.toString())
                            Toast.makeText(this, jObj.getString(TAG_MESSAGE), Toast.LENGTH_LONG).show()

                            kosong()
                            // Leaves the screen through the overridden onBackPressed, which opens
                            // MainActivity and finishes this one.
                            onBackPressed()
                        } else {

                            ShowDialogAlert(jObj.getString(TAG_MESSAGE))
                        }
                    } catch (e: JSONException) {
                        // JSON error
                        e.printStackTrace()
                        ShowDialogAlert("Json error: " + e.message)
                    }


                    // Runs after both the success and the error branch, and also after a JSON
                    // error.
                    loading.dismiss()
                },
                com.android.volley.Response.ErrorListener { error ->
                    loading.dismiss()
                    // String.valueOf turns a null error message into the text "null" rather than
                    // failing.
                    ShowDialogAlert(java.lang.String.valueOf(error.message))
                    Log.e(TAG, java.lang.String.valueOf(error.message))
                })

        // Adding request to request queue
        AppController.instance!!.addToRequestQueue(stringRequest1, tag_json_obj)
    }

    /**
     * Does not call super; it starts a new MainActivity carrying the login data from the companion
     * fields with an empty id, then finishes this screen.
     */
    public override fun onBackPressed() {

        val b = Intent(this, MainActivity::class.java)
        b.putExtra(TAG_ID, "")
        b.putExtra(TAG_USERNAME, isusername)
        b.putExtra(TAG_NAME, isnama)
        b.putExtra(TAG_PROJ, isproj)
        b.putExtra(TAG_AREA, isarea)
        b.putExtra(TAG_SUBAREA, issubarea)
        startActivity(b)
        finish()
    }

    //fungsi_alert
    fun ShowDialogAlert(msg: String?) {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle("TSG Smart System")
        alertDialog.setMessage(msg)
        alertDialog.show()
    }
    /**
     * Loads the first URL into the given view on a background thread; any exception is logged and
     * yields null.
     */
    private inner class DownloadImageTask(internal var bmImage: ImageView) : AsyncTask<String, Void, Bitmap>() {

        override fun doInBackground(vararg urls: String): Bitmap? {
            val urldisplay = urls[0]
            var mIcon11: Bitmap? = null
            try {
                // Opens the stream with java.net.URL, so the URL must be absolute.
                val `in` = java.net.URL(urldisplay).openStream()
                mIcon11 = BitmapFactory.decodeStream(`in`)
            } catch (e: Exception) {
                Log.e("Error", e.message)
                e.printStackTrace()
            }

            return mIcon11
        }

        override fun onPostExecute(result: Bitmap) {
            bmImage.setImageBitmap(result)
        }
    }

    private inner class LoadResiUndone : AsyncTask<String, Void, Bitmap>() {
        override fun onPreExecute() {
        }

        /**
         * Picks a placeholder or the stored receipt from imgResiUndone, downloads and decodes it,
         * then rotates it 90 degrees; urls[0] is read but not used to build the address.
         */
        override fun doInBackground(vararg urls: String): Bitmap? {
            val urldisplay = urls[0]
            var mIcon11: Bitmap? = null
            try {
                var `in`: URL? = null
                // A null image name throws here, inside the try, so it ends as a null result, the
                // same as a failed download.
                if (imgResiUndone!!.length == 0) {
                    `in` = URL(ApiEndPoint.URLGLOBAL + "themes/img/blank1.png")
                } else {
                    `in` = URL(ApiEndPoint.get_imgArg + imgResiUndone!!)
                }
                // use closes the connection stream after decoding; if decodeStream returns null,
                // the rotate call throws, which is also caught.
                val mIcon1 = `in`.openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
                mIcon11 = mIcon1.rotate(90f)
            } catch (e: Exception) {
                Log.e("Error", e.message)
                e.printStackTrace()
            }

            return mIcon11
        }

        /**
         * Runs on the main thread after the download completes.
         */
        override fun onPostExecute(result: Bitmap?) {
            if (result != null) {
                // Stores a resized, recompressed copy in decodedResiUndone and shows it.
                setToImageViewer(getResizedPicture(result, 512))

            }
            // Runs either way, so the view ends up showing the full-size rotated bitmap, or is
            // cleared when the result is null, while decodedResiUndone keeps the resized copy.
            ImgResiDONE.setImageBitmap(result)
        }
    }
    /**
     * Constants and process-wide login fields shared by every instance; onCreate fills the is*
     * fields and onBackPressed reads them.
     */
    companion object {
        internal val TAG = UPDUndoneARG::class.java.simpleName
        private val MULTIPLE_PERMISSION_REQUEST_CODE = 4
        //static shared preference
        private var my_peta = "my_peta"
        private var TAG_ID = "id"
        private var TAG_USERNAME = "username"
        private var TAG_NAME = "name"
        private var TAG_PROJ = "proj"
        private var TAG_AREA = "area"
        private var TAG_SUBAREA = "subarea"
        /**
         * Names of the JSON nodes read from the update response in UpdateUndone.
         */
        private var TAG_SUCCESS = "success"
        private var TAG_MESSAGE = "message"
        /**
         * Stay null until an instance's onCreate has run, after which they hold the stored login
         * values or "".
         */
        var isusername: String? = null
        var isnama: String? = null
        var isarea: String? = null
        var issubarea: String? = null
        var isproj: String? = null
        var islatitude: String? = null
        var islongtitude: String? = null
    }
}
