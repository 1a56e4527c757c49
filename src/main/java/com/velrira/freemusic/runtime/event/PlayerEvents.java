/*
 * Event type for the player that adds nothing to DefaultEvent.
 */
package com.velrira.freemusic.runtime.event;

import com.velrira.events.DefaultEvent;

public class PlayerEvents extends DefaultEvent {
}
