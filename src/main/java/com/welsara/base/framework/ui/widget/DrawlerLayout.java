/*
 * Stacks a header (child 0, holding a ViewPagerCanScroll and a point indicator) above a
 * RefreshableView (child 1), and lets a vertical drag resize the header between topHeight and its
 * first laid-out height. As the header shrinks, its leaf views fade. onLayout captures the full
 * height and the views to fade once, and onInterceptTouchEvent claims the moves that should resize
 * the header. onTouchEvent applies the drag and, on release, starts an AsyncTask that steps the
 * height to fully open or fully closed. lastChild0Height, recorded on ACTION_DOWN, decides which
 * direction a gesture may move.
 */
package com.welsara.base.framework.ui.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welsara.base.framework.R;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

import dolphin.tools.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class DrawlerLayout extends LinearLayout {
    @SuppressWarnings("unused")
    private Context context;
    /**
     * This is the number of pixels per animation step. ShrinkingTask adds it and PullingTask
     * subtracts it, so both move 20 px every 10 ms.
     */
    public static final int SCROLL_SPEED = -20;

    // child[0]的高度
    private int child0Height;
    // child[1]的高度
    @SuppressWarnings("unused")
    private int child1Height;
    // 可以下拉的最小高度
    private int topHeight = 200;
    // 上一次 child[0]的高度
    private int lastChild0Height;

    private int touchSlop;
    private ViewGroup.LayoutParams child0LayoutParams;
    private View child0;
    private RefreshableView child1;
    // 向上滑动的最大距离
    private int maxScroll;

    private List<View> view_list;
    private ViewPagerCanScroll viewPagerCanScroll;
    private RelativeLayout ll_point;
    /**
     * This flag is set after the first layout, so the header's full height is captured only once.
     */
    private boolean loadOnce;
    private float yDown;
    private float interceptDown;
    private boolean ableToPull;

    public DrawlerLayout(Context context) {
        this(context, null);
    }

    public DrawlerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Sets topHeight to 155dp and reads touchSlop.
        topHeight = DensityUtil.dip2px(context, 155) ;
        // 1 is LinearLayout.VERTICAL, so child 0 sits above child 1.
        this.setOrientation(1);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public DrawlerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        topHeight = DensityUtil.dip2px(context, 155) ;
        this.setOrientation(1);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // This block runs once, after the first layout pass, so child0Height is the header's full
        // laid-out height. Example: a 600 px header with a topHeight of 465 px gives a maxScroll
        // of 135 px.
        if (!loadOnce) {
            child0 = getChildAt(0);
            viewPagerCanScroll = (ViewPagerCanScroll) child0.findViewById(R.id.main_viewpager);
            ll_point = (RelativeLayout) child0.findViewById(R.id.ll_point);

            view_list = new ArrayList<View>();

            getAlphaView();
            child1 = (RefreshableView) getChildAt(1);
            child0Height = child0.getHeight();
            child1Height = child1.getHeight();
            child0LayoutParams = child0.getLayoutParams();
            maxScroll = child0Height - topHeight;
            loadOnce = true;
        }
    }

    /**
     * Collects the leaf views under each pager page's rl_alpha and under ll_point into view_list;
     * these are the views faded during drags. It needs the first onLayout to have set
     * viewPagerCanScroll, ll_point and view_list, and calling it again rebuilds the list from
     * scratch.
     */
    public void getAlphaView() {
        if (view_list!=null){
            view_list.clear();
        }
        Log.i("getAlphaView","getAlphaView: "+viewPagerCanScroll.getChildCount());
        for (int i1 = 0; i1 < viewPagerCanScroll.getChildCount(); i1++) {
            addAllView(viewPagerCanScroll.getChildAt(i1).findViewById(R.id.rl_alpha));
        }
        addAllView(ll_point);
    }

    /**
     * Recurses into ViewGroups and adds only non-group views, so an empty group contributes
     * nothing and the groups themselves are never faded.
     */
    private void addAllView(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                addAllView(parent.getChildAt(i));
            }
        } else {
            view_list.add(view);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                interceptDown = ev.getRawY();
                yDown = ev.getRawY();
                lastChild0Height = child0.getHeight();
                result = super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Java's && binds tighter than ||, which gives two cases where the move is taken
                // from the children. The first is when the header is above its minimum and the
                // finger moves up. The second is when the header is at or below its minimum, the
                // finger moves down and child 1 reports it is at its top.
                if (child0.getHeight() <= child0Height && child0.getHeight() > topHeight && interceptDown > ev.getRawY()
                        || child0.getHeight() <= topHeight && interceptDown < ev.getRawY() && child1.isOntheTop()) {
                    result = true;
                    break;
                } else {
                    result = super.onInterceptTouchEvent(ev);
                }
                break;
            default:
                result = super.onInterceptTouchEvent(ev);
                break;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // A drag only counts when the raw screen Y is greater than the header's height, so a touch
        // over the header leaves the height alone.
        setIsAbleToPull(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (ableToPull) {
                    float yMove = event.getRawY();
                    // 手势向下拉，则yMove > yDown,得到distance > 0;反之
                    int distance = (int) (yMove - yDown);
                    int distance_abs = Math.abs(distance);

                    if (distance_abs < touchSlop) return result;
                    // Clamping to maxScroll keeps the new height between topHeight and
                    // child0Height.
                    if (distance_abs > maxScroll) {
                        if (distance < 0) {
                            distance = - maxScroll;
                        } else if (distance > 0) {
                            distance = maxScroll;
                        }
                    }
                    //手指向上滑动
                    if (lastChild0Height == child0Height && child0.getHeight() > topHeight && distance < 0) {
                        child0LayoutParams.height = child0Height + distance;
                        child0.setLayoutParams(child0LayoutParams);
                        float alpha;
                        for (View view : view_list) {
                            alpha = (float) ((child0.getHeight() - topHeight) * 0.5 / (child0Height - topHeight));
                            if (alpha > 0.2) {
                                view.setAlpha(alpha);
                            } else {
                                view.setAlpha(0.0f);
                            }
                        }
                    //手指向下滑动
                    } else if (lastChild0Height == topHeight && child0.getHeight() < child0Height && distance > 0) {
                        child0LayoutParams.height = topHeight + distance;
                        child0.setLayoutParams(child0LayoutParams);
                        float alpha = (float) ((child0.getHeight() - topHeight) * 1.5 / (child0Height - topHeight));
                        for (View view : view_list) {
                            if (alpha < 1) {
                                view.setAlpha(alpha);
                            } else {
                                view.setAlpha(1);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 提起手势时，如果顶部就展开
                if (lastChild0Height == topHeight) {
                    new PullingTask().execute();
                } else if (lastChild0Height == child0Height) {
                    new ShrinkingTask().execute();
                }
                break;
            default:
                break;
        }
        result = super.onTouchEvent(event);
        return result;
    }

    private void setIsAbleToPull(MotionEvent event) {
        if (event.getRawY() > child0.getHeight()) {
            ableToPull = true;
        } else {
            ableToPull = false;
        }
    }

    /**
     * This is called from doInBackground, so it pauses the worker thread between steps, not the UI
     * thread. An interruption is logged and the loop carries on.
     */
    private void sleep(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
            IxdeviaLog.e("sleep e = " + e.toString());
        }
    }

    /**
     * 收起 child[0] 至最小高度的任务
     */
    class ShrinkingTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Steps down from the current layout height and publishes each value, so
            // onProgressUpdate applies it on the UI thread. Example: starting at 600 with a
            // topHeight of 465, it publishes 580, 560, ..., 480. The next step, 460, passes the
            // floor, so the final publish is 465.
            int height = child0LayoutParams.height;
            while (true) {
                height = height + SCROLL_SPEED;
                if (height <= topHeight) {
                    height = topHeight;
                    break;
                }
                publishProgress(height);
                sleep(10);
            }
            publishProgress(height);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... height) {
            // This uses the same alpha rule as an upward drag, so the fade matches whether the
            // header is dragged or animated.
            child0LayoutParams.height = height[0];
            child0.setLayoutParams(child0LayoutParams);
            float alpha;
            for (View view : view_list) {
                alpha = (float) ((child0.getHeight() - topHeight) * 0.5 / (child0Height - topHeight));
                if (alpha > 0.2) {
                    view.setAlpha(alpha);
                } else {
                    view.setAlpha(0.0f);
                }
            }
        }
    }

    /**
     * 展开 child[0] 至完整高度的任务
     */
    class PullingTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Mirrors ShrinkingTask: it steps up by 20 until it reaches child0Height, then
            // publishes child0Height itself, so the header ends exactly fully open.
            int height = child0LayoutParams.height;
            while (true) {
                height = height - SCROLL_SPEED;
                if (height >= child0Height) {
                    height = child0Height;
                    break;
                }
                publishProgress(height);
                sleep(10);
            }
            publishProgress(height);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... height) {
            child0LayoutParams.height = height[0];
            child0.setLayoutParams(child0LayoutParams);
            float alpha;
            for (View view : view_list) {
                // This uses the same 1.5 alpha rule as a downward drag, capped at 1.
                alpha = (float) ((child0.getHeight() - topHeight) * 1.5 / (child0Height - topHeight));
                if (alpha < 1) {
                    view.setAlpha(alpha);
                } else {
                    view.setAlpha(1);
                }
            }
        }
    }
}
