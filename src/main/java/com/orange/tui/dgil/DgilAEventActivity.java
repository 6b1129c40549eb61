package com.orange.tui.dgil;

import android.os.Bundle;

import com.orange.aevent.AEvent;
import com.orange.aevent.AEventActivity;
import com.orange.aevent.Profile;
import com.orange.dgil.dao.impl.json.UnpexbinJsonStreamReaderImpl;
import com.orange.tui.R;

import java.io.IOException;

/**
 * Abstract class to be extended by activities using DGIL
 */
public abstract class DgilAEventActivity extends AEventActivity {

    private static final String TAG = DgilAEventActivity.class.getName();

    /**
     * {@link AEvent} instance
     */
    private AEvent mAEvent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The AEvent exists only after onCreate, so a subclass must call setContentView after
        // super.onCreate; otherwise activate below runs on null.
        mAEvent = new AEvent();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Handlers are added before init, and init looks up or builds the overlay around the
        // layout set just above, so the content must be in place first.
        addNeededHandlers();
        getDgilHandler().init();

        try {
            getDgilHandler().getDgil().setUnpexbeanReader(new UnpexbinJsonStreamReaderImpl(getResources().openRawResource(R.raw.stroke_models)));
        } catch (IOException e) {
            e.printStackTrace();
        }

        mAEvent.activate(getFirstActivatedProfile());
    }

    /**
     * Add handlers needed by the current business code
     */
    protected abstract void addNeededHandlers();

    /**
     * Get the DgilHandler instance. Implement it in order to be sure to get one by activity.
     *
     * @return {@link DgilHandler} instance
     */
    public abstract DgilHandler getDgilHandler();

    /**
     * Get the first and only profile to activate while activity started
     *
     * @return {@link Profile}
     */
    protected abstract Profile getFirstActivatedProfile();

    @Override
    protected void onResume() {
        super.onResume();
        if (mAEvent != null) {
            getDgilHandler().resume();
            mAEvent.enable();
        }
    }

    @Override
    protected void onPause() {

        if (mAEvent != null) {
            // Events are disabled before the DGIL handler pauses, the reverse of the order in
            // onResume.
            mAEvent.disable();
            getDgilHandler().pause();
        }

        super.onPause();
    }

    @Override
    public AEvent aevent() {
        return mAEvent;
    }

}
