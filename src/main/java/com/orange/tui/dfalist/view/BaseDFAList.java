/*
 * Abstract list container that keeps the visual styles shared with its drawing views, hooks an
 * adapter's data changes to refresh work left to subclasses, and carries the styles across state
 * saving. Setting an adapter registers an inner observer whose change and invalidation callbacks
 * call reinitOnChanges and reloadOnInvalidation. Thickness setters take dp and store pixels in the
 * styles object, while the getters convert back, so subclasses reading styles see pixels.
 * Subclasses supply scrolling, item views, focus clearing and the message or view shown by
 * default.
 */
package com.orange.tui.dfalist.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.orange.tui.R;
import com.orange.tui.dfalist.adapter.DFAListAdapter;
import com.orange.tui.dfalist.listinterface.BrowsableList;
import com.orange.tui.dfalist.listinterface.FocusableList;
import com.orange.tui.dfalist.listinterface.NavigableList;
import com.orange.tui.dfalist.listinterface.Pointable;
import com.orange.tui.dfalist.listinterface.Selectable;
import com.orange.tui.dfalist.model.DFAStyles;
import com.orange.tui.dfalist.utils.Utils;

public abstract class BaseDFAList extends FrameLayout implements
		FocusableList, BrowsableList, Selectable, Pointable<Integer>,
		NavigableList {
	/**
	 * One observer instance is reused so the same object can be unregistered from an old adapter
	 * and registered on a new one.
	 */
	private DataSetObserver obs = new DFADataSetObserver();

	protected DFAListAdapter listAdapter;

	private static final String KEY_SAVE_INSTANCE = "save_instance";

	private static final String KEY_SEP_COLOR = "sep_color";
	private static final String KEY_SEP_HEIGHT = "sep_height";

	private static final String KEY_BSEP_COLOR = "big_sep_color";
	private static final String KEY_BSEP_HEIGHT = "big_sep_height";

	private static final String KEY_BORDER_COLOR = "border_color";
	private static final String KEY_BORDER_HEIGHT = "border_height";

	private static final String KEY_ANGLE = "border_angle";
	private static final String KEY_CIRCULAR = "circular_list";

	protected ScrollBarView scrollBars;
	/**
	 * Holds the visibility last requested through changeScrollBarVisibility, kept separately from
	 * the bar's own current visibility.
	 */
	protected int scrollBarsRealVisibility;

	/**
	 * Not assigned in this class; every style getter, setter and the state save and restore
	 * dereference it, so a subclass has to set it before any of them run.
	 */
	protected DFAStyles styles;

	public BaseDFAList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseDFAList(Context context) {
		this(context, null);
	}

	public BaseDFAList(Context context, AttributeSet attrs) {
		// Falls back to the theme attribute dfaListStyle for default values.
		this(context, attrs, R.attr.dfaListStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

	}

	/**
	 * Records the requested visibility before applying it; scrollBars must already exist when this
	 * is called.
	 */
	public void changeScrollBarVisibility(int visibility) {
		scrollBarsRealVisibility = visibility;
		scrollBars.setVisibility(visibility);
	}

	public DFAListAdapter getAdapter() {
		return listAdapter;
	}

	/**
	 * Detaches the previous adapter first so it no longer calls back into this list, then
	 * registers on the new one and fires notifyDataSetChanged, which reaches reinitOnChanges
	 * through the observer at once. The new adapter must not be null, since it is dereferenced
	 * directly.
	 */
	public void setAdapter(DFAListAdapter listAdapter) {
		if (this.listAdapter != null) {
			this.listAdapter.unregisterDataSetObserver(obs);
		}
		this.listAdapter = listAdapter;
		this.listAdapter.registerDataSetObserver(obs);
		this.listAdapter.notifyDataSetChanged();
	}

	public int getSeparatorThickness() {
		// Converts the stored pixel value back to dp with truncation, so a round trip can shrink:
		// 1 dp at 240 dpi is stored as 1 px and read back as 0.
		return Utils.pixelToDp(getContext(), styles.separatorThickness);
	}

	public void setSeparatorThickness(int separatorHeight) {
		this.styles.separatorThickness = Utils.dpToPixel(getContext(),
				separatorHeight);
	}

	public int getSeparatorColor() {
		return styles.separatorColor;
	}

	public void setSeparatorColor(int separatorColor) {
		this.styles.separatorColor = separatorColor;
	}

	public int getBigSeparatorThickness() {
		return Utils.pixelToDp(getContext(), styles.bigSeparatorThickness);
	}

	public void setBigSeparatorThickness(int bigSeparatorThickness) {
		styles.bigSeparatorThickness = Utils.dpToPixel(getContext(),
				bigSeparatorThickness);
	}

	public int getBigSeparatorColor() {
		return styles.bigSeparatorColor;
	}

	public void setBigSeparatorColor(int bigSeparatorColor) {
		styles.bigSeparatorColor = bigSeparatorColor;
	}

	public int getFocusBorderColor() {
		return styles.focusBorderColor;
	}

	public void setFocusBorderColor(int focusBorderColor) {
		styles.focusBorderColor = focusBorderColor;
	}

	public int getFocusBorderThickness() {
		return Utils.pixelToDp(getContext(), styles.focusBorderThickness);
	}

	public void setFocusBorderThickness(int focusBorderThickness) {
		styles.focusBorderThickness = Utils.dpToPixel(getContext(),
				focusBorderThickness);
	}

	public float getAngle() {
		return styles.angle;
	}

	public void setAngle(float angle) {
		styles.angle = angle;
	}

	public boolean isCircular() {
		return styles.isCircular;
	}

	public void setCircular(boolean circular) {
		this.styles.isCircular = circular;
	}

	/**
	 * Wraps the superclass state inside a Bundle next to each style value; thicknesses are saved
	 * in pixels, exactly as held in styles.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable p = super.onSaveInstanceState();
		Bundle b = new Bundle();
		b.putParcelable(KEY_SAVE_INSTANCE, p);
		b.putInt(KEY_SEP_COLOR, styles.separatorColor);
		b.putInt(KEY_SEP_HEIGHT, styles.separatorThickness);
		b.putInt(KEY_BSEP_COLOR, styles.bigSeparatorColor);
		b.putInt(KEY_BSEP_HEIGHT, styles.bigSeparatorThickness);
		b.putInt(KEY_BORDER_COLOR, styles.focusBorderColor);
		b.putInt(KEY_BORDER_HEIGHT, styles.focusBorderThickness);
		b.putFloat(KEY_ANGLE, styles.angle);
		b.putBoolean(KEY_CIRCULAR, styles.isCircular);
		return b;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Only a Bundle written by onSaveInstanceState is unpacked; any other state goes to the
		// superclass untouched and leaves styles as they are.
		if (state instanceof Bundle) {
			Bundle b = (Bundle) state;
			super.onRestoreInstanceState(b.getParcelable(KEY_SAVE_INSTANCE));
			styles.separatorColor = b.getInt(KEY_SEP_COLOR);
			styles.separatorThickness = b.getInt(KEY_SEP_HEIGHT);
			styles.bigSeparatorColor = b.getInt(KEY_BSEP_COLOR);
			styles.bigSeparatorThickness = b.getInt(KEY_BSEP_HEIGHT);
			styles.focusBorderColor = b.getInt(KEY_BORDER_COLOR);
			styles.focusBorderThickness = b.getInt(KEY_BORDER_HEIGHT);
			styles.angle = b.getFloat(KEY_ANGLE);
			styles.isCircular = b.getBoolean(KEY_CIRCULAR);
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	public abstract boolean isScrollable();

	/**
	 * Called from the observer whenever the adapter reports changed data.
	 */
	protected abstract void reinitOnChanges();

	/**
	 * Called from the observer when the adapter reports its data invalidated.
	 */
	protected abstract void reloadOnInvalidation();

	public abstract int clearBorderFocus();

	public abstract View getItemViewAt(int position);

	public abstract void setDefaultMessage(String s);

	public abstract void setDefaultView(View v);

	/**
	 * This observer listen changes on data of the associated adapter, to adapt
	 * number of displayed lines and items
	 */
	private class DFADataSetObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			super.onChanged();
			BaseDFAList.this.reinitOnChanges();
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
			BaseDFAList.this.reloadOnInvalidation();
		}
	}

	/**
	 * Exception thrown when calling a select action with no focus, the list has
	 * to be selected before calling select actions on items
	 */
	public static class ListNotFocusedException extends RuntimeException {

		private static final String MESSAGE = "list not currently focused, call select"
				+ " to give focus back to list";

		private static final long serialVersionUID = -3365390077693269668L;

		/**
		 * Both constructors use the same fixed message; the second also keeps the cause.
		 */
		public ListNotFocusedException() {
			super(MESSAGE);
		}

		public ListNotFocusedException(Throwable cause) {
			super(MESSAGE, cause);
		}
	}
}
