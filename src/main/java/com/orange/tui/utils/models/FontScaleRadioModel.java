/*
 * Offers font scale choices as one radio group whose item ids are percentages, and applies the
 * chosen one to the app's resources. addChildren reads the stored zoom from the profile, checks
 * the radio whose percentage matches it and keeps the controller. onRadioSelected later uses that
 * controller to store the new scale and reload every pager view. The static currentScale is shared
 * by all instances and by restoreFontState, so views are reloaded only when the applied scale
 * really changes. Subclasses build each RadioItem through getRadioWithValue.
 */
package com.orange.tui.utils.models;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.orange.tui.R;
import com.orange.tui.menu.list.Item;
import com.orange.tui.menu.list.ListController;
import com.orange.tui.menu.list.items.RadioItem;
import com.orange.tui.menu.list.items.RadioItemGroup;
import com.orange.tui.menu.list.models.OneGroupRadioModel;
import com.orange.tui.menu.pager.PagerSupervisor;

import java.util.ArrayList;
import java.util.List;

public abstract class FontScaleRadioModel extends OneGroupRadioModel {

    /**
     * Last scale applied, as a fraction where 1 means 100%. It is static so restoreFontState can
     * compare against it without an instance.
     */
    private static float currentScale = 1f;

    private Context context;

    private ListController controller;

    /**
     * Percent values, one radio each, kept in list order.
     */
    private List<Integer> values;


    /**
     * Builds min, min+step and so on up to and including max; for example 80, 120, 20 gives 80,
     * 100, 120. step must be above zero for the loop to end.
     */
    public FontScaleRadioModel(Context context, int min, int max, int step) {
        this.context = context;
        values = new ArrayList<>();
        //Integer creation
        for (int i = min; i <= max; i += step) {
            values.add(i);
        }
    }

    public FontScaleRadioModel(Context context, int[] values) {
        this.context = context;
        this.values = new ArrayList<>();
        //Integer creation
        for (int i=0;i<values.length;i++) {
            this.values.add(values[i]);
        }
    }

    public FontScaleRadioModel(Context context, List<Integer> values) {
        this.context = context;
        this.values = new ArrayList<>();
        this.values.addAll(values);
    }

    @Override
    protected void addChildren(ListController controller, List<Item> children) {
        this.controller = controller;
        currentScale = controller.aevent().profile().getFloat(R.id.dfa_global_zoom_value, 1f);
        // Truncates to a whole percent: a stored 1.25 gives 125, which checks the radio with value
        // 125. If no value matches, no radio is checked.
        int current         = (int) (currentScale * 100);

        for (int val : values) {
            RadioItem r = getRadioWithValue(val, current == val, getGroup());
            // Every radio is disabled when the profile does not allow the zoom to be changed.
            r.setEnabled(controller.aevent().profile().changeable(R.id.dfa_global_zoom_value));
            // The id carries the percentage that onRadioSelected turns back into a scale.
            r.setId(val);
            getRadios().add(r);
            children.add(r);
        }
    }

    @Override
    public void onRadioSelected(RadioItem radio) {
        // Edits the live Configuration and pushes it back through updateConfiguration below.
        // context must be an Activity for the display cast.
        Configuration conf  = context.getResources().getConfiguration();
        conf.fontScale      = radio.getId() / 100f;

        DisplayMetrics metrics = new DisplayMetrics();

        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // scaledDensity is what sp text sizes use, so it becomes fontScale times density; for
        // example 1.25 × 2.0 gives 2.5.
        metrics.scaledDensity = conf.fontScale * metrics.density;

        context.getResources().updateConfiguration(conf, metrics);

        // Stored in the profile so that addChildren and restoreFontState read it back later.
        controller.aevent().profile().custom().putFloat(R.id.dfa_global_zoom_value, conf.fontScale);

        // Reselecting the current value reloads nothing. controller is set in addChildren, which
        // must run before this.
        if (conf.fontScale != currentScale) {
            currentScale = conf.fontScale;
            controller.getPagerSupervisor().reloadAllViews();
        }
    }

    @Override
    public void onDestroy(ListController controller) {
    }

    /**
     * Reapplies the stored scale with the same steps as onRadioSelected, but only when it differs
     * from the last one applied. c must be an Activity.
     */
    public static void restoreFontState(Context c, PagerSupervisor pagerSupervisor) {
        float newScale = pagerSupervisor.aevent().profile().getFloat(R.id.dfa_global_zoom_value, 1f);
        if (newScale != currentScale) {
            Configuration conf = c.getResources().getConfiguration();
            conf.fontScale = newScale;
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) c).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            metrics.scaledDensity = conf.fontScale * metrics.density;
            c.getResources().updateConfiguration(conf, metrics);
            currentScale = newScale;
            pagerSupervisor.reloadAllViews();
        }
    }

    /**
     * This method is called by addChildren to create
     * the RadioItem for each value. Must not be null.
     */
    public abstract RadioItem getRadioWithValue(int value, boolean checked, RadioItemGroup group);
}
