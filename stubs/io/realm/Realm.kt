// Stand-in for io.realm.Realm (Realm Java). The served Realm AAR's native engine cannot load on the
// JVM, so this Realm keeps its tables in memory, one store per realm name: objects are copied in on
// write (with their linked objects, each kept in its own table), upserted by primary key, queried,
// sorted and deleted; reads return the stored objects themselves, so a change made to one inside a
// write transaction is stored. All stores sit behind one lock, so any thread may write.
// Realm.init empties every store.
package io.realm

import android.content.Context
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import io.realm.exceptions.RealmPrimaryKeyConstraintException
import java.io.Closeable
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.Collections
import java.util.Date
import java.util.IdentityHashMap

class Realm private constructor(private val configuration: RealmConfiguration) : Closeable {

    private val store: Store = storeOf(configuration)
    private var closed = false

    fun beginTransaction() {
        checkOpen()
        check(openTransactions.get().add(store)) { "The Realm is already in a write transaction." }
    }

    fun commitTransaction() {
        checkOpen()
        check(openTransactions.get().remove(store)) { "Changes cannot be committed outside a write transaction." }
    }

    /** Every write is seen at once by every instance, so there is nothing to move forward to. */
    fun refresh() {
        checkOpen()
    }

    override fun close() {
        closed = true
    }

    fun <E : RealmModel> where(clazz: Class<E>): RealmQuery<E> {
        checkOpen()
        return RealmQuery(store, clazz)
    }

    fun delete(clazz: Class<out RealmModel>) {
        checkWrite()
        synchronized(lock) { store.delete(store.rows(clazz)) }
    }

    /** Stores a copy of [obj]; a stored object with the same primary key makes this throw. */
    fun insert(obj: RealmModel) {
        checkWrite()
        synchronized(lock) { Copier(store, false).copy(obj) }
    }

    /** Stores a copy of [obj], or writes its fields into the stored object with the same primary key. */
    fun insertOrUpdate(obj: RealmModel) {
        checkWrite()
        synchronized(lock) { Copier(store, true).copy(obj) }
    }

    fun insertOrUpdate(objects: Collection<RealmModel>) {
        checkWrite()
        synchronized(lock) {
            val copier = Copier(store, true)
            objects.toList().forEach { copier.copy(it) }
        }
    }

    /** Like insertOrUpdate, and returns the stored objects; their class must have a primary key. */
    fun <E : RealmModel> copyToRealmOrUpdate(objects: Iterable<E>, vararg flags: ImportFlag): List<E> {
        checkWrite()
        synchronized(lock) {
            val copier = Copier(store, true)
            return objects.toList().map {
                requireNotNull(primaryKeyOf(it.javaClass)) {
                    "A RealmObject with no @PrimaryKey cannot be updated: ${it.javaClass}"
                }
                @Suppress("UNCHECKED_CAST")
                copier.copy(it) as E
            }
        }
    }

    /** A copy of the stored [obj] that no store holds. */
    fun <E : RealmModel> copyFromRealm(obj: E): E {
        checkOpen()
        @Suppress("UNCHECKED_CAST")
        val copy = obj.javaClass.getDeclaredConstructor().apply { isAccessible = true }.newInstance() as E
        synchronized(lock) { persistedFields(obj.javaClass).forEach { it.set(copy, it.get(obj)) } }
        return copy
    }

    private fun checkOpen() {
        check(!closed) { "This Realm instance has already been closed, making it unusable." }
    }

    private fun checkWrite() {
        checkOpen()
        store.checkInTransaction()
    }

    /** The tables of one realm name. Guarded by [lock]. */
    internal class Store {
        private val tables = LinkedHashMap<Class<*>, MutableList<Any>>()
        private val managed: MutableSet<Any> = Collections.newSetFromMap(IdentityHashMap())

        fun isManaged(obj: Any) = obj in managed

        fun table(clazz: Class<*>): MutableList<Any> = tables.getOrPut(clazz) { ArrayList() }

        fun rows(clazz: Class<*>): List<Any> = tables[clazz]?.toList() ?: emptyList()

        fun add(row: Any) {
            table(row.javaClass).add(row)
            managed.add(row)
        }

        fun checkInTransaction() {
            check(this in openTransactions.get()) { "Cannot modify managed objects outside of a write transaction." }
        }

