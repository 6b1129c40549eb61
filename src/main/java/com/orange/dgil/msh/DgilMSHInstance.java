package com.orange.dgil.msh;

import com.google.common.annotations.VisibleForTesting;
import com.orange.dgil.DgilGestureOverlayViewBase;
import com.orange.dgil.DgilInterfaceAndroid;
import com.orange.dgil.advanced.DgilMSHListenerInterface;
import com.orange.dgil.msh.adaptation.Adaptation;

/**
 * A {@link DgilInterfaceAndroid} with MSH support
 *
 */
public abstract class DgilMSHInstance extends DgilInterfaceAndroid implements DgilMSHListenerInterface.ResultsListener {

	/**
	 * Proxy to the MSH native interface
	 */
	private final MSHNativeListener mshNativeListener = new MSHNativeListener(this, this, getDrawer());

	/**
	 * Stores if last down-up drawing was considered as a tap or not.
	 */
	private boolean tap;

	/** Adaptation data, loaded on init and saved on pause. */
	private final Adaptation adaptation;

	/**
	 * Class constructor
	 *
	 * @param dgilView The {@link DgilGestureOverlayViewBase} attached
	 *                 with this DgilInterfaceAndroid.
	 */
	public DgilMSHInstance(DgilGestureOverlayViewBase dgilView) {
		// The super call runs before field initializers, so the parent exists when getDrawer() is
		// used to build mshNativeListener.
		super(dgilView);
		// Must be assigned before init(), which loads adaptation data; swapping these lines would
		// leave the field null.
		adaptation = new Adaptation(dgilView.getContext(), this);
		init();
	}

	/**
	 * DGiL entry point: initialize all data
	 */
	@VisibleForTesting
	void init() {
		// restore adaptation data
		adaptation.load();

		// initialize MSH native API
		initMSH(mshNativeListener, true, true, true, false);

		mshForceDefaultDragMode();
	}

	/**
	 * Provide easy access to {@link MSHConfiguration}
	 *
	 * @return {@link MSHConfiguration} instance
	 */
	public MSHConfiguration getMSHConfiguration() {
		return mshNativeListener.getConfiguration();
	}

	@Override
	public void onPause() {
		parentOnPause();
		// save adaptation data
		adaptation.save();
	}

	/**
	 * Starts symbolic mode in MSH after the parent handling
	 */
	@Override
	public void symbolicPatternDetected() {
		parentSymbolicPatternDetected();
		mshNativeListener.startSymbolic();
	}

	@Override
	public void pressDetected(int x, int y) {
		parentPressDetected(x, y);
		tap = true;
	}

	@Override
	public void startMoveDetected() {
		// Cleared before the parent call, so anything the parent handling triggers already sees
		// wasATap() as false.
		tap = false;
		parentStartMoveDetected();
	}

	/**
	 * Method that returns true if the last drawing was a tap.
	 *
	 * @return True if it was a tap.
	 */
	public boolean wasATap() {
		// False until the first press; each press sets it, and only a following move clears it.
		return tap;
	}

	// Methods calling DgilInterfaceAndroid methods, kept separate so that unit tests can spy on them.

	@VisibleForTesting
	void parentOnPause() {
		super.onPause();
	}

	@VisibleForTesting
	void parentSymbolicPatternDetected() {
		super.symbolicPatternDetected();
	}

	@VisibleForTesting
	void parentPressDetected(int x, int y) {
		super.pressDetected(x, y);
	}

	@VisibleForTesting
	void parentStartMoveDetected() {
		super.startMoveDetected();
	}
}
