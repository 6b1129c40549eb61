package com.orange.tui.menu.pager.notifications;

import com.orange.tui.menu.pager.PageController;

import java.util.HashMap;
import java.util.Map;

/**
 * It is designed as the central hub for any event dispatching and handling.
 * <p>
 * It is based on publish/subscribe principles
 */
public class NotificationCenter {
	/**
	 * Mapping between the notification id and any number subscribers (= the PageController) with their callback (= the INotifiable)
	 * Allows to dispatch the notification to any given subscriber.
	 */
	@SuppressWarnings("rawtypes")
	private Map<Integer, Map<PageController, INotifiable>> subscriptions;

	public NotificationCenter() {
		this.subscriptions = new HashMap<Integer, Map<PageController, INotifiable>>();
	}

	@SuppressWarnings("unchecked")
	public void register(final int notifId, final PageController pageController, @SuppressWarnings("rawtypes") final INotifiable notifiable) {
		// A second register with the same id and the same controller replaces that controller's
		// earlier callback, so each controller holds at most one callback per id.
		if (this.subscriptions.containsKey(notifId)) {
			this.subscriptions.get(notifId).put(pageController, notifiable);

		} else {
			final Map<PageController, INotifiable> mapping = new HashMap<PageController, INotifiable>();
			mapping.put(pageController, notifiable);
			this.subscriptions.put(notifId, mapping);
		}
	}

	/**
	 * Ids with no subscriber are dropped silently. Subscribers are visited in HashMap order, so no
	 * dispatch order between controllers is guaranteed.
	 */
	public <T> void dispatchNotification(final int notifId, final T eventData) {
		if (this.subscriptions.containsKey(notifId)) {
			final Map<PageController, INotifiable> mapping = this.subscriptions.get(notifId);
			for (final Map.Entry<PageController, INotifiable> entry : mapping.entrySet()) {
				// Unchecked cast: a callback typed for another payload fails only when it uses
				// eventData.
				final INotifiable<T> notifiable = entry.getValue();
				notifiable.notify(notifId, entry.getKey(), eventData);
			}
		}
	}
}
