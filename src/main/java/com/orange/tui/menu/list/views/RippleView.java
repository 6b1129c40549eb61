package com.orange.tui.menu.list.views;

import static com.orange.tui.dfalist.utils.Constants.PERCENT_VALUE;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.orange.tui.R;

/**
 * 
 * Its use could help you to response user touch export.
 * 
 * 
 *
 */
@SuppressWarnings("deprecation")
@SuppressLint("DrawAllocation")
public class RippleView extends LinearLayout {

	private static final int FRAME_RATE = 5;
	private static final int PAINT_ALPHA = 100;
	private static final int MIN_ALPHA = 50;
	/**
	 * Colors, duration, offset and paint are static, so every RippleView shares them; each new
	 * view replaces the shared paint.
	 */
	private static boolean isSecondColorSelected;
	private static int mainRippleColor;
	private static int secondRippleColor;
	private static int rippleColor;
	private static int duration = 300;
	private static int offset = 50;
	private static Paint paint;
	private int viewWidth;
	private int viewHeight;
	private int ripplePadding;
	private Handler canvasHandler;
	private float radiusMax = 0;
	private boolean animationRunning = false;
	private int timer = 0;
	private int initAlpha;
	private int minAlpha;
	private float currentStep;
	private long startTime;
	private float x = -1;
	private float y = -1;
	private Boolean isCentered = true;