        /** Removes [rows]; links to them become null and they leave the lists that held them. */
        fun delete(rows: Collection<Any>) {
            val gone: MutableSet<Any> = Collections.newSetFromMap(IdentityHashMap())
            rows.filterTo(gone) { it in managed }
            if (gone.isEmpty()) return
            gone.forEach { managed.remove(it) }
            for ((clazz, table) in tables) {
                table.removeIf { it in gone }
                val fields = persistedFields(clazz)
                for (row in table) for (field in fields) {
                    val value = field.get(row) ?: continue
                    if (value in gone) {
                        field.set(row, null)
                    } else if (value is RealmList<*>) {
                        @Suppress("UNCHECKED_CAST")
                        (value as MutableList<Any?>).removeIf { it != null && it in gone }
                    }
                }
            }
        }
    }

    /** One write: copies objects into [store], each input object once, linked objects included. */
    private class Copier(private val store: Store, private val update: Boolean) {
        private val copies = IdentityHashMap<Any, Any>()

        fun copy(obj: Any): Any {
            if (store.isManaged(obj)) {
                relink(obj)
                return obj
            }
            copies[obj]?.let { return it }
            val clazz = obj.javaClass
            val key = primaryKeyOf(clazz)
            if (key != null) {
                val value = key.get(obj)
                val existing = store.table(clazz).firstOrNull { sameValue(key.get(it), value) }
                if (existing != null) {
                    if (!update) {
                        throw RealmPrimaryKeyConstraintException(
                            "Primary key value already exists: $value ('${clazz.simpleName}.${key.name}')"
                        )
                    }
                    copies[obj] = existing
                    writeFields(obj, existing)
                    return existing
                }
            }
            val row = clazz.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            copies[obj] = row
            store.add(row)
            writeFields(obj, row)
            return row
        }

        private fun writeFields(from: Any, to: Any) {
            for (field in persistedFields(from.javaClass)) field.set(to, value(field.get(from)))
        }

        private fun value(value: Any?): Any? = when (value) {
            null -> null
            is RealmModel -> copy(value)
            is RealmList<*> -> RealmList<Any?>().also { list -> value.mapTo(list) { value(it) } }
            is Date -> Date(value.time)
            else -> value
        }

        /** A stored object is kept; only the objects it now links to that are not stored get copied in. */
        private fun relink(row: Any) {
            if (copies.put(row, row) != null) return
            for (field in persistedFields(row.javaClass)) {
                val value = field.get(row)
                if (value is RealmModel && !store.isManaged(value)) {
                    field.set(row, copy(value))
                } else if (value is RealmList<*>) {
                    @Suppress("UNCHECKED_CAST")
                    val list = value as MutableList<Any?>
                    for (i in list.indices) {
                        val element = list[i]
                        if (element is RealmModel && !store.isManaged(element)) list[i] = copy(element)
                    }
                }
            }
        }
    }

    companion object {
        private val lock = Any()
        private val stores = HashMap<String, Store>()
        private val openTransactions: ThreadLocal<MutableSet<Store>> =
            ThreadLocal.withInitial { Collections.newSetFromMap(IdentityHashMap()) }
        private val fieldCache = HashMap<Class<*>, List<Field>>()
        private var defaultConfiguration: RealmConfiguration? = null

        /**
         * Primary keys of beans that name none by annotation, as the Realm schema of the app's
         * shrunk build declares them (the proxies in src/pending/java/io/realm).
         */
        private val primaryKeys = mapOf(
            "Advert" to "id", "AlipayUser" to "userId", "Comment" to "id", "CurrentUser" to "userId",
            "KeywordRecord" to "keyword", "NoteBoard" to "id", "SpaceCover" to "id", "Tweet" to "id",
            "UIConfig" to "version", "User" to "userId", "Version" to "id", "Answer" to "id",
            "Article" to "id", "Certification" to "id", "CollectionComment" to "id", "Goods" to "id",
            "GoodsSku" to "id", "Order" to "id", "Question" to "id", "RedPacket" to "id",
            "SpaceAddress" to "id", "SpaceCertInfo" to "id", "Video" to "id", "AdmireRecord" to "id",
            "AliLiveToken" to "accessToken", "Coupon" to "id", "CollectionItem" to "id",
            "DetailAddress" to "id", "Favour" to "id", "GoodsComment" to "id", "Payment" to "id",
            "Reason" to "reasonId", "Token" to "id", "Transaction" to "id"
        ).mapKeys { "com.torlevia.spacin.bean.${it.key}" }

        /** Empties every store and makes the default configuration the default realm's. */
        @JvmStatic
        fun init(context: Context) {
            synchronized(lock) {
                stores.clear()
                defaultConfiguration = RealmConfiguration.Builder().build()
            }
        }

        @JvmStatic
        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            synchronized(lock) { defaultConfiguration = configuration }
        }

