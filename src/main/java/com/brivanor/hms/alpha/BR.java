/*
 * Holds the binding resource id _all, which is always zero.
 */
package com.brivanor.hms.alpha;

public class BR {
    public static final int _all = 0;
}
