/*
 * A small stand-in for android.databinding.DataBindingComponent, which the data binding compiler
 * normally generates for an app; written for this project from its callers (the data binding
 * library 9.5.0 and TopNavigationBinding), it is not the library's code. The app declares no
 * binding adapters that need an instance, so it has no members.
 */
package android.databinding;

public interface DataBindingComponent {
}
