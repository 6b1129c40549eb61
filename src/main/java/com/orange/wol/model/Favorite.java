/*
 * Contract for comparable items ranked by a settable histogram value.
 */
package com.orange.wol.model;

public interface Favorite extends Comparable<Favorite> {
	String getId();

	void setHistogramValue(float value);

	float getHistogramValue();

}
