/*
 * Shows a stack of views one at a time and moves forward or back through them with a slide or a
 * cross-fade. An inner container three widths wide is shifted left by one width and holds left,
 * center and right panes, each one width wide; only the pane at margin w is on screen.
 * loadRightView appends to a history list and fills the right pane; in() and out() start the
 * transition, and the listener classes finish it by rotating the three pane references and
 * refilling the left pane with the previous history entry. earlyIn and earlyOut preview a
 * transition on the center pane's list, and their cancel methods undo it. animationPlanned and
 * standardListener record a started animation until its start callback runs, so onSizeChanged can
 * replay it at the new width.
 */
package com.orange.tui.dfalist.view;

import static com.orange.tui.dfalist.utils.Constants.EARLY_OUT_MOVE_CELL_PERCENT_LIMIT;
import static com.orange.tui.dfalist.utils.Constants.FADE_ANIM_TIME_LENGTH;
import static com.orange.tui.dfalist.utils.Constants.TOTAL_EARLY_OUT_CELL_PROPORTION;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.orange.tui.R;
import com.orange.tui.dfalist.anim.AnimationType;
import com.orange.tui.dfalist.anim.FadeAnim;
import com.orange.tui.dfalist.anim.HorizontalTranslationAnim;
import com.orange.tui.dfalist.exception.FirstChildReachedException;
import com.orange.tui.dfalist.listinterface.NavigableList;
import com.orange.tui.dfalist.listinterface.NavigablePager;
import com.orange.tui.dfalist.listinterface.Pointable;
import com.orange.tui.dfalist.model.PointingSelection;

import java.util.ArrayList;
import java.util.List;

/**
 * Pointing queries are forwarded down to Pointable descendants, and navigation is driven by the
 * NavigablePager calls rather than by touch.
 */
public class DFAPager extends RelativeLayout implements NavigablePager, Pointable<PointingSelection> {

    /**
     * Used as the fallback landscape mode when a restored bundle has none.
     */
    public static final int LANDSCAPE_FULL = 0;
    /**
     * Number of panes side by side in the inner container; the container width is this many pager
     * widths.
     */
    private static final int LANDSCAPE_NB_PANE = 3;
    public static final int LANDSCAPE_TWO_VIEWS = 1;

    /**
     * Slide duration in milliseconds, used when no style attribute or saved state gives one.
     */
    private static final int DEFAULT_ANIM_LENGTH = 500;

    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState.
     */
    private static final String KEY_LANDSCAPE_MODE = "landscape_mode";
    private static final String KEY_ANIM_LENGTH = "anim_length";
    private static final String KEY_SAVE_INSTANCE = "saved_instance";

    /**
     * One params instance is shared by every history view added to a pane, so each view fills its
     * pane.
     */
    private final RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    /**
     * When zero or negative, in() and out() use the fade animations with FADE_ANIM_TIME_LENGTH
     * instead of sliding.
     */
    private long animLength = DEFAULT_ANIM_LENGTH;

    /**
     * History of loaded views; the entry at currentViewShown is the one in the center pane, and
     * the entry before it is kept in the left pane.
     */
    private List<View> childrenViews;
    private int currentViewShown;
    /**
     * Only saved and restored here; no layout decision reads it.
     */
    private int landscapeMode;

    /**
     * Roles, not fixed objects: after each transition the three references are rotated, so a given
     * RelativeLayout moves between roles.
     */
    private RelativeLayout leftList, centerList, rightList;
    /**
     * When true, in() and out() move the history index at once and leave the panes untouched;
     * enableAnimationsAndAnimate later plays the transition.
     */
    private boolean disableAnimations;

    private int nbLayout = LANDSCAPE_NB_PANE;

    /**
     * Inner container that holds the three panes; it is the pager's only direct child.
     */
    private RelativeLayout parent;

    /**
     * Passes null attributes, so the styled-attribute read is skipped and animLength keeps its
     * default.
     */
    public DFAPager(Activity context) {
        this(context, null);
    }

