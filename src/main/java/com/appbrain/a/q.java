package com.appbrain.a;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.appbrain.AdService;

/**
 * Abstract base class for presenters that display an actual ad.
 */
public abstract class q {

  public interface a {
    Context getContext();

    Bundle getArguments();

    void close();

    boolean isClosed();

    boolean cancelCreation();

    boolean isFullScreen();
  }

  /**
   * Holds the presenter made for one host and the time it was first shown. That time is carried
   * across recreation under "StartTime".
   */
  public static final class b {
    private q b_3;
    private long c;
    private a a;

    public final View a() {
      return b_3 == null ? null : b_3.a();
    }

    /**
     * Creates the view for this ad. If something fails, a blank view is returned.
     */
    public final View a(a host, Bundle savedInstanceState) {
      this.a = host;
      View view;
      // When the p check fails or the host cancels creation, no presenter exists. The other
      // methods then do nothing except c(), which closes the host.
      if (p.a().d() && !host.cancelCreation()) {
        b_3 = s.a(host);
        if (b_3 == null) {
          view = new View(host.getContext());
        } else {
          view = b_3.a(host.getArguments(), savedInstanceState);
          // Only a first creation records the start time and reports PRESENTED. A restore reuses
          // the saved time, so neither the event nor the 1500 ms window starts again.
          if (savedInstanceState == null) {
            c = SystemClock.elapsedRealtime();
            if (q.d != null) {
              q.d.a(b_3);
            }
            ae.a(b_3.g, ae.b.PRESENTED);
          } else {
            c = savedInstanceState.getLong("StartTime");
          }
        }
      } else {
        b_3 = null;
        view = new View(host.getContext());
      }
      return view;
    }

    public final void a(Bundle outState) {
      outState.putLong("StartTime", c);
      if (b_3 != null) {
        b_3.a(outState);
      }
    }

    /**
     * True if the presenter handles the call itself, or if e() holds and less than 1500 ms have
     * passed since the start time. For a start at 10000 ms, a call at 11200 returns true and a
     * call at 11600 returns false.
     */
    public final boolean b() {
      return b_3 != null && b_3.b()
          || (b_3 != null
          && b_3.e()
          && SystemClock.elapsedRealtime() < c + 1500L);
    }

    /**
     * Closes the host when no presenter could be created.
     */
    public final void c() {
      if (b_3 == null) {
        a.close();
      }
    }

    public final void d() {
      if (b_3 != null) {
        // DISMISSED is reported at most once, and only after the host is closed; h_2 keeps the
        // other two paths from repeating it.
        if (!b_3.h_2 && b_3.j()) {
          b_3.h_2 = true;
          ae.a(b_3.g, ae.b.DISMISSED);
          p.a().f();
        }
        b_3.c();
      }
    }

    public final void e() {
      if (b_3 != null) {
        if (!b_3.h_2 && b_3.j()) {
          b_3.h_2 = true;
          ae.a(b_3.g, ae.b.DISMISSED);
          p.a().f();
        }
      }
    }

    public final void f() {
      if (b_3 != null) {
        if (!b_3.h_2 && b_3.j()) {
          b_3.h_2 = true;
          ae.a(b_3.g, ae.b.DISMISSED);
          p.a().f();
        }
        b_3.d();
      }
    }
  }

  private boolean h_2;
  private final int g;
  private final Context f_3;
  private final a e_3;

  /**
   * These are shared by all presenters. Values set through a(int, BorderSize) override those from
   * am.a(), and null means unset.
   */
  private static volatile AdService.BorderSize b_3;
  private static volatile Integer a_4;
  private static volatile int c_3;
  private static cmn.n d;

  protected q(a host) {
    this.e_3 = host;
    this.f_3 = s.b(host.getContext());

    // Defaults to -1 when the arguments carry no "aid".
    g = host.getArguments().getInt("aid", -1);
  }

  protected View a() {
    return null;
  }

  protected abstract View a(Bundle extras, Bundle savedInstanceState);

  protected void a(Bundle outState) {
  }

  protected boolean b() {
    return false;
  }

  protected void c() {
  }

  protected void d() {
  }

  protected boolean e() {
    return false;
  }

  protected final int f() {
    return g;
  }

  protected final Context g() {
    return f_3;
  }

  protected final void h() {
    if (!e_3.isClosed()) {
      e_3.close();
    }
  }

  protected final void i() {
    // Set before closing so that the dismiss paths in b skip reporting DISMISSED.
    h_2 = true;
    h();
  }

  protected final boolean j() {
    return e_3.isClosed();
  }

  protected final boolean k() {
    return e_3.isFullScreen();
  }

  public static void a(int color, AdService.BorderSize size) {
    a_4 = color;
    b_3 = size;
  }

  /**
   * Wraps the view with a set border.
   */
  public static View a(View contentView) {
    contentView.setMinimumWidth(cmn.o.b(288.0F));
    View view = null;
    // A non-zero background resource wins over any border size or color.
    if (c_3 != 0) {
      view = new FrameLayout(contentView.getContext());
      view.setBackgroundResource(c_3);
      ((ViewGroup) view).addView(contentView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    } else {
      Context context = contentView.getContext();
      AdService.BorderSize size = b_3 != null ? b_3 : am.a().c();
      if (size != null && size != AdService.BorderSize.NONE) {
        context = contentView.getContext();

        int color = a_4 != null ? a_4 : am.a().d();
        int bw = cmn.o.b(size.sizeDp);
        FrameLayout.LayoutParams lp =
            new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The margins equal the stroke width, so the content sits inside the stroke. The corner
        // radius is a quarter of that width, so a width of 8 gives a radius of 2.
        lp.setMargins(bw, bw, bw, bw);
        GradientDrawable gd = new GradientDrawable();
        gd.setStroke(bw, color);
        gd.setCornerRadius(bw / 4f);
        view = new FrameLayout(context);
        cmn.a.a().a(view, gd);
        ((ViewGroup) view).addView(contentView, lp);
      }
    }
    if (view != null) {
      contentView = view;
    } else if (Build.VERSION.SDK_INT >= 11) {
      Drawable background = contentView.getBackground();
      if (background instanceof LayerDrawable) {
        LayerDrawable ld = (LayerDrawable) background;
        // Only the first layer is examined; an empty layer list is left as it is.
        if (ld.getNumberOfLayers() > 0) {
          background = ld.getDrawable(0);
        }
      }
      // A plain color cannot round its corners, so it is replaced by a GradientDrawable of the
      // same color.
      if (background instanceof ColorDrawable) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(((ColorDrawable) background).getColor());
        cmn.a.a().a(contentView, gd);
        background = gd;
      }
      if (background instanceof GradientDrawable) {
        ((GradientDrawable) background).setCornerRadius(cmn.o.b(2.0F));
      }
    }
    // Use 32dp or 8dp of padding depending on the device.
    float borderSize = cmn.z.b(contentView.getContext()) ? 32.0F : 8.0F;
    int bs = cmn.o.b(borderSize);
    // The padding goes on the view that s.a returns, not on the frame.
    contentView = s.a(contentView);
    contentView.setPadding(bs, bs, bs, bs);
    return contentView;
  }
}
