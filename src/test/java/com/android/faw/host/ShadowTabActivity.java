package com.android.faw.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Lets the real TabActivity run in place of Robolectric's fake. */
@Implements(TabActivity.class)
public class ShadowTabActivity extends ShadowActivity {
}