    /**
     * Uses the dfaListStyle theme attribute as the default style for the styleable lookup.
     */
    public DFAPager(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.dfaListStyle);
    }

    public DFAPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            // Only the animation length is read; the TypedArray is recycled right after so it can
            // be reused by the framework.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DFAPager, defStyle, -1);
            animLength = a.getInt(R.styleable.DFAPager_animation_length, DEFAULT_ANIM_LENGTH);
            a.recycle();
        }

        childrenViews = new ArrayList<>();

        parent = new RelativeLayout(getContext());

        // Each pane has one pixel of horizontal padding and the shared content background.
        leftList = new RelativeLayout(context);
        leftList.setPadding(1, 0, 1, 0);
        leftList.setBackgroundResource(R.drawable.pager_content_bg);
        rightList = new RelativeLayout(context);
        rightList.setPadding(1, 0, 1, 0);
        rightList.setBackgroundResource(R.drawable.pager_content_bg);
        centerList = new RelativeLayout(context);
        centerList.setPadding(1, 0, 1, 0);
        centerList.setBackgroundResource(R.drawable.pager_content_bg);

        // The default display size stands in for the pager width until onSizeChanged rebuilds the
        // layout with the real width.
        Display d = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        // here, we don't have dimensions yet (getWidth returns 0), so we pass screen width
        setCurrentLayout(size.x);
    }

    /**
     * Returning false without calling super means no touch reaches the panes or their content
     * through this pager.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Every pane margin is a multiple of the width, so a size change tears down and rebuilds the
     * whole three-pane layout.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both levels are detached first because addView in setCurrentLayout needs views that have
        // no parent.
        removeAllViews();
        parent.removeAllViews();

        setCurrentLayout(w);

        // The handler runs the block after the current layout pass, once the new width is in
        // effect.
        Handler handler = new Handler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                requestLayout();

                // A non-null animationPlanned means an animation was started but its start
                // callback has not run, so it is replayed with margins based on the new width.
                if (animationPlanned != null) {
                    switch (animationPlanned) {
                        case IN_ANIMATION:
                            Animation inOtherAnim = new HorizontalTranslationAnim(centerList, getWidth(), 0);
                            Animation inRightAnim = new HorizontalTranslationAnim(rightList, 2 * getWidth(), getWidth());

                            inOtherAnim.setDuration(animLength);
                            inRightAnim.setDuration(animLength);

                            // standardListener is null when the animation came from
                            // enableAnimationsAndAnimate, so a listener without an in-callback is
                            // made; otherwise the original listener is reused and its callbacks
                            // still fire.
                            if (standardListener == null) {
                                InAnimListener listener = new InAnimListener(null);
                                inRightAnim.setAnimationListener(listener);
                            } else {
                                inRightAnim.setAnimationListener(standardListener);
                            }

                            centerList.startAnimation(inOtherAnim);
                            rightList.startAnimation(inRightAnim);
                            break;
                        case OUT_ANIMATION:
                            // Slide-out starts from the panes' current margins, which earlyOut may
                            // already have shifted right.
                            Animation outOtherAnim = new HorizontalTranslationAnim(centerList, ((MarginLayoutParams) centerList.getLayoutParams()).leftMargin, 2 * getWidth());
                            Animation outLeftAnim = new HorizontalTranslationAnim(leftList, ((MarginLayoutParams) leftList.getLayoutParams()).leftMargin, getWidth());

                            outOtherAnim.setDuration(animLength);
                            outLeftAnim.setDuration(animLength);

                            if (standardListener == null) {
                                OutAnimListener outListener = new OutAnimListener(null);
                                outLeftAnim.setAnimationListener(outListener);
                            } else {
                                outLeftAnim.setAnimationListener(standardListener);
                            }

                            centerList.startAnimation(outOtherAnim);
                            leftList.startAnimation(outLeftAnim);
                            break;
                        case FADE_IN_ANIMATION:
                            Animation fadeInRightAnim = new FadeAnim(rightList, 0, 1);
                            Animation fadeInCenterAnim = new FadeAnim(centerList, 1, 0);

                            fadeInRightAnim.setDuration(FADE_ANIM_TIME_LENGTH);
                            fadeInCenterAnim.setDuration(FADE_ANIM_TIME_LENGTH);

                            if (standardListener == null) {
                                FadeInAnimListener fadeInlistener = new FadeInAnimListener(null);
                                fadeInRightAnim.setAnimationListener(fadeInlistener);
                            } else {
                                fadeInRightAnim.setAnimationListener(standardListener);
                            }

                            // The right pane is moved onto the visible slot while transparent; it
                            // was added to the container last, so it is drawn above the fading
                            // center pane.
                            rightList.setAlpha(0);

                            RelativeLayout.LayoutParams parRight = (RelativeLayout.LayoutParams) rightList.getLayoutParams();
                            parRight.leftMargin = getWidth();
                            rightList.setLayoutParams(parRight);

                            rightList.startAnimation(fadeInRightAnim);
                            centerList.startAnimation(fadeInCenterAnim);

                            // Marks the transition as running so cancelEarlyMoveOut does not reset
                            // the pane margins meanwhile.
                            animationInProcess = true;

                            break;
                        // Reached for FADE_OUT_ANIMATION, the only remaining type, which fades the
                        // left pane in over the visible slot.
                        default:
                            Animation fadeOutLeftAnim = new FadeAnim(leftList, 0, 1);
                            Animation fadeOutCenterAnim = new FadeAnim(centerList, 1, 0);


                            fadeOutLeftAnim.setDuration(FADE_ANIM_TIME_LENGTH);
                            fadeOutCenterAnim.setDuration(FADE_ANIM_TIME_LENGTH);

                            if (standardListener == null) {
                                FadeOutAnimListener fadeOutListener = new FadeOutAnimListener(null);
                                fadeOutLeftAnim.setAnimationListener(fadeOutListener);
                            } else {
                                fadeOutLeftAnim.setAnimationListener(standardListener);
                            }

                            leftList.setAlpha(0);

                            RelativeLayout.LayoutParams parLeft = (RelativeLayout.LayoutParams) leftList.getLayoutParams();
                            parLeft.leftMargin = getWidth();
                            leftList.setLayoutParams(parLeft);

                            leftList.startAnimation(fadeOutLeftAnim);
                            centerList.startAnimation(fadeOutCenterAnim);

                            break;
                    }
                }
            }
        });
    }

    /**
     * Set when an animation is started and cleared in each listener's onAnimationStart.
     */
    private AnimationType animationPlanned;

    /**
     * For w = 1080 the container is 3240 wide at margin -1080, so its column at 1080 lines up with
     * the pager's left edge: left pane at 0 (off screen), center at 1080 (visible), right at 2160
     * (off screen).
     */
    private void setCurrentLayout(int w) {
        LayoutParams params = new LayoutParams(nbLayout * w, LayoutParams.MATCH_PARENT);
        params.leftMargin = -w;
        // The negative right margin matches the left one so the container can grow past the
        // pager's bounds on both sides.
        params.rightMargin = -w;

        addView(parent, params);

        RelativeLayout.LayoutParams leftViewParams = new RelativeLayout.LayoutParams(w, LayoutParams.MATCH_PARENT);
        leftViewParams.leftMargin = 0;

        RelativeLayout.LayoutParams rightViewParams = new RelativeLayout.LayoutParams(w, LayoutParams.MATCH_PARENT);
        rightViewParams.leftMargin = 2 *  w;

        RelativeLayout.LayoutParams centerViewParams = new RelativeLayout.LayoutParams(w, LayoutParams.MATCH_PARENT);
        centerViewParams.leftMargin = w;

        // Adding order is also drawing order, which puts the right pane above the center and the
        // center above the left.
        parent.addView(leftList, leftViewParams);
        parent.addView(centerList, centerViewParams);
        parent.addView(rightList, rightViewParams);
    }

    /**
     * Effect switches read by earlyIn and earlyOut; offset applies only to earlyIn, and
     * transparency to both.
     */
    private boolean offsetActivated = true;
    private boolean focusEnlargingActivated = false;
    private boolean transparencyActivated = true;
    /**
     * True from the start of an in or out animation until its listener finishes rotating the
     * panes.
     */
    private boolean animationInProcess;

    /**
     * Margins of the center and left panes before an early-out drag began; MAX_VALUE means nothing
     * is saved.
     */
    private int savedLeftForCenter = Integer.MAX_VALUE;
    private int savedLeftForLeft = Integer.MAX_VALUE;

    public void activateOffset(boolean offsetActivated) {
        this.offsetActivated = offsetActivated;
    }

    public void activateFocusEnlarging(boolean focusEnlargingActivated) {
        this.focusEnlargingActivated = focusEnlargingActivated;
    }

    public void activateTransparency(boolean transparencyActivated) {
        this.transparencyActivated = transparencyActivated;
    }

    /**
     * The first view goes straight into the center pane at index 0; later views replace the right
     * pane content and wait there until in() advances.
     */
    @Override
    public void loadRightView(View v) {
        childrenViews.add(v);

        if (childrenViews.size() == 1) {
            // first list view being added
            centerList.addView(v, listParams);
            currentViewShown = 0;
        } else {
            rightList.removeAllViews();
            rightList.addView(v, listParams);
        }
    }

    @Override
    public void earlyIn(int step) {
        // getLocalVisibleRect in searchNavigable overwrites this rect, so it serves as scratch
        // space for the visibility test.
        Rect pagerBounds = new Rect();
        getHitRect(pagerBounds);

        // Effects apply only to the first visible NavigableList found in the center pane; nothing
        // happens if none is found.
        NavigableList child = searchNavigable(centerList, pagerBounds);
        if (child != null) {

            if (focusEnlargingActivated) {
                child.increaseFocusSize(step);
            }

            if (transparencyActivated) {
                child.increaseAlphaNotSelectedViews(step);
            }

            if (offsetActivated) {
                child.moveSelected(step);
            }
        }
    }

    /**
     * Does nothing while only one view exists, since there is no previous view to reveal.
     */
    @Override
    public void earlyOut(int step) {
        if (childrenViews.size() != 1) {
            Rect pagerBounds = new Rect();
            getHitRect(pagerBounds);

            NavigableList child = searchNavigable(centerList, pagerBounds);
            if (child != null) {
                // The selected item moves the opposite way to earlyIn, previewing a move back.
                child.moveSelected(-step);

                if (transparencyActivated) {
                    child.increaseAlphaNotSelectedViews(step);
                }
            }

            // Past the limit, the center and left panes slide right by (step - limit) × width ×
            // PROPORTION / limit from their saved margins: zero at the limit, and one further
            // PROPORTION of the width for each further limit-sized amount of step.
            if (step > EARLY_OUT_MOVE_CELL_PERCENT_LIMIT) {
                int realStepValue = step - EARLY_OUT_MOVE_CELL_PERCENT_LIMIT;
                MarginLayoutParams paramsCenter = (MarginLayoutParams) centerList.getLayoutParams();
                MarginLayoutParams paramsLeft = (MarginLayoutParams) leftList.getLayoutParams();

                // The baseline is taken once per drag so repeated calls do not add up;
                // cancelEarlyMoveOut and processOutViews clear it.
                if (savedLeftForCenter == Integer.MAX_VALUE) {
                    savedLeftForCenter = paramsCenter.leftMargin;
                    savedLeftForLeft = paramsLeft.leftMargin;
                }

                paramsCenter.leftMargin = (int) (savedLeftForCenter + ((realStepValue * getWidth()) * TOTAL_EARLY_OUT_CELL_PROPORTION / EARLY_OUT_MOVE_CELL_PERCENT_LIMIT));
                centerList.setLayoutParams(paramsCenter);

                paramsLeft.leftMargin = (int) (savedLeftForLeft + ((realStepValue * getWidth()) * TOTAL_EARLY_OUT_CELL_PROPORTION / EARLY_OUT_MOVE_CELL_PERCENT_LIMIT));
                leftList.setLayoutParams(paramsLeft);
            }
        }
    }

    /**
     * Clears every preview effect on the center list; processInViews also calls it before the
     * panes rotate.
     */
    @Override
    public void cancelEarlyMoveIn() {
        Rect pagerBounds = new Rect();
        getHitRect(pagerBounds);

        NavigableList child = searchNavigable(centerList, pagerBounds);
        if (child != null) {
            child.cancelAllEffects();
        }
    }

    @Override
    public void cancelEarlyMoveOut() {
        // Skipped while an animation runs so the panes are not snapped back during a transition.
        if (!animationInProcess) {
            Rect pagerBounds = new Rect();
            getHitRect(pagerBounds);

            NavigableList child = searchNavigable(centerList, pagerBounds);
            if (child != null) {
                child.cancelAllEffects();
            }

            // Margins are restored only if earlyOut actually shifted them past the limit.
            if (savedLeftForCenter != Integer.MAX_VALUE) {
                MarginLayoutParams paramsCenter = (MarginLayoutParams) centerList.getLayoutParams();
                MarginLayoutParams paramsLeft = (MarginLayoutParams) leftList.getLayoutParams();
                paramsCenter.leftMargin = savedLeftForCenter;
                centerList.setLayoutParams(paramsCenter);

                paramsLeft.leftMargin = savedLeftForLeft;
                leftList.setLayoutParams(paramsLeft);
            }

            // The sentinel is restored so the next drag captures fresh baseline margins.
            savedLeftForCenter = Integer.MAX_VALUE;
            savedLeftForLeft = Integer.MAX_VALUE;
        }
    }

    /**
     * Depth-first search for a NavigableList with a visible part. Only the first ViewGroup child
     * that is not a visible NavigableList is descended into, and its result is returned, null
     * included, without checking later siblings.
     */
    private NavigableList searchNavigable(ViewGroup v, Rect pagerBounds) {
        for (int i = 0; i < v.getChildCount(); i++) {
            View child = v.getChildAt(i);
            if (child instanceof NavigableList && child.getLocalVisibleRect(pagerBounds)) {
                return (NavigableList) child;
            } else if (child instanceof ViewGroup) {
                return searchNavigable((ViewGroup) child, pagerBounds);
            }
        }

        return null;
    }

    /**
     * With a single view there is nothing to advance to, so both callbacks fire at once and no
     * pane moves.
     */
    @Override
    public void in(OnPagerInListener pagerListener) {
        if (childrenViews.size() == 1) {
            if (pagerListener != null) {
                pagerListener.onPagerInStarted();
                pagerListener.onPagerInDone();
            }
        } else {
            // A view must have been added by loadRightView beyond the current one; otherwise a
            // RuntimeException is thrown.
            if (currentViewShown + 1 >= childrenViews.size()) {
                throw new RuntimeException("\"in\" method has been called before a new view was added.");
            }

            if (pagerListener != null) {
                pagerListener.onPagerInStarted();
            }

            // The index advances before any animation, so with animations disabled only the index
            // changes and the panes stay as they are.
            currentViewShown++;
            if (disableAnimations) {
                if (pagerListener != null) {
                    pagerListener.onPagerInDone();
                }
            } else {
                if (animLength > 0) {
                    InAnimListener listener = new InAnimListener(pagerListener);
                    // The ranges match setCurrentLayout margins: center goes from w to 0 and right
                    // from 2w to w, so each pane moves one width left.
                    Animation otherAnim = new HorizontalTranslationAnim(centerList, getWidth(), 0);
                    Animation rightAnim = new HorizontalTranslationAnim(rightList, 2 * getWidth(), getWidth());

                    otherAnim.setDuration(animLength);
                    rightAnim.setDuration(animLength);
                    // Only the right pane's animation carries the listener, so the pane rotation
                    // runs once when it ends.
                    rightAnim.setAnimationListener(listener);

                    centerList.startAnimation(otherAnim);
                    rightList.startAnimation(rightAnim);

                    animationInProcess = true;
                    // Kept until the listener's start callback so a size change before then can
                    // replay the slide.
                    animationPlanned = AnimationType.IN_ANIMATION;
                    standardListener = listener;
                } else {
                    FadeInAnimListener listener = new FadeInAnimListener(pagerListener);
                    Animation rightAnim = new FadeAnim(rightList, 0, 1);
                    Animation centerAnim = new FadeAnim(centerList, 1, 0);


                    rightAnim.setDuration(FADE_ANIM_TIME_LENGTH);
                    centerAnim.setDuration(FADE_ANIM_TIME_LENGTH);
                    rightAnim.setAnimationListener(listener);

                    // The right pane is placed on the visible slot while transparent and is drawn
                    // above the center pane as it fades in.
                    rightList.setAlpha(0);

                    RelativeLayout.LayoutParams parRight = (RelativeLayout.LayoutParams) rightList.getLayoutParams();
                    parRight.leftMargin = getWidth();
                    rightList.setLayoutParams(parRight);

                    rightList.startAnimation(rightAnim);
                    centerList.startAnimation(centerAnim);

                    animationInProcess = true;
                    animationPlanned = AnimationType.FADE_IN_ANIMATION;
                    standardListener = listener;
                }
            }
        }
    }

    @Override
    public void out(OnPagerOutListener pagerListener) throws FirstChildReachedException {
        // Index 0 has no previous view, so the caller is told through FirstChildReachedException.
        if (currentViewShown == 0) {
            throw new FirstChildReachedException();
        } else {
            if (pagerListener != null) {
                // The view passed is the one about to become current.
                pagerListener.onPagerOutStarted(childrenViews.get(currentViewShown - 1));
            }

            if (disableAnimations) {
                if (pagerListener != null) {
                    pagerListener.onPagerOutDone();
                }
                // With animations disabled, the entry being left is dropped and the index moves
                // back at once; the panes are left unchanged.
                childrenViews.remove(currentViewShown);
                currentViewShown--;
            } else {
                if (animLength > 0) {
                    Animation otherAnim;
                    Animation leftAnim;

                    OutAnimListener listener = new OutAnimListener(pagerListener);
                    // Center goes from its current margin to 2w, off screen right, while left goes
                    // from its current margin to w, the visible slot.
                    otherAnim = new HorizontalTranslationAnim(centerList, ((MarginLayoutParams) centerList.getLayoutParams()).leftMargin, 2 * getWidth());
                    leftAnim = new HorizontalTranslationAnim(leftList, ((MarginLayoutParams) leftList.getLayoutParams()).leftMargin, getWidth());

                    // The listener sits on the left pane's animation, whose end triggers the
                    // history update and pane rotation.
                    leftAnim.setAnimationListener(listener);

                    otherAnim.setDuration(animLength);
                    leftAnim.setDuration(animLength);

                    centerList.startAnimation(otherAnim);
                    leftList.startAnimation(leftAnim);

                    animationPlanned = AnimationType.OUT_ANIMATION;
                    animationInProcess = true;
                    standardListener = listener;
                } else {
                    FadeOutAnimListener listener = new FadeOutAnimListener(pagerListener);
                    Animation leftAnim = new FadeAnim(leftList, 0, 1);
                    Animation centerAnim = new FadeAnim(centerList, 1, 0);


                    leftAnim.setDuration(FADE_ANIM_TIME_LENGTH);
                    centerAnim.setDuration(FADE_ANIM_TIME_LENGTH);
                    leftAnim.setAnimationListener(listener);

                    // The left pane is placed on the visible slot while transparent and fades in
                    // as the center fades out.
                    leftList.setAlpha(0);

                    RelativeLayout.LayoutParams parLeft = (RelativeLayout.LayoutParams) leftList.getLayoutParams();
                    parLeft.leftMargin = getWidth();
                    leftList.setLayoutParams(parLeft);

                    leftList.startAnimation(leftAnim);
                    centerList.startAnimation(centerAnim);

                    animationPlanned = AnimationType.FADE_OUT_ANIMATION;
                    animationInProcess = true;
                    standardListener = listener;
                }
            }
        }
    }

    /**
     * After a slide-in the old center sits at 0 and the old right at w, so the old left moves to
     * 2w and the references rotate: left ← old center, center ← old right, right ← old left.
     */
    private void processInViews(OnPagerInListener pagerListener) {
        cancelEarlyMoveIn();

        MarginLayoutParams params = (MarginLayoutParams) leftList.getLayoutParams();
        params.leftMargin = 2 * getWidth();

        leftList.setLayoutParams(params);

        RelativeLayout temp = centerList;
        centerList = rightList;
        rightList = leftList;
        leftList = temp;

        // Clearing first frees the previous entry from the old center pane so it can be added back
        // as the new left content.
        leftList.removeAllViews();
        rightList.removeAllViews();

        // For example with currentViewShown 2, entry 1 goes into the left pane ready for a later
        // out(); at index 0 the left pane stays empty.
        if (currentViewShown - 1 >= 0) {
            leftList.addView(childrenViews.get(currentViewShown - 1), listParams);
        }
        if (pagerListener != null) {
            pagerListener.onPagerInDone();
        }
    }

    /**
     * After a slide-out the old center sits at 2w and the old left at w, so the old right moves to
     * 0 and the references rotate: center ← old left, left ← old right, right ← old center.
     */
    private void processOutViews(OnPagerOutListener pagerListener) {
        // The new center is at its rest margin, so any saved early-out baseline no longer applies.
        savedLeftForCenter = Integer.MAX_VALUE;
        savedLeftForLeft = Integer.MAX_VALUE;

        MarginLayoutParams params = (MarginLayoutParams) rightList.getLayoutParams();
        params.leftMargin = 0;

        rightList.setLayoutParams(params);

        RelativeLayout temp = centerList;
        centerList = leftList;
        leftList = rightList;
        rightList = temp;

        leftList.removeAllViews();
        rightList.removeAllViews();

        // The index has already moved back by now, either in out() or in the out listener, so this
        // is the entry before the new current one.
        if (currentViewShown - 1 >= 0) {
            leftList.addView(childrenViews.get(currentViewShown - 1), listParams);
        }

        if (pagerListener != null) {
            pagerListener.onPagerOutDone();
        }
    }

    /**
     * History and pane content are cleared; the next loadRightView sees a list of one and puts
     * that view in the center with index 0.
     */
    public void reset() {
        childrenViews.clear();
        leftList.removeAllViews();
        centerList.removeAllViews();
        rightList.removeAllViews();
    }

    public View getCurrentView() {
        return childrenViews.get(currentViewShown);
    }

    public View getViewAt(int position) {
        return childrenViews.get(position);
    }

    /**
     * Returns the index of the last loaded view, which is one ahead of currentViewShown after
     * loadRightView and before in().
     */
    public int getCurrentViewPosition() {
        return childrenViews.size() - 1;
    }

    public long getAnimLength() {
        return animLength;
    }

    public void setAnimLength(long animLength) {
        this.animLength = animLength;
    }

    /**
     * x and y are screen coordinates; both edges of the pager's on-screen box count as inside.
     */
    @Override
    public boolean focusItemAt(int x, int y) {
        int[] leftLocation = new int[2];
        getLocationOnScreen(leftLocation);

        if (x >= leftLocation[0] && x <= leftLocation[0] + getWidth()
                && y >= leftLocation[1] && y <= leftLocation[1] + getHeight()) {
            return focusChildAt(this, x, y);
        }

        return false;
    }

    /**
     * Depth-first through all descendants, off-screen panes included; each Pointable decides from
     * the coordinates, and the search stops at the first hit.
     */
    private boolean focusChildAt(ViewGroup parent, int x, int y) {
        boolean focusHit = false;

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof Pointable) {
                boolean hit = ((Pointable) child).focusItemAt(x, y);
                focusHit = focusHit || hit;

                if (focusHit) {
                    return focusHit;
                }
            } else if (child instanceof ViewGroup) {
                boolean hit = focusChildAt((ViewGroup) child, x, y);
                focusHit = focusHit || hit;

                if (focusHit) {
                    return focusHit;
                }
            }
        }

        return focusHit;
    }

    /**
     * Returns null when the point lies outside the pager's on-screen box.
     */
    @Override
    public PointingSelection<PointingSelection> getItemAt(int x, int y) {
        int[] leftLocation = new int[2];
        getLocationOnScreen(leftLocation);

        if (x >= leftLocation[0] && x <= leftLocation[0] + getWidth()
                && y >= leftLocation[1] && y <= leftLocation[1] + getHeight()) {

            return searchInChildren(this, x, y);
        }

        return null;
    }

    /**
     * Each recursion level that gets a hit wraps it in another PointingSelection naming this pager
     * as the source.
     */
    private PointingSelection<PointingSelection> searchInChildren(ViewGroup parent, int x, int y) {
        PointingSelection<PointingSelection> child;

        for (int i = 0; i < parent.getChildCount(); i++) {
            View item = parent.getChildAt(i);

            if (item instanceof Pointable) {
                child = ((Pointable) item).getItemAt(x, y);
                if (child != null) {
                    return new PointingSelection<>(this, child);
                }
            } else if (item instanceof ViewGroup) {
                child = searchInChildren((ViewGroup) item, x, y);
                if (child != null) {
                    return new PointingSelection<>(this, child);
                }
            }
        }

        return null;
    }

    /**
     * Takes effect on the next in() or out(); enableAnimationsAndAnimate turns animations back on.
     */
    public void disableAnimations() {
        disableAnimations = true;
    }

    /**
     * Set only by enableAnimationsAndAnimate and cleared after its done callback; while it is set,
     * the out listeners leave the history list alone.
     */
    private PagerListener pagerListener = null;
    /**
     * Listener of the last started in or out animation, reused if onSizeChanged replays it;
     * cleared at animation start.
     */
    private Animation.AnimationListener standardListener = null;

    /**
     * Plays a transition that in() or out() skipped while animations were disabled. The index has
     * already moved, so the entry at currentViewShown is placed in the incoming pane and animated
     * onto the visible slot. The pane listeners get no in or out callback; the given PagerListener
     * is notified instead.
     */
    public void enableAnimationsAndAnimate(AnimationType animationType, PagerListener listener) {
        disableAnimations = false;
        pagerListener = listener;
        Animation otherAnim;
        Animation rightAnim;
        Animation leftAnim;
        switch (animationType) {
            case IN_ANIMATION:
                leftList.removeAllViews();
                rightList.removeAllViews();

                // No params are given, so the view gets the pane's default layout params.
                rightList.addView(childrenViews.get(currentViewShown));

                InAnimListener inListener = new InAnimListener(null);
                otherAnim = new HorizontalTranslationAnim(centerList, getWidth(), 0);
                rightAnim = new HorizontalTranslationAnim(rightList, 2 * getWidth(), getWidth());

                otherAnim.setDuration(animLength);
                rightAnim.setDuration(animLength);
                rightAnim.setAnimationListener(inListener);

                centerList.startAnimation(otherAnim);
                rightList.startAnimation(rightAnim);

                // standardListener is not set here, so a replay from onSizeChanged uses a new
                // listener without an in or out callback.
                animationInProcess = true;
                animationPlanned = animationType;

                break;
            case OUT_ANIMATION:
                leftList.removeAllViews();
                rightList.removeAllViews();

                // After a disabled out() the entry has already been removed and the index
                // decremented, so this is the view being returned to.
                leftList.addView(childrenViews.get(currentViewShown));

                OutAnimListener outListener = new OutAnimListener(null);
                otherAnim = new HorizontalTranslationAnim(centerList, ((MarginLayoutParams) centerList.getLayoutParams()).leftMargin, 2 * getWidth());
                leftAnim = new HorizontalTranslationAnim(leftList, ((MarginLayoutParams) leftList.getLayoutParams()).leftMargin, getWidth());

                otherAnim.setDuration(animLength);
                leftAnim.setDuration(animLength);
                leftAnim.setAnimationListener(outListener);

                centerList.startAnimation(otherAnim);
                leftList.startAnimation(leftAnim);

                animationInProcess = true;
                animationPlanned = animationType;

                break;
            case FADE_IN_ANIMATION:
                rightList.removeAllViews();
                // Detaching is done by clearing the view's current parent, which removes every
                // child of that parent, not just this view.
                if (childrenViews.get(currentViewShown).getParent() != null) {
                    ((ViewGroup)childrenViews.get(currentViewShown).getParent()).removeAllViews();
                }

                rightList.addView(childrenViews.get(currentViewShown), listParams);

                FadeInAnimListener fadeInListener = new FadeInAnimListener(null);
                Animation fadeInRightAnim = new FadeAnim(rightList, 0, 1);
                Animation fadeInCenterAnim = new FadeAnim(centerList, 1, 0);


                fadeInRightAnim.setDuration(FADE_ANIM_TIME_LENGTH);
                fadeInCenterAnim.setDuration(FADE_ANIM_TIME_LENGTH);
                fadeInRightAnim.setAnimationListener(fadeInListener);

                rightList.setAlpha(0);

                RelativeLayout.LayoutParams parRight = (RelativeLayout.LayoutParams) rightList.getLayoutParams();
                parRight.leftMargin = getWidth();
                rightList.setLayoutParams(parRight);

                rightList.startAnimation(fadeInRightAnim);
                centerList.startAnimation(fadeInCenterAnim);

                animationInProcess = true;
                animationPlanned = animationType;

                break;
            // Any other value is handled as a fade-out.
            case FADE_OUT_ANIMATION:default:
                leftList.removeAllViews();
                if (childrenViews.get(currentViewShown).getParent() != null) {
                    ((ViewGroup)childrenViews.get(currentViewShown).getParent()).removeAllViews();
                }

                leftList.addView(childrenViews.get(currentViewShown), listParams);

                FadeOutAnimListener fadeListener = new FadeOutAnimListener(null);
                Animation fadeOutLeftAnim = new FadeAnim(leftList, 0, 1);
                Animation fadeOutCenterAnim = new FadeAnim(centerList, 1, 0);


                fadeOutLeftAnim.setDuration(FADE_ANIM_TIME_LENGTH);
                fadeOutCenterAnim.setDuration(FADE_ANIM_TIME_LENGTH);
                fadeOutLeftAnim.setAnimationListener(fadeListener);

                leftList.setAlpha(0);

                RelativeLayout.LayoutParams parLeft = (RelativeLayout.LayoutParams) leftList.getLayoutParams();
                parLeft.leftMargin = getWidth();
                leftList.setLayoutParams(parLeft);

                leftList.startAnimation(fadeOutLeftAnim);
                centerList.startAnimation(fadeOutCenterAnim);

                animationInProcess = true;
                animationPlanned = animationType;

                break;
        }
    }

    /**
     * Only the super state, animation length and landscape mode are kept; the history views are
     * not saved.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SAVE_INSTANCE, superState);
        bundle.putLong(KEY_ANIM_LENGTH, animLength);
        bundle.putInt(KEY_LANDSCAPE_MODE, landscapeMode);

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Anything other than the Bundle built above is passed to super unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            landscapeMode = bundle.getInt(KEY_LANDSCAPE_MODE, LANDSCAPE_FULL);
            animLength = bundle.getLong(KEY_ANIM_LENGTH, DEFAULT_ANIM_LENGTH);

            super.onRestoreInstanceState(bundle.getParcelable(KEY_SAVE_INSTANCE));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Ends a slide-in: the start callback clears the replay record, and the end callback rotates
     * the panes, then notifies the PagerListener once.
     */
    private class InAnimListener implements Animation.AnimationListener {

        private OnPagerInListener pagerInListener;

        public InAnimListener(OnPagerInListener pagerInListener) {
            this.pagerInListener = pagerInListener;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            animationPlanned = null;
            standardListener = null;
            if (pagerListener != null) {
                pagerListener.onPagerStarted();
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            processInViews(pagerInListener);
            // Cleared only after the rotation so cancelEarlyMoveOut cannot move panes while the
            // references are changing.
            animationInProcess = false;
            if (pagerListener != null) {
                pagerListener.onPagerDone();
                pagerListener = null;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Ends a fade-in; the end callback first puts the faded center pane at margin 0 with full
     * opacity, the state a slide-in leaves, then rotates as processInViews expects.
     */
    private class FadeInAnimListener implements Animation.AnimationListener {

        private OnPagerInListener pagerInListener;

        public FadeInAnimListener(OnPagerInListener pagerInListener) {
            this.pagerInListener = pagerInListener;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            animationPlanned = null;
            standardListener = null;
            if (pagerListener != null) {
                pagerListener.onPagerStarted();
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            ((MarginLayoutParams) centerList.getLayoutParams()).leftMargin = 0;
            centerList.setAlpha(1);
            processInViews(pagerInListener);
            animationInProcess = false;
            if (pagerListener != null) {
                pagerListener.onPagerDone();
                pagerListener = null;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Ends a slide-out. With no PagerListener, as for an ordinary out(), the entry being left is
     * removed and the index decremented here; with one, out() already did that while animations
     * were disabled.
     */
    private class OutAnimListener implements Animation.AnimationListener {

        private OnPagerOutListener pagerOutListener;

        public OutAnimListener(OnPagerOutListener pagerOutListener) {
            this.pagerOutListener = pagerOutListener;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            animationPlanned = null;
            standardListener = null;
            if (pagerListener != null) {
                pagerListener.onPagerStarted();
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (pagerListener == null) {
                childrenViews.remove(currentViewShown);
                currentViewShown--;
            } else {
                pagerListener.onPagerDone();
                pagerListener = null;
            }

            // Runs after the index update so the left pane is refilled with the entry before the
            // new current one.
            processOutViews(pagerOutListener);

            animationInProcess = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Ends a fade-out like OutAnimListener, and first puts the faded center pane at margin 2w with
     * full opacity, the state a slide-out leaves.
     */
    private class FadeOutAnimListener implements Animation.AnimationListener {

        private OnPagerOutListener pagerOutListener;

        public FadeOutAnimListener(OnPagerOutListener pagerOutListener) {
            this.pagerOutListener = pagerOutListener;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            animationPlanned = null;
            standardListener = null;
            if (pagerListener != null) {
                pagerListener.onPagerStarted();
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (pagerListener == null) {
                childrenViews.remove(currentViewShown);
                currentViewShown--;
            } else {
                pagerListener.onPagerDone();
                pagerListener = null;
            }

            ((MarginLayoutParams)centerList.getLayoutParams()).leftMargin = 2 * getWidth();
            centerList.setAlpha(1);

            processOutViews(pagerOutListener);

            animationInProcess = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Callbacks for out(); outView is the view that becomes current.
     */
    public interface OnPagerOutListener {

        void onPagerOutStarted(View outView);

        void onPagerOutDone();
    }

    /**
     * Callbacks for in(); with a single view both fire together.
     */
    public interface OnPagerInListener {

        void onPagerInStarted();

        void onPagerInDone();
    }

    /**
     * Callbacks for transitions played through enableAnimationsAndAnimate; done fires once and the
     * listener is then dropped.
     */
    public interface PagerListener {

        void onPagerStarted();

        void onPagerDone();
    }
}
