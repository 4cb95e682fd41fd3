/*
 * contains compares through a list view using equals, so a null value matches a null element.
 */
package util;

import java.util.Arrays;

/**
 * Helpers for arrays and collections.
 */
public final class CollectionUtils
{
    private CollectionUtils() {
    }

    public static <T> boolean contains(T[] array, T value) {
        return Arrays.asList(array).contains(value);
    }
}
