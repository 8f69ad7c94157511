// The views of fragment_arg by id, as the retired Kotlin Android Extensions plugin gave them to ARGFragment.
package kotlinx.android.synthetic.main.fragment_arg

import android.app.Activity
import android.support.design.widget.FloatingActionButton
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.tornevex.argenta2024.R

/**
 * Each property calls findViewById on every read and caches nothing. It can only find a view once
 * the activity's content view holding fragment_arg has been set.
 */
val Activity.spinnerMonths: Spinner get() = findViewById(R.id.spinnerMonths)
val Activity.textMonth: EditText get() = findViewById(R.id.textMonth)
val Activity.spinnerYears: Spinner get() = findViewById(R.id.spinnerYears)
val Activity.textYear: EditText get() = findViewById(R.id.textYear)
val Activity.proarg: TextView get() = findViewById(R.id.proarg)
val Activity.areaarg: TextView get() = findViewById(R.id.areaarg)
val Activity.subareaarg: TextView get() = findViewById(R.id.subareaarg)
/**
 * The view type comes from the property's declared type through findViewById's type parameter. A
 * view of another class under that id fails with a ClassCastException when read.
 */
val Activity.AddARG: FloatingActionButton get() = findViewById(R.id.AddARG)
val Activity.searchARG: Button get() = findViewById(R.id.searchARG)
