/*
 * Builds the form body for an Android Volley string request that sends an undone ticket update to
 * a server. The request reads everything it sends straight from the owning UPDUndoneARG activity,
 * so the activity's fields and views must be filled in before Volley builds the body. The activity
 * supplies the ticket fields, the image string and the parameter key names, and also four repeated
 * rows of spare part inputs. Volley calls the listener and error listener passed in the
 * constructor, not this class.
 */
package com.tornevex.argenta2024

import android.app.ProgressDialog
import android.util.Log
import android.widget.EditText
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

// Posts the undone ticket update together with the four spare part rows, each value trimmed.
class UPDUndoneARGUpdateUndoneStringRequestClosure (
    private val activity: UPDUndoneARG,
    private val loading: ProgressDialog,
    method: Int,
    url: String?,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener?
) : StringRequest(method, url, listener, errorListener) {

    /**
     * Volley calls this when it encodes the body of a POST or PUT request. Each call rebuilds the
     * map from the screen's current state, so it sends whatever the user has typed at that moment.
     */
    override fun getParams(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        // Each call stamps the current time into the activity's gettimeclose field as a side
        // effect. The same value is then sent under KEY_GETTIMECLOSE below, so the activity and
        // the server see one matching close time.
        activity.gettimeclose = activity.timeFormat.format(activity.calendar.time)
        // The !! throws a NullPointerException if UpIDUndone was never set, and then no body is
        // built. CHKDone below has the same requirement.
        params[activity.KEY_IDUNDONE] = activity.UpIDUndone!!.trim()
        params[activity.KEY_TICKET_ARGDONE] = activity.UpTicArgUndone.text.toString().trim()
        params[activity.KEY_VENDOR_ARGDONE] = activity.UpVendorUndone.text.toString().trim()
        params[activity.KEY_DELIVERY_ARGDONE] = activity.UpResiUndone.text.toString().trim()
        params[activity.KEY_COST_ARGDONE] = activity.UpCostUndone.text.toString().trim()
        // The image value comes from the activity's getStringImage applied to decodedResiUndone.
        // Unlike the text entries, it is not trimmed here.
        params[activity.KEY_IMGRESIDONE] = activity.getStringImage(activity.decodedResiUndone)
        params[activity.KEY_CHKDONE] = activity.CHKDone!!.trim()
        params[activity.KEY_GETTIMECLOSE] = activity.gettimeclose
        // Each spare part field is looked up by view id in the activity's current layout. If that
        // id is missing from the layout, reading .text throws. An empty field still sends its key,
        // with an empty string after trim.
        val donemactype1 = activity.findViewById<EditText>(R.id.donemactype1)
        params[activity.KEY_DONEMACHINETYPE1] = donemactype1.text.toString().trim()
        val donenamepartarg1 = activity.findViewById<EditText>(R.id.donenamepartarg1)
        params[activity.KEY_DONESPAREPART_NAME1] = donenamepartarg1.text.toString().trim()
        val donesngood1 = activity.findViewById<EditText>(R.id.donesngood1)
        params[activity.KEY_DONESERIALNUMBERGOOD1] = donesngood1.text.toString().trim()
        val donesnbad1 = activity.findViewById<EditText>(R.id.donesnbad1)
        params[activity.KEY_DONESERIALNUMBERBAD1] = donesnbad1.text.toString().trim()
        val doneqtyarg1 = activity.findViewById<EditText>(R.id.doneqtyarg1)
        params[activity.KEY_DONEQTY1] = doneqtyarg1.text.toString().trim()
        val donefault1 = activity.findViewById<EditText>(R.id.donefault1)
        params[activity.KEY_DONEFAULTDETAIL1] = donefault1.text.toString().trim()
        val donenotearg1 = activity.findViewById<EditText>(R.id.donenotearg1)
        params[activity.KEY_DONENOTE1] = donenotearg1.text.toString().trim()
        // Row 2 repeats row 1's seven fields. Each view id suffix must match its key suffix; for
        // example, donesngood2 goes to KEY_DONESERIALNUMBERGOOD2. Rows 3 and 4 follow the same
        // pattern.
        val donemactype2 = activity.findViewById<EditText>(R.id.donemactype2)
        params[activity.KEY_DONEMACHINETYPE2] = donemactype2.text.toString().trim()
        val donenamepartarg2 = activity.findViewById<EditText>(R.id.donenamepartarg2)
        params[activity.KEY_DONESPAREPART_NAME2] = donenamepartarg2.text.toString().trim()
        val donesngood2 = activity.findViewById<EditText>(R.id.donesngood2)
        params[activity.KEY_DONESERIALNUMBERGOOD2] = donesngood2.text.toString().trim()
        val donesnbad2 = activity.findViewById<EditText>(R.id.donesnbad2)
        params[activity.KEY_DONESERIALNUMBERBAD2] = donesnbad2.text.toString().trim()
        val doneqtyarg2 = activity.findViewById<EditText>(R.id.doneqtyarg2)
        params[activity.KEY_DONEQTY2] = doneqtyarg2.text.toString().trim()
        val donefault2 = activity.findViewById<EditText>(R.id.donefault2)
        params[activity.KEY_DONEFAULTDETAIL2] = donefault2.text.toString().trim()
        val donenotearg2 = activity.findViewById<EditText>(R.id.donenotearg2)
        params[activity.KEY_DONENOTE2] = donenotearg2.text.toString().trim()
        val donemactype3 = activity.findViewById<EditText>(R.id.donemactype3)
        params[activity.KEY_DONEMACHINETYPE3] = donemactype3.text.toString().trim()
        val donenamepartarg3 = activity.findViewById<EditText>(R.id.donenamepartarg3)
        params[activity.KEY_DONESPAREPART_NAME3] = donenamepartarg3.text.toString().trim()
        val donesngood3 = activity.findViewById<EditText>(R.id.donesngood3)
        params[activity.KEY_DONESERIALNUMBERGOOD3] = donesngood3.text.toString().trim()
        val donesnbad3 = activity.findViewById<EditText>(R.id.donesnbad3)
        params[activity.KEY_DONESERIALNUMBERBAD3] = donesnbad3.text.toString().trim()
        val doneqtyarg3 = activity.findViewById<EditText>(R.id.doneqtyarg3)
        params[activity.KEY_DONEQTY3] = doneqtyarg3.text.toString().trim()
        val donefault3 = activity.findViewById<EditText>(R.id.donefault3)
        params[activity.KEY_DONEFAULTDETAIL3] = donefault3.text.toString().trim()
        val donenotearg3 = activity.findViewById<EditText>(R.id.donenotearg3)
        params[activity.KEY_DONENOTE3] = donenotearg3.text.toString().trim()
        val donemactype4 = activity.findViewById<EditText>(R.id.donemactype4)
        params[activity.KEY_DONEMACHINETYPE4] = donemactype4.text.toString().trim()
        val donenamepartarg4 = activity.findViewById<EditText>(R.id.donenamepartarg4)
        params[activity.KEY_DONESPAREPART_NAME4] = donenamepartarg4.text.toString().trim()
        val donesngood4 = activity.findViewById<EditText>(R.id.donesngood4)
        params[activity.KEY_DONESERIALNUMBERGOOD4] = donesngood4.text.toString().trim()
        val donesnbad4 = activity.findViewById<EditText>(R.id.donesnbad4)
        params[activity.KEY_DONESERIALNUMBERBAD4] = donesnbad4.text.toString().trim()
        val doneqtyarg4 = activity.findViewById<EditText>(R.id.doneqtyarg4)
        params[activity.KEY_DONEQTY4] = doneqtyarg4.text.toString().trim()
        val donefault4 = activity.findViewById<EditText>(R.id.donefault4)
        params[activity.KEY_DONEFAULTDETAIL4] = donefault4.text.toString().trim()
        val donenotearg4 = activity.findViewById<EditText>(R.id.donenotearg4)
        params[activity.KEY_DONENOTE4] = donenotearg4.text.toString().trim()

        // Logs the whole map at error level under the activity's TAG, including the full image
        // string.
        Log.e(UPDUndoneARG.TAG, "$params")
        // The map is a HashMap, so the order of fields in the encoded body is not fixed.
        return params
    }
}
