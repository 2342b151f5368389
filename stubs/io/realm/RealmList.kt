// Stand-in for io.realm.RealmList (Realm Java): the list type of a bean's to-many field. Unmanaged it
// is a plain list; the in-memory Realm (Realm.kt) copies it, and its linked objects, on write.
package io.realm

open class RealmList<E> : ArrayList<E>()
