/*
 * Shows a stored record for editing: it loads its details from the server, lets the user replace
 * two photos with the camera, and sends an update. When started in edit mode, onCreate asks
 * Retrofit for the record by id. The reply fills the text fields and stores two image names, and
 * only then are the two background image loaders started, because they read those names. Each
 * camera capture stores its target Uri in a field before launching, and onActivityResult reads
 * that Uri back to decode, resize and show the photo. Saving goes through a Volley request, and on
 * success the screen returns to MainActivity with the user details it read from shared
 * preferences.
 */
package com.tornevex.argenta2024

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
import android.view.View
import android.widget.Button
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

class UPDDetailARG  : AppCompatActivity() {

    private var UpMachine: String? = null
    private var UpLocation: String? = null
    private var UpDestination: String? = null
    private var UpWO: String? = null
    private var UpStatus: String? = null

    /**
     * Record id taken from the "idarg" extra in edit mode and passed to getDetailARGENTA; stays
     * null otherwise.
     */
    internal var UpIDArg: String? = null

    /**
     * Holds the launching intent; it is assigned in onCreate before any extra is read.
     */
    private lateinit var up: Intent
    /**
     * Filled only by setToImageViewer with the recompressed copy of the receiver photo; reading it
     * before any photo has been shown or loaded throws, because it is lateinit.
     */
    internal lateinit var decodedARG: Bitmap
    /**
     * Filled only by setToImageViewerResi, in the same way as decodedARG but for the receipt
     * photo.
     */
    internal lateinit var decodedRESI: Bitmap
    private var upddetarg: SharedPreferences? =null

    private var upwoarg: EditText? =null
    private var upstaarg: EditText? =null
    private var up_datearg: EditText? =null
    internal lateinit var uplatarg: EditText
    internal lateinit var uplongarg: EditText
    internal lateinit var upremarkarg: EditText
    /**
     * File Uri created by getIMGARG and handed to the camera as EXTRA_OUTPUT; onActivityResult
     * reads the captured photo back from it, so it must be set before the result arrives.
     */
    private var selectedImageARG: Uri? = null
    private var selectedImageRESI: Uri? = null

    /**
     * Image file names from the detail response. An empty name makes the loaders fetch a blank
     * placeholder instead, and a null name ends in a null bitmap.
     */
    private var imgReceiverARG: String?=null
    private var imgResiARG: String?=null


    private var PICK_IMAGE_REQUEST = 1
    private var imgloadARG: String? = null
    internal var ImgViewARG: ImageView? =null
    internal var ImgViewRESI: ImageView? =null

    internal lateinit var gettimeend: String

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell the
     * receiver photo (1) from the receipt photo (2).
     */
    private val OPERASI_AMBIL_GAMBAR = 1
    private val OPERASI_AMBIL_RESI = 2

    private var btnPhotoARG: Button? =null
    private var btnPhotoRESI: Button? =null
    private var btnsavestop: Button? =null
    /**
     * JPEG quality (0 to 100) used by every compress call in this class.
     */
    private var bitmap_size = 60

    private val MULTIPLE_PERMISSION_REQUEST_CODE = 4

    /**
     * Key names, in lower case, for the record id, remark, images, end position and end time.
     */
    internal val KEY_IDARG: String = "id"
    internal val KEY_NIK: String = "nik"
    internal val KEY_REMARK: String = "remark"
    internal val KEY_RECEIVERIMG: String = "receiverimg"
    internal val KEY_RESIIMG: String = "resiimg"
    internal val KEY_LATEND: String = "latend"
    internal val KEY_LONGEND: String = "longend"
    internal val KEY_GETTIMEEND: String = "gettimeend"

    /**
     * The seven part fields repeat for list entries 1 to 4, and only the numeric suffix differs.
     */
    internal val KEY_MACHINETYPE1: String = "machinetype1"
    internal val KEY_SPAREPART_NAME1: String = "sparepart_name1"
    internal val KEY_SERIALNUMBERGOOD1: String = "serialnumbergood1"
    internal val KEY_SERIALNUMBERBAD1: String = "serialnumberbad1"
    internal val KEY_QTY1: String = "qty1"
    internal val KEY_FAULTDETAIL1: String = "faultdetail1"
    internal val KEY_NOTE1: String = "note1"

