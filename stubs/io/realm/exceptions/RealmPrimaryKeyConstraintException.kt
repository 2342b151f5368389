// Stand-in for io.realm.exceptions.RealmPrimaryKeyConstraintException (Realm Java): thrown by
// Realm.insert when a stored object already has the same primary key.
package io.realm.exceptions

class RealmPrimaryKeyConstraintException(message: String) : RuntimeException(message)
