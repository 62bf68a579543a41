package com.android.faw.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Lets the real TabSpec run in place of Robolectric's fake. */
@Implements(TabHost.TabSpec.class)
public class ShadowTabSpec {
}
