/*
 * Empty marker interface with no methods, so implementing it adds no behavior.
 */
package com.pollfish.listener;

public interface EventMarker {
}
