/*
 * Declares an empty class with no fields or methods.
 */
package com.nordaro.jkc.adapter;

public class SwipeMenuListAdapter {
}
