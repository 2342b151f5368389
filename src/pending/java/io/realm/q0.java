/*
 * Maps Answer objects onto rows of the Answer table in a Realm. q0 subclasses Answer and sends
 * every field read and write to a native Row through ProxyState, using the column indexes held by
 * the nested class a. The schema the table must match is built once into expectedObjectSchemaInfo,
 * and createColumnInfo resolves each property name to its column index in an opened schema.
 * copyOrUpdate, copy and update bring an Answer in through OsObjectBuilder, while both
 * insertOrUpdate methods write straight to the table with native setters and return row indexes
 * instead of proxies. Each of these passes one cache through its recursive calls, so linked
 * objects, cycles included, end up on one row per source object.
 */
package io.realm;

import com.torlevia.spacin.bean.Answer;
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
 * A managed Answer that keeps no field values of its own: each realmGet$ and realmSet$ override
 * reads or writes the row held in proxyState, at the column index taken from columnInfo. Both
 * fields stay null until realm$injectObjectContext runs, so an instance only works when it is
 * created while the thread's BaseRealm.objectContext is filled, as newProxyInstance and
 * copyOrUpdate do.
 */
public class q0 extends Answer
    implements RealmObjectProxy, r0 {

    /**
     * Column indexes for the Answer table, one per persisted property. They are looked up by
     * property name in the schema of the opened Realm, so they depend on that schema and are read
     * at run time.
     */
    static final class a extends ColumnInfo {
        long idIndex;
        long questionIdIndex;
        long spaceIdIndex;
        long userIdIndex;
        long userNameIndex;
        long userStatusIndex;
        long userIsBannedIndex;
        long avatarIndex;
        long avatarUriIndex;
        long audioIndex;
        long audioUriIndex;
        long contentIndex;
        long pictureIndex;
        long pictureUriIndex;
        long pictureWidthIndex;
        long pictureHeightIndex;
        long targetIdIndex;
        long targetNameIndex;
        long targetStatusIndex;
        long parentAnswerIndex;
        long favouredIndex;
        long favoursCountIndex;
        long deletedIndex;
        long createAtIndex;
        long redPacketIdIndex;
        long redPacketIndex;
        /**
         * Highest column index in the table's schema. copy and update pass it to each
         * OsObjectBuilder they create for this table.
         */
        long maxColumnIndex;

        a(OsSchemaInfo schemaInfo) {
            // 26 matches the number of addColumnDetails calls below. Adding or removing a property
            // means changing this count, the calls here, copy, and the builder in
            // createExpectedObjectSchemaInfo together.
            super(26);
            // The class name must match the one given to OsObjectSchemaInfo.Builder in
            // createExpectedObjectSchemaInfo, because both describe the same table.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Answer");
            // Each call pairs the Java field name with the stored property name and returns that
            // column's index. Here the two names are the same in every call.
            this.idIndex = addColumnDetails("id", "id", objectSchemaInfo);
            this.questionIdIndex = addColumnDetails("questionId", "questionId", objectSchemaInfo);
            this.spaceIdIndex = addColumnDetails("spaceId", "spaceId", objectSchemaInfo);
            this.userIdIndex = addColumnDetails("userId", "userId", objectSchemaInfo);
            this.userNameIndex = addColumnDetails("userName", "userName", objectSchemaInfo);
            this.userStatusIndex = addColumnDetails("userStatus", "userStatus", objectSchemaInfo);
            this.userIsBannedIndex = addColumnDetails("userIsBanned", "userIsBanned", objectSchemaInfo);
            this.avatarIndex = addColumnDetails("avatar", "avatar", objectSchemaInfo);
            this.avatarUriIndex = addColumnDetails("avatarUri", "avatarUri", objectSchemaInfo);
            this.audioIndex = addColumnDetails("audio", "audio", objectSchemaInfo);
            this.audioUriIndex = addColumnDetails("audioUri", "audioUri", objectSchemaInfo);
            this.contentIndex = addColumnDetails("content", "content", objectSchemaInfo);
            this.pictureIndex = addColumnDetails("picture", "picture", objectSchemaInfo);
            this.pictureUriIndex = addColumnDetails("pictureUri", "pictureUri", objectSchemaInfo);
            this.pictureWidthIndex = addColumnDetails("pictureWidth", "pictureWidth", objectSchemaInfo);
            this.pictureHeightIndex = addColumnDetails("pictureHeight", "pictureHeight", objectSchemaInfo);
            this.targetIdIndex = addColumnDetails("targetId", "targetId", objectSchemaInfo);
            this.targetNameIndex = addColumnDetails("targetName", "targetName", objectSchemaInfo);
            this.targetStatusIndex = addColumnDetails("targetStatus", "targetStatus", objectSchemaInfo);
            this.parentAnswerIndex = addColumnDetails("parentAnswer", "parentAnswer", objectSchemaInfo);
            this.favouredIndex = addColumnDetails("favoured", "favoured", objectSchemaInfo);
            this.favoursCountIndex = addColumnDetails("favoursCount", "favoursCount", objectSchemaInfo);
            this.deletedIndex = addColumnDetails("deleted", "deleted", objectSchemaInfo);
            this.createAtIndex = addColumnDetails("createAt", "createAt", objectSchemaInfo);
            this.redPacketIdIndex = addColumnDetails("redPacketId", "redPacketId", objectSchemaInfo);
            this.redPacketIndex = addColumnDetails("redPacket", "redPacket", objectSchemaInfo);
            // Read after every column has been registered, from the same object schema info.
            this.maxColumnIndex = objectSchemaInfo.getMaxColumnIndex();
        }

        @Override
        protected final void copy(ColumnInfo src, ColumnInfo dst) {
            final a srcInfo = (a) src;
            final a dstInfo = (a) dst;
            dstInfo.idIndex = srcInfo.idIndex;
            dstInfo.questionIdIndex = srcInfo.questionIdIndex;
            dstInfo.spaceIdIndex = srcInfo.spaceIdIndex;
            dstInfo.userIdIndex = srcInfo.userIdIndex;
            dstInfo.userNameIndex = srcInfo.userNameIndex;
            dstInfo.userStatusIndex = srcInfo.userStatusIndex;
            dstInfo.userIsBannedIndex = srcInfo.userIsBannedIndex;
            dstInfo.avatarIndex = srcInfo.avatarIndex;
            dstInfo.avatarUriIndex = srcInfo.avatarUriIndex;
            dstInfo.audioIndex = srcInfo.audioIndex;
            dstInfo.audioUriIndex = srcInfo.audioUriIndex;
            dstInfo.contentIndex = srcInfo.contentIndex;
            dstInfo.pictureIndex = srcInfo.pictureIndex;
            dstInfo.pictureUriIndex = srcInfo.pictureUriIndex;
            dstInfo.pictureWidthIndex = srcInfo.pictureWidthIndex;
            dstInfo.pictureHeightIndex = srcInfo.pictureHeightIndex;
            dstInfo.targetIdIndex = srcInfo.targetIdIndex;
            dstInfo.targetNameIndex = srcInfo.targetNameIndex;
            dstInfo.targetStatusIndex = srcInfo.targetStatusIndex;
            dstInfo.parentAnswerIndex = srcInfo.parentAnswerIndex;
            dstInfo.favouredIndex = srcInfo.favouredIndex;
            dstInfo.favoursCountIndex = srcInfo.favoursCountIndex;
            dstInfo.deletedIndex = srcInfo.deletedIndex;
            dstInfo.createAtIndex = srcInfo.createAtIndex;
            dstInfo.redPacketIdIndex = srcInfo.redPacketIdIndex;
            dstInfo.redPacketIndex = srcInfo.redPacketIndex;
            dstInfo.maxColumnIndex = srcInfo.maxColumnIndex;
        }
    }

    /**
     * Column indexes used by every accessor. The field is assigned only in
     * realm$injectObjectContext, from the thread's object context.
     */
    private a columnInfo;
    /**
     * Holds the Realm, row, excluded fields and default-value flag for this object. It is null
     * until realm$injectObjectContext assigns it, and every accessor, equals and hashCode
     * dereference it.
     */
    private ProxyState<Answer> proxyState;

    /**
     * proxyState must already be non-null here. It is assigned only in realm$injectObjectContext,
     * so that call has to happen during construction while the thread's object context is filled.
     * Marking construction finished moves every setter from its under-construction branch to the
     * branch that checks the Realm and writes through the row.
     */
    q0() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (a) context.getColumnInfo();
        proxyState = new ProxyState<Answer>(this);
        proxyState.setRow$realm(context.getRow());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
    }

    @Override
    public long realmGet$id() {
        // checkIfValid runs before the row is touched, so using the object after its Realm is
        // closed, or from the wrong thread, fails at this check and not inside the native read.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getLong(columnInfo.idIndex);
    }

    @Override
    public void realmSet$id(long value) {
        // During construction the id setter does nothing. The row already got its primary key when
        // it was created or found by id, and writes made while the object is being built must not
        // change it.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Primary key fields are not allowed to be changed once set.
        proxyState.getRealm$realm().checkIfValid();
        // Every call made after construction ends with this exception. checkIfValid runs first, so
        // on an invalid Realm that error is reported instead of this one.
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @Override
    public long realmGet$questionId() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getLong(columnInfo.questionIdIndex);
    }

    @Override
    public void realmSet$questionId(long value) {
        // During construction a write happens only if the context accepted default values;
        // otherwise the call is dropped and the stored value stays. An accepted write goes through
        // the table, using the row's index. After construction the write goes through the row
        // itself, after checkIfValid.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // Writes that are accepted during construction take this table-level path with the
            // trailing true. The managed branch below uses the row's own setter instead.
            row.getTable().setLong(columnInfo.questionIdIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.questionIdIndex, value);
        }
    }

    @Override
    public long realmGet$spaceId() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getLong(columnInfo.spaceIdIndex);
    }

    @Override
    public void realmSet$spaceId(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.spaceIdIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            // After construction every value is written, with no check of the default-value flag.
            proxyState.getRow$realm().setLong(columnInfo.spaceIdIndex, value);
        }
    }

    @Override
    public long realmGet$userId() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getLong(columnInfo.userIdIndex);
    }

    @Override
    public void realmSet$userId(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.userIdIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.userIdIndex, value);
        }
    }

    @Override
    public String realmGet$userName() {
        proxyState.getRealm$realm().checkIfValid();
        // Strings come back exactly as stored. Nullability is enforced only by the setter, not
        // here.
        return proxyState.getRow$realm().getString(columnInfo.userNameIndex);
    }

    @Override
    public void realmSet$userName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // userName is declared required in the schema, so null is rejected in both branches
            // instead of being stored. Optional strings such as avatar clear the cell with setNull
            // instead.
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'userName' to null.");
            }
            row.getTable().setString(columnInfo.userNameIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            // The null check comes after checkIfValid, so on an invalid Realm that error takes
            // precedence over the null-argument error.
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'userName' to null.");
            }
            proxyState.getRow$realm().setString(columnInfo.userNameIndex, value);
        }
    }

    @Override
    public int realmGet$userStatus() {
        proxyState.getRealm$realm().checkIfValid();
        // The value is stored as a 64-bit integer and narrowed with a cast, so only the low 32
        // bits come back. For example, a stored 4294967297 (2^32 + 1) reads back as 1.
        return (int) proxyState.getRow$realm().getLong(columnInfo.userStatusIndex);
    }

    @Override
    public void realmSet$userStatus(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // The int widens to long without loss, so any int written here reads back unchanged
            // through realmGet$userStatus.
            row.getTable().setLong(columnInfo.userStatusIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.userStatusIndex, value);
        }
    }

    @Override
    public boolean realmGet$userIsBanned() {
        proxyState.getRealm$realm().checkIfValid();
        // Boolean columns are required in the schema, so there is no null case to handle here or
        // in the setter.
        return proxyState.getRow$realm().getBoolean(columnInfo.userIsBannedIndex);
    }

    @Override
    public void realmSet$userIsBanned(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.userIsBannedIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setBoolean(columnInfo.userIsBannedIndex, value);
        }
    }

    @Override
    public String realmGet$avatar() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.avatarIndex);
    }

    @Override
    public void realmSet$avatar(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // avatar is optional in the schema, so null is written as a null cell rather than
            // rejected. The same pattern is repeated for avatarUri, audio, audioUri, content,
            // picture, pictureUri and targetName.
            if (value == null) {
                row.getTable().setNull(columnInfo.avatarIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.avatarIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                // The managed branch clears the cell and returns before setString, so the string
                // setter is never called with null.
                proxyState.getRow$realm().setNull(columnInfo.avatarIndex);
                return;
            }
            proxyState.getRow$realm().setString(columnInfo.avatarIndex, value);
        }
    }

    @Override
    public String realmGet$avatarUri() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.avatarUriIndex);
    }

    @Override
    public void realmSet$avatarUri(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.avatarUriIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.avatarUriIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.avatarUriIndex);
                return;
            }
            proxyState.getRow$realm().setString(columnInfo.avatarUriIndex, value);
        }
    }

    @Override
    public String realmGet$audio() {
        proxyState.getRealm$realm().checkIfValid();
        // audio is read the same way as the other optional strings. A cleared cell comes back as
        // null.
        return proxyState.getRow$realm().getString(columnInfo.audioIndex);
    }

    @Override
    public void realmSet$audio(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.audioIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.audioIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.audioIndex);
                return;
            }
            proxyState.getRow$realm().setString(columnInfo.audioIndex, value);
        }
    }

    @Override
    public String realmGet$audioUri() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.audioUriIndex);
    }

    @Override
    public void realmSet$audioUri(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.audioUriIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.audioUriIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.audioUriIndex);
                return;
            }
            proxyState.getRow$realm().setString(columnInfo.audioUriIndex, value);
        }
    }

    @Override
    public String realmGet$content() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.contentIndex);
    }

    @Override
    public void realmSet$content(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.contentIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.contentIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.contentIndex);
                return;
            }
            proxyState.getRow$realm().setString(columnInfo.contentIndex, value);
        }
    }

    @Override
    public String realmGet$picture() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.pictureIndex);
    }

    @Override
    public void realmSet$picture(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.pictureIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.pictureIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.pictureIndex);
                return;
            }
            proxyState.getRow$realm().setString(columnInfo.pictureIndex, value);
        }
    }

    @Override
    public String realmGet$pictureUri() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.pictureUriIndex);
    }

    @Override
    public void realmSet$pictureUri(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.pictureUriIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.pictureUriIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.pictureUriIndex);
                return;
            }
            proxyState.getRow$realm().setString(columnInfo.pictureUriIndex, value);
        }
    }

    @Override
    public int realmGet$pictureWidth() {
        proxyState.getRealm$realm().checkIfValid();
        // pictureWidth is narrowed from long to int in the same way as userStatus.
        return (int) proxyState.getRow$realm().getLong(columnInfo.pictureWidthIndex);
    }

    @Override
    public void realmSet$pictureWidth(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.pictureWidthIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.pictureWidthIndex, value);
        }
    }

    @Override
    public int realmGet$pictureHeight() {
        proxyState.getRealm$realm().checkIfValid();
        // pictureHeight is narrowed from long to int as well, so values stored from outside the
        // int range come back truncated to their low 32 bits.
        return (int) proxyState.getRow$realm().getLong(columnInfo.pictureHeightIndex);
    }

    @Override
    public void realmSet$pictureHeight(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.pictureHeightIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.pictureHeightIndex, value);
        }
    }

    @Override
    public Long realmGet$targetId() {
        proxyState.getRealm$realm().checkIfValid();
        // targetId is an optional integer, so the cell is tested with isNull first and an empty
        // cell returns null. Otherwise the long is boxed into a Long.
        if (proxyState.getRow$realm().isNull(columnInfo.targetIdIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getLong(columnInfo.targetIdIndex);
    }

    @Override
    public void realmSet$targetId(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // A null Long clears the cell. A non-null Long is unboxed into setLong, for example
            // 12L stores 12.
            if (value == null) {
                row.getTable().setNull(columnInfo.targetIdIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.targetIdIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.targetIdIndex);
                return;
            }
            proxyState.getRow$realm().setLong(columnInfo.targetIdIndex, value);
        }
    }

    @Override
    public String realmGet$targetName() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.targetNameIndex);
    }

    @Override
    public void realmSet$targetName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.targetNameIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.targetNameIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.targetNameIndex);
                return;
            }
            proxyState.getRow$realm().setString(columnInfo.targetNameIndex, value);
        }
    }

    @Override
    public int realmGet$targetStatus() {
        proxyState.getRealm$realm().checkIfValid();
        // targetStatus is a required integer, stored as long and read back with the same int
        // narrowing as userStatus.
        return (int) proxyState.getRow$realm().getLong(columnInfo.targetStatusIndex);
    }

    @Override
    public void realmSet$targetStatus(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.targetStatusIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.targetStatusIndex, value);
        }
    }

    @Override
    public Answer realmGet$parentAnswer() {
        proxyState.getRealm$realm().checkIfValid();
        // An empty link returns null. Otherwise getLink gives the target row index, and the
        // Realm's get builds an Answer for that row, passing false and an empty exclusion list.
        if (proxyState.getRow$realm().isNullLink(columnInfo.parentAnswerIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(Answer.class, proxyState.getRow$realm().getLink(columnInfo.parentAnswerIndex), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$parentAnswer(Answer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // A link named in the context's exclude list is not written at all during
            // construction, not even to clear it.
            if (!proxyState.getExcludeFields$realm().contains("parentAnswer")) {
                // An unmanaged Answer is first copied into this Realm with copyToRealm, because a
                // link can only point at a row. The cast requires the owning realm to be a Realm
                // instance.
                if (value != null && !RealmObject.isManaged(value)) {
                    value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
                }
                Row row = proxyState.getRow$realm();
                if (value == null) {
                    row.nullifyLink(columnInfo.parentAnswerIndex);
                } else {
                    // checkValidObject examines the target before its row index is read from its
                    // proxy state and written into the link column.
                    proxyState.checkValidObject(value);
                    row.getTable().setLink(columnInfo.parentAnswerIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
                }
            }
        } else {
            // The managed branch makes no copy, so value must already be a managed object. Its
            // proxy state is cast and read to get the row index.
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                // Null clears the link without touching the Answer it pointed to.
                proxyState.getRow$realm().nullifyLink(columnInfo.parentAnswerIndex);
            } else {
                proxyState.checkValidObject(value);
                proxyState.getRow$realm().setLink(columnInfo.parentAnswerIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    @Override
    public boolean realmGet$favoured() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.favouredIndex);
    }

    /**
     * Same two-branch write as the other required booleans. During construction it is skipped
     * unless default values are accepted.
     */
    @Override
    public void realmSet$favoured(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.favouredIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setBoolean(columnInfo.favouredIndex, value);
        }
    }

    @Override
    public int realmGet$favoursCount() {
        proxyState.getRealm$realm().checkIfValid();
        // favoursCount is read as a long and narrowed to int, like the other int fields.
        return (int) proxyState.getRow$realm().getLong(columnInfo.favoursCountIndex);
    }

    @Override
    public void realmSet$favoursCount(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.favoursCountIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.favoursCountIndex, value);
        }
    }

    @Override
    public boolean realmGet$deleted() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.deletedIndex);
    }

    /**
     * deleted is an ordinary boolean column. Setting it changes only this cell and removes no row.
     */
    @Override
    public void realmSet$deleted(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.deletedIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setBoolean(columnInfo.deletedIndex, value);
        }
    }

    @Override
    public Date realmGet$createAt() {
        proxyState.getRealm$realm().checkIfValid();
        // createAt is required, so a Date is always expected here. The native layer stores it as a
        // timestamp.
        return proxyState.getRow$realm().getDate(columnInfo.createAtIndex);
    }

    @Override
    public void realmSet$createAt(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                // createAt is a required DATE column, so null is rejected in the same way as for
                // userName.
                throw new IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
            }
            row.getTable().setDate(columnInfo.createAtIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
            }
            proxyState.getRow$realm().setDate(columnInfo.createAtIndex, value);
        }
    }

    @Override
    public Long realmGet$redPacketId() {
        proxyState.getRealm$realm().checkIfValid();
        // redPacketId is an optional integer, handled exactly like targetId: an empty cell returns
        // null, and otherwise the long is boxed.
        if (proxyState.getRow$realm().isNull(columnInfo.redPacketIdIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getLong(columnInfo.redPacketIdIndex);
    }

    @Override
    public void realmSet$redPacketId(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.redPacketIdIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.redPacketIdIndex, row.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.redPacketIdIndex);
                return;
            }
            proxyState.getRow$realm().setLong(columnInfo.redPacketIdIndex, value);
        }
    }

    @Override
    public RedPacket realmGet$redPacket() {
        proxyState.getRealm$realm().checkIfValid();
        // Same resolution as realmGet$parentAnswer, but the target row is read as a RedPacket.
        if (proxyState.getRow$realm().isNullLink(columnInfo.redPacketIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(RedPacket.class, proxyState.getRow$realm().getLink(columnInfo.redPacketIndex), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$redPacket(RedPacket value) {
        // Same steps as realmSet$parentAnswer for the RedPacket link: excluded fields are skipped,
        // an unmanaged RedPacket is copied in with copyToRealm, and null clears the link.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (!proxyState.getExcludeFields$realm().contains("redPacket")) {
                if (value != null && !RealmObject.isManaged(value)) {
                    value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
                }
                Row row = proxyState.getRow$realm();
                if (value == null) {
                    row.nullifyLink(columnInfo.redPacketIndex);
                } else {
                    proxyState.checkValidObject(value);
                    row.getTable().setLink(columnInfo.redPacketIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
                }
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                // After construction, value must already be a managed RedPacket, because its proxy
                // state is read for the row index.
                proxyState.getRow$realm().nullifyLink(columnInfo.redPacketIndex);
            } else {
                proxyState.checkValidObject(value);
                proxyState.getRow$realm().setLink(columnInfo.redPacketIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public ProxyState<?> realmGet$proxyState() {
        // Exposes the Realm and row behind this object. copyOrUpdate, insertOrUpdate and the link
        // setters call it on other objects to read their Realm path and row index.
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Identity is built from the Realm file path, the table name and the row index, which
        // matches equals: two proxies on the same row of the same file hash alike.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // The hash starts at 17 and multiplies by 31 before each term, so the order path, table,
        // row affects the result.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The 64-bit row index is folded by xoring its high half into its low half before the
        // cast. For example, index 0x100000002 gives 0x100000003, which becomes 3.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means only another q0 can be equal. A plain Answer holding the same
        // values never is.
        if (o == null || getClass() != o.getClass()) return false;
        q0 aAnswer = (q0)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aAnswer.proxyState.getRealm$realm().getPath();
        // Two null paths count as equal. A null path against a non-null one, or two different
        // paths, ends the comparison before the table names are read.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aAnswer.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same path, same table and same row index mean the same stored object, even when the two
        // proxies are separate Java objects.
        if (proxyState.getRow$realm().getIndex() != aAnswer.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    /**
     * Built once when the class loads. getExpectedObjectSchemaInfo returns this single instance on
     * every call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Resolves the column indexes against the given schema. That schema must contain the Answer
     * class that a's constructor looks up by name.
     */
    public static a createColumnInfo(OsSchemaInfo schemaInfo) {
        return new a(schemaInfo);
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // 26 is the number of properties added below, matching super(26) in a.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Answer", 26, 0);
        // arguments: primary key, indexed, required
        builder.addPersistedProperty("id", RealmFieldType.INTEGER, true, true, true);
        // Required integers such as questionId can never be null. Their setters take primitive
        // values, so a null never reaches them.
        builder.addPersistedProperty("questionId", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("spaceId", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("userId", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("userName", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("userStatus", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("userIsBanned", RealmFieldType.BOOLEAN, false, false, true);
        // The final false makes these string columns optional. Their setters store null with
        // setNull, while required columns such as userName and createAt throw on null.
        builder.addPersistedProperty("avatar", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("avatarUri", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("audio", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("audioUri", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("content", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("picture", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("pictureUri", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("pictureWidth", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("pictureHeight", RealmFieldType.INTEGER, false, false, true);
        // targetId is an optional integer, which is why its accessors use Long instead of long.
        builder.addPersistedProperty("targetId", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("targetName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("targetStatus", RealmFieldType.INTEGER, false, false, true);
        // Link columns take no flags. parentAnswer points back into the Answer table, so an Answer
        // can link to another Answer or to itself.
        builder.addPersistedLinkProperty("parentAnswer", RealmFieldType.OBJECT, "Answer");
        builder.addPersistedProperty("favoured", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("favoursCount", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("deleted", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("createAt", RealmFieldType.DATE, false, false, true);
        builder.addPersistedProperty("redPacketId", RealmFieldType.INTEGER, false, false, false);
        // redPacket links into the RedPacket table. Its copies and inserts are handed to q2's
        // methods below.
        builder.addPersistedLinkProperty("redPacket", RealmFieldType.OBJECT, "RedPacket");
        return builder.build();
    }

    private static q0 newProxyInstance(BaseRealm realm, Row row) {
        // Fills the thread's object context so that the q0 constructor picks up this realm, row
        // and column info. acceptDefaultValue is false, so setter calls made during construction
        // write nothing.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(Answer.class), false, Collections.<String>emptyList());
        q0 proxy = new q0();
        // Clearing the context afterwards keeps a later construction from picking up this row.
        objectContext.clear();
        return proxy;
    }

    /**
     * Returns a managed Answer for object in realm. If object is already managed by a Realm at the
     * same path, it is returned as is; if it was handled earlier in this operation, the cached
     * proxy is returned. With update true, an existing row with the same id is overwritten;
     * otherwise, or when no row matches, a new copy is made. An object from a Realm on another
     * thread causes IllegalArgumentException.
     */
    public static Answer copyOrUpdate(Realm realm, a columnInfo, Answer object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                // The thread check comes before the path check, so an object from another thread
                // is rejected even when both Realms open the same file.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same file on the same thread means the object already lives here, so it is
                // returned unchanged and nothing is written.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to proxies already produced in this call tree. A hit
        // returns that proxy, so shared or cyclic references resolve to a single row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Answer) cachedRealmObject;
        } else {
            Answer realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(Answer.class);
                long pkColumnIndex = columnInfo.idIndex;
                // Looks up the row whose id equals the source's id. For example, id 42 with no row
                // holding 42 gives NO_MATCH, and the method falls back to copy.
                long rowIndex = table.findFirstLong(pkColumnIndex, ((r0) object).realmGet$id());
                if (rowIndex == Table.NO_MATCH) {
                    canUpdate = false;
                } else {
                    try {
                        // The context is set with acceptDefaultValue false, so building the proxy
                        // leaves the existing row untouched. The finally block clears the context
                        // even if construction throws.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                        realmObject = new q0();
                        // Caching before update runs lets a parentAnswer chain that leads back to
                        // this object resolve to this proxy instead of recursing again.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                }
            }

            // update gets the proxy for the existing row. copy gets the caller's update flag, so
            // linked objects are matched by id only when the caller asked for it.
            return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    /**
     * Creates a new row from all scalar fields of newObject in one OsObjectBuilder call, wraps it
     * in a proxy and caches it, then sets the two links through that proxy's setters. Linked
     * objects come from the cache or from copyOrUpdate (q2.copyOrUpdate for redPacket), called
     * with the same update flag and cache.
     */
    public static Answer copy(Realm realm, a columnInfo, Answer newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Answer) cachedRealmObject;
        } else {
            r0 realmObjectSource = (r0) newObject;

            Table table = realm.getTable(Answer.class);
            // Only the scalar columns go into the builder. parentAnswer and redPacket are written
            // after the row exists, through the proxy's link setters.
            OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);
            builder.addInteger(columnInfo.idIndex, realmObjectSource.realmGet$id());
            builder.addInteger(columnInfo.questionIdIndex, realmObjectSource.realmGet$questionId());
            builder.addInteger(columnInfo.spaceIdIndex, realmObjectSource.realmGet$spaceId());
            builder.addInteger(columnInfo.userIdIndex, realmObjectSource.realmGet$userId());
            builder.addString(columnInfo.userNameIndex, realmObjectSource.realmGet$userName());
            builder.addInteger(columnInfo.userStatusIndex, realmObjectSource.realmGet$userStatus());
            builder.addBoolean(columnInfo.userIsBannedIndex, realmObjectSource.realmGet$userIsBanned());
            builder.addString(columnInfo.avatarIndex, realmObjectSource.realmGet$avatar());
            builder.addString(columnInfo.avatarUriIndex, realmObjectSource.realmGet$avatarUri());
            builder.addString(columnInfo.audioIndex, realmObjectSource.realmGet$audio());
            builder.addString(columnInfo.audioUriIndex, realmObjectSource.realmGet$audioUri());
            builder.addString(columnInfo.contentIndex, realmObjectSource.realmGet$content());
            builder.addString(columnInfo.pictureIndex, realmObjectSource.realmGet$picture());
            builder.addString(columnInfo.pictureUriIndex, realmObjectSource.realmGet$pictureUri());
            builder.addInteger(columnInfo.pictureWidthIndex, realmObjectSource.realmGet$pictureWidth());
            builder.addInteger(columnInfo.pictureHeightIndex, realmObjectSource.realmGet$pictureHeight());
            builder.addInteger(columnInfo.targetIdIndex, realmObjectSource.realmGet$targetId());
            builder.addString(columnInfo.targetNameIndex, realmObjectSource.realmGet$targetName());
            builder.addInteger(columnInfo.targetStatusIndex, realmObjectSource.realmGet$targetStatus());
            builder.addBoolean(columnInfo.favouredIndex, realmObjectSource.realmGet$favoured());
            builder.addInteger(columnInfo.favoursCountIndex, realmObjectSource.realmGet$favoursCount());
            builder.addBoolean(columnInfo.deletedIndex, realmObjectSource.realmGet$deleted());
            builder.addDate(columnInfo.createAtIndex, realmObjectSource.realmGet$createAt());
            builder.addInteger(columnInfo.redPacketIdIndex, realmObjectSource.realmGet$redPacketId());

            // createNewObject writes the row and returns it. newProxyInstance wraps it in a proxy
            // whose construction writes nothing.
            q0 realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
            cache.put(newObject, realmObjectCopy);

            // Links are set after the object is cached so that cycles resolve to the new copy.
            Answer parentAnswerObj = realmObjectSource.realmGet$parentAnswer();
            if (parentAnswerObj == null) {
                // The proxy is no longer under construction, so this call uses the setter's
                // managed branch and clears the link column of the new row.
                realmObjectCopy.realmSet$parentAnswer(null);
            } else {
                // A parent already handled in this operation is reused from the cache. This
                // includes newObject itself when it is its own parent, since it was cached just
                // above.
                Answer cacheparentAnswer = (Answer) cache.get(parentAnswerObj);
                if (cacheparentAnswer != null) {
                    realmObjectCopy.realmSet$parentAnswer(cacheparentAnswer);
                } else {
                    // Otherwise the parent is copied, or matched by id, recursively. The result is
                    // managed, which the setter's managed branch requires.
                    realmObjectCopy.realmSet$parentAnswer(q0.copyOrUpdate(realm, (a) realm.getSchema().getColumnInfo(Answer.class), parentAnswerObj, update, cache, flags));
                }
            }

            RedPacket redPacketObj = realmObjectSource.realmGet$redPacket();
            if (redPacketObj == null) {
                realmObjectCopy.realmSet$redPacket(null);
            } else {
                RedPacket cacheredPacket = (RedPacket) cache.get(redPacketObj);
                if (cacheredPacket != null) {
                    realmObjectCopy.realmSet$redPacket(cacheredPacket);
                } else {
                    // A RedPacket not yet in the cache is passed to q2.copyOrUpdate with the
                    // RedPacket column info and the same update flag, cache and flags.
                    realmObjectCopy.realmSet$redPacket(q2.copyOrUpdate(realm, (q2.a) realm.getSchema().getColumnInfo(RedPacket.class), redPacketObj, update, cache, flags));
                }
            }
            return realmObjectCopy;
        }
    }

    /**
     * Writes object into the Answer table with native setters and returns the row index; no proxy
     * is built. If no row matches the id, a row is created with that primary key. An object
     * already managed by a Realm at the same path is not rewritten; its own row index is returned.
     */
    public static long insertOrUpdate(Realm realm, Answer object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Answer.class);
        long tableNativePtr = table.getNativePtr();
        a columnInfo = (a) realm.getSchema().getColumnInfo(Answer.class);
        long pkColumnIndex = columnInfo.idIndex;
        Object primaryKeyValue = ((r0) object).realmGet$id();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            // Finds the first row whose id column holds this id. NO_MATCH means a row has to be
            // created.
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((r0) object).realmGet$id());
        }
        if (rowIndex == Table.NO_MATCH) {
            // Creates the row with its primary key already set. For example, id 7 with no existing
            // row yields a new row holding 7, and its other columns are filled below.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((r0) object).realmGet$id());
        }
        // The object is cached before its links are written, so a parentAnswer chain that comes
        // back to it finds this row index instead of recursing without end.
        cache.put(object, rowIndex);
        r0 source = (r0) object;
        // Every column is written whether the row is new or found, so an existing row ends up with
        // the source's values throughout.
        Table.nativeSetLong(tableNativePtr, columnInfo.questionIdIndex, rowIndex, source.realmGet$questionId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.spaceIdIndex, rowIndex, source.realmGet$spaceId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, source.realmGet$userId(), false);
        String realmGet$userName = source.realmGet$userName();
        // Each string is checked for null first: a value goes to nativeSetString, and null clears
        // the cell with nativeSetNull. The same split is used for every String, Long and Date
        // column below.
        if (realmGet$userName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userNameIndex, rowIndex, realmGet$userName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.userNameIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.userStatusIndex, rowIndex, source.realmGet$userStatus(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.userIsBannedIndex, rowIndex, source.realmGet$userIsBanned(), false);
        String realmGet$avatar = source.realmGet$avatar();
        if (realmGet$avatar != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.avatarIndex, rowIndex, realmGet$avatar, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.avatarIndex, rowIndex, false);
        }
        String realmGet$avatarUri = source.realmGet$avatarUri();
        if (realmGet$avatarUri != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.avatarUriIndex, rowIndex, realmGet$avatarUri, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.avatarUriIndex, rowIndex, false);
        }
        String realmGet$audio = source.realmGet$audio();
        if (realmGet$audio != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.audioIndex, rowIndex, realmGet$audio, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.audioIndex, rowIndex, false);
        }
        String realmGet$audioUri = source.realmGet$audioUri();
        if (realmGet$audioUri != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.audioUriIndex, rowIndex, realmGet$audioUri, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.audioUriIndex, rowIndex, false);
        }
        String realmGet$content = source.realmGet$content();
        if (realmGet$content != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.contentIndex, rowIndex, false);
        }
        String realmGet$picture = source.realmGet$picture();
        if (realmGet$picture != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.pictureIndex, rowIndex, realmGet$picture, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.pictureIndex, rowIndex, false);
        }
        String realmGet$pictureUri = source.realmGet$pictureUri();
        if (realmGet$pictureUri != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.pictureUriIndex, rowIndex, realmGet$pictureUri, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.pictureUriIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.pictureWidthIndex, rowIndex, source.realmGet$pictureWidth(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.pictureHeightIndex, rowIndex, source.realmGet$pictureHeight(), false);
        Long realmGet$targetId = source.realmGet$targetId();
        // A non-null Long is unboxed for nativeSetLong. Null clears the cell instead.
        if (realmGet$targetId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.targetIdIndex, rowIndex, realmGet$targetId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.targetIdIndex, rowIndex, false);
        }
        String realmGet$targetName = source.realmGet$targetName();
        if (realmGet$targetName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.targetNameIndex, rowIndex, realmGet$targetName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.targetNameIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.targetStatusIndex, rowIndex, source.realmGet$targetStatus(), false);

        // A parent that is not yet in the cache is inserted first by a recursive call, which
        // returns the row index the link needs.
        Answer parentAnswerObj = source.realmGet$parentAnswer();
        if (parentAnswerObj != null) {
            Long cacheparentAnswer = cache.get(parentAnswerObj);
            if (cacheparentAnswer == null) {
                cacheparentAnswer = q0.insertOrUpdate(realm, parentAnswerObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.parentAnswerIndex, rowIndex, cacheparentAnswer, false);
        } else {
            // With no parent the link is cleared, so a link stored earlier on an updated row does
            // not remain.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.parentAnswerIndex, rowIndex);
        }

        Table.nativeSetBoolean(tableNativePtr, columnInfo.favouredIndex, rowIndex, source.realmGet$favoured(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.favoursCountIndex, rowIndex, source.realmGet$favoursCount(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedIndex, rowIndex, source.realmGet$deleted(), false);
        Date realmGet$createAt = source.realmGet$createAt();
        if (realmGet$createAt != null) {
            // Dates are stored from getTime in milliseconds. For example, a Date 1500 ms after the
            // epoch stores 1500.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.createAtIndex, rowIndex, realmGet$createAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createAtIndex, rowIndex, false);
        }
        Long realmGet$redPacketId = source.realmGet$redPacketId();
        if (realmGet$redPacketId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.redPacketIdIndex, rowIndex, realmGet$redPacketId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.redPacketIdIndex, rowIndex, false);
        }

        RedPacket redPacketObj = source.realmGet$redPacket();
        if (redPacketObj != null) {
            Long cacheredPacket = cache.get(redPacketObj);
            if (cacheredPacket == null) {
                // A RedPacket not yet in the cache is written through q2.insertOrUpdate with the
                // same cache. The Long it returns is used as the target row of the link.
                cacheredPacket = q2.insertOrUpdate(realm, redPacketObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.redPacketIndex, rowIndex, cacheredPacket, false);
        } else {
            // No RedPacket clears the link, as for parentAnswer.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.redPacketIndex, rowIndex);
        }
        // This is the same index that the cache now holds for object.
        return rowIndex;
    }

    /**
     * Applies the same writes as the single-object insertOrUpdate to each Answer the iterator
     * yields, looking up the table, native pointer and column info only once for the whole batch.
     * Nothing is returned; the cache ends up holding a row index for each item processed.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> iterator, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Answer.class);
        long tableNativePtr = table.getNativePtr();
        a columnInfo = (a) realm.getSchema().getColumnInfo(Answer.class);
        long pkColumnIndex = columnInfo.idIndex;
        while (iterator.hasNext()) {
            Answer next = (Answer) iterator.next();
            // Items already in the cache are skipped. That covers duplicates in the iterator and
            // objects written earlier in the batch as link targets, so each is written once.
            if(!(cache.containsKey(next))) {
            // An item managed by a Realm at the same path is not rewritten. Only its row index is
            // cached, so later links to it resolve to that row.
            if (next instanceof RealmObjectProxy && ((RealmObjectProxy) next).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) next).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            cache.put(next, ((RealmObjectProxy) next).realmGet$proxyState().getRow$realm().getIndex());
            continue;
            }
            long rowIndex = Table.NO_MATCH;
            Object primaryKeyValue = ((r0) next).realmGet$id();
            if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((r0) next).realmGet$id());
            }
            if (rowIndex == Table.NO_MATCH) {
            // As in the single-object version, a missing id gets a new row with that primary key
            // before any other column is written.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((r0) next).realmGet$id());
            } 
            // The item is cached before its links are written, so cycles inside the batch stop at
            // this row.
            cache.put(next, rowIndex);
            r0 source = (r0) next;
            // The scalar writes follow the same order and null handling as the single-object
            // insertOrUpdate.
            Table.nativeSetLong(tableNativePtr, columnInfo.questionIdIndex, rowIndex, source.realmGet$questionId(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.spaceIdIndex, rowIndex, source.realmGet$spaceId(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, source.realmGet$userId(), false);
            String realmGet$userName = source.realmGet$userName();
            if (realmGet$userName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userNameIndex, rowIndex, realmGet$userName, false);
            } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.userNameIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.userStatusIndex, rowIndex, source.realmGet$userStatus(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.userIsBannedIndex, rowIndex, source.realmGet$userIsBanned(), false);
            String realmGet$avatar = source.realmGet$avatar();
            if (realmGet$avatar != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.avatarIndex, rowIndex, realmGet$avatar, false);
            } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.avatarIndex, rowIndex, false);
            }
            String realmGet$avatarUri = source.realmGet$avatarUri();
            if (realmGet$avatarUri != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.avatarUriIndex, rowIndex, realmGet$avatarUri, false);
            } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.avatarUriIndex, rowIndex, false);
            }
            String realmGet$audio = source.realmGet$audio();
            if (realmGet$audio != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.audioIndex, rowIndex, realmGet$audio, false);
            } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.audioIndex, rowIndex, false);
            }
            String realmGet$audioUri = source.realmGet$audioUri();
            if (realmGet$audioUri != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.audioUriIndex, rowIndex, realmGet$audioUri, false);
            } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.audioUriIndex, rowIndex, false);
            }
            String realmGet$content = source.realmGet$content();
            if (realmGet$content != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
            } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.contentIndex, rowIndex, false);
            }
            String realmGet$picture = source.realmGet$picture();
            if (realmGet$picture != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.pictureIndex, rowIndex, realmGet$picture, false);
            } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.pictureIndex, rowIndex, false);
            }
            String realmGet$pictureUri = source.realmGet$pictureUri();
            if (realmGet$pictureUri != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.pictureUriIndex, rowIndex, realmGet$pictureUri, false);
            } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.pictureUriIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.pictureWidthIndex, rowIndex, source.realmGet$pictureWidth(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.pictureHeightIndex, rowIndex, source.realmGet$pictureHeight(), false);
            Long realmGet$targetId = source.realmGet$targetId();
            if (realmGet$targetId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.targetIdIndex, rowIndex, realmGet$targetId, false);
            } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.targetIdIndex, rowIndex, false);
            }
            String realmGet$targetName = source.realmGet$targetName();
            if (realmGet$targetName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.targetNameIndex, rowIndex, realmGet$targetName, false);
            } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.targetNameIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.targetStatusIndex, rowIndex, source.realmGet$targetStatus(), false);
            // A batch item's parent goes through the single-object insertOrUpdate with the shared
            // cache. A parent that also appears later in the iterator is then skipped when
            // reached.
            Answer parentAnswerObj = source.realmGet$parentAnswer();
            if (parentAnswerObj != null) {
            Long cacheparentAnswer = cache.get(parentAnswerObj);
            if (cacheparentAnswer == null) {
                cacheparentAnswer = q0.insertOrUpdate(realm, parentAnswerObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.parentAnswerIndex, rowIndex, cacheparentAnswer, false);
            } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.parentAnswerIndex, rowIndex);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.favouredIndex, rowIndex, source.realmGet$favoured(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.favoursCountIndex, rowIndex, source.realmGet$favoursCount(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.deletedIndex, rowIndex, source.realmGet$deleted(), false);
            Date realmGet$createAt = source.realmGet$createAt();
            if (realmGet$createAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.createAtIndex, rowIndex, realmGet$createAt.getTime(), false);
            } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createAtIndex, rowIndex, false);
            }
            Long realmGet$redPacketId = source.realmGet$redPacketId();
            if (realmGet$redPacketId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.redPacketIdIndex, rowIndex, realmGet$redPacketId, false);
            } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.redPacketIdIndex, rowIndex, false);
            }
            // RedPacket links of batch items go through q2.insertOrUpdate with the shared cache,
            // exactly as in the single-object version.
            RedPacket redPacketObj = source.realmGet$redPacket();
            if (redPacketObj != null) {
            Long cacheredPacket = cache.get(redPacketObj);
            if (cacheredPacket == null) {
                cacheredPacket = q2.insertOrUpdate(realm, redPacketObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.redPacketIndex, rowIndex, cacheredPacket, false);
            } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.redPacketIndex, rowIndex);
            }
        }
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String toString() {
        // An object whose Realm or row is no longer valid prints as "Invalid object" instead of
        // failing on its first getter.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Lists every field in schema order as {name:value}, separated by commas. For example, the
        // output starts "Answer = proxy[{id:1},{questionId:2},".
        StringBuilder stringBuilder = new StringBuilder("Answer = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{questionId:");
        stringBuilder.append(realmGet$questionId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{spaceId:");
        stringBuilder.append(realmGet$spaceId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userId:");
        stringBuilder.append(realmGet$userId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userName:");
        stringBuilder.append(realmGet$userName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userStatus:");
        stringBuilder.append(realmGet$userStatus());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userIsBanned:");
        stringBuilder.append(realmGet$userIsBanned());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{avatar:");
        // Optional fields print the word null when empty. Each of them is read twice, once for the
        // test and once for the value.
        stringBuilder.append(realmGet$avatar() != null ? realmGet$avatar() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{avatarUri:");
        stringBuilder.append(realmGet$avatarUri() != null ? realmGet$avatarUri() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{audio:");
        stringBuilder.append(realmGet$audio() != null ? realmGet$audio() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{audioUri:");
        stringBuilder.append(realmGet$audioUri() != null ? realmGet$audioUri() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{content:");
        stringBuilder.append(realmGet$content() != null ? realmGet$content() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{picture:");
        stringBuilder.append(realmGet$picture() != null ? realmGet$picture() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pictureUri:");
        stringBuilder.append(realmGet$pictureUri() != null ? realmGet$pictureUri() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pictureWidth:");
        stringBuilder.append(realmGet$pictureWidth());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pictureHeight:");
        stringBuilder.append(realmGet$pictureHeight());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{targetId:");
        stringBuilder.append(realmGet$targetId() != null ? realmGet$targetId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{targetName:");
        stringBuilder.append(realmGet$targetName() != null ? realmGet$targetName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{targetStatus:");
        stringBuilder.append(realmGet$targetStatus());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{parentAnswer:");
        // Links print only the target's type name, never its contents, so a parentAnswer cycle
        // cannot make this method recurse.
        stringBuilder.append(realmGet$parentAnswer() != null ? "Answer" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{favoured:");
        stringBuilder.append(realmGet$favoured());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{favoursCount:");
        stringBuilder.append(realmGet$favoursCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deleted:");
        stringBuilder.append(realmGet$deleted());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createAt:");
        // createAt is required, so it is appended directly, using Date's own string form.
        stringBuilder.append(realmGet$createAt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{redPacketId:");
        stringBuilder.append(realmGet$redPacketId() != null ? realmGet$redPacketId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{redPacket:");
        // redPacket is printed like parentAnswer, as its type name or null.
        stringBuilder.append(realmGet$redPacket() != null ? "RedPacket" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Overwrites the existing row with the values of newObject through
     * builder.updateExistingObject, then returns realmObject, the proxy that copyOrUpdate created
     * for that row. Links come from the cache or from copyOrUpdate with update forced to true.
     */
    @SuppressWarnings("cast")
    static Answer update(Realm realm, a columnInfo, Answer realmObject, Answer newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        r0 realmObjectSource = (r0) newObject;
        Table table = realm.getTable(Answer.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);
        // Every column goes into the builder, the id and both links included, so no stored value
        // is kept unless newObject holds the same one.
        builder.addInteger(columnInfo.idIndex, ((r0) realmObjectSource).realmGet$id());
        builder.addInteger(columnInfo.questionIdIndex, ((r0) realmObjectSource).realmGet$questionId());
        builder.addInteger(columnInfo.spaceIdIndex, ((r0) realmObjectSource).realmGet$spaceId());
        builder.addInteger(columnInfo.userIdIndex, ((r0) realmObjectSource).realmGet$userId());
        builder.addString(columnInfo.userNameIndex, ((r0) realmObjectSource).realmGet$userName());
        builder.addInteger(columnInfo.userStatusIndex, ((r0) realmObjectSource).realmGet$userStatus());
        builder.addBoolean(columnInfo.userIsBannedIndex, ((r0) realmObjectSource).realmGet$userIsBanned());
        builder.addString(columnInfo.avatarIndex, ((r0) realmObjectSource).realmGet$avatar());
        builder.addString(columnInfo.avatarUriIndex, ((r0) realmObjectSource).realmGet$avatarUri());
        builder.addString(columnInfo.audioIndex, ((r0) realmObjectSource).realmGet$audio());
        builder.addString(columnInfo.audioUriIndex, ((r0) realmObjectSource).realmGet$audioUri());
        builder.addString(columnInfo.contentIndex, ((r0) realmObjectSource).realmGet$content());
        builder.addString(columnInfo.pictureIndex, ((r0) realmObjectSource).realmGet$picture());
        builder.addString(columnInfo.pictureUriIndex, ((r0) realmObjectSource).realmGet$pictureUri());
        builder.addInteger(columnInfo.pictureWidthIndex, ((r0) realmObjectSource).realmGet$pictureWidth());
        builder.addInteger(columnInfo.pictureHeightIndex, ((r0) realmObjectSource).realmGet$pictureHeight());
        builder.addInteger(columnInfo.targetIdIndex, ((r0) realmObjectSource).realmGet$targetId());
        builder.addString(columnInfo.targetNameIndex, ((r0) realmObjectSource).realmGet$targetName());
        builder.addInteger(columnInfo.targetStatusIndex, ((r0) realmObjectSource).realmGet$targetStatus());

        Answer parentAnswerObj = ((r0) realmObjectSource).realmGet$parentAnswer();
        if (parentAnswerObj == null) {
            // A null parent is recorded with addNull for the link column, so the update clears any
            // parent stored before.
            builder.addNull(columnInfo.parentAnswerIndex);
        } else {
            Answer cacheparentAnswer = (Answer) cache.get(parentAnswerObj);
            if (cacheparentAnswer != null) {
                builder.addObject(columnInfo.parentAnswerIndex, cacheparentAnswer);
            } else {
                // Unlike copy, the nested call always passes true, so a linked Answer whose id
                // already has a row is updated in place.
                builder.addObject(columnInfo.parentAnswerIndex, q0.copyOrUpdate(realm, (a) realm.getSchema().getColumnInfo(Answer.class), parentAnswerObj, true, cache, flags));
            }
        }
        builder.addBoolean(columnInfo.favouredIndex, ((r0) realmObjectSource).realmGet$favoured());
        builder.addInteger(columnInfo.favoursCountIndex, ((r0) realmObjectSource).realmGet$favoursCount());
        builder.addBoolean(columnInfo.deletedIndex, ((r0) realmObjectSource).realmGet$deleted());
        builder.addDate(columnInfo.createAtIndex, ((r0) realmObjectSource).realmGet$createAt());
        builder.addInteger(columnInfo.redPacketIdIndex, ((r0) realmObjectSource).realmGet$redPacketId());

        RedPacket redPacketObj = ((r0) realmObjectSource).realmGet$redPacket();
        if (redPacketObj == null) {
            builder.addNull(columnInfo.redPacketIndex);
        } else {
            RedPacket cacheredPacket = (RedPacket) cache.get(redPacketObj);
            if (cacheredPacket != null) {
                builder.addObject(columnInfo.redPacketIndex, cacheredPacket);
            } else {
                // The RedPacket link is resolved the same way, through q2.copyOrUpdate with update
                // true and the shared cache.
                builder.addObject(columnInfo.redPacketIndex, q2.copyOrUpdate(realm, (q2.a) realm.getSchema().getColumnInfo(RedPacket.class), redPacketObj, true, cache, flags));
            }
        }

        // The values collected above are applied to the table in this single call.
        builder.updateExistingObject();
        // realmObject already points at the updated row, so it is returned as is and no new proxy
        // is built.
        return realmObject;
    }
}
