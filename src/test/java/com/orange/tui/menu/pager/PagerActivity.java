/*
 * Builds a two-level list menu for tests and runs it in a PagerSupervisor on the main layout's
 * sliding container. The root page has three rows, and its middle row opens a two-row child page.
 * addNeededHandlers hands the supervisor to a PagerHandler, so onCreate creates the supervisor
 * before the superclass setup and calls start only afterwards, once the layout exists. Tests read
 * the live state through the public fields and through the pager, page and focusedTitle helpers.
 */
package com.orange.tui.menu.pager;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.orange.labs.dfa.launcher.R;
import com.orange.tui.dfalist.view.DFAPager;
import com.orange.tui.dgil.GestureActivity;
import com.orange.tui.menu.handlers.PagerHandler;
import com.orange.tui.menu.list.Item;
import com.orange.tui.menu.list.ListController;
import com.orange.tui.menu.list.ListModel;
import com.orange.tui.menu.list.items.NodeItem;
import com.orange.tui.menu.list.items.SimpleTextItem;
import com.orange.tui.menu.list.views.RippleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A caller's paged screen: the main layout's DFAPager under PagerSupervisor and PagerHandler, with
 * the gesture overlay, VisionMapper and the event recorder of GestureActivity.
 */
public class PagerActivity extends GestureActivity {

    /** A list page of the given items. */
    public static class Model extends ListModel {
        /**
         * Each addChildren call appends these same instances, so item state such as a checked flag
         * carries over every time the page is rebuilt.
         */
        public final List<Item> items = new ArrayList<>();
        private final String title;

        /**
         * The id is the number that page actions refer to, as BackToPageAction(ROOT) does in the
         * supervisor tests.
         */
        public Model(String title, int id, Item... items) {
            this.title = title;
            setId(id);
            for (Item item : items) {
                this.items.add(item);
            }
        }

        @Override
        protected void addChildren(ListController controller, List<Item> children) {
            children.addAll(items);
        }

        @Override
        public String getPageTitle() {
            return title;
        }
    }

    /** A node whose validation pages in its child page. */
    public static class Node extends NodeItem {
        private final String title;

        /**
         * The child model is captured once, so every validation pages in the same ListModel
         * instance and its rows keep their state between visits.
         */
        public Node(String title, final ListModel child) {
            this.title = title;
            setValidationAction(controller -> controller.pageIn(child));
        }

        @Override
        protected int getLayoutId() {
            // The plain text row layout holds the view with the title id that populateItemView
            // fills.
            return R.layout.simple_text_item;
        }

        @Override
        protected void populateItemView(Context context, RippleView itemView) {
            ((TextView) itemView.findViewById(R.id.title)).setText(title);
        }

        @Override
        protected void populateTempItemView(Context context, RippleView itemView) {
            // The temporary view shows the same title as the real row.
            populateItemView(context, itemView);
        }

        @Override
        public String getVoicedText(Context context) {
            // focusedTitle returns this value, so tests identify the focused Node by its title.
            return title;
        }
    }

    /**
     * ROOT and CHILD are the page ids of the root and child models.
     */
    public static final int ROOT = 1, CHILD = 2;

    public PagerSupervisor supervisor;
    /**
     * child is declared before root because field initialisers run in declaration order, and
     * root's Node needs child already built as its page.
     */
    public Model child = new Model("child", CHILD, new SimpleTextItem("leaf a"), new SimpleTextItem("leaf b"));
    public Model root = new Model("root", ROOT, new SimpleTextItem("one"), new Node("open child", child),
            new SimpleTextItem("three"));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supervisor = new PagerSupervisor(this);
        super.onCreate(savedInstanceState);
        // The root list is paged in only after super.onCreate has set the layout that contains
        // R.id.sliding_container.
        supervisor.start(R.id.sliding_container, new ListController(root));
    }

    @Override
    protected int layout() {
        return R.layout.main;
    }

    @Override
    protected void addNeededHandlers() {
        super.addNeededHandlers();
        // The pager gesture handler is added after the superclass handlers and drives the
        // supervisor created in onCreate.
        aevent().add(new PagerHandler(supervisor));
    }

    public DFAPager pager() {
        return (DFAPager) findViewById(R.id.sliding_container);
    }

    /** The page on top of the stack. */
    public PageController<?> page() {
        // peek reads the top of the controller stack without removing it: the root until another
        // page or dialog is pushed.
        return supervisor.getPageControllers().peek();
    }

    /** The title of the focused row of the top page. */
    public String focusedTitle() {
        // The cast assumes a list page is on top; a progress controller on top would throw
        // ClassCastException.
        ListController list = (ListController) page();
        return list.getFocusedItem().getVoicedText(this);
    }
}
