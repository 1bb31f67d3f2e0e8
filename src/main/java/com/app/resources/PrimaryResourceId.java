/*
 * Holds one integer resource identifier, assigned once in the static initializer.
 */
package com.app.resources;

public final class PrimaryResourceId {

    public static final int id;

    static {
        id = 2131165188;
    }
}
