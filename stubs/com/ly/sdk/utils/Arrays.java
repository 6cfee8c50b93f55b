/*
 * An equals-based membership test.
 */
package com.ly.sdk.utils;

/** Stand-in for the host's array helper. */
public class Arrays {
    public static boolean contain(String[] array, String value) {
        return java.util.Arrays.asList(array).contains(value);
    }
}
