/*
 * Base for bus messages; post() sends this object through the shared Bus.
 */
package com.velrira.events;

public class BaseEvent implements Message {

    public void post() {
        Bus.getOrCreateInstance().post(this);
    }
}
