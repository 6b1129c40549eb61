/*
 * Declares what a list page needs from whoever hosts it: opening a new page for a ListModel,
 * asking whether a leaf is selected, starting activities and finishing, refreshing or reloading
 * the view, circular navigation, and access to the Context, the AEvent channel and resume
 * handling.
 */
package com.orange.tui.menu.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.orange.aevent.AEvent;
import com.orange.aevent.AEventActivity;

public interface IListSupervisor {

    void newPage(ListModel model);

    //  Access to list
    boolean isLeafSelected();

    //  Activity interface
    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);

    void startActivity(Intent intent, Bundle options);

    void startActivityForResult(Intent intent, int requestCode, Bundle options);

    AEventActivity getActivity();

    void finish();

    //  List controller interface
    void refresh();

    void reloadView();

    void setCircularity(boolean circular);

    boolean isCircular();

    //      Configuration
    Context getContext();

    AEvent aevent();

    void onResume();
}
