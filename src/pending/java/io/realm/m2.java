/*
 * Maps the Question model onto one row of a Realm table. m2 extends Question and overrides each
 * realmGet$/realmSet$ accessor so that reads and writes go through the Row held in its ProxyState,
 * using the column indices resolved by the nested column-info class a. Static helpers bring
 * unmanaged Question objects into a Realm: copyOrUpdate chooses between copy, which creates a new
 * row through an OsObjectBuilder, and update, which overwrites the row found by the id primary
 * key. The two insertOrUpdate overloads instead write each column with native Table calls and
 * record row indices. Every path keeps a cache from source object to result, filled before linked
 * Answer and User objects are followed, so a Question reached again through a link is resolved
 * from the cache instead of being copied twice.
 */
package io.realm;

import com.torlevia.spacin.bean.Answer;
import com.torlevia.spacin.bean.Question;
import com.torlevia.spacin.bean.User;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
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
 * In this file, instances are created only by newProxyInstance and copyOrUpdate, and each time the
 * context from BaseRealm.i.get() receives the realm, row and column info before new m2() runs, so
 * realm$injectObjectContext can read them.
 */
public class m2 extends Question
        implements RealmObjectProxy, n2 {
    /**
     * Built once when the class is initialized; getExpectedObjectSchemaInfo hands out this same
     * instance on every call instead of rebuilding the 22-column description.
     */
    private static final OsObjectSchemaInfo EXPECTED_SCHEMA_INFO = createExpectedObjectSchemaInfo();

    /**
     * Holds one long column index per persisted Question field, resolved by name from the
     * "Question" object schema. The accessors and the static helpers read all their indices from
     * here, so a field added to the model needs a new index field, a line in the constructor and a
     * line in the copy method.
     */
    static final class a extends ColumnInfo {
        long idIndex;
        long userIdIndex;
        long spaceIdIndex;
        long spaceNameIndex;
        long spaceInviteCodeIndex;
        long userNameIndex;
        long userStatusIndex;
        long userIsBannedIndex;
        long avatarIndex;
        long avatarUriIndex;
        long contentIndex;
        long answerCntIndex;
        long picturesIndex;
        long pictureUrisIndex;
        long createAtIndex;
        long onlyImageWidthIndex;
        long onlyImageHeightIndex;
        long onlyLongImageUrlIndex;
        long lastAnswerIndex;
        long favourCntIndex;
        long favourFlagIndex;
        long userListIndex;
        /**
         * Taken from info.a() rather than resolved per field; copy and update pass it as the
         * second argument of each new OsObjectBuilder.
         */
        long schemaInfoValue;

        /**
         * super(22) is given the same count as the 22 index fields that follow and the 22 columns
         * declared in createExpectedObjectSchemaInfo. Each index is the result of the inherited
         * a(name, name, info) lookup; both name arguments are identical for every field here.
         */
        a(OsSchemaInfo schemaInfo) {
            super(22);
            // The name "Question" has to match the name given to the builder in
            // createExpectedObjectSchemaInfo, or the lookup targets a different object schema.
            OsObjectSchemaInfo info = schemaInfo.a("Question");
            this.idIndex = a("id", "id", info);
            this.userIdIndex = a("userId", "userId", info);
            this.spaceIdIndex = a("spaceId", "spaceId", info);
            this.spaceNameIndex = a("spaceName", "spaceName", info);
            this.spaceInviteCodeIndex = a("spaceInviteCode", "spaceInviteCode", info);
            this.userNameIndex = a("userName", "userName", info);
            this.userStatusIndex = a("userStatus", "userStatus", info);
            this.userIsBannedIndex = a("userIsBanned", "userIsBanned", info);
            this.avatarIndex = a("avatar", "avatar", info);
            this.avatarUriIndex = a("avatarUri", "avatarUri", info);
            this.contentIndex = a("content", "content", info);
            this.answerCntIndex = a("answerCnt", "answerCnt", info);
            this.picturesIndex = a("pictures", "pictures", info);
            this.pictureUrisIndex = a("pictureUris", "pictureUris", info);
            this.createAtIndex = a("createAt", "createAt", info);
            this.onlyImageWidthIndex = a("onlyImageWidth", "onlyImageWidth", info);
            this.onlyImageHeightIndex = a("onlyImageHeight", "onlyImageHeight", info);
            this.onlyLongImageUrlIndex = a("onlyLongImageUrl", "onlyLongImageUrl", info);
            this.lastAnswerIndex = a("lastAnswer", "lastAnswer", info);
            this.favourCntIndex = a("favourCnt", "favourCnt", info);
            this.favourFlagIndex = a("favourFlag", "favourFlag", info);
            this.userListIndex = a("userList", "userList", info);
            this.schemaInfoValue = info.a();
        }

        /**
         * Copies every index, including schemaInfoValue, from src into dst. Both arguments are
         * cast to a, so passing any other ColumnInfo subclass throws ClassCastException. A field
         * left out of this list would keep its old index in dst.
         */
        @Override
        protected final void a(ColumnInfo src, ColumnInfo dst) {
            a srcInfo = (a) src;
            a dstInfo = (a) dst;
            dstInfo.idIndex = srcInfo.idIndex;
            dstInfo.userIdIndex = srcInfo.userIdIndex;
            dstInfo.spaceIdIndex = srcInfo.spaceIdIndex;
            dstInfo.spaceNameIndex = srcInfo.spaceNameIndex;
            dstInfo.spaceInviteCodeIndex = srcInfo.spaceInviteCodeIndex;
            dstInfo.userNameIndex = srcInfo.userNameIndex;
            dstInfo.userStatusIndex = srcInfo.userStatusIndex;
            dstInfo.userIsBannedIndex = srcInfo.userIsBannedIndex;
            dstInfo.avatarIndex = srcInfo.avatarIndex;
            dstInfo.avatarUriIndex = srcInfo.avatarUriIndex;
            dstInfo.contentIndex = srcInfo.contentIndex;
            dstInfo.answerCntIndex = srcInfo.answerCntIndex;
            dstInfo.picturesIndex = srcInfo.picturesIndex;
            dstInfo.pictureUrisIndex = srcInfo.pictureUrisIndex;
            dstInfo.createAtIndex = srcInfo.createAtIndex;
            dstInfo.onlyImageWidthIndex = srcInfo.onlyImageWidthIndex;
            dstInfo.onlyImageHeightIndex = srcInfo.onlyImageHeightIndex;
            dstInfo.onlyLongImageUrlIndex = srcInfo.onlyLongImageUrlIndex;
            dstInfo.lastAnswerIndex = srcInfo.lastAnswerIndex;
            dstInfo.favourCntIndex = srcInfo.favourCntIndex;
            dstInfo.favourFlagIndex = srcInfo.favourFlagIndex;
            dstInfo.userListIndex = srcInfo.userListIndex;
            dstInfo.schemaInfoValue = srcInfo.schemaInfoValue;
        }
    }

    /**
     * Assigned only in realm$injectObjectContext, from the context's c(); every accessor takes its
     * column index from here.
     */
    private a columnInfo;
    /**
     * Null until realm$injectObjectContext runs; that method uses the null check on this field to
     * make a second call do nothing.
     */
    private ProxyState<Question> proxyState;
    /**
     * The list wrappers are created lazily by their getters and then returned on every later call.
     * Nothing in this class resets them, and the list setters write straight to a freshly fetched
     * OsList without going through these cached wrappers.
     */
    private RealmList<String> picturesList;
    private RealmList<String> pictureUrisList;
    private RealmList<User> userList;

    /**
     * proxyState has no field initializer and is assigned only in realm$injectObjectContext, so it
     * must already be non-null when this body runs; otherwise the call throws
     * NullPointerException. Any injection therefore has to happen during the superclass
     * constructor.
     */
    m2() {
        proxyState.i();
    }

    /**
     * Wires this proxy to the Realm row supplied through the context returned by
     * BaseRealm.i.get(). Callers fill that context before constructing m2, as newProxyInstance and
     * copyOrUpdate do, so this method only copies values out of it.
     */
    @Override
    public void realm$injectObjectContext() {
        // A proxy that already has a ProxyState keeps it; a repeated call cannot replace the row
        // or column info.
        if (this.proxyState != null) {
            return;
        }
        // The column info is cast to a, so the context must carry column info created by
        // createColumnInfo for this class, or the cast throws ClassCastException.
        final BaseRealm.RealmObjectContext context = BaseRealm.i.get();
        this.columnInfo = (a) context.c();
        this.proxyState = new ProxyState<Question>(this);
        proxyState.a(context.e());
        proxyState.b(context.f());
        proxyState.a(context.b());
        proxyState.a(context.d());
    }

    /**
     * Every getter follows the same pattern: it calls t() on the BaseRealm returned by
     * proxyState.c() before reading the column from the Row returned by proxyState.d().
     */
    @Override
    public long realmGet$id() {
        proxyState.c().t();
        return proxyState.d().getLong(columnInfo.idIndex);
    }

    /**
     * The id column is the primary key. When proxyState.f() is true the call silently does
     * nothing; otherwise t() is called and a RealmException is always thrown. So no value, not
     * even the current one, can be written through this setter.
     */
    @Override
    public void realmSet$id(long value) {
        if (proxyState.f()) {
            return;
        } else {
            proxyState.c().t();
            throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
        }
    }

    @Override
    public long realmGet$userId() {
        proxyState.c().t();
        return proxyState.d().getLong(columnInfo.userIdIndex);
    }

    /**
     * Every scalar setter has two branches. When proxyState.f() is true, the call returns without
     * writing if proxyState.a() is false, and otherwise writes through the row's Table with a
     * final true argument. When f() is false, it calls t() and writes through the Row setter.
     */
    @Override
    public void realmSet$userId(long value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            // Takes the table from the row and addresses the cell by column index and row index,
            // unlike the other branch, which uses the Row's own setLong.
            row.getTable().b(columnInfo.userIdIndex, row.getIndex(), value, true);
        } else {
            proxyState.c().t();
            proxyState.d().setLong(columnInfo.userIdIndex, value);
        }
    }

    @Override
    public long realmGet$spaceId() {
        proxyState.c().t();
        return proxyState.d().getLong(columnInfo.spaceIdIndex);
    }

    @Override
    public void realmSet$spaceId(long value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            row.getTable().b(columnInfo.spaceIdIndex, row.getIndex(), value, true);
        } else {
            proxyState.c().t();
            proxyState.d().setLong(columnInfo.spaceIdIndex, value);
        }
    }

    @Override
    public String realmGet$spaceName() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.spaceNameIndex);
    }

    /**
     * spaceName accepts null in both branches: null goes to the column's null write (table a with
     * three arguments, or Row.setNull) instead of to the string write.
     */
    @Override
    public void realmSet$spaceName(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.spaceNameIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.spaceNameIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.c().t();
            if (value == null) {
                proxyState.d().setNull(columnInfo.spaceNameIndex);
            } else {
                proxyState.d().setString(columnInfo.spaceNameIndex, value);
            }
        }
    }

    @Override
    public String realmGet$spaceInviteCode() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.spaceInviteCodeIndex);
    }

    /**
     * spaceInviteCode rejects null with IllegalArgumentException in both branches. In the f()
     * branch the check comes after the a() test, so a null value passes silently when a() is
     * false.
     */
    @Override
    public void realmSet$spaceInviteCode(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'spaceInviteCode' to null.");
            }
            row.getTable().a(columnInfo.spaceInviteCodeIndex, row.getIndex(), value, true);
        } else {
            proxyState.c().t();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'spaceInviteCode' to null.");
            }
            proxyState.d().setString(columnInfo.spaceInviteCodeIndex, value);
        }
    }

    @Override
    public String realmGet$userName() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.userNameIndex);
    }

    /**
     * userName follows the same non-null rule as spaceInviteCode: an IllegalArgumentException is
     * thrown before any column write.
     */
    @Override
    public void realmSet$userName(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'userName' to null.");
            }
            row.getTable().a(columnInfo.userNameIndex, row.getIndex(), value, true);
        } else {
            proxyState.c().t();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'userName' to null.");
            }
            proxyState.d().setString(columnInfo.userNameIndex, value);
        }
    }

    /**
     * The column is read as a long and narrowed to int, which keeps only the low 32 bits: a stored
     * 4294967297 (2^32 + 1) comes back as 1. The same cast applies to answerCnt, onlyImageWidth,
     * onlyImageHeight and favourCnt.
     */
    @Override
    public int realmGet$userStatus() {
        proxyState.c().t();
        return (int) proxyState.d().getLong(columnInfo.userStatusIndex);
    }

    @Override
    public void realmSet$userStatus(int value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            row.getTable().b(columnInfo.userStatusIndex, row.getIndex(), value, true);
        } else {
            proxyState.c().t();
            proxyState.d().setLong(columnInfo.userStatusIndex, value);
        }
    }

    @Override
    public boolean realmGet$userIsBanned() {
        proxyState.c().t();
        return proxyState.d().getBoolean(columnInfo.userIsBannedIndex);
    }

    /**
     * Boolean columns use the table's a overload in the f() branch and Row.setBoolean in the other
     * branch, with no null case because the parameter is a primitive.
     */
    @Override
    public void realmSet$userIsBanned(boolean value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            row.getTable().a(columnInfo.userIsBannedIndex, row.getIndex(), value, true);
        } else {
            proxyState.c().t();
            proxyState.d().setBoolean(columnInfo.userIsBannedIndex, value);
        }
    }

    @Override
    public String realmGet$avatar() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.avatarIndex);
    }

    /**
     * avatar, like spaceName and avatarUri, is a nullable string: a null value clears the column
     * instead of throwing.
     */
    @Override
    public void realmSet$avatar(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.avatarIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.avatarIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.c().t();
            if (value == null) {
                proxyState.d().setNull(columnInfo.avatarIndex);
            } else {
                proxyState.d().setString(columnInfo.avatarIndex, value);
            }
        }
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
            final Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.avatarUriIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.avatarUriIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.c().t();
            if (value == null) {
                proxyState.d().setNull(columnInfo.avatarUriIndex);
            } else {
                proxyState.d().setString(columnInfo.avatarUriIndex, value);
            }
        }
    }

    @Override
    public String realmGet$content() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.contentIndex);
    }

    /**
     * content is non-nullable: both branches throw IllegalArgumentException on null before
     * touching the row.
     */
    @Override
    public void realmSet$content(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'content' to null.");
            }
            row.getTable().a(columnInfo.contentIndex, row.getIndex(), value, true);
        } else {
            proxyState.c().t();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'content' to null.");
            }
            proxyState.d().setString(columnInfo.contentIndex, value);
        }
    }

    @Override
    public int realmGet$answerCnt() {
        proxyState.c().t();
        return (int) proxyState.d().getLong(columnInfo.answerCntIndex);
    }

    /**
     * The int value is widened to long for the column write, so every int value is stored exactly;
     * only the read side narrows.
     */
    @Override
    public void realmSet$answerCnt(int value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            row.getTable().b(columnInfo.answerCntIndex, row.getIndex(), value, true);
        } else {
            proxyState.c().t();
            proxyState.d().setLong(columnInfo.answerCntIndex, value);
        }
    }

    /**
     * The first call wraps the row's string value list for the pictures column in a RealmList
     * bound to the same BaseRealm. Later calls return that cached wrapper without touching the row
     * again.
     */
    @Override
    public RealmList<String> realmGet$pictures() {
        proxyState.c().t();
        if (picturesList != null) {
            return picturesList;
        } else {
            OsList osList = proxyState.d().getValueList(columnInfo.picturesIndex, RealmFieldType.STRING_LIST);
            picturesList = new RealmList<String>(String.class, osList, proxyState.c());
            return picturesList;
        }
    }

    /**
     * Replaces the stored picture strings with the contents of value. In the f() branch nothing is
     * written when a() is false or when the collection returned by proxyState.b() contains
     * "pictures".
     */
    @Override
    public void realmSet$pictures(RealmList<String> value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            if (proxyState.b().contains("pictures")) {
                return;
            }
        }
        // Unlike the scalar setters, both f() cases reach this shared write path; t() is called
        // here for either case.
        proxyState.c().t();
        OsList osList = proxyState.d().getValueList(columnInfo.picturesIndex, RealmFieldType.STRING_LIST);
        // c() runs on the list before the null check, so a null value still reaches it and then
        // returns without adding anything.
        osList.c();
        if (value == null) {
            return;
        }
        // Items are appended in iteration order; a null item is passed to the no-argument a(), any
        // other item to a(item). So a list of three strings with the middle one null produces
        // three calls: a(s1), a(), a(s3).
        for (String item : value) {
            if (item == null) {
                osList.a();
            } else {
                osList.a(item);
            }
        }
    }

    /**
     * Same lazy caching as the pictures getter, for the pictureUris column.
     */
    @Override
    public RealmList<String> realmGet$pictureUris() {
        proxyState.c().t();
        if (pictureUrisList != null) {
            return pictureUrisList;
        } else {
            OsList osList = proxyState.d().getValueList(columnInfo.pictureUrisIndex, RealmFieldType.STRING_LIST);
            pictureUrisList = new RealmList<String>(String.class, osList, proxyState.c());
            return pictureUrisList;
        }
    }

    /**
     * Same write path as realmSet$pictures, keyed by the name "pictureUris" for the b() check and
     * by pictureUrisIndex for the list.
     */
    @Override
    public void realmSet$pictureUris(RealmList<String> value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            if (proxyState.b().contains("pictureUris")) {
                return;
            }
        }
        proxyState.c().t();
        OsList osList = proxyState.d().getValueList(columnInfo.pictureUrisIndex, RealmFieldType.STRING_LIST);
        osList.c();
        if (value == null) {
            return;
        }
        for (String item : value) {
            if (item == null) {
                osList.a();
            } else {
                osList.a(item);
            }
        }
    }

    @Override
    public Date realmGet$createAt() {
        proxyState.c().t();
        return proxyState.d().getDate(columnInfo.createAtIndex);
    }

    /**
     * createAt rejects null with IllegalArgumentException in both branches; the Date is written as
     * a date cell, not as a raw number.
     */
    @Override
    public void realmSet$createAt(Date value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
            }
            row.getTable().a(columnInfo.createAtIndex, row.getIndex(), value, true);
        } else {
            proxyState.c().t();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
            }
            proxyState.d().setDate(columnInfo.createAtIndex, value);
        }
    }

    @Override
    public int realmGet$onlyImageWidth() {
        proxyState.c().t();
        return (int) proxyState.d().getLong(columnInfo.onlyImageWidthIndex);
    }

    @Override
    public void realmSet$onlyImageWidth(int value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            row.getTable().b(columnInfo.onlyImageWidthIndex, row.getIndex(), value, true);
        } else {
            proxyState.c().t();
            proxyState.d().setLong(columnInfo.onlyImageWidthIndex, value);
        }
    }

    @Override
    public int realmGet$onlyImageHeight() {
        proxyState.c().t();
        return (int) proxyState.d().getLong(columnInfo.onlyImageHeightIndex);
    }

    @Override
    public void realmSet$onlyImageHeight(int value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            row.getTable().b(columnInfo.onlyImageHeightIndex, row.getIndex(), value, true);
        } else {
            proxyState.c().t();
            proxyState.d().setLong(columnInfo.onlyImageHeightIndex, value);
        }
    }

    @Override
    public String realmGet$onlyLongImageUrl() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.onlyLongImageUrlIndex);
    }

    /**
     * onlyLongImageUrl is non-nullable like content: null throws before the row is touched.
     */
    @Override
    public void realmSet$onlyLongImageUrl(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'onlyLongImageUrl' to null.");
            }
            row.getTable().a(columnInfo.onlyLongImageUrlIndex, row.getIndex(), value, true);
        } else {
            proxyState.c().t();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'onlyLongImageUrl' to null.");
            }
            proxyState.d().setString(columnInfo.onlyLongImageUrlIndex, value);
        }
    }

    /**
     * A null link yields null. Otherwise the BaseRealm's a(Answer.class, rowIndex, false,
     * emptyList) is called with the linked row index, so each call builds a new result rather than
     * reusing a cached one.
     */
    @Override
    public Answer realmGet$lastAnswer() {
        proxyState.c().t();
        if (proxyState.d().isNullLink(columnInfo.lastAnswerIndex)) {
            return null;
        }
        return proxyState.c().a(Answer.class, proxyState.d().getLink(columnInfo.lastAnswerIndex), false, Collections.<String>emptyList());
    }

    /**
     * In the f() branch the link is skipped when a() is false or when b() contains "lastAnswer".
     * Either branch stores the linked object's row index, taken from its own proxy state, so value
     * must be a RealmObjectProxy by the time the link is written.
     */
    @Override
    public void realmSet$lastAnswer(Answer value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            if (proxyState.b().contains("lastAnswer")) {
                return;
            }
            // An Answer not yet managed by a Realm (per RealmObject.isManaged) is first passed to
            // the Realm's a(value, flags), and the returned object replaces value. This needs
            // proxyState.c() to be a Realm, or the cast throws ClassCastException.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.c()).a(value, new ImportFlag[]{});
            }

            final Row row = proxyState.d();

            // Null removes the link rather than throwing; the lastAnswer column accepts no link.
            if (value == null) {
                row.nullifyLink(columnInfo.lastAnswerIndex);
            } else {
                // proxyState.a(value) is called with the target before the link is written, in
                // both branches.
                proxyState.a(value);
                row.getTable().a(columnInfo.lastAnswerIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex(), true);
            }
        } else {
            // In this branch no conversion of an unmanaged Answer happens; value goes straight to
            // proxyState.a and the cast to RealmObjectProxy.
            proxyState.c().t();
            if (value == null) {
                proxyState.d().nullifyLink(columnInfo.lastAnswerIndex);
                return;
            }
            proxyState.a(value);
            proxyState.d().setLink(columnInfo.lastAnswerIndex, ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex());
        }
    }

    @Override
    public int realmGet$favourCnt() {
        proxyState.c().t();
        return (int) proxyState.d().getLong(columnInfo.favourCntIndex);
    }

    @Override
    public void realmSet$favourCnt(int value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            row.getTable().b(columnInfo.favourCntIndex, row.getIndex(), value, true);
        } else {
            proxyState.c().t();
            proxyState.d().setLong(columnInfo.favourCntIndex, value);
        }
    }

    @Override
    public boolean realmGet$favourFlag() {
        proxyState.c().t();
        return proxyState.d().getBoolean(columnInfo.favourFlagIndex);
    }

    @Override
    public void realmSet$favourFlag(boolean value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            row.getTable().a(columnInfo.favourFlagIndex, row.getIndex(), value, true);
        } else {
            proxyState.c().t();
            proxyState.d().setBoolean(columnInfo.favourFlagIndex, value);
        }
    }

    /**
     * Uses getModelList rather than getValueList because the elements are User objects linked by
     * row, not plain values.
     */
    @Override
    public RealmList<User> realmGet$userList() {
        proxyState.c().t();
        // use the cached value if available
        if (userList != null) {
            return userList;
        } else {
            OsList osList = proxyState.d().getModelList(columnInfo.userListIndex);
            userList = new RealmList<User>(User.class, osList, proxyState.c());
            return userList;
        }
    }

    /**
     * In the f() branch, when value is non-null and value.a() is false, a new RealmList is built:
     * null items and managed items are kept as they are, and each other item is replaced by the
     * result of the Realm's a(item, flags). The original list passed in is not modified.
     */
    @Override
    public void realmSet$userList(RealmList<User> value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            if (proxyState.b().contains("userList")) {
                return;
            }
            if (value != null && !value.a()) {
                Realm realm = (Realm) proxyState.c();
                RealmList<User> original = value;
                value = new RealmList<User>();
                for (User item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.a(item, new ImportFlag[]{}));
                    }
                }
            }
        }

        // From here both f() cases share the same write path; each element must be a
        // RealmObjectProxy because its row index is read from its proxy state.
        proxyState.c().t();
        OsList osList = proxyState.d().getModelList(columnInfo.userListIndex);
        // The list's d() count is compared with value.size(). With three stored links and three
        // new elements, each position i is rewritten with d(i, rowIndex). With three stored and
        // two new elements, the other branch is taken instead.
        if (value != null && value.size() == osList.d()) {
            // Same size: overwrite each entry in place.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.a((User) linkedObject);
                osList.d(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().d().getIndex());
            }
        } else {
            // A size mismatch or a null value takes this branch; c() is called first, a null value
            // stops there, and each element's row index is then appended with b() in order.
            osList.c();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = (RealmModel) value.get(i);
                proxyState.a((User) linkedObject);
                osList.b(((RealmObjectProxy) linkedObject).realmGet$proxyState().d().getIndex());
            }
        }
    }

    /**
     * Declares the 22 columns in the same order as the index fields of a. Among the string and
     * date fields, the last flag is false exactly for spaceName, avatar and avatarUri, the three
     * whose setters accept null; the rest have true, matching the setters that throw on null.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Question", 22, 0);
        // id is the only column declared with all three flags set to true; the other scalar
        // columns pass false, false for the first two flags.
        builder.a("id", RealmFieldType.INTEGER, true, true, true);
        builder.a("userId", RealmFieldType.INTEGER, false, false, true);
        builder.a("spaceId", RealmFieldType.INTEGER, false, false, true);
        builder.a("spaceName", RealmFieldType.STRING, false, false, false);
        builder.a("spaceInviteCode", RealmFieldType.STRING, false, false, true);
        builder.a("userName", RealmFieldType.STRING, false, false, true);
        builder.a("userStatus", RealmFieldType.INTEGER, false, false, true);
        builder.a("userIsBanned", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("avatar", RealmFieldType.STRING, false, false, false);
        builder.a("avatarUri", RealmFieldType.STRING, false, false, false);
        builder.a("content", RealmFieldType.STRING, false, false, true);
        builder.a("answerCnt", RealmFieldType.INTEGER, false, false, true);
        // The two string lists use a three-argument form with a single false flag, unlike the
        // five-argument scalar form.
        builder.a("pictures", RealmFieldType.STRING_LIST, false);
        builder.a("pictureUris", RealmFieldType.STRING_LIST, false);
        builder.a("createAt", RealmFieldType.DATE, false, false, true);
        builder.a("onlyImageWidth", RealmFieldType.INTEGER, false, false, true);
        builder.a("onlyImageHeight", RealmFieldType.INTEGER, false, false, true);
        builder.a("onlyLongImageUrl", RealmFieldType.STRING, false, false, true);
        // Link columns name their target class by string, "Answer" here and "User" for userList,
        // so renaming a target model needs these strings changed too.
        builder.a("lastAnswer", RealmFieldType.OBJECT, "Answer");
        builder.a("favourCnt", RealmFieldType.INTEGER, false, false, true);
        builder.a("favourFlag", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("userList", RealmFieldType.LIST, "User");
        return builder.a();
    }

    @SuppressWarnings("cast")
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return EXPECTED_SCHEMA_INFO;
    }

    /**
     * Builds a new a on every call from the given OsSchemaInfo; nothing here caches the result.
     */
    public static a createColumnInfo(OsSchemaInfo schemaInfo) {
        return new a(schemaInfo);
    }

    /**
     * Returns object itself when it is already a proxy of a Realm with the same path as realm.
     * Otherwise, with update true and a row already holding the same id, it returns a proxy for
     * that row after update has overwritten it. In every other case it returns a new copy.
     */
    public static Question copyOrUpdate(Realm realm, a columnInfo, Question object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
            if (realmObjectProxy.realmGet$proxyState().c() != null) {
                BaseRealm otherRealm = realmObjectProxy.realmGet$proxyState().c();
                // A proxy bound to a Realm on another thread is rejected before any lookup, even
                // when its path matches.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // The path equal to realm's path means the object already lives in this Realm, so
                // it is returned without copying. A proxy from a Realm with a different path falls
                // through and is copied like an unmanaged object.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        // The cache maps source objects to their results within one copy operation; a hit returns
        // the earlier result without touching the table.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Question) cachedRealmObject;
        }

        Question realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            // The row is searched by the primary-key column with object's id; -1 means no row has
            // that id.
            Table table = realm.b(Question.class);
            long pkColumnIndex = columnInfo.idIndex;
            long rowIndex = table.a(pkColumnIndex, object.realmGet$id());
            // With no existing row, update is abandoned and copy runs instead, still receiving the
            // caller's update flag for the linked objects.
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    // The context is filled with the found row before new m2() is constructed. The
                    // no-argument a() runs in finally, so it also runs when construction throws.
                    // The new proxy is cached before update follows any links.
                    objectContext.a(realm, table.f(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new m2();
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.a();
                }
            }
        }

        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row holding newObject's values and returns a proxy for it. Scalar and
     * string-list columns go into the builder first; the row is then created and cached; links to
     * Answer and User objects are set last through the new proxy's setters.
     */
    public static Question copy(Realm realm, a columnInfo, Question newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A cached result is returned as is, so a Question reached twice in the same operation
        // produces only one row.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Question) cachedRealmObject;
        }

        Table table = realm.b(Question.class);
        // schemaInfoValue from the column info and the caller's flags are passed along to the
        // builder.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.schemaInfoValue, flags);

        // Add all non-"object reference" fields
        builder.a(columnInfo.idIndex, newObject.realmGet$id());
        builder.a(columnInfo.userIdIndex, newObject.realmGet$userId());
        builder.a(columnInfo.spaceIdIndex, newObject.realmGet$spaceId());
        builder.a(columnInfo.spaceNameIndex, newObject.realmGet$spaceName());
        builder.a(columnInfo.spaceInviteCodeIndex, newObject.realmGet$spaceInviteCode());
        builder.a(columnInfo.userNameIndex, newObject.realmGet$userName());
        builder.a(columnInfo.userStatusIndex, newObject.realmGet$userStatus());
        builder.a(columnInfo.userIsBannedIndex, newObject.realmGet$userIsBanned());
        builder.a(columnInfo.avatarIndex, newObject.realmGet$avatar());
        builder.a(columnInfo.avatarUriIndex, newObject.realmGet$avatarUri());
        builder.a(columnInfo.contentIndex, newObject.realmGet$content());
        builder.a(columnInfo.answerCntIndex, newObject.realmGet$answerCnt());
        builder.b(columnInfo.picturesIndex, newObject.realmGet$pictures());
        builder.b(columnInfo.pictureUrisIndex, newObject.realmGet$pictureUris());
        builder.a(columnInfo.createAtIndex, newObject.realmGet$createAt());
        builder.a(columnInfo.onlyImageWidthIndex, newObject.realmGet$onlyImageWidth());
        builder.a(columnInfo.onlyImageHeightIndex, newObject.realmGet$onlyImageHeight());
        builder.a(columnInfo.onlyLongImageUrlIndex, newObject.realmGet$onlyLongImageUrl());
        builder.a(columnInfo.favourCntIndex, newObject.realmGet$favourCnt());
        builder.a(columnInfo.favourFlagIndex, newObject.realmGet$favourFlag());

        // Create the underlying object and cache it before setting any object/objectlist references
        Row row = builder.s();
        m2 realmObjectCopy = newProxyInstance(realm, row);
        // Caching the new proxy before the link steps means that a link that leads back to
        // newObject finds this copy through the cache check at the top of this method instead of
        // creating a second row.
        cache.put(newObject, realmObjectCopy);

        // Finally add all fields that reference other Realm Objects, either directly or through a list
        Answer lastAnswerObj = newObject.realmGet$lastAnswer();
        // A null lastAnswer is written through the setter as a cleared link. A cached Answer is
        // reused; otherwise q0.copyOrUpdate is called with the same update flag, cache and flags.
        if (lastAnswerObj == null) {
            realmObjectCopy.realmSet$lastAnswer(null);
        } else {
            Answer cachelastAnswer = (Answer) cache.get(lastAnswerObj);
            if (cachelastAnswer != null) {
                realmObjectCopy.realmSet$lastAnswer(cachelastAnswer);
            } else {
                q0.a answerColumnInfo = (q0.a) realm.z().a(Answer.class);
                realmObjectCopy.realmSet$lastAnswer(q0.copyOrUpdate(realm, answerColumnInfo, lastAnswerObj, update, cache, flags));
            }
        }

        // A null userList on the source leaves the new row's list untouched. Otherwise the proxy's
        // list is cleared and then filled in source order, using the cached result for each User
        // already seen and t3.copyOrUpdate for the others.
        RealmList<User> userListList = newObject.realmGet$userList();
        if (userListList != null) {
            RealmList<User> userListRealmList = realmObjectCopy.realmGet$userList();
            userListRealmList.clear();
            for (int i = 0; i < userListList.size(); i++) {
                User userListItem = userListList.get(i);
                User cacheuserList = (User) cache.get(userListItem);
                if (cacheuserList != null) {
                    userListRealmList.add(cacheuserList);
                } else {
                    userListRealmList.add(t3.copyOrUpdate(realm, (t3.a) realm.z().a(User.class), userListItem, update, cache, flags));
                }
            }
        }

        return realmObjectCopy;
    }

    /**
     * Fills the context with the realm, row and this class's column info, taken from
     * realm.z().a(Question.class), then constructs the proxy, then calls the no-argument a().
     * Unlike copyOrUpdate, the a() call is not in a finally block.
     */
    private static m2 newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        objectContext.a(realm, row, realm.z().a(Question.class), false, Collections.<String>emptyList());
        m2 proxy = new m2();
        objectContext.a();
        return proxy;
    }

    /**
     * Writes object into the Question table and returns its row index. An object that is already a
     * proxy of a Realm with the same path is returned by its current row index without writing
     * anything.
     */
    public static long insertOrUpdate(Realm realm, Question object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
            if (realmObjectProxy.realmGet$proxyState().c() != null && realmObjectProxy.realmGet$proxyState().c().getPath().equals(realm.getPath())) {
                return realmObjectProxy.realmGet$proxyState().d().getIndex();
            }
        }
        Table table = realm.b(Question.class);
        long tableNativePtr = table.getNativePtr();
        a columnInfo = (a) realm.z().a(Question.class);
        long pkColumnIndex = columnInfo.idIndex;
        long rowIndex = -1L;
        // realmGet$id() returns a long, so the boxed value is never null and the id lookup always
        // runs.
        Object primaryKeyValue = object.realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id());
        }
        // When no row has this id, a new row is created with the id as primary key; otherwise the
        // found row is overwritten field by field.
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$id());
        }
        // The row index is cached before any link is followed, so a link that leads back to this
        // object resolves to rowIndex instead of inserting again.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, object.realmGet$userId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.spaceIdIndex, rowIndex, object.realmGet$spaceId(), false);
        String realmGet$spaceName = object.realmGet$spaceName();
        // Each string column takes nativeSetString for a value and nativeSetNull for null; this
        // path does no per-field null check of its own, unlike the setters.
        if (realmGet$spaceName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.spaceNameIndex, rowIndex, realmGet$spaceName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.spaceNameIndex, rowIndex, false);
        }
        String realmGet$spaceInviteCode = object.realmGet$spaceInviteCode();
        if (realmGet$spaceInviteCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.spaceInviteCodeIndex, rowIndex, realmGet$spaceInviteCode, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.spaceInviteCodeIndex, rowIndex, false);
        }
        String realmGet$userName = object.realmGet$userName();
        if (realmGet$userName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userNameIndex, rowIndex, realmGet$userName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.userNameIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.userStatusIndex, rowIndex, object.realmGet$userStatus(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.userIsBannedIndex, rowIndex, object.realmGet$userIsBanned(), false);
        String realmGet$avatar = object.realmGet$avatar();
        if (realmGet$avatar != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.avatarIndex, rowIndex, realmGet$avatar, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.avatarIndex, rowIndex, false);
        }
        String realmGet$avatarUri = object.realmGet$avatarUri();
        if (realmGet$avatarUri != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.avatarUriIndex, rowIndex, realmGet$avatarUri, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.avatarUriIndex, rowIndex, false);
        }
        String realmGet$content = object.realmGet$content();
        if (realmGet$content != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.contentIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.answerCntIndex, rowIndex, object.realmGet$answerCnt(), false);
        // Each string list is rebuilt from scratch: c() is called on a fresh OsList for the row,
        // then every source item is appended, null items through the no-argument a(). A null
        // source list leaves only the c() call.
        OsList picturesOsList = new OsList(table.f(rowIndex), columnInfo.picturesIndex);
        picturesOsList.c();
        RealmList<String> picturesList = object.realmGet$pictures();
        if (picturesList != null) {
            for (String pictureItem : picturesList) {
                if (pictureItem == null) {
                    picturesOsList.a();
                } else {
                    picturesOsList.a(pictureItem);
                }
            }
        }
        OsList pictureUrisOsList = new OsList(table.f(rowIndex), columnInfo.pictureUrisIndex);
        pictureUrisOsList.c();
        RealmList<String> pictureUrisList = object.realmGet$pictureUris();
        if (pictureUrisList != null) {
            for (String pictureUrisItem : pictureUrisList) {
                if (pictureUrisItem == null) {
                    pictureUrisOsList.a();
                } else {
                    pictureUrisOsList.a(pictureUrisItem);
                }
            }
        }
        Date realmGet$createAt = object.realmGet$createAt();
        if (realmGet$createAt != null) {
            // The Date is stored as its getTime() value, the milliseconds since the epoch, so a
            // Date one second after the epoch is written as 1000.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.createAtIndex, rowIndex, realmGet$createAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createAtIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.onlyImageWidthIndex, rowIndex, object.realmGet$onlyImageWidth(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.onlyImageHeightIndex, rowIndex, object.realmGet$onlyImageHeight(), false);
        String realmGet$onlyLongImageUrl = object.realmGet$onlyLongImageUrl();
        if (realmGet$onlyLongImageUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.onlyLongImageUrlIndex, rowIndex, realmGet$onlyLongImageUrl, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.onlyLongImageUrlIndex, rowIndex, false);
        }

        // A linked Answer already in the cache reuses its row index; otherwise q0.insertOrUpdate
        // inserts it with the same cache and returns its index, which is then written as the link.
        // A null Answer clears the link.
        Answer lastAnswerObj = object.realmGet$lastAnswer();
        if (lastAnswerObj != null) {
            Long cacheLastAnswer = cache.get(lastAnswerObj);
            if (cacheLastAnswer == null) {
                cacheLastAnswer = q0.insertOrUpdate(realm, lastAnswerObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.lastAnswerIndex, rowIndex, cacheLastAnswer, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.lastAnswerIndex, rowIndex);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.favourCntIndex, rowIndex, object.realmGet$favourCnt(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.favourFlagIndex, rowIndex, object.realmGet$favourFlag(), false);

        long currentIndex = rowIndex;

        OsList userListOsList = new OsList(table.f(currentIndex), columnInfo.userListIndex);
        RealmList<User> userListList = object.realmGet$userList();
        // With equal sizes, each position i of the stored list is overwritten by the row index of
        // the matching User, so a list of two Users over two stored links performs two d(i, index)
        // writes.
        if (userListList != null && userListList.size() == userListOsList.d()) {
            int objectCount = userListList.size();
            for (int i = 0; i < objectCount; i++) {
                User userListItem = userListList.get(i);
                Long cacheItemIndexuserList = cache.get(userListItem);
                if (cacheItemIndexuserList == null) {
                    cacheItemIndexuserList = t3.insertOrUpdate(realm, userListItem, cache);
                }
                userListOsList.d(i, cacheItemIndexuserList);
            }
        } else {
            // Otherwise c() is called and every User's row index is appended in order. Each User
            // not already in the cache is inserted first through t3.insertOrUpdate.
            userListOsList.c();
            if (userListList != null) {
                for (User userListItem : userListList) {
                    Long cacheItemIndexuserList = cache.get(userListItem);
                    if (cacheItemIndexuserList == null) {
                        cacheItemIndexuserList = t3.insertOrUpdate(realm, userListItem, cache);
                    }
                    userListOsList.b(cacheItemIndexuserList);
                }
            }
        }

        // The returned index is the row that was found or created for object's id.
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate for an iterator of Question objects; the table, its native
     * pointer and the column info are fetched once, before the loop, and reused for every object.
     * Each element is cast to Question, so any other model type in the iterator throws
     * ClassCastException.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.b(Question.class);
        long tableNativePtr = table.getNativePtr();
        a columnInfo = (a) realm.z().a(Question.class);
        long pkColumnIndex = columnInfo.idIndex;
        Question object = null;
        while (objects.hasNext()) {
            object = (Question) objects.next();
            // Objects already in the cache, including ones inserted earlier in this loop or
            // through a link, are skipped entirely.
            if(!cache.containsKey(object)) {
            if (object instanceof RealmObjectProxy) {
                RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
                if (realmObjectProxy.realmGet$proxyState().c() != null && realmObjectProxy.realmGet$proxyState().c().getPath().equals(realm.getPath())) {
                    // A proxy already in this Realm only records its current row index in the
                    // cache; continue skips all column writes for it.
                    cache.put(object, realmObjectProxy.realmGet$proxyState().d().getIndex());
                    continue;
                }
            }
            long rowIndex = -1L;
            Object primaryKeyValue = object.realmGet$id();
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id());
            }
            if (rowIndex == -1L) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$id());
            }
            // As in the single-object form, the row index is cached before links are followed so
            // that cycles end at this row.
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, object.realmGet$userId(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.spaceIdIndex, rowIndex, object.realmGet$spaceId(), false);
            String realmGet$spaceName = object.realmGet$spaceName();
            if (realmGet$spaceName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.spaceNameIndex, rowIndex, realmGet$spaceName, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.spaceNameIndex, rowIndex, false);
            }
            String realmGet$spaceInviteCode = object.realmGet$spaceInviteCode();
            if (realmGet$spaceInviteCode != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.spaceInviteCodeIndex, rowIndex, realmGet$spaceInviteCode, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.spaceInviteCodeIndex, rowIndex, false);
            }
            String realmGet$userName = object.realmGet$userName();
            if (realmGet$userName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.userNameIndex, rowIndex, realmGet$userName, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.userNameIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.userStatusIndex, rowIndex, object.realmGet$userStatus(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.userIsBannedIndex, rowIndex, object.realmGet$userIsBanned(), false);
            String realmGet$avatar = object.realmGet$avatar();
            if (realmGet$avatar != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.avatarIndex, rowIndex, realmGet$avatar, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.avatarIndex, rowIndex, false);
            }
            String realmGet$avatarUri = object.realmGet$avatarUri();
            if (realmGet$avatarUri != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.avatarUriIndex, rowIndex, realmGet$avatarUri, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.avatarUriIndex, rowIndex, false);
            }
            String realmGet$content = object.realmGet$content();
            if (realmGet$content != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.contentIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.answerCntIndex, rowIndex, object.realmGet$answerCnt(), false);
            OsList picturesOsList = new OsList(table.f(rowIndex), columnInfo.picturesIndex);
            picturesOsList.c();
            RealmList<String> picturesList = object.realmGet$pictures();
            if (picturesList != null) {
                for (String pictureItem : picturesList) {
                    if (pictureItem == null) {
                        picturesOsList.a();
                    } else {
                        picturesOsList.a(pictureItem);
                    }
                }
            }
            OsList pictureUrisOsList = new OsList(table.f(rowIndex), columnInfo.pictureUrisIndex);
            pictureUrisOsList.c();
            RealmList<String> pictureUrisList = object.realmGet$pictureUris();
            if (pictureUrisList != null) {
                for (String pictureUrisItem : pictureUrisList) {
                    if (pictureUrisItem == null) {
                        pictureUrisOsList.a();
                    } else {
                        pictureUrisOsList.a(pictureUrisItem);
                    }
                }
            }
            Date realmGet$createAt = object.realmGet$createAt();
            if (realmGet$createAt != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.createAtIndex, rowIndex, realmGet$createAt.getTime(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.createAtIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.onlyImageWidthIndex, rowIndex, object.realmGet$onlyImageWidth(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.onlyImageHeightIndex, rowIndex, object.realmGet$onlyImageHeight(), false);
            String realmGet$onlyLongImageUrl = object.realmGet$onlyLongImageUrl();
            if (realmGet$onlyLongImageUrl != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.onlyLongImageUrlIndex, rowIndex, realmGet$onlyLongImageUrl, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.onlyLongImageUrlIndex, rowIndex, false);
            }

            Answer lastAnswerObj = object.realmGet$lastAnswer();
            if (lastAnswerObj != null) {
                Long cacheLastAnswer = cache.get(lastAnswerObj);
                if (cacheLastAnswer == null) {
                    cacheLastAnswer = q0.insertOrUpdate(realm, lastAnswerObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.lastAnswerIndex, rowIndex, cacheLastAnswer, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.lastAnswerIndex, rowIndex);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.favourCntIndex, rowIndex, object.realmGet$favourCnt(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.favourFlagIndex, rowIndex, object.realmGet$favourFlag(), false);

            long currentIndex = rowIndex;

            OsList userListOsList = new OsList(table.f(currentIndex), columnInfo.userListIndex);
            RealmList<User> userListList = object.realmGet$userList();
            if (userListList != null && userListList.size() == userListOsList.d()) {
                int objectCount = userListList.size();
                for (int i = 0; i < objectCount; i++) {
                    User userListItem = userListList.get(i);
                    Long cacheItemIndexuserList = cache.get(userListItem);
                    if (cacheItemIndexuserList == null) {
                        cacheItemIndexuserList = t3.insertOrUpdate(realm, userListItem, cache);
                    }
                    userListOsList.d(i, cacheItemIndexuserList);
                }
            } else {
                userListOsList.c();
                if (userListList != null) {
                    for (User userListItem : userListList) {
                        Long cacheItemIndexuserList = cache.get(userListItem);
                        if (cacheItemIndexuserList == null) {
                            cacheItemIndexuserList = t3.insertOrUpdate(realm, userListItem, cache);
                        }
                        userListOsList.b(cacheItemIndexuserList);
                    }
                }
            }
            }
        }
    }

    /**
     * Overwrites every column of the row behind realmObject with newObject's values and returns
     * realmObject itself. Unlike copy, links are put into the builder along with the scalars, and
     * linked objects are always copied with update set to true regardless of the caller's flag.
     */
    static Question update(Realm realm, a columnInfo, Question realmObject, Question newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.b(Question.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.schemaInfoValue, flags);

        // Add all non-"object reference" fields
        builder.a(columnInfo.idIndex, newObject.realmGet$id());
        builder.a(columnInfo.userIdIndex, newObject.realmGet$userId());
        builder.a(columnInfo.spaceIdIndex, newObject.realmGet$spaceId());
        builder.a(columnInfo.spaceNameIndex, newObject.realmGet$spaceName());
        builder.a(columnInfo.spaceInviteCodeIndex, newObject.realmGet$spaceInviteCode());
        builder.a(columnInfo.userNameIndex, newObject.realmGet$userName());
        builder.a(columnInfo.userStatusIndex, newObject.realmGet$userStatus());
        builder.a(columnInfo.userIsBannedIndex, newObject.realmGet$userIsBanned());
        builder.a(columnInfo.avatarIndex, newObject.realmGet$avatar());
        builder.a(columnInfo.avatarUriIndex, newObject.realmGet$avatarUri());
        builder.a(columnInfo.contentIndex, newObject.realmGet$content());
        builder.a(columnInfo.answerCntIndex, newObject.realmGet$answerCnt());
        builder.b(columnInfo.picturesIndex, newObject.realmGet$pictures());
        builder.b(columnInfo.pictureUrisIndex, newObject.realmGet$pictureUris());
        builder.a(columnInfo.createAtIndex, newObject.realmGet$createAt());
        builder.a(columnInfo.onlyImageWidthIndex, newObject.realmGet$onlyImageWidth());
        builder.a(columnInfo.onlyImageHeightIndex, newObject.realmGet$onlyImageHeight());
        builder.a(columnInfo.onlyLongImageUrlIndex, newObject.realmGet$onlyLongImageUrl());

        Answer lastAnswerObj = newObject.realmGet$lastAnswer();
        if (lastAnswerObj == null) {
            // A null lastAnswer is recorded with j on the builder instead of being skipped, so an
            // existing link is replaced as well.
            builder.j(columnInfo.lastAnswerIndex);
        } else {
            Answer cachelastAnswer = (Answer) cache.get(lastAnswerObj);
            if (cachelastAnswer != null) {
                builder.a(columnInfo.lastAnswerIndex, cachelastAnswer);
            } else {
                q0.a answerColumnInfo = (q0.a) realm.z().a(Answer.class);
                // A linked Answer not in the cache goes through q0.copyOrUpdate with update true,
                // even when the outer call passed false.
                builder.a(columnInfo.lastAnswerIndex, q0.copyOrUpdate(realm, answerColumnInfo, lastAnswerObj, true, cache, flags));
            }
        }
        builder.a(columnInfo.favourCntIndex, newObject.realmGet$favourCnt());
        builder.a(columnInfo.favourFlagIndex, newObject.realmGet$favourFlag());

        RealmList<User> userListList = newObject.realmGet$userList();
        if (userListList != null) {
            // The new user list is gathered into an unmanaged RealmList, with cached Users reused
            // and the others passed to t3.copyOrUpdate with update true, and is then handed to the
            // builder in one call.
            RealmList<User> userListRealmList = new RealmList<User>();
            for (int i = 0; i < userListList.size(); i++) {
                User userListItem = userListList.get(i);
                User cacheuserList = (User) cache.get(userListItem);
                if (cacheuserList != null) {
                    userListRealmList.add(cacheuserList);
                } else {
                    userListRealmList.add(t3.copyOrUpdate(realm, (t3.a) realm.z().a(User.class), userListItem, true, cache, flags));
                }
            }
            builder.a(columnInfo.userListIndex, userListRealmList);
        } else {
            // A null source list is given to the builder as an empty RealmList, not as null.
            builder.a(columnInfo.userListIndex, new RealmList<User>());
        }

        // t() is called once, after every column has been given to the builder; the method then
        // returns the proxy it received rather than a new one.
        builder.t();

        return realmObject;
    }

    /**
     * Renders the proxy as "Question = proxy[" followed by one {name:value} group per field,
     * separated by commas. A proxy with id 5 starts "Question = proxy[{id:5},{userId:".
     */
    @SuppressWarnings("ArrayToString")
    @Override
    public String toString() {
        // RealmObject.isValid guards the accessors, so an invalid proxy yields the fixed text
        // instead of reading any column.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Question = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userId:");
        stringBuilder.append(realmGet$userId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{spaceId:");
        stringBuilder.append(realmGet$spaceId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{spaceName:");
        stringBuilder.append(realmGet$spaceName() != null ? realmGet$spaceName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{spaceInviteCode:");
        stringBuilder.append(realmGet$spaceInviteCode());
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
        stringBuilder.append(realmGet$avatar() != null ? realmGet$avatar() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{avatarUri:");
        stringBuilder.append(realmGet$avatarUri() != null ? realmGet$avatarUri() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{content:");
        stringBuilder.append(realmGet$content());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{answerCnt:");
        stringBuilder.append(realmGet$answerCnt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pictures:");
        // The string lists and the user list are shown only by their sizes, for example
        // RealmList<String>[3], never by their contents.
        stringBuilder.append("RealmList<String>[").append(realmGet$pictures().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pictureUris:");
        stringBuilder.append("RealmList<String>[").append(realmGet$pictureUris().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createAt:");
        stringBuilder.append(realmGet$createAt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{onlyImageWidth:");
        stringBuilder.append(realmGet$onlyImageWidth());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{onlyImageHeight:");
        stringBuilder.append(realmGet$onlyImageHeight());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{onlyLongImageUrl:");
        stringBuilder.append(realmGet$onlyLongImageUrl());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastAnswer:");
        // The linked Answer is shown only as the word Answer or null, so its own fields are never
        // rendered here.
        stringBuilder.append(realmGet$lastAnswer() != null ? "Answer" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{favourCnt:");
        stringBuilder.append(realmGet$favourCnt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{favourFlag:");
        stringBuilder.append(realmGet$favourFlag());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userList:");
        stringBuilder.append("RealmList<User>[").append(realmGet$userList().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Returns the field as it is; before realm$injectObjectContext has run, that is null.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines the realm path, the table name and the row index with the usual 17 and 31
     * multipliers, so proxies for the same row hash alike, regardless of their field values.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.c().getPath();
        String tableName = proxyState.d().getTable().d();
        long rowIndex = proxyState.d().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The 64-bit row index is folded into an int by XORing its high half into its low half:
        // for 4294967299 (2^32 + 3), rowIndex >>> 32 is 1, the XOR gives 4294967298, and the cast
        // keeps 2.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they share realm path, table name and row index, matching the
     * three inputs of hashCode. Two distinct m2 objects for the same row therefore compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared exactly, so a subclass instance, or a plain unmanaged Question, is
        // never equal to an m2 proxy.
        if (o == null || m2.class != o.getClass()) return false;

        m2 aQuestion = (m2)o;

        String path = proxyState.c().getPath();
        String otherPath = aQuestion.proxyState.c().getPath();
        // Null paths are handled explicitly: two null paths count as equal, and a null path never
        // equals a non-null one.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.d().getTable().d();
        String otherTableName = aQuestion.proxyState.d().getTable().d();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        return proxyState.d().getIndex() == aQuestion.proxyState.d().getIndex();
    }
}
