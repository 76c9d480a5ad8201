/*
 * Creates and tracks the view of an ad presenter for a host that supplies context, arguments and
 * closing. The nested holder b builds the view through s.a(host). It falls back to a blank View
 * when creation is refused or no presenter comes back, and it forwards state saving, closing and
 * lifecycle calls to the presenter. The holder and the presenter share the presenter's
 * dismissHandled flag, which i() also sets. The static methods keep an optional border colour and
 * size and wrap a content view in a border, a rounded background and padding.
 */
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
import android.widget.FrameLayout;

import com.appbrain.AdService;

/**
 * Abstract base class for presenters that display an actual ad.
 */
public abstract class q {

  /**
   * Host contract used by both the presenter and the holder: the arguments carry the ad id under
   * "aid", and close/isClosed decide when a dismissal is reported.
   */
  public interface a {
    Context getContext();

    Bundle getArguments();

    void close();

    boolean isClosed();

    boolean cancelCreation();

    boolean isFullScreen();
  }

  /**
   * Holds the presenter for one host; a(host, state) must run first, because the other methods
   * read the host and presenter it sets and c() calls host.close().
   */
  public static final class b {
    private q presenter;
    private long startTime;
    private a host;

    /**
     * Returns null when no presenter was created, otherwise the presenter's own a(), which is null
     * unless a subclass overrides it.
     */
    public final View a() {
      return presenter == null ? null : presenter.a();
    }

    /**
     * Creates the view for this ad. If something fails, a blank view is returned.
     */
    public final View a(a host, Bundle savedInstanceState) {
      this.host = host;
      View view;
      // When p.a().d() is false or the host cancels creation, presenter stays null, so later calls
      // skip it and c() closes the host.
      if (p.a().d() && !host.cancelCreation()) {
        presenter = s.a(host);
        if (presenter == null) {
          view = new View(host.getContext());
        } else {
          view = presenter.a(host.getArguments(), savedInstanceState);
          // A null saved state marks a first display, so the start time, the listener call and the
          // PRESENTED report happen only then; a recreated view restores StartTime instead, and
          // the 1500 ms window in b() keeps counting from the first display.
          if (savedInstanceState == null) {
            startTime = SystemClock.elapsedRealtime();
            if (q.listener != null) {
              q.listener.a(presenter);
            }
            ae.a(presenter.adId, ae.b.PRESENTED);
          } else {
            startTime = savedInstanceState.getLong("StartTime");
          }
        }
      } else {
        presenter = null;
        view = new View(host.getContext());
      }
      return view;
    }

    public final void a(Bundle outState) {
      outState.putLong("StartTime", startTime);
      if (presenter != null) {
        presenter.a(outState);
      }
    }

    /**
     * True when the presenter's b() is true, or when e() is true and less than 1500 ms have passed
     * since startTime; with startTime 10000, a call at 11000 returns true and one at 11500 returns
     * false because the bound is strict.
     */
    public final boolean b() {
      return presenter != null && presenter.b()
          || (presenter != null
          && presenter.e()
          && SystemClock.elapsedRealtime() < startTime + 1500L);
    }

    /**
     * Closes the host when no presenter could be created.
     */
    public final void c() {
      if (presenter == null) {
        host.close();
      }
    }

    public final void d() {
      if (presenter != null) {
        // DISMISSED is reported at most once, and only after the host is closed; dismissHandled
        // keeps the other two paths from repeating it.
        if (!presenter.dismissHandled && presenter.j()) {
          presenter.dismissHandled = true;
          ae.a(presenter.adId, ae.b.DISMISSED);
          p.a().f();
        }
        presenter.c();
      }
    }

    /**
     * Reports the dismissal the same way as d() and f() but forwards no lifecycle call to the
     * presenter.
     */
    public final void e() {
      if (presenter != null) {
        if (!presenter.dismissHandled && presenter.j()) {
          presenter.dismissHandled = true;
          ae.a(presenter.adId, ae.b.DISMISSED);
          p.a().f();
        }
      }
    }

    public final void f() {
      if (presenter != null) {
        if (!presenter.dismissHandled && presenter.j()) {
          presenter.dismissHandled = true;
          ae.a(presenter.adId, ae.b.DISMISSED);
          p.a().f();
        }
        presenter.d();
      }
    }
  }

  /**
   * Set by the holder after it reports DISMISSED, or by i(); once true, the holder reports no
   * DISMISSED for this presenter.
   */
  private boolean dismissHandled;
  private final int adId;
  private final Context context;
  private final a host;

  /**
   * Optional overrides set by a(int, BorderSize); when null, a(View) falls back to am.a().c() and
   * am.a().d(). A nonzero backgroundResource takes the place of the border.
   */
  private static volatile AdService.BorderSize borderSize;
  private static volatile Integer borderColor;
  private static volatile int backgroundResource;
  private static cmn.n listener;

  protected q(a host) {
    this.host = host;
    this.context = s.b(host.getContext());

    // A missing "aid" gives -1, and that value is still passed to ae.a in the reports.
    adId = host.getArguments().getInt("aid", -1);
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
    return adId;
  }

  protected final Context g() {
    return context;
  }

  /**
   * Closes the host only if it is not already closed.
   */
  protected final void h() {
    if (!host.isClosed()) {
      host.close();
    }
  }

  /**
   * Marking the dismissal handled before closing keeps the holder's d(), e() and f() from
   * reporting DISMISSED for this close.
   */
  protected final void i() {
    dismissHandled = true;
    h();
  }

  protected final boolean j() {
    return host.isClosed();
  }

  protected final boolean k() {
    return host.isFullScreen();
  }

  public static void a(int color, AdService.BorderSize size) {
    borderColor = color;
    borderSize = size;
  }

  /**
   * Wraps the view with a set border.
   */
  public static View a(View contentView) {
    contentView.setMinimumWidth(cmn.o.b(288.0F));
    FrameLayout view = null;
    if (backgroundResource != 0) {
      view = new FrameLayout(contentView.getContext());
      view.setBackgroundResource(backgroundResource);
      view.addView(contentView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    } else {
      Context context = contentView.getContext();
      AdService.BorderSize size = borderSize != null ? borderSize : am.a().c();
      // A null or NONE size leaves view null, so the content takes the rounded-background path
      // below.
      if (size != null && size != AdService.BorderSize.NONE) {
        int color = borderColor != null ? borderColor : am.a().d();
        // The stroke width is also the inner margin, so the content sits inside the stroke; the
        // corner radius is a quarter of it, so 8 px gives 2 px.
        int bw = cmn.o.b(size.sizeDp);
        FrameLayout.LayoutParams lp =
            new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(bw, bw, bw, bw);
        GradientDrawable gd = new GradientDrawable();
        gd.setStroke(bw, color);
        gd.setCornerRadius(bw / 4f);
        view = new FrameLayout(context);
        cmn.a.a().a(view, gd);
        view.addView(contentView, lp);
      }
    }
    if (view != null) {
      contentView = view;
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      Drawable background = contentView.getBackground();
      if (background instanceof LayerDrawable) {
        LayerDrawable ld = (LayerDrawable) background;
        if (ld.getNumberOfLayers() > 0) {
          background = ld.getDrawable(0);
        }
      }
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
    float paddingDp = cmn.z.b(contentView.getContext()) ? 32.0F : 8.0F;
    int padding = cmn.o.b(paddingDp);
    // The padding is applied to the view that s.a returns, not to the original content view.
    contentView = s.a(contentView);
    contentView.setPadding(padding, padding, padding, padding);
    return contentView;
  }
}
