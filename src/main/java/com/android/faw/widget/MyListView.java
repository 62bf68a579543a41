/*
 * Adds a pull-to-refresh header to a ListView. The header is inflated and measured once, then
 * hidden by a top padding equal to minus its height. Touch moves at the top of the list shrink
 * that padding by a third of the finger's travel and move the state between pull, release,
 * refreshing and done. changeHeaderViewByState shows the arrow, spinner and text for each state.
 * Letting go past the header's height calls the listener, and the header stays open until
 * onRefreshComplete sets the state back to done.
 */
package com.android.faw.widget;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.faw.R;

/**
 * A ListView with a pull-to-refresh header.
 */
public class MyListView extends ListView {

	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;

	// the header moves a third of the finger's way
	private static final int RATIO = 3;

	private View headView;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	/**
	 * Says startY holds this gesture's start. It is set only while the first row is visible and
	 * cleared on up or cancel.
	 */
	private boolean isRecored;
	private int headContentHeight;
	private int startY;
	private int state;
	/**
	 * Set when a pull goes back from release to pull, so the arrow turns back once.
	 */
	private boolean isBack;

	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.head, null);

		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		// Measured before it is added, so its height is known for the hiding padding.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		headView.invalidate();
		// Not selectable, so tapping the header does nothing.
		addHeaderView(headView, null, false);

		// The flip to release takes 250 ms and the turn back 200 ms; fillAfter keeps the arrow at
		// its end angle.
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		state = DONE;
		changeHeaderViewByState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (getFirstVisiblePosition() == 0 && !isRecored) {
				isRecored = true;
				startY = y;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// A gesture that began lower starts being tracked once the first row becomes visible.
			if (!isRecored && getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = y;
			}
			if (state != REFRESHING && isRecored) {
				// With a header 60 tall, a 150 px pull gives delta 50, the pull state and padding
				// -10. A 240 px pull gives delta 80, the release state and padding 20. Moving to
				// or above the start gives done.
				int delta = (y - startY) / RATIO;
				int oldState = state;
				if (delta <= 0) {
					state = DONE;
				} else if (delta >= headContentHeight) {
					state = RELEASE_TO_REFRESH;
				} else {
					if (oldState == RELEASE_TO_REFRESH) {
						isBack = true;
					}
					state = PULL_TO_REFRESH;
				}
				// Views change only when the state changes, so the arrow animation is not
				// restarted on every move.
				if (state != oldState) {
					changeHeaderViewByState();
				}
				if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
					// Keeps the list at its top while the header grows.
					setSelection(0);
					headView.setPadding(0, delta - headContentHeight, 0, 0);
				}
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A refresh already running ignores the release. Otherwise only a real up in the
			// release state refreshes, and a cancel or letting go in the pull state hides the
			// header again.
			if (state != REFRESHING) {
				if (state == RELEASE_TO_REFRESH
						&& event.getAction() == MotionEvent.ACTION_UP) {
					state = REFRESHING;
					changeHeaderViewByState();
					onRefresh();
				} else if (state != DONE) {
					state = DONE;
					changeHeaderViewByState();
				}
			}
			isRecored = false;
			isBack = false;
			break;
		}
		// Always passed on, so the ListView still scrolls and handles clicks.
		return super.onTouchEvent(event);
	}

	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			tipsTextView.setText(R.string.pull_to_refresh_release_label);
			break;
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			if (isBack) {
				isBack = false;
				arrowImageView.startAnimation(reverseAnimation);
			}
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			break;
		case REFRESHING:
			// The header is fully shown while refreshing. It stays that way until
			// onRefreshComplete, since touch moves are ignored in this state.
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * The owner must call this when its work ends, or the header keeps showing the spinner; it
	 * also stamps the update time.
	 */
	public void onRefreshComplete() {
		state = DONE;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		lastUpdatedTextView.setText("最近更新:" + format.format(new Date()));
		changeHeaderViewByState();
	}

	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	// measure the header before it is laid out, so its height is known
	private void measureView(View child) {
		// A header without layout params is measured as match-parent width and wrap height. A
		// positive fixed height is used exactly; anything else is unlimited, so the view wraps.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
}