    // KEY atau Identitas pada LIST2
    internal val KEY_MACHINETYPE2: String = "machinetype2"
    internal val KEY_SPAREPART_NAME2: String = "sparepart_name2"
    internal val KEY_SERIALNUMBERGOOD2: String = "serialnumbergood2"
    internal val KEY_SERIALNUMBERBAD2: String = "serialnumberbad2"
    internal val KEY_QTY2: String = "qty2"
    internal val KEY_FAULTDETAIL2: String = "faultdetail2"
    internal val KEY_NOTE2: String = "note2"

    // KEY atau Identitas pada LIST3
    internal val KEY_MACHINETYPE3: String = "machinetype3"
    internal val KEY_SPAREPART_NAME3: String = "sparepart_name3"
    internal val KEY_SERIALNUMBERGOOD3: String = "serialnumbergood3"
    internal val KEY_SERIALNUMBERBAD3: String = "serialnumberbad3"
    internal val KEY_QTY3: String = "qty3"
    internal val KEY_FAULTDETAIL3: String = "faultdetail3"
    internal val KEY_NOTE3: String = "note3"

    // KEY atau Identitas pada LIST4
    internal val KEY_MACHINETYPE4: String = "machinetype4"
    internal val KEY_SPAREPART_NAME4: String = "sparepart_name4"
    internal val KEY_SERIALNUMBERGOOD4: String = "serialnumbergood4"
    internal val KEY_SERIALNUMBERBAD4: String = "serialnumberbad4"
    internal val KEY_QTY4: String = "qty4"
    internal val KEY_FAULTDETAIL4: String = "faultdetail4"
    internal val KEY_NOTE4: String = "note4"


    /**
     * Captured once when the activity is created; onCreate formats it as HH:mm:ss for gettimeend,
     * so the end time is the moment the screen opened, not the moment of saving.
     */
    internal var calendar: Calendar = Calendar.getInstance()
    private var dateFormat = SimpleDateFormat("yyyy-MM-dd")
    internal var timeFormat = SimpleDateFormat("HH:mm:ss")
    private var success: Int = 0
    private var tag_json_obj = "json_obj_req"

    /**
     * The TAG_ strings are used both as intent extra keys in onBackPressed and as JSON field names
     * in UpdateARG; my_peta names the shared preferences file.
     */
    companion object {
        private var TAG_ID = "id"
        private var TAG_USERNAME = "username"
        private var TAG_NAME = "name"
        private var TAG_PROJ = "proj"
        private var TAG_AREA = "area"
        private var TAG_SUBAREA = "subarea"
        private var TAG_SUCCESS = "success"
        private var TAG_MESSAGE = "message"
        private var my_peta = "my_peta"
        /**
         * Shared static copies of the logged-in user's preference values; onCreate fills them, and
         * onBackPressed forwards them to MainActivity.
         */
        var isusername: String? = null
        var isnama: String? = null
        var isproj: String? = null
        var isarea: String? = null
        var issubarea: String? = null
        var islatitude: String? = null
        var islongtitude: String? = null
        internal val TAG = UPDDetailARG::class.java.simpleName
    }


