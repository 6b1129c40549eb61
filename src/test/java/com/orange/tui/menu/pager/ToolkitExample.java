/*
 * Builds the pager activity under Robolectric and alternates overlay slides with a console
 * printout of the shown page. The sequence is start, down, right into the child page, down, then
 * left back out. show reads the current ListController's model children and brackets the focused
 * one. Slide lengths come from the pager's current step sizes, so each slide crosses just over one
 * step whatever page is shown.
 */
package com.orange.tui.menu.pager;

import com.orange.tui.dgil.GestureActivity;
import com.orange.tui.menu.list.Item;
import com.orange.tui.menu.list.ListController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The toolkit's example: PagerActivity (a DgilAEventActivity with a PagerSupervisor on the main
 * layout's DFAPager, a root page of three items and a child page) driven by a few gestures on its
 * overlay, printing what it shows after each.
 * Run with: mvn -q test -Dtest=ToolkitExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ToolkitExample {

    private PagerActivity activity;

    private void show(String gesture) {
        // The cast holds only while the pager's current page is a ListController.
        ListController page = (ListController) activity.page();
        StringBuilder rows = new StringBuilder();
        for (Item item : page.getPageModel().getChildren()) {
            boolean focused = item == page.getFocusedItem();
            // Rows are printed by their voiced text, which is the same text the speech handlers
            // would read.
            rows.append(focused ? " [" : "  ").append(item.getVoicedText(activity)).append(focused ? "]" : "");
        }
        System.out.println(String.format("%-22s page %-6s:%s", gesture, page.getPageTitle(), rows));
    }

    /** The pager sets the step sizes from its pages as they show, so they are read at each slide. */
    private void slideDown() {
        // A drag of 1.2 steps is enough for one move but short of two. For example, stepY 50 drags
        // from y 60 to y 120.
        activity.slide(100, 60, 100, 60 + activity.stepY() * 1.2f, 12);
    }

    @Test
    public void run() {
        activity = Robolectric.buildActivity(PagerActivity.class).setup().get();
        // Idling lets the first page show and set its step sizes before anything reads them.
        GestureActivity.idle(1000);
        show("start");
        slideDown();
        show("slide down");
        // Horizontal slides span 1.5 steps. A second of idle follows so the page animation ends
        // before show reads the new page.
        activity.slide(20, 200, 20 + activity.stepX() * 1.5f, 200, 15);
        GestureActivity.idle(1000);
        show("slide right");
        slideDown();
        show("slide down");
        activity.slide(300, 200, 300 - activity.stepX() * 1.5f, 200, 15);
        GestureActivity.idle(1000);
        show("slide left");
    }
}
