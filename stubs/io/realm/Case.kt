// Stand-in for io.realm.Case (Realm Java): case sensitivity of RealmQuery.contains.
package io.realm

enum class Case {
    SENSITIVE,
    INSENSITIVE
}
