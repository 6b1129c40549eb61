/*
 * Pairs the container hit by a pointing with the item found in it. The container is fixed, while
 * the item can be replaced with setItem. The container is typed Object, so callers cast it.
 */
package com.orange.tui.dfalist.model;

/**
 * Result of a pointing: the container that was hit and the item found in it.
 */
public class PointingSelection<T> {

	private final Object container;
	private T item;

	public PointingSelection(Object container, T item) {
		this.container = container;
		this.item = item;
	}

	public T getItem() {
		return item;
	}

	public void setItem(T item) {
		this.item = item;
	}

	public Object getContainer() {
		return container;
	}
}
