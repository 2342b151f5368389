/*
 * Binds the persisted Comment model to rows of the "Comment" table. Each d1 instance wraps one row
 * through its ProxyState, and every realmGet$ or realmSet$ override reads or writes one column,
 * using the indexes held in the nested class a. The static method b returns a managed Comment in
 * one of three ways: it hands back an object that is already managed, updates the row with the
 * same id through update, or builds a fresh row through a. The a overload that returns a long, and
 * insertOrUpdate, write columns directly through native table calls and create no proxy. All of
 * these share one identity cache, so shared and cyclic links are handled once.
 */
package io.realm;

import com.torlevia.spacin.bean.Comment;
import com.torlevia.spacin.bean.RedPacket;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Extends Comment so a managed comment can stand wherever the model type is expected. Every
 * accessor here reads and writes the bound row through proxyState and ignores the inherited
 * fields. The static copy methods read source values through the e1 interface, which this class
 * also implements.
 */
public class d1 extends Comment implements RealmObjectProxy, e1 {

    /**
     * Holds the column index of each persisted Comment property in the opened Realm's table. The
     * indexes come from name lookups in the schema, so they follow the file on disk rather than
     * the order the fields are declared here. Every accessor and static writer in d1 takes its
     * column number from one instance of this class.
     */
    static final class a extends ColumnInfo {
        long idIndex;
        long tweetIdIndex;
        long spaceIdIndex;
        long userIdIndex;
        long userNameIndex;
        long userStatusIndex;
        long userIsBannedIndex;
        long avatarIndex;
        long avatarUriIndex;
        long contentIndex;
        long pictureIndex;
        long pictureUriIndex;
        long pictureWidthIndex;
        long pictureHeightIndex;
        long audioIndex;
        long audioUriIndex;
        long targetIdIndex;
        long targetNameIndex;
        long targetStatusIndex;
        long parentCommentIndex;
        long favouredIndex;
        long favoursCountIndex;
        long deletedIndex;
        long createAtIndex;
        long redPacketIdIndex;
        long redPacketIndex;
        /**
         * Read from the object schema after all 26 lookups. It is passed with the import flags to
         * every OsObjectBuilder created in a and update.
         */
        long maxColumnIndex;

        a(OsSchemaInfo schemaInfo) {
            // 26 is the number of addColumnDetails calls below. A new persisted property needs one
            // more call here, a matching field, a line in copy and a higher count, or the lookups
            // and this count fall out of step.
            super(26);
            // Every lookup below needs the schema to contain a class named "Comment". The two name
            // arguments passed to addColumnDetails are identical for all 26 properties.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("Comment");
            // The id index is also the column that b searches and that the native writers pass to
            // nativeFindFirstInt and createRowWithPrimaryKey, which makes it the primary-key
            // column in practice.
            this.idIndex = addColumnDetails("id", "id", objectSchemaInfo);
            this.tweetIdIndex = addColumnDetails("tweetId", "tweetId", objectSchemaInfo);
            this.spaceIdIndex = addColumnDetails("spaceId", "spaceId", objectSchemaInfo);
            this.userIdIndex = addColumnDetails("userId", "userId", objectSchemaInfo);
            this.userNameIndex = addColumnDetails("userName", "userName", objectSchemaInfo);
            this.userStatusIndex = addColumnDetails("userStatus", "userStatus", objectSchemaInfo);
            this.userIsBannedIndex = addColumnDetails("userIsBanned", "userIsBanned", objectSchemaInfo);
            this.avatarIndex = addColumnDetails("avatar", "avatar", objectSchemaInfo);
            this.avatarUriIndex = addColumnDetails("avatarUri", "avatarUri", objectSchemaInfo);
            this.contentIndex = addColumnDetails("content", "content", objectSchemaInfo);
            this.pictureIndex = addColumnDetails("picture", "picture", objectSchemaInfo);
            this.pictureUriIndex = addColumnDetails("pictureUri", "pictureUri", objectSchemaInfo);
            this.pictureWidthIndex = addColumnDetails("pictureWidth", "pictureWidth", objectSchemaInfo);
            this.pictureHeightIndex = addColumnDetails("pictureHeight", "pictureHeight", objectSchemaInfo);
            this.audioIndex = addColumnDetails("audio", "audio", objectSchemaInfo);
            this.audioUriIndex = addColumnDetails("audioUri", "audioUri", objectSchemaInfo);
            this.targetIdIndex = addColumnDetails("targetId", "targetId", objectSchemaInfo);
            this.targetNameIndex = addColumnDetails("targetName", "targetName", objectSchemaInfo);
            this.targetStatusIndex = addColumnDetails("targetStatus", "targetStatus", objectSchemaInfo);
            // Link columns hold a row index in the target table. parentComment points back into
            // this same Comment table, and redPacket points into the RedPacket table.
            this.parentCommentIndex = addColumnDetails("parentComment", "parentComment", objectSchemaInfo);
            this.favouredIndex = addColumnDetails("favoured", "favoured", objectSchemaInfo);
            this.favoursCountIndex = addColumnDetails("favoursCount", "favoursCount", objectSchemaInfo);
            this.deletedIndex = addColumnDetails("deleted", "deleted", objectSchemaInfo);
            this.createAtIndex = addColumnDetails("createAt", "createAt", objectSchemaInfo);
            this.redPacketIdIndex = addColumnDetails("redPacketId", "redPacketId", objectSchemaInfo);
            this.redPacketIndex = addColumnDetails("redPacket", "redPacket", objectSchemaInfo);
            this.maxColumnIndex = objectSchemaInfo.a();
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both arguments are cast to a, so copying only works between instances of this class.
            // Every index field, maxColumnIndex included, is assigned. A field added to the class
            // but left out here keeps whatever value dst already had.
            final a src = (a) rawSrc;
            final a dst = (a) rawDst;
            dst.idIndex = src.idIndex;
            dst.tweetIdIndex = src.tweetIdIndex;
            dst.spaceIdIndex = src.spaceIdIndex;
            dst.userIdIndex = src.userIdIndex;
            dst.userNameIndex = src.userNameIndex;
            dst.userStatusIndex = src.userStatusIndex;
            dst.userIsBannedIndex = src.userIsBannedIndex;
            dst.avatarIndex = src.avatarIndex;
            dst.avatarUriIndex = src.avatarUriIndex;
            dst.contentIndex = src.contentIndex;
            dst.pictureIndex = src.pictureIndex;
            dst.pictureUriIndex = src.pictureUriIndex;
            dst.pictureWidthIndex = src.pictureWidthIndex;
            dst.pictureHeightIndex = src.pictureHeightIndex;
            dst.audioIndex = src.audioIndex;
            dst.audioUriIndex = src.audioUriIndex;
            dst.targetIdIndex = src.targetIdIndex;
            dst.targetNameIndex = src.targetNameIndex;
            dst.targetStatusIndex = src.targetStatusIndex;
            dst.parentCommentIndex = src.parentCommentIndex;
            dst.favouredIndex = src.favouredIndex;
            dst.favoursCountIndex = src.favoursCountIndex;
            dst.deletedIndex = src.deletedIndex;
            dst.createAtIndex = src.createAtIndex;
            dst.redPacketIdIndex = src.redPacketIdIndex;
            dst.redPacketIndex = src.redPacketIndex;
            dst.maxColumnIndex = src.maxColumnIndex;
        }
    }

