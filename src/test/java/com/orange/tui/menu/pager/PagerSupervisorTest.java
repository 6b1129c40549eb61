/*
 * Robolectric tests of PagerSupervisor through PagerActivity. Gestures are synthesised on the
 * overlay with slide and touch, and GestureActivity.idle waits before each check of the top
 * controller, its pane, the focused row or recorder counts. Direction helpers turn up, down, left
 * and right into slides of fixed multiples of stepY or stepX. assertShown checks the resting state
 * a finished paging leaves. Other tests call the supervisor directly for early previews, page
 * action lists, dialogs, a virtual button and the notification centre.
 */
package com.orange.tui.menu.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.labs.dfa.launcher.R;
import com.orange.tui.dfalist.anim.AnimationType;
import com.orange.tui.dfalist.view.FocusView;
import com.orange.tui.dgil.GestureActivity;
import com.orange.tui.menu.actions.PageAction;
import com.orange.tui.menu.actions.impl.BackPageAction;
import com.orange.tui.menu.actions.impl.BackToPageAction;
import com.orange.tui.menu.actions.impl.ValidationPageAction;
import com.orange.tui.menu.list.Item;
import com.orange.tui.menu.list.ListController;
import com.orange.tui.menu.list.items.SimpleTextItem;
import com.orange.tui.menu.pager.views.DFAButton;
import com.orange.tui.utils.controllers.DialogListController;
import com.orange.tui.utils.controllers.ProgressDfaController;
import com.orange.tui.utils.models.GenericAlertDialogModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A caller's paged screen driven by gestures on its overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class PagerSupervisorTest {

    private PagerActivity activity;
    /**
     * The overlay width is read after the first page settles; left starts its slide near the right
     * edge, and assertShown compares the pane margin against this width.
     */
    private int width;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(PagerActivity.class).setup().get();
        GestureActivity.idle(1000);
        width = activity.overlay().getWidth();
    }


    private void down() {
        // A downward slide of 1.2 × stepY from y 60, followed by only a short idle because it
        // moves the focus and does not change pages.
        activity.slide(100, 60, 100, 60 + activity.stepY() * 1.2f, 12);
        GestureActivity.idle(50);
    }

    private void up() {
        // The slide starts lower, at y 300, and moves up by the same 1.2 × stepY.
        activity.slide(100, 300, 100, 300 - activity.stepY() * 1.2f, 12);
        GestureActivity.idle(50);
    }


    private void right() {
        // A rightward slide of 1.5 × stepX validates the focused row; the long idle leaves time
        // for a page change.
        activity.slide(20, 200, 20 + activity.stepX() * 1.5f, 200, 15);
        GestureActivity.idle(1000);
    }

    private void left() {
        // Mirror of right, starting 20 pixels inside the right edge; it goes back a page or closes
        // a dialog.
        activity.slide(width - 20, 200, width - 20 - activity.stepX() * 1.5f, 200, 15);
        GestureActivity.idle(1000);
    }

    /** The pane that shows the top page, and whether it is on screen and opaque. */
    private void assertShown(View page) {
        // The page view's parent is its pane, which must be fully opaque and have a left margin
        // equal to the overlay width once paging has finished.
        assertSame(page, activity.pager().getCurrentView());
        View pane = (View) page.getParent();
        assertNotNull(pane);
        assertEquals(1f, pane.getAlpha(), 0.001);
        assertEquals(width, ((ViewGroup.MarginLayoutParams) pane.getLayoutParams()).leftMargin);
    }

    @Test
    public void startsOnTheListPageAndSlidesMoveTheFocus() {
        // The root opens with row 0 focused; two downs reach row 2 and one up returns to row 1.
        assertEquals("root", activity.page().getPageTitle());
        assertShown(activity.page().getView());
        assertEquals("one", activity.focusedTitle());
        down();
        assertEquals("open child", activity.focusedTitle());
        down();
        assertEquals("three", activity.focusedTitle());
        up();
        assertEquals("open child", activity.focusedTitle());
    }

    @Test
    public void earlyNextPreviewsTheMoveAndIdleRestoresIt() {
        ListController list = (ListController) activity.page();
        // Child 1 of the list view is the FocusView whose rectangle previews focus moves.
        FocusView focus = (FocusView) list.getListView().getChildAt(1);
        int top = focus.getRectangleTop();
        // earlyNext(50) shifts the rectangle down as a preview before any move is committed; idle
        // followed by cancelEarlyMove puts it back at its original top.
        activity.supervisor.earlyNext(50);
        assertTrue(focus.getRectangleTop() > top);
        activity.supervisor.idle();
        activity.supervisor.cancelEarlyMove();
        assertEquals(top, focus.getRectangleTop());
    }

    @Test
    public void validatingANodePagesInItsChildAndBackPagesOutThenFreezesAtTheRoot() {
        // Moving down to "open child" lets the right slide validate the Node and page in the
        // child.
        down();
        View rootView = activity.page().getView();
        right();
        assertEquals("child", activity.page().getPageTitle());
        assertShown(activity.page().getView());
        assertEquals(2, activity.recorder.count("page_in_done"));

        left();
        assertEquals("root", activity.page().getPageTitle());
        assertShown(rootView);
        // Going back shows the root's original view with its earlier focus on "open child".
        assertEquals("open child", activity.focusedTitle());
        assertTrue(activity.supervisor.isRoot());

        // At the root a left slide leaves the page in place and records one back_frozen_temp and
        // one move_left_frozen_temp.
        left();
        assertEquals("root", activity.page().getPageTitle());
        assertEquals(1, activity.recorder.count("back_frozen_temp"));
        assertEquals(1, activity.recorder.count("move_left_frozen_temp"));
    }

    @Test
    public void withoutAnimationLengthPagesFadeAndTheNewPageShows() {
        // With an animation length of 0, paging still ends with the new pane shown, and the old
        // child view is no longer shown after going back.
        activity.supervisor.setAnimationLength(0);
        down();
        right();
        assertEquals("child", activity.page().getPageTitle());
        assertShown(activity.page().getView());
        View childView = activity.page().getView();
        left();
        assertEquals("root", activity.page().getPageTitle());
        assertShown(activity.page().getView());
        assertFalse(childView.isShown());
    }

    @Test
    public void actionsGoBackBackToAPageAndValidateAPosition() {
        List<PageAction> actions = new ArrayList<>();
        // ValidationPageAction(1) validates row 1 of the top page, the Node, which pages in the
        // child; executeActions reports true.
        actions.add(new ValidationPageAction(1));
        assertTrue(activity.supervisor.executeActions(actions, AnimationType.IN_ANIMATION));
        GestureActivity.idle(1000);
        assertEquals("child", activity.page().getPageTitle());
        assertShown(activity.page().getView());

        actions.clear();
        // BackPageAction pops the child again, leaving root on top.
        actions.add(new BackPageAction());
        assertTrue(activity.supervisor.executeActions(actions, AnimationType.OUT_ANIMATION));
        GestureActivity.idle(1000);
        assertEquals("root", activity.page().getPageTitle());
        assertShown(activity.page().getView());

        actions.clear();
        actions.add(new ValidationPageAction(1));
        activity.supervisor.executeActions(actions, AnimationType.FADE_IN_ANIMATION);
        GestureActivity.idle(1000);
        assertShown(activity.page().getView());
        actions.clear();
        // BackToPageAction(ROOT) removes every page above the page whose id is ROOT, so a single
        // controller is left on the stack.
        actions.add(new BackToPageAction(PagerActivity.ROOT));
        assertTrue(activity.supervisor.executeActions(actions, AnimationType.FADE_OUT_ANIMATION));
        GestureActivity.idle(1000);
        assertEquals("root", activity.page().getPageTitle());
        assertShown(activity.page().getView());
        assertEquals(1, activity.supervisor.getPageControllers().size());
    }

    @Test
    public void listDialogsShowOverThePageTakeTheGesturesAndHide() {
        PagerActivity.Model choices = new PagerActivity.Model("choose", 3, new SimpleTextItem("yes"), new SimpleTextItem("no"));
        // The dialog controller becomes the top controller: its view's first child shows the
        // title, and slides move its focus instead of the root's.
        activity.supervisor.showDialog(new DialogListController(choices));
        GestureActivity.idle(500);
        assertTrue(activity.supervisor.isDialogShown());
        View dialog = activity.findViewById(R.id.dialog);
        assertEquals(1f, dialog.getAlpha(), 0.001);
        assertEquals("choose", ((TextView) ((ViewGroup) activity.page().getView()).getChildAt(0)).getText().toString());
        down();
        assertEquals("no", activity.focusedTitle());
        // A left slide on the dialog hides it and removes its view, leaving root on top again.
        left();
        assertFalse(activity.supervisor.isDialogShown());
        assertNull(activity.findViewById(R.id.dialog));
        assertEquals("root", activity.page().getPageTitle());
    }

    @Test
    public void alertDialogValidatesOrDismisses() {
        final List<String> validated = new ArrayList<>();
        // An alert with a title, two string resources and a validation action; row 0 reads the
        // title, so one down reaches the row whose validation runs the action.
        GenericAlertDialogModel alert = new GenericAlertDialogModel("Delete?", R.string.no_element,
                R.string.simple_voice, controller -> validated.add("ok"));
        activity.supervisor.showDialog(new ListController(alert));
        GestureActivity.idle(500);
        assertEquals("Delete?", activity.focusedTitle());
        down();
        right();
        assertEquals(List.of("ok"), validated);

        // Shown with focus on row 1 and no action given; validating that row closes the dialog.
        activity.supervisor.showDialog(new ListController(new GenericAlertDialogModel("Sure?", R.string.no_element)), 1);
        GestureActivity.idle(500);
        right();
        assertFalse(activity.supervisor.isDialogShown());
    }

    @Test
    public void emptyPagesFailedPagesAndOtherDialogsTakeTheEarlyMoves() {
        activity.supervisor.pageIn(new ListController(new PagerActivity.Model("empty", 3)));
        GestureActivity.idle(1000);
        // An empty page takes earlyValidate without leaving the stack changed; the left slide then
        // returns to root.
        activity.supervisor.earlyValidate(50);
        left();
        assertTrue(activity.supervisor.isRoot());

        // a page that fails to load leaves the root page in place
        activity.supervisor.pageIn(new ListController(new PagerActivity.Model("broken", 4) {
            @Override
            protected void addChildren(ListController controller, List<Item> children) {
                throw new IllegalStateException("no rows");
            }
        }));
        GestureActivity.idle(1000);
        assertTrue(activity.supervisor.isRoot());

        activity.supervisor.showDialog(new ProgressDfaController("Loading", "please wait"));
        GestureActivity.idle(500);
        // With a progress dialog on top, earlyPageIn leaves that dialog shown.
        activity.supervisor.earlyPageIn(50);
        assertTrue(activity.supervisor.isDialogShown());
    }

    @Test
    public void progressPageShowsItsTitleAndMessage() {
        ProgressDfaController progress = new ProgressDfaController("Loading", "please wait");
        // A ProgressDfaController can also be paged in as a full page, and setMessage changes its
        // message view in place.
        activity.supervisor.pageIn(progress);
        GestureActivity.idle(1000);
        assertShown(progress.getView());
        assertEquals("Loading", ((TextView) progress.getView().findViewById(R.id.title)).getText().toString());
        progress.setMessage("done");
        assertEquals("done", ((TextView) progress.getView().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void virtualButtonIsFocusedByPointingAndValidated() {
        final List<String> runs = new ArrayList<>();
        DFAButton button = new DFAButton(activity);
        ((ViewGroup) activity.page().getView().getParent()).addView(button, new ViewGroup.LayoutParams(100, 60));
        GestureActivity.idle(100);
        activity.supervisor.addButton(button, supervisor -> runs.add("run"));
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        int[] origin = new int[2];
        activity.overlay().getLocationOnScreen(origin);
        // The touch point is the button's centre in overlay coordinates: the button's screen
        // position minus the overlay's screen origin, plus 50 and 30, half of 100 by 60.
        float x = at[0] - origin[0] + 50, y = at[1] - origin[1] + 30;
        activity.touch(MotionEvent.ACTION_DOWN, x, y);
        // Holding the finger down for 400 ms selects the button.
        GestureActivity.idle(400);
        assertTrue(activity.supervisor.isButtonSelected());
        // held on the button, the finger slides right: the button is validated
        for (int i = 1; i <= 15; i++) {
            GestureActivity.idle(10);
            // Fifteen moves of 0.1 × stepX, 10 ms apart, add up to 1.5 × stepX, the same distance
            // as right(), and ACTION_UP lands at that end point.
            activity.touch(MotionEvent.ACTION_MOVE, x + i * activity.stepX() * 0.1f, y);
        }
        activity.touch(MotionEvent.ACTION_UP, x + activity.stepX() * 1.5f, y);
        assertEquals(List.of("run"), runs);
        // After validation the button is released, and focus returns to the supervisor.
        assertFalse(activity.supervisor.isButtonSelected());
        assertTrue(activity.supervisor.hasFocus());
    }

    @Test
    public void notificationsReachTheRegisteredPages() {
        final List<String> received = new ArrayList<>();
        // The root page is registered for id 7, so dispatching 7 calls the listener with that page
        // as emitter plus the data, while id 8 has no listener and reaches nothing.
        activity.supervisor.getNotificationCenter().register(7, activity.page(),
                (id, emitter, data) -> received.add(id + ":" + emitter.getPageTitle() + ":" + data));
        activity.supervisor.getNotificationCenter().dispatchNotification(7, "saved");
        activity.supervisor.getNotificationCenter().dispatchNotification(8, "ignored");
        assertEquals(List.of("7:root:saved"), received);
    }
}
