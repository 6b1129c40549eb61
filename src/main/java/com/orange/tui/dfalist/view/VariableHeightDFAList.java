package com.orange.tui.dfalist.view;

import static com.orange.tui.dfalist.utils.Constants.EARLY_OUT_MOVE_CELL_PERCENT_LIMIT;
import static com.orange.tui.dfalist.utils.Constants.MAX_ALPHA_EARLY_IN_VALUE;
import static com.orange.tui.dfalist.utils.Constants.MAX_LINEAR_FOCUS_MOVE_PERCENT;
import static com.orange.tui.dfalist.utils.Constants.NO_ALPHA_EARLY_IN_VALUE;
import static com.orange.tui.dfalist.utils.Constants.PERCENT_VALUE;
import static com.orange.tui.dfalist.utils.Constants.TOTAL_EARLY_IN_CELL_PROPORTION;
import static com.orange.tui.dfalist.utils.Constants.TOTAL_EARLY_OUT_CELL_PROPORTION;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.orange.tui.R;
import com.orange.tui.dfalist.model.DFAStyles;
import com.orange.tui.dfalist.model.PointingSelection;
import com.orange.tui.dfalist.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom vertical list view with some DFA effects and abilities. Allows to display items with different sizes.
 * 
 */
public class VariableHeightDFAList extends BaseDFAList {

    /** Selected index. */
    private int currentItemIndexSelected;
    /** Index of the first view fully visible in the list. */
    private int firstItemIndexFullyVisible;
    /** Saved offset for large elements. */
    private int savedOffset;
    /** Offset used to take into account partially hidden elements when moving. */
    private static final int OFFSET_CST = 20;
    /** Current number of views that must pre-fill the needed space above. */
    private int nbViewHiddenAtBeginning;
    /** Maximum number of views that must pre-fill the needed space above. */
    private static final int MAX_VIEW_NB_HIDDEN = 3;
    /** Number of views displayed on screen at a time, in their entirety. */
    private int nbFullyVisibleItems;
    /** Views available for recycling, by cell type. */
    private SparseArray<List<View>> childrenToRecycle = new SparseArray<List<View>>();
    /** Indicates whether there are too many elements to be displayed at one time. */
    private boolean tooManyElements;
    /** Used for moving through early next/previous, save the last top position of the list. */
    private int lastListTop;
    /** Used for moving through early next/previous: 0 if views were added at the beginning, 1 if at the end, -1 otherwise. */
    private int positionForBeginEarlyEnd = -1;
    /** Indicates whether the list content is moved instead of the focus during early next/previous. */
    private boolean moveList;
    /** Frame layout containing the childviews. */
    private FrameLayout listContent;
    /** Shape that surrounds the currently selected item. */
    private FocusView focusBorders;
    /** View to be displayed when the list is empty. **/
    private View defaultView;

    
    public VariableHeightDFAList(Context context) {
        this(context, null);
    }

