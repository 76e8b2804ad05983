/*
 * A HashMap from string keys to string values that adds no members of its own.
 */
package com.pollfish.status;

import java.util.HashMap;

public class AttributeMap extends HashMap<String,String> {
}
