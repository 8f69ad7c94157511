// Stand-in for the Android design library's Snackbar (not served here): a message bar with one action
// button, laid over the bottom of the activity's content view.
package android.support.design.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {
    public static final int LENGTH_LONG = 0;

    private final ViewGroup parent;
    private final LinearLayout bar;

    private Snackbar(ViewGroup parent, CharSequence text) {
        this.parent = parent;
        bar = new LinearLayout(parent.getContext());
        TextView message = new TextView(parent.getContext());
        message.setText(text);
        bar.addView(message);
    }

    /**
     * The duration is ignored here, so the bar stays until its action is clicked, unlike the
     * library's Snackbar, which hides itself after that time.
     */
    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup content = view.getRootView().findViewById(android.R.id.content);
        return new Snackbar(content, text);
    }

    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        Button action = new Button(parent.getContext());
        action.setText(text);
        action.setOnClickListener(v -> {
            listener.onClick(v);
            parent.removeView(bar);
        });
        bar.addView(action);
        return this;
    }

    public void show() {
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
