/*
 * Builds the form body of a Volley string request from the DetailARG screen. When Volley asks for
 * the parameters, getParams stamps a start time onto detail and reads each form field as trimmed
 * text. It also adds the image converted by getStringImage, logs the whole map and returns it.
 * Writing gettimestart back onto detail is a side effect that the screen can see after the request
 * is sent.
 */
package com.tornevex.argenta2024

import android.app.ProgressDialog
import android.util.Log
import android.widget.EditText
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import java.util.HashMap

// Posts the trimmed job form fields of DetailARG together with the encoded image.
class DetailARGSaveJobStringRequestClosure(
    private val detail: DetailARG,
    private val loading: ProgressDialog,
    method: Int,
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(method, url, listener, errorListener) {


    /**
     * Volley calls this while encoding the request body, so the values are read at send time
     * rather than when the request object is built.
     */
    override fun getParams(): Map<String, String> {
        // Keys come from DetailARG's constants; if two constants held the same value, the later
        // assignment would replace the earlier one.
        val data: MutableMap<String, String> = HashMap()

        // The time held in detail.calendar is formatted with timeFormat and stored on detail, and
        // the same string is sent under KEY_GETTIMESTART further down.
        detail.gettimestart= detail.timeFormat.format(detail.calendar.getTime())


        // trim only drops leading and trailing whitespace, so "  123 " is sent as "123"; an empty
        // field is sent as an empty string rather than left out.
        data[detail.KEY_NIK] = detail.findViewById<EditText>(R.id.txNikarg).text.toString().trim()
        data[detail.KEY_IMGPART] = detail.getStringImage(detail.decodedDEST)
        data[detail.KEY_WO] = detail.txwoarg.text.toString().trim()
        data[detail.KEY_LOC] = detail.txlocarg.text.toString().trim()
        data[detail.KEY_MAC] = detail.txmacarg.text.toString().trim()
        data[detail.KEY_DEST] = detail.txdestarg.text.toString().trim()
        data[detail.KEY_PATNER] = detail.patner_arg.text.toString().trim()
        data[detail.KEY_TICARG] = detail.noticket_arg.text.toString().trim()
        data[detail.KEY_VENDOR] = detail.vendor_arg.text.toString().trim()
        data[detail.KEY_RESIARG] = detail.noresi_arg.text.toString().trim()
        data[detail.KEY_COST] = detail.cost_arg.text.toString().trim()
        data[detail.KEY_VIA] = detail.via_arg.text.toString().trim()
        data[detail.KEY_CSEARG] = detail.cse_arg.text.toString().trim()
        data[detail.KEY_GETTIMESTART] = detail.gettimestart

        // Each of the four part rows uses the same suffix 1 to 4 across type, name, good and bad
        // serial, quantity, fault and note keys; unused rows are still sent, empty.
        data[detail.KEY_MACTYPE1] = detail.part1arg.text.toString().trim()
        data[detail.KEY_MACTYPE2] = detail.part2arg.text.toString().trim()
        data[detail.KEY_MACTYPE3] = detail.part3arg.text.toString().trim()
        data[detail.KEY_MACTYPE4] = detail.part4arg.text.toString().trim()

        data[detail.KEY_NAMEPART1] = detail.name1arg.text.toString().trim()
        data[detail.KEY_NAMEPART2] = detail.name2arg.text.toString().trim()
        data[detail.KEY_NAMEPART3] = detail.name3arg.text.toString().trim()
        data[detail.KEY_NAMEPART4] = detail.name4arg.text.toString().trim()

        data[detail.KEY_SNGOOD1] = detail.sngood1arg.text.toString().trim()
        data[detail.KEY_SNGOOD2] = detail.sngood2arg.text.toString().trim()
        data[detail.KEY_SNGOOD3] = detail.sngood3arg.text.toString().trim()
        data[detail.KEY_SNGOOD4] = detail.sngood4arg.text.toString().trim()

        data[detail.KEY_SNBAD1] = detail.snbad1arg.text.toString().trim()
        data[detail.KEY_SNBAD2] = detail.snbad2arg.text.toString().trim()
        data[detail.KEY_SNBAD3] = detail.snbad3arg.text.toString().trim()
        data[detail.KEY_SNBAD4] = detail.snbad4arg.text.toString().trim()

        data[detail.KEY_QTY1] = detail.qty1arg.text.toString().trim()
        data[detail.KEY_QTY2] = detail.qty2arg.text.toString().trim()
        data[detail.KEY_QTY3] = detail.qty3arg.text.toString().trim()
        data[detail.KEY_QTY4] = detail.qty4arg.text.toString().trim()

        data[detail.KEY_FAULTARG1] = detail.fault1arg.text.toString().trim()
        data[detail.KEY_FAULTARG2] = detail.fault2arg.text.toString().trim()
        data[detail.KEY_FAULTARG3] = detail.fault3arg.text.toString().trim()
        data[detail.KEY_FAULTARG4] = detail.fault4arg.text.toString().trim()

        data[detail.KEY_NOTEARG1] = detail.note1arg.text.toString().trim()
        data[detail.KEY_NOTEARG2] = detail.note2arg.text.toString().trim()
        data[detail.KEY_NOTEARG3] = detail.note3arg.text.toString().trim()
        data[detail.KEY_NOTEARG4] = detail.note4arg.text.toString().trim()

        data[detail.KEY_NOTE] = detail.notearg.text.toString().trim()

        // Coordinates go out as the field text, not parsed numbers, so the server receives
        // whatever format the field shows.
        data[detail.KEY_LAT] = detail.txlatarg.text.toString().trim()
        data[detail.KEY_LONG] = detail.txlongarg.text.toString().trim()

        // The map's toString prints every key and value, the image string included, at error
        // level.
        Log.e(DetailARG.TAG, "" + data)

        // Volley encodes this map as the request body using its parameter encoding.
        return data
    }
}
