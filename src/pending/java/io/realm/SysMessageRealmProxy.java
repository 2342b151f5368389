/*
 * Maps SysMessage model objects onto rows of a SysMessage table. Every getter and setter on a
 * managed proxy reads or writes that row through proxyState, using column indices cached in
 * SysMessageColumnInfo. A proxy gets its state only in realm$injectObjectContext, which reads a
 * BaseRealm.RealmObjectContext that newProxyInstance or copyOrUpdate hands to objectContext.a just
 * before constructing the proxy. The static copyOrUpdate, copy and update methods turn a plain
 * SysMessage into a managed one, recursing into the linked Tweet, Question and Answer through
 * their own proxy classes and a shared identity cache. insert and insertOrUpdate write straight
 * into the native table by pointer and deal in row indices rather than proxies.
 */
package io.realm;

import com.torlevia.spacin.bean.Answer;
import com.torlevia.spacin.bean.Question;
import com.torlevia.spacin.bean.SysMessage;
import com.torlevia.spacin.bean.Tweet;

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
 * Extends the model class, so a proxy can be used wherever a SysMessage is expected. Implements
 * SysMessageRealmInterface, the type the static methods below cast incoming objects to before
 * calling the realmGet$ accessors on them.
 */
public class SysMessageRealmProxy extends SysMessage
    implements RealmObjectProxy, SysMessageRealmInterface {

    /**
     * Caches the column index of each persisted SysMessage field for one schema, so accessors
     * address columns by a stored long instead of by name. To add or remove a model field, change
     * the field list, the constructor, the copy method below and the schema builder together, or
     * the indices fall out of step.
     */
    static final class SysMessageColumnInfo extends ColumnInfo {

        /**
         * Column of the integer primary key. copyOrUpdate, insert and insertOrUpdate use the value
         * stored at this index to find an existing row.
         */
        long idIndex;
        long userIdIndex;
        long userNameIndex;
        long userStatusIndex;
        long avatarIndex;
        long avatarUriIndex;
        long createAtIndex;
        long contentIndex;
        long tweetIdIndex;
        long spaceIdIndex;
        long spaceNameIndex;
        /**
         * tweetIndex, questionIndex and answerIndex are link columns. They are read with
         * isNullLink and getLink and written with link calls, never with the plain value setters
         * used for the other columns.
         */
        long tweetIndex;
        long questionIndex;
        long answerIndex;
        long tweetDeletedIndex;
        long replyIndex;
        long replyUserIdIndex;
        long replyUserNameIndex;
        long replyStatusIndex;
        long orderIdIndex;
        long tweetFavourIdIndex;
        long typeIndex;
        long extraIndex;
        long hasCommentImageIndex;
        long hasCommentAudioIndex;
        long hasCommentRedPacketIndex;
        long commentDeletedIndex;
        long applyIdIndex;
        long applyStatusIndex;
        /**
         * Read from the schema rather than counted here. copy and update pass it to each
         * OsObjectBuilder they create.
         */
        long maxColumnIndex;

        /**
         * Reads the SysMessage object schema and stores each column's index in the matching field.
         * Every addColumnDetails call passes the same string twice, so each Java field and its
         * column share one name.
         */
        SysMessageColumnInfo(OsSchemaInfo schemaInfo) {
            // 29 equals the number of addColumnDetails calls that follow. Keep it in step with
            // them when a column is added or removed.
            super(29);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("SysMessage");
            this.idIndex = addColumnDetails("id", "id", objectSchemaInfo);
            this.userIdIndex = addColumnDetails("userId", "userId", objectSchemaInfo);
            this.userNameIndex = addColumnDetails("userName", "userName", objectSchemaInfo);
            this.userStatusIndex = addColumnDetails("userStatus", "userStatus", objectSchemaInfo);
            this.avatarIndex = addColumnDetails("avatar", "avatar", objectSchemaInfo);
            this.avatarUriIndex = addColumnDetails("avatarUri", "avatarUri", objectSchemaInfo);
            this.createAtIndex = addColumnDetails("createAt", "createAt", objectSchemaInfo);
            this.contentIndex = addColumnDetails("content", "content", objectSchemaInfo);
            this.tweetIdIndex = addColumnDetails("tweetId", "tweetId", objectSchemaInfo);
            this.spaceIdIndex = addColumnDetails("spaceId", "spaceId", objectSchemaInfo);
            this.spaceNameIndex = addColumnDetails("spaceName", "spaceName", objectSchemaInfo);
            this.tweetIndex = addColumnDetails("tweet", "tweet", objectSchemaInfo);
            this.questionIndex = addColumnDetails("question", "question", objectSchemaInfo);
            this.answerIndex = addColumnDetails("answer", "answer", objectSchemaInfo);
            this.tweetDeletedIndex = addColumnDetails("tweetDeleted", "tweetDeleted", objectSchemaInfo);
            this.replyIndex = addColumnDetails("reply", "reply", objectSchemaInfo);
            this.replyUserIdIndex = addColumnDetails("replyUserId", "replyUserId", objectSchemaInfo);
            this.replyUserNameIndex = addColumnDetails("replyUserName", "replyUserName", objectSchemaInfo);
            this.replyStatusIndex = addColumnDetails("replyStatus", "replyStatus", objectSchemaInfo);
            this.orderIdIndex = addColumnDetails("orderId", "orderId", objectSchemaInfo);
            this.tweetFavourIdIndex = addColumnDetails("tweetFavourId", "tweetFavourId", objectSchemaInfo);
            this.typeIndex = addColumnDetails("type", "type", objectSchemaInfo);
            this.extraIndex = addColumnDetails("extra", "extra", objectSchemaInfo);
            this.hasCommentImageIndex = addColumnDetails("hasCommentImage", "hasCommentImage", objectSchemaInfo);
            this.hasCommentAudioIndex = addColumnDetails("hasCommentAudio", "hasCommentAudio", objectSchemaInfo);
            this.hasCommentRedPacketIndex = addColumnDetails("hasCommentRedPacket", "hasCommentRedPacket", objectSchemaInfo);
            this.commentDeletedIndex = addColumnDetails("commentDeleted", "commentDeleted", objectSchemaInfo);
            this.applyIdIndex = addColumnDetails("applyId", "applyId", objectSchemaInfo);
            this.applyStatusIndex = addColumnDetails("applyStatus", "applyStatus", objectSchemaInfo);
            // Taken from the same object schema once every index above has been recorded.
            this.maxColumnIndex = objectSchemaInfo.a();
        }

        /**
         * Copies every index, maxColumnIndex included, from src to dst. Both arguments are cast,
         * so passing any other ColumnInfo subclass throws ClassCastException. A field left out of
         * this list would keep its old index in dst after the copy.
         */
        @Override
        protected final void a(ColumnInfo src, ColumnInfo dst) {
            final SysMessageColumnInfo srcInfo = (SysMessageColumnInfo) src;
            final SysMessageColumnInfo dstInfo = (SysMessageColumnInfo) dst;
            dstInfo.idIndex = srcInfo.idIndex;
            dstInfo.userIdIndex = srcInfo.userIdIndex;
            dstInfo.userNameIndex = srcInfo.userNameIndex;
            dstInfo.userStatusIndex = srcInfo.userStatusIndex;
            dstInfo.avatarIndex = srcInfo.avatarIndex;
            dstInfo.avatarUriIndex = srcInfo.avatarUriIndex;
            dstInfo.createAtIndex = srcInfo.createAtIndex;
            dstInfo.contentIndex = srcInfo.contentIndex;
            dstInfo.tweetIdIndex = srcInfo.tweetIdIndex;
            dstInfo.spaceIdIndex = srcInfo.spaceIdIndex;
            dstInfo.spaceNameIndex = srcInfo.spaceNameIndex;
            dstInfo.tweetIndex = srcInfo.tweetIndex;
            dstInfo.questionIndex = srcInfo.questionIndex;
            dstInfo.answerIndex = srcInfo.answerIndex;
            dstInfo.tweetDeletedIndex = srcInfo.tweetDeletedIndex;
            dstInfo.replyIndex = srcInfo.replyIndex;
            dstInfo.replyUserIdIndex = srcInfo.replyUserIdIndex;
            dstInfo.replyUserNameIndex = srcInfo.replyUserNameIndex;
            dstInfo.replyStatusIndex = srcInfo.replyStatusIndex;
            dstInfo.orderIdIndex = srcInfo.orderIdIndex;
            dstInfo.tweetFavourIdIndex = srcInfo.tweetFavourIdIndex;
            dstInfo.typeIndex = srcInfo.typeIndex;
            dstInfo.extraIndex = srcInfo.extraIndex;
            dstInfo.hasCommentImageIndex = srcInfo.hasCommentImageIndex;
            dstInfo.hasCommentAudioIndex = srcInfo.hasCommentAudioIndex;
            dstInfo.hasCommentRedPacketIndex = srcInfo.hasCommentRedPacketIndex;
            dstInfo.commentDeletedIndex = srcInfo.commentDeletedIndex;
            dstInfo.applyIdIndex = srcInfo.applyIdIndex;
            dstInfo.applyStatusIndex = srcInfo.applyStatusIndex;
            dstInfo.maxColumnIndex = srcInfo.maxColumnIndex;
        }
    }

    /**
     * Null until realm$injectObjectContext assigns it. Every accessor dereferences it, so no
     * getter or setter works on a proxy that was never injected.
     */
    private SysMessageColumnInfo columnInfo;
    /**
     * Assigned only in realm$injectObjectContext, which returns early once it is non-null, so it
     * is never replaced. Accessors take the Row from proxyState.d() and the BaseRealm from
     * proxyState.c().
     */
    private ProxyState<SysMessage> proxyState;
    /**
     * Built once when the class initializes. It is shared by every caller of
     * getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Calls proxyState.i(), so proxyState must already be set when this body runs. The only
     * assignment to it in this class is in realm$injectObjectContext.
     */
    SysMessageRealmProxy() {
        proxyState.i();
    }

    /**
     * Binds this proxy to the context returned by BaseRealm.i.get(). It stores the context's
     * column info, creates a ProxyState around itself, and forwards four further context values
     * into it. The null check turns every later call into a no-op, so the first context seen is
     * the one kept.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        final BaseRealm.RealmObjectContext context = BaseRealm.i.get();
        // The cast needs a SysMessageColumnInfo in the context, or it throws ClassCastException.
        // newProxyInstance passes realm.z().a(SysMessage.class) and copyOrUpdate passes its own
        // columnInfo argument for this purpose.
        this.columnInfo = (SysMessageColumnInfo) context.c();
        this.proxyState = new ProxyState<SysMessage>(this);
        proxyState.a(context.e());
        proxyState.b(context.f());
        proxyState.a(context.b());
        proxyState.a(context.d());
    }

    /**
     * Every getter calls proxyState.c().t() before touching the row. Every setter branch that
     * writes through the Row directly keeps the same order.
     */
    @Override
    public long realmGet$id() {
        proxyState.c().t();
        return proxyState.d().getLong(columnInfo.idIndex);
    }

    /**
     * The primary key cannot be changed through this setter. When proxyState.f() is false the call
     * always throws RealmException, whatever value is passed; when it is true the call returns
     * without writing anything.
     */
    @Override
    public void realmSet$id(long value) {
        if (proxyState.f()) {
            // Primary Key
            return;
        }

        // t() still runs before the throw, so any exception it raises appears in place of the
        // RealmException.
        proxyState.c().t();
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @Override
    public long realmGet$userId() {
        proxyState.c().t();
        return proxyState.d().getLong(columnInfo.userIdIndex);
    }

    /**
     * This shows the two-branch pattern every value setter follows. When proxyState.f() is true,
     * the write is skipped unless proxyState.a() is true, and otherwise goes through the row's
     * Table with the column index, row index, value and a trailing true. When f() is false, t()
     * runs first and the value goes straight to the Row.
     */
    @Override
    public void realmSet$userId(long value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            // The same Table.b call writes every integer column in this class: the int columns
            // widened to long, and the unboxed Long values.
            row.getTable().b(columnInfo.userIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        proxyState.d().setLong(columnInfo.userIdIndex, value);
    }

    @Override
    public String realmGet$userName() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.userNameIndex);
    }

    /**
     * userName is non-nullable, and null throws IllegalArgumentException in both branches. In the
     * first branch the null test comes after the proxyState.a() check, so when that check fails a
     * null is dropped silently instead of rejected.
     */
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

        // A null is rejected only after t() has run, and it never reaches the row.
        proxyState.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'userName' to null.");
        }
        proxyState.d().setString(columnInfo.userNameIndex, value);
    }

    /**
     * Stored as a long and narrowed to int. A stored 4294967303 (2^32 + 7) would read back as 7,
     * so only values inside the int range round-trip exactly.
     */
    @Override
    public int realmGet$userStatus() {
        proxyState.c().t();
        return (int) proxyState.d().getLong(columnInfo.userStatusIndex);
    }

    /**
     * The int is widened to long for both the Table and the Row write, so no range check is needed
     * in this direction.
     */
    @Override
    public void realmSet$userStatus(int value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            row.getTable().b(columnInfo.userStatusIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        proxyState.d().setLong(columnInfo.userStatusIndex, value);
    }

    /**
     * Nullable string column. A cleared column comes back as null.
     */
    @Override
    public String realmGet$avatar() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.avatarIndex);
    }

    /**
     * avatar is nullable. Null goes to the Table.a overload that takes no value or to Row.setNull,
     * and any other string goes to the overloads that carry the value.
     */
    @Override
    public void realmSet$avatar(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.avatarIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.avatarIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.avatarIndex);
        } else {
            proxyState.d().setString(columnInfo.avatarIndex, value);
        }
    }

    /**
     * Same nullable-string read as avatar, on avatarUriIndex.
     */
    @Override
    public String realmGet$avatarUri() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.avatarUriIndex);
    }

    /**
     * Same nullable handling as the avatar setter: null clears avatarUriIndex instead of storing
     * an empty string.
     */
    @Override
    public void realmSet$avatarUri(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.avatarUriIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.avatarUriIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.avatarUriIndex);
        } else {
            proxyState.d().setString(columnInfo.avatarUriIndex, value);
        }
    }

    /**
     * Non-nullable date column, returned as a java.util.Date from the Row.
     */
    @Override
    public Date realmGet$createAt() {
        proxyState.c().t();
        return proxyState.d().getDate(columnInfo.createAtIndex);
    }

    /**
     * createAt rejects null just as userName does, with the same order of checks. In the first
     * branch, a failed proxyState.a() check returns before the null test is reached.
     */
    @Override
    public void realmSet$createAt(Date value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
            }
            row.getTable().a(columnInfo.createAtIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
        }
        proxyState.d().setDate(columnInfo.createAtIndex, value);
    }

    /**
     * Nullable string column, read like avatar.
     */
    @Override
    public String realmGet$content() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.contentIndex);
    }

    /**
     * Null clears the content column rather than writing an empty string. Both branches follow the
     * avatar pattern.
     */
    @Override
    public void realmSet$content(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.contentIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.contentIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.contentIndex);
        } else {
            proxyState.d().setString(columnInfo.contentIndex, value);
        }
    }

    /**
     * Nullable integer read as a boxed Long. isNull is tested first, so an unset column returns
     * null instead of a number.
     */
    @Override
    public Long realmGet$tweetId() {
        proxyState.c().t();
        if (proxyState.d().isNull(columnInfo.tweetIdIndex)) {
            return null;
        }
        return proxyState.d().getLong(columnInfo.tweetIdIndex);
    }

    /**
     * Null clears the column. A non-null Long is unboxed into the long written by Table.b or
     * Row.setLong.
     */
    @Override
    public void realmSet$tweetId(Long value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.tweetIdIndex, row.getIndex(), true);
            } else {
                row.getTable().b(columnInfo.tweetIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.tweetIdIndex);
        } else {
            proxyState.d().setLong(columnInfo.tweetIdIndex, value);
        }
    }

    /**
     * Same boxed-Long read as tweetId, on spaceIdIndex.
     */
    @Override
    public Long realmGet$spaceId() {
        proxyState.c().t();
        if (proxyState.d().isNull(columnInfo.spaceIdIndex)) {
            return null;
        }
        return proxyState.d().getLong(columnInfo.spaceIdIndex);
    }

    /**
     * Same nullable Long handling as the tweetId setter, on spaceIdIndex.
     */
    @Override
    public void realmSet$spaceId(Long value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.spaceIdIndex, row.getIndex(), true);
            } else {
                row.getTable().b(columnInfo.spaceIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.spaceIdIndex);
        } else {
            proxyState.d().setLong(columnInfo.spaceIdIndex, value);
        }
    }

    /**
     * Nullable string column, read like avatar.
     */
    @Override
    public String realmGet$spaceName() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.spaceNameIndex);
    }

    /**
     * Nullable string setter following the avatar pattern on spaceNameIndex.
     */
    @Override
    public void realmSet$spaceName(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.spaceNameIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.spaceNameIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.spaceNameIndex);
        } else {
            proxyState.d().setString(columnInfo.spaceNameIndex, value);
        }
    }

    /**
     * Returns null when the link column is empty. Otherwise it passes Tweet.class, the row index
     * from getLink, false and an empty list to proxyState.c().a, whose result is the Tweet
     * returned.
     */
    @Override
    public Tweet realmGet$tweet() {
        proxyState.c().t();
        if (proxyState.d().isNullLink(columnInfo.tweetIndex)) {
            return null;
        }
        return proxyState.c().a(Tweet.class, proxyState.d().getLink(columnInfo.tweetIndex), false, Collections.<String>emptyList());
    }

    /**
     * Link setter. In the first branch it returns early when proxyState.a() is false or when the
     * collection from proxyState.b() contains "tweet". An unmanaged Tweet is first passed to the
     * Realm's a method and replaced by its result, and then the row index of the resulting proxy
     * is written into the link column.
     */
    @Override
    public void realmSet$tweet(Tweet value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            if (proxyState.b().contains("tweet")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                // The cast requires the BaseRealm from proxyState.c() to be a Realm; any other
                // subclass throws ClassCastException here.
                value = ((Realm) proxyState.c()).a(value, new ImportFlag[0]);
            }

            Row row = proxyState.d();
            if (value == null) {
                row.nullifyLink(columnInfo.tweetIndex);
            } else {
                // proxyState.a(value) is called with the target before its row index is read, in
                // this branch and in the direct branch below.
                proxyState.a(value);
                // Only the target's row index is stored, taken from its own proxyState. The value
                // must therefore be a RealmObjectProxy that is already bound to a row.
                row.getTable().a(columnInfo.tweetIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex(), true);
            }
            return;
        }

        proxyState.c().t();
        if (value == null) {
            proxyState.d().nullifyLink(columnInfo.tweetIndex);
            return;
        }
        // Unlike the first branch, nothing here converts an unmanaged Tweet into a proxy. The cast
        // on the following line needs value to already be a RealmObjectProxy.
        proxyState.a(value);
        proxyState.d().setLink(columnInfo.tweetIndex, ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex());
    }

    /**
     * Same link read as tweet: an empty questionIndex link gives null, otherwise proxyState.c().a
     * is asked for a Question.
     */
    @Override
    public Question realmGet$question() {
        proxyState.c().t();
        if (proxyState.d().isNullLink(columnInfo.questionIndex)) {
            return null;
        }
        return proxyState.c().a(Question.class, proxyState.d().getLink(columnInfo.questionIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same link handling as the tweet setter. The early return checks the proxyState.b()
     * collection for "question", and the target is written to questionIndex.
     */
    @Override
    public void realmSet$question(Question value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            if (proxyState.b().contains("question")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.c()).a(value, new ImportFlag[0]);
            }

            Row row = proxyState.d();
            if (value == null) {
                row.nullifyLink(columnInfo.questionIndex);
            } else {
                proxyState.a(value);
                row.getTable().a(columnInfo.questionIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex(), true);
            }
            return;
        }

        proxyState.c().t();
        if (value == null) {
            proxyState.d().nullifyLink(columnInfo.questionIndex);
            return;
        }
        proxyState.a(value);
        proxyState.d().setLink(columnInfo.questionIndex, ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex());
    }

    /**
     * Same link read as tweet, for Answer on answerIndex.
     */
    @Override
    public Answer realmGet$answer() {
        proxyState.c().t();
        if (proxyState.d().isNullLink(columnInfo.answerIndex)) {
            return null;
        }
        return proxyState.c().a(Answer.class, proxyState.d().getLink(columnInfo.answerIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same link handling as the tweet setter. The early return checks for "answer", and writes go
     * to answerIndex.
     */
    @Override
    public void realmSet$answer(Answer value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            if (proxyState.b().contains("answer")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.c()).a(value, new ImportFlag[0]);
            }

            Row row = proxyState.d();
            if (value == null) {
                row.nullifyLink(columnInfo.answerIndex);
            } else {
                proxyState.a(value);
                row.getTable().a(columnInfo.answerIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex(), true);
            }
            return;
        }

        proxyState.c().t();
        if (value == null) {
            proxyState.d().nullifyLink(columnInfo.answerIndex);
            return;
        }
        proxyState.a(value);
        proxyState.d().setLink(columnInfo.answerIndex, ((RealmObjectProxy) value).realmGet$proxyState().d().getIndex());
    }

    /**
     * Nullable boolean read as Boolean. isNull is tested first, so an unset column yields null
     * rather than false.
     */
    @Override
    public Boolean realmGet$tweetDeleted() {
        proxyState.c().t();
        if (proxyState.d().isNull(columnInfo.tweetDeletedIndex)) {
            return null;
        }
        return proxyState.d().getBoolean(columnInfo.tweetDeletedIndex);
    }

    /**
     * Null clears the column. Any other Boolean is unboxed for the Table.a or Row.setBoolean
     * write.
     */
    @Override
    public void realmSet$tweetDeleted(Boolean value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.tweetDeletedIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.tweetDeletedIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.tweetDeletedIndex);
        } else {
            proxyState.d().setBoolean(columnInfo.tweetDeletedIndex, value);
        }
    }

    /**
     * Nullable Boolean read, handled like tweetDeleted.
     */
    @Override
    public Boolean realmGet$reply() {
        proxyState.c().t();
        if (proxyState.d().isNull(columnInfo.replyIndex)) {
            return null;
        }
        return proxyState.d().getBoolean(columnInfo.replyIndex);
    }

    /**
     * Nullable Boolean setter, handled like tweetDeleted on replyIndex.
     */
    @Override
    public void realmSet$reply(Boolean value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.replyIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.replyIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.replyIndex);
        } else {
            proxyState.d().setBoolean(columnInfo.replyIndex, value);
        }
    }

    /**
     * Nullable Long read, handled like tweetId.
     */
    @Override
    public Long realmGet$replyUserId() {
        proxyState.c().t();
        if (proxyState.d().isNull(columnInfo.replyUserIdIndex)) {
            return null;
        }
        return proxyState.d().getLong(columnInfo.replyUserIdIndex);
    }

    /**
     * Nullable Long setter, handled like tweetId on replyUserIdIndex.
     */
    @Override
    public void realmSet$replyUserId(Long value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.replyUserIdIndex, row.getIndex(), true);
            } else {
                row.getTable().b(columnInfo.replyUserIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.replyUserIdIndex);
        } else {
            proxyState.d().setLong(columnInfo.replyUserIdIndex, value);
        }
    }

    /**
     * Nullable string read.
     */
    @Override
    public String realmGet$replyUserName() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.replyUserNameIndex);
    }

    /**
     * Nullable string setter following the avatar pattern on replyUserNameIndex.
     */
    @Override
    public void realmSet$replyUserName(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.replyUserNameIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.replyUserNameIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.replyUserNameIndex);
        } else {
            proxyState.d().setString(columnInfo.replyUserNameIndex, value);
        }
    }

    /**
     * Narrowed from long to int, as userStatus is; values outside the int range wrap.
     */
    @Override
    public int realmGet$replyStatus() {
        proxyState.c().t();
        return (int) proxyState.d().getLong(columnInfo.replyStatusIndex);
    }

    /**
     * Non-nullable int with no null case. The value is widened to long on write.
     */
    @Override
    public void realmSet$replyStatus(int value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            row.getTable().b(columnInfo.replyStatusIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        proxyState.d().setLong(columnInfo.replyStatusIndex, value);
    }

    /**
     * Full long column, so unlike the int fields there is no narrowing on read.
     */
    @Override
    public long realmGet$orderId() {
        proxyState.c().t();
        return proxyState.d().getLong(columnInfo.orderIdIndex);
    }

    /**
     * Primitive long written as it is. There is no null branch, since a long cannot be null.
     */
    @Override
    public void realmSet$orderId(long value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            row.getTable().b(columnInfo.orderIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        proxyState.d().setLong(columnInfo.orderIdIndex, value);
    }

    /**
     * Nullable Long read, handled like tweetId.
     */
    @Override
    public Long realmGet$tweetFavourId() {
        proxyState.c().t();
        if (proxyState.d().isNull(columnInfo.tweetFavourIdIndex)) {
            return null;
        }
        return proxyState.d().getLong(columnInfo.tweetFavourIdIndex);
    }

    /**
     * Nullable Long setter, handled like tweetId on tweetFavourIdIndex.
     */
    @Override
    public void realmSet$tweetFavourId(Long value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.tweetFavourIdIndex, row.getIndex(), true);
            } else {
                row.getTable().b(columnInfo.tweetFavourIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.tweetFavourIdIndex);
        } else {
            proxyState.d().setLong(columnInfo.tweetFavourIdIndex, value);
        }
    }

    /**
     * Stored as long and narrowed to int; for example 4294967297 (2^32 + 1) would read back as 1.
     */
    @Override
    public int realmGet$type() {
        proxyState.c().t();
        return (int) proxyState.d().getLong(columnInfo.typeIndex);
    }

    /**
     * int widened to long for the write.
     */
    @Override
    public void realmSet$type(int value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            row.getTable().b(columnInfo.typeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        proxyState.d().setLong(columnInfo.typeIndex, value);
    }

    /**
     * Non-nullable string column.
     */
    @Override
    public String realmGet$extra() {
        proxyState.c().t();
        return proxyState.d().getString(columnInfo.extraIndex);
    }

    /**
     * extra rejects null like userName. In the first branch, a failed proxyState.a() check returns
     * before the null test.
     */
    @Override
    public void realmSet$extra(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'extra' to null.");
            }
            row.getTable().a(columnInfo.extraIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().t();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'extra' to null.");
        }
        proxyState.d().setString(columnInfo.extraIndex, value);
    }

    /**
     * Nullable Boolean read, handled like tweetDeleted.
     */
    @Override
    public Boolean realmGet$hasCommentImage() {
        proxyState.c().t();
        if (proxyState.d().isNull(columnInfo.hasCommentImageIndex)) {
            return null;
        }
        return proxyState.d().getBoolean(columnInfo.hasCommentImageIndex);
    }

    /**
     * Nullable Boolean setter on hasCommentImageIndex, handled like tweetDeleted.
     */
    @Override
    public void realmSet$hasCommentImage(Boolean value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.hasCommentImageIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.hasCommentImageIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.hasCommentImageIndex);
        } else {
            proxyState.d().setBoolean(columnInfo.hasCommentImageIndex, value);
        }
    }

    /**
     * Nullable Boolean read, handled like tweetDeleted.
     */
    @Override
    public Boolean realmGet$hasCommentAudio() {
        proxyState.c().t();
        if (proxyState.d().isNull(columnInfo.hasCommentAudioIndex)) {
            return null;
        }
        return proxyState.d().getBoolean(columnInfo.hasCommentAudioIndex);
    }

    /**
     * Nullable Boolean setter on hasCommentAudioIndex, handled like tweetDeleted.
     */
    @Override
    public void realmSet$hasCommentAudio(Boolean value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.hasCommentAudioIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.hasCommentAudioIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.hasCommentAudioIndex);
        } else {
            proxyState.d().setBoolean(columnInfo.hasCommentAudioIndex, value);
        }
    }

    /**
     * Nullable Boolean read, handled like tweetDeleted.
     */
    @Override
    public Boolean realmGet$hasCommentRedPacket() {
        proxyState.c().t();
        if (proxyState.d().isNull(columnInfo.hasCommentRedPacketIndex)) {
            return null;
        }
        return proxyState.d().getBoolean(columnInfo.hasCommentRedPacketIndex);
    }

    /**
     * Nullable Boolean setter on hasCommentRedPacketIndex, handled like tweetDeleted.
     */
    @Override
    public void realmSet$hasCommentRedPacket(Boolean value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.hasCommentRedPacketIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.hasCommentRedPacketIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.hasCommentRedPacketIndex);
        } else {
            proxyState.d().setBoolean(columnInfo.hasCommentRedPacketIndex, value);
        }
    }

    /**
     * Nullable Boolean read, handled like tweetDeleted.
     */
    @Override
    public Boolean realmGet$commentDeleted() {
        proxyState.c().t();
        if (proxyState.d().isNull(columnInfo.commentDeletedIndex)) {
            return null;
        }
        return proxyState.d().getBoolean(columnInfo.commentDeletedIndex);
    }

    /**
     * Nullable Boolean setter on commentDeletedIndex, handled like tweetDeleted.
     */
    @Override
    public void realmSet$commentDeleted(Boolean value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.commentDeletedIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.commentDeletedIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.commentDeletedIndex);
        } else {
            proxyState.d().setBoolean(columnInfo.commentDeletedIndex, value);
        }
    }

    /**
     * Nullable Long read, handled like tweetId.
     */
    @Override
    public Long realmGet$applyId() {
        proxyState.c().t();
        if (proxyState.d().isNull(columnInfo.applyIdIndex)) {
            return null;
        }
        return proxyState.d().getLong(columnInfo.applyIdIndex);
    }

    /**
     * Nullable Long setter on applyIdIndex, handled like tweetId.
     */
    @Override
    public void realmSet$applyId(Long value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.applyIdIndex, row.getIndex(), true);
            } else {
                row.getTable().b(columnInfo.applyIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.applyIdIndex);
        } else {
            proxyState.d().setLong(columnInfo.applyIdIndex, value);
        }
    }

    /**
     * Nullable int. An unset column returns null; otherwise the long is narrowed and autoboxed, so
     * a stored 4294967298 (2^32 + 2) reads as 2.
     */
    @Override
    public Integer realmGet$applyStatus() {
        proxyState.c().t();
        if (proxyState.d().isNull(columnInfo.applyStatusIndex)) {
            return null;
        }
        return (int) proxyState.d().getLong(columnInfo.applyStatusIndex);
    }

    /**
     * A non-null Integer is unboxed with intValue() and widened to long for the write. Null clears
     * the column.
     */
    @Override
    public void realmSet$applyStatus(Integer value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.applyStatusIndex, row.getIndex(), true);
            } else {
                row.getTable().b(columnInfo.applyStatusIndex, row.getIndex(), value.intValue(), true);
            }
            return;
        }

        proxyState.c().t();
        if (value == null) {
            proxyState.d().setNull(columnInfo.applyStatusIndex);
        } else {
            proxyState.d().setLong(columnInfo.applyStatusIndex, value.intValue());
        }
    }

    /**
     * Describes the SysMessage schema this class expects, with one builder.a call per column, in
     * the same order as SysMessageColumnInfo. The last flag is true for the primary key, for every
     * primitive field, and for userName, createAt and extra, the three whose setters reject null.
     * It is false for each field whose setter accepts null.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("SysMessage", 29, 0);
        // id is the only column with all three flags set, and it is the column every lookup by
        // primary key uses.
        builder.a("id", RealmFieldType.INTEGER, true, true, true);
        builder.a("userId", RealmFieldType.INTEGER, false, false, true);
        builder.a("userName", RealmFieldType.STRING, false, false, true);
        builder.a("userStatus", RealmFieldType.INTEGER, false, false, true);
        builder.a("avatar", RealmFieldType.STRING, false, false, false);
        builder.a("avatarUri", RealmFieldType.STRING, false, false, false);
        builder.a("createAt", RealmFieldType.DATE, false, false, true);
        builder.a("content", RealmFieldType.STRING, false, false, false);
        builder.a("tweetId", RealmFieldType.INTEGER, false, false, false);
        builder.a("spaceId", RealmFieldType.INTEGER, false, false, false);
        builder.a("spaceName", RealmFieldType.STRING, false, false, false);
        // Link columns use the three-argument form, which names the target class instead of
        // passing flags.
        builder.a("tweet", RealmFieldType.OBJECT, "Tweet");
        builder.a("question", RealmFieldType.OBJECT, "Question");
        builder.a("answer", RealmFieldType.OBJECT, "Answer");
        builder.a("tweetDeleted", RealmFieldType.BOOLEAN, false, false, false);
        builder.a("reply", RealmFieldType.BOOLEAN, false, false, false);
        builder.a("replyUserId", RealmFieldType.INTEGER, false, false, false);
        builder.a("replyUserName", RealmFieldType.STRING, false, false, false);
        builder.a("replyStatus", RealmFieldType.INTEGER, false, false, true);
        builder.a("orderId", RealmFieldType.INTEGER, false, false, true);
        builder.a("tweetFavourId", RealmFieldType.INTEGER, false, false, false);
        builder.a("type", RealmFieldType.INTEGER, false, false, true);
        builder.a("extra", RealmFieldType.STRING, false, false, true);
        builder.a("hasCommentImage", RealmFieldType.BOOLEAN, false, false, false);
        builder.a("hasCommentAudio", RealmFieldType.BOOLEAN, false, false, false);
        builder.a("hasCommentRedPacket", RealmFieldType.BOOLEAN, false, false, false);
        builder.a("commentDeleted", RealmFieldType.BOOLEAN, false, false, false);
        builder.a("applyId", RealmFieldType.INTEGER, false, false, false);
        builder.a("applyStatus", RealmFieldType.INTEGER, false, false, false);
        return builder.a();
    }

    /**
     * Returns the instance built when the class was initialized. Every caller shares it.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a new column info from the given schema on each call; nothing is cached here.
     */
    public static SysMessageColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new SysMessageColumnInfo(schemaInfo);
    }

    // Wraps the given row in a new proxy bound to the realm.
    private static SysMessageRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // The objectContext.a call before the constructor passes the realm, the row and the
        // SysMessage column info, which realm$injectObjectContext then reads back. The
        // argument-less objectContext.a call after construction pairs with it.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        objectContext.a(realm, row, realm.z().a(SysMessage.class), false, Collections.<String>emptyList());
        SysMessageRealmProxy obj = new SysMessageRealmProxy();
        objectContext.a();
        return obj;
    }

    /**
     * Returns a managed SysMessage for object. A proxy bound to a BaseRealm on another thread is
     * rejected, and one whose BaseRealm has the same y() string as realm is returned unchanged.
     * Otherwise a cache hit is returned. When update is true and a row already holds the id, that
     * row is wrapped in a proxy and overwritten by update. In every other case copy creates a new
     * row.
     */
    public static SysMessage copyOrUpdate(Realm realm, SysMessageColumnInfo columnInfo, SysMessage object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().c() != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().c();
                // The thread test comes before the y() comparison, so an object from another
                // thread is refused even when both realms give the same y() string.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.y().equals(realm.y())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        // The cache maps source objects to proxies already produced in this operation. An object
        // reached twice, for instance through a link cycle, therefore ends up as one managed
        // object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (SysMessage) cachedRealmObject;
        }

        SysMessage realmObject = null;
        // canUpdate starts as update and drops to false when no row carries the id, so an update
        // request for a new id turns into a plain copy.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.b(SysMessage.class);
            long pkColumnIndex = columnInfo.idIndex;
            // A result of -1 means no row holds this id, and that result selects the copy path
            // below.
            long rowIndex = table.a(pkColumnIndex, object.realmGet$id());
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    // The column info passed here is what the new proxy's
                    // realm$injectObjectContext casts and stores.
                    objectContext.a(realm, table.f(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new SysMessageRealmProxy();
                    // The proxy is cached before update runs, so a link that leads back to this
                    // object during update resolves to it.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.a();
                }
            }
        }

        // copy still receives the caller's update flag and forwards it when recursing into links.
        // For example, with update true and id 7 absent, table.a gives -1 and canUpdate becomes
        // false. copy then runs with update still true, so linked Tweets whose ids already exist
        // are updated while this SysMessage gets a new row.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row from object's plain fields in one OsObjectBuilder pass and wraps it with
     * newProxyInstance. It then sets the three links through the new proxy's own setters.
     */
    public static SysMessage copy(Realm realm, SysMessageColumnInfo columnInfo, SysMessage object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // copy is public and repeats the cache check, so a source already copied in this operation
        // yields its existing proxy instead of a second row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (SysMessage) cachedRealmObject;
        }

        Table table = realm.b(SysMessage.class);
        // Links are not given to this builder. They are set on the created proxy further down,
        // once the row exists.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);

        // Add all non-"object reference" fields
        builder.a(columnInfo.idIndex, object.realmGet$id());
        builder.a(columnInfo.userIdIndex, object.realmGet$userId());
        builder.a(columnInfo.userNameIndex, object.realmGet$userName());
        builder.a(columnInfo.userStatusIndex, object.realmGet$userStatus());
        builder.a(columnInfo.avatarIndex, object.realmGet$avatar());
        builder.a(columnInfo.avatarUriIndex, object.realmGet$avatarUri());
        builder.a(columnInfo.createAtIndex, object.realmGet$createAt());
        builder.a(columnInfo.contentIndex, object.realmGet$content());
        builder.a(columnInfo.tweetIdIndex, object.realmGet$tweetId());
        builder.a(columnInfo.spaceIdIndex, object.realmGet$spaceId());
        builder.a(columnInfo.spaceNameIndex, object.realmGet$spaceName());
        builder.a(columnInfo.tweetDeletedIndex, object.realmGet$tweetDeleted());
        builder.a(columnInfo.replyIndex, object.realmGet$reply());
        builder.a(columnInfo.replyUserIdIndex, object.realmGet$replyUserId());
        builder.a(columnInfo.replyUserNameIndex, object.realmGet$replyUserName());
        builder.a(columnInfo.replyStatusIndex, object.realmGet$replyStatus());
        builder.a(columnInfo.orderIdIndex, object.realmGet$orderId());
        builder.a(columnInfo.tweetFavourIdIndex, object.realmGet$tweetFavourId());
        builder.a(columnInfo.typeIndex, object.realmGet$type());
        builder.a(columnInfo.extraIndex, object.realmGet$extra());
        builder.a(columnInfo.hasCommentImageIndex, object.realmGet$hasCommentImage());
        builder.a(columnInfo.hasCommentAudioIndex, object.realmGet$hasCommentAudio());
        builder.a(columnInfo.hasCommentRedPacketIndex, object.realmGet$hasCommentRedPacket());
        builder.a(columnInfo.commentDeletedIndex, object.realmGet$commentDeleted());
        builder.a(columnInfo.applyIdIndex, object.realmGet$applyId());
        builder.a(columnInfo.applyStatusIndex, object.realmGet$applyStatus());

        // The Row produced by builder.s() is what newProxyInstance wraps, so the row exists before
        // any link target is handled.
        SysMessageRealmProxy realmObjectCopy = newProxyInstance(realm, builder.s());
        // Cached before any link is followed, so a Tweet, Question or Answer that links back to
        // this object finds it in the cache instead of copying it again.
        cache.put(object, realmObjectCopy);

        // Each link follows the same steps. Null clears the link, a cached target is reused, and
        // any other target goes through its own proxy class's copyOrUpdate with the same update
        // flag, cache and flags.
        Tweet tweetObj = object.realmGet$tweet();
        if (tweetObj == null) {
            realmObjectCopy.realmSet$tweet(null);
        } else {
            Tweet cacheTweet = (Tweet) cache.get(tweetObj);
            if (cacheTweet != null) {
                realmObjectCopy.realmSet$tweet(cacheTweet);
            } else {
                // realm.z().a(Tweet.class) must return a TweetColumnInfo for this cast to succeed.
                realmObjectCopy.realmSet$tweet(TweetRealmProxy.copyOrUpdate(realm, (TweetRealmProxy.TweetColumnInfo) realm.z().a(Tweet.class), tweetObj, update, cache, flags));
            }
        }

        Question questionObj = object.realmGet$question();
        if (questionObj == null) {
            realmObjectCopy.realmSet$question(null);
        } else {
            Question cacheQuestion = (Question) cache.get(questionObj);
            if (cacheQuestion != null) {
                realmObjectCopy.realmSet$question(cacheQuestion);
            } else {
                realmObjectCopy.realmSet$question(QuestionRealmProxy.copyOrUpdate(realm, (QuestionRealmProxy.QuestionColumnInfo) realm.z().a(Question.class), questionObj, update, cache, flags));
            }
        }

        Answer answerObj = object.realmGet$answer();
        if (answerObj == null) {
            realmObjectCopy.realmSet$answer(null);
        } else {
            Answer cacheAnswer = (Answer) cache.get(answerObj);
            if (cacheAnswer != null) {
                realmObjectCopy.realmSet$answer(cacheAnswer);
            } else {
                realmObjectCopy.realmSet$answer(AnswerRealmProxy.copyOrUpdate(realm, (AnswerRealmProxy.AnswerColumnInfo) realm.z().a(Answer.class), answerObj, update, cache, flags));
            }
        }

        return realmObjectCopy;
    }

    /**
     * Writes object into the SysMessage table with native calls and returns its row index. An
     * object already managed by a realm with the same y() string keeps its row, and only that
     * index is returned. Otherwise the row is found by id or created, and every column, links
     * included, is overwritten with the object's values.
     */
    public static long insert(Realm realm, SysMessage object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().c() != null && ((RealmObjectProxy)object).realmGet$proxyState().c().y().equals(realm.y())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().d().getIndex();
        }
        Table table = realm.b(SysMessage.class);
        // Every write below takes this pointer and the row index directly instead of going through
        // a Row.
        long tableNativePtr = table.getNativePtr();
        SysMessageColumnInfo columnInfo = (SysMessageColumnInfo) realm.z().a(SysMessage.class);
        long pkColumnIndex = columnInfo.idIndex;
        // realmGet$id returns a primitive long, so this boxed Number is never null and the lookup
        // always runs.
        Number primaryKeyValue = object.realmGet$id();
        long rowIndex = -1;
        if (primaryKeyValue != null) {
            // nativeFindFirstInt gives -1 when no row holds this id, and a row is then created
            // with it. Otherwise the existing row is overwritten in place: inserting two objects
            // with id 12 leaves one row, holding the second object's values.
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id());
        }
        if (rowIndex == -1) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$id());
        }
        // Recorded before links are followed, so a linked object that refers back here resolves to
        // this row index from the cache.
        cache.put(object, rowIndex);

        Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, object.realmGet$userId(), false);
        String realmGet$userName = object.realmGet$userName();
        if (realmGet$userName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userNameIndex, rowIndex, realmGet$userName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.userNameIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.userStatusIndex, rowIndex, object.realmGet$userStatus(), false);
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
        java.util.Date realmGet$createAt = object.realmGet$createAt();
        if (realmGet$createAt != null) {
            // The Date is stored as its getTime() value in milliseconds.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.createAtIndex, rowIndex, realmGet$createAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createAtIndex, rowIndex, false);
        }
        String realmGet$content = object.realmGet$content();
        if (realmGet$content != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.contentIndex, rowIndex, false);
        }
        Number realmGet$tweetId = object.realmGet$tweetId();
        if (realmGet$tweetId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.tweetIdIndex, rowIndex, realmGet$tweetId.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.tweetIdIndex, rowIndex, false);
        }
        Number realmGet$spaceId = object.realmGet$spaceId();
        if (realmGet$spaceId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.spaceIdIndex, rowIndex, realmGet$spaceId.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.spaceIdIndex, rowIndex, false);
        }
        String realmGet$spaceName = object.realmGet$spaceName();
        if (realmGet$spaceName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.spaceNameIndex, rowIndex, realmGet$spaceName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.spaceNameIndex, rowIndex, false);
        }

        // A linked object missing from the cache is inserted first through its own proxy class,
        // and the returned row index becomes the link value. A null link is cleared, not left as
        // it was.
        Tweet tweetObj = object.realmGet$tweet();
        if (tweetObj != null) {
            Long cacheTweet = cache.get(tweetObj);
            if (cacheTweet == null) {
                cacheTweet = TweetRealmProxy.insert(realm, tweetObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.tweetIndex, rowIndex, cacheTweet, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.tweetIndex, rowIndex);
        }

        Question questionObj = object.realmGet$question();
        if (questionObj != null) {
            Long cacheQuestion = cache.get(questionObj);
            if (cacheQuestion == null) {
                cacheQuestion = QuestionRealmProxy.insert(realm, questionObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.questionIndex, rowIndex, cacheQuestion, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.questionIndex, rowIndex);
        }

        Answer answerObj = object.realmGet$answer();
        if (answerObj != null) {
            Long cacheAnswer = cache.get(answerObj);
            if (cacheAnswer == null) {
                cacheAnswer = AnswerRealmProxy.insert(realm, answerObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.answerIndex, rowIndex, cacheAnswer, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.answerIndex, rowIndex);
        }

        Boolean realmGet$tweetDeleted = object.realmGet$tweetDeleted();
        if (realmGet$tweetDeleted != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.tweetDeletedIndex, rowIndex, realmGet$tweetDeleted, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.tweetDeletedIndex, rowIndex, false);
        }
        Boolean realmGet$reply = object.realmGet$reply();
        if (realmGet$reply != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.replyIndex, rowIndex, realmGet$reply, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.replyIndex, rowIndex, false);
        }
        Number realmGet$replyUserId = object.realmGet$replyUserId();
        if (realmGet$replyUserId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.replyUserIdIndex, rowIndex, realmGet$replyUserId.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.replyUserIdIndex, rowIndex, false);
        }
        String realmGet$replyUserName = object.realmGet$replyUserName();
        if (realmGet$replyUserName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.replyUserNameIndex, rowIndex, realmGet$replyUserName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.replyUserNameIndex, rowIndex, false);
        }
        // Primitive columns have no null branch. Their values are written directly, with ints
        // widened to long.
        Table.nativeSetLong(tableNativePtr, columnInfo.replyStatusIndex, rowIndex, object.realmGet$replyStatus(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.orderIdIndex, rowIndex, object.realmGet$orderId(), false);
        Number realmGet$tweetFavourId = object.realmGet$tweetFavourId();
        if (realmGet$tweetFavourId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.tweetFavourIdIndex, rowIndex, realmGet$tweetFavourId.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.tweetFavourIdIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, object.realmGet$type(), false);
        String realmGet$extra = object.realmGet$extra();
        if (realmGet$extra != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extraIndex, rowIndex, realmGet$extra, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.extraIndex, rowIndex, false);
        }
        Boolean realmGet$hasCommentImage = object.realmGet$hasCommentImage();
        if (realmGet$hasCommentImage != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.hasCommentImageIndex, rowIndex, realmGet$hasCommentImage, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.hasCommentImageIndex, rowIndex, false);
        }
        Boolean realmGet$hasCommentAudio = object.realmGet$hasCommentAudio();
        if (realmGet$hasCommentAudio != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.hasCommentAudioIndex, rowIndex, realmGet$hasCommentAudio, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.hasCommentAudioIndex, rowIndex, false);
        }
        Boolean realmGet$hasCommentRedPacket = object.realmGet$hasCommentRedPacket();
        if (realmGet$hasCommentRedPacket != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.hasCommentRedPacketIndex, rowIndex, realmGet$hasCommentRedPacket, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.hasCommentRedPacketIndex, rowIndex, false);
        }
        Boolean realmGet$commentDeleted = object.realmGet$commentDeleted();
        if (realmGet$commentDeleted != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.commentDeletedIndex, rowIndex, realmGet$commentDeleted, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.commentDeletedIndex, rowIndex, false);
        }
        Number realmGet$applyId = object.realmGet$applyId();
        if (realmGet$applyId != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.applyIdIndex, rowIndex, realmGet$applyId.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.applyIdIndex, rowIndex, false);
        }
        Number realmGet$applyStatus = object.realmGet$applyStatus();
        if (realmGet$applyStatus != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.applyStatusIndex, rowIndex, realmGet$applyStatus.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.applyStatusIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Applies the same column writes as insert to each object from the iterator, fetching the
     * table pointer and column info once for the whole batch. An object already in the cache is
     * skipped, and one managed by a realm with the same y() string only records its row index.
     * Linked objects missing from the cache go through the insert method of their own proxy class.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.b(SysMessage.class);
        long tableNativePtr = table.getNativePtr();
        SysMessageColumnInfo columnInfo = (SysMessageColumnInfo) realm.z().a(SysMessage.class);
        long pkColumnIndex = columnInfo.idIndex;
        SysMessage object = null;
        while (objects.hasNext()) {
            // Each element is cast to SysMessage, so any other model type in the iterator throws
            // ClassCastException.
            object = (SysMessage) objects.next();
            // Because of this containsKey test, an object is written at most once per cache, even
            // if the iterator yields it more than once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().c() != null && ((RealmObjectProxy)object).realmGet$proxyState().c().y().equals(realm.y())) {
                    // No column is written for such an object. Its current row index is recorded
                    // so that links from other objects can use it.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().d().getIndex());
                    continue;
                }
                long rowIndex = -1;
                Number primaryKeyValue = ((SysMessageRealmInterface) object).realmGet$id();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((SysMessageRealmInterface) object).realmGet$id());
                }
                // As in insert, the primary-key lookup always runs, and -1 leads to a new row;
                // otherwise the found row is overwritten.
                if (rowIndex == -1) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((SysMessageRealmInterface) object).realmGet$id());
                }
                // Cached before links are resolved, for the same reason as in insert: a link cycle
                // back to this object resolves to this index.
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, ((SysMessageRealmInterface) object).realmGet$userId(), false);
                String realmGet$userName = ((SysMessageRealmInterface) object).realmGet$userName();
                if (realmGet$userName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.userNameIndex, rowIndex, realmGet$userName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.userNameIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.userStatusIndex, rowIndex, ((SysMessageRealmInterface) object).realmGet$userStatus(), false);
                String realmGet$avatar = ((SysMessageRealmInterface) object).realmGet$avatar();
                if (realmGet$avatar != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.avatarIndex, rowIndex, realmGet$avatar, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.avatarIndex, rowIndex, false);
                }
                String realmGet$avatarUri = ((SysMessageRealmInterface) object).realmGet$avatarUri();
                if (realmGet$avatarUri != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.avatarUriIndex, rowIndex, realmGet$avatarUri, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.avatarUriIndex, rowIndex, false);
                }
                java.util.Date realmGet$createAt = ((SysMessageRealmInterface) object).realmGet$createAt();
                if (realmGet$createAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.createAtIndex, rowIndex, realmGet$createAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.createAtIndex, rowIndex, false);
                }
                String realmGet$content = ((SysMessageRealmInterface) object).realmGet$content();
                if (realmGet$content != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.contentIndex, rowIndex, false);
                }
                Number realmGet$tweetId = ((SysMessageRealmInterface) object).realmGet$tweetId();
                if (realmGet$tweetId != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.tweetIdIndex, rowIndex, realmGet$tweetId.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.tweetIdIndex, rowIndex, false);
                }
                Number realmGet$spaceId = ((SysMessageRealmInterface) object).realmGet$spaceId();
                if (realmGet$spaceId != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.spaceIdIndex, rowIndex, realmGet$spaceId.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.spaceIdIndex, rowIndex, false);
                }
                String realmGet$spaceName = ((SysMessageRealmInterface) object).realmGet$spaceName();
                if (realmGet$spaceName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.spaceNameIndex, rowIndex, realmGet$spaceName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.spaceNameIndex, rowIndex, false);
                }

                // Links are handled as in insert. A cached row index is reused, a missing target
                // is inserted through its proxy class, and null clears the link.
                Tweet tweetObj = ((SysMessageRealmInterface) object).realmGet$tweet();
                if (tweetObj != null) {
                    Long cacheTweet = cache.get(tweetObj);
                    if (cacheTweet == null) {
                        cacheTweet = TweetRealmProxy.insert(realm, tweetObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.tweetIndex, rowIndex, cacheTweet, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.tweetIndex, rowIndex);
                }

                Question questionObj = ((SysMessageRealmInterface) object).realmGet$question();
                if (questionObj != null) {
                    Long cacheQuestion = cache.get(questionObj);
                    if (cacheQuestion == null) {
                        cacheQuestion = QuestionRealmProxy.insert(realm, questionObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.questionIndex, rowIndex, cacheQuestion, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.questionIndex, rowIndex);
                }

                Answer answerObj = ((SysMessageRealmInterface) object).realmGet$answer();
                if (answerObj != null) {
                    Long cacheAnswer = cache.get(answerObj);
                    if (cacheAnswer == null) {
                        cacheAnswer = AnswerRealmProxy.insert(realm, answerObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.answerIndex, rowIndex, cacheAnswer, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.answerIndex, rowIndex);
                }

                Boolean realmGet$tweetDeleted = ((SysMessageRealmInterface) object).realmGet$tweetDeleted();
                if (realmGet$tweetDeleted != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.tweetDeletedIndex, rowIndex, realmGet$tweetDeleted, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.tweetDeletedIndex, rowIndex, false);
                }
                Boolean realmGet$reply = ((SysMessageRealmInterface) object).realmGet$reply();
                if (realmGet$reply != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.replyIndex, rowIndex, realmGet$reply, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.replyIndex, rowIndex, false);
                }
                Number realmGet$replyUserId = ((SysMessageRealmInterface) object).realmGet$replyUserId();
                if (realmGet$replyUserId != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.replyUserIdIndex, rowIndex, realmGet$replyUserId.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.replyUserIdIndex, rowIndex, false);
                }
                String realmGet$replyUserName = ((SysMessageRealmInterface) object).realmGet$replyUserName();
                if (realmGet$replyUserName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.replyUserNameIndex, rowIndex, realmGet$replyUserName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.replyUserNameIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.replyStatusIndex, rowIndex, ((SysMessageRealmInterface) object).realmGet$replyStatus(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.orderIdIndex, rowIndex, ((SysMessageRealmInterface) object).realmGet$orderId(), false);
                Number realmGet$tweetFavourId = ((SysMessageRealmInterface) object).realmGet$tweetFavourId();
                if (realmGet$tweetFavourId != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.tweetFavourIdIndex, rowIndex, realmGet$tweetFavourId.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.tweetFavourIdIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, ((SysMessageRealmInterface) object).realmGet$type(), false);
                String realmGet$extra = ((SysMessageRealmInterface) object).realmGet$extra();
                if (realmGet$extra != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.extraIndex, rowIndex, realmGet$extra, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.extraIndex, rowIndex, false);
                }
                Boolean realmGet$hasCommentImage = ((SysMessageRealmInterface) object).realmGet$hasCommentImage();
                if (realmGet$hasCommentImage != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.hasCommentImageIndex, rowIndex, realmGet$hasCommentImage, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.hasCommentImageIndex, rowIndex, false);
                }
                Boolean realmGet$hasCommentAudio = ((SysMessageRealmInterface) object).realmGet$hasCommentAudio();
                if (realmGet$hasCommentAudio != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.hasCommentAudioIndex, rowIndex, realmGet$hasCommentAudio, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.hasCommentAudioIndex, rowIndex, false);
                }
                Boolean realmGet$hasCommentRedPacket = ((SysMessageRealmInterface) object).realmGet$hasCommentRedPacket();
                if (realmGet$hasCommentRedPacket != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.hasCommentRedPacketIndex, rowIndex, realmGet$hasCommentRedPacket, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.hasCommentRedPacketIndex, rowIndex, false);
                }
                Boolean realmGet$commentDeleted = ((SysMessageRealmInterface) object).realmGet$commentDeleted();
                if (realmGet$commentDeleted != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.commentDeletedIndex, rowIndex, realmGet$commentDeleted, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.commentDeletedIndex, rowIndex, false);
                }
                Number realmGet$applyId = ((SysMessageRealmInterface) object).realmGet$applyId();
                if (realmGet$applyId != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.applyIdIndex, rowIndex, realmGet$applyId.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.applyIdIndex, rowIndex, false);
                }
                Number realmGet$applyStatus = ((SysMessageRealmInterface) object).realmGet$applyStatus();
                if (realmGet$applyStatus != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.applyStatusIndex, rowIndex, realmGet$applyStatus.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.applyStatusIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Overwrites the row behind realmObject with every field of newObject in one builder pass, and
     * returns realmObject, not newObject. Links are resolved along the way: null goes to
     * builder.j, a cached target is reused, and any other target is copied or updated with update
     * set to true.
     */
    static SysMessage update(Realm realm, SysMessageColumnInfo columnInfo, SysMessage realmObject, SysMessage newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.b(SysMessage.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);

        // Add all non-"object reference" fields
        builder.a(columnInfo.idIndex, ((SysMessageRealmInterface) newObject).realmGet$id());
        // The id written here equals the one copyOrUpdate used to find this row, so the primary
        // key column keeps its value.
        builder.a(columnInfo.userIdIndex, ((SysMessageRealmInterface) newObject).realmGet$userId());
        builder.a(columnInfo.userNameIndex, ((SysMessageRealmInterface) newObject).realmGet$userName());
        builder.a(columnInfo.userStatusIndex, ((SysMessageRealmInterface) newObject).realmGet$userStatus());
        builder.a(columnInfo.avatarIndex, ((SysMessageRealmInterface) newObject).realmGet$avatar());
        builder.a(columnInfo.avatarUriIndex, ((SysMessageRealmInterface) newObject).realmGet$avatarUri());
        builder.a(columnInfo.createAtIndex, ((SysMessageRealmInterface) newObject).realmGet$createAt());
        builder.a(columnInfo.contentIndex, ((SysMessageRealmInterface) newObject).realmGet$content());
        builder.a(columnInfo.tweetIdIndex, ((SysMessageRealmInterface) newObject).realmGet$tweetId());
        builder.a(columnInfo.spaceIdIndex, ((SysMessageRealmInterface) newObject).realmGet$spaceId());
        builder.a(columnInfo.spaceNameIndex, ((SysMessageRealmInterface) newObject).realmGet$spaceName());

        Tweet tweetObj = ((SysMessageRealmInterface) newObject).realmGet$tweet();
        if (tweetObj == null) {
            builder.j(columnInfo.tweetIndex);
        } else {
            Tweet cacheTweet = (Tweet) cache.get(tweetObj);
            if (cacheTweet != null) {
                builder.a(columnInfo.tweetIndex, cacheTweet);
            } else {
                // Always passes true for update, so linked objects whose ids already exist are
                // overwritten as well.
                builder.a(columnInfo.tweetIndex, TweetRealmProxy.copyOrUpdate(realm, (TweetRealmProxy.TweetColumnInfo) realm.z().a(Tweet.class), tweetObj, true, cache, flags));
            }
        }

        Question questionObj = ((SysMessageRealmInterface) newObject).realmGet$question();
        if (questionObj == null) {
            builder.j(columnInfo.questionIndex);
        } else {
            Question cacheQuestion = (Question) cache.get(questionObj);
            if (cacheQuestion != null) {
                builder.a(columnInfo.questionIndex, cacheQuestion);
            } else {
                builder.a(columnInfo.questionIndex, QuestionRealmProxy.copyOrUpdate(realm, (QuestionRealmProxy.QuestionColumnInfo) realm.z().a(Question.class), questionObj, true, cache, flags));
            }
        }

        Answer answerObj = ((SysMessageRealmInterface) newObject).realmGet$answer();
        if (answerObj == null) {
            builder.j(columnInfo.answerIndex);
        } else {
            Answer cacheAnswer = (Answer) cache.get(answerObj);
            if (cacheAnswer != null) {
                builder.a(columnInfo.answerIndex, cacheAnswer);
            } else {
                builder.a(columnInfo.answerIndex, AnswerRealmProxy.copyOrUpdate(realm, (AnswerRealmProxy.AnswerColumnInfo) realm.z().a(Answer.class), answerObj, true, cache, flags));
            }
        }

        builder.a(columnInfo.tweetDeletedIndex, ((SysMessageRealmInterface) newObject).realmGet$tweetDeleted());
        builder.a(columnInfo.replyIndex, ((SysMessageRealmInterface) newObject).realmGet$reply());
        builder.a(columnInfo.replyUserIdIndex, ((SysMessageRealmInterface) newObject).realmGet$replyUserId());
        builder.a(columnInfo.replyUserNameIndex, ((SysMessageRealmInterface) newObject).realmGet$replyUserName());
        builder.a(columnInfo.replyStatusIndex, ((SysMessageRealmInterface) newObject).realmGet$replyStatus());
        builder.a(columnInfo.orderIdIndex, ((SysMessageRealmInterface) newObject).realmGet$orderId());
        builder.a(columnInfo.tweetFavourIdIndex, ((SysMessageRealmInterface) newObject).realmGet$tweetFavourId());
        builder.a(columnInfo.typeIndex, ((SysMessageRealmInterface) newObject).realmGet$type());
        builder.a(columnInfo.extraIndex, ((SysMessageRealmInterface) newObject).realmGet$extra());
        builder.a(columnInfo.hasCommentImageIndex, ((SysMessageRealmInterface) newObject).realmGet$hasCommentImage());
        builder.a(columnInfo.hasCommentAudioIndex, ((SysMessageRealmInterface) newObject).realmGet$hasCommentAudio());
        builder.a(columnInfo.hasCommentRedPacketIndex, ((SysMessageRealmInterface) newObject).realmGet$hasCommentRedPacket());
        builder.a(columnInfo.commentDeletedIndex, ((SysMessageRealmInterface) newObject).realmGet$commentDeleted());
        builder.a(columnInfo.applyIdIndex, ((SysMessageRealmInterface) newObject).realmGet$applyId());
        builder.a(columnInfo.applyStatusIndex, ((SysMessageRealmInterface) newObject).realmGet$applyStatus());
        // Called once, after every column value and link has been given to the builder;
        // realmObject is returned after it.
        builder.t();
        return realmObject;
    }

    /**
     * Returns a fixed string for an invalid object instead of reading its row. Otherwise it lists
     * every field in column order as {name:value} pairs, joined by commas inside "SysMessage =
     * proxy[" and "]". A link prints only its class name or null, so linked objects are never
     * expanded. A row with id 3 and userId 8 starts as SysMessage = proxy[{id:3},{userId:8},...
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return("Invalid object");
        }
        StringBuilder stringBuilder = new StringBuilder("SysMessage = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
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
        stringBuilder.append("{avatar:");
        stringBuilder.append(realmGet$avatar() != null ? realmGet$avatar() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{avatarUri:");
        stringBuilder.append(realmGet$avatarUri() != null ? realmGet$avatarUri() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createAt:");
        stringBuilder.append(realmGet$createAt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{content:");
        stringBuilder.append(realmGet$content() != null ? realmGet$content() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tweetId:");
        stringBuilder.append(realmGet$tweetId() != null ? realmGet$tweetId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{spaceId:");
        stringBuilder.append(realmGet$spaceId() != null ? realmGet$spaceId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{spaceName:");
        stringBuilder.append(realmGet$spaceName() != null ? realmGet$spaceName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tweet:");
        // Only the presence of the link is shown. Calling realmGet$tweet here still builds the
        // linked object each time the string is made.
        stringBuilder.append(realmGet$tweet() != null ? "Tweet" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{question:");
        stringBuilder.append(realmGet$question() != null ? "Question" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{answer:");
        stringBuilder.append(realmGet$answer() != null ? "Answer" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tweetDeleted:");
        stringBuilder.append(realmGet$tweetDeleted() != null ? realmGet$tweetDeleted() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{reply:");
        stringBuilder.append(realmGet$reply() != null ? realmGet$reply() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{replyUserId:");
        stringBuilder.append(realmGet$replyUserId() != null ? realmGet$replyUserId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{replyUserName:");
        stringBuilder.append(realmGet$replyUserName() != null ? realmGet$replyUserName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{replyStatus:");
        stringBuilder.append(realmGet$replyStatus());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{orderId:");
        stringBuilder.append(realmGet$orderId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tweetFavourId:");
        stringBuilder.append(realmGet$tweetFavourId() != null ? realmGet$tweetFavourId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{type:");
        stringBuilder.append(realmGet$type());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{extra:");
        // extra is appended without the ternary used for other fields. StringBuilder.append still
        // prints null for a null String.
        stringBuilder.append(realmGet$extra());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hasCommentImage:");
        stringBuilder.append(realmGet$hasCommentImage() != null ? realmGet$hasCommentImage() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hasCommentAudio:");
        stringBuilder.append(realmGet$hasCommentAudio() != null ? realmGet$hasCommentAudio() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hasCommentRedPacket:");
        stringBuilder.append(realmGet$hasCommentRedPacket() != null ? realmGet$hasCommentRedPacket() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{commentDeleted:");
        stringBuilder.append(realmGet$commentDeleted() != null ? realmGet$commentDeleted() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{applyId:");
        stringBuilder.append(realmGet$applyId() != null ? realmGet$applyId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{applyStatus:");
        stringBuilder.append(realmGet$applyStatus() != null ? realmGet$applyStatus() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Returns null until realm$injectObjectContext has run.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines the y() string of the BaseRealm, the table name from getTable().d() and the row
     * index with the 17 and 31 multipliers, so two proxies on the same row hash alike whatever
     * their field values. A null string contributes 0. With both strings null and row index 5, the
     * steps give 527, then 16337, then 31 × 16337 + 5 = 506452.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.c().y();
        String tableName = proxyState.d().getTable().d();
        long rowIndex = proxyState.d().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits by XOR-ing its halves. Index 5 stays 5, while
        // 4294967297 (2^32 + 1) XOR 1 gives 4294967296, whose low 32 bits cast to int are 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when both are exactly SysMessageRealmProxy and agree on the y() string
     * of their BaseRealm, the table name and the row index, the same inputs hashCode uses. Field
     * values are never compared. A plain SysMessage, or a subclass of this proxy, never equals it,
     * because getClass must match exactly.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (SysMessageRealmProxy.class != o.getClass()) return false;
        SysMessageRealmProxy aSysMessage = (SysMessageRealmProxy)o;

        String path = proxyState.c().y();
        String otherPath = aSysMessage.proxyState.c().y();
        // The comparison handles null: two null strings count as equal, while a null and a
        // non-null string differ.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.d().getTable().d();
        String otherTableName = aSysMessage.proxyState.d().getTable().d();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Proxies on different rows are unequal even if every field holds the same value.
        if (proxyState.d().getIndex() != aSysMessage.proxyState.d().getIndex()) return false;

        return true;
    }
}
