/*
 * Decides whether a value counts as empty by testing its runtime type in a fixed order and
 * applying the matching check. Null is empty. Strings, collections and maps are empty when they
 * have no characters or entries. Iterators and enumerations are empty when they have no further
 * element, and arrays when their length is zero.
 */
package com.syvotec.wozhuan3.util;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Deque;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Queue;
import java.util.Set;

public class EmptyChecker {
    /**
     * Any type not listed, including a Map that does not extend AbstractMap, falls through to
     * false, so an unknown object is treated as present. A string of spaces is not empty, since
     * only String.isEmpty is used.
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        } else if (value instanceof String) {
            return ((String) value).isEmpty();
        } else {
            if (value instanceof Collection) {
                return ((Collection) value).isEmpty();
            } else if (value instanceof Set) {
                return ((Set) value).isEmpty();
            } else if (value instanceof AbstractMap) {
                return ((AbstractMap) value).isEmpty();
            } else if (value instanceof Iterator) {
                // Only hasNext is asked, so no element is consumed; an iterator already walked to
                // its end counts as empty.
                return !((Iterator) value).hasNext();
            } else if (value instanceof Enumeration) {
                return !((Enumeration) value).hasMoreElements();
            } else if (value instanceof Deque) {
                return ((Deque) value).isEmpty();
            } else if (value instanceof Queue) {
                return ((Queue) value).isEmpty();
            } else if (value instanceof Object[]) {
                // Object[] matches any array of reference elements, such as String[] or int[][].
                // Each primitive array type needs its own branch because an int[] is not an
                // Object[].
                return ((Object[]) value).length > 0 ? false : true;
            } else if (value instanceof int[]) {
                return ((int[]) value).length > 0 ? false : true;
            } else if (value instanceof long[]) {
                return ((long[]) value).length > 0 ? false : true;
            } else if (value instanceof float[]) {
                return ((float[]) value).length > 0 ? false : true;
            } else if (value instanceof double[]) {
                return ((double[]) value).length > 0 ? false : true;
            } else if (value instanceof char[]) {
                return ((char[]) value).length > 0 ? false : true;
            } else if (value instanceof boolean[]) {
                return ((boolean[]) value).length > 0 ? false : true;
            } else if (value instanceof byte[]) {
                return ((byte[]) value).length > 0 ? false : true;
            } else if (value instanceof short[]) {
                return ((short[]) value).length > 0 ? false : true;
            } else {
                return false;  // unknown type
            }
        }
    }
}