    /**
     * Builds the screen in a fixed order: fill the header from preferences first, then, in edit
     * mode, overwrite project, area and sub-area with the intent's values and start the server
     * fetch, then wire the buttons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.upd_detailarg)

        // The time shown in argupid and kept in gettimeend is fixed here, when the activity is
        // created.
        gettimeend = timeFormat.format(calendar.time)
        val timetend = findViewById<View>(R.id.argupid) as TextView
        timetend.text = gettimeend

        btnPhotoARG = findViewById(R.id.btnPhotoARG)
        ImgViewARG = findViewById(R.id.imageViewARG)
        btnPhotoRESI = findViewById(R.id.btnPhotoRESI)
        ImgViewRESI = findViewById(R.id.imageViewRESI)
        btnsavestop = findViewById(R.id.btnSaveStop)
        upremarkarg = findViewById(R.id.upremarkarg)
        uplatarg = findViewById(R.id.uplatArg)
        uplongarg = findViewById(R.id.uplongArg)


        // Each value falls back to an empty string when the key is missing, so the header fields
        // show blank text instead of failing.
        upddetarg = getSharedPreferences(my_peta, Context.MODE_PRIVATE)
        isusername = upddetarg!!.getString("nik", "")
        isnama = upddetarg!!.getString("nama", "")
        isproj = upddetarg!!.getString("proj", "")
        isarea = upddetarg!!.getString("area", "")
        issubarea = upddetarg!!.getString("subarea", "")
        islatitude = upddetarg!!.getString("LATITUDE", "")
        islongtitude = upddetarg!!.getString("LONGTITUDE", "")

        val uname = findViewById<View>(R.id.argusrup) as TextView
        uname.text = isusername
        val nam = findViewById<View>(R.id.argnameup) as TextView
        nam.text = isnama
        val pro = findViewById<View>(R.id.arguppro) as TextView
        pro.text = isproj
        val are = findViewById<View>(R.id.arguparea) as TextView
        are.text = isarea
        val subarea = findViewById<View>(R.id.argupsubarea) as TextView
        subarea.text = issubarea

        // The stored coordinates are prefilled into the editable latitude and longitude fields, so
        // the user may change them before saving.
        uplatarg.setText(islatitude)
        uplongarg.setText(islongtitude)

        up = intent
        // Edit mode needs an "editmode" extra equal to "1"; any other value leaves the screen with
        // only the preference data.
        if (up.getExtras() != null) {
            if (up.hasExtra("editmode")) {
                if (up.getStringExtra("editmode").equals("1")) {
                    val pro = findViewById<View>(R.id.arguppro) as TextView
                    pro.text = up.getStringExtra("proj")
                    val are = findViewById<View>(R.id.arguparea) as TextView
                    are.text = up.getStringExtra("area")
                    val subarea = findViewById<View>(R.id.argupsubarea) as TextView
                    subarea.text = up.getStringExtra("subarea")
                    // The !! on the next line throws if the intent carries editmode "1" but no
                    // "idarg" extra.
                    UpIDArg = up.getStringExtra("idarg")
                    getDetailARGENTA(UpIDArg!!)
                }
            }
        }
        btnPhotoARG!!.setOnClickListener {
            getIMGARG()
        }
        btnPhotoRESI!!.setOnClickListener {
            getIMGRESI()
        }
        btnsavestop!!.setOnClickListener {
            UpdateARG()
        }


    }

    /**
     * Fetches one record by id through Retrofit; the callbacks run on the main thread, so they can
     * touch views directly.
     */
    private fun getDetailARGENTA(idarg: String) {
        val api = RetrofitServer.getClient().create(AddListMovie::class.java)
        val sendIdMovie = api.getARGENTA(idarg)
        sendIdMovie.enqueue(object : Callback<ResponseInsert> {

            override fun onResponse(call: Call<ResponseInsert>, response: Response<ResponseInsert>) {
                // A reply without a parsed body (an error status, for example) is passed to
                // onFailure wrapped in an HttpException, so both paths show the same "not found"
                // toast.
                if (response.body() == null) {
                    onFailure(call, HttpException(response))
                    return
                }
                Log.d("Retro", "response: berhasil" + response.body()!!.toString())
                // This toast appears for every reply that has a body, before the kode check
                // decides whether the data is used.
                Toast.makeText(this@UPDDetailARG, "Cek Data", Toast.LENGTH_LONG).show()
                val code = response.body()!!.kode
                val message = response.body()!!.pesan
                val custname_arg = response.body()!!.custname_arg
                val custloc_arg = response.body()!!.custloc_arg
                val idatm_arg = response.body()!!.idatm_arg
                val vendor_arg = response.body()!!.vendor_arg
                val noresi_arg = response.body()!!.noresi_arg
                val cost_arg = response.body()!!.cost_arg
                val via_arg = response.body()!!.via_arg
                val cse_arg = response.body()!!.cse_arg

                val machinetype1 = response.body()!!.machinetype1
                val sparepart_name1 = response.body()!!.sparepart_name1
                val serialnumbergood1 = response.body()!!.serialnumbergood1
                val serialnumberbad1 = response.body()!!.serialnumberbad1
                val qtypart1 = response.body()!!.qtypart1
                val faultdetail1 = response.body()!!.faultdetail1
                val note1 = response.body()!!.note1

                val machinetype2 = response.body()!!.machinetype2
                val sparepart_name2 = response.body()!!.sparepart_name2
                val serialnumbergood2 = response.body()!!.serialnumbergood2
                val serialnumberbad2 = response.body()!!.serialnumberbad2
                val qtypart2 = response.body()!!.qtypart2
                val faultdetail2 = response.body()!!.faultdetail2
                val note2 = response.body()!!.note2

                val machinetype3 = response.body()!!.machinetype3
                val sparepart_name3 = response.body()!!.sparepart_name3
                val serialnumbergood3 = response.body()!!.serialnumbergood3
                val serialnumberbad3 = response.body()!!.serialnumberbad3
                val qtypart3 = response.body()!!.qtypart3
                val faultdetail3 = response.body()!!.faultdetail3
                val note3 = response.body()!!.note3


                val machinetype4 = response.body()!!.machinetype4
                val sparepart_name4 = response.body()!!.sparepart_name4
                val serialnumbergood4 = response.body()!!.serialnumbergood4
                val serialnumberbad4 = response.body()!!.serialnumberbad4
                val qtypart4 = response.body()!!.qtypart4
                val faultdetail4 = response.body()!!.faultdetail4
                val note4 = response.body()!!.note4

                // The image names are stored in fields before the kode check, because the
                // background loaders started below read these fields and not their arguments.
                imgReceiverARG = response.body()!!.imgreceiver_arg
                imgResiARG = response.body()!!.imgresi_arg

                // Only kode "1" fills the form; any other value shows pesan in a dialog and leaves
                // the fields as they are.
                if (code == "1") {
                    Toast.makeText(this@UPDDetailARG, message, Toast.LENGTH_SHORT).show()

                        (findViewById<View>(R.id.upcustnamearg) as EditText).setText(custname_arg)
                        (findViewById<View>(R.id.upcustlocarg) as EditText).setText(custloc_arg)
                        (findViewById<View>(R.id.upidatmarg) as EditText).setText(idatm_arg)
                        (findViewById<View>(R.id.upvendorarg) as EditText).setText(vendor_arg)
                        (findViewById<View>(R.id.upresiarg) as EditText).setText(noresi_arg)
                        (findViewById<View>(R.id.upcostarg) as EditText).setText(cost_arg)
                        (findViewById<View>(R.id.upviaarg) as EditText).setText(via_arg)
                        (findViewById<View>(R.id.upcsearg) as EditText).setText(cse_arg)

                        (findViewById<View>(R.id.updmactype1) as EditText).setText(machinetype1)
                        (findViewById<View>(R.id.updnamepartarg1) as EditText).setText(sparepart_name1)
                        (findViewById<View>(R.id.updsngood1) as EditText).setText(serialnumbergood1)
                        (findViewById<View>(R.id.updsnbad1) as EditText).setText(serialnumberbad1)
                        (findViewById<View>(R.id.updqtyarg1) as EditText).setText(qtypart1)
                        (findViewById<View>(R.id.updfault1) as EditText).setText(faultdetail1)
                        (findViewById<View>(R.id.updnote1) as EditText).setText(note1)

                        (findViewById<View>(R.id.updmactype2) as EditText).setText(machinetype2)
                        (findViewById<View>(R.id.updnamepartarg2) as EditText).setText(sparepart_name2)
                        (findViewById<View>(R.id.updsngood2) as EditText).setText(serialnumbergood2)
                        (findViewById<View>(R.id.updsnbad2) as EditText).setText(serialnumberbad2)
                        (findViewById<View>(R.id.updqtyarg2) as EditText).setText(qtypart2)
                        (findViewById<View>(R.id.updfault2) as EditText).setText(faultdetail2)
                        (findViewById<View>(R.id.updnote2) as EditText).setText(note2)

                        (findViewById<View>(R.id.updmactype3) as EditText).setText(machinetype3)
                        (findViewById<View>(R.id.updnamepartarg3) as EditText).setText(sparepart_name3)
                        (findViewById<View>(R.id.updsngood3) as EditText).setText(serialnumbergood3)
                        (findViewById<View>(R.id.updsnbad3) as EditText).setText(serialnumberbad3)
                        (findViewById<View>(R.id.updqtyarg3) as EditText).setText(qtypart3)
                        (findViewById<View>(R.id.updfault3) as EditText).setText(faultdetail3)
                        (findViewById<View>(R.id.updnote3) as EditText).setText(note3)

                        (findViewById<View>(R.id.updmactype4) as EditText).setText(machinetype4)
                        (findViewById<View>(R.id.updnamepartarg4) as EditText).setText(sparepart_name4)
                        (findViewById<View>(R.id.updsngood4) as EditText).setText(serialnumbergood4)
                        (findViewById<View>(R.id.updsnbad4) as EditText).setText(serialnumberbad4)
                        (findViewById<View>(R.id.updqtyarg4) as EditText).setText(qtypart4)
                        (findViewById<View>(R.id.updfault4) as EditText).setText(faultdetail4)
                        (findViewById<View>(R.id.updnote4) as EditText).setText(note4)

                    // The empty string argument is never used as a URL; each loader builds its own
                    // URL from the stored image name.
                    val loadImgReceiver = LoadImgReceiver()
                    loadImgReceiver.execute("")

                    val loadImgResi = LoadImgResi()
                    loadImgResi.execute("")

                } else {
                    ShowDialogAlert(message)
                }
            }

            override fun onFailure(call: Call<ResponseInsert>, t: Throwable) {
                Log.d("Retro", "Failed Save hahahahah")
                Toast.makeText(this@UPDDetailARG, "Data GE not found", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Returns a new bitmap rotated by the matrix; with 90 degrees a 400x300 source comes back as
     * 300x400, because createBitmap sizes the result to the rotated bounds.
     */
    fun rotate(source: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees)
        val bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true)
        return bitmap
    }

    /**
     * Compresses the bitmap to JPEG at bitmap_size quality and returns the bytes as Base64 text;
     * Base64.DEFAULT inserts line breaks into long output.
     */
    fun getStringImage(bmp: Bitmap): String {
        val baos = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, bitmap_size, baos)
        val imageBytes = baos.toByteArray()
        val encodedImage: String = Base64.encodeToString(imageBytes, Base64.DEFAULT)
        return encodedImage
    }

    /**
     * nextInt(max - min + 1) gives 0 to max - min inclusive, so adding min yields min..max; for
     * example (1, 6) gives 1 to 6. max must not be less than min, or nextInt throws.
     */
    fun randomInRange(min: Int, max: Int): Int {
        val r = Random()
        return r.nextInt(max - min + 1) + min
    }

    /**
     * Clears the receiver photo view by setting resource id 0, which removes its drawable.
     */
    fun kosong() {
        val uname = findViewById<View>(R.id.imageViewARG) as ImageView
        uname.setImageResource(0)
    }

    /**
     * Only RESULT_OK is handled, so a cancelled capture leaves the previous photo and the
     * placeholder file in place. The camera writes into the Uri given as EXTRA_OUTPUT, so the
     * photo is read from the stored Uri and not from data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            resultCode == RESULT_OK -> try {
                when {
                        requestCode == OPERASI_AMBIL_GAMBAR -> when {
                                resultCode == RESULT_OK -> {
                                    // The stream is closed by use after decoding; the full-size
                                    // photo is then scaled so its longer side is 512 pixels.
                                    val bitmap = contentResolver.openInputStream(selectedImageARG!!).use { BitmapFactory.decodeStream(it) }
                                    setToImageViewer(getResizedPicture(bitmap, 512))
                                }
                            }
                        requestCode == OPERASI_AMBIL_RESI -> when {
                            resultCode == RESULT_OK -> {

                                val bitmap = contentResolver.openInputStream(selectedImageRESI!!).use { BitmapFactory.decodeStream(it) }
                                setToImageViewerResi(getResizedPicture(bitmap,512))
                            }
                        }
                    }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Round-trips the bitmap through JPEG at bitmap_size quality, so decodedARG already carries
     * the same compression loss a later JPEG encode would add, then shows it in the receiver view.
     */
    private fun setToImageViewer(bmp: Bitmap) {

        val bos = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, bitmap_size, bos)
        val data = bos.toByteArray()
        decodedARG = BitmapFactory.decodeStream(ByteArrayInputStream(data))
        val imageView = findViewById<ImageView>(R.id.imageViewARG)
        imageView.setImageBitmap(decodedARG)
    }

    /**
     * Same JPEG round trip as setToImageViewer, but it stores the result in decodedRESI and shows
     * it in ImgViewRESI.
     */
    private fun setToImageViewerResi(bmp: Bitmap) {
        val bos = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, bitmap_size, bos)
        val data = bos.toByteArray()
        decodedRESI = BitmapFactory.decodeStream(ByteArrayInputStream(data))
        ImgViewRESI!!.setImageBitmap(decodedRESI)
    }

