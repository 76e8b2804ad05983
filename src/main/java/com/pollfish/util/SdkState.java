/*
 * Holds a single global mutable flag recording whether the overlay is showing.
 */
package com.pollfish.util;

public class SdkState {

  public static boolean overlayShowing = false;

}
