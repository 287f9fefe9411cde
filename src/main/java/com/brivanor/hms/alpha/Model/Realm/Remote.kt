/*
 * Declares Remote as a class with no properties, methods or Realm base.
 */
package com.brivanor.hms.alpha.Model.Realm

class Remote