    public VariableHeightDFAList(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.dfaListStyle);
    }

    public VariableHeightDFAList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        styles = new DFAStyles(context, attrs, defStyle);

        listContent = new FrameLayout(getContext());
        LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(listContent, listParams);
        
        // Children are drawn in the order they are added, so the focus shape lies over the items
        // and the scroll bars lie over both.
        focusBorders = new FocusView(getContext(), styles);
        LayoutParams borderParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(focusBorders, borderParams);
        
        scrollBars = new ScrollBarView(getContext());
        LayoutParams scrollParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(scrollBars, scrollParams);
        scrollBars.setVisibility(INVISIBLE);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // recycling current child views
        for (int i = 0; i < listContent.getChildCount(); i = i + 2) {
            // Read before fillList resets the index bookkeeping. Stepping by 2 visits item views
            // only, not separators.
            int childType = listAdapter.getCellType(getIndexFromPosition(i));
            if (childrenToRecycle.indexOfKey(childType) < 0) {
                childrenToRecycle.put(childType, new ArrayList<View>());
            }
            View child = listContent.getChildAt(i);
            child.setSelected(false);
            listAdapter.recycleView(getIndexFromPosition(i));
            childrenToRecycle.get(childType).add(child);
        }

        // listContent is three screens tall and shifted up by one screen. In its coordinates the
        // visible band is [H, 2H), where H is this view's height. The screen above and the screen
        // below hold partly visible and pre-filled views for the early-move effects.
        listContent.getLayoutParams().height = getHeight() * 3;
        ((LayoutParams) listContent.getLayoutParams()).topMargin = -getHeight();

        fillList();

        // Posted so the layout requests run after this size change, once listContent's new height
        // and margin are set.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
                listContent.requestLayout();
            }
        });
    }

    /**
     * Rebuilds every view around currentItemIndexSelected. With no adapter or no items, only the
     * default view is shown.
     */
    protected void fillList() {
        // If there is nothing to display, displays the default view
        if (listAdapter == null || listAdapter.getCount() == 0) {
            // The rows and the focus shape of earlier data go; the shape comes back with new items.
            listContent.removeAllViews();
            removeView(focusBorders);
            if (null != defaultView && defaultView.getParent() == null) {
                // if default view set and not already displayed
                addView(defaultView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            return;
        }
        // Hides default view
        if (null != defaultView && defaultView.getParent() != null) {
            // if default view set and not already hidden
            removeView(defaultView);
        }
        //redraw focus borders if list is no longer empty
        if (currentItemIndexSelected >= 0 && focusBorders.getParent() == null) {
            LayoutParams borderParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Back at its place over the items and under the scroll bars.
            addView(focusBorders, 1, borderParams);
        }
        // Lets the adapter recycle all its views
        for (int i = 0; i < listAdapter.getCount(); i++) {
            listAdapter.recycleView(i);
        }
        
        // clearing list content
        listContent.removeAllViews();
        nbFullyVisibleItems = 0;
 
        // savedOffset for large elements
        savedOffset = (int) (OFFSET_CST * getContext().getResources().getDisplayMetrics().scaledDensity);

        addChildrenToList();

        // Resets the cut value that the wrap-around early moves set from the full list height.
        focusBorders.prepareDrawCutRectangle(0);
        //clears the focus if the list is empty, otherwise focuses the selected item
        if (listAdapter.getCount() == 0) {
            clearBorderFocus();
        } else if (currentItemIndexSelected >= 0) {
            selectChildAndAdjustFocus(currentItemIndexSelected);
        }
    }

    /**
     * Adds visible children views to the list content.
     */
    private void addChildrenToList() {
        //avoids selecting a non selectable item; -1, no focus since clearBorderFocus, is kept
        if (currentItemIndexSelected > 0 && !listAdapter.isSelectable(currentItemIndexSelected)) {
            // Moves forward by only one index. Index 0 is kept even when it is not selectable.
            currentItemIndexSelected++;
        }

        tooManyElements = false;
        nbFullyVisibleItems = 0;
        firstItemIndexFullyVisible = 0;
        nbViewHiddenAtBeginning = 0;

        boolean alignToLastItem = initViewState();

        int[] topMarginValues = addVisibleChildren(alignToLastItem);

        //also adds partially visible or hidden views near the beginning and the end, as needed
        addNotFullyVisibleChildren(topMarginValues);
    }

    /** Sets the list or the focus in the right position depending on the list state.
     * @return true if it is needed to align the last item to the bottom of the screen,
     * false if it is needed to align the first item to the top of the screen.
     */
    private boolean initViewState() {
        // A true result from the first pass means the list is laid out from item 0 at the top.
        // Only otherwise is the second pass run.
        return initViewStateWithFirstAsIndex0() ? false : initViewStateWhenIndex0NotFirst();
    }    

    /**
     * Stacks heights from item 0 downward. Returns true when everything fits, or when the
     * selection is among the items that fit before the first overflow. Example: heights 100,
     * separator 2 and view height 300 give 102, 204, 306, overflowing at i = 2. Only a selection
     * of 0 or 1 then returns true.
     */
    private boolean initViewStateWithFirstAsIndex0() {
        int totalHeight = measureChildHeightAt(0) + styles.separatorThickness;
        int i = 1;
        while (i != 0 && i >= 0 && i < listAdapter.getCount()) {
            //check before if heights are not already too big
            int currentHeight = measureChildHeightAt(i);
            totalHeight += styles.separatorThickness + currentHeight;
            if (totalHeight > getHeight()) {
                tooManyElements = true;
                firstItemIndexFullyVisible = 0;
                return currentItemIndexSelected < i;
            } else {
                i++;
            }
        }
        return true;
    }    
    
    /**
     * Stacks from the selection down to the last item, then upward from the item above the
     * selection. Overflow while going down keeps the selection as the first visible item,
     * top-aligned (false). Overflow while going up means the tail of the list fits, so the list is
     * bottom-aligned (true).
     */
    private boolean initViewStateWhenIndex0NotFirst() {
        int firstIndexVisible = currentItemIndexSelected;
        int totalHeight = measureChildHeightAt(firstIndexVisible) + styles.separatorThickness;
        int indexToCheck = firstIndexVisible + 1;
        //check before if heights are not already too big
        if (firstIndexVisible == listAdapter.getCount() - 1) {
            indexToCheck = firstIndexVisible - 1;
        }
        while (indexToCheck != firstIndexVisible && indexToCheck >= 0) {
            int currentHeight = measureChildHeightAt(indexToCheck);
            totalHeight += styles.separatorThickness + currentHeight;

            if (totalHeight > getHeight()) {
                tooManyElements = true;
                if (indexToCheck < firstIndexVisible) {
                    firstItemIndexFullyVisible = indexToCheck + 1;
                    return true;
                } else {
                    firstItemIndexFullyVisible = firstIndexVisible;
                    return false;
                }
            } else {
                if (indexToCheck < firstIndexVisible) {
                    indexToCheck--;
                } else {
                    if (indexToCheck == listAdapter.getCount() - 1) {
                        indexToCheck = firstIndexVisible -1;
                    } else {
                        indexToCheck++;
                    }        
                }
            }
        }
        return false;
    }

    /**
     * Adds fully visible elements.
     * 
     * @param alignToLastItem indicates whether to align to the last item position or not.
     * 
     * @return the top margins of the first and the last child.
     */
    private int[] addVisibleChildren(boolean alignToLastItem) {
        // Index 0 is the top margin of the topmost placed child. Index 1 is the top margin where
        // the next child below would go. addNotFullyVisibleChildren continues from both.
        int[] resultTopMargins = new int[2];
        if (tooManyElements) {
            if (alignToLastItem) {
                // Bottom-aligned: stacks upward from the bottom of the visible band, starting at
                // the last item.
                int lastTopMargin = getHeight() * 2;
                resultTopMargins[1] = lastTopMargin;
                for (int i = listAdapter.getCount() - 1; i >= 0; i--) {
                    View child = createChild(i, lastTopMargin, true);
                    //stops when the child would not be fully visible
                    if(lastTopMargin - child.getLayoutParams().height - styles.separatorThickness < getHeight()) {
                        resultTopMargins[0] = lastTopMargin;
                        return resultTopMargins;
                    }

                    // Inserting the child at 0 and its separator at 1 keeps each child followed by
                    // its separator while building upward.
                    listContent.addView(child, 0);

                    View separator = createSeparator(i, lastTopMargin - styles.separatorThickness);
                    listContent.addView(separator, 1);

                    nbFullyVisibleItems++;
                    lastTopMargin = lastTopMargin - child.getLayoutParams().height - styles.separatorThickness;
                }
                resultTopMargins[0] = lastTopMargin;
                return resultTopMargins;
            } else {

                int currentOffSet = 0;

                // Unless the list starts at item 0, a gap of savedOffset is left at the top so
                // part of the previous item shows.
                if (firstItemIndexFullyVisible != 0) {
                    currentOffSet = savedOffset;
                }

                int lastTopMargin = getHeight() + currentOffSet;
                resultTopMargins[0] = lastTopMargin;

                for (int i = firstItemIndexFullyVisible; i < listAdapter.getCount(); i++) {
                    View child = createChild(i, lastTopMargin, false);
                    //stops when the child would not be fully visible
                    if(lastTopMargin + child.getLayoutParams().height > getHeight() * 2) {
                        resultTopMargins[1] = lastTopMargin;
                        return resultTopMargins;
                    }

                    listContent.addView(child);

                    View separator = createSeparator(i, lastTopMargin + child.getLayoutParams().height);
                    listContent.addView(separator);

                    nbFullyVisibleItems ++;
                    lastTopMargin = lastTopMargin + child.getLayoutParams().height + styles.separatorThickness;
                }
                resultTopMargins[1] = lastTopMargin;
                return resultTopMargins;
            }
        } else {
            //in this case, first item will always be at top of the screen
            int lastTopMargin = getHeight();
            resultTopMargins[0] = lastTopMargin;
            // Everything fits, so every item counts as fully visible and none is hidden.
            nbFullyVisibleItems = listAdapter.getCount();
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View child = createChild(i, lastTopMargin, false);
                listContent.addView(child);
    
                View separator = createSeparator(i, lastTopMargin + child.getLayoutParams().height);
                listContent.addView(separator);
    
                lastTopMargin = lastTopMargin + child.getLayoutParams().height + styles.separatorThickness;
            }
            resultTopMargins[1] = lastTopMargin;
            return resultTopMargins;
            
        }
    }

    /**
     * Adds hidden elements.
     * @param topMarginValues Previous first and last child top margin.
     */
    private void addNotFullyVisibleChildren(int[] topMarginValues) {
        int lastTopMarginBeginning = topMarginValues[0];
        int lastTopMarginEnd = topMarginValues[1];
        
        // add elements if too many of them
        if (tooManyElements) {
            // Up to MAX_VIEW_NB_HIDDEN items are added on each side, fewer near either end of the
            // list.
            for (int i = 1; i <= MAX_VIEW_NB_HIDDEN; i++) {
                int addToBeginningIndex = firstItemIndexFullyVisible - i;
                int addToEndIndex = firstItemIndexFullyVisible + nbFullyVisibleItems - 1 + i;

                if (addToBeginningIndex >= 0) {
                    View child = createChild(addToBeginningIndex, lastTopMarginBeginning, true);
                    listContent.addView(child, 0);

                    View separator = createSeparator(addToBeginningIndex, lastTopMarginBeginning - styles.separatorThickness);
                    listContent.addView(separator, 1);

                    lastTopMarginBeginning = lastTopMarginBeginning - child.getLayoutParams().height - styles.separatorThickness;
                    nbViewHiddenAtBeginning++;
                }

                if (addToEndIndex < listAdapter.getCount()) {
                    View child = createChild(addToEndIndex, lastTopMarginEnd, false);
                    listContent.addView(child);

                    View separator = createSeparator(addToEndIndex, lastTopMarginEnd + child.getLayoutParams().height);
                    listContent.addView(separator);

                    lastTopMarginEnd = lastTopMarginEnd + child.getLayoutParams().height + styles.separatorThickness;
                }
            }

        }

        
    }

    private View createChild(int index, int childTopMargin, boolean alignToLast) {
        View convertView = null;
        //check if a view can be recycled
        if (childrenToRecycle.indexOfKey(listAdapter.getCellType(index)) >= 0 && childrenToRecycle.get(listAdapter.getCellType(index)).size() > 0) {
            convertView = childrenToRecycle.get(listAdapter.getCellType(index)).remove(0);
        }
        
        // The height comes from a fresh adapter view, not from the recycled one.
        int childRealHeight = measureChildHeightAt(index);
        
        View child = listAdapter.getView(index, convertView, null);
        //uses a temporary view if the returned one already has a parent
        if( child.getParent() != null ) { 
            child = listAdapter.getTempView(index, convertView, null);
        }
        LayoutParams p = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, childRealHeight, 0);
        if (alignToLast) {
            // With alignToLast, childTopMargin is a bottom reference, and the child plus one
            // separator are placed above it.
            p.topMargin = childTopMargin - childRealHeight - styles.separatorThickness;
        } else {
            p.topMargin = childTopMargin;
        }
        child.setLayoutParams(p);
        return child;
    }
    
    private View createSeparator(int index, int sepTopMargin) {
        View separator = new View(getContext());
        separator.setBackgroundColor(styles.separatorColor);
        LayoutParams sepParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, styles.separatorThickness);
        sepParams.topMargin = sepTopMargin;
        //special separators for circular list case
        if (styles.isCircular && index == listAdapter.getCount() - 1) {
            sepParams.height = styles.bigSeparatorThickness;
            sepParams.topMargin = sepParams.topMargin - (styles.bigSeparatorThickness - styles.separatorThickness) / 2;
            separator.setBackgroundColor(styles.bigSeparatorColor);
        }
        separator.setLayoutParams(sepParams);
        return separator;
    }
    
    // adjusts the position of the border
    private void selectChildAndAdjustFocus(int index) {
        if (listContent.getChildCount() > 0) {
            listAdapter.updateChildStyles(true, listContent.getChildAt(getPositionFromIndex(index)));
    
            LayoutParams childSelParams = (LayoutParams) listContent.getChildAt(getPositionFromIndex(index)).getLayoutParams();
    
            focusBorders.setRectangleHeight(childSelParams.height);
            // Subtracting H converts listContent coordinates to this view's coordinates, matching
            // the -H top margin.
            focusBorders.setRectangleTop(childSelParams.topMargin - getHeight());
            focusBorders.invalidate();
        }
    }
    
    @Override
    protected void reloadOnInvalidation() {
        for (int i = 0; i < listContent.getChildCount(); i = i + 2) {
            listAdapter.updateChildValues(getIndexFromPosition(i), listContent.getChildAt(i));
        }
    }

    @Override
    protected void reinitOnChanges() {
        // Recycled views are dropped and the selection goes back to 0 before refilling.
        currentItemIndexSelected = 0;
        childrenToRecycle.clear();
        fillList();

    }

    @Override
    public int clearBorderFocus() {
        int index = currentItemIndexSelected;
        // -1 makes next, previous and the early moves throw ListNotFocusedException until focus()
        // is called.
        currentItemIndexSelected = -1;
        removeView(focusBorders);
        return index;
    }
    
    @Override
    public View getItemViewAt(int index) {
        int position = getPositionFromIndex(index);
        return position < 0
                ? null
                : listContent.getChildAt(position);
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public void setDefaultMessage(String message) {
        TextView defaultView = new TextView(getContext());
        defaultView.setText(message);
        defaultView.setTextColor(getSeparatorColor());
        defaultView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);        
        defaultView.setGravity(Gravity.CENTER);
        setDefaultView(defaultView);
    }
    
    @Override
    public void setDefaultView(View defaultNoItem) {
        // The view is only stored here; it is shown or hidden at the next fillList. One already
        // shown goes now, as no later fillList knows it.
        if (null != this.defaultView && this.defaultView.getParent() != null) {
            removeView(this.defaultView);
        }
        this.defaultView = defaultNoItem;
    }
    
    /**
     * Sets the list and the focus in the right position and starts the list animation if to much elements to be displayed at one time.
     * @param step percentage indicating the animation's progress.
     */
    @Override
    public void earlyPrevious(int step) {
        if (currentItemIndexSelected < 0) {
            throw new ListNotFocusedException();
        }
        if (currentItemIndexSelected == 0 && !isCircular() || (null == listAdapter) || (0 == listAdapter.getCount()) || (getHeight() == 0)) {
            return;
        }
        LayoutParams childSelParams = (LayoutParams) listContent.getChildAt(getPositionFromIndex(currentItemIndexSelected)).getLayoutParams();
        
        // step is a percentage of the selected item's height, scaled to two thirds. Example: step
        // 50 and height 120 give 60 * 0.66 = 39.6 px.
        float movingStep = (step / PERCENT_VALUE) * childSelParams.height;
        movingStep *= MAX_LINEAR_FOCUS_MOVE_PERCENT;
        
        int nextChildIndex = currentItemIndexSelected;

        // Skips at most one non-selectable item. If neither of the two previous items is
        // selectable, the target stays the current item.
        if (nextChildIndex - 1 >= 0 && listAdapter.isSelectable(nextChildIndex - 1)) {
            nextChildIndex--;
        } else if (nextChildIndex - 2 >= 0 && listAdapter.isSelectable(nextChildIndex - 2)) {
            nextChildIndex = nextChildIndex - 2;
        }

        LayoutParams nextChildSelParams = (LayoutParams) listContent.getChildAt(getPositionFromIndex(nextChildIndex)).getLayoutParams();
        //if first item selected, wraps to the last one
        if (currentItemIndexSelected == 0) {
            if (!tooManyElements) {
                // In this case every item is laid out, so the last one is present.
                MarginLayoutParams lastChildParams = (MarginLayoutParams) listContent.getChildAt(getPositionFromIndex(listAdapter.getCount() - 1)).getLayoutParams();
                // Height of the whole content in this view's coordinates, used as the cut value of
                // the focus shape.
                int listHeight = lastChildParams.topMargin + lastChildParams.height - getHeight();
                focusBorders.prepareDrawCutRectangle(listHeight);
                
                focusBorders.setRectangleTop((int) (childSelParams.topMargin - getHeight() - movingStep));
                
                if (focusBorders.getRectangleTop() + listHeight < lastChildParams.topMargin + listContent.getTop()) {
                    //extend rectangle to last item
                    focusBorders.setRectangleHeight(childSelParams.height + focusBorders.getRectangleTop() + lastChildParams.height);
                    focusBorders.setRectangleTop(-lastChildParams.height);
                }
                focusBorders.invalidate();
                return;
            } else {
                // Wrap copies are built once per gesture. positionForBeginEarlyEnd = 0 records
                // this, and cancelEarlyMove removes them.
                if (positionForBeginEarlyEnd < 0) {
                    int lastTopMargin = getHeight();
                    int index = listAdapter.getCount() - 1;
                    // Stacks copies of the tail items above item 0 until the band above the
                    // visible one is filled. Each copy counts as hidden at the beginning, so the
                    // index mapping still holds.
                    while (lastTopMargin >= 0) {
                        View child = createChild(index, lastTopMargin, true);                        
                        listContent.addView(child, 0);
    
                        View separator = createSeparator(index , lastTopMargin - styles.separatorThickness);
                        listContent.addView(separator, 1);
    
                        lastTopMargin = lastTopMargin - child.getLayoutParams().height - styles.separatorThickness;
                        nbViewHiddenAtBeginning++;                                    
                        if (index == listAdapter.getCount() - 1) {
                            nextChildSelParams = (LayoutParams) child.getLayoutParams();
                        }                                    
                        index--;
                    }
                    positionForBeginEarlyEnd = 0;
                } else {
                    //case if already done beginning
                    nextChildSelParams = (LayoutParams) listContent.getChildAt(getPositionFromIndex(0) - 2).getLayoutParams();
                }                       
            }           
        }
        int nextChildTop = nextChildSelParams.topMargin;
        
        moveListOrFocusForPrevious(childSelParams, nextChildTop, nextChildIndex, movingStep);

        // Keeps the rectangle from rising above the target's top.
        if (focusBorders.getRectangleTop() < listContent.getTop() + nextChildTop) {
            //limits rectangle to the previous item
            focusBorders.setRectangleHeight(childSelParams.height + focusBorders.getRectangleTop() - nextChildTop - listContent.getTop());
            focusBorders.setRectangleTop(listContent.getTop() + nextChildTop);
        }
        focusBorders.invalidate();
    }
    
    private void moveListOrFocusForPrevious(LayoutParams childSelParams, int nextChildTop, int nextChildIndex, float movingStep) {
        // Once the target starts above the visible band, the list moves instead of the focus for
        // the rest of the gesture.
        if (moveList || nextChildTop < getHeight()) {
            moveList = true;
                        
            // Clamps item 0's top to the top of this view.
            if (nextChildIndex == 0 && ((int) (nextChildTop + movingStep)) > getHeight()) {
                focusBorders.setRectangleTop((int) (childSelParams.topMargin + listContent.getTop() - movingStep));
                lastListTop = -nextChildTop;
                listContent.setTop(lastListTop);
            } else if (((int) (nextChildTop + movingStep)) > savedOffset + getHeight()) {
                moveList = false;
                lastListTop = -nextChildTop + savedOffset;
                listContent.setTop(lastListTop);
 
                focusBorders.setRectangleTop((int) (childSelParams.topMargin - movingStep) - getHeight() + lastListTop + getHeight());
            } else {
                //move the list
                lastListTop = (int) (movingStep - getHeight());
                listContent.setTop(lastListTop);
            }
        } else {
            focusBorders.setRectangleTop((int) (childSelParams.topMargin - movingStep) - getHeight());
        }
    }
    
    /*
     * Moves the focus to the previous item and sets the animation in the right position.
     */    
    @Override
    public void previous() {
        if (currentItemIndexSelected < 0) {
            throw new ListNotFocusedException();
        }
        if (!styles.isCircular && currentItemIndexSelected == 0 || (null == listAdapter) || (0 == listAdapter.getCount()) || (getHeight() == 0)) {
            return;
        }       

        if (currentItemIndexSelected == 0 && tooManyElements) {
            //nothing special done if too many elements
        }       
        
        // Must run before the selection changes. The wrap copies must be gone and the list at rest
        // before offsets are computed.
        cancelEarlyMove();
        
        listAdapter.updateChildStyles(false, listContent.getChildAt(getPositionFromIndex(currentItemIndexSelected)));

        // Wraps backwards. Example: with 5 items, index 0 becomes 4.
        currentItemIndexSelected = (currentItemIndexSelected - 1 + listAdapter.getCount()) % listAdapter.getCount();
        
        // Index 0 is accepted even when not selectable, and only one item is skipped.
        if (currentItemIndexSelected != 0 && !listAdapter.isSelectable(currentItemIndexSelected)) {
            currentItemIndexSelected = (currentItemIndexSelected - 1 + listAdapter.getCount()) % listAdapter.getCount();
        }
        
        // When the new selection has no view, fillList rebuilds the views around it.
        if (isNotAlreadyAdded(currentItemIndexSelected)) {
            fillList();
        }

        if (isNotFullyVisible(currentItemIndexSelected)) {
            int offset = 0;
            
            // Item 0 goes flush to the top; other items leave savedOffset above them.
            if (currentItemIndexSelected != 0) {
                offset = savedOffset;
            }
            
            View selectedChild = listContent.getChildAt(getPositionFromIndex(currentItemIndexSelected));
            
            offset = getHeight() + offset - ((MarginLayoutParams) selectedChild.getLayoutParams()).topMargin;                        
                    
            // The last item, reached by wrapping, goes with its bottom at the bottom of the band.
            if (currentItemIndexSelected == listAdapter.getCount() - 1) {
                //corrects offset if last item
                offset = getHeight() * 2 - selectedChild.getLayoutParams().height - ((MarginLayoutParams) selectedChild.getLayoutParams()).topMargin;
            }
            moveCellsByOffset(offset);            
        }
        
        selectChildAndAdjustFocus(currentItemIndexSelected);
    }
    
    /**
     * Sets the list and the focus in the right position and starts the list effect if to much elements to be displayed at one time.
     * @param step percentage indicating the list or focusElement translation.
     */
    @Override
    public void earlyNext(int step) {
        if (currentItemIndexSelected < 0) {
            throw new ListNotFocusedException();
        }
        if ((null == listAdapter) || (0 == listAdapter.getCount()) || (getHeight() == 0) || currentItemIndexSelected == listAdapter.getCount() - 1 && !isCircular()) {
            return;
        }
        LayoutParams childSelParams = (LayoutParams) listContent.getChildAt(getPositionFromIndex(currentItemIndexSelected)).getLayoutParams();
        
        float movingStep = (step / PERCENT_VALUE) * childSelParams.height;
        movingStep *= MAX_LINEAR_FOCUS_MOVE_PERCENT;
        
        int nextChildIndex = currentItemIndexSelected;

        if (nextChildIndex +  1 <= listAdapter.getCount() - 1 && listAdapter.isSelectable(nextChildIndex + 1)) {
            nextChildIndex++;
        } else if (nextChildIndex + 2 <= listAdapter.getCount() - 1 && listAdapter.isSelectable(nextChildIndex + 2)) {
            nextChildIndex = nextChildIndex + 2;
        }

        LayoutParams nextChildSelParams = (LayoutParams) listContent.getChildAt(getPositionFromIndex(nextChildIndex)).getLayoutParams();
        //if last item selected, wraps to the first one
        if (currentItemIndexSelected == listAdapter.getCount() - 1) {
            if (!tooManyElements) {
                MarginLayoutParams firstChildParams = (MarginLayoutParams) listContent.getChildAt(getPositionFromIndex(0)).getLayoutParams();
                int listHeight = childSelParams.topMargin + childSelParams.height - getHeight();
                focusBorders.prepareDrawCutRectangle(listHeight);
                focusBorders.setRectangleTop((int) (childSelParams.topMargin - getHeight() + movingStep));
                
                if (focusBorders.getRectangleTop() + focusBorders.getRectangleHeight() - listHeight > firstChildParams.height) {
                    //extend rectangle to first item
                    focusBorders.setRectangleHeight(firstChildParams.topMargin + firstChildParams.height + listContent.getTop() - focusBorders.getRectangleTop());
                }
                focusBorders.invalidate();
                return;
            } else {
                if (positionForBeginEarlyEnd < 0) {
                    // Copies of the leading items start just below the visible band and fill down
                    // to the bottom of listContent at 3H.
                    int lastTopMargin = getHeight() * 2 + getSeparatorThickness();
                    int index = 0;
                    while (lastTopMargin <= getHeight() * 3) {
                        View child = createChild(index, lastTopMargin, false);                            
                        listContent.addView(child);
    
                        View separator = createSeparator(index , lastTopMargin + child.getLayoutParams().height);
                        listContent.addView(separator);
    
                        lastTopMargin = lastTopMargin + child.getLayoutParams().height + styles.separatorThickness;
                        if (index == 0) {
                            nextChildSelParams = (LayoutParams) child.getLayoutParams();
                            nextChildIndex = 0;
                        }                                    
                        index++;
                    }
                    // Records that copies were appended, so cancelEarlyMove drops them.
                    positionForBeginEarlyEnd = 1;  
                } else {
                    //case if already done end
                    nextChildSelParams = (LayoutParams) listContent.getChildAt(getPositionFromIndex(listAdapter.getCount() - 1) + 2).getLayoutParams();
                    nextChildIndex = 0;
                }                       
            }           
        }
        
        int nextChildTop = nextChildSelParams.topMargin;
        
        int nextChildHeight = nextChildSelParams.height;
        
        int nextPosition = getPositionFromIndex(currentItemIndexSelected);

        if (!listAdapter.isSelectable(nextChildIndex)) {
            //adds separator and item heights if the next item is not selectable
            nextChildHeight = nextChildHeight + styles.separatorThickness + listContent.getChildAt(nextPosition).getLayoutParams().height;
        }
        
        moveListOrFocusForNext(childSelParams, nextChildTop, nextChildHeight, nextChildIndex, movingStep);

        if (focusBorders.getRectangleTop() + focusBorders.getRectangleHeight() > nextChildTop + nextChildHeight + listContent.getTop()) {
            //limits rectangle to the next item
            focusBorders.setRectangleHeight(nextChildTop + nextChildHeight + listContent.getTop() - focusBorders.getRectangleTop());
        }
        focusBorders.invalidate();
    }    

    private void moveListOrFocusForNext(LayoutParams childSelParams, int nextChildTop, int nextChildHeight, int nextChildIndex, float movingStep) {
        // Mirrors the previous case: the list moves once the target's bottom is below the visible
        // band.
        if (moveList || getHeight() * 2 < nextChildTop + nextChildHeight) {
            moveList = true;

            if (nextChildIndex == listAdapter.getCount() - 1 && ((int) (nextChildTop + nextChildHeight - movingStep)) < getHeight() * 2) {
                focusBorders.setRectangleTop((int) (childSelParams.topMargin + listContent.getTop() + movingStep));
                // Clamps the last item's bottom to the bottom of this view.
                lastListTop = getHeight() - (nextChildTop + nextChildHeight);
                listContent.setTop(lastListTop);
            } else if (((int) (nextChildTop + nextChildHeight - movingStep)) < getHeight() * 2 - savedOffset) {
                moveList = false;
                // The target's bottom rests savedOffset above the view's bottom.
                lastListTop = -(nextChildTop + nextChildHeight) - savedOffset + getHeight();
                listContent.setTop(lastListTop);

                focusBorders.setRectangleTop((int) (childSelParams.topMargin + movingStep - getHeight() + lastListTop + getHeight()));         
            } else {
                //move the list
                lastListTop = (int) (-movingStep - getHeight());
                listContent.setTop(lastListTop);
            }
        } else {
            focusBorders.setRectangleTop((int) (childSelParams.topMargin + movingStep - getHeight()));
        }
    }
        

    /*
     * Moves the focus to the next item and sets the animation in the right position.
     */
    @Override
    public void next() {
        if (currentItemIndexSelected < 0) {
            throw new ListNotFocusedException();
        }
        if ((null == listAdapter) || (0 == listAdapter.getCount()) || (getHeight() == 0) || !styles.isCircular && currentItemIndexSelected == listAdapter.getCount() - 1) {
            return;
        }       

        if (currentItemIndexSelected == listAdapter.getCount() - 1 && tooManyElements) {
            //nothing special done if too many elements
        } 

        cancelEarlyMove();

        listAdapter.updateChildStyles(false, listContent.getChildAt(getPositionFromIndex(currentItemIndexSelected)));

        currentItemIndexSelected = (currentItemIndexSelected + 1) % listAdapter.getCount();
        
        if (currentItemIndexSelected != listAdapter.getCount() - 1 && !listAdapter.isSelectable(currentItemIndexSelected)) {
            currentItemIndexSelected = (currentItemIndexSelected + 1) % listAdapter.getCount();
        }

        if (isNotAlreadyAdded(currentItemIndexSelected)) {
            fillList();
        }

        if (isNotFullyVisible(currentItemIndexSelected)) {
            int offset = 0;

            // The last item goes flush to the bottom; other items leave savedOffset below them.
            if (currentItemIndexSelected != listAdapter.getCount() - 1) {
                offset = savedOffset;
            }
            
            View selectedChild = listContent.getChildAt(getPositionFromIndex(currentItemIndexSelected));

            // Moves the selected item's bottom to 2H minus offset.
            offset = getHeight() * 2 - offset - selectedChild.getLayoutParams().height - ((MarginLayoutParams) selectedChild.getLayoutParams()).topMargin;
                    
            // After wrapping, item 0's top goes to the top of the band.
            if (currentItemIndexSelected == 0) {
                //corrects offset if wrapped to the first item
                offset = getHeight() - ((MarginLayoutParams) selectedChild.getLayoutParams()).topMargin;
            }
            
            moveCellsByOffset(offset);
        }
        
        selectChildAndAdjustFocus(currentItemIndexSelected);
    }
    
    /**
     * Translates and recycles child views.
     * Leaves padding views to the top and bottom in order to allow effects to be displayed correctly.
     * @param offsetToApply translation.
     */
    private void moveCellsByOffset(int offsetToApply) {
        int newNbFullElementsVisible = 0;
        int newFirstItemIndexVisible = 0;
        
        for(int i = 0; i < listContent.getChildCount(); i++) {
            LayoutParams childP = (LayoutParams) listContent.getChildAt(i).getLayoutParams();

            childP.topMargin += offsetToApply;

            // The first item whose top falls in the visible band, checked before the fully visible
            // count rises, becomes the new first visible index.
            if (i % 2 == 0 && newNbFullElementsVisible == 0 && childP.topMargin >= getHeight() && childP.topMargin < getHeight() * 2) {
                newFirstItemIndexVisible =  getIndexFromPosition(i);
            }

            if (i % 2 == 0 && childP.topMargin >= getHeight() && childP.topMargin + childP.height <= getHeight() * 2) {
                newNbFullElementsVisible++;
            }

            listContent.getChildAt(i).setLayoutParams(childP);
        }
        // This must run before firstItemIndexFullyVisible is reassigned, because
        // getPositionFromIndex depends on it. The items crossed by the shift move into or out of
        // the hidden-at-beginning count. Example: old first 5 at position 4 and new first 7 at
        // position 8 make the count grow by 2.
        nbViewHiddenAtBeginning = nbViewHiddenAtBeginning + (getPositionFromIndex(newFirstItemIndexVisible) - getPositionFromIndex(firstItemIndexFullyVisible)) / 2;
        firstItemIndexFullyVisible = newFirstItemIndexVisible;
        nbFullyVisibleItems = newNbFullElementsVisible;
        for(int i = 1; i <= MAX_VIEW_NB_HIDDEN; i++) {
            int addToBeginningIndex = firstItemIndexFullyVisible - i;
            int addToEndIndex = firstItemIndexFullyVisible + nbFullyVisibleItems - 1 + i;

            if (addToBeginningIndex >= 0 && isNotAlreadyAdded(addToBeginningIndex)) {
                nbViewHiddenAtBeginning++;
                // Placed above the current first child; with alignToLast the given margin is its
                // bottom reference.
                View child = createChild(addToBeginningIndex, ((MarginLayoutParams) listContent.getChildAt(0).getLayoutParams()).topMargin, true);                            
                listContent.addView(child, 0);

                // After the insert at 0, child 1 is the former first item, so the separator goes
                // just above it. Swapping these two inserts would misplace it.
                View separator = createSeparator(addToBeginningIndex , ((MarginLayoutParams) listContent.getChildAt(1).getLayoutParams()).topMargin - styles.separatorThickness);
                listContent.addView(separator, 1);
            }

            if (addToEndIndex < listAdapter.getCount() && isNotAlreadyAdded(addToEndIndex)) {
                // The last child is a separator here, so the new item starts right below it.
                View child = createChild(addToEndIndex, ((MarginLayoutParams) listContent.getChildAt(listContent.getChildCount() - 1).getLayoutParams()).topMargin
                        + listContent.getChildAt(listContent.getChildCount() - 1).getLayoutParams().height, false);    
                listContent.addView(child);

                View separator = createSeparator(addToEndIndex, ((MarginLayoutParams) listContent.getChildAt(listContent.getChildCount() - 1).getLayoutParams()).topMargin + listContent.getChildAt(listContent.getChildCount() - 1).getLayoutParams().height);
                listContent.addView(separator);
            }
        }    
        
        // Each pass removes the item at 0 and then its separator, which has become position 0. The
        // index is read before the count drops, so it names the removed item.
        while (nbViewHiddenAtBeginning > MAX_VIEW_NB_HIDDEN) {
            View child = listContent.getChildAt(0);
            int childType = listAdapter.getCellType(getIndexFromPosition(0));
            if (childrenToRecycle.indexOfKey(childType) < 0) {
                childrenToRecycle.put(childType, new ArrayList<View>());
            }
            child.setSelected(false);
            listAdapter.recycleView(getIndexFromPosition(0));
            childrenToRecycle.get(childType).add(child);
            listContent.removeViewAt(0);
            listContent.removeViewAt(0);
            nbViewHiddenAtBeginning--;
        }

        // childCount / 2 minus the visible items and the leading hidden ones is the number hidden
        // at the end. That number is kept at MAX_VIEW_NB_HIDDEN or below.
        while(listContent.getChildCount() / 2 - nbFullyVisibleItems - nbViewHiddenAtBeginning  > MAX_VIEW_NB_HIDDEN) {
            // The trailing separator goes first, so the item becomes the last child before it is
            // recycled and removed.
            listContent.removeViewAt(listContent.getChildCount() - 1);
            View child = listContent.getChildAt(listContent.getChildCount() - 1);
            int childType = listAdapter.getCellType(getIndexFromPosition(listContent.getChildCount() - 1));
            if (childrenToRecycle.indexOfKey(childType) < 0) {
                childrenToRecycle.put(childType, new ArrayList<View>());
            }
            child.setSelected(false);
            listAdapter.recycleView(getIndexFromPosition(listContent.getChildCount() - 1));
            childrenToRecycle.get(childType).add(child);
            listContent.removeViewAt(listContent.getChildCount() - 1);
        }
    }

    /*
     * Cancels all early move effects by clearing previously created views, and replacing the focus effect in the correct position. 
     */
    @Override
    public void cancelEarlyMove() {
        if ((null == listAdapter) || (0 == listAdapter.getCount()) || (getHeight() == 0)) {
            return;
        }       

        // -H is the rest position, the same as listContent's top margin.
        lastListTop = -getHeight();
        listContent.setTop(lastListTop);

        // Without focus (-1 after clearBorderFocus) there is no focused child to adjust; focus()
        // runs this before it stores the index it restores.
        if (listContent.getChildCount() > 0 && currentItemIndexSelected >= 0) {
            selectChildAndAdjustFocus(currentItemIndexSelected);
        }

        if (positionForBeginEarlyEnd == 0) { //if moved early previous
            // Removes every leading item and separator counted as hidden at the beginning, the
            // wrap copies included.
            while (nbViewHiddenAtBeginning > 0) {
                listContent.removeViewAt(0);
                listContent.removeViewAt(0);
                nbViewHiddenAtBeginning--;
            }
            positionForBeginEarlyEnd = -1;
        } else if (positionForBeginEarlyEnd == 1) { //if moved early next
            // Drops every pair after the fully visible items, the wrap copies included.
            while((nbViewHiddenAtBeginning + nbFullyVisibleItems) * 2 < listContent.getChildCount()) {
                listContent.removeViewAt(listContent.getChildCount() - 1);
                listContent.removeViewAt(listContent.getChildCount() - 1);
            }
            positionForBeginEarlyEnd = -1;
        }
        moveList = false;
    }

    @Override
    public boolean hasFocus(int index) {
        return currentItemIndexSelected == index;
    }

    @Override
    public int getFocusItemIndex() {
        return currentItemIndexSelected;
    }

    @Override
    public void increaseFocusSize(final int step) {
        // nothing to do
    }

    @Override
    public void increaseAlphaNotSelectedViews(int step) {
        // Example: step 0 gives 1.0, 50 gives 0.75, 100 gives 0.5. Separators fade too, since
        // every child except the selected one is changed.
        setTransparentNotSelected((1 - step / PERCENT_VALUE) * (NO_ALPHA_EARLY_IN_VALUE - MAX_ALPHA_EARLY_IN_VALUE) + MAX_ALPHA_EARLY_IN_VALUE);
    }

    /**
     * Sets alpha value of the not selected children.
     * @param alpha alpha value of the children
     */
    private void setTransparentNotSelected(float alpha) {
        for(int i = 0; i < listContent.getChildCount(); i++) {
            if (i != getPositionFromIndex(currentItemIndexSelected)) {
                listContent.getChildAt(i).setAlpha(alpha);
            }
        }
    }

    @Override
    public void moveSelected(int step) {
        if (currentItemIndexSelected >= 0 && (null != listAdapter) && (0 != listAdapter.getCount()) && (getHeight() != 0)) {
            int newX;
            if (step >= 0) { //translate to the right
                // Example: width 900 and step 50 give 150 px to the right; step -40 gives -135 px.
                newX = (int) (step / PERCENT_VALUE * getWidth() * TOTAL_EARLY_IN_CELL_PROPORTION);
            } else { //translate to the left if step < 0
                newX = (int) (getWidth() * step * TOTAL_EARLY_OUT_CELL_PROPORTION / EARLY_OUT_MOVE_CELL_PERCENT_LIMIT);
            }
                
            // setLeft and setRight move the view without changing its layout params;
            // cancelAllEffects puts them back.
            listContent.getChildAt(getPositionFromIndex(currentItemIndexSelected)).setLeft(newX);
            listContent.getChildAt(getPositionFromIndex(currentItemIndexSelected)).setRight(getWidth() + newX);
    
            focusBorders.setFocusLeft(newX);
            focusBorders.invalidate();
        }
    }

    @Override
    public void cancelAllEffects() {
        focusBorders.setFocusLeft(0);
        
        focusBorders.invalidate();
        for(int i = 0; i < listContent.getChildCount(); i++) {
            listContent.getChildAt(i).setAlpha(NO_ALPHA_EARLY_IN_VALUE);
            listContent.getChildAt(i).setLeft(0);
            listContent.getChildAt(i).setRight(getWidth());
        }
    }
    
    @Override
    public boolean focusItemAt(int x, int y) {
        boolean focused;

        PointingSelection<Integer> selection = getItemAt(x, y);

        if (selection != null && selection.getItem() >= 0) {
            focus(selection.getItem());
            focused = true;
        } else {
            focused = false;
        }

        return focused;
    }

    @Override
    public PointingSelection<Integer> getItemAt(int x, int y) {
        PointingSelection<Integer> result = null;

        if (Utils.isPointOnView(this, x, y, 0)) {
            // -1 means the point is on the list but on no item, and null means it is off the list.
            // If several cells match, the last one wins.
            result = new PointingSelection<Integer>(this, -1);
            for (int i = 0; i < listContent.getChildCount(); i = i + 2) {
                View child = listContent.getChildAt(i);
                if (Utils.isCellPointOnView(child, x, y, styles.separatorThickness)) {
                    result.setItem(getIndexFromPosition(i));
                }
            }
        }

        return result;
    }

    @Override
    public void earlyFocus(int index) {
        // nothing to do
    }

    /**
     * Fixes the focus on the item at given index. If not already fully visible, the list view is refreshed and moved
     * so that the item is displayed. The focus zone is also refreshed to fit the size of the item.
     * @param index the wanted element index
     */
    @Override
    public boolean focus(int index) {
        
        boolean wasFocused = listAdapter != null &&
                listAdapter.getCount() != 0 &&
                index >= 0 &&
                index < listAdapter.getCount() &&
                listAdapter.isSelectable(index);
        if (wasFocused) {
            // only stores the index if the view was not measured yet
            if(getHeight() == 0) {
                currentItemIndexSelected = index;
                return wasFocused;
            }
            // The shape is detached after clearBorderFocus.
            if (null == focusBorders.getParent()) {
                // to redrawn focus borders if hidden when displaying default view
                MarginLayoutParams borderParams = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(focusBorders, 1, borderParams);
            }
            
            cancelEarlyMove();

            listAdapter.updateChildStyles(false,
                                   listContent.getChildAt(getPositionFromIndex(currentItemIndexSelected)));

            currentItemIndexSelected = index;

            if (isNotAlreadyAdded(currentItemIndexSelected)) {
                fillList();
            }

            if (isNotFullyVisible(currentItemIndexSelected)) {
                int offset = 0;

                // First and last items go flush to the edge; other items keep savedOffset.
                if (currentItemIndexSelected != 0 && currentItemIndexSelected != listAdapter.getCount() - 1) {
                    offset = savedOffset;
                }
                
                View selectedChild = listContent.getChildAt(getPositionFromIndex(currentItemIndexSelected));                
                
                int focusOffset;
                // Items above the visible band come in at the top; all others come in at the
                // bottom.
                if (currentItemIndexSelected < firstItemIndexFullyVisible) {
                    focusOffset = getHeight() + offset - ((MarginLayoutParams) selectedChild.getLayoutParams()).topMargin;
                } else {
                    focusOffset = getHeight() * 2 - offset - selectedChild.getLayoutParams().height - ((MarginLayoutParams) selectedChild.getLayoutParams()).topMargin;
                }

                if (currentItemIndexSelected == listAdapter.getCount() - 1) {
                    //corrects offset if last item
                    focusOffset = getHeight() * 2 - selectedChild.getLayoutParams().height - ((MarginLayoutParams) selectedChild.getLayoutParams()).topMargin;
                }
               
                moveCellsByOffset(focusOffset);
            }

            selectChildAndAdjustFocus(currentItemIndexSelected);
        }
        return wasFocused;
    } 

    @Override
    public void cancelEarlyFocus() {
        // nothing to do
    }

    /**
     * Fully visible means within the nbFullyVisibleItems indices starting at
     * firstItemIndexFullyVisible.
     */
    private boolean isNotFullyVisible(int index) {
        return firstItemIndexFullyVisible > index || index >= firstItemIndexFullyVisible + nbFullyVisibleItems;
    }

    /**
     * The views held cover nbViewHiddenAtBeginning items before firstItemIndexFullyVisible, then
     * childCount / 2 items in all. Example: first 5, hidden 2 and 12 children mean indices 3 to 8
     * are present.
     */
    private boolean isNotAlreadyAdded(int index) {
        int childrenCount = listContent.getChildCount() / 2;
        int firstIndexInList = firstItemIndexFullyVisible - nbViewHiddenAtBeginning;
        return firstIndexInList > index || index >= firstIndexInList + childrenCount;
    }
    
    /**
     * Items sit at even positions in listContent, each followed by its separator at the next odd
     * position. Returns -1 when the index has no view. Example: first fully visible 5 and two
     * hidden at the beginning put index 6 at position (6 - 5 + 2) * 2 = 6.
     */
    private int getPositionFromIndex(int index) {
        return isNotAlreadyAdded(index) ? -1 : (index - firstItemIndexFullyVisible + nbViewHiddenAtBeginning) * 2;
    }
    
    /**
     * Reverse of getPositionFromIndex; an odd separator position maps to the item just above it.
     */
    private int getIndexFromPosition(int position) {
        return firstItemIndexFullyVisible - nbViewHiddenAtBeginning + position / 2;
    }
    
    /**
     * Measures the view of the element at given index with the list width and an unspecified height.
     * @return the height that will be used for element at given position.
     */
    private int measureChildHeightAt(int index) {
        // Each call asks the adapter for a new view, measured at the exact list width with no
        // height limit.
        View child = listAdapter.getView(index, null, null);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(childWidthSpec, childHeightSpec);
        return child.getMeasuredHeight();
    }
}
