package com.appbrain.a;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the AppBrain SDK's presenter factory. With no ad server here, every host gets a
 * presenter that shows a plain placeholder ad.
 */
public final class s {

    /**
     * A full-screen placeholder asks for Back to be held off for a moment after it appears.
     */
    static final class c extends q {
        c(q.a host) {
            super(host);
        }

        @Override
        protected View a(Bundle extras, Bundle savedInstanceState) {
            TextView view = new TextView(g());
            view.setText("Ad");
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.BLACK);
            view.setBackgroundColor(Color.LTGRAY);
            return view;
        }

        @Override
        protected boolean e() {
            return k();
        }
    }

    public static q a(q.a host) {
        return new c(host);
    }

    public static Context b(Context context) {
        return context;
    }

    /**
     * The outer frame that holds an ad's view.
     */
    public static View a(View view) {
        FrameLayout outer = new FrameLayout(view.getContext());
        outer.addView(view);
        return outer;
    }
}
