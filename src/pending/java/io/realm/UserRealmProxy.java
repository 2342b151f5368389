/*
 * Maps the User model onto a Realm table: UserRealmProxy subclasses User so that its field
 * accessors read and write a Row instead of Java fields, and its static methods move plain User
 * objects into a Realm. Column positions are resolved once into UserColumnInfo from the "User"
 * schema, and every accessor and every copy and insert path reads them from there. When asked to
 * update, copyOrUpdate looks for an existing row by userId and overwrites it through update;
 * otherwise it creates one through copy, and both fill columns through OsObjectBuilder. The two
 * insertOrUpdate methods instead write columns straight through the static Table native setters
 * and record row indices, not proxies. A proxy is constructed only after the RealmObjectContext
 * from BaseRealm.i.get() has been loaded, because realm$injectObjectContext takes its column info
 * and ProxyState inputs from that context.
 */
package io.realm;

import com.torlevia.spacin.bean.User;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The batch insertOrUpdate casts each element to UserInfoRealmProxyInterface, and every accessor
 * below follows one of a few shared getter and setter shapes, so a change to one shape usually
 * applies to all fields of that kind.
 */
public class UserRealmProxy extends User
    implements RealmObjectProxy, UserInfoRealmProxyInterface {

    /**
     * Holds one long column index per persisted field, so accessors and writers never look a
     * column up by name. A new field has to be added here, in the constructor, in
     * copyColumnInfoFromTo, in createExpectedObjectSchemaInfo, and in copy, update and both
     * insertOrUpdate methods.
     */
    static final class UserColumnInfo extends ColumnInfo {
        long userIdIndex;
        long hashIdIndex;
        long creditIndex;
        long userNameIndex;
        long phoneIndex;
        long genderIndex;
        long birthdayIndex;
        long avatarIndex;
        long avatarUriIndex;
        long descriptionIndex;
        long signatureIndex;
        long backgroundIndex;
        long backgroundUriIndex;
        long remarkNameIndex;
        long vipExpireAtIndex;
        long statusIndex;
        long pushNotifyTypeIndex;
        long chargeFlagIndex;
        long isBannedIndex;
        long memberIdIndex;
        long aliasIndex;
        // Handed to OsObjectBuilder together with the column indices.
        long maxColumnIndexValue;

        /**
         * super(21) matches the 21 addColumnDetails calls below. Each call passes the same string
         * as both names and stores the returned index in the matching field. The "User" lookup
         * uses the same class name that createExpectedObjectSchemaInfo declares.
         */
        UserColumnInfo(OsSchemaInfo schemaInfo) {
            super(21);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("User");
            this.userIdIndex = addColumnDetails("userId", "userId", objectSchemaInfo);
            this.hashIdIndex = addColumnDetails("hashId", "hashId", objectSchemaInfo);
            this.creditIndex = addColumnDetails("credit", "credit", objectSchemaInfo);
            this.userNameIndex = addColumnDetails("userName", "userName", objectSchemaInfo);
            this.phoneIndex = addColumnDetails("phone", "phone", objectSchemaInfo);
            this.genderIndex = addColumnDetails("gender", "gender", objectSchemaInfo);
            this.birthdayIndex = addColumnDetails("birthday", "birthday", objectSchemaInfo);
            this.avatarIndex = addColumnDetails("avatar", "avatar", objectSchemaInfo);
            this.avatarUriIndex = addColumnDetails("avatarUri", "avatarUri", objectSchemaInfo);
            this.descriptionIndex = addColumnDetails("description", "description", objectSchemaInfo);
            this.signatureIndex = addColumnDetails("signature", "signature", objectSchemaInfo);
            this.backgroundIndex = addColumnDetails("background", "background", objectSchemaInfo);
            this.backgroundUriIndex = addColumnDetails("backgroundUri", "backgroundUri", objectSchemaInfo);
            this.remarkNameIndex = addColumnDetails("remarkName", "remarkName", objectSchemaInfo);
            this.vipExpireAtIndex = addColumnDetails("vipExpireAt", "vipExpireAt", objectSchemaInfo);
            this.statusIndex = addColumnDetails("status", "status", objectSchemaInfo);
            this.pushNotifyTypeIndex = addColumnDetails("pushNotifyType", "pushNotifyType", objectSchemaInfo);
            this.chargeFlagIndex = addColumnDetails("chargeFlag", "chargeFlag", objectSchemaInfo);
            this.isBannedIndex = addColumnDetails("isBanned", "isBanned", objectSchemaInfo);
            this.memberIdIndex = addColumnDetails("memberId", "memberId", objectSchemaInfo);
            this.aliasIndex = addColumnDetails("alias", "alias", objectSchemaInfo);
            this.maxColumnIndexValue = objectSchemaInfo.a();
        }

        @Override
        protected final void copyColumnInfoFromTo(ColumnInfo rawSrc, ColumnInfo rawDst) {
            UserColumnInfo src = (UserColumnInfo) rawSrc;
            UserColumnInfo dst = (UserColumnInfo) rawDst;
            dst.userIdIndex = src.userIdIndex;
            dst.hashIdIndex = src.hashIdIndex;
            dst.creditIndex = src.creditIndex;
            dst.userNameIndex = src.userNameIndex;
            dst.phoneIndex = src.phoneIndex;
            dst.genderIndex = src.genderIndex;
            dst.birthdayIndex = src.birthdayIndex;
            dst.avatarIndex = src.avatarIndex;
            dst.avatarUriIndex = src.avatarUriIndex;
            dst.descriptionIndex = src.descriptionIndex;
            dst.signatureIndex = src.signatureIndex;
            dst.backgroundIndex = src.backgroundIndex;
            dst.backgroundUriIndex = src.backgroundUriIndex;
            dst.remarkNameIndex = src.remarkNameIndex;
            dst.vipExpireAtIndex = src.vipExpireAtIndex;
            dst.statusIndex = src.statusIndex;
            dst.pushNotifyTypeIndex = src.pushNotifyTypeIndex;
            dst.chargeFlagIndex = src.chargeFlagIndex;
            dst.isBannedIndex = src.isBannedIndex;
            dst.memberIdIndex = src.memberIdIndex;
            dst.aliasIndex = src.aliasIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class initializes and handed out unchanged by
     * getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Assigned only in realm$injectObjectContext, from the context's c(). Every accessor
     * dereferences it, so it has to be set before any field access.
     */
    private UserColumnInfo columnInfo;
    /**
     * Created once in realm$injectObjectContext. The constructor calls proxyState.i(), so
     * injection must have happened before the constructor body runs; otherwise the constructor
     * throws NullPointerException.
     */
    private ProxyState<User> proxyState;

    /**
     * Package-private. The static code in this class calls it only after objectContext.a(...) has
     * been given a realm, row and column info, and before the no-argument objectContext.a().
     */
    UserRealmProxy() {
        // proxyState was already set up through realm$injectObjectContext()
        proxyState.i();
    }

    /**
     * Returns a managed User for object. The checks run in this order: managed proxy, then cache,
     * then a primary-key lookup when update is true. Example: with update true and an existing row
     * for userId 7, a proxy over that row is cached and update() overwrites its columns. With
     * update true and no row for 7, or with update false, copy() creates a new row.
     */
    public static User copyOrUpdate(Realm realm, UserColumnInfo columnInfo, User object,
        boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // Only proxies whose proxyState.c() is non-null go through these checks; a plain User
            // goes straight to the cache lookup.
            if (proxy.realmGet$proxyState().c() != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().c();
                // The thread check comes before the y() comparison, so an object from another
                // thread throws even when its y() matches this realm's.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // When both realms give the same y() string, the object is returned as is, without
                // a copy and without a cache entry.
                if (otherRealm.y().equals(realm.y())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        // The cache maps each source object to the proxy already produced for it in this
        // operation, so an object reached twice yields the same proxy.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (User) cachedRealmObject;
        }
        UserRealmProxy realmObject = null;
        boolean canUpdate;
        if (update) {
            Table table = realm.b(User.class);
            // Searches the userId column for the object's userId; -1 means no row matched, as
            // tested next.
            long rowIndex = table.a(columnInfo.userIdIndex, object.realmGet$userId());
            if (rowIndex == -1L) {
                // no row with this primary key yet, so a new copy is made
                canUpdate = false;
            } else {
                try {
                    // The context is loaded with this row and the column info just before the
                    // constructor runs. The finally makes sure the no-argument objectContext.a()
                    // runs even if construction throws.
                    objectContext.a(realm, table.f(rowIndex), columnInfo, false, Collections.emptyList());
                    realmObject = new UserRealmProxy();
                    // Cached before update() runs, so for the rest of this operation the source
                    // object maps to the proxy over the existing row.
                    cache.put(object, realmObject);
                } finally {
                    objectContext.a();
                }
                // update is true on this branch, so canUpdate ends up true only when a matching
                // row was found.
                canUpdate = update;
            }
        } else {
            canUpdate = update;
        }
        // result is still null on the copy path; copy()'s return value replaces it below.
        User result = realmObject;
        if (canUpdate) {
            // Writes every column of object into the found row and hands back the same proxy.
            update(realm, columnInfo, result, object, cache, flags);
        } else {
            result = copy(realm, columnInfo, object, update, cache, flags);
        }
        return result;
    }

    /**
     * Fills an OsObjectBuilder with all 21 columns of newObject, including userId, builds the row
     * with s() and wraps that row in a new proxy.
     */
    public static User copy(Realm realm, UserColumnInfo columnInfo, User newObject,
        boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // The cache is checked again here because copy is public and can be called without going
        // through copyOrUpdate.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (User) cachedRealmObject;
        }
        Table table = realm.b(User.class);
        // The builder is sized by maxColumnIndexValue and receives the caller's flags unchanged.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        builder.a(columnInfo.userIdIndex, newObject.realmGet$userId());
        builder.a(columnInfo.hashIdIndex, newObject.realmGet$hashId());
        builder.a(columnInfo.creditIndex, newObject.realmGet$credit());
        builder.a(columnInfo.userNameIndex, newObject.realmGet$userName());
        builder.a(columnInfo.phoneIndex, newObject.realmGet$phone());
        builder.a(columnInfo.genderIndex, newObject.realmGet$gender());
        builder.a(columnInfo.birthdayIndex, newObject.realmGet$birthday());
        builder.a(columnInfo.avatarIndex, newObject.realmGet$avatar());
        builder.a(columnInfo.avatarUriIndex, newObject.realmGet$avatarUri());
        builder.a(columnInfo.descriptionIndex, newObject.realmGet$description());
        builder.a(columnInfo.signatureIndex, newObject.realmGet$signature());
        builder.a(columnInfo.backgroundIndex, newObject.realmGet$background());
        builder.a(columnInfo.backgroundUriIndex, newObject.realmGet$backgroundUri());
        builder.a(columnInfo.remarkNameIndex, newObject.realmGet$remarkName());
        builder.a(columnInfo.vipExpireAtIndex, newObject.realmGet$vipExpireAt());
        builder.a(columnInfo.statusIndex, newObject.realmGet$status());
        builder.a(columnInfo.pushNotifyTypeIndex, newObject.realmGet$pushNotifyType());
        builder.a(columnInfo.chargeFlagIndex, newObject.realmGet$chargeFlag());
        builder.a(columnInfo.isBannedIndex, newObject.realmGet$isBanned());
        builder.a(columnInfo.memberIdIndex, newObject.realmGet$memberId());
        builder.a(columnInfo.aliasIndex, newObject.realmGet$alias());
        // s() yields the Row that the new proxy is bound to. The proxy is then cached against
        // newObject, so later references in the same operation reuse it.
        UserRealmProxy managedCopy = newProxyInstance(realm, builder.s());
        cache.put(newObject, managedCopy);
        return managedCopy;
    }

    /**
     * Writes userObj straight into the table without building a proxy and returns the row index.
     * If the object is already managed by a realm with the same y() string, its current index is
     * returned with nothing written and no cache entry. Otherwise the row is found by userId or
     * created with that key, recorded in cache, and each of the other 20 columns is overwritten.
     */
    public static long insertOrUpdate(Realm realm, User userObj,
        Map<RealmModel, Long> cache) {
        if (userObj instanceof RealmObjectProxy
            && ((RealmObjectProxy) userObj).realmGet$proxyState().c() != null
            && ((RealmObjectProxy) userObj).realmGet$proxyState().c().y()
            .equals(realm.y())) {
            return ((RealmObjectProxy) userObj).realmGet$proxyState().d().getIndex();
        }
        Table table = realm.b(User.class);
        long tableNativePtr = table.getNativePtr();
        // The column info comes from realm.z() rather than from a parameter, so the indices are
        // whatever that lookup holds for User.
        UserColumnInfo columnInfo = (UserColumnInfo) realm.z().a(User.class);
        long pkColumnIndex = columnInfo.userIdIndex;
        Object primaryKeyValue = userObj.realmGet$userId();
        long rowIndex = -1L;
        if (primaryKeyValue != null) {
            // nativeFindFirstInt returns -1 when no row has this userId, and the next check then
            // creates the row.
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((UserInfoRealmProxyInterface) userObj).realmGet$userId());
        }
        if (rowIndex == -1L) {
            // Example: if userId 42 is absent, createRowWithPrimaryKey adds a row keyed 42 and its
            // index is used for every write below. If 42 is present, its existing row is
            // overwritten in place.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        // The index is cached before the column writes, so it is recorded even if a later write
        // throws.
        cache.put(userObj, rowIndex);
        // Each reference-typed column is written with its typed native setter when non-null and
        // with nativeSetNull otherwise. Every native setter in this method gets false as its last
        // argument.
        String realmGet$hashId = userObj.realmGet$hashId();
        if (realmGet$hashId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.hashIdIndex, rowIndex, realmGet$hashId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.hashIdIndex, rowIndex, false);
        }
        // Primitive columns have no null branch: credit, status, pushNotifyType and memberId go
        // through nativeSetLong, and the two boolean fields through nativeSetBoolean.
        Table.nativeSetLong(tableNativePtr, columnInfo.creditIndex, rowIndex, userObj.realmGet$credit(), false);
        String realmGet$userName = userObj.realmGet$userName();
        if (realmGet$userName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userNameIndex, rowIndex, realmGet$userName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.userNameIndex, rowIndex, false);
        }
        String realmGet$phone = userObj.realmGet$phone();
        if (realmGet$phone != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.phoneIndex, rowIndex, realmGet$phone, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.phoneIndex, rowIndex, false);
        }
        // gender is an Integer, so null leaves the column null instead of writing 0.
        Integer realmGet$gender = userObj.realmGet$gender();
        if (realmGet$gender != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.genderIndex, rowIndex, realmGet$gender, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.genderIndex, rowIndex, false);
        }
        java.util.Date realmGet$birthday = userObj.realmGet$birthday();
        if (realmGet$birthday != null) {
            // The Date is stored as getTime(), milliseconds since the epoch; new Date(0), for
            // example, is written as 0.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.birthdayIndex, rowIndex, realmGet$birthday.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.birthdayIndex, rowIndex, false);
        }
        String realmGet$avatar = userObj.realmGet$avatar();
        if (realmGet$avatar != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.avatarIndex, rowIndex, realmGet$avatar, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.avatarIndex, rowIndex, false);
        }
        String realmGet$avatarUri = userObj.realmGet$avatarUri();
        if (realmGet$avatarUri != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.avatarUriIndex, rowIndex, realmGet$avatarUri, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.avatarUriIndex, rowIndex, false);
        }
        String realmGet$description = userObj.realmGet$description();
        if (realmGet$description != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.descriptionIndex, rowIndex, realmGet$description, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.descriptionIndex, rowIndex, false);
        }
        String realmGet$signature = userObj.realmGet$signature();
        if (realmGet$signature != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.signatureIndex, rowIndex, realmGet$signature, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.signatureIndex, rowIndex, false);
        }
        String realmGet$background = userObj.realmGet$background();
        if (realmGet$background != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.backgroundIndex, rowIndex, realmGet$background, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.backgroundIndex, rowIndex, false);
        }
        String realmGet$backgroundUri = userObj.realmGet$backgroundUri();
        if (realmGet$backgroundUri != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.backgroundUriIndex, rowIndex, realmGet$backgroundUri, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.backgroundUriIndex, rowIndex, false);
        }
        String realmGet$remarkName = userObj.realmGet$remarkName();
        if (realmGet$remarkName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.remarkNameIndex, rowIndex, realmGet$remarkName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.remarkNameIndex, rowIndex, false);
        }
        String realmGet$vipExpireAt = userObj.realmGet$vipExpireAt();
        if (realmGet$vipExpireAt != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.vipExpireAtIndex, rowIndex, realmGet$vipExpireAt, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.vipExpireAtIndex, rowIndex, false);
        }
        // status and pushNotifyType are ints widened to long for nativeSetLong, so any int value
        // fits.
        Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, userObj.realmGet$status(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.pushNotifyTypeIndex, rowIndex, userObj.realmGet$pushNotifyType(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.chargeFlagIndex, rowIndex, userObj.realmGet$chargeFlag(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isBannedIndex, rowIndex, userObj.realmGet$isBanned(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.memberIdIndex, rowIndex, userObj.realmGet$memberId(), false);
        String realmGet$alias = userObj.realmGet$alias();
        if (realmGet$alias != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.aliasIndex, rowIndex, realmGet$alias, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.aliasIndex, rowIndex, false);
        }
        // The returned index is the row that now holds userObj's values, whether it was found or
        // newly created.
        return rowIndex;
    }

    /**
     * Performs the same per-object writes as the single version, but resolves the table, native
     * pointer and column info once before the loop and returns nothing; results go only into
     * cache. An object already present as a key in cache is skipped, so in the sequence a, b, a
     * the second a is not written again.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects,
        Map<RealmModel, Long> cache) {
        Table table = realm.b(User.class);
        long tableNativePtr = table.getNativePtr();
        UserColumnInfo columnInfo = (UserColumnInfo) realm.z().a(User.class);
        long pkColumnIndex = columnInfo.userIdIndex;
        User object = null;
        while (objects.hasNext()) {
            object = (User) objects.next();
            // Any key already in cache is skipped, including keys the caller put there before the
            // call.
            if(!cache.containsKey(object)) {
                // For an object managed by a realm with the same y(), its existing index is cached
                // and no column is written. The single version returns that index without caching
                // it.
                if (object instanceof RealmObjectProxy
                    && ((RealmObjectProxy) object).realmGet$proxyState().c() != null
                    && ((RealmObjectProxy) object).realmGet$proxyState().c().y()
                    .equals(realm.y())) {
                    cache.put(object,
                        ((RealmObjectProxy) object).realmGet$proxyState().d().getIndex());
                    continue;
                }
                // Elements are read through UserInfoRealmProxyInterface casts, so each element
                // must implement that interface and also pass the earlier cast to User, or a
                // ClassCastException is thrown.
                Object primaryKeyValue = ((UserInfoRealmProxyInterface) object).realmGet$userId();
                long rowIndex = -1L;
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((UserInfoRealmProxyInterface) object).realmGet$userId());
                }
                if (rowIndex == -1L) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                // As in the single version, the index is recorded before any column is written.
                cache.put(object, rowIndex);
                String realmGet$hashId = ((UserInfoRealmProxyInterface) object).realmGet$hashId();
                if (realmGet$hashId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.hashIdIndex, rowIndex, realmGet$hashId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.hashIdIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.creditIndex, rowIndex, ((UserInfoRealmProxyInterface) object).realmGet$credit(), false);
                String realmGet$userName = ((UserInfoRealmProxyInterface) object).realmGet$userName();
                if (realmGet$userName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.userNameIndex, rowIndex, realmGet$userName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.userNameIndex, rowIndex, false);
                }
                String realmGet$phone = ((UserInfoRealmProxyInterface) object).realmGet$phone();
                if (realmGet$phone != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.phoneIndex, rowIndex, realmGet$phone, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.phoneIndex, rowIndex, false);
                }
                Integer realmGet$gender = ((UserInfoRealmProxyInterface) object).realmGet$gender();
                if (realmGet$gender != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.genderIndex, rowIndex, realmGet$gender, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.genderIndex, rowIndex, false);
                }
                java.util.Date realmGet$birthday = ((UserInfoRealmProxyInterface) object).realmGet$birthday();
                if (realmGet$birthday != null) {
                    // Same millisecond conversion as the single version; a null birthday is
                    // written with nativeSetNull.
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.birthdayIndex, rowIndex, realmGet$birthday.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.birthdayIndex, rowIndex, false);
                }
                String realmGet$avatar = ((UserInfoRealmProxyInterface) object).realmGet$avatar();
                if (realmGet$avatar != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.avatarIndex, rowIndex, realmGet$avatar, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.avatarIndex, rowIndex, false);
                }
                String realmGet$avatarUri = ((UserInfoRealmProxyInterface) object).realmGet$avatarUri();
                if (realmGet$avatarUri != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.avatarUriIndex, rowIndex, realmGet$avatarUri, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.avatarUriIndex, rowIndex, false);
                }
                String realmGet$description = ((UserInfoRealmProxyInterface) object).realmGet$description();
                if (realmGet$description != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.descriptionIndex, rowIndex, realmGet$description, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.descriptionIndex, rowIndex, false);
                }
                String realmGet$signature = ((UserInfoRealmProxyInterface) object).realmGet$signature();
                if (realmGet$signature != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.signatureIndex, rowIndex, realmGet$signature, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.signatureIndex, rowIndex, false);
                }
                String realmGet$background = ((UserInfoRealmProxyInterface) object).realmGet$background();
                if (realmGet$background != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.backgroundIndex, rowIndex, realmGet$background, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.backgroundIndex, rowIndex, false);
                }
                String realmGet$backgroundUri = ((UserInfoRealmProxyInterface) object).realmGet$backgroundUri();
                if (realmGet$backgroundUri != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.backgroundUriIndex, rowIndex, realmGet$backgroundUri, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.backgroundUriIndex, rowIndex, false);
                }
                String realmGet$remarkName = ((UserInfoRealmProxyInterface) object).realmGet$remarkName();
                if (realmGet$remarkName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.remarkNameIndex, rowIndex, realmGet$remarkName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.remarkNameIndex, rowIndex, false);
                }
                String realmGet$vipExpireAt = ((UserInfoRealmProxyInterface) object).realmGet$vipExpireAt();
                if (realmGet$vipExpireAt != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.vipExpireAtIndex, rowIndex, realmGet$vipExpireAt, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.vipExpireAtIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, ((UserInfoRealmProxyInterface) object).realmGet$status(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.pushNotifyTypeIndex, rowIndex, ((UserInfoRealmProxyInterface) object).realmGet$pushNotifyType(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.chargeFlagIndex, rowIndex, ((UserInfoRealmProxyInterface) object).realmGet$chargeFlag(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isBannedIndex, rowIndex, ((UserInfoRealmProxyInterface) object).realmGet$isBanned(), false);
                // memberId is a long column, so it is passed to nativeSetLong without widening.
                Table.nativeSetLong(tableNativePtr, columnInfo.memberIdIndex, rowIndex, ((UserInfoRealmProxyInterface) object).realmGet$memberId(), false);
                String realmGet$alias = ((UserInfoRealmProxyInterface) object).realmGet$alias();
                if (realmGet$alias != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.aliasIndex, rowIndex, realmGet$alias, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.aliasIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Loads the context with the row and the User column info from realm.z(), constructs the proxy
     * while the context holds them, then calls the no-argument objectContext.a(). The false and
     * empty-list arguments are the same ones copyOrUpdate passes.
     */
    private static UserRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        objectContext.a(realm, row, realm.z().a(User.class), false, Collections.emptyList());
        UserRealmProxy proxyObject = new UserRealmProxy();
        objectContext.a();
        return proxyObject;
    }

    /**
     * Overwrites every column of the row behind realmObject with values from newObject and returns
     * realmObject itself, not a new proxy. userId is written too; when the call comes from
     * copyOrUpdate, that value is the one the row was found by.
     */
    static User update(Realm realm, UserColumnInfo columnInfo, User realmObject,
        User newObject, Map<RealmModel, RealmObjectProxy> cache,
        Set<ImportFlag> flags) {
        // The table comes from realm.b(User.class), not from realmObject's row. The builder gets
        // maxColumnIndexValue and the caller's flags.
        OsObjectBuilder builder = new OsObjectBuilder(realm.b(User.class), columnInfo.maxColumnIndexValue, flags);
        builder.a(columnInfo.userIdIndex, newObject.realmGet$userId());
        builder.a(columnInfo.hashIdIndex, newObject.realmGet$hashId());
        builder.a(columnInfo.creditIndex, newObject.realmGet$credit());
        builder.a(columnInfo.userNameIndex, newObject.realmGet$userName());
        builder.a(columnInfo.phoneIndex, newObject.realmGet$phone());
        builder.a(columnInfo.genderIndex, newObject.realmGet$gender());
        builder.a(columnInfo.birthdayIndex, newObject.realmGet$birthday());
        builder.a(columnInfo.avatarIndex, newObject.realmGet$avatar());
        builder.a(columnInfo.avatarUriIndex, newObject.realmGet$avatarUri());
        builder.a(columnInfo.descriptionIndex, newObject.realmGet$description());
        builder.a(columnInfo.signatureIndex, newObject.realmGet$signature());
        builder.a(columnInfo.backgroundIndex, newObject.realmGet$background());
        builder.a(columnInfo.backgroundUriIndex, newObject.realmGet$backgroundUri());
        builder.a(columnInfo.remarkNameIndex, newObject.realmGet$remarkName());
        builder.a(columnInfo.vipExpireAtIndex, newObject.realmGet$vipExpireAt());
        builder.a(columnInfo.statusIndex, newObject.realmGet$status());
        builder.a(columnInfo.pushNotifyTypeIndex, newObject.realmGet$pushNotifyType());
        builder.a(columnInfo.chargeFlagIndex, newObject.realmGet$chargeFlag());
        builder.a(columnInfo.isBannedIndex, newObject.realmGet$isBanned());
        builder.a(columnInfo.memberIdIndex, newObject.realmGet$memberId());
        builder.a(columnInfo.aliasIndex, newObject.realmGet$alias());
        // copy() keeps the Row returned by s(), whereas this path calls t() and uses no result,
        // because the proxy already exists.
        builder.t();
        return realmObject;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || UserRealmProxy.class != o.getClass()) {
            return false;
        }
        UserRealmProxy other = (UserRealmProxy) o;

        String path = proxyState.c().y();
        String otherPath = other.proxyState.c().y();
        // Null-safe comparison: two null paths match, but a null path never matches a non-null
        // one.
        if (path != null ? !path.equals(otherPath) : otherPath != null) {
            return false;
        }

        String tableName = proxyState.d().getTable().d();
        String otherTableName = other.proxyState.d().getTable().d();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) {
            return false;
        }

        // Row indices are compared as longs. Two distinct proxy objects over row 3 of the same
        // table and realm are therefore equal.
        return proxyState.d().getIndex() == other.proxyState.d().getIndex();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        String realmName = proxyState.c().y();
        String tableName = proxyState.d().getTable().d();
        long rowIndex = proxyState.d().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by XORing its high half into its low half. For index
        // 4294967299 (2^32 + 3), the high half is 1, so the XOR gives 2^32 + 2, and the int cast
        // keeps only 2.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.i.get();
        // The cast requires the context's c() to be a UserColumnInfo; any other ColumnInfo throws
        // ClassCastException here.
        this.columnInfo = (UserColumnInfo) context.c();
        this.proxyState = new ProxyState<>(this);
        proxyState.a(context.e());
        proxyState.b(context.f());
        proxyState.a(context.b());
        proxyState.a(context.d());
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$userId() {
        proxyState.c().t();
        return (long) proxyState.d().getLong(columnInfo.userIdIndex);
    }

    @Override
    public void realmSet$userId(long value) {
        if (proxyState.f()) {
            return;
        }
        proxyState.c().t();
        throw new io.realm.exceptions.RealmException("Primary key field 'userId' cannot be changed after object was created.");
    }

    @Override
    public String realmGet$hashId() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.hashIdIndex);
    }

    @Override
    public void realmSet$hashId(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            // On this path the null check comes before any write, so a rejected null leaves the
            // column untouched.
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'hashId' to null.");
            }
            row.getTable().a(columnInfo.hashIdIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().t();
        // Here t() has already run before the null check, so it is called even for a value that is
        // then rejected.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'hashId' to null.");
        }
        proxyState.d().setString(columnInfo.hashIdIndex, value);
    }

    @Override
    public int realmGet$credit() {
        proxyState.c().t();
        return (int) proxyState.d().getLong(columnInfo.creditIndex);
    }

    @Override
    public void realmSet$credit(int value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            // ints go to the Table's b() overload, the same one the memberId setter uses for its
            // long.
            row.getTable().b(columnInfo.creditIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().t();
        proxyState.d().setLong(columnInfo.creditIndex, value);
    }

    @Override
    public String realmGet$userName() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.userNameIndex);
    }

    @Override
    public void realmSet$userName(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'userName' to null.");
            }
            row.getTable().a(columnInfo.userNameIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'userName' to null.");
        }
        proxyState.d().setString(columnInfo.userNameIndex, value);
    }

    @Override
    public String realmGet$phone() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.phoneIndex);
    }

    @Override
    public void realmSet$phone(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.phoneIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.phoneIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.phoneIndex);
            return;
        }
        proxyState.d().setString(columnInfo.phoneIndex, value);
    }

    @Override
    public Integer realmGet$gender() {
        proxyState.c().t();
        if (proxyState.d().isNull(columnInfo.genderIndex)) {
            return null;
        }
        return (int) proxyState.d().getLong(columnInfo.genderIndex);
    }

    @Override
    public void realmSet$gender(Integer value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.genderIndex, row.getIndex(), true);
                return;
            }
            row.getTable().b(columnInfo.genderIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.genderIndex);
            return;
        }
        proxyState.d().setLong(columnInfo.genderIndex, value);
    }

    @Override
    public java.util.Date realmGet$birthday() {
        proxyState.c().t();
        if (proxyState.d().isNull(columnInfo.birthdayIndex)) {
            return null;
        }
        return proxyState.d().getDate(columnInfo.birthdayIndex);
    }

    @Override
    public void realmSet$birthday(java.util.Date value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.birthdayIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.birthdayIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.birthdayIndex);
            return;
        }
        proxyState.d().setDate(columnInfo.birthdayIndex, value);
    }

    @Override
    public String realmGet$avatar() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.avatarIndex);
    }

    @Override
    public void realmSet$avatar(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.avatarIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.avatarIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.avatarIndex);
            return;
        }
        proxyState.d().setString(columnInfo.avatarIndex, value);
    }

    @Override
    public String realmGet$avatarUri() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.avatarUriIndex);
    }

    @Override
    public void realmSet$avatarUri(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.avatarUriIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.avatarUriIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.avatarUriIndex);
            return;
        }
        proxyState.d().setString(columnInfo.avatarUriIndex, value);
    }

    @Override
    public String realmGet$description() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.descriptionIndex);
    }

    @Override
    public void realmSet$description(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.descriptionIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.descriptionIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.descriptionIndex);
            return;
        }
        proxyState.d().setString(columnInfo.descriptionIndex, value);
    }

    @Override
    public String realmGet$signature() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.signatureIndex);
    }

    @Override
    public void realmSet$signature(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.signatureIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.signatureIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.signatureIndex);
            return;
        }
        proxyState.d().setString(columnInfo.signatureIndex, value);
    }

    @Override
    public String realmGet$background() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.backgroundIndex);
    }

    @Override
    public void realmSet$background(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.backgroundIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.backgroundIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.backgroundIndex);
            return;
        }
        proxyState.d().setString(columnInfo.backgroundIndex, value);
    }

    @Override
    public String realmGet$backgroundUri() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.backgroundUriIndex);
    }

    @Override
    public void realmSet$backgroundUri(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.backgroundUriIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.backgroundUriIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.backgroundUriIndex);
            return;
        }
        proxyState.d().setString(columnInfo.backgroundUriIndex, value);
    }

    @Override
    public String realmGet$remarkName() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.remarkNameIndex);
    }

    @Override
    public void realmSet$remarkName(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.remarkNameIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.remarkNameIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.remarkNameIndex);
            return;
        }
        proxyState.d().setString(columnInfo.remarkNameIndex, value);
    }

    @Override
    public String realmGet$vipExpireAt() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.vipExpireAtIndex);
    }

    @Override
    public void realmSet$vipExpireAt(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.vipExpireAtIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.vipExpireAtIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.vipExpireAtIndex);
            return;
        }
        proxyState.d().setString(columnInfo.vipExpireAtIndex, value);
    }

    @Override
    public int realmGet$status() {
        proxyState.c().t();
        return (int) proxyState.d().getLong(columnInfo.statusIndex);
    }

    @Override
    public void realmSet$status(int value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            row.getTable().b(columnInfo.statusIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().t();
        proxyState.d().setLong(columnInfo.statusIndex, value);
    }

    @Override
    public int realmGet$pushNotifyType() {
        proxyState.c().t();
        return (int) proxyState.d().getLong(columnInfo.pushNotifyTypeIndex);
    }

    @Override
    public void realmSet$pushNotifyType(int value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            row.getTable().b(columnInfo.pushNotifyTypeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().t();
        proxyState.d().setLong(columnInfo.pushNotifyTypeIndex, value);
    }

    @Override
    public boolean realmGet$chargeFlag() {
        proxyState.c().t();
        return (boolean) proxyState.d().getBoolean(columnInfo.chargeFlagIndex);
    }

    @Override
    public void realmSet$chargeFlag(boolean value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            row.getTable().a(columnInfo.chargeFlagIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().t();
        proxyState.d().setBoolean(columnInfo.chargeFlagIndex, value);
    }

    @Override
    public boolean realmGet$isBanned() {
        proxyState.c().t();
        return (boolean) proxyState.d().getBoolean(columnInfo.isBannedIndex);
    }

    @Override
    public void realmSet$isBanned(boolean value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            row.getTable().a(columnInfo.isBannedIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().t();
        proxyState.d().setBoolean(columnInfo.isBannedIndex, value);
    }

    @Override
    public long realmGet$memberId() {
        proxyState.c().t();
        return (long) proxyState.d().getLong(columnInfo.memberIdIndex);
    }

    @Override
    public void realmSet$memberId(long value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            row.getTable().b(columnInfo.memberIdIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().t();
        proxyState.d().setLong(columnInfo.memberIdIndex, value);
    }

    @Override
    public String realmGet$alias() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.aliasIndex);
    }

    @Override
    public void realmSet$alias(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'alias' to null.");
            }
            row.getTable().a(columnInfo.aliasIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'alias' to null.");
        }
        proxyState.d().setString(columnInfo.aliasIndex, value);
    }

    /**
     * Declares the "User" class with 21 properties, each with a name, a RealmFieldType and three
     * booleans. The last boolean is true for the ten fields whose accessors are primitive or whose
     * setters reject null: userId, hashId, credit, userName, status, pushNotifyType, chargeFlag,
     * isBanned, memberId and alias. It is false for the eleven fields whose setters accept null.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // 21 matches the number of properties added below and super(21) in UserColumnInfo; the 0
        // is passed through as is.
        OsObjectSchemaInfo.b builder = new OsObjectSchemaInfo.b("User", 21, 0);
        // userId is the only property whose first two booleans are true, and it is the field
        // realmSet$userId refuses to change.
        builder.a("userId", RealmFieldType.INTEGER, true, true, true);
        builder.a("hashId", RealmFieldType.STRING, false, false, true);
        builder.a("credit", RealmFieldType.INTEGER, false, false, true);
        builder.a("userName", RealmFieldType.STRING, false, false, true);
        builder.a("phone", RealmFieldType.STRING, false, false, false);
        builder.a("gender", RealmFieldType.INTEGER, false, false, false);
        // birthday is DATE, which matches the nativeSetTimestamp write and the getDate read.
        builder.a("birthday", RealmFieldType.DATE, false, false, false);
        builder.a("avatar", RealmFieldType.STRING, false, false, false);
        builder.a("avatarUri", RealmFieldType.STRING, false, false, false);
        builder.a("description", RealmFieldType.STRING, false, false, false);
        builder.a("signature", RealmFieldType.STRING, false, false, false);
        builder.a("background", RealmFieldType.STRING, false, false, false);
        builder.a("backgroundUri", RealmFieldType.STRING, false, false, false);
        builder.a("remarkName", RealmFieldType.STRING, false, false, false);
        // vipExpireAt is declared STRING, which matches its String accessors and nativeSetString
        // writes.
        builder.a("vipExpireAt", RealmFieldType.STRING, false, false, false);
        builder.a("status", RealmFieldType.INTEGER, false, false, true);
        builder.a("pushNotifyType", RealmFieldType.INTEGER, false, false, true);
        builder.a("chargeFlag", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("isBanned", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("memberId", RealmFieldType.INTEGER, false, false, true);
        builder.a("alias", RealmFieldType.STRING, false, false, true);
        // Called only from the static initializer of expectedObjectSchemaInfo.
        return builder.a();
    }

    /**
     * Returns the instance built at class initialization instead of building a new schema on each
     * call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a fresh UserColumnInfo against the given schema, resolving columns by the same names
     * that createExpectedObjectSchemaInfo declares.
     */
    public static UserColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new UserColumnInfo(schemaInfo);
    }
}
