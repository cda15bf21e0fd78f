/*
 * Drives three custom widgets with synthetic touch gestures and checks what they report:
 * MyWheelView's settled item, RefreshableView's refresh and finish callbacks and its status, and
 * RulerView's end result. Each widget is built with a null attribute set and given an explicit
 * layout size, so its gesture arithmetic works on real dimensions. drag then feeds it a down, a
 * single move and an up.
 */
package com.welsara.base.framework.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void touch(View view, int action, float x, float y) {
        // The down time, event time and meta state are all 0; the event is recycled once
        // dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void drag(View view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        touch(view, MotionEvent.ACTION_MOVE, x2, y2);
        touch(view, MotionEvent.ACTION_UP, x2, y2);
    }

    @Test
    public void wheelReportsTheItemItSettlesOn() {
        MyWheelView wheel = new MyWheelView(context, null);
        wheel.setOffset(1);
        wheel.setItems(Arrays.asList("a", "b", "c", "d", "e"));
        // A selection of -1 leaves no item, which is reported as an empty string.
        wheel.setSeletion(-1);
        assertEquals("", wheel.getSeletedItem());
        wheel.setSeletion(1);
        wheel.layout(0, 0, 100, 300); // three rows of 100 px
        final List<String> picked = new ArrayList<>();
        // The listener joins index and item, so index 3 with "d" gives "3d".
        wheel.setOnWheelViewListener((index, item) -> picked.add(index + item));

        drag(wheel, 50, 250, 50, 50); // up by two rows

        // From index 1 ("b"), two rows up lands on index 3 ("d"), and the settle fires the
        // listener exactly once.
        assertEquals(Arrays.asList("3d"), picked);
        assertEquals("d", wheel.getSeletedItem());
    }

    @Test
    public void pullingTheListDownRefreshesThenFinishes() throws Exception {
        // The list is added as the child the pull acts on; measure and layout give the whole view
        // 400 by 800 px.
        RefreshableView refreshable = new RefreshableView(context, null);
        ListView list = new ListView(context);
        refreshable.addView(list);
        refreshable.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        refreshable.layout(0, 0, 400, 800);
        final CountDownLatch refreshed = new CountDownLatch(1);
        final CountDownLatch finished = new CountDownLatch(1);
        // The latches record the callbacks; the timed await below lets the refresh callback arrive
        // after the gesture returns.
        refreshable.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                refreshed.countDown();
            }

            @Override
            public void onFinish() {
                finished.countDown();
            }
        }, 0);

        // A 390 px pull down from near the top of the list.
        drag(list, 100, 10, 100, 400);

        assertTrue(refreshed.await(2, TimeUnit.SECONDS));
        assertEquals(2, refreshable.getCurrentStatus());
        refreshable.finishRefreshing();
        // finishRefreshing has already called onFinish when it returns, and it moves the status
        // off 2.
        assertEquals(0, finished.getCount());
        assertTrue(refreshable.getCurrentStatus() != 2);
    }

    @Test
    public void rulerReportsTheMinutesUnderItsMark() {
        RulerView ruler = new RulerView(context, null);
        // With digits set to 10 and the scroll set to 360, the ruler starts on 360.
        ruler.setRulerDigits(10);
        ruler.computeScrollTo(360);
        ruler.layout(0, 0, 400, 80);
        final List<String> results = new ArrayList<>();
        ruler.setOnChooseResulterListener(new RulerView.OnChooseResulterListener() {
            @Override
            public void onEndResult(String result) {
                results.add(result);
            }

            @Override
            public void onScrollResult(String result) {
            }
        });
        // One tick is 10 dp converted to pixels by the screen density.
        float tick = 10 * context.getResources().getDisplayMetrics().density;

        drag(ruler, 300, 40, 300 - 6.4f * tick, 40); // left by 6.4 ticks: snaps to 6

        // Six ticks of 10 added to 360 give 420, reported once when the drag ends.
        assertEquals(Arrays.asList("420"), results);
    }
}
