/*
 * Builds the form body for a Volley string request from the current state of an UPDDetailARG
 * screen at the moment the body is needed. Volley calls getParams when it builds the request body.
 * That call stamps the end time on the screen, then reads the record ID, user text, two images,
 * remark, coordinates and four groups of spare-part fields. The values are returned under the
 * screen's KEY_ constants, and the response goes to the listeners handed to the constructor.
 */
package com.tornevex.argenta2024

import android.app.ProgressDialog
import android.util.Log
import android.widget.EditText
import android.widget.TextView

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

/**
 * The method, URL and both listeners go unchanged to StringRequest; outer is the screen whose
 * fields and views are read.
 */
class UPDDetailARGUpdateARGStringRequestClosure(private val outer: UPDDetailARG,
    private val loading: ProgressDialog,
    method: Int,
                             url: String?,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener?
) : StringRequest(
    method,
    url,
    listener,
    errorListener
) {
    /**
     * A new map is built on every call, so the views are read again and gettimeend is overwritten
     * each time.
     */
    override fun getParams(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()

        // Written back onto the screen as a side effect, so the end time is when the body was
        // built, not when the request was created; this same value is sent under KEY_GETTIMEEND.
        outer.gettimeend = outer.timeFormat.format(outer.calendar.time)

        // UpIDArg!! throws if the ID is null, stopping the body build. The trim drops leading and
        // trailing characters at or below a space, including control characters, so "  A12\n"
        // becomes "A12".
        params[outer.KEY_IDARG] = outer.UpIDArg!!.trim { it <= ' ' }
        params[outer.KEY_NIK] = outer.findViewById<TextView>(R.id.argusrup).text.toString().trim { it <= ' ' }
        // The image results of getStringImage are sent untrimmed, unlike the text fields.
        params[outer.KEY_RECEIVERIMG] = outer.getStringImage(outer.decodedARG)
        params[outer.KEY_RESIIMG] = outer.getStringImage(outer.decodedRESI)
        params[outer.KEY_GETTIMEEND] = outer.gettimeend
        params[outer.KEY_REMARK] = outer.upremarkarg.text.toString().trim { it <= ' ' }
        params[outer.KEY_LATEND] = outer.uplatarg.text.toString().trim { it <= ' ' }
        params[outer.KEY_LONGEND] = outer.uplongarg.text.toString().trim { it <= ' ' }
        // Groups 1 to 4 repeat the same seven fields with numbered view IDs and keys. Empty inputs
        // are sent as empty strings rather than left out.
        params[outer.KEY_MACHINETYPE1] = outer.findViewById<EditText>(R.id.updmactype1).text.toString().trim { it <= ' ' }
        params[outer.KEY_SPAREPART_NAME1] = outer.findViewById<EditText>(R.id.updnamepartarg1).text.toString().trim { it <= ' ' }
        params[outer.KEY_SERIALNUMBERGOOD1] = outer.findViewById<EditText>(R.id.updsngood1).text.toString().trim { it <= ' ' }
        params[outer.KEY_SERIALNUMBERBAD1] = outer.findViewById<EditText>(R.id.updsnbad1).text.toString().trim { it <= ' ' }
        params[outer.KEY_QTY1] = outer.findViewById<EditText>(R.id.updqtyarg1).text.toString().trim { it <= ' ' }
        params[outer.KEY_FAULTDETAIL1] = outer.findViewById<EditText>(R.id.updfault1).text.toString().trim { it <= ' ' }
        params[outer.KEY_NOTE1] = outer.findViewById<EditText>(R.id.updnote1).text.toString().trim { it <= ' ' }
        params[outer.KEY_MACHINETYPE2] = outer.findViewById<EditText>(R.id.updmactype2).text.toString().trim { it <= ' ' }
        params[outer.KEY_SPAREPART_NAME2] = outer.findViewById<EditText>(R.id.updnamepartarg2).text.toString().trim { it <= ' ' }
        params[outer.KEY_SERIALNUMBERGOOD2] = outer.findViewById<EditText>(R.id.updsngood2).text.toString().trim { it <= ' ' }
        params[outer.KEY_SERIALNUMBERBAD2] = outer.findViewById<EditText>(R.id.updsnbad2).text.toString().trim { it <= ' ' }
        params[outer.KEY_QTY2] = outer.findViewById<EditText>(R.id.updqtyarg2).text.toString().trim { it <= ' ' }
        params[outer.KEY_FAULTDETAIL2] = outer.findViewById<EditText>(R.id.updfault2).text.toString().trim { it <= ' ' }
        params[outer.KEY_NOTE2] = outer.findViewById<EditText>(R.id.updnote2).text.toString().trim { it <= ' ' }
        params[outer.KEY_MACHINETYPE3] = outer.findViewById<EditText>(R.id.updmactype3).text.toString().trim { it <= ' ' }
        params[outer.KEY_SPAREPART_NAME3] = outer.findViewById<EditText>(R.id.updnamepartarg3).text.toString().trim { it <= ' ' }
        params[outer.KEY_SERIALNUMBERGOOD3] = outer.findViewById<EditText>(R.id.updsngood3).text.toString().trim { it <= ' ' }
        params[outer.KEY_SERIALNUMBERBAD3] = outer.findViewById<EditText>(R.id.updsnbad3).text.toString().trim { it <= ' ' }
        params[outer.KEY_QTY3] = outer.findViewById<EditText>(R.id.updqtyarg3).text.toString().trim { it <= ' ' }
        params[outer.KEY_FAULTDETAIL3] = outer.findViewById<EditText>(R.id.updfault3).text.toString().trim { it <= ' ' }
        params[outer.KEY_NOTE3] = outer.findViewById<EditText>(R.id.updnote3).text.toString().trim { it <= ' ' }
        params[outer.KEY_MACHINETYPE4] = outer.findViewById<EditText>(R.id.updmactype4).text.toString().trim { it <= ' ' }
        params[outer.KEY_SPAREPART_NAME4] = outer.findViewById<EditText>(R.id.updnamepartarg4).text.toString().trim { it <= ' ' }
        params[outer.KEY_SERIALNUMBERGOOD4] = outer.findViewById<EditText>(R.id.updsngood4).text.toString().trim { it <= ' ' }
        params[outer.KEY_SERIALNUMBERBAD4] = outer.findViewById<EditText>(R.id.updsnbad4).text.toString().trim { it <= ' ' }
        params[outer.KEY_QTY4] = outer.findViewById<EditText>(R.id.updqtyarg4).text.toString().trim { it <= ' ' }
        params[outer.KEY_FAULTDETAIL4] = outer.findViewById<EditText>(R.id.updfault4).text.toString().trim { it <= ' ' }
        params[outer.KEY_NOTE4] = outer.findViewById<EditText>(R.id.updnote4).text.toString().trim { it <= ' ' }

        // The string concatenation uses the map's toString, so every key and value, including both
        // image strings, is written to the error log.
        Log.e(UPDDetailARG.TAG, "" + params)

        return params
    }


}
