package com.android.faw.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Lets the real ActivityGroup run in place of Robolectric's fake. */
@Implements(ActivityGroup.class)
public class ShadowActivityGroup extends ShadowActivity {
}
