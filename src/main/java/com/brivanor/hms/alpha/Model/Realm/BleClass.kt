/*
 * An empty class with no fields or methods, and not a RealmObject.
 */
package com.brivanor.hms.alpha.Model.Realm

class BleClass {

}
