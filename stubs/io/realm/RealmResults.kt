// Stand-in for io.realm.RealmResults (Realm Java): the objects a query on the in-memory Realm
// (Realm.kt) found, as a read-only list of the stored objects taken when the query ran.
package io.realm

class RealmResults<E> internal constructor(
    private val store: Realm.Store,
    private val clazz: Class<*>,
    rows: List<E>
) : java.util.AbstractList<E>() {

    private val rows = ArrayList(rows)

    override val size: Int
        get() = rows.size

    override fun get(index: Int): E = rows[index]

    fun sort(fieldName: String): RealmResults<E> = sort(fieldName, Sort.ASCENDING)

    fun sort(fieldName: String, sortOrder: Sort): RealmResults<E> =
        RealmResults(store, clazz, Realm.sorted(rows, clazz, fieldName, sortOrder))

    /** Deletes these objects from the Realm (a write transaction must be open); true if there were any. */
    fun deleteAllFromRealm(): Boolean {
        @Suppress("UNCHECKED_CAST")
        Realm.deleteRows(store, rows as List<Any>)
        val deleted = rows.isNotEmpty()
        rows.clear()
        return deleted
    }
}