	public RippleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RippleView(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 *
	 * @param id
	 *            the id you had set
	 * @return If you use more view more than once, I recommend you to use this
	 *         method, you will get highly improved performance.
	 */
	public View findViewByIdWithTag(final int id) {
		// Child lookups are cached in this view's tag, so the tag must hold nothing else. A null
		// result is stored but looked up again on the next call.
		SparseArray<View> v = (SparseArray<View>) this.getTag();
		if (v == null) {
			v = new SparseArray<View>();
			this.setTag(v);
		}
		View view = v.get(id);
		if (view == null) {
			view = this.findViewById(id);
			v.put(id, view);
		}
		return view;
	}

	/**
	 * get animation params and colors from the styled attributes.
	 * 
	 * @param c
	 * @param attrs
	 */
	private void init(Context c, AttributeSet attrs) {
		// Skips attribute loading in the layout editor; handler and paint are not created there.
		if (this.isInEditMode()) {
			return;
		}

		TypedArray a = null;

		if (attrs == null) {
			a = c.obtainStyledAttributes(R.styleable.RippleView);
		} else {
			a = c.obtainStyledAttributes(attrs, R.styleable.RippleView);
		}

		mainRippleColor = a.getColor(R.styleable.RippleView_rv_main_color,
				getResources().getColor(R.color.accent_color));

		secondRippleColor = a.getColor(R.styleable.RippleView_rv_second_color,
				getResources().getColor(R.color.accent_color_fallback));

		// Keeps the color chosen through the static setters for views created later.
		if (isSecondColorSelected) {
			rippleColor = secondRippleColor;
		} else {
			rippleColor = mainRippleColor;
		}

		isCentered = a.getBoolean(R.styleable.RippleView_rv_centered, true);

		duration = a.getInteger(R.styleable.RippleView_rv_rippleDuration,
				duration);
		initAlpha = a.getInteger(R.styleable.RippleView_rv_init_alpha,
				PAINT_ALPHA);
		minAlpha = a.getInteger(R.styleable.RippleView_rv_min_alpha, MIN_ALPHA);

		this.ripplePadding = a
				.getDimensionPixelSize(R.styleable.RippleView_rv_ripplePadding,
						0);

		canvasHandler = new Handler();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(rippleColor);
		paint.setAlpha(PAINT_ALPHA);

		// A layout draws nothing by default; this lets draw paint the ripple.
		setWillNotDraw(false);
		setDrawingCacheEnabled(true);
		setClickable(true);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Each frame schedules the next invalidate after FRAME_RATE ms in timed mode. When
		// startTime is not positive, frames come only from animateRippleByStep.
		if (animationRunning) {
			if (startTime > 0) {
				canvasHandler.postDelayed(runnable, FRAME_RATE);
			}
			if (timer == 0) {
				canvas.save();
			}
			float radius;
			float factor;
			if (startTime > 0) {
				// offset moves the start forward, e.g. duration 300, offset 50 and 100 ms elapsed
				// give (100 + 50) / 300 = 0.5.
				factor = ((float) (System.currentTimeMillis() - startTime + offset) / duration);
			} else {
				factor = currentStep;
			}

			radius = (radiusMax * factor);

			canvas.drawCircle(x, y, radius, paint);

			// Alpha fades linearly with factor but never goes below minAlpha, e.g. initAlpha 100
			// at factor 0.5 gives 50.
			int newAlpha = (int) (initAlpha - (initAlpha * factor));

			paint.setAlpha(Math.max(newAlpha, minAlpha));

			timer++;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
	}

	/**
	 * @param x
	 * @param y
	 *            calculate max circle radius
	 */
	public void animateRipple(float x, float y) {
		if (!animationRunning) {
			startTime = System.currentTimeMillis();
			// The off-center radius is the larger side minus ripplePadding. Centered mode replaces
			// it with half the diagonal, e.g. 300 x 400 gives 250.
			radiusMax = Math.max(viewWidth, viewHeight);
			radiusMax -= ripplePadding;

			if (isCentered) {
				radiusMax = (float) Math
						.sqrt(viewWidth * viewWidth + viewHeight * viewHeight) / 2;

				this.x = getMeasuredWidth() / 2;
				this.y = getMeasuredHeight() / 2;
			} else {
				this.x = x;
				this.y = y;
			}
			animationRunning = true;
			invalidate();
		}
	}

	/**
	 * this method is for animate ripple by self in Gui main thread, please call
	 * this method in main.
	 */
	public void animateRipple() {
		if (!animationRunning) {
			startTime = System.currentTimeMillis();
			radiusMax = (float) Math.sqrt(viewWidth * viewWidth + viewHeight
					* viewHeight) / 2;

			this.x = getMeasuredWidth() / 2;
			this.y = getMeasuredHeight() / 2;

			animationRunning = true;
			invalidate();
		}
	}

	/**
	 * this method is for animate by yourself, if you call this method, ripple
	 * will based on your progress(0~100)
	 */

	public void animateRippleByStep(int progress) {
		// progress 0 to 100 maps to factor 0 to 1, e.g. 40 gives 0.4.
		this.currentStep = progress / PERCENT_VALUE;

		if (!animationRunning) {

			radiusMax = (float) Math.sqrt(viewWidth * viewWidth + viewHeight
					* viewHeight) / 2;

			this.x = getMeasuredWidth() / 2;
			this.y = getMeasuredHeight() / 2;

			// startTime is left as is. It must be non-positive (0 initially, -1 after stopRipple)
			// for draw to use currentStep.
			animationRunning = true;
		}
		invalidate();
	}

	private final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			invalidate();
		}
	};

	public void stopRipple() {
		animationRunning = false;
		// A negative startTime also stops draw from posting further frames.
		startTime = -1;
		this.currentStep = -1f;
		timer = 0;
		invalidate();
	}

	/**
	 *
	 * @param duration
	 *            animation duration.
	 */
	public static void setDuration(int duration) {
		// Applies to all views. Example: 400 gives offset 50 and duration 50 + 400 - 40 = 410. A
		// view created later still takes rv_rippleDuration if set.
		RippleView.offset = duration / 8;
		RippleView.duration = RippleView.offset + duration - (duration * 10)
				/ 100;
	}

	/**
	 * Set the main color to the rippleColor property
	 */
	public static void setToMainRippleColor() {
		rippleColor = mainRippleColor;
		isSecondColorSelected = false;
		if (paint != null) {
			paint.setColor(rippleColor);
		}
	}

	/**
	 * Set the second color to the rippleColor property
	 */
	public static void setToSecondRippleColor() {
		rippleColor = secondRippleColor;
		isSecondColorSelected = true;
		if (paint != null) {
			paint.setColor(rippleColor);
		}
	}
}
