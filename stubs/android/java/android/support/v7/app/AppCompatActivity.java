// Stand-in for the Android support library's AppCompatActivity (not served here): a framework Activity
// whose support action bar is the framework one.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
