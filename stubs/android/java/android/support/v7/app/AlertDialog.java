// Stand-in for the Android support library's AlertDialog (not served here): its Builder is the framework's.
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
