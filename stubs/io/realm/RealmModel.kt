// Stand-in for io.realm.RealmModel (Realm Java): the marker of a class whose objects the in-memory
// Realm stand-in (Realm.kt) stores.
package io.realm

interface RealmModel
