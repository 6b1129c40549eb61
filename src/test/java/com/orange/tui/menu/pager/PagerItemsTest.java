/*
 * Robolectric tests of list item types on pages pushed above PagerActivity's root. Each test
 * builds a model and pages it in with a chosen row focused. It then usually validates that row
 * with a rightward slide on the overlay. Finally it checks the item's state, its row view, its
 * listeners and the events the recorder collected. Idle calls after each paging and each gesture
 * let animations and posted work finish before the assertions run.
 */
package com.orange.tui.menu.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.orange.labs.dfa.launcher.R;
import com.orange.tui.dgil.GestureActivity;
import com.orange.tui.menu.list.Item;
import com.orange.tui.menu.list.ListController;
import com.orange.tui.menu.list.items.CheckBoxItem;
import com.orange.tui.menu.list.items.EditTextItem;
import com.orange.tui.menu.list.items.NavigationButtonItem;
import com.orange.tui.menu.list.items.RadioItem;
import com.orange.tui.menu.list.items.RadioItemGroup;
import com.orange.tui.menu.list.items.SimpleTextItem;
import com.orange.tui.menu.list.models.OneGroupRadioModel;
import com.orange.tui.utils.models.FontScaleRadioModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Items validated on ListController pages, with a slide right on the overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class PagerItemsTest {

    private PagerActivity activity;

    @Before
    public void setUp() {
        // setup drives the activity through create, start and resume, and the idle lets the root
        // page finish paging in.
        activity = Robolectric.buildActivity(PagerActivity.class).setup().get();
        GestureActivity.idle(1000);
    }

    /**
     * A fresh ListController is pushed with the given row focused, and the method waits before
     * returning it so tests can reach the settled list view.
     */
    private ListController show(com.orange.tui.menu.list.ListModel model, int focus) {
        ListController page = new ListController(model);
        activity.supervisor.pageIn(page, focus);
        GestureActivity.idle(1000);
        return page;
    }

    private void validateByGesture() {
        // The slide runs from x 20 to x 20 + 1.5 × stepX at a fixed height, more than one step and
        // less than two; with a stepX of 100 it goes from 20 to 170.
        float stepX = activity.stepX();
        activity.slide(20, 200, 20 + stepX * 1.5f, 200, 15);
        GestureActivity.idle(500);
    }

    @Test
    public void checkBoxToggles() {
        // The box starts unchecked, and each validation flips it.
        CheckBoxItem box = new CheckBoxItem(R.string.no_element, false);
        ListController page = show(new PagerActivity.Model("options", 5, box), 0);
        validateByGesture();
        assertTrue(box.isChecked());
        // The row view's own checkbox must follow the item state, not just the model.
        assertTrue(((CheckBox) page.getListView().getItemViewAt(0).findViewById(android.R.id.checkbox)).isChecked());
        assertTrue(activity.recorder.events.contains("option_leaf_in"));
        validateByGesture();
        // A second validation toggles the item back to unchecked.
        assertFalse(box.isChecked());
    }

    @Test
    public void radioKeepsOneCheckedInItsGroup() {
        final List<String> selected = new ArrayList<>();
        // The anonymous model registers each radio with getRadios and also adds it as a row, all
        // in the model's one group; small starts checked and large unchecked.
        OneGroupRadioModel model = new OneGroupRadioModel() {
            @Override
            protected void addChildren(ListController controller, List<Item> children) {
                for (String name : new String[] {"small", "large"}) {
                    RadioItem radio = new RadioItem(name.equals("small"), name, 0, getGroup());
                    getRadios().add(radio);
                    children.add(radio);
                }
            }

            @Override
            public String getPageTitle() {
                return "size";
            }

            @Override
            public void onRadioSelected(RadioItem radio) {
                selected.add(radio.getVoicedText(activity));
            }
        };
        // Focusing index 1 puts large under the cursor, so the validation selects it.
        ListController page = show(model, 1);
        validateByGesture();
        RadioItem small = (RadioItem) model.getChildren().get(0);
        RadioItem large = (RadioItem) model.getChildren().get(1);
        assertTrue(large.isChecked());
        assertFalse(small.isChecked());
        // The small row's radio view is unchecked as well, so the group cleared the previous
        // choice in the views too.
        assertFalse(((RadioButton) page.getListView().getItemViewAt(0).findViewById(android.R.id.checkbox)).isChecked());
        assertEquals(1, selected.size());
        // Validating the radio that is already checked does not call onRadioSelected again; the
        // recorder logs no_change_occured instead.
        validateByGesture();
        assertEquals(1, selected.size());
        assertTrue(activity.recorder.events.contains("no_change_occured"));
    }

    @Test
    public void editTextTakesTypedTextAndMovesToTheNextField() {
        EditTextItem name = new EditTextItem("", InputType.TYPE_CLASS_TEXT);
        EditTextItem phone = new EditTextItem("", InputType.TYPE_CLASS_PHONE);
        final List<String> typed = new ArrayList<>();
        name.setTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            @Override public void onTextChanged(CharSequence s, int a, int b, int c) { }
            @Override public void afterTextChanged(Editable s) {
                typed.add(s.toString());
            }
        });
        // The plain text row at index 1 sits between the two fields, so reaching index 2 on
        // IME_ACTION_NEXT shows the focus jumped to the next field.
        ListController page = show(new PagerActivity.Model("form", 6, name, new SimpleTextItem("-"), phone), 0);
        EditText box = (EditText) page.getListView().getItemViewAt(0).findViewById(R.id.prompt_value);
        // Setting the EditText text directly updates the item's value and the TextWatcher, with no
        // gesture involved.
        box.setText("Ada");
        assertEquals("Ada", name.getValue());
        assertEquals("Ada", typed.get(typed.size() - 1));
        box.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals(2, page.getFocusIndex());
    }

    @Test
    public void navigationButtonRunsItsAction() {
        final List<String> runs = new ArrayList<>();
        NavigationButtonItem button = new NavigationButtonItem(R.string.simple_voice);
        // The action receives the page's controller, so it records that page's title, "buttons".
        button.setValidationAction(controller -> runs.add(controller.getPageTitle()));
        show(new PagerActivity.Model("buttons", 7, button), 0);
        validateByGesture();
        assertEquals(List.of("buttons"), runs);
        assertTrue(activity.recorder.events.contains("button_navigation_in"));
    }

    @Test
    public void disabledNavigationButtonRunsNothing() {
        final List<String> runs = new ArrayList<>();
        NavigationButtonItem button = new NavigationButtonItem(R.string.simple_voice);
        button.setValidationAction(controller -> runs.add(controller.getPageTitle()));
        // With the button disabled, validation neither runs the action nor records
        // button_navigation_in; the recorder logs no_change_occured.
        button.setEnabled(false);
        show(new PagerActivity.Model("buttons", 7, button), 0);
        validateByGesture();
        assertEquals(List.of(), runs);
        assertFalse(activity.recorder.events.contains("button_navigation_in"));
        assertTrue(activity.recorder.events.contains("no_change_occured"));
    }

    @Test
    public void editTextIsVoicedAfterItsLabel() {
        // The voiced text puts the field's label before its value, as the expected string shows.
        assertEquals("edit text Ada", new EditTextItem("Ada", InputType.TYPE_CLASS_TEXT).getVoicedText(activity));
    }

    @Test
    public void fontScaleRadioChangesTheFontScale() {
        // The model offers 100 and 130 percent, and getRadioWithValue is overridden to build plain
        // radios labelled like "130%".
        FontScaleRadioModel model = new FontScaleRadioModel(activity, new int[] {100, 130}) {
            @Override
            public RadioItem getRadioWithValue(int value, boolean checked, RadioItemGroup group) {
                return new RadioItem(checked, value + "%", 0, group);
            }

            @Override
            public String getPageTitle() {
                return "text size";
            }
        };
        // Row 1 is the 130 percent radio. Validating it sets the configuration's fontScale to 130
        // / 100 = 1.3 and stores the same float in the profile under the global zoom id.
        show(model, 1);
        validateByGesture();
        assertEquals(1.3f, activity.getResources().getConfiguration().fontScale, 0.001);
        assertEquals(1.3f, activity.aevent().profile().getFloat(R.id.dfa_global_zoom_value, 0), 0.001);
    }
}
