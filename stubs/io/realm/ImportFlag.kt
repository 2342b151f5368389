// Stand-in for io.realm.ImportFlag (Realm Java): flags of Realm.copyToRealmOrUpdate. The in-memory
// Realm (Realm.kt) writes every field either way.
package io.realm

enum class ImportFlag {
    CHECK_SAME_VALUES_BEFORE_SET
}
