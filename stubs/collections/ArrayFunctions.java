// Stand-in for the array functions of kotlin.collections.ArraysKt.
package collections;

import kotlin.collections.ArraysKt;

public final class ArrayFunctions {
    private ArrayFunctions() {
    }

    public static <T> T singleOrNull(T[] array) {
        return ArraysKt.singleOrNull(array);
    }
}
