/*
 * Lays out two children chosen by resource id, a handle and a content view, and shows or hides the
 * content when the handle is clicked. The ids and offsets come from styled attributes in the
 * constructor, and the children are looked up in onFinishInflate. After that, mExpanded drives the
 * content's visibility and, for the bottom-to-top and right-to-left directions, where the handle
 * sits. open and close change that flag, request a new layout and notify the listeners.
 */
package com.android.faw.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.android.faw.R;

/**
 * A drawer made of a handle and a content view. A tap on the handle opens or
 * closes it. The direction tells from which edge the content comes out.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

	/**
	 * Values of the direction attribute. Only BTT and TTB make the drawer vertical, and only BTT
	 * and RTL move the handle when closed. Any other number lays out like LTR.
	 */
	public static final int ORIENTATION_RTL = 0;
	public static final int ORIENTATION_BTT = 1;
	public static final int ORIENTATION_LTR = 2;
	public static final int ORIENTATION_TTB = 3;

	private final int mHandleId;
	private final int mContentId;
	private final int mDirection;
	private final boolean mVertical;
	/**
	 * mTopOffset is the gap before the handle when open (top or left) and the start of the
	 * content. mBottomOffset is the gap after the handle when it rests closed at the bottom or
	 * right edge.
	 */
	private final int mTopOffset;
	private final int mBottomOffset;

	private View mHandle;
	private View mContent;
	private boolean mExpanded = false;

	private OnDrawerOpenListener mOnDrawerOpenListener;
	private OnDrawerCloseListener mOnDrawerCloseListener;

	public static interface OnDrawerOpenListener {
		void onDrawerOpened();
	}

	public static interface OnDrawerCloseListener {
		void onDrawerClosed();
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MultiDirectionSlidingDrawer, defStyle, 0);
		// BTT is the default direction; missing offsets are 0.
		mDirection = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, ORIENTATION_BTT);
		mBottomOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_bottomOffset, 0.0f);
		mTopOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_topOffset, 0.0f);
		int handleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		int contentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		a.recycle();
		// A zero id means the attribute is absent. The drawer needs two distinct children, so
		// inflation fails here.
		if (handleId == 0) {
			throw new IllegalArgumentException("The handle attribute is required and must refer "
					+ "to a valid child.");
		}
		if (contentId == 0) {
			throw new IllegalArgumentException("The content attribute is required and must refer "
					+ "to a valid child.");
		}
		if (handleId == contentId) {
			throw new IllegalArgumentException("The content and handle attributes must refer "
					+ "to different children.");
		}
		mHandleId = handleId;
		mContentId = contentId;
		mVertical = (mDirection == ORIENTATION_BTT || mDirection == ORIENTATION_TTB);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children exist only after inflation, so the ids are resolved here and not in the
		// constructor.
		mHandle = findViewById(mHandleId);
		if (mHandle == null) {
			throw new IllegalArgumentException("The handle attribute is must refer to an"
					+ " existing child.");
		}
		mContent = findViewById(mContentId);
		if (mContent == null) {
			throw new IllegalArgumentException("The content attribute is must refer to an"
					+ " existing child.");
		}
		mHandle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggle();
			}
		});
		// The drawer starts closed; the content stays GONE until open runs.
		mContent.setVisibility(View.GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
		int handleWidth = mHandle.getMeasuredWidth();
		int handleHeight = mHandle.getMeasuredHeight();

		int width, height;
		if (mVertical) {
			// The content fills what the handle and top offset leave: height 800, handle 60 and
			// offset 20 give an exact 720. A negative rest is clamped to 0, and with no height
			// limit the content is measured to wrap.
			int contentHeight = heightSize - handleHeight - mTopOffset;
			int contentSpec = heightMode == MeasureSpec.UNSPECIFIED
					? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
					: MeasureSpec.makeMeasureSpec(Math.max(0, contentHeight), MeasureSpec.EXACTLY);
			int widthSpec = widthMode == MeasureSpec.UNSPECIFIED ? widthMeasureSpec
					: MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
			mContent.measure(widthSpec, contentSpec);
			width = widthMode == MeasureSpec.UNSPECIFIED
					? Math.max(handleWidth, mContent.getMeasuredWidth()) : widthSize;
			// With no limit, the drawer asks for the handle, offset and content stacked; otherwise
			// it takes exactly the size it was given.
			height = heightMode == MeasureSpec.UNSPECIFIED
					? handleHeight + mTopOffset + mContent.getMeasuredHeight() : heightSize;
		} else {
			// Mirrors the vertical case along the width, with mTopOffset as the left gap.
			int contentWidth = widthSize - handleWidth - mTopOffset;
			int contentSpec = widthMode == MeasureSpec.UNSPECIFIED
					? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
					: MeasureSpec.makeMeasureSpec(Math.max(0, contentWidth), MeasureSpec.EXACTLY);
			int heightSpec = heightMode == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
					: MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
			mContent.measure(contentSpec, heightSpec);
			width = widthMode == MeasureSpec.UNSPECIFIED
					? handleWidth + mTopOffset + mContent.getMeasuredWidth() : widthSize;
			height = heightMode == MeasureSpec.UNSPECIFIED
					? Math.max(handleHeight, mContent.getMeasuredHeight()) : heightSize;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = r - l;
		final int height = b - t;
		final int handleWidth = mHandle.getMeasuredWidth();
		final int handleHeight = mHandle.getMeasuredHeight();
		int handleLeft, handleTop;

		if (mVertical) {
			// The handle is centred across. A closed BTT drawer with height 800, handle 60 and
			// bottom offset 10 puts the handle's top at 730.
			handleLeft = (width - handleWidth) / 2;
			if (mDirection == ORIENTATION_BTT && !mExpanded) {
				// closed at the bottom edge
				handleTop = height - handleHeight - mBottomOffset;
			} else {
				handleTop = mTopOffset;
			}
			mHandle.layout(handleLeft, handleTop, handleLeft + handleWidth, handleTop + handleHeight);
			// The content is always placed just after the open handle spot; whether it shows
			// depends only on its visibility.
			int contentTop = mTopOffset + handleHeight;
			mContent.layout(0, contentTop, mContent.getMeasuredWidth(),
					contentTop + mContent.getMeasuredHeight());
		} else {
			handleTop = (height - handleHeight) / 2;
			if (mDirection == ORIENTATION_RTL && !mExpanded) {
				// closed at the right edge
				handleLeft = width - handleWidth - mBottomOffset;
			} else {
				handleLeft = mTopOffset;
			}
			mHandle.layout(handleLeft, handleTop, handleLeft + handleWidth, handleTop + handleHeight);
			int contentLeft = mTopOffset + handleWidth;
			mContent.layout(contentLeft, 0, contentLeft + mContent.getMeasuredWidth(),
					mContent.getMeasuredHeight());
		}
	}

	public void toggle() {
		if (mExpanded) {
			close();
		} else {
			open();
		}
	}

	public void open() {
		// Repeat calls return early, so the listeners fire once per real change.
		if (mExpanded) {
			return;
		}
		mExpanded = true;
		mContent.setVisibility(View.VISIBLE);
		// A new layout is needed because the handle moves between its closed and open spots.
		requestLayout();
		invalidate();
		if (mOnDrawerOpenListener != null) {
			mOnDrawerOpenListener.onDrawerOpened();
		}
	}

	public void close() {
		if (!mExpanded) {
			return;
		}
		mExpanded = false;
		mContent.setVisibility(View.GONE);
		requestLayout();
		invalidate();
		if (mOnDrawerCloseListener != null) {
			mOnDrawerCloseListener.onDrawerClosed();
		}
	}

	public boolean isOpened() {
		return mExpanded;
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener onDrawerOpenListener) {
		mOnDrawerOpenListener = onDrawerOpenListener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener onDrawerCloseListener) {
		mOnDrawerCloseListener = onDrawerCloseListener;
	}
}