    /**
     * Assigned only in realm$injectObjectContext. Every accessor dereferences it without a null
     * check, so it must be set before any getter or setter runs.
     */
    private a columnInfo;
    /**
     * Also assigned only by realm$injectObjectContext. It carries the realm, the row, the
     * default-value flag and the excluded field names that every accessor and equals/hashCode rely
     * on.
     */
    private ProxyState<Comment> proxyState;

    @SuppressWarnings("unused")
    d1() {
        // Needs proxyState to have been populated by realm$injectObjectContext before this line.
        // After this call, isUnderConstruction turns false, so every setter switches from its
        // construction branch to its managed branch.
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // A second call returns at once, so the row bound first is never swapped for whatever
        // context happens to be current later on the thread.
        if (this.proxyState != null) {
            return;
        }
        // The context is a thread-local that the creating code fills just before construction.
        // Copying its realm, row, column info, default-value flag and excluded fields here frees
        // the proxy from it, which is needed because the callers clear it right after new d1()
        // returns.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (a) context.getColumnInfo();
        this.proxyState = new ProxyState<Comment>(this);
        // The realm stored here is the one every checkIfValid call, link lookup and copyToRealm
        // call in this class goes through.
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    public long realmGet$id() {
        // Every getter first calls checkIfValid on the owning realm, so an invalid realm throws
        // before the row is read. id is then read from its integer column as a long.
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.idIndex);
    }

    @Override
    public void realmSet$id(long value) {
        // During construction the call is ignored, because the id already comes from the row that
        // createRowWithPrimaryKey, the builder or the lookup in b produced. On a finished proxy it
        // always throws RealmException, after the validity check, so a failing realm reports that
        // problem first.
        if (proxyState.isUnderConstruction()) {
            // We do not support changing primary keys
        } else {
            // Runs before the throw, so a closed or otherwise invalid realm surfaces its own
            // exception instead of the primary-key message.
            proxyState.getRealm$realm().checkIfValid();
            throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
        }
    }

