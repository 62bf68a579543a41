/*
 * Turns the alarm broadcast into AlarmActivity being shown.
 */
package com.android.faw.alarmclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.faw.AlarmActivity;

/**
 * Receives the monthly alarm that MainDream sets and opens the reminder.
 */
public class CallAlarm extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, AlarmActivity.class);
		// Starting an activity from a receiver's context needs a new task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
