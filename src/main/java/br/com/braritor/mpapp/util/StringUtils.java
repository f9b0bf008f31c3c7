/*
 * True for null or zero-length text; whitespace-only text counts as filled.
 */
package br.com.braritor.mpapp.util;

public class StringUtils {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
