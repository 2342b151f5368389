// Stand-in for io.realm.RealmObject (Realm Java). It declares no fields (Gson serialises the fields
// of superclasses too); whether an object is stored is kept by the in-memory Realm (Realm.kt).
package io.realm

abstract class RealmObject : RealmModel {

    /** Deletes this stored object from its Realm; it must be managed and a write transaction open. */
    fun deleteFromRealm() {
        Realm.deleteManaged(this)
    }
}
