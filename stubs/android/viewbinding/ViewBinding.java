/*
 * A small stand-in for the view binding support interface (android.viewbinding.ViewBinding),
 * which the data binding library 9.5.0 implements but no registry serves; written for this
 * project, it is not the library's code.
 */
package android.viewbinding;

import android.view.View;

/** A binding of a layout: it gives the layout's root view. */
public interface ViewBinding {
    View getRoot();
}
