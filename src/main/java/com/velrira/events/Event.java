/*
 * Marker for messages that are events; adds nothing to Message.
 */
package com.velrira.events;

public interface Event extends Message {

}
