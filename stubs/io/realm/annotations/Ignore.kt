// Stand-in for io.realm.annotations.Ignore (Realm Java): a field the in-memory Realm
// (io/realm/Realm.kt) does not store; stored objects keep the constructor's value.
package io.realm.annotations

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class Ignore
