/*
 * Robolectric tests join a VariableHeightDFAList, a ListSupervisor and a ListHandler the way a
 * caller would, activate the handler through MenuProfile, and dispatch the aev_* events a mapper
 * would send. setUp builds a three-item model whose validation actions append their titles to
 * validated. start hands the model to the supervisor under the list's id; idle then forces a
 * 320×470 layout and drains the main looper, so rows exist before the assertions. Some tests
 * replace the model's items before start, or change getChildren and reload afterwards.
 */
package com.orange.tui.menu.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.orange.aevent.AEvent;
import com.orange.aevent.AEventActivity;
import com.orange.aevent.BaseProfile;
import com.orange.aevent.Event;
import com.orange.aevent.EventWith;
import com.orange.tui.R;
import com.orange.tui.dfalist.view.FocusView;
import com.orange.tui.dfalist.view.VariableHeightDFAList;
import com.orange.tui.menu.handlers.ListHandler;
import com.orange.tui.menu.list.items.CheckBoxItem;
import com.orange.tui.menu.list.items.EditTextItem;
import com.orange.tui.menu.list.items.NavigationButtonItem;
import com.orange.tui.menu.list.items.RadioItem;
import com.orange.tui.menu.list.items.SeparatorItem;
import com.orange.tui.menu.list.items.SimpleTextItem;
import com.orange.tui.menu.list.models.OneGroupRadioModel;
import com.orange.tui.menu.list.views.RippleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A VariableHeightDFAList driven by ListSupervisor and ListHandler, as a caller joins
 * them, with the events the mappers send.
 */
@RunWith(RobolectricTestRunner.class)
public class ListSupervisorTest {

    /**
     * Owns its AEvent and returns it from aevent(). The list fills a FrameLayout and carries the
     * dfalist id that supervisor.start is given.
     */
    public static class ListActivity extends AEventActivity {
        final AEvent aevent = new AEvent();
        VariableHeightDFAList list;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            list = new VariableHeightDFAList(this);
            list.setId(com.orange.labs.dfa.launcher.R.id.dfalist);
            root.addView(list, new FrameLayout.LayoutParams(-1, -1));
            setContentView(root);
        }

