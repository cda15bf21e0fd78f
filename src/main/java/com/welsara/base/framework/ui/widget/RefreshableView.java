/*
 * Turns a vertical LinearLayout into a pull-to-refresh frame, with the header at index 0 and the
 * content at index 1. The first layout that finds a content child makes this view that child's
 * touch listener. onTouch turns downward drags into header height and a status. On release it
 * either collapses the header or calls startRefreshing, which pins the header at full height and
 * runs onRefresh on a new thread. finishRefreshing, updateStateMessage and updateProgressState
 * change the header from outside, and updateHeader builds all header text from status,
 * stateMessage and progress.
 */
package com.welsara.base.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh container. It puts a header above its content view (the list given in XML).
 * Pulling the content down while it is scrolled to the top opens the header; releasing it once
 * the header is fully open starts refreshing (status 2) and calls onRefresh on a worker thread.
 * finishRefreshing closes the header and calls onFinish.
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

    /**
     * Values of currentStatus: only REFRESHING stops touch handling, and only RELEASE_TO_REFRESH
     * leads to a refresh on release.
     */
    private static final int STATUS_PULL_TO_REFRESH = 0;
    private static final int STATUS_RELEASE_TO_REFRESH = 1;
    private static final int STATUS_REFRESHING = 2;
    private static final int STATUS_REFRESH_FINISHED = 3;

    private PullToRefreshListener mListener;
    // Tells the pull views apart (MainActivity 0, the bind screens 1).
    private int mId;
    private TextView header;
    private int headerHeight;
    /**
     * FINISHED is the idle state, with the header at height 0.
     */
    private int currentStatus = STATUS_REFRESH_FINISHED;
    private String stateMessage;
    /**
     * -1 means no percentage is appended to the header text; every new refresh and every
     * updateStateMessage set it back to -1.
     */
    private int progress = -1;
    // Header growth per pixel of finger movement.
    private float speed = 0.5f;
    /**
     * Raw screen y that the pull distance is measured from; it follows the finger while the
     * content can still scroll up.
     */
    private float yDown;
    private boolean pulling;
    private int touchSlop;
    /**
     * Set once the content's touch listener is attached, so later layouts do not attach it again.
     */
    private boolean loadOnce;

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60dp is the full-open height, and a pull taller than it becomes release-to-refresh; at
        // density 2 that is 120px, reached by a 240px drag at speed 0.5.
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        // Added at index 0 with height 0, so it starts hidden and the XML content becomes child 1.
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Child 1 is the content only because the constructor put the header at index 0.
        if (!loadOnce && getChildAt(1) != null) {
            getChildAt(1).setOnTouchListener(this);
            loadOnce = true;
        }
    }

    public void setOnRefreshListener(PullToRefreshListener listener, int id) {
        mListener = listener;
        mId = id;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    /**
     * True when the content view cannot scroll further up (or there is none yet).
     */
    public boolean isOntheTop() {
        View content = getChildAt(1);
        // canScrollVertically(-1) is false once the content cannot move further up, which is when
        // a pull may begin.
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While refreshing, every touch falls through to the content, so the list stays usable and
        // a second refresh cannot start.
        if (currentStatus == STATUS_REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yDown = event.getRawY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = event.getRawY() - yDown;
                if (!pulling) {
                    if (!isOntheTop()) {
                        // Moving yDown along means the pull distance counts from the point where
                        // the list reached its top.
                        yDown = event.getRawY();
                        return false;
                    }
                    // Upward moves (negative distance) and drags shorter than the system slop are
                    // left to the list.
                    if (distance < touchSlop) {
                        return false;
                    }
                    // From here the pull owns the gesture; the list forgets its press.
                    pulling = true;
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    v.onTouchEvent(cancel);
                    cancel.recycle();
                }
                // Negative heights clamp to 0; e.g. a 300px drag at speed 0.5 gives 150px, which
                // is above a 120px header height and switches to release-to-refresh.
                int height = Math.max(0, (int) (distance * speed));
                currentStatus = height > headerHeight ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
                setHeaderHeight(height);
                updateHeader();
                // Consuming the move keeps the list from scrolling while the header is being
                // pulled.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only an active pull consumes the release; a plain tap or scroll ends normally in
                // the list.
                if (pulling) {
                    pulling = false;
                    if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
                        startRefreshing();
                    } else {
                        currentStatus = STATUS_REFRESH_FINISHED;
                        setHeaderHeight(0);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Opens the header and refreshes as if the user had pulled.
     */
    public void refreshManual() {
        if (currentStatus != STATUS_REFRESHING) {
            startRefreshing();
        }
    }

    public void finishRefreshing() {
        // The status is set first so onTouch accepts pulls again, and onFinish runs after the
        // header is hidden.
        currentStatus = STATUS_REFRESH_FINISHED;
        setHeaderHeight(0);
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    public void updateStateMessage(String message) {
        stateMessage = message;
        progress = -1;
        updateHeader();
    }

    public void updateProgressState(int progress) {
        this.progress = progress;
        updateHeader();
    }

    private void startRefreshing() {
        currentStatus = STATUS_REFRESHING;
        // Clears the previous refresh's message and percentage, so the header starts with the
        // default refreshing text.
        stateMessage = null;
        progress = -1;
        setHeaderHeight(headerHeight);
        updateHeader();
        // Read once, so the thread calls the listener that was set when refreshing started.
        final PullToRefreshListener listener = mListener;
        if (listener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    listener.onRefresh();
                }
            }).start();
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.height = height;
        header.setLayoutParams(params);
    }

    private void updateHeader() {
        String text;
        if (currentStatus == STATUS_PULL_TO_REFRESH) {
            text = "Pull down to refresh";
        } else if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
            text = "Release to refresh";
        } else {
            text = stateMessage != null ? stateMessage : "Refreshing...";
        }
        // For example, progress 40 while refreshing shows "Refreshing... 40%".
        header.setText(progress >= 0 ? text + " " + progress + "%" : text);
    }

    public interface PullToRefreshListener {
        /**
         * Called on a worker thread when refreshing starts.
         */
        void onRefresh();

        void onFinish();
    }
}
