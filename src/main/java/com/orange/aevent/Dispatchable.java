/*
 * Something that sends itself through an event container.
 */
package com.orange.aevent;

public interface Dispatchable {

    void dispatch();
}