    @Override
    public long realmGet$tweetId() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.tweetIdIndex);
    }

    @Override
    public void realmSet$tweetId(long value) {
        // Two paths. While the proxy is still being constructed, the value is written only when
        // the context allowed default values, and it goes to the table's b call with this row's
        // index and a trailing true. Once construction is finished, the realm is checked and the
        // value goes through Row.setLong. Every non-link setter below splits the same way.
        if (proxyState.isUnderConstruction()) {
            // newProxyInstance and b both set the context with false and an empty list, and those
            // become the default-value flag and the excluded fields. On those paths any assignment
            // made while the object is being constructed is dropped, and the row keeps what the
            // builder or update wrote.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // The under-construction write addresses the cell by column index and row index
            // through the table, instead of through the Row accessors used once construction has
            // finished.
            row.getTable().b(columnInfo.tweetIdIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            // The value is already a long, so the full 64-bit range round-trips through
            // realmGet$tweetId.
            proxyState.getRow$realm().setLong(columnInfo.tweetIdIndex, (long) value);
        }
    }

    @Override
    public long realmGet$spaceId() {
        proxyState.getRealm$realm().checkIfValid();
        // spaceId is a required integer column, so it is read without a null check. An unset value
        // reads as whatever the row holds, never as null.
        return (long) proxyState.getRow$realm().getLong(columnInfo.spaceIdIndex);
    }

    @Override
    public void realmSet$spaceId(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().b(columnInfo.spaceIdIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            // The managed write goes through the same Row object that the getter reads from, so
            // the value is visible to realmGet$spaceId at once on this proxy.
            proxyState.getRow$realm().setLong(columnInfo.spaceIdIndex, (long) value);
        }
    }

    @Override
    public long realmGet$userId() {
        proxyState.getRealm$realm().checkIfValid();
        // userId is a required integer column, read and returned as a long with no narrowing.
        return (long) proxyState.getRow$realm().getLong(columnInfo.userIdIndex);
    }

    @Override
    public void realmSet$userId(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().b(columnInfo.userIdIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.userIdIndex, (long) value);
        }
    }

    @Override
    public String realmGet$userName() {
        proxyState.getRealm$realm().checkIfValid();
        // userName is declared required in the expected schema, so the getter returns the stored
        // string without any null handling of its own.
        return proxyState.getRow$realm().getString(columnInfo.userNameIndex);
    }

    @Override
    public void realmSet$userName(String value) {
        // Both branches reject null with IllegalArgumentException before touching the row,
        // matching the required flag that createExpectedObjectSchemaInfo gives userName.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // This check comes after the default-value gate, so while construction is in progress
            // with that flag off, a null returns silently instead of throwing.
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'userName' to null.");
            }
            row.getTable().a(columnInfo.userNameIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            // On the managed path, checkIfValid runs before the null check, so an invalid realm
            // throws its own exception even when value is also null.
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'userName' to null.");
            }
            proxyState.getRow$realm().setString(columnInfo.userNameIndex, value);
        }
    }

    @Override
    public int realmGet$userStatus() {
        proxyState.getRealm$realm().checkIfValid();
        // Stored as a 64-bit integer and narrowed with an int cast, which keeps only the low 32
        // bits. For example, a stored 4294967297 (2^32 + 1) reads back as 1.
        return (int) proxyState.getRow$realm().getLong(columnInfo.userStatusIndex);
    }

    @Override
    public void realmSet$userStatus(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // The int argument widens to long for the table call, so any int written here reads
            // back unchanged through realmGet$userStatus.
            row.getTable().b(columnInfo.userStatusIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.userStatusIndex, (long) value);
        }
    }

    @Override
    public boolean realmGet$userIsBanned() {
        proxyState.getRealm$realm().checkIfValid();
        // userIsBanned is a required boolean column, so the getter returns a primitive boolean
        // with no null case.
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.userIsBannedIndex);
    }

    @Override
    public void realmSet$userIsBanned(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Under construction, booleans go through the table's a overload that takes a boolean.
            // After construction they go through Row.setBoolean.
            row.getTable().a(columnInfo.userIsBannedIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setBoolean(columnInfo.userIsBannedIndex, (boolean) value);
        }
    }

    @Override
    public String realmGet$avatar() {
        proxyState.getRealm$realm().checkIfValid();
        // avatar is optional in the schema (last flag false), so this may return null, and callers
        // have to handle that.
        return proxyState.getRow$realm().getString(columnInfo.avatarIndex);
    }

    @Override
    public void realmSet$avatar(String value) {
        // Optional strings accept null. It is written as a null cell, through the three-argument
        // table a call during construction or Row.setNull afterwards. A non-null string goes
        // through the four-argument a call or setString. avatarUri, content, picture, pictureUri,
        // audio, audioUri and targetName follow this same shape.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                // The three-argument a call carries no value, only column, row and the trailing
                // true. It is the construction-time counterpart of Row.setNull below.
                row.getTable().a(columnInfo.avatarIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.avatarIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                // Writing null clears the stored string, so a later realmGet$avatar returns null.
                proxyState.getRow$realm().setNull(columnInfo.avatarIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.avatarIndex, value);
            }
        }
    }

    @Override
    public String realmGet$avatarUri() {
        proxyState.getRealm$realm().checkIfValid();
        // avatarUri is read independently of avatar. Nothing in this class keeps the two columns
        // consistent with each other.
        return proxyState.getRow$realm().getString(columnInfo.avatarUriIndex);
    }

    @Override
    public void realmSet$avatarUri(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().a(columnInfo.avatarUriIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.avatarUriIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.avatarUriIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.avatarUriIndex, value);
            }
        }
    }

    @Override
    public String realmGet$content() {
        proxyState.getRealm$realm().checkIfValid();
        // content is optional in the expected schema, so this getter may return null even for a
        // comment that exists.
        return proxyState.getRow$realm().getString(columnInfo.contentIndex);
    }

    @Override
    public void realmSet$content(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().a(columnInfo.contentIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.contentIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.contentIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.contentIndex, value);
            }
        }
    }

    @Override
    public String realmGet$picture() {
        proxyState.getRealm$realm().checkIfValid();
        // picture is an optional string column. pictureWidth and pictureHeight are separate
        // required integers and are not cleared when picture is set to null.
        return proxyState.getRow$realm().getString(columnInfo.pictureIndex);
    }

    @Override
    public void realmSet$picture(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().a(columnInfo.pictureIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.pictureIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.pictureIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.pictureIndex, value);
            }
        }
    }

    @Override
    public String realmGet$pictureUri() {
        proxyState.getRealm$realm().checkIfValid();
        // pictureUri is an optional string read straight from its own column.
        return proxyState.getRow$realm().getString(columnInfo.pictureUriIndex);
    }

    @Override
    public void realmSet$pictureUri(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().a(columnInfo.pictureUriIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.pictureUriIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.pictureUriIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.pictureUriIndex, value);
            }
        }
    }

    @Override
    public int realmGet$pictureWidth() {
        proxyState.getRealm$realm().checkIfValid();
        // Same narrowing as userStatus. A width stored above Integer.MAX_VALUE keeps only its low
        // 32 bits when read here.
        return (int) proxyState.getRow$realm().getLong(columnInfo.pictureWidthIndex);
    }

    @Override
    public void realmSet$pictureWidth(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Width and height are written independently. Setting one never touches the other or
            // the picture columns.
            row.getTable().b(columnInfo.pictureWidthIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.pictureWidthIndex, (long) value);
        }
    }

    @Override
    public int realmGet$pictureHeight() {
        proxyState.getRealm$realm().checkIfValid();
        // pictureHeight is narrowed from long to int in the same way as pictureWidth.
        return (int) proxyState.getRow$realm().getLong(columnInfo.pictureHeightIndex);
    }

    @Override
    public void realmSet$pictureHeight(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().b(columnInfo.pictureHeightIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.pictureHeightIndex, (long) value);
        }
    }

    @Override
    public String realmGet$audio() {
        proxyState.getRealm$realm().checkIfValid();
        // audio is an optional string column and may return null.
        return proxyState.getRow$realm().getString(columnInfo.audioIndex);
    }

    @Override
    public void realmSet$audio(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().a(columnInfo.audioIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.audioIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.audioIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.audioIndex, value);
            }
        }
    }

    @Override
    public String realmGet$audioUri() {
        proxyState.getRealm$realm().checkIfValid();
        // audioUri is an optional string column and may return null, independently of audio.
        return proxyState.getRow$realm().getString(columnInfo.audioUriIndex);
    }

    @Override
    public void realmSet$audioUri(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().a(columnInfo.audioUriIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.audioUriIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.audioUriIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.audioUriIndex, value);
            }
        }
    }

    /**
     * Returns a boxed Long so that a null cell can be told apart from 0. isNull is checked first
     * and gives null; any other value is read as a long and boxed. redPacketId uses the same
     * pattern.
     */
    @Override
    public Long realmGet$targetId() {
        proxyState.getRealm$realm().checkIfValid();
        // Without this check a null cell would be read with getLong, and an unset target could no
        // longer be told apart from a stored number.
        if (proxyState.getRow$realm().isNull(columnInfo.targetIdIndex)) {
            return null;
        }
        return (long) proxyState.getRow$realm().getLong(columnInfo.targetIdIndex);
    }

    /**
     * A null Long becomes a null cell. A non-null one is unboxed into the same table b call or
     * setLong that the primitive long setters use.
     */
    @Override
    public void realmSet$targetId(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                // The null path uses the three-argument a call shared with the string setters,
                // because clearing a cell takes no typed value.
                row.getTable().a(columnInfo.targetIdIndex, row.getIndex(), true);
            } else {
                row.getTable().b(columnInfo.targetIdIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.targetIdIndex);
            } else {
                proxyState.getRow$realm().setLong(columnInfo.targetIdIndex, (long) value);
            }

        }
    }

    @Override
    public String realmGet$targetName() {
        proxyState.getRealm$realm().checkIfValid();
        // targetName is an optional string and is not tied to targetId. Either one may be null
        // while the other is set.
        return proxyState.getRow$realm().getString(columnInfo.targetNameIndex);
    }

    @Override
    public void realmSet$targetName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().a(columnInfo.targetNameIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.targetNameIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.targetNameIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.targetNameIndex, value);
            }
        }
    }

    @Override
    public int realmGet$targetStatus() {
        proxyState.getRealm$realm().checkIfValid();
        // targetStatus is a required integer narrowed to int, so it never returns null even when
        // targetId is null.
        return (int) proxyState.getRow$realm().getLong(columnInfo.targetStatusIndex);
    }

    @Override
    public void realmSet$targetStatus(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().b(columnInfo.targetStatusIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.targetStatusIndex, (long) value);
        }
    }

    /**
     * An empty link returns null. Otherwise the row index from getLink is handed to realm.get with
     * Comment.class, which returns a Comment bound to that linked row. Two such results compare
     * equal under equals, because they share path, table and row.
     */
    @Override
    public Comment realmGet$parentComment() {
        proxyState.getRealm$realm().checkIfValid();
        // isNullLink has to be checked before getLink, since an empty link has no row index to
        // look up.
        if (proxyState.getRow$realm().isNullLink(columnInfo.parentCommentIndex)) {
            return null;
        }
        // The trailing false and empty list mean that nothing is excluded when the linked object
        // is built.
        return proxyState.getRealm$realm().get(Comment.class, proxyState.getRow$realm().getLink(columnInfo.parentCommentIndex), false, Collections.<String>emptyList());
    }

    /**
     * During construction the value is dropped when defaults are not accepted, or when
     * "parentComment" is among the excluded field names. Otherwise it is linked, with null
     * clearing the link.
     */
    @Override
    public void realmSet$parentComment(Comment value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The exclusion list is consulted only for the two link fields, parentComment and
            // redPacket. The scalar setters never read it.
            if (proxyState.getExcludeFields$realm().contains("parentComment")) {
                return;
            }
            // An unmanaged comment is first copied in with copyToRealm so that it has a row to
            // link to. The cast needs the owning realm to be a Realm instance.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.parentCommentIndex);
            } else {
                proxyState.addLinkedObject(value);
                // Only the target's row index is stored, read through the target's own proxy
                // state. value therefore has to be a RealmObjectProxy at this point, which the
                // copy above arranged for unmanaged input.
                row.getTable().a(columnInfo.parentCommentIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            // After construction there is no copy step. A non-null value is cast to
            // RealmObjectProxy directly, so it must already be managed, and its row index is
            // linked as a row of this realm's Comment table.
            if (value == null) {
                proxyState.getRow$realm().nullifyLink(columnInfo.parentCommentIndex);
            } else {
                proxyState.addLinkedObject(value);
                proxyState.getRow$realm().setLink(columnInfo.parentCommentIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    @Override
    public boolean realmGet$favoured() {
        proxyState.getRealm$realm().checkIfValid();
        // favoured is a required boolean column and is read without a null case.
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.favouredIndex);
    }

    @Override
    public void realmSet$favoured(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // The construction-time boolean write uses the same table a overload as userIsBanned.
            row.getTable().a(columnInfo.favouredIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setBoolean(columnInfo.favouredIndex, (boolean) value);
        }
    }

    @Override
    public int realmGet$favoursCount() {
        proxyState.getRealm$realm().checkIfValid();
        // favoursCount is stored as a 64-bit integer but exposed as an int, so only the low 32
        // bits of a larger stored value are returned.
        return (int) proxyState.getRow$realm().getLong(columnInfo.favoursCountIndex);
    }

    @Override
    public void realmSet$favoursCount(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Widening from int means every value written here reads back unchanged through
            // realmGet$favoursCount.
            row.getTable().b(columnInfo.favoursCountIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.favoursCountIndex, (long) value);
        }
    }

    @Override
    public boolean realmGet$deleted() {
        proxyState.getRealm$realm().checkIfValid();
        // deleted is an ordinary required boolean. Reading or setting it never removes the row
        // from the table.
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.deletedIndex);
    }

    @Override
    public void realmSet$deleted(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Setting deleted to true changes only this column. The row and its links stay in
            // place.
            row.getTable().a(columnInfo.deletedIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setBoolean(columnInfo.deletedIndex, (boolean) value);
        }
    }

    @Override
    public Date realmGet$createAt() {
        proxyState.getRealm$realm().checkIfValid();
        // createAt is required, so getDate is called without a null check, and the Date returned
        // comes from the stored timestamp.
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.createAtIndex);
    }

    @Override
    public void realmSet$createAt(Date value) {
        // Both branches reject null with IllegalArgumentException, as createAt is declared
        // required in the expected schema.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // As with userName, this check sits after the default-value gate, so a null passes
            // silently while construction is in progress with that flag off.
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
            }
            row.getTable().a(columnInfo.createAtIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
            }
            proxyState.getRow$realm().setDate(columnInfo.createAtIndex, value);
        }
    }

    /**
     * Same null-first read as targetId. No code in this class keeps redPacketId in step with the
     * redPacket link.
     */
    @Override
    public Long realmGet$redPacketId() {
        proxyState.getRealm$realm().checkIfValid();
        // Distinguishes a null cell from a stored 0 before getLong is called.
        if (proxyState.getRow$realm().isNull(columnInfo.redPacketIdIndex)) {
            return null;
        }
        return (long) proxyState.getRow$realm().getLong(columnInfo.redPacketIdIndex);
    }

    /**
     * Mirrors realmSet$targetId: null becomes a null cell, and any other Long is unboxed into a
     * 64-bit write.
     */
    @Override
    public void realmSet$redPacketId(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().a(columnInfo.redPacketIdIndex, row.getIndex(), true);
            } else {
                row.getTable().b(columnInfo.redPacketIdIndex, row.getIndex(), value, true);
            }

        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.redPacketIdIndex);
            } else {
                proxyState.getRow$realm().setLong(columnInfo.redPacketIdIndex, (long) value);
            }

        }
    }

    /**
     * An empty link returns null. Otherwise the linked row index is turned into a RedPacket
     * through realm.get, in the same way parentComment is resolved.
     */
    @Override
    public RedPacket realmGet$redPacket() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.redPacketIndex)) {
            return null;
        }
        // RedPacket.class picks the target table, so the index stored in this column has to be a
        // row of the RedPacket table.
        return proxyState.getRealm$realm().get(RedPacket.class, proxyState.getRow$realm().getLink(columnInfo.redPacketIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same shape as realmSet$parentComment, with "redPacket" as the excluded-field name. It
     * likewise copies an unmanaged value in only during construction.
     */
    @Override
    public void realmSet$redPacket(RedPacket value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Checked after the default-value gate, so a field that is both excluded and set while
            // defaults are off is simply ignored.
            if (proxyState.getExcludeFields$realm().contains("redPacket")) {
                return;
            }
            // copyToRealm needs the owning realm to be a Realm instance, and returns the managed
            // object whose row index is linked below.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.redPacketIndex);
            } else {
                proxyState.addLinkedObject(value);
                row.getTable().a(columnInfo.redPacketIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                // Passing null on a finished proxy clears the link. The RedPacket row it pointed
                // to is left in its own table.
                proxyState.getRow$realm().nullifyLink(columnInfo.redPacketIndex);
            } else {
                proxyState.addLinkedObject(value);
                proxyState.getRow$realm().setLink(columnInfo.redPacketIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Returns the single instance built once when the class is initialised, so every caller shares
     * the same object.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedSchemaInfo;
    }

    /**
     * Builds a new index table from the given schema on each call. a's constructor needs that
     * schema to contain a "Comment" class with all 26 properties.
     */
    public static a createColumnInfo(OsSchemaInfo schemaInfo) {
        return new a(schemaInfo);
    }

    /**
     * Returns a managed Comment for object, checking in this order. An object already managed by a
     * realm at the same path is returned as is. A copy already made in this operation is taken
     * from cache. When update is true and the id already has a row, that row is updated. Otherwise
     * a fresh copy comes from a. A managed object from a realm on another thread throws
     * IllegalArgumentException.
     */
    public static Comment b(Realm realm, a columnInfo, Comment object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
                // The thread check comes before the path check, so an object from the same file is
                // still refused when its realm belongs to a different thread.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Only file paths are compared, so an object managed by another Realm instance on
                // the same file is returned unchanged, not copied.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        // This thread-local is filled just around new d1() below, so the proxy's
        // realm$injectObjectContext binds it to the row found by id.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps each source object to the managed result made for it in this operation.
        // Looking it up first keeps a source that is reached twice from producing two rows.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Comment) cachedRealmObject;
        } else {
            Comment realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(Comment.class);
                long pkColumnIndex = columnInfo.idIndex;
                // Looks up the primary key. With update true and an id of 42 already stored,
                // rowIndex is that row's index and the object is updated in place. An id with no
                // row gives NO_MATCH, and the call falls back to a plain copy even though update
                // was requested.
                long rowIndex = table.a(pkColumnIndex, ((e1) object).realmGet$id());
                if (rowIndex == Table.NO_MATCH) {
                    canUpdate = false;
                } else {
                    try {
                        // The false and the empty list mean the new proxy drops values assigned
                        // during its construction and excludes no fields. The clear in finally
                        // keeps the thread-local from holding this row if construction throws.
                        objectContext.set(realm, table.f(rowIndex), columnInfo, false, Collections.<String> emptyList());
                        realmObject = new d1();
                        // Caching before update runs lets a link back to this same object inside
                        // update resolve to this proxy instead of recursing again.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                }
            }
            // The original update flag goes on to a, so links copied from there still try to
            // update rows that already exist.
            return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : a(realm, columnInfo, object, update, cache, flags);
        }
    }

    /**
     * Creates a new row for newObject. All 24 non-link columns, id included, are gathered in an
     * OsObjectBuilder. The row comes from builder.s(), and a proxy bound to it is cached against
     * newObject before either link is resolved.
     */
    public static Comment a(Realm realm, a columnInfo, Comment newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Repeats the cache check from b, so a direct call returns the proxy already made for the
        // same source object instead of creating a second row.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Comment) cachedRealmObject;
        } else {
            // The source is read only through e1 getters. It may be an unmanaged Comment or a
            // proxy from a realm at another path, and it is never modified here.
            e1 realmObjectSource = (e1) newObject;

            Table table = realm.getTable(Comment.class);
            // The caller's import flags go to the builder unchanged. Neither this method nor b
            // inspects them.
            OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);

            builder.a(columnInfo.idIndex, Long.valueOf(realmObjectSource.realmGet$id()));
            builder.a(columnInfo.tweetIdIndex, Long.valueOf(realmObjectSource.realmGet$tweetId()));
            builder.a(columnInfo.spaceIdIndex, Long.valueOf(realmObjectSource.realmGet$spaceId()));
            builder.a(columnInfo.userIdIndex, Long.valueOf(realmObjectSource.realmGet$userId()));
            builder.a(columnInfo.userNameIndex, realmObjectSource.realmGet$userName());
            builder.a(columnInfo.userStatusIndex, Integer.valueOf(realmObjectSource.realmGet$userStatus()));
            builder.a(columnInfo.userIsBannedIndex, Boolean.valueOf(realmObjectSource.realmGet$userIsBanned()));
            builder.a(columnInfo.avatarIndex, realmObjectSource.realmGet$avatar());
            builder.a(columnInfo.avatarUriIndex, realmObjectSource.realmGet$avatarUri());
            builder.a(columnInfo.contentIndex, realmObjectSource.realmGet$content());
            builder.a(columnInfo.pictureIndex, realmObjectSource.realmGet$picture());
            builder.a(columnInfo.pictureUriIndex, realmObjectSource.realmGet$pictureUri());
            builder.a(columnInfo.pictureWidthIndex, Integer.valueOf(realmObjectSource.realmGet$pictureWidth()));
            builder.a(columnInfo.pictureHeightIndex, Integer.valueOf(realmObjectSource.realmGet$pictureHeight()));
            builder.a(columnInfo.audioIndex, realmObjectSource.realmGet$audio());
            builder.a(columnInfo.audioUriIndex, realmObjectSource.realmGet$audioUri());
            builder.a(columnInfo.targetIdIndex, realmObjectSource.realmGet$targetId());
            builder.a(columnInfo.targetNameIndex, realmObjectSource.realmGet$targetName());
            builder.a(columnInfo.targetStatusIndex, Integer.valueOf(realmObjectSource.realmGet$targetStatus()));
            builder.a(columnInfo.favouredIndex, Boolean.valueOf(realmObjectSource.realmGet$favoured()));
            builder.a(columnInfo.favoursCountIndex, Integer.valueOf(realmObjectSource.realmGet$favoursCount()));
            builder.a(columnInfo.deletedIndex, Boolean.valueOf(realmObjectSource.realmGet$deleted()));
            builder.a(columnInfo.createAtIndex, realmObjectSource.realmGet$createAt());
            builder.a(columnInfo.redPacketIdIndex, realmObjectSource.realmGet$redPacketId());

            // newProxyInstance binds the proxy to the Row returned by builder.s(). Construction
            // has finished when it returns, so the link setters below take their managed branch,
            // which does not copy unmanaged targets.
            d1 realmObjectCopy = newProxyInstance(realm, builder.s());
            cache.put(newObject, realmObjectCopy);

            // Links are set after the row exists so that cyclic references resolve through the cache.
            Comment parentCommentObj = realmObjectSource.realmGet$parentComment();
            // A null parent is written explicitly through the setter's managed branch, which calls
            // nullifyLink on the new row.
            if (parentCommentObj == null) {
                realmObjectCopy.realmSet$parentComment(null);
            } else {
                // Example: copying A, whose parent is B, whose parent is A. A's row is created and
                // cached. B is not cached, so b copies it through a. There, B's parent A is found
                // in the cache and linked to A's copy, and finally A's copy links to B's copy.
                Comment cachedparentComment = (Comment) cache.get(parentCommentObj);
                if (cachedparentComment != null) {
                    realmObjectCopy.realmSet$parentComment(cachedparentComment);
                } else {
                    // The Comment column info is fetched from the schema rather than reusing the
                    // columnInfo argument. update is passed through, so a parent whose id already
                    // has a row is updated in place.
                    realmObjectCopy.realmSet$parentComment(b(realm, (a) realm.getSchema().getColumnInfo(Comment.class), parentCommentObj, update, cache, flags));
                }
            }

            // The red packet is resolved after the parent link. Both use the same cache, which
            // therefore holds Comment and RedPacket entries side by side.
            RedPacket redPacketObj = realmObjectSource.realmGet$redPacket();
            if (redPacketObj == null) {
                realmObjectCopy.realmSet$redPacket(null);
            } else {
                RedPacket cachedredPacket = (RedPacket) cache.get(redPacketObj);
                if (cachedredPacket != null) {
                    realmObjectCopy.realmSet$redPacket(cachedredPacket);
                } else {
                    // An uncached red packet is passed to q2.b with the same cache, update flag
                    // and import flags, and whatever it returns is linked through the managed
                    // setter.
                    realmObjectCopy.realmSet$redPacket(q2.b(realm, (q2.a) realm.getSchema().getColumnInfo(RedPacket.class), redPacketObj, update, cache, flags));
                }
            }
            // Returns the new managed proxy. newObject itself was only read and is left as it was.
            return realmObjectCopy;
        }
    }

    /**
     * Binds a new proxy to row through the thread-local context and clears the context once the
     * proxy has copied it. The row must belong to the Comment table, because the column info is
     * taken from the schema for Comment.class.
     */
    private static d1 newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The false and empty list give the same construction behaviour as in b: assignments
        // during construction are dropped, and no fields are excluded.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(Comment.class), false, Collections.<String>emptyList());
        d1 proxy = new d1();
        objectContext.clear();
        return proxy;
    }

    /**
     * Writes object into the Comment table and returns its row index, creating no proxy. Otherwise
     * the row with the same id is reused or created, recorded in the cache, and every column is
     * overwritten from the source. Links become row indexes through the same cache, recursing for
     * a parent or red packet not yet written.
     */
    public static long a(Realm realm, Comment object, Map<RealmModel,Long> cache) {
        // An object managed by a realm at the same path needs no writes. Its existing row index is
        // returned and none of its values are copied.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Comment.class);
        long tableNativePtr = table.getNativePtr();
        a columnInfo = (a) realm.getSchema().getColumnInfo(Comment.class);
        long pkColumnIndex = columnInfo.idIndex;
        long rowIndex = Table.NO_MATCH;
        // Search first, then create. If id 7 is already stored at row index 3, rowIndex becomes 3
        // and that row's columns are overwritten. If it is not stored, createRowWithPrimaryKey
        // adds a row holding 7 and returns its index.
        Object primaryKeyValue = ((e1) object).realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((e1) object).realmGet$id());
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((e1) object).realmGet$id());
        }
        // Caching the index before any link is written lets a cycle back to this object, such as a
        // parent whose parent is this comment, find the index instead of recursing without end.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.tweetIdIndex, rowIndex, ((e1) object).realmGet$tweetId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.spaceIdIndex, rowIndex, ((e1) object).realmGet$spaceId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, ((e1) object).realmGet$userId(), false);
        String realmGet$userName = ((e1) object).realmGet$userName();
        if (realmGet$userName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userNameIndex, rowIndex, realmGet$userName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.userNameIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.userStatusIndex, rowIndex, ((e1) object).realmGet$userStatus(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.userIsBannedIndex, rowIndex, ((e1) object).realmGet$userIsBanned(), false);
        String realmGet$avatar = ((e1) object).realmGet$avatar();
        if (realmGet$avatar != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.avatarIndex, rowIndex, realmGet$avatar, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.avatarIndex, rowIndex, false);
        }
        String realmGet$avatarUri = ((e1) object).realmGet$avatarUri();
        if (realmGet$avatarUri != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.avatarUriIndex, rowIndex, realmGet$avatarUri, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.avatarUriIndex, rowIndex, false);
        }
        String realmGet$content = ((e1) object).realmGet$content();
        if (realmGet$content != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.contentIndex, rowIndex, false);
        }
        String realmGet$picture = ((e1) object).realmGet$picture();
        if (realmGet$picture != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.pictureIndex, rowIndex, realmGet$picture, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.pictureIndex, rowIndex, false);
        }
        String realmGet$pictureUri = ((e1) object).realmGet$pictureUri();
        if (realmGet$pictureUri != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.pictureUriIndex, rowIndex, realmGet$pictureUri, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.pictureUriIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.pictureWidthIndex, rowIndex, ((e1) object).realmGet$pictureWidth(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.pictureHeightIndex, rowIndex, ((e1) object).realmGet$pictureHeight(), false);
        String realmGet$audio = ((e1) object).realmGet$audio();
        if (realmGet$audio != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.audioIndex, rowIndex, realmGet$audio, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.audioIndex, rowIndex, false);
        }
        String realmGet$audioUri = ((e1) object).realmGet$audioUri();
        if (realmGet$audioUri != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.audioUriIndex, rowIndex, realmGet$audioUri, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.audioUriIndex, rowIndex, false);
        }
        Number realmGet$targetId = ((e1) object).realmGet$targetId();
        if (realmGet$targetId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.targetIdIndex, rowIndex, realmGet$targetId.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.targetIdIndex, rowIndex, false);
        }
        String realmGet$targetName = ((e1) object).realmGet$targetName();
        if (realmGet$targetName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.targetNameIndex, rowIndex, realmGet$targetName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.targetNameIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.targetStatusIndex, rowIndex, ((e1) object).realmGet$targetStatus(), false);

        // Parents are written through this same method with the shared cache. A chain of parents
        // is therefore written depth first, and each distinct object only once.
        Comment parentCommentObj = ((e1) object).realmGet$parentComment();
        if (parentCommentObj != null) {
            Long cacheItemIndexparentComment = cache.get(parentCommentObj);
            if (cacheItemIndexparentComment == null) {
                cacheItemIndexparentComment = a(realm, parentCommentObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.parentCommentIndex, rowIndex, cacheItemIndexparentComment, false);
        } else {
            // A null parent clears the link explicitly. This matters when an existing row found by
            // id is being overwritten and used to have a parent.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.parentCommentIndex, rowIndex);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.favouredIndex, rowIndex, ((e1) object).realmGet$favoured(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.favoursCountIndex, rowIndex, ((e1) object).realmGet$favoursCount(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedIndex, rowIndex, ((e1) object).realmGet$deleted(), false);
        java.util.Date realmGet$createAt = ((e1) object).realmGet$createAt();
        if (realmGet$createAt != null) {
            // Dates are stored as getTime(), the milliseconds since the Unix epoch. For example, a
            // Date one second after the epoch is written as 1000.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.createAtIndex, rowIndex, realmGet$createAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createAtIndex, rowIndex, false);
        }
        // A null redPacketId is written as a null cell, not 0, matching the nullable Long that
        // realmGet$redPacketId returns.
        Number realmGet$redPacketId = ((e1) object).realmGet$redPacketId();
        if (realmGet$redPacketId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.redPacketIdIndex, rowIndex, realmGet$redPacketId.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.redPacketIdIndex, rowIndex, false);
        }

        RedPacket redPacketObj = ((e1) object).realmGet$redPacket();
        if (redPacketObj != null) {
            Long cacheItemIndexredPacket = cache.get(redPacketObj);
            if (cacheItemIndexredPacket == null) {
                // A red packet not yet in the cache is handed to q2.a with the same cache. The
                // long it returns is used as the link's target row.
                cacheItemIndexredPacket = q2.a(realm, redPacketObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.redPacketIndex, rowIndex, cacheItemIndexredPacket, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.redPacketIndex, rowIndex);
        }
        return rowIndex;
    }

    /**
     * Batch form of the single-object writer. The table, native pointer and column indexes are
     * fetched once and reused for every element. Each element is cast to Comment, so an iterator
     * holding any other model type throws ClassCastException.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(Comment.class);
        long tableNativePtr = table.getNativePtr();
        a columnInfo = (a) realm.getSchema().getColumnInfo(Comment.class);
        long pkColumnIndex = columnInfo.idIndex;
        RealmModel object = null;
        while (objects.hasNext()) {
            object = (Comment) objects.next();
            // Objects already in the cache are skipped, so an object listed twice, or already
            // written earlier as a parent, is written only once.
            if(!cache.containsKey(object)) {
                // A proxy managed by a realm at the same path needs no writes. Only its existing
                // row index is recorded, so later links can point to it.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((e1) object).realmGet$id();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((e1) object).realmGet$id());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((e1) object).realmGet$id());
                }
                // Recorded before the columns and links are written. A cycle that comes back to
                // this object during the parent recursion below therefore finds its index.
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.tweetIdIndex, rowIndex, ((e1) object).realmGet$tweetId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.spaceIdIndex, rowIndex, ((e1) object).realmGet$spaceId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, ((e1) object).realmGet$userId(), false);
                String realmGet$userName = ((e1) object).realmGet$userName();
                if (realmGet$userName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.userNameIndex, rowIndex, realmGet$userName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.userNameIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.userStatusIndex, rowIndex, ((e1) object).realmGet$userStatus(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.userIsBannedIndex, rowIndex, ((e1) object).realmGet$userIsBanned(), false);
                String realmGet$avatar = ((e1) object).realmGet$avatar();
                if (realmGet$avatar != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.avatarIndex, rowIndex, realmGet$avatar, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.avatarIndex, rowIndex, false);
                }
                String realmGet$avatarUri = ((e1) object).realmGet$avatarUri();
                if (realmGet$avatarUri != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.avatarUriIndex, rowIndex, realmGet$avatarUri, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.avatarUriIndex, rowIndex, false);
                }
                String realmGet$content = ((e1) object).realmGet$content();
                if (realmGet$content != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.contentIndex, rowIndex, false);
                }
                String realmGet$picture = ((e1) object).realmGet$picture();
                if (realmGet$picture != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.pictureIndex, rowIndex, realmGet$picture, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.pictureIndex, rowIndex, false);
                }
                String realmGet$pictureUri = ((e1) object).realmGet$pictureUri();
                if (realmGet$pictureUri != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.pictureUriIndex, rowIndex, realmGet$pictureUri, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.pictureUriIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.pictureWidthIndex, rowIndex, ((e1) object).realmGet$pictureWidth(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.pictureHeightIndex, rowIndex, ((e1) object).realmGet$pictureHeight(), false);
                String realmGet$audio = ((e1) object).realmGet$audio();
                if (realmGet$audio != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.audioIndex, rowIndex, realmGet$audio, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.audioIndex, rowIndex, false);
                }
                String realmGet$audioUri = ((e1) object).realmGet$audioUri();
                if (realmGet$audioUri != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.audioUriIndex, rowIndex, realmGet$audioUri, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.audioUriIndex, rowIndex, false);
                }
                Number realmGet$targetId = ((e1) object).realmGet$targetId();
                if (realmGet$targetId != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.targetIdIndex, rowIndex, realmGet$targetId.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.targetIdIndex, rowIndex, false);
                }
                String realmGet$targetName = ((e1) object).realmGet$targetName();
                if (realmGet$targetName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.targetNameIndex, rowIndex, realmGet$targetName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.targetNameIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.targetStatusIndex, rowIndex, ((e1) object).realmGet$targetStatus(), false);

                Comment parentCommentObj = ((e1) object).realmGet$parentComment();
                if (parentCommentObj != null) {
                    Long cacheItemIndexparentComment = cache.get(parentCommentObj);
                    if (cacheItemIndexparentComment == null) {
                        // Parents go through the single-object writer a, which adds them to the
                        // cache. A parent that also appears later in objects is skipped by the
                        // containsKey check.
                        cacheItemIndexparentComment = a(realm, parentCommentObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.parentCommentIndex, rowIndex, cacheItemIndexparentComment, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.parentCommentIndex, rowIndex);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.favouredIndex, rowIndex, ((e1) object).realmGet$favoured(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.favoursCountIndex, rowIndex, ((e1) object).realmGet$favoursCount(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedIndex, rowIndex, ((e1) object).realmGet$deleted(), false);
                java.util.Date realmGet$createAt = ((e1) object).realmGet$createAt();
                if (realmGet$createAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.createAtIndex, rowIndex, realmGet$createAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.createAtIndex, rowIndex, false);
                }
                Number realmGet$redPacketId = ((e1) object).realmGet$redPacketId();
                if (realmGet$redPacketId != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.redPacketIdIndex, rowIndex, realmGet$redPacketId.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.redPacketIdIndex, rowIndex, false);
                }

                RedPacket redPacketObj = ((e1) object).realmGet$redPacket();
                if (redPacketObj != null) {
                    Long cacheItemIndexredPacket = cache.get(redPacketObj);
                    if (cacheItemIndexredPacket == null) {
                        // Red packets are resolved through q2.a with the shared cache, as in the
                        // single-object writer.
                        cacheItemIndexredPacket = q2.a(realm, redPacketObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.redPacketIndex, rowIndex, cacheItemIndexredPacket, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.redPacketIndex, rowIndex);
                }
            }
        }
    }

    /**
     * Overwrites the row behind realmObject with every value of newObject, id and both links
     * included, through one builder. Links are resolved as in a, except that a target missing from
     * the cache always goes to b or q2.b with update set to true.
     */
    static Comment update(Realm realm, a columnInfo, Comment realmObject, Comment newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        e1 realmObjectSource = (e1) newObject;
        Table table = realm.getTable(Comment.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);
        // The id written back equals the key b used to find this row, so the primary key does not
        // change.
        builder.a(columnInfo.idIndex, Long.valueOf(realmObjectSource.realmGet$id()));
        builder.a(columnInfo.tweetIdIndex, Long.valueOf(realmObjectSource.realmGet$tweetId()));
        builder.a(columnInfo.spaceIdIndex, Long.valueOf(realmObjectSource.realmGet$spaceId()));
        builder.a(columnInfo.userIdIndex, Long.valueOf(realmObjectSource.realmGet$userId()));
        builder.a(columnInfo.userNameIndex, realmObjectSource.realmGet$userName());
        builder.a(columnInfo.userStatusIndex, Integer.valueOf(realmObjectSource.realmGet$userStatus()));
        builder.a(columnInfo.userIsBannedIndex, Boolean.valueOf(realmObjectSource.realmGet$userIsBanned()));
        builder.a(columnInfo.avatarIndex, realmObjectSource.realmGet$avatar());
        builder.a(columnInfo.avatarUriIndex, realmObjectSource.realmGet$avatarUri());
        builder.a(columnInfo.contentIndex, realmObjectSource.realmGet$content());
        builder.a(columnInfo.pictureIndex, realmObjectSource.realmGet$picture());
        builder.a(columnInfo.pictureUriIndex, realmObjectSource.realmGet$pictureUri());
        builder.a(columnInfo.pictureWidthIndex, Integer.valueOf(realmObjectSource.realmGet$pictureWidth()));
        builder.a(columnInfo.pictureHeightIndex, Integer.valueOf(realmObjectSource.realmGet$pictureHeight()));
        builder.a(columnInfo.audioIndex, realmObjectSource.realmGet$audio());
        builder.a(columnInfo.audioUriIndex, realmObjectSource.realmGet$audioUri());
        builder.a(columnInfo.targetIdIndex, realmObjectSource.realmGet$targetId());
        builder.a(columnInfo.targetNameIndex, realmObjectSource.realmGet$targetName());
        builder.a(columnInfo.targetStatusIndex, Integer.valueOf(realmObjectSource.realmGet$targetStatus()));

        Comment parentCommentObj = ((e1) newObject).realmGet$parentComment();
        if (parentCommentObj == null) {
            // Null links are not skipped. builder.j is called for the parent column, so the update
            // covers that column even when the source has no parent.
            builder.j(columnInfo.parentCommentIndex);
        } else {
            Comment cacheparentComment = (Comment) cache.get(parentCommentObj);
            if (cacheparentComment != null) {
                builder.a(columnInfo.parentCommentIndex, cacheparentComment);
            } else {
                // update is passed as true here, so a parent whose id already has a row is updated
                // too.
                builder.a(columnInfo.parentCommentIndex, b(realm, (a) realm.getSchema().getColumnInfo(Comment.class), parentCommentObj, true, cache, flags));
            }
        }
        builder.a(columnInfo.favouredIndex, Boolean.valueOf(realmObjectSource.realmGet$favoured()));
        builder.a(columnInfo.favoursCountIndex, Integer.valueOf(realmObjectSource.realmGet$favoursCount()));
        builder.a(columnInfo.deletedIndex, Boolean.valueOf(realmObjectSource.realmGet$deleted()));
        builder.a(columnInfo.createAtIndex, realmObjectSource.realmGet$createAt());
        builder.a(columnInfo.redPacketIdIndex, realmObjectSource.realmGet$redPacketId());

        RedPacket redPacketObj = ((e1) newObject).realmGet$redPacket();
        if (redPacketObj == null) {
            // A missing red packet gets the same treatment: builder.j is called with the redPacket
            // column rather than leaving the column out.
            builder.j(columnInfo.redPacketIndex);
        } else {
            RedPacket cacheredPacket = (RedPacket) cache.get(redPacketObj);
            if (cacheredPacket != null) {
                builder.a(columnInfo.redPacketIndex, cacheredPacket);
            } else {
                // An uncached red packet goes to q2.b with update set to true, and the object it
                // returns is what the builder links.
                builder.a(columnInfo.redPacketIndex, q2.b(realm, (q2.a) realm.getSchema().getColumnInfo(RedPacket.class), redPacketObj, true, cache, flags));
            }
        }
        // Writes the collected values into the row that already exists for this primary key.
        builder.t();
        // Returns the same instance b cached, so any link to this object resolved later in the
        // same operation points at it.
        return realmObject;
    }

    /**
     * Initialised once when the class loads, from the builder below. getExpectedObjectSchemaInfo
     * hands out this same object.
     */
    private static final OsObjectSchemaInfo expectedSchemaInfo = createExpectedObjectSchemaInfo();

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The 26 here must match both the number of property calls below and the count passed to
        // super in class a.
        final OsObjectSchemaInfo.b builder = new OsObjectSchemaInfo.b("Comment", 26, 0);

        // id is the only property given true for all three flags, and it is the column that b and
        // the native writers search and create rows by. Across the remaining calls, the last flag
        // is true exactly for the properties whose accessors never hold null: the primitives,
        // userName and createAt.
        builder.a("id", RealmFieldType.INTEGER, true, true, true);
        builder.a("tweetId", RealmFieldType.INTEGER, false, false, true);
        builder.a("spaceId", RealmFieldType.INTEGER, false, false, true);
        builder.a("userId", RealmFieldType.INTEGER, false, false, true);
        builder.a("userName", RealmFieldType.STRING, false, false, true);
        builder.a("userStatus", RealmFieldType.INTEGER, false, false, true);
        builder.a("userIsBanned", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("avatar", RealmFieldType.STRING, false, false, false);
        builder.a("avatarUri", RealmFieldType.STRING, false, false, false);
        builder.a("content", RealmFieldType.STRING, false, false, false);
        builder.a("picture", RealmFieldType.STRING, false, false, false);
        builder.a("pictureUri", RealmFieldType.STRING, false, false, false);
        builder.a("pictureWidth", RealmFieldType.INTEGER, false, false, true);
        builder.a("pictureHeight", RealmFieldType.INTEGER, false, false, true);
        builder.a("audio", RealmFieldType.STRING, false, false, false);
        builder.a("audioUri", RealmFieldType.STRING, false, false, false);
        builder.a("targetId", RealmFieldType.INTEGER, false, false, false);
        builder.a("targetName", RealmFieldType.STRING, false, false, false);
        builder.a("targetStatus", RealmFieldType.INTEGER, false, false, true);
        // Link properties name a target class instead of flags. parentComment points back to
        // Comment itself, which is why the copy and write paths above handle cycles through the
        // cache.
        builder.a("parentComment", RealmFieldType.OBJECT, "Comment");
        builder.a("favoured", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("favoursCount", RealmFieldType.INTEGER, false, false, true);
        builder.a("deleted", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("createAt", RealmFieldType.DATE, false, false, true);
        builder.a("redPacketId", RealmFieldType.INTEGER, false, false, false);
        builder.a("redPacket", RealmFieldType.OBJECT, "RedPacket");

        return builder.a();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().d();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // With a null path and a null table name, the two middle steps give 527 and then 16337, so
        // the result is 506447 plus the folded row index.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index by xoring its high half into its low half. Index 5 gives 5, while
        // 4294967297 (2^32 + 1) gives 4294967296, whose int cast is 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference is equal at once. Otherwise, only another d1 on the same realm path,
        // the same table name and the same row index is equal. Field values are not compared.
        if (this == o) return true;
        // The getClass comparison means a plain Comment, or any other subclass, never equals a
        // proxy, even one holding the same values.
        if (o == null || d1.class != o.getClass()) return false;

        d1 aComment = (d1)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aComment.proxyState.getRealm$realm().getPath();
        // The null-safe comparison treats two null paths as equal. The table-name check below
        // follows the same pattern.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().d();
        String otherTableName = aComment.proxyState.getRow$realm().getTable().d();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row indexes are compared last, after path and table agree, since an index only
        // identifies a row within one table of one file.
        if (proxyState.getRow$realm().getIndex() != aComment.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
