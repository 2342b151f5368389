// Stand-in for io.realm.RealmQuery (Realm Java): the conditions of a query on the in-memory Realm
// (Realm.kt), all of which a stored object must meet; findAll/findFirst/count run it on the table.
package io.realm

import java.lang.reflect.Field
import java.util.Date
import java.util.Locale

class RealmQuery<E : RealmModel> internal constructor(
    private val store: Realm.Store,
    private val clazz: Class<E>
) {
    private val conditions = ArrayList<(Any) -> Boolean>()
    private var sortField: String? = null
    private var sortOrder = Sort.ASCENDING

    fun equalTo(fieldName: String, value: String?): RealmQuery<E> = equal(fieldName, value, String::class.java)

    fun equalTo(fieldName: String, value: Long): RealmQuery<E> = equal(fieldName, value, Long::class.java)

    fun equalTo(fieldName: String, value: Int): RealmQuery<E> = equal(fieldName, value, Long::class.java)

    fun equalTo(fieldName: String, value: Boolean): RealmQuery<E> = equal(fieldName, value, Boolean::class.java)

    fun equalTo(fieldName: String, value: Date?): RealmQuery<E> = equal(fieldName, value, Date::class.java)

    fun contains(fieldName: String, value: String, casing: Case): RealmQuery<E> {
        val field = typedField(fieldName, String::class.java)
        // Lowercases any Unicode text, whereas the library's case-insensitive matching covers
        // Latin-1 characters only.
        val needle = if (casing == Case.INSENSITIVE) value.lowercase(Locale.ROOT) else value
        conditions.add { row ->
            val text = field.get(row) as String?
            text != null && (if (casing == Case.INSENSITIVE) text.lowercase(Locale.ROOT) else text).contains(needle)
        }
        return this
    }

    fun sort(fieldName: String): RealmQuery<E> = sort(fieldName, Sort.ASCENDING)

    fun sort(fieldName: String, sortOrder: Sort): RealmQuery<E> {
        Realm.field(clazz, fieldName)
        sortField = fieldName
        this.sortOrder = sortOrder
        return this
    }

    /**
     * Runs the query once, so later writes do not show in the result, unlike the library's live
     * RealmResults.
     */
    fun findAll(): RealmResults<E> = RealmResults(store, clazz, run())

    fun findFirst(): E? = run().firstOrNull()

    fun count(): Long = run().size.toLong()

    private fun run(): List<E> {
        @Suppress("UNCHECKED_CAST")
        val rows = Realm.locked { store.rows(clazz).filter { row -> conditions.all { it(row) } } } as List<E>
        val field = sortField ?: return rows
        return Realm.sorted(rows, clazz, field, sortOrder)
    }

    private fun equal(fieldName: String, value: Any?, kind: Class<*>): RealmQuery<E> {
        val field = typedField(fieldName, kind)
        conditions.add { row -> Realm.sameValue(field.get(row), value) }
        return this
    }

    /** The field named [fieldName], which must hold values of [kind] (any integer type for Long). */
    private fun typedField(fieldName: String, kind: Class<*>): Field {
        // Only a direct field name is found here, not a linked path such as "dog.name" that the
        // library accepts.
        val field = Realm.field(clazz, fieldName)
        val type = kindOf(field.type)
        require(type == kind) {
            "Field '$fieldName': type mismatch. Was ${field.type.simpleName}, a ${kind.simpleName} was given."
        }
        return field
    }

    private fun kindOf(type: Class<*>): Class<*> = when (type) {
        java.lang.Long.TYPE, java.lang.Long::class.java, Integer.TYPE, Integer::class.java,
        java.lang.Short.TYPE, java.lang.Short::class.java, java.lang.Byte.TYPE, java.lang.Byte::class.java ->
            Long::class.java
        java.lang.Boolean.TYPE, java.lang.Boolean::class.java -> Boolean::class.java
        else -> type
    }
}
