// Stand-in for the Android support library's SwipeRefreshLayout (not served here): holds one scrolling
// child; pulled down far enough while the child is at its top, it starts refreshing and tells its listener.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private final int touchSlop;
    private final float pullDistance;
    private boolean refreshing;
    private OnRefreshListener listener;
    private float downY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = 64 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Only stores the flag and draws no progress circle, unlike the library's layout, which shows
     * or hides its spinner.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    private boolean canChildScrollUp() {
        return getChildCount() > 0 && getChildAt(0).canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && !canChildScrollUp()
                && ev.getY() - downY > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !refreshing && !canChildScrollUp()
                && ev.getY() - downY > pullDistance) {
            setRefreshing(true);
            if (listener != null) {
                listener.onRefresh();
            }
        }
        return true;
    }
}