        @JvmStatic
        fun getDefaultInstance(): Realm {
            val configuration = synchronized(lock) { defaultConfiguration }
                ?: throw IllegalStateException("Call `Realm.init(Context)` before calling this method.")
            return Realm(configuration)
        }

        @JvmStatic
        fun getInstance(configuration: RealmConfiguration): Realm = Realm(configuration)

        private fun storeOf(configuration: RealmConfiguration): Store =
            synchronized(lock) { stores.getOrPut(configuration.realmFileName) { Store() } }

        internal fun <T> locked(block: () -> T): T = synchronized(lock) { block() }

        /** RealmObject.deleteFromRealm: the object must be stored, and its realm in a write transaction. */
        internal fun deleteManaged(obj: RealmModel) {
            synchronized(lock) {
                val store = stores.values.firstOrNull { it.isManaged(obj) }
                    ?: throw IllegalStateException("Object is no longer valid to operate on. Was it deleted?")
                store.checkInTransaction()
                store.delete(listOf(obj))
            }
        }

        /** The stored fields of [clazz]: all but static, transient and @Ignore ones, up to RealmObject. */
        internal fun persistedFields(clazz: Class<*>): List<Field> = synchronized(fieldCache) {
            fieldCache.getOrPut(clazz) {
                val fields = ArrayList<Field>()
                var c: Class<*>? = clazz
                while (c != null && c != Any::class.java && c != RealmObject::class.java) {
                    for (field in c.declaredFields) {
                        val modifiers = field.modifiers
                        if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic) continue
                        if (field.isAnnotationPresent(Ignore::class.java)) continue
                        field.isAccessible = true
                        fields.add(field)
                    }
                    c = c.superclass
                }
                fields
            }
        }

        internal fun field(clazz: Class<*>, fieldName: String): Field =
            persistedFields(clazz).firstOrNull { it.name == fieldName }
                ?: throw IllegalArgumentException("Invalid query: field '$fieldName' not found in class '${clazz.simpleName}'.")

        private fun primaryKeyOf(clazz: Class<*>): Field? {
            val fields = persistedFields(clazz)
            return fields.firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }
                ?: primaryKeys[clazz.name]?.let { name -> fields.firstOrNull { it.name == name } }
        }

        internal fun sameValue(a: Any?, b: Any?): Boolean = when {
            a == null || b == null -> a == null && b == null
            a is Number && b is Number && isIntegral(a) && isIntegral(b) -> a.toLong() == b.toLong()
            a is Number && b is Number -> a.toDouble() == b.toDouble()
            a is Date && b is Date -> a.time == b.time
            else -> a == b
        }

        private fun isIntegral(n: Number) = n is Long || n is Int || n is Short || n is Byte

        /** Ascending order of field values; null comes first. */
        @Suppress("UNCHECKED_CAST")
        internal fun compareFieldValues(a: Any?, b: Any?): Int = when {
            a == null && b == null -> 0
            a == null -> -1
            b == null -> 1
            a is Number && b is Number && isIntegral(a) && isIntegral(b) -> a.toLong().compareTo(b.toLong())
            a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
            a is Comparable<*> -> (a as Comparable<Any>).compareTo(b)
            else -> throw IllegalArgumentException("Cannot sort on a field of type ${a.javaClass.simpleName}.")
        }

        /** A stable sort of [rows] by [fieldName]. */
        internal fun <E> sorted(rows: List<E>, clazz: Class<*>, fieldName: String, sortOrder: Sort): List<E> {
            val field = field(clazz, fieldName)
            val ascending = Comparator<E> { x, y -> compareFieldValues(field.get(x), field.get(y)) }
            return synchronized(lock) {
                rows.sortedWith(if (sortOrder == Sort.ASCENDING) ascending else ascending.reversed())
            }
        }

        internal fun deleteRows(store: Store, rows: Collection<Any>) {
            synchronized(lock) {
                store.checkInTransaction()
                store.delete(rows)
            }
        }
    }
}
