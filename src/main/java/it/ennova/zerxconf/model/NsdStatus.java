/*
 * Defines the status codes ADDED (0) and REMOVED (1), an isAdded() check, and a STATUS IntDef that
 * limits annotated ints to those two values.
 */
package it.ennova.zerxconf.model;

import android.support.annotation.IntDef;

public interface NsdStatus
{
    int ADDED = 0;
    int REMOVED = 1;

    boolean isAdded();

    @IntDef({REMOVED, ADDED})
    @interface STATUS {}
}
