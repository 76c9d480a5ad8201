/*
 * Drives the q.b presenter and the static q.a calls under Robolectric, with Host standing in for
 * the host. The tests read logged events through ShadowLog and move the clock with
 * ShadowSystemClock. They check the views, paddings and drawables that come back directly.
 * Presenters are created with a(host, saved), saved with a(bundle), driven through c, d, e and f,
 * and asked about Back with b().
 */
package com.appbrain.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appbrain.AdService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * q as a host uses it: the presenter's life through q.b, and the border that q.a puts around a
 * view.
 */
@RunWith(RobolectricTestRunner.class)
public class QTest {

    /**
     * A fixed host: the two constructor flags decide what isFullScreen and cancelCreation return.
     * close only sets closed, which the tests read to see whether the presenter asked for closing.
     */
    static final class Host implements q.a {
        final boolean fullScreen;
        final boolean cancel;
        boolean closed;

        Host(boolean fullScreen, boolean cancel) {
            this.fullScreen = fullScreen;
            this.cancel = cancel;
        }

        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        public Bundle getArguments() {
            // A new Bundle on each call, carrying aid 7; that 7 is the number in each logged
            // event.
            Bundle arguments = new Bundle();
            arguments.putInt("aid", 7);
            return arguments;
        }

        public void close() {
            closed = true;
        }

        public boolean isClosed() {
            return closed;
        }

        public boolean cancelCreation() {
            return cancel;
        }

        public boolean isFullScreen() {
            return fullScreen;
        }
    }

    private final Host host = new Host(false, false);

    @Before
    public void noEarlierDismissal() {
        // p.a().dismissedAt lives beyond a single test. After a dismissal a new presenter is
        // refused, as one test shows, so the field is cleared to keep one test from changing the
        // next.
        p.a().dismissedAt = null;
    }

    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppBrain")) {
            events.add(item.msg);
        }
        return events;
    }

    private static void advance(long ms) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
    }

    @Test
    public void presenterThroughAHostsLife() {
        q.b presenter = new q.b();
        View view = presenter.a(host, null);
        assertEquals("Ad", ((TextView) view).getText().toString());
        assertEquals(Arrays.asList("PRESENTED 7"), events());

        Bundle saved = new Bundle();
        presenter.a(saved);
        // No time has passed since creation, so the saved StartTime equals the current clock.
        assertEquals(SystemClock.elapsedRealtime(), saved.getLong("StartTime"));
        advance(1000);
        q.b restored = new q.b();
        restored.a(host, saved);
        Bundle savedAgain = new Bundle();
        restored.a(savedAgain);
        // Restoring 1000 ms later keeps the first StartTime and logs no second PRESENTED.
        assertEquals(saved.getLong("StartTime"), savedAgain.getLong("StartTime"));
        assertEquals(1, events().size());

        restored.c();
        restored.e();
        assertFalse(host.closed);
        assertEquals(1, events().size());

        host.close();
        // Once the host is closed, the d, e, f sequence yields DISMISSED 7.
        restored.d();
        restored.e();
        restored.f();
        assertEquals(Arrays.asList("PRESENTED 7", "DISMISSED 7"), events());
    }

    @Test
    public void backIsHeldByAFullScreenAdFor1500ms() {
        q.b full = new q.b();
        full.a(new Host(true, false), null);
        // 1200 ms lies inside the 1500 ms window, so b() holds Back; at 1600 ms it no longer does.
        // A host that is not full screen never has Back held.
        advance(1200);
        assertTrue(full.b());
        advance(400);
        assertFalse(full.b());

        q.b plain = new q.b();
        plain.a(host, null);
        assertFalse(plain.b());
    }

    @Test
    public void noPresenterWhenTheHostCancelsOrPSaysNo() {
        Host cancelling = new Host(false, true);
        q.b none = new q.b();
        View blank = none.a(cancelling, null);
        // The exact View class, not a subclass, marks the blank view returned when no presenter is
        // made; c() still closes the host.
        assertSame(View.class, blank.getClass());
        none.d();
        none.e();
        none.f();
        assertFalse(none.b());
        assertEquals(0, events().size());
        none.c();
        assertTrue(cancelling.closed);

        q.b shown = new q.b();
        shown.a(host, null);
        host.close();
        shown.d();
        Host next = new Host(false, false);
        q.b refused = new q.b();
        assertSame(View.class, refused.a(next, null).getClass());
        refused.c();
        assertTrue(next.closed);
        assertEquals(Arrays.asList("PRESENTED 7", "DISMISSED 7"), events());
    }

    @Test
    public void noDismissedAfterThePresenterClosedItself() throws Exception {
        q.b presenter = new q.b();
        presenter.a(host, null);
        // The private field named presenter is reached by name, so renaming it makes
        // getDeclaredField throw NoSuchFieldException.
        Field field = q.b.class.getDeclaredField("presenter");
        field.setAccessible(true);
        ((q) field.get(presenter)).i();
        assertTrue(host.closed);
        presenter.d();
        presenter.f();
        assertEquals(Arrays.asList("PRESENTED 7"), events());
    }

    @Test
    public void borderFrameAroundTheView() {
        q.a(Color.RED, AdService.BorderSize.LARGE);
        View content = new View(RuntimeEnvironment.getApplication());
        ViewGroup outer = (ViewGroup) q.a(content);
        // With a LARGE border the outer view is padded by 8 on each tested side, the frame's
        // stroke is 8 wide and its corners round by 2.
        assertEquals(8, outer.getPaddingLeft());
        assertEquals(8, outer.getPaddingBottom());

        FrameLayout frame = (FrameLayout) outer.getChildAt(0);
        GradientDrawable border = (GradientDrawable) frame.getBackground();
        assertEquals(8, shadowOf(border).getStrokeWidth());
        assertEquals(Color.RED, shadowOf(border).getStrokeColor());
        assertEquals(2f, border.getCornerRadius(), 0f);
        assertSame(content, frame.getChildAt(0));
        assertEquals(8, ((FrameLayout.LayoutParams) content.getLayoutParams()).leftMargin);
    }

    @Test
    public void withNoBorderAPlainColourIsRounded() {
        q.a(Color.RED, AdService.BorderSize.NONE);
        View content = new View(RuntimeEnvironment.getApplication());
        content.setBackgroundColor(Color.BLUE);
        ViewGroup outer = (ViewGroup) q.a(content);
        // With NONE there is no frame: the content sits straight in the outer group, and its plain
        // blue background becomes a rounded GradientDrawable of the same colour.
        assertSame(content, outer.getChildAt(0));
        GradientDrawable background = (GradientDrawable) content.getBackground();
        assertEquals(Color.BLUE, background.getColor().getDefaultColor());
        assertEquals(2f, background.getCornerRadius(), 0f);
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreensGet32dpOfPadding() {
        q.a(Color.RED, AdService.BorderSize.SMALL);
        View outer = q.a(new View(RuntimeEnvironment.getApplication()));
        // A large screen gets 32 of padding even with a SMALL border.
        assertEquals(32, outer.getPaddingTop());
    }
}
