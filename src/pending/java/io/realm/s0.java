/*
 * Maps an Article onto one row of the Realm "Article" table. Each realmGet$/realmSet$ accessor
 * reads or writes one column of the row held in the ProxyState field b, using column indices kept
 * in the nested column-info class a. Static helpers build the expected schema for 22 persisted
 * properties, with id as the integer primary key. Other helpers copy unmanaged Articles into a
 * Realm through OsObjectBuilder, or insert and update rows directly by primary key with native
 * Table calls, recording each object in a caller-supplied cache. A proxy takes its realm, row and
 * column info from the thread-local BaseRealm.objectContext, so that context must be set just
 * before the constructor runs and cleared right after, as newProxyInstance and b() do.
 */
package io.realm;

import com.torlevia.spacin.bean.Article;

import io.realm.exceptions.RealmException;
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
 * Proxy whose field values live in the database row, not in the inherited Article fields. Every
 * accessor reaches the row through b and the column indices in a_4.
 */
public class s0 extends Article
    implements RealmObjectProxy, t0 {

  /**
   * Built once when the class loads and shared by all instances. getExpectedObjectSchemaInfo
   * returns this same object on every call.
   */
  private static final OsObjectSchemaInfo e = createExpectedObjectSchemaInfo();

  /**
   * Column indices for this table, copied from the object context during injection. Every getter
   * and setter indexes the row through it, so it must be set before any accessor runs.
   */
  private s0.a a_4;
  /**
   * Holds the realm, row, default-value flag and excluded field names for this object. It stays
   * null until realm$injectObjectContext fills it in.
   */
  private ProxyState<Article> b;
  /**
   * Lazily created wrapper for the imageList column. It is built on the first realmGet$imageList
   * call and reused after that.
   */
  private RealmList<String> c;
  /**
   * Lazily created wrapper for the videoList column, cached the same way as c is for imageList.
   */
  private RealmList<String> d;

  /**
   * The body dereferences b, so b must already be set when it runs; realm$injectObjectContext sets
   * it from the thread's context. Until setConstructionFinished runs, the setters take their
   * under-construction branch, which writes only when the context accepted default values.
   */
  s0() {
    b.setConstructionFinished();
  }

  @Override
  public void realm$injectObjectContext() {
    // Makes injection idempotent: once b exists, later calls keep the first realm and row instead
    // of rebinding to whatever the context holds now.
    if (this.b != null) {
      return;
    }
    // Reads the per-thread context that the caller filled just before constructing this proxy. If
    // no context was set, the values read here are whatever that context object holds.
    final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
    this.a_4 = (s0.a) context.getColumnInfo();
    this.b = new ProxyState<>(this);
    b.setRealm$realm(context.getRealm());
    b.setRow$realm(context.getRow());
    b.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
    b.setExcludeFields$realm(context.getExcludedFields());
  }

  @SuppressWarnings("cast")
  public long realmGet$id() {
    // checkIfValid runs before every row access, so each getter fails early when the realm
    // instance is unusable instead of reading through a stale row.
    b.getRealm$realm().checkIfValid();
    return (long) b.getRow$realm().getLong(a_4.f);
  }

  /**
   * The primary key is fixed once the row exists. During construction the value is dropped
   * silently, even when default values are accepted; afterwards any call throws, so setting id 5
   * on a stored object with id 3 leaves the row at 3.
   */
  public void realmSet$id(long value) {
    if (b.isUnderConstruction()) {
      return;
    }
    b.getRealm$realm().checkIfValid();
    throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
  }

  @SuppressWarnings("cast")
  public long realmGet$userId() {
    b.getRealm$realm().checkIfValid();
    return (long) b.getRow$realm().getLong(a_4.g);
  }

  /**
   * Shared pattern for scalar setters: during construction the value is dropped unless defaults
   * are accepted, and is then written through the table with the trailing true flag marking it as
   * a default. Once construction is finished, the value goes straight to the row.
   */
  public void realmSet$userId(long value) {
    if (b.isUnderConstruction()) {
      if (!b.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = b.getRow$realm();
      // Written through the table by row index, because the proxy is not finished yet and only the
      // raw row is available.
      row.getTable().setLong(a_4.g, row.getIndex(), value, true);
      return;
    }
    b.getRealm$realm().checkIfValid();
    b.getRow$realm().setLong(a_4.g, value);
  }

  @SuppressWarnings("cast")
  public long realmGet$spaceId() {
    b.getRealm$realm().checkIfValid();
    return (long) b.getRow$realm().getLong(a_4.h);
  }

  /**
   * Same construction and managed-path rules as realmSet$userId, applied to column h.
   */
  public void realmSet$spaceId(long value) {
    if (b.isUnderConstruction()) {
      if (!b.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = b.getRow$realm();
      row.getTable().setLong(a_4.h, row.getIndex(), value, true);
      return;
    }
    b.getRealm$realm().checkIfValid();
    b.getRow$realm().setLong(a_4.h, value);
  }

  @SuppressWarnings("cast")
  public long realmGet$tweetId() {
    b.getRealm$realm().checkIfValid();
    return (long) b.getRow$realm().getLong(a_4.i);
  }

  /**
   * Same rules as realmSet$userId, applied to column i.
   */
  public void realmSet$tweetId(long value) {
    if (b.isUnderConstruction()) {
      if (!b.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = b.getRow$realm();
      row.getTable().setLong(a_4.i, row.getIndex(), value, true);
      return;
    }
    b.getRealm$realm().checkIfValid();
    b.getRow$realm().setLong(a_4.i, value);
  }

  @SuppressWarnings("cast")
  public String realmGet$cover() {
    b.getRealm$realm().checkIfValid();
    return (java.lang.String) b.getRow$realm().getString(a_4.j);
  }

  /**
   * cover is nullable in the schema, so a null value becomes an explicit null cell rather than an
   * empty string, in both branches.
   */
  public void realmSet$cover(String value) {
    if (b.isUnderConstruction()) {
      if (!b.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = b.getRow$realm();
      if (value == null) {
        row.getTable().setNull(a_4.j, row.getIndex(), true);
        return;
      }
      row.getTable().setString(a_4.j, row.getIndex(), value, true);
      return;
    }
    b.getRealm$realm().checkIfValid();
    if (value == null) {
      b.getRow$realm().setNull(a_4.j);
      return;
    }
    b.getRow$realm().setString(a_4.j, value);
  }

  @SuppressWarnings("cast")
  public String realmGet$coverUri() {
    b.getRealm$realm().checkIfValid();
    return (java.lang.String) b.getRow$realm().getString(a_4.k);
  }

  /**
   * Nullable string setter; same null handling as realmSet$cover, on column k.
   */
  public void realmSet$coverUri(String value) {
    if (b.isUnderConstruction()) {
      if (!b.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = b.getRow$realm();
      if (value == null) {
        row.getTable().setNull(a_4.k, row.getIndex(), true);
        return;
      }
      row.getTable().setString(a_4.k, row.getIndex(), value, true);
      return;
    }
    b.getRealm$realm().checkIfValid();
    if (value == null) {
      b.getRow$realm().setNull(a_4.k);
      return;
    }
    b.getRow$realm().setString(a_4.k, value);
  }

  @SuppressWarnings("cast")
  public String realmGet$authorName() {
    b.getRealm$realm().checkIfValid();
    return (java.lang.String) b.getRow$realm().getString(a_4.l);
  }

  /**
   * authorName is required in the schema, so null is rejected before any write. In the
   * construction branch the check comes after the default-acceptance test, so a null passed while
   * defaults are refused is dropped silently rather than rejected.
   */
  public void realmSet$authorName(String value) {
    if (b.isUnderConstruction()) {
      if (!b.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = b.getRow$realm();
      if (value == null) {
        throw new java.lang.IllegalArgumentException("Trying to set non-nullable field 'authorName' to null.");
      }
      row.getTable().setString(a_4.l, row.getIndex(), value, true);
      return;
    }
    b.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new java.lang.IllegalArgumentException("Trying to set non-nullable field 'authorName' to null.");
    }
    b.getRow$realm().setString(a_4.l, value);
  }

  @SuppressWarnings("cast")
  public String realmGet$description() {
    b.getRealm$realm().checkIfValid();
    return (java.lang.String) b.getRow$realm().getString(a_4.m);
  }

  /**
   * Nullable string setter for column m; null clears the cell.
   */
  public void realmSet$description(String value) {
    if (b.isUnderConstruction()) {
      if (!b.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = b.getRow$realm();
      if (value == null) {
        row.getTable().setNull(a_4.m, row.getIndex(), true);
        return;
      }
      row.getTable().setString(a_4.m, row.getIndex(), value, true);
      return;
    }
    b.getRealm$realm().checkIfValid();
    if (value == null) {
      b.getRow$realm().setNull(a_4.m);
      return;
    }
    b.getRow$realm().setString(a_4.m, value);
  }

  @SuppressWarnings("cast")
  public String realmGet$title() {
    b.getRealm$realm().checkIfValid();
    return (java.lang.String) b.getRow$realm().getString(a_4.n);
  }

  /**
   * Nullable string setter for column n, with the same branches as realmSet$cover.
   */
  public void realmSet$title(String value) {
    if (b.isUnderConstruction()) {
      if (!b.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = b.getRow$realm();
      if (value == null) {
        row.getTable().setNull(a_4.n, row.getIndex(), true);
        return;
      }
      row.getTable().setString(a_4.n, row.getIndex(), value, true);
      return;
    }
    b.getRealm$realm().checkIfValid();
    if (value == null) {
      b.getRow$realm().setNull(a_4.n);
      return;
    }
    b.getRow$realm().setString(a_4.n, value);
  }

  @SuppressWarnings("cast")
  public String realmGet$content() {
    b.getRealm$realm().checkIfValid();
    return (java.lang.String) b.getRow$realm().getString(a_4.o);
  }

  /**
   * Nullable string setter for column o, with the same branches as realmSet$cover.
   */
  public void realmSet$content(String value) {
    if (b.isUnderConstruction()) {
      if (!b.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = b.getRow$realm();
      if (value == null) {
        row.getTable().setNull(a_4.o, row.getIndex(), true);
        return;
      }
      row.getTable().setString(a_4.o, row.getIndex(), value, true);
      return;
    }
    b.getRealm$realm().checkIfValid();
    if (value == null) {
      b.getRow$realm().setNull(a_4.o);
      return;
    }
    b.getRow$realm().setString(a_4.o, value);
  }

  @SuppressWarnings("cast")
  public String realmGet$originalContent() {
    b.getRealm$realm().checkIfValid();
    return (java.lang.String) b.getRow$realm().getString(a_4.p);
  }

  /**
   * Nullable string setter for column p, with the same branches as realmSet$cover.
   */
  public void realmSet$originalContent(String value) {
    if (b.isUnderConstruction()) {
      if (!b.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = b.getRow$realm();
      if (value == null) {
        row.getTable().setNull(a_4.p, row.getIndex(), true);
        return;
      }
      row.getTable().setString(a_4.p, row.getIndex(), value, true);
      return;
    }
    b.getRealm$realm().checkIfValid();
    if (value == null) {
      b.getRow$realm().setNull(a_4.p);
      return;
    }
    b.getRow$realm().setString(a_4.p, value);
  }

  /**
   * Stored as a 64-bit integer and narrowed to int on read. Values written through the int setter
   * are widened losslessly, so they round-trip unchanged.
   */
  @SuppressWarnings("cast")
  public int realmGet$status() {
    b.getRealm$realm().checkIfValid();
    return (int) b.getRow$realm().getLong(a_4.q);
  }

  /**
   * The int is widened to long for storage. Construction rules are as in realmSet$userId.
   */
  public void realmSet$status(int value) {
    if (b.isUnderConstruction()) {
      if (!b.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = b.getRow$realm();
      row.getTable().setLong(a_4.q, row.getIndex(), value, true);
      return;
    }
    b.getRealm$realm().checkIfValid();
    b.getRow$realm().setLong(a_4.q, value);
  }

  @SuppressWarnings("cast")
  public Date realmGet$createAt() {
    b.getRealm$realm().checkIfValid();
    // createAt is required, so there is no isNull check before getDate, unlike updateAt and
    // publishTime.
    return (java.util.Date) b.getRow$realm().getDate(a_4.r);
  }

  /**
   * Required date: null is rejected as in realmSet$authorName, including being dropped silently
   * when construction refuses defaults.
   */
  public void realmSet$createAt(Date value) {
    if (b.isUnderConstruction()) {
      if (!b.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = b.getRow$realm();
      if (value == null) {
        throw new java.lang.IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
      }
      row.getTable().setDate(a_4.r, row.getIndex(), value, true);
      return;
    }
    b.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new java.lang.IllegalArgumentException("Trying to set non-nullable field 'createAt' to null.");
    }
    b.getRow$realm().setDate(a_4.r, value);
  }

  @SuppressWarnings("cast")
  public Date realmGet$updateAt() {
    b.getRealm$realm().checkIfValid();
    // updateAt is nullable, so the null test comes first and a null cell yields null instead of
    // reaching getDate.
    if (b.getRow$realm().isNull(a_4.s)) {
      return null;
    }
    return (java.util.Date) b.getRow$realm().getDate(a_4.s);
  }

  /**
   * Nullable date setter; null becomes an explicit null cell in both branches.
   */
  public void realmSet$updateAt(Date value) {
    if (b.isUnderConstruction()) {
      if (!b.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = b.getRow$realm();
      if (value == null) {
        row.getTable().setNull(a_4.s, row.getIndex(), true);
        return;
      }
      row.getTable().setDate(a_4.s, row.getIndex(), value, true);
      return;
    }
    b.getRealm$realm().checkIfValid();
    if (value == null) {
      b.getRow$realm().setNull(a_4.s);
      return;
    }
    b.getRow$realm().setDate(a_4.s, value);
  }

  @SuppressWarnings("cast")
  public Date realmGet$publishTime() {
    b.getRealm$realm().checkIfValid();
    // Same null-first read as realmGet$updateAt, on column t.
    if (b.getRow$realm().isNull(a_4.t)) {
      return null;
    }
    return (java.util.Date) b.getRow$realm().getDate(a_4.t);
  }

  /**
   * Nullable date setter for column t, mirroring realmSet$updateAt.
   */
  public void realmSet$publishTime(Date value) {
    if (b.isUnderConstruction()) {
      if (!b.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = b.getRow$realm();
      if (value == null) {
        row.getTable().setNull(a_4.t, row.getIndex(), true);
        return;
      }
      row.getTable().setDate(a_4.t, row.getIndex(), value, true);
      return;
    }
    b.getRealm$realm().checkIfValid();
    if (value == null) {
      b.getRow$realm().setNull(a_4.t);
      return;
    }
    b.getRow$realm().setDate(a_4.t, value);
  }

  @SuppressWarnings("cast")
  public boolean realmGet$originalFlag() {
    b.getRealm$realm().checkIfValid();
    return (boolean) b.getRow$realm().getBoolean(a_4.u);
  }

  /**
   * Boolean setter following the scalar pattern of realmSet$userId, on column u.
   */
  public void realmSet$originalFlag(boolean value) {
    if (b.isUnderConstruction()) {
      if (!b.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = b.getRow$realm();
      row.getTable().setBoolean(a_4.u, row.getIndex(), value, true);
      return;
    }
    b.getRealm$realm().checkIfValid();
    b.getRow$realm().setBoolean(a_4.u, value);
  }

  @SuppressWarnings("cast")
  public boolean realmGet$admirationFlag() {
    b.getRealm$realm().checkIfValid();
    return (boolean) b.getRow$realm().getBoolean(a_4.v);
  }

  /**
   * Boolean setter on column v with the same construction rules.
   */
  public void realmSet$admirationFlag(boolean value) {
    if (b.isUnderConstruction()) {
      if (!b.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = b.getRow$realm();
      row.getTable().setBoolean(a_4.v, row.getIndex(), value, true);
      return;
    }
    b.getRealm$realm().checkIfValid();
    b.getRow$realm().setBoolean(a_4.v, value);
  }

  @SuppressWarnings("cast")
  public boolean realmGet$showCommentFlag() {
    b.getRealm$realm().checkIfValid();
    return (boolean) b.getRow$realm().getBoolean(a_4.w);
  }

  /**
   * Boolean setter on column w with the same construction rules.
   */
  public void realmSet$showCommentFlag(boolean value) {
    if (b.isUnderConstruction()) {
      if (!b.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = b.getRow$realm();
      row.getTable().setBoolean(a_4.w, row.getIndex(), value, true);
      return;
    }
    b.getRealm$realm().checkIfValid();
    b.getRow$realm().setBoolean(a_4.w, value);
  }

  @SuppressWarnings("cast")
  public int realmGet$favourCount() {
    b.getRealm$realm().checkIfValid();
    // Narrowed from long like realmGet$status.
    return (int) b.getRow$realm().getLong(a_4.x);
  }

  /**
   * The int is widened to long for storage in column x.
   */
  public void realmSet$favourCount(int value) {
    if (b.isUnderConstruction()) {
      if (!b.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = b.getRow$realm();
      row.getTable().setLong(a_4.x, row.getIndex(), value, true);
      return;
    }
    b.getRealm$realm().checkIfValid();
    b.getRow$realm().setLong(a_4.x, value);
  }

  @SuppressWarnings("cast")
  public int realmGet$commentCount() {
    b.getRealm$realm().checkIfValid();
    // Narrowed from long like realmGet$status.
    return (int) b.getRow$realm().getLong(a_4.y);
  }

  /**
   * The int is widened to long for storage in column y.
   */
  public void realmSet$commentCount(int value) {
    if (b.isUnderConstruction()) {
      if (!b.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row = b.getRow$realm();
      row.getTable().setLong(a_4.y, row.getIndex(), value, true);
      return;
    }
    b.getRealm$realm().checkIfValid();
    b.getRow$realm().setLong(a_4.y, value);
  }

  @SuppressWarnings("cast")
  public RealmList<String> realmGet$imageList() {
    b.getRealm$realm().checkIfValid();
    // After the first call every caller gets the same RealmList instance. It is backed by the
    // row's list column, so it shows current contents rather than a snapshot.
    if (c != null) {
      return c;
    } else {
      // Fetches the string-list column of this row; the list type passed must match the
      // STRING_LIST type declared in the schema.
      OsList osList = b.getRow$realm().getValueList(a_4.z, RealmFieldType.STRING_LIST);
      c = new RealmList<String>(String.class, osList, b.getRealm$realm());
      return c;
    }
  }

  /**
   * Unlike the scalar setters, the construction branch does not return after writing. When
   * defaults are accepted and the field is not excluded, control falls through to the managed
   * path, and the list is written without a default flag.
   */
  public void realmSet$imageList(RealmList<String> value) {
    if (b.isUnderConstruction()) {
      if (!b.getAcceptDefaultValue$realm()) {
        return;
      }
      // Excluded field names come from the object context. Listing "imageList" there leaves the
      // stored list untouched during construction.
      if (b.getExcludeFields$realm().contains("imageList")) {
        return;
      }
    }
    b.getRealm$realm().checkIfValid();
    OsList osList = b.getRow$realm().getValueList(a_4.z, RealmFieldType.STRING_LIST);
    // The stored list is always cleared first, so a null argument leaves an empty list rather than
    // keeping the old entries.
    osList.removeAll();
    if (value == null) {
      return;
    }
    // Items are appended in iteration order. A null element is stored as a null entry, which the
    // schema allows, so ["a", null, "b"] is stored as three entries.
    for (Object item: value) {
      if (item == null) {
        osList.addNull();
      } else {
        osList.addString((String) item);
      }
    }
  }

  @SuppressWarnings("cast")
  public RealmList<String> realmGet$videoList() {
    b.getRealm$realm().checkIfValid();
    // Same lazy caching as realmGet$imageList, held in d.
    if (d != null) {
      return d;
    } else {
      OsList osList = b.getRow$realm().getValueList(a_4.A, RealmFieldType.STRING_LIST);
      d = new RealmList<String>(String.class, osList, b.getRealm$realm());
      return d;
    }
  }

  /**
   * Same construction, exclusion and replace-all behaviour as realmSet$imageList, keyed on the
   * name "videoList" and column A.
   */
  public void realmSet$videoList(RealmList<String> value) {
    if (b.isUnderConstruction()) {
      if (!b.getAcceptDefaultValue$realm()) {
        return;
      }
      if (b.getExcludeFields$realm().contains("videoList")) {
        return;
      }
    }
    b.getRealm$realm().checkIfValid();
    OsList osList = b.getRow$realm().getValueList(a_4.A, RealmFieldType.STRING_LIST);
    // Clearing first makes the write a full replacement: stored ["x","y"] set to ["z"] ends as
    // ["z"].
    osList.removeAll();
    if (value == null) {
      return;
    }
    for (Object item: value) {
      if (item == null) {
        osList.addNull();
      } else {
        osList.addString((String) item);
      }
    }
  }

  /**
   * Declares 22 persisted properties and no computed ones. Each addPersistedProperty call passes
   * the name, type, primary-key flag, indexed flag and required flag. The count 22 must stay in
   * step with super(22) in the column-info constructor.
   */
  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Article", 22, 0);
    // The only primary key; it is also indexed and required. Every lookup by id in this class
    // relies on it.
    builder.addPersistedProperty("id", RealmFieldType.INTEGER, true, true, true);
    builder.addPersistedProperty("userId", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedProperty("spaceId", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedProperty("tweetId", RealmFieldType.INTEGER, false, false, true);
    // Strings marked not required accept null; authorName is the only required string, matching
    // the null checks in its setter.
    builder.addPersistedProperty("cover", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("coverUri", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("authorName", RealmFieldType.STRING, false, false, true);
    builder.addPersistedProperty("description", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("title", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("content", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("originalContent", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("status", RealmFieldType.INTEGER, false, false, true);
    // createAt is the only required date, which is why its getter skips the isNull check.
    builder.addPersistedProperty("createAt", RealmFieldType.DATE, false, false, true);
    builder.addPersistedProperty("updateAt", RealmFieldType.DATE, false, false, false);
    builder.addPersistedProperty("publishTime", RealmFieldType.DATE, false, false, false);
    builder.addPersistedProperty("originalFlag", RealmFieldType.BOOLEAN, false, false, true);
    builder.addPersistedProperty("admirationFlag", RealmFieldType.BOOLEAN, false, false, true);
    builder.addPersistedProperty("showCommentFlag", RealmFieldType.BOOLEAN, false, false, true);
    builder.addPersistedProperty("favourCount", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedProperty("commentCount", RealmFieldType.INTEGER, false, false, true);
    // The last argument marks list elements as not required, which is what lets the list setters
    // store null entries.
    builder.addPersistedValueListProperty("imageList", RealmFieldType.STRING_LIST, false);
    builder.addPersistedValueListProperty("videoList", RealmFieldType.STRING_LIST, false);
    return builder.build();
  }

  /**
   * Returns the schema built once in the static initializer; no new schema is built per call.
   */
  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
    return e;
  }

  /**
   * Resolves column indices against the given schema, so the indices follow the actual file rather
   * than declaration order.
   */
  public static s0.a createColumnInfo(OsSchemaInfo osSchemaInfo) {
    return new s0.a(osSchemaInfo);
  }

  /**
   * Fills the thread-local context before construction, because the constructor path reads realm
   * and row from it. acceptDefaultValue is false and no fields are excluded, so setters called
   * during construction change nothing. The context is cleared straight after, so later
   * constructions on this thread do not reuse this row.
   */
  private static s0 newProxyInstance(BaseRealm realm, Row row) {
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    // Column info is taken from the realm's schema for Article, so the proxy indexes columns of
    // this realm's table.
    objectContext.set(realm, row, realm.getSchema().getColumnInfo(Article.class), false, Collections.<String>emptyList());
    s0 proxy = new s0();
    objectContext.clear();
    return proxy;
  }

  // Copies an unmanaged object into the Realm as a new row.
  @SuppressWarnings("cast")
  public static Article a(Realm realm, s0.a columnInfo, Article newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
    // If this unmanaged object was already copied in the same operation, the earlier copy is
    // returned, so an object reached twice yields one row.
    RealmObjectProxy realmObjectProxy = cache.get(newObject);
    if (realmObjectProxy != null) {
      return (Article) realmObjectProxy;
    }

    Table table = realm.getTable(Article.class);
    // columnInfo.e, the highest column index, sizes the builder. flags passes the caller's import
    // options through to the builder.
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.e, flags);

    // Add all non-"object reference" fields
    builder.addInteger(columnInfo.f, newObject.realmGet$id());
    builder.addInteger(columnInfo.g, newObject.realmGet$userId());
    builder.addInteger(columnInfo.h, newObject.realmGet$spaceId());
    builder.addInteger(columnInfo.i, newObject.realmGet$tweetId());
    builder.addString(columnInfo.j, newObject.realmGet$cover());
    builder.addString(columnInfo.k, newObject.realmGet$coverUri());
    builder.addString(columnInfo.l, newObject.realmGet$authorName());
    builder.addString(columnInfo.m, newObject.realmGet$description());
    builder.addString(columnInfo.n, newObject.realmGet$title());
    builder.addString(columnInfo.o, newObject.realmGet$content());
    builder.addString(columnInfo.p, newObject.realmGet$originalContent());
    builder.addInteger(columnInfo.q, newObject.realmGet$status());
    builder.addDate(columnInfo.r, newObject.realmGet$createAt());
    builder.addDate(columnInfo.s, newObject.realmGet$updateAt());
    builder.addDate(columnInfo.t, newObject.realmGet$publishTime());
    builder.addBoolean(columnInfo.u, newObject.realmGet$originalFlag());
    builder.addBoolean(columnInfo.v, newObject.realmGet$admirationFlag());
    builder.addBoolean(columnInfo.w, newObject.realmGet$showCommentFlag());
    builder.addInteger(columnInfo.x, newObject.realmGet$favourCount());
    builder.addInteger(columnInfo.y, newObject.realmGet$commentCount());
    builder.addStringList(columnInfo.z, newObject.realmGet$imageList());
    builder.addStringList(columnInfo.A, newObject.realmGet$videoList());

    // Create the underlying object and cache it
    Row row = builder.createNewObject();
    s0 realmObjectCopy = newProxyInstance(realm, row);
    // Caching after creation lets later references to the same unmanaged object resolve to this
    // copy.
    cache.put(newObject, realmObjectCopy);

    return realmObjectCopy;
  }

  // Returns the managed object for the given one, updating an existing row with the same id when requested.
  public static Article b(Realm realm, s0.a columnInfo, Article object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
    // Only an object already bound to a realm can take the early paths. Objects with no realm, or
    // from another file on the same thread, fall through to copying.
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy proxy = (RealmObjectProxy) object;
      if (proxy.realmGet$proxyState().getRealm$realm() != null) {
        BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
        // Objects owned by a realm open on another thread are rejected outright rather than
        // copied.
        if (otherRealm.threadId != realm.threadId) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Same file path means the object already lives in this realm, so it is returned as is,
        // with no copy and no cache entry.
        if (otherRealm.getPath().equals(realm.getPath())) {
          return object;
        }
      }
    }
    BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    // A cache hit returns the proxy made earlier in the same operation, whether it was created or
    // found by id.
    RealmObjectProxy realmObjectProxy = cache.get(object);
    if (realmObjectProxy != null) {
      return (Article) realmObjectProxy;
    }

    s0 realmObjectCopy = null;
    boolean updateExisting = update;
    // With update set, the id is looked up first. If a row exists, a proxy is bound to it and the
    // 6-argument a() overwrites every field; if not, updateExisting drops to false and a new row
    // is created.
    if (update) {
      Table table = realm.getTable(Article.class);
      long pkColumnIndex = columnInfo.f;
      long rowIndex = table.findFirstLong(pkColumnIndex, object.realmGet$id());
      if (rowIndex != -1L) {
        try {
          // The context is set inside try so that finally clears it even if the constructor
          // throws, leaving no stale row bound on this thread.
          objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
          realmObjectCopy = new s0();
          // Cached before the fields are written, so a reference back to the same object during
          // the update resolves to this proxy.
          cache.put(object, realmObjectCopy);
        } finally {
          objectContext.clear();
        }
      } else {
        updateExisting = false;
      }
    }

    if (updateExisting) {
      // Example: object id 42 with an existing row at index 7 gives a proxy on row 7, whose 22
      // columns are overwritten from the object.
      return a(realm, columnInfo, realmObjectCopy, object, cache, flags);
    } else {
      return a(realm, columnInfo, object, update, cache, flags);
    }
  }

  // Inserts or updates the row of the given object and returns its row index.
  public static long a(Realm realm, Article object, Map<RealmModel,Long> cache) {
    // An object already managed by a realm at the same path is not rewritten; its current row
    // index is returned and nothing is added to the cache.
    if (object instanceof RealmObjectProxy
      && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
      && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
      return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
    }
    Table table = realm.getTable(Article.class);
    long tableNativePtr = table.getNativePtr();
    // Column indices come from this realm's schema, so they match this table's columns.
    s0.a columnInfo = (s0.a) realm.getSchema().getColumnInfo(Article.class);
    long pkColumnIndex = columnInfo.f;
    long rowIndex = -1L;
    Object primaryKeyValue = ((t0) object).realmGet$id();
    if (primaryKeyValue != null) {
      // nativeFindFirstInt searches the id column and returns -1 when no row has that id.
      rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((t0) object).realmGet$id());
    }
    if (rowIndex == -1L) {
      // A row is created holding only the primary key, and the remaining columns are filled in
      // below. When a row was found, the same writes update it in place.
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((t0) object).realmGet$id());
    }
    // The cache maps the object to its row index and is written before the fields are set.
    cache.put(object, rowIndex);
    // The trailing false marks these writes as explicit values rather than defaults, in contrast
    // to the construction-branch setters.
    Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, ((t0) object).realmGet$userId(), false);
    Table.nativeSetLong(tableNativePtr, columnInfo.h, rowIndex, ((t0) object).realmGet$spaceId(), false);
    Table.nativeSetLong(tableNativePtr, columnInfo.i, rowIndex, ((t0) object).realmGet$tweetId(), false);
    // Nullable strings are written as an explicit null when absent, so stale values in a reused
    // row are cleared.
    String realmGet$cover = ((t0) object).realmGet$cover();
    if (realmGet$cover != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.j, rowIndex, realmGet$cover, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.j, rowIndex, false);
    }
    String realmGet$coverUri = ((t0) object).realmGet$coverUri();
    if (realmGet$coverUri != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.k, rowIndex, realmGet$coverUri, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.k, rowIndex, false);
    }
    String realmGet$authorName = ((t0) object).realmGet$authorName();
    if (realmGet$authorName != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.l, rowIndex, realmGet$authorName, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.l, rowIndex, false);
    }
    String realmGet$description = ((t0) object).realmGet$description();
    if (realmGet$description != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.m, rowIndex, realmGet$description, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.m, rowIndex, false);
    }
    String realmGet$title = ((t0) object).realmGet$title();
    if (realmGet$title != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.n, rowIndex, realmGet$title, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.n, rowIndex, false);
    }
    String realmGet$content = ((t0) object).realmGet$content();
    if (realmGet$content != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.o, rowIndex, realmGet$content, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.o, rowIndex, false);
    }
    String realmGet$originalContent = ((t0) object).realmGet$originalContent();
    if (realmGet$originalContent != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.p, rowIndex, realmGet$originalContent, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.p, rowIndex, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.q, rowIndex, ((t0) object).realmGet$status(), false);
    java.util.Date realmGet$createAt = ((t0) object).realmGet$createAt();
    if (realmGet$createAt != null) {
      // Dates are stored as epoch milliseconds taken from getTime.
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.r, rowIndex, realmGet$createAt.getTime(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.r, rowIndex, false);
    }
    java.util.Date realmGet$updateAt = ((t0) object).realmGet$updateAt();
    if (realmGet$updateAt != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.s, rowIndex, realmGet$updateAt.getTime(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.s, rowIndex, false);
    }
    java.util.Date realmGet$publishTime = ((t0) object).realmGet$publishTime();
    if (realmGet$publishTime != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.t, rowIndex, realmGet$publishTime.getTime(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.t, rowIndex, false);
    }
    // Boolean and count columns are written unconditionally; there is no null case for primitives.
    Table.nativeSetBoolean(tableNativePtr, columnInfo.u, rowIndex, ((t0) object).realmGet$originalFlag(), false);
    Table.nativeSetBoolean(tableNativePtr, columnInfo.v, rowIndex, ((t0) object).realmGet$admirationFlag(), false);
    Table.nativeSetBoolean(tableNativePtr, columnInfo.w, rowIndex, ((t0) object).realmGet$showCommentFlag(), false);
    Table.nativeSetLong(tableNativePtr, columnInfo.x, rowIndex, ((t0) object).realmGet$favourCount(), false);
    Table.nativeSetLong(tableNativePtr, columnInfo.y, rowIndex, ((t0) object).realmGet$commentCount(), false);

    // The list is cleared and rebuilt from the object, so a null list leaves it empty and an
    // existing row never keeps old entries.
    OsList imageListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.z);
    imageListOsList.removeAll();
    RealmList<String> imageListList = ((t0) object).realmGet$imageList();
    if (imageListList != null) {
      for (String imageListItem : imageListList) {
        if (imageListItem == null) {
          imageListOsList.addNull();
        } else {
          imageListOsList.addString(imageListItem);
        }
      }
    }

    // videoList is replaced the same way as imageList, in the same order.
    OsList videoListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.A);
    videoListOsList.removeAll();
    RealmList<String> videoListList = ((t0) object).realmGet$videoList();
    if (videoListList != null) {
      for (String videoListItem : videoListList) {
        if (videoListItem == null) {
          videoListOsList.addNull();
        } else {
          videoListOsList.addString(videoListItem);
        }
      }
    }
    // The returned index is the same value just stored in the cache for this object.
    return rowIndex;
  }

  @SuppressWarnings("unchecked")
  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
    Table table = realm.getTable(Article.class);
    long tableNativePtr = table.getNativePtr();
    s0.a columnInfo = (s0.a) realm.getSchema().getColumnInfo(Article.class);
    long pkColumnIndex = columnInfo.f;
    t0 object = null;
    while (objects.hasNext()) {
      // Each element is cast to Article, so an element of any other model type throws
      // ClassCastException.
      object = (Article) objects.next();
      if(!cache.containsKey(object)) {
        // A managed object from a realm at the same path only records its existing row index; its
        // fields are not rewritten.
        if (object instanceof RealmObjectProxy
          && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
          && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
          ((Map) cache).put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
          continue;
        }
        long rowIndex = -1L;
        Object primaryKeyValue = object.realmGet$id();
        if (primaryKeyValue != null) {
          // Lookup by id as in the single-object form; -1 means a new row is created below.
          rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id());
        }
        if (rowIndex == -1L) {
          // Creates a row holding only the primary key when the id is absent; the rest of the loop
          // body fills in the other columns.
          rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$id());
        }
        ((Map) cache).put(object, rowIndex);
        // The remaining writes mirror the single-object form field by field, all with the
        // non-default flag.
        Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, object.realmGet$userId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.h, rowIndex, object.realmGet$spaceId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.i, rowIndex, object.realmGet$tweetId(), false);
        // Nullable strings: null becomes an explicit null cell.
        String realmGet$cover = object.realmGet$cover();
        if (realmGet$cover != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.j, rowIndex, realmGet$cover, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.j, rowIndex, false);
        }
        String realmGet$coverUri = object.realmGet$coverUri();
        if (realmGet$coverUri != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.k, rowIndex, realmGet$coverUri, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.k, rowIndex, false);
        }
        String realmGet$authorName = object.realmGet$authorName();
        if (realmGet$authorName != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.l, rowIndex, realmGet$authorName, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.l, rowIndex, false);
        }
        String realmGet$description = object.realmGet$description();
        if (realmGet$description != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.m, rowIndex, realmGet$description, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.m, rowIndex, false);
        }
        String realmGet$title = object.realmGet$title();
        if (realmGet$title != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.n, rowIndex, realmGet$title, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.n, rowIndex, false);
        }
        String realmGet$content = object.realmGet$content();
        if (realmGet$content != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.o, rowIndex, realmGet$content, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.o, rowIndex, false);
        }
        String realmGet$originalContent = object.realmGet$originalContent();
        if (realmGet$originalContent != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.p, rowIndex, realmGet$originalContent, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.p, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.q, rowIndex, object.realmGet$status(), false);
        // Dates go in as epoch milliseconds via getTime.
        java.util.Date realmGet$createAt = object.realmGet$createAt();
        if (realmGet$createAt != null) {
          Table.nativeSetTimestamp(tableNativePtr, columnInfo.r, rowIndex, realmGet$createAt.getTime(), false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.r, rowIndex, false);
        }
        java.util.Date realmGet$updateAt = object.realmGet$updateAt();
        if (realmGet$updateAt != null) {
          Table.nativeSetTimestamp(tableNativePtr, columnInfo.s, rowIndex, realmGet$updateAt.getTime(), false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.s, rowIndex, false);
        }
        java.util.Date realmGet$publishTime = object.realmGet$publishTime();
        if (realmGet$publishTime != null) {
          Table.nativeSetTimestamp(tableNativePtr, columnInfo.t, rowIndex, realmGet$publishTime.getTime(), false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.t, rowIndex, false);
        }
        // Primitive flags and counts have no null case and are written directly.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.u, rowIndex, object.realmGet$originalFlag(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.v, rowIndex, object.realmGet$admirationFlag(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.w, rowIndex, object.realmGet$showCommentFlag(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.x, rowIndex, object.realmGet$favourCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.y, rowIndex, object.realmGet$commentCount(), false);

        // Both lists are cleared and rebuilt per object, so reused rows drop their old entries.
        OsList imageListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.z);
        imageListOsList.removeAll();
        RealmList<String> imageListList = object.realmGet$imageList();
        if (imageListList != null) {
          for (String imageListItem : imageListList) {
            if (imageListItem == null) {
              imageListOsList.addNull();
            } else {
              imageListOsList.addString(imageListItem);
            }
          }
        }

        // videoList follows the same clear-then-append rule as imageList.
        OsList videoListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.A);
        videoListOsList.removeAll();
        RealmList<String> videoListList = object.realmGet$videoList();
        if (videoListList != null) {
          for (String videoListItem : videoListList) {
            if (videoListItem == null) {
              videoListOsList.addNull();
            } else {
              videoListOsList.addString(videoListItem);
            }
          }
        }
      }
    }
  }

  // Writes all fields of newObject into the existing row and returns the managed object.
  static Article a(Realm realm, s0.a columnInfo, Article realmObject, Article newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    // Gathers all 22 values from newObject, id included, then applies them to the existing object.
    // b() bound realmObject to the row found by that same id, so the primary key does not change.
    Table table = realm.getTable(Article.class);
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.e, flags);

    // Add all non-"object reference" fields
    builder.addInteger(columnInfo.f, newObject.realmGet$id());
    builder.addInteger(columnInfo.g, newObject.realmGet$userId());
    builder.addInteger(columnInfo.h, newObject.realmGet$spaceId());
    builder.addInteger(columnInfo.i, newObject.realmGet$tweetId());
    builder.addString(columnInfo.j, newObject.realmGet$cover());
    builder.addString(columnInfo.k, newObject.realmGet$coverUri());
    builder.addString(columnInfo.l, newObject.realmGet$authorName());
    builder.addString(columnInfo.m, newObject.realmGet$description());
    builder.addString(columnInfo.n, newObject.realmGet$title());
    builder.addString(columnInfo.o, newObject.realmGet$content());
    builder.addString(columnInfo.p, newObject.realmGet$originalContent());
    builder.addInteger(columnInfo.q, newObject.realmGet$status());
    builder.addDate(columnInfo.r, newObject.realmGet$createAt());
    builder.addDate(columnInfo.s, newObject.realmGet$updateAt());
    builder.addDate(columnInfo.t, newObject.realmGet$publishTime());
    builder.addBoolean(columnInfo.u, newObject.realmGet$originalFlag());
    builder.addBoolean(columnInfo.v, newObject.realmGet$admirationFlag());
    builder.addBoolean(columnInfo.w, newObject.realmGet$showCommentFlag());
    builder.addInteger(columnInfo.x, newObject.realmGet$favourCount());
    builder.addInteger(columnInfo.y, newObject.realmGet$commentCount());
    builder.addStringList(columnInfo.z, newObject.realmGet$imageList());
    builder.addStringList(columnInfo.A, newObject.realmGet$videoList());

    // Writes everything gathered above in one call; list columns are replaced by the lists from
    // newObject.
    builder.updateExistingObject();
    // Returns the proxy bound to the existing row, not newObject.
    return realmObject;
  }

  @Override
  @SuppressWarnings("ArrayToString")
  public String toString() {
    // An invalid proxy short-circuits here, so no getter below runs against an unusable row.
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    // Produces text such as "Article =
    // proxy[{id:1},{userId:2},...,{imageList:RealmList<String>[3]},{videoList:RealmList<String>[0]}]".
    StringBuilder stringBuilder = new StringBuilder("Article = proxy[");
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
    stringBuilder.append("{tweetId:");
    stringBuilder.append(realmGet$tweetId());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{cover:");
    // Nullable fields print the literal "null"; required fields such as authorName and createAt
    // are appended directly.
    stringBuilder.append(realmGet$cover() != null ? realmGet$cover() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{coverUri:");
    stringBuilder.append(realmGet$coverUri() != null ? realmGet$coverUri() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{authorName:");
    stringBuilder.append(realmGet$authorName());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{description:");
    stringBuilder.append(realmGet$description() != null ? realmGet$description() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{title:");
    stringBuilder.append(realmGet$title() != null ? realmGet$title() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{content:");
    stringBuilder.append(realmGet$content() != null ? realmGet$content() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{originalContent:");
    stringBuilder.append(realmGet$originalContent() != null ? realmGet$originalContent() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{status:");
    stringBuilder.append(realmGet$status());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{createAt:");
    stringBuilder.append(realmGet$createAt());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{updateAt:");
    stringBuilder.append(realmGet$updateAt() != null ? realmGet$updateAt() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{publishTime:");
    stringBuilder.append(realmGet$publishTime() != null ? realmGet$publishTime() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{originalFlag:");
    stringBuilder.append(realmGet$originalFlag());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{admirationFlag:");
    stringBuilder.append(realmGet$admirationFlag());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{showCommentFlag:");
    stringBuilder.append(realmGet$showCommentFlag());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{favourCount:");
    stringBuilder.append(realmGet$favourCount());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{commentCount:");
    stringBuilder.append(realmGet$commentCount());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{imageList:");
    // Lists show only their size, not their elements.
    stringBuilder.append("RealmList<String>[").append(realmGet$imageList().size()).append("]");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{videoList:");
    stringBuilder.append("RealmList<String>[").append(realmGet$videoList().size()).append("]");
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  @Override
  public ProxyState<?> realmGet$proxyState() {
    // Exposes b; the copy and insert helpers read the realm and row through this to decide whether
    // an object is already managed.
    return b;
  }

  @Override
  public int hashCode() {
    // Hashes the same three parts equals compares, realm path, table name and row index, so equal
    // proxies always hash alike.
    String realmName = b.getRealm$realm().getPath();
    String tableName = b.getRow$realm().getTable().getName();
    long rowIndex = b.getRow$realm().getIndex();

    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // Folds the 64-bit index into 32 bits: index 5 gives 5, while index 2^32+1 gives (2^32+1) xor
    // 1 = 2^32, which narrows to 0.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    // Exact class match: a plain unmanaged Article never equals a proxy, even with identical
    // fields.
    if (s0.class != o.getClass()) return false;

    s0 aArticle = (s0)o;

    String path = b.getRealm$realm().getPath();
    String otherPath = aArticle.b.getRealm$realm().getPath();
    // Null-safe path comparison: two null paths count as equal.
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = b.getRow$realm().getTable().getName();
    String otherTableName = aArticle.b.getRow$realm().getTable().getName();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    // Same file and table but different rows means not equal, whatever the field contents.
    if (b.getRow$realm().getIndex() != aArticle.b.getRow$realm().getIndex()) return false;

    return true;
  }

  // Column indices of the Article table.
  static final class a extends io.realm.internal.ColumnInfo {
    /**
     * f is the id primary-key column. Every lookup by id in the outer class searches this column.
     */
    long f;
    long g;
    long h;
    long i;
    long j;
    long k;
    long l;
    long m;
    long n;
    long o;
    long p;
    long q;
    long r;
    long s;
    long t;
    long u;
    long v;
    long w;
    long x;
    long y;
    /**
     * z and A are the two string-list columns, read with getValueList and written through OsList.
     */
    long z;
    long A;
    /**
     * e is the highest column index in the table, passed to OsObjectBuilder when building or
     * updating rows.
     */
    long e;

    /**
     * super(22) sizes the base for the 22 columns added below. Each addColumnDetails call resolves
     * an index by name from the "Article" schema, so the stored indices follow the actual file
     * layout.
     */
    a(OsSchemaInfo schemaInfo) {
      super(22);
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Article");
      this.f = addColumnDetails("id", "id", objectSchemaInfo);
      this.g = addColumnDetails("userId", "userId", objectSchemaInfo);
      this.h = addColumnDetails("spaceId", "spaceId", objectSchemaInfo);
      this.i = addColumnDetails("tweetId", "tweetId", objectSchemaInfo);
      this.j = addColumnDetails("cover", "cover", objectSchemaInfo);
      this.k = addColumnDetails("coverUri", "coverUri", objectSchemaInfo);
      this.l = addColumnDetails("authorName", "authorName", objectSchemaInfo);
      this.m = addColumnDetails("description", "description", objectSchemaInfo);
      this.n = addColumnDetails("title", "title", objectSchemaInfo);
      this.o = addColumnDetails("content", "content", objectSchemaInfo);
      this.p = addColumnDetails("originalContent", "originalContent", objectSchemaInfo);
      this.q = addColumnDetails("status", "status", objectSchemaInfo);
      this.r = addColumnDetails("createAt", "createAt", objectSchemaInfo);
      this.s = addColumnDetails("updateAt", "updateAt", objectSchemaInfo);
      this.t = addColumnDetails("publishTime", "publishTime", objectSchemaInfo);
      this.u = addColumnDetails("originalFlag", "originalFlag", objectSchemaInfo);
      this.v = addColumnDetails("admirationFlag", "admirationFlag", objectSchemaInfo);
      this.w = addColumnDetails("showCommentFlag", "showCommentFlag", objectSchemaInfo);
      this.x = addColumnDetails("favourCount", "favourCount", objectSchemaInfo);
      this.y = addColumnDetails("commentCount", "commentCount", objectSchemaInfo);
      this.z = addColumnDetails("imageList", "imageList", objectSchemaInfo);
      this.A = addColumnDetails("videoList", "videoList", objectSchemaInfo);
      // Read after all columns are registered, from the same schema object.
      this.e = objectSchemaInfo.getMaxColumnIndex();
    }

    @Override
    protected final void copy(io.realm.internal.ColumnInfo rawSrc, io.realm.internal.ColumnInfo rawDst) {
      final s0.a src = (s0.a) rawSrc;
      final s0.a dst = (s0.a) rawDst;
      dst.f = src.f;
      dst.g = src.g;
      dst.h = src.h;
      dst.i = src.i;
      dst.j = src.j;
      dst.k = src.k;
      dst.l = src.l;
      dst.m = src.m;
      dst.n = src.n;
      dst.o = src.o;
      dst.p = src.p;
      dst.q = src.q;
      dst.r = src.r;
      dst.s = src.s;
      dst.t = src.t;
      dst.u = src.u;
      dst.v = src.v;
      dst.w = src.w;
      dst.x = src.x;
      dst.y = src.y;
      dst.z = src.z;
      dst.A = src.A;
      dst.e = src.e;
    }
  }
}
