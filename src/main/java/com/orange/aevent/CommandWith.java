/*
 * Callback that receives one value of type T when run.
 */
package com.orange.aevent;

public interface CommandWith<T> {

	void execute(T data);

}
