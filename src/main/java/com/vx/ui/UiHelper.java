/*
 * Declares an empty public class with no fields or methods.
 */
package com.vx.ui;

public class UiHelper {
}
