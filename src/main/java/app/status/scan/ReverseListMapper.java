/*
 * Reverses an ArrayList in place and returns the same object, turning the loader's ascending order
 * into descending order.
 */
package app.status.scan;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Singleton mapping function that reverses a list in place.
 */
public final class ReverseListMapper implements io.reactivex.functions.Function {

    public static final ReverseListMapper instance = new ReverseListMapper();

    private ReverseListMapper() {
    }

    @Override
    public Object apply(Object o) throws Exception {
        // The input must be an ArrayList, or this cast throws a ClassCastException.
        ArrayList files = (ArrayList) o;
        Collections.reverse(files);
        return files;
    }
}
