/*
 * Package-private callback interface declaring one no-argument, no-result method, onStrokeTimeout,
 * for implementers to supply.
 */
package com.orange.dgil.msh;

interface IStrokeTimeout {
	public void onStrokeTimeout();
}
