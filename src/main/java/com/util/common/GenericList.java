/*
 * An ArrayList with no behavior of its own; both constructors leave it empty.
 */
package com.util.common;

import java.util.ArrayList;

/**
 * A list of one element type; Serializable, since list pages keep it in their arguments.
 */
public class GenericList<T> extends ArrayList<T> {

    public GenericList() {
    }

    public GenericList(Class<T> type) {
    }
}
