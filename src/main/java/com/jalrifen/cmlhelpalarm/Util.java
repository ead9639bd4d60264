/*
 * True for a null string or one of length zero.
 */
package com.jalrifen.cmlhelpalarm;

public class Util {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
