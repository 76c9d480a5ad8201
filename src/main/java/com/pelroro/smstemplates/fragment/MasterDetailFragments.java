/*
 * Holder pairing a master fragment with its detail fragment.
 */
package com.pelroro.smstemplates.fragment;

import android.support.v4.app.Fragment;

public class MasterDetailFragments {
    public Fragment master;
    public Fragment detail;
}
