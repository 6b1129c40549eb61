package com.orange.tui.menu.pager.notifications;

import com.orange.tui.menu.pager.PageController;

/**
 *	This interface should be implemented by all classes that want to receive notification from {@link NotificationCenter}
 */
public interface INotifiable<T> {
	/**
	 * This method is the only one to be declared per INotifiable and is invoked by the notification center.
	 *
	 * @param notifId
	 * @param emitter
	 * @param eventData
	 */
	void notify(final int notifId, final PageController emitter, final T eventData);
}