        @Override
        public AEvent aevent() {
            return aevent;
        }
    }

    /**
     * Activates only ListHandler, by its NAME.
     */
    static class MenuProfile extends BaseProfile {
        MenuProfile(Context context, AEvent aevent) {
            super("list-test", context, aevent);
            handlers.put(ListHandler.NAME, true);
        }
    }

    /**
     * A separator that inflates simple_text_item and fills nothing in. Navigation tests show focus
     * stepping over it.
     */
    static class Blank extends SeparatorItem {
        @Override
        protected int getLayoutId() {
            return R.layout.simple_text_item;
        }

        @Override
        protected void populateItemView(Context context, RippleView itemView) {
        }

        @Override
        protected void populateTempItemView(Context context, RippleView itemView) {
        }
    }

    /**
     * addChildren copies items, so tests that change items before start change what the list
     * shows.
     */
    static class Model extends ListModel {
        final List<Item> items = new ArrayList<>();

        @Override
        protected void addChildren(ListController controller, List<Item> children) {
            children.addAll(items);
        }

        @Override
        public String getPageTitle() {
            return "test";
        }
    }

    private ListActivity activity;
    private ListSupervisor supervisor;
    private Model model;
    private final List<String> validated = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        model = new Model();
        for (String title : new String[] {"one", "two", "three"}) {
            model.items.add(new SimpleTextItem(title).setValidationAction(c -> validated.add(title)));
        }
        supervisor = new ListSupervisor(activity);
        activity.aevent.add(new ListHandler(supervisor));
        // The handler is added to the hub before the profile that activates it.
        activity.aevent.activate(new MenuProfile(activity, activity.aevent));
    }

    private void start() {
        supervisor.start(com.orange.labs.dfa.launcher.R.id.dfalist, model);
        idle();
    }

    /**
     * Exact measure specs and a fixed layout give the same row positions on every run. The main
     * looper is then drained so posted list work completes.
     */
    private void idle() {
        activity.list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        activity.list.layout(0, 0, 320, 470);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(int event) {
        new Event(event, activity.aevent).dispatch();
    }

    private void sendWith(int event, Object value) {
        new EventWith<>(event, value, activity.aevent).dispatch();
    }

    /**
     * Reads the title of the row at the list's own focus index, as a check against the
     * supervisor's index.
     */
    private String focusedTitle() {
        return ((TextView) activity.list.getItemViewAt(activity.list.getFocusItemIndex())
                .findViewById(R.id.title)).getText().toString();
    }

    /**
     * Returns the first FocusView child, or null when there is none, as with an emptied list.
     */
    private FocusView focusView() {
        for (int i = 0; i < activity.list.getChildCount(); i++) {
            if (activity.list.getChildAt(i) instanceof FocusView) {
                return (FocusView) activity.list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void nextAndPreviousMoveTheFocusAndValidationRunsTheFocusedItem() {
        start();
        assertEquals(0, supervisor.getFocusedItemIndex());
        // Two nexts from 0 reach index 2 and one previous returns to 1. Validation then runs only
        // the action of "two".
        send(R.id.aev_next);
        send(R.id.aev_next);
        assertEquals(2, supervisor.getFocusedItemIndex());
        assertEquals("three", focusedTitle());
        send(R.id.aev_previous);
        assertEquals(1, supervisor.getFocusedItemIndex());
        send(R.id.aev_validation);
        assertEquals(List.of("two"), validated);
    }

    @Test
    public void endsStopTheFocusUnlessTheListIsCircular() {
        start();
        // When not circular, focus stops at both ends: previous at 0 stays at 0 and a third next
        // stays at 2. When circular, next from 2 wraps to 0 and previous from 0 wraps to 2.
        supervisor.setCircularity(false);
        send(R.id.aev_previous);
        assertEquals(0, supervisor.getFocusedItemIndex());
        send(R.id.aev_next);
        send(R.id.aev_next);
        send(R.id.aev_next);
        assertEquals(2, supervisor.getFocusedItemIndex());

        supervisor.setCircularity(true);
        send(R.id.aev_next);
        assertEquals(0, supervisor.getFocusedItemIndex());
        send(R.id.aev_previous);
        assertEquals(2, supervisor.getFocusedItemIndex());
    }

    @Test
    public void earlyNextPreviewsAndCancelRestores() {
        start();
        // Child 1 is taken as the FocusView. An early next of 50 moves its rectangle down, and
        // cancel puts it back without changing the focus.
        FocusView focus = (FocusView) activity.list.getChildAt(1);
        int top = focus.getRectangleTop();
        sendWith(R.id.aev_early_next, 50);
        assertTrue(focus.getRectangleTop() > top);
        send(R.id.aev_cancel_early);
        assertEquals(top, focus.getRectangleTop());
        assertEquals(0, supervisor.getFocusedItemIndex());
    }

    @Test
    public void earlyNextOverASeparatorStopsAtTheLastRow() {
        model.items.clear();
        for (String title : new String[] {"a", "b", "c", "d"}) {
            model.items.add(new SimpleTextItem(title));
        }
        // Six items with the separator at index 4 and "last" at index 5. From focus 3, a full
        // early next must leave the last row's bottom flush with the list's bottom.
        model.items.add(new Blank());
        model.items.add(new SimpleTextItem("last"));
        start();
        activity.list.focus(3);
        sendWith(R.id.aev_early_next, 100);
        View last = activity.list.getItemViewAt(5);
        int[] row = new int[2];
        int[] list = new int[2];
        last.getLocationOnScreen(row);
        activity.list.getLocationOnScreen(list);
        assertEquals(list[1] + activity.list.getHeight(), row[1] + last.getHeight());
    }

    @Test
    public void pointingAtARowFocusesIt() {
        start();
        View row = activity.list.getItemViewAt(2);
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        // The point lies 5 px inside row 2's left edge, at its vertical middle, in screen
        // coordinates.
        sendWith(R.id.aev_localized_selection, new Point(at[0] + 5, at[1] + row.getHeight() / 2));
        assertEquals(2, supervisor.getFocusedItemIndex());
    }

    @Test
    public void refreshAndReloadKeepTheFocus() {
        start();
        send(R.id.aev_next);
        // Both refresh and reloadView (followed by idle) keep focus on index 1.
        supervisor.refresh();
        assertEquals(1, supervisor.getFocusedItemIndex());
        assertEquals("two", focusedTitle());
        supervisor.reloadView();
        idle();
        assertEquals(1, supervisor.getFocusedItemIndex());
    }

    @Test
    public void focusOutOfRangeIsRefused() {
        start();
        send(R.id.aev_next);
        send(R.id.aev_next);
        // The focused third item is removed, leaving two rows after the reload. focus(5) is
        // refused, while focus(1) succeeds and shows "two".
        model.getChildren().remove(2);
        supervisor.reloadView();
        idle();
        assertFalse(activity.list.focus(5));
        assertTrue(activity.list.focus(1));
        assertEquals("two", focusedTitle());
    }

    private int shown(String text) {
        ArrayList<View> found = new ArrayList<>();
        // Counts the views that findViewsWithText matches for the text in the list.
        activity.list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }

    @Test
    public void emptiedListShowsOnlyItsLatestDefaultViewUntilItemsComeBack() {
        activity.list.setDefaultMessage("empty");
        start();
        List<Item> items = new ArrayList<>(model.getChildren());
        model.getChildren().clear();
        supervisor.reloadView();
        idle();
        assertEquals(0, shown("one"));
        // An emptied list shows only its default message and no FocusView. Early validation and
        // validation then run no action.
        assertEquals(null, focusView());
        assertEquals(1, shown("empty"));
        // nothing to validate
        sendWith(R.id.aev_early_validation, 50);
        send(R.id.aev_validation);
        assertTrue(validated.isEmpty());

        // The message is changed while the list is empty. Once items return, neither the old nor
        // the new message is shown, and focus is back on "one".
        activity.list.setDefaultMessage("void");
        model.getChildren().addAll(items);
        supervisor.reloadView();
        idle();
        assertEquals(0, shown("empty"));
        assertEquals(0, shown("void"));
        assertNotNull(focusView());
        assertEquals("one", focusedTitle());
    }

    @Test
    public void newPageLeavesTheOldAdapter() {
        start();
        // After newPage, notifying the old adapter must not disturb the focus taken in the new
        // page.
        com.orange.tui.dfalist.adapter.DFAListAdapter old = activity.list.getAdapter();
        Model second = new Model();
        second.items.addAll(model.items);
        supervisor.newPage(second);
        idle();
        send(R.id.aev_next);
        old.notifyDataSetChanged();
        assertEquals(1, supervisor.getFocusedItemIndex());
    }

    @Test
    public void unfocusedListIsResizedAndFocusedAgain() {
        start();
        // Clearing the border focus and laying out again at 300×400 still lets focus(1) land on
        // "two".
        activity.list.clearBorderFocus();
        activity.list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        activity.list.layout(0, 0, 300, 400);
        assertTrue(activity.list.focus(1));
        assertEquals("two", focusedTitle());
    }

    @Test
    public void itemsShowTheirViewsAndNavigationStepsOverASeparator() {
        model.items.clear();
        // The items, by index: 0 a checked check box, 1 a separator, 2 a checked radio, 3 an edit
        // text, 4 a navigation button. One next from 0 skips the separator and lands on 2.
        model.items.add(new CheckBoxItem(R.string.no_element, true));
        model.items.add(new Blank());
        OneGroupRadioModel radios = new OneGroupRadioModel() {
            @Override
            protected void addChildren(ListController controller, List<Item> children) {
            }

            @Override
            public String getPageTitle() {
                return "radios";
            }

            @Override
            public void onRadioSelected(RadioItem selectedRadio) {
            }
        };
        model.items.add(new RadioItem(true, "radio", 0, radios.getGroup()));
        model.items.add(new EditTextItem("typed", InputType.TYPE_CLASS_TEXT));
        model.items.add(new NavigationButtonItem(R.string.simple_voice));
        start();

        View check = activity.list.getItemViewAt(0);
        assertEquals("No element", ((TextView) check.findViewById(android.R.id.title)).getText().toString());
        assertTrue(((CheckBox) check.findViewById(android.R.id.checkbox)).isChecked());
        send(R.id.aev_next);
        assertEquals(2, supervisor.getFocusedItemIndex());
        View radio = activity.list.getItemViewAt(2);
        assertEquals("radio", ((TextView) radio.findViewById(android.R.id.title)).getText().toString());
        assertTrue(((RadioButton) radio.findViewById(android.R.id.checkbox)).isChecked());
        send(R.id.aev_next);
        EditText edit = (EditText) activity.list.getItemViewAt(3).findViewById(R.id.prompt_value);
        assertEquals("typed", edit.getText().toString());
        // Typing into the row's EditText updates the item's value.
        edit.setText("retyped");
        assertEquals("retyped", ((EditTextItem) model.items.get(3)).getValue());
        View button = activity.list.getItemViewAt(4);
        assertNotNull(button);
        assertEquals("Simple voice", ((TextView) button.findViewById(R.id.title)).getText().toString());
        // A NavigationButtonItem built with 0 voices an empty string.
        assertEquals("", new NavigationButtonItem(0).getVoicedText(activity));
        // Two previous from 3 pass over the separator back to index 0.
        send(R.id.aev_previous);
        send(R.id.aev_previous);
        assertEquals(0, supervisor.getFocusedItemIndex());
        assertFalse(supervisor.isLeafSelected() && supervisor.getFocusedItem() == null);
    }
}