    /**
     * Keeps the aspect ratio and sets the longer side to maxSize. A 4000x3000 photo gives a ratio
     * of 1.333, so width becomes 512 and height becomes 384. A 3000x4000 photo gives 0.75, so
     * height becomes 512 and width 384. A square photo takes the else branch and becomes 512x512.
     * Small images are scaled up as well.
     */
    fun getResizedPicture(image: Bitmap, maxSize: Int): Bitmap {
        var width = image.width
        var height = image.height
        val bitmapRatio = width.toFloat() / height.toFloat()
        if (bitmapRatio > 1) {
            width = maxSize
            height = (width / bitmapRatio).toInt()
        } else {
            height = maxSize
            width = (height * bitmapRatio).toInt()
        }
        return Bitmap.createScaledBitmap(image, width, height, true)
    }

    /**
     * Creates an empty JPEG file in the external cache under a random 13-letter name and opens the
     * camera to write into it. The delete before createNewFile only matters if the same random
     * name comes up twice.
     */
    fun getIMGARG() {
        val namefile: String = getRandomString(13)
        val capturedImage = File(externalCacheDir, "$namefile.jpg")
        if (capturedImage.exists()) {
            capturedImage.delete()
        }
        capturedImage.createNewFile()
        // From Android N onward a plain file Uri cannot be shared with another app, so a content
        // Uri is made through FileProvider with the given authority; older versions pass the file
        // Uri directly.
        selectedImageARG = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this, "com.tornevex.argenta2024.fileprovider", capturedImage)
        } else {
            Uri.fromFile(capturedImage)
        }
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageARG!!)
            startActivityForResult(intent, OPERASI_AMBIL_GAMBAR)
    }

    /**
     * Same flow as getIMGARG, but the Uri is kept in selectedImageRESI and request code 2 marks
     * the result as the receipt photo.
     */
    fun getIMGRESI() {
        val namefile: String = getRandomString(13)
        val capturedImage = File(externalCacheDir, "$namefile.jpg")
        if (capturedImage.exists()) {
            capturedImage.delete()
        }
        capturedImage.createNewFile()
        selectedImageRESI = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this, "com.tornevex.argenta2024.fileprovider", capturedImage)
        } else {
            Uri.fromFile(capturedImage)
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageRESI!!)
        startActivityForResult(intent, OPERASI_AMBIL_RESI)
    }


    /**
     * Picks each character at random from the 52 ASCII letters, so a length of 13 gives a name
     * such as 13 mixed-case letters with no digits.
     */
    fun getRandomString(length: Int) : String {
        val allowedChars = ('A'..'Z') + ('a'..'z')
        return (1..length)
            .map { allowedChars.random() }
            .joinToString("")
    }


    /**
     * Shows a progress dialog that cannot be cancelled, then queues a POST to ApiEndPoint.UPDARG
     * through the request object built below. Both listeners dismiss the dialog.
     */
    fun UpdateARG()
    {
        val loading = ProgressDialog.show(this, "Saving Data...", "Please wait...", false, false)

        val strReq = UPDDetailARGUpdateARGStringRequestClosure(this, loading, Request.Method.POST,
            ApiEndPoint.UPDARG, com.android.volley.Response.Listener<String> { response ->
                Log.e(TAG, "Response: " + response)
                try {
                    // The reply must be a JSON object with an integer success field; a missing
                    // field or text that is not JSON goes to the JSONException branch and is shown
                    // in a dialog.
                    val jObj = JSONObject(response)
                    success = jObj.getInt(TAG_SUCCESS)
                    // Check for error node in json
                    if (success == 1) {
                        Log.e("v Add", jObj.toString())
                        Toast.makeText(this, jObj.getString(TAG_MESSAGE), Toast.LENGTH_LONG).show()
                        kosong()
                        onBackPressed()
                    } else {
                        // Error in Add process
                        ShowDialogAlert(jObj.getString(TAG_MESSAGE))
                    }

                } catch (e: JSONException) {
                    // JSON error
                    e.printStackTrace()
                    ShowDialogAlert("Json error: " + e.message)
                }
                loading.dismiss()
            }, com.android.volley.Response.ErrorListener { error ->
                // menghilangkan progress dialog
                loading.dismiss()
                // error.message can be null, and toString then gives the text "null" for the
                // dialog and the log.
                ShowDialogAlert(error.message.toString())
                Log.e(TAG, error.message.toString())
            })

        // The request is queued on the shared queue under tag_json_obj, so it can be cancelled
        // together with other requests that use the same tag.
        AppController.getInstance()!!.addToRequestQueue(strReq, tag_json_obj)
    }

    /**
     * Back does not simply pop the stack: it starts MainActivity again with an empty id and the
     * user details from the companion fields, then finishes this activity.
     */
    override fun onBackPressed() {
        val i = Intent(this@UPDDetailARG, MainActivity::class.java)
        i.putExtra(TAG_ID, "")
        i.putExtra(TAG_USERNAME, isusername)
        i.putExtra(TAG_NAME, isnama)
        i.putExtra(TAG_PROJ, isproj)
        i.putExtra(TAG_AREA, isarea)
        i.putExtra(TAG_SUBAREA, issubarea)
        startActivity(i)
        finish()
    }

    /**
     * The message may be null, and then the dialog shows only its title. There are no buttons, so
     * the user closes it by tapping outside or pressing back.
     */
    fun ShowDialogAlert(msg: String?) {
        val builder = AlertDialog.Builder(this@UPDDetailARG)
        builder.setTitle("TSG Smart System")
        builder.setMessage(msg)
        builder.show()
    }

    /**
     * Downloads the image at urls[0] on a background thread and puts it into the given view; any
     * failure is logged and yields null.
     */
    private inner class DownloadImageTask(internal var bmImage: ImageView) : AsyncTask<String, Void, Bitmap>() {

        override fun doInBackground(vararg urls: String): Bitmap? {
            val urldisplay = urls[0]
            var mIcon11: Bitmap? = null
            try {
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



    /**
     * Loads the receiver photo on a background thread: the image named by imgReceiverARG, or the
     * blank placeholder when that name is empty, rotated by 90 degrees.
     */
    private inner class LoadImgReceiver : AsyncTask<String, Void, Bitmap>()
    {
        override fun onPreExecute() {
        }

        override fun doInBackground(vararg urls: String): Bitmap? {
            val urldisplay = urls[0]
            var bmp: Bitmap? = null
            try {
                val urlBitmap: URL
                // A null imgReceiverARG throws here, and the catch below turns that into a null
                // bitmap, which clears the view.
                if (imgReceiverARG!!.isEmpty()) {
                    urlBitmap = URL(ApiEndPoint.URLGLOBAL + "themes/img/blank1.png")
                } else {
                    urlBitmap = URL(ApiEndPoint.get_imgArg + imgReceiverARG)
                }

                bmp = urlBitmap.openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
                bmp = rotate(bmp, 90f)
            } catch (e: java.lang.Exception) {
                Log.e("Error", e.message)
                e.printStackTrace()
                bmp = null
            }
            return bmp
        }

        /**
         * A loaded bitmap first goes through resize and JPEG round trip into decodedARG; the last
         * line then sets the view to the rotated bitmap itself, or clears it when the result is
         * null.
         */
        override fun onPostExecute(result: Bitmap?) {
            if (result != null) {
                setToImageViewer(getResizedPicture(result,512))
            }
            ImgViewARG!!.setImageBitmap(result)
        }

    }

    /**
     * Same as LoadImgReceiver, but for the receipt image named by imgResiARG, shown in ImgViewRESI
     * and kept in decodedRESI.
     */
    private inner class LoadImgResi : AsyncTask<String, Void, Bitmap>()
    {
        override fun onPreExecute() {
        }

        override fun doInBackground(vararg urls: String): Bitmap? {
            val urldisplay = urls[0]
            var bmp: Bitmap? = null
            try {
                val urlBitmap: URL
                if (imgResiARG!!.isEmpty()) {
                    urlBitmap = URL(ApiEndPoint.URLGLOBAL + "themes/img/blank1.png")
                } else {
                    urlBitmap = URL(ApiEndPoint.get_imgArg + imgResiARG)
                }

                bmp = urlBitmap.openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
                bmp = rotate(bmp, 90f)
            } catch (e: java.lang.Exception) {
                Log.e("Error", e.message)
                e.printStackTrace()
                bmp = null
            }
            return bmp
        }

        /**
         * As with the receiver photo, decodedRESI gets the resized copy, while the view finally
         * shows result, or nothing when it is null.
         */
        override fun onPostExecute(result: Bitmap?) {
            if (result != null) {
                setToImageViewerResi(getResizedPicture(result,512))
            }
            ImgViewRESI!!.setImageBitmap(result)
        }

    }

}
