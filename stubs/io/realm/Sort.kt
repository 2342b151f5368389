// Stand-in for io.realm.Sort (Realm Java): the order of RealmQuery.sort / RealmResults.sort.
package io.realm

enum class Sort {
    ASCENDING,
    DESCENDING
}
