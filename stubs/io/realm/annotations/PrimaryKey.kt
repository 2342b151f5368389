// Stand-in for io.realm.annotations.PrimaryKey (Realm Java): marks the field that the in-memory Realm
// (io/realm/Realm.kt) upserts by.
package io.realm.annotations

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class PrimaryKey
