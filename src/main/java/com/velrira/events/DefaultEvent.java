/*
 * Concrete event type that can be posted with no extra fields.
 */
package com.velrira.events;

public class DefaultEvent extends BaseEvent implements Event {

}
