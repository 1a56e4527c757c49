/*
 * Root marker type for everything posted on the bus; it extends Serializable.
 */
package com.velrira.events;

import java.io.Serializable;

public interface Message extends Serializable {

}
