/*
 * Reads a DFA list's look once, in the constructor, from the DFAList styleable into public fields.
 * These cover separator and big separator thickness and colour, focus border colour, thickness and
 * angle, and whether the list is circular. Callers read the fields, and may change them,
 * afterwards.
 */
package com.orange.tui.dfalist.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.orange.tui.R;

/**
 * Look of a DFA list, read from the DFAList styleable. Thicknesses are held in pixels.
 */
public class DFAStyles {

	public int separatorThickness;
	public int separatorColor;
	public int bigSeparatorThickness;
	public int bigSeparatorColor;
	public int focusBorderColor;
	public int focusBorderThickness;
	public float angle;
	public boolean isCircular;

	/**
	 * Values come from the attributes, then the theme's style for defStyle, then DFAListStyle.
	 */
	public DFAStyles(Context context, AttributeSet attrs, int defStyle) {
		// Lookup order: the attrs first, then the theme style named by defStyle, then DFAListStyle
		// as the last default.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DFAList, defStyle,
				R.style.DFAListStyle);
		// getDimensionPixelSize rounds to whole pixels. Missing values fall back to 0, and a
		// colour of 0 is fully transparent.
		separatorThickness = a.getDimensionPixelSize(R.styleable.DFAList_separator_height, 0);
		separatorColor = a.getColor(R.styleable.DFAList_separator_color, 0);
		bigSeparatorThickness = a.getDimensionPixelSize(R.styleable.DFAList_big_separator_height, 0);
		bigSeparatorColor = a.getColor(R.styleable.DFAList_big_separator_color, 0);
		focusBorderColor = a.getColor(R.styleable.DFAList_focus_border_color, 0);
		focusBorderThickness = a.getDimensionPixelSize(R.styleable.DFAList_focus_border_thickness, 0);
		angle = a.getFloat(R.styleable.DFAList_focus_border_angle, 0);
		isCircular = a.getBoolean(R.styleable.DFAList_circular_list, false);
		// Returns the array to the framework; no reads may follow.
		a.recycle();
	}
}
