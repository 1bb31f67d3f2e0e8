/*
 * Holds the raw resource identifier that ViewPageGoLockerActivity opens and parses as preview XML.
 */
package com.app.resources;

public final class SecondaryResourceId {

    public static final int id;

    static {
        id = 2131034112;
    }
}
