// Stand-in for io.realm.annotations.Index (Realm Java): marks an indexed field. The in-memory Realm
// (io/realm/Realm.kt) scans its tables, so the mark changes no result.
package io.realm.annotations

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class Index
