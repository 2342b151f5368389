/*
 * Binds a UIConfig model object to one row of the Realm "UIConfig" table, so its getters and
 * setters read and write that row instead of Java fields. A proxy gets its Realm, row and column
 * indexes from the per-thread object context in realm$injectObjectContext. The nested column-info
 * class maps each of the 13 string properties to a column index. The static copy, copyOrUpdate,
 * update and insertOrUpdate methods move unmanaged objects into the table; they use the "version"
 * string as the primary key to find or create the row, and a per-call cache so each source object
 * is written once. equals and hashCode identify a proxy by Realm path, table name and row index,
 * not by field values.
 */
package io.realm;

import com.torlevia.spacin.bean.UIConfig;

import io.realm.exceptions.RealmException;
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
 * Extends UIConfig so it can stand in wherever a UIConfig is expected; each accessor overrides the
 * plain one and goes through proxyState instead of a field.
 */
public class UIConfigProxy extends UIConfig
    implements RealmObjectProxy, ThemeConfigRealmInterface {

  /**
   * Built once when the class loads; it describes the layout this proxy expects: 13 string
   * properties, no computed ones, and "version" as the indexed primary key.
   */
  private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

  /**
   * Column indexes for this object's table, taken from the context in realm$injectObjectContext;
   * every accessor addresses the row through it.
   */
  private UIConfigColumnInfo columnInfo;
  /**
   * Holds the Realm, the row, the default-value flag and the excluded fields; it stays null until
   * realm$injectObjectContext runs, which is the only place in this class that assigns it.
   */
  private ProxyState<UIConfig> proxyState;

  /**
   * The body dereferences proxyState, so it must already be set through realm$injectObjectContext
   * when this runs; once construction is marked finished, setters no longer treat writes as
   * construction-time defaults.
   */
  UIConfigProxy() {
    proxyState.setConstructionFinished();
  }

  @Override
  public void realm$injectObjectContext() {
    // The early return makes injection happen once per proxy; a second call keeps the first Realm
    // and row.
    if (this.proxyState != null) {
      return;
    }
    // Reads the per-thread context that newProxyInstance and copyOrUpdate fill just before they
    // construct a proxy; if it is not filled at that moment, this proxy would bind to whatever the
    // context holds.
    final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
    this.columnInfo = (UIConfigColumnInfo) context.getColumnInfo();
    this.proxyState = new ProxyState<UIConfig>(this);
    proxyState.setRealm$realm(context.getRealm());
    proxyState.setRow$realm(context.getRow());
    // Copied so that setters can tell, while the object is being built, whether field-initializer
    // values should reach the row.
    proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
    proxyState.setExcludeFields$realm(context.getExcludeFields());
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$version() {
    // checkIfValid runs before the read, so a closed Realm fails here rather than inside the
    // native row access.
    proxyState.getRealm$realm().checkIfValid();
    // The row value is read at the column index resolved against the schema on disk, not at a
    // fixed position.
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.versionIndex);
  }

  @Override
  public void realmSet$version(String value) {
    // Under construction the incoming value comes from a field initializer; ignoring it keeps the
    // key the row was created with.
    if (proxyState.isUnderConstruction()) {
      // default value of the primary key field.
      return;
    }

    // This is the primary key.
    proxyState.getRealm$realm().checkIfValid();
    // Reached for any value, even one equal to the current key, so a stored object's key can never
    // be reassigned through this setter.
    throw new RealmException("Primary key field 'version' cannot be changed after object was created.");
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$homeBackground() {
    proxyState.getRealm$realm().checkIfValid();
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.homeBackgroundIndex);
  }

  @Override
  public void realmSet$homeBackground(String value) {
    // Construction-time branch: an initializer's value is written only when the context allowed
    // defaults; otherwise it is dropped and the row keeps what it already holds.
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        // Null is rejected in both branches because the schema declares every column required.
        throw new IllegalArgumentException("Trying to set non-nullable field 'homeBackground' to null.");
      }
      // The trailing true marks the write as a default value, unlike the plain row write used
      // after construction.
      row.getTable().setString(columnInfo.homeBackgroundIndex, row.getIndex(), value, true);
      return;
    }
    // After construction the Realm is checked first, so on a closed Realm the validity error wins
    // over the null check.
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'homeBackground' to null.");
    }
    proxyState.getRow$realm().setString(columnInfo.homeBackgroundIndex, value);
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$homeBackgroundUri() {
    proxyState.getRealm$realm().checkIfValid();
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.homeBackgroundUriIndex);
  }

  @Override
  public void realmSet$homeBackgroundUri(String value) {
    // Follows the homeBackground setter step for step, with homeBackgroundUriIndex as the target
    // column.
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'homeBackgroundUri' to null.");
      }
      row.getTable().setString(columnInfo.homeBackgroundUriIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'homeBackgroundUri' to null.");
    }
    proxyState.getRow$realm().setString(columnInfo.homeBackgroundUriIndex, value);
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$launchBackground() {
    proxyState.getRealm$realm().checkIfValid();
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.launchBackgroundIndex);
  }

  @Override
  public void realmSet$launchBackground(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'launchBackground' to null.");
      }
      row.getTable().setString(columnInfo.launchBackgroundIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'launchBackground' to null.");
    }
    // This write goes through the bound Row and only happens once the validity check and the null
    // check above have both passed.
    proxyState.getRow$realm().setString(columnInfo.launchBackgroundIndex, value);
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$launchBackgroundUri() {
    proxyState.getRealm$realm().checkIfValid();
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.launchBackgroundUriIndex);
  }

  @Override
  public void realmSet$launchBackgroundUri(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'launchBackgroundUri' to null.");
      }
      row.getTable().setString(columnInfo.launchBackgroundUriIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'launchBackgroundUri' to null.");
    }
    proxyState.getRow$realm().setString(columnInfo.launchBackgroundUriIndex, value);
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$avatarIcon() {
    proxyState.getRealm$realm().checkIfValid();
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.avatarIconIndex);
  }

  @Override
  public void realmSet$avatarIcon(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'avatarIcon' to null.");
      }
      row.getTable().setString(columnInfo.avatarIconIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'avatarIcon' to null.");
    }
    // A non-null value replaces the stored string in place; the row index itself never changes.
    proxyState.getRow$realm().setString(columnInfo.avatarIconIndex, value);
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$avatarIconUri() {
    proxyState.getRealm$realm().checkIfValid();
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.avatarIconUriIndex);
  }

  @Override
  public void realmSet$avatarIconUri(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'avatarIconUri' to null.");
      }
      row.getTable().setString(columnInfo.avatarIconUriIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'avatarIconUri' to null.");
    }
    proxyState.getRow$realm().setString(columnInfo.avatarIconUriIndex, value);
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$searchIcon() {
    proxyState.getRealm$realm().checkIfValid();
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.searchIconIndex);
  }

  @Override
  public void realmSet$searchIcon(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'searchIcon' to null.");
      }
      row.getTable().setString(columnInfo.searchIconIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'searchIcon' to null.");
    }
    proxyState.getRow$realm().setString(columnInfo.searchIconIndex, value);
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$searchIconUri() {
    proxyState.getRealm$realm().checkIfValid();
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.searchIconUriIndex);
  }

  @Override
  public void realmSet$searchIconUri(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'searchIconUri' to null.");
      }
      row.getTable().setString(columnInfo.searchIconUriIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'searchIconUri' to null.");
    }
    proxyState.getRow$realm().setString(columnInfo.searchIconUriIndex, value);
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$addIcon() {
    proxyState.getRealm$realm().checkIfValid();
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.addIconIndex);
  }

  @Override
  public void realmSet$addIcon(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'addIcon' to null.");
      }
      row.getTable().setString(columnInfo.addIconIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'addIcon' to null.");
    }
    // Same two-branch rule applies here: defaults only during construction and when accepted,
    // normal writes afterwards, null never.
    proxyState.getRow$realm().setString(columnInfo.addIconIndex, value);
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$addIconUri() {
    proxyState.getRealm$realm().checkIfValid();
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.addIconUriIndex);
  }

  @Override
  public void realmSet$addIconUri(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'addIconUri' to null.");
      }
      row.getTable().setString(columnInfo.addIconUriIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'addIconUri' to null.");
    }
    proxyState.getRow$realm().setString(columnInfo.addIconUriIndex, value);
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$dividerColor() {
    proxyState.getRealm$realm().checkIfValid();
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.dividerColorIndex);
  }

  @Override
  public void realmSet$dividerColor(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'dividerColor' to null.");
      }
      row.getTable().setString(columnInfo.dividerColorIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'dividerColor' to null.");
    }
    proxyState.getRow$realm().setString(columnInfo.dividerColorIndex, value);
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$fontColor() {
    proxyState.getRealm$realm().checkIfValid();
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.fontColorIndex);
  }

  @Override
  public void realmSet$fontColor(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      Row row = proxyState.getRow$realm();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'fontColor' to null.");
      }
      row.getTable().setString(columnInfo.fontColorIndex, row.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      throw new IllegalArgumentException("Trying to set non-nullable field 'fontColor' to null.");
    }
    // Last of the 12 writable properties; only version has no normal write path.
    proxyState.getRow$realm().setString(columnInfo.fontColorIndex, value);
  }

  /**
   * Returns the same state object that copyOrUpdate and insertOrUpdate query to decide whether an
   * object is already managed, and by which Realm.
   */
  @Override
  public ProxyState<?> realmGet$proxyState() {
    return proxyState;
  }

  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
    // The 13 is the count of persisted properties added below and the 0 is the count of computed
    // ones; the order matches the column lookups in UIConfigColumnInfo.
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("UIConfig", 13, 0);
    // The three flags are primary key, indexed and required; only version is key and indexed,
    // while every property is required.
    builder.addPersistedProperty("version", RealmFieldType.STRING, true, true, true);
    builder.addPersistedProperty("homeBackground", RealmFieldType.STRING, false, false, true);
    builder.addPersistedProperty("homeBackgroundUri", RealmFieldType.STRING, false, false, true);
    builder.addPersistedProperty("launchBackground", RealmFieldType.STRING, false, false, true);
    builder.addPersistedProperty("launchBackgroundUri", RealmFieldType.STRING, false, false, true);
    builder.addPersistedProperty("avatarIcon", RealmFieldType.STRING, false, false, true);
    builder.addPersistedProperty("avatarIconUri", RealmFieldType.STRING, false, false, true);
    builder.addPersistedProperty("searchIcon", RealmFieldType.STRING, false, false, true);
    builder.addPersistedProperty("searchIconUri", RealmFieldType.STRING, false, false, true);
    builder.addPersistedProperty("addIcon", RealmFieldType.STRING, false, false, true);
    builder.addPersistedProperty("addIconUri", RealmFieldType.STRING, false, false, true);
    builder.addPersistedProperty("dividerColor", RealmFieldType.STRING, false, false, true);
    builder.addPersistedProperty("fontColor", RealmFieldType.STRING, false, false, true);
    return builder.build();
  }

  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
    // Returns the instance built at class load, so callers share one schema description.
    return expectedObjectSchemaInfo;
  }

  public static UIConfigColumnInfo createColumnInfo(OsSchemaInfo osSchemaInfo) {
    // Resolves column indexes against the schema actually present, which is why indexes are looked
    // up rather than fixed.
    return new UIConfigColumnInfo(osSchemaInfo);
  }

  public static UIConfig copy(Realm realm, UIConfigColumnInfo columnInfo, UIConfig newObject,
      boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    // The cache check comes first, so a source object passed twice in one operation yields the
    // same managed copy and a single row.
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (UIConfig) cachedRealmObject;
    }
    Table table = realm.getTable(UIConfig.class);
    // maxColumnIndex sizes the builder so every index from UIConfigColumnInfo fits.
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);
    // version is supplied together with the other values and the row is created with all of them
    // at once, so the key setter's rule never comes into play.
    builder.addString(columnInfo.versionIndex, newObject.realmGet$version());
    builder.addString(columnInfo.homeBackgroundIndex, newObject.realmGet$homeBackground());
    builder.addString(columnInfo.homeBackgroundUriIndex, newObject.realmGet$homeBackgroundUri());
    builder.addString(columnInfo.launchBackgroundIndex, newObject.realmGet$launchBackground());
    builder.addString(columnInfo.launchBackgroundUriIndex, newObject.realmGet$launchBackgroundUri());
    builder.addString(columnInfo.avatarIconIndex, newObject.realmGet$avatarIcon());
    builder.addString(columnInfo.avatarIconUriIndex, newObject.realmGet$avatarIconUri());
    builder.addString(columnInfo.searchIconIndex, newObject.realmGet$searchIcon());
    builder.addString(columnInfo.searchIconUriIndex, newObject.realmGet$searchIconUri());
    builder.addString(columnInfo.addIconIndex, newObject.realmGet$addIcon());
    builder.addString(columnInfo.addIconUriIndex, newObject.realmGet$addIconUri());
    builder.addString(columnInfo.dividerColorIndex, newObject.realmGet$dividerColor());
    builder.addString(columnInfo.fontColorIndex, newObject.realmGet$fontColor());
    // The row appears in the table only at createNewObject, after all 13 values are collected.
    UIConfigProxy managedCopy = newProxyInstance(realm, builder.createNewObject());
    // Cached under the source object so that later lookups in the same operation return this copy.
    cache.put(newObject, managedCopy);
    return managedCopy;
  }

  /**
   * Returns the object itself when it already belongs to a Realm at the same path and rejects one
   * from a Realm on another thread. Otherwise it either overwrites the row holding the same
   * version, when update is true and such a row exists, or copies the object into a new row.
   */
  public static UIConfig copyOrUpdate(Realm realm, UIConfigColumnInfo columnInfo, UIConfig object,
      boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy proxy = (RealmObjectProxy) object;
      if (proxy.realmGet$proxyState().getRealm$realm() != null) {
        BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
        // The thread check comes before the path check, so an object from the same file but
        // another thread's Realm is rejected rather than returned.
        if (otherRealm.threadId != realm.threadId) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Already managed by this Realm.
        if (otherRealm.getPath().equals(realm.getPath())) {
          // Returning the same object means no copy is made and no cache entry is added.
          return object;
        }
      }
    }
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    RealmObjectProxy cachedRealmObject = cache.get(object);
    // A source object seen earlier in the same operation maps to the proxy created then.
    if (cachedRealmObject != null) {
      return (UIConfig) cachedRealmObject;
    }
    UIConfigProxy realmObject = null;
    boolean canUpdate;
    if (update) {
      // Look up an existing row by primary key.
      Table table = realm.getTable(UIConfig.class);
      // Example: with update true and a version of "2", a row already keyed "2" yields its index
      // and that row is overwritten; no match gives -1 and the object is copied as a new row.
      long rowIndex = table.findFirstString(columnInfo.versionIndex, object.realmGet$version());
      if (rowIndex == -1L) {
        canUpdate = false;
      } else {
        try {
          // The false and the empty list mean no defaults and no excluded fields; the context must
          // be filled before new UIConfigProxy() so that the proxy binds to the row just found.
          objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String>emptyList());
          realmObject = new UIConfigProxy();
          // Cached before any field is written, so a repeated reference to this source object
          // resolves to the same proxy.
          cache.put(object, realmObject);
        } finally {
          // Cleared in finally, so a failure during construction does not leave this row in the
          // thread's context for the next proxy.
          objectContext.clear();
        }
        canUpdate = update;
      }
    } else {
      // With update false no lookup is made at all, and the object goes to copy even if its key
      // already exists.
      canUpdate = update;
    }
    UIConfig result = realmObject;
    // canUpdate is true only when update was requested and a row was found, so result is non-null
    // on this branch.
    if (canUpdate) {
      update(realm, columnInfo, result, object, cache, flags);
    } else {
      result = copy(realm, columnInfo, object, update, cache, flags);
    }
    return result;
  }

  /**
   * Writes each object straight through the native table handle without creating proxies, and
   * records every object's row index in cache.
   */
  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects,
      Map<RealmModel, Long> cache) {
    Table table = realm.getTable(UIConfig.class);
    // The raw native pointer lets the loop call the static native setters without building Row
    // objects.
    long tableNativePtr = table.getNativePtr();
    UIConfigColumnInfo columnInfo = (UIConfigColumnInfo) realm.getSchema().getColumnInfo(UIConfig.class);
    // The version column is the key lookup column on every pass of the loop.
    long pkColumnIndex = columnInfo.versionIndex;
    while (objects.hasNext()) {
      UIConfig object = (UIConfig) objects.next();
      if (cache.containsKey(object)) {
        // Objects already in cache were written earlier, so an object that appears more than once
        // in the iterator is written only once.
        continue;
      }
      if (object instanceof RealmObjectProxy) {
        RealmObjectProxy proxy = (RealmObjectProxy) object;
        // Objects already managed by this Realm only need their row index cached.
        if (proxy.realmGet$proxyState().getRealm$realm() != null
            && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
          // A managed object at the same path is not rewritten; its existing row index is recorded
          // so that later references can resolve to it.
          cache.put(object, proxy.realmGet$proxyState().getRow$realm().getIndex());
          continue;
        }
      }
      String primaryKeyValue = object.realmGet$version();
      long rowIndex;
      // A null key skips the lookup and goes straight to creating a row with a null key.
      if (primaryKeyValue != null) {
        rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
      } else {
        rowIndex = -1L;
      }
      if (rowIndex == -1L) {
        // Only reached when no row has this key; an existing row is reused and its values
        // overwritten below, which gives insert-or-update behaviour.
        rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
      }
      // Recorded before the fields are written, in the same order as copyOrUpdate caches before
      // update.
      cache.put(object, rowIndex);
      String homeBackground = object.realmGet$homeBackground();
      // Here a null is stored through nativeSetNull rather than raising an error as the setters
      // do; the trailing false marks these as normal writes, not defaults.
      if (homeBackground != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.homeBackgroundIndex, rowIndex, homeBackground, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.homeBackgroundIndex, rowIndex, false);
      }
      String homeBackgroundUri = object.realmGet$homeBackgroundUri();
      if (homeBackgroundUri != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.homeBackgroundUriIndex, rowIndex, homeBackgroundUri, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.homeBackgroundUriIndex, rowIndex, false);
      }
      String launchBackground = object.realmGet$launchBackground();
      if (launchBackground != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.launchBackgroundIndex, rowIndex, launchBackground, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.launchBackgroundIndex, rowIndex, false);
      }
      String launchBackgroundUri = object.realmGet$launchBackgroundUri();
      if (launchBackgroundUri != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.launchBackgroundUriIndex, rowIndex, launchBackgroundUri, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.launchBackgroundUriIndex, rowIndex, false);
      }
      String avatarIcon = object.realmGet$avatarIcon();
      if (avatarIcon != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.avatarIconIndex, rowIndex, avatarIcon, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.avatarIconIndex, rowIndex, false);
      }
      String avatarIconUri = object.realmGet$avatarIconUri();
      if (avatarIconUri != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.avatarIconUriIndex, rowIndex, avatarIconUri, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.avatarIconUriIndex, rowIndex, false);
      }
      String searchIcon = object.realmGet$searchIcon();
      if (searchIcon != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.searchIconIndex, rowIndex, searchIcon, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.searchIconIndex, rowIndex, false);
      }
      String searchIconUri = object.realmGet$searchIconUri();
      if (searchIconUri != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.searchIconUriIndex, rowIndex, searchIconUri, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.searchIconUriIndex, rowIndex, false);
      }
      String addIcon = object.realmGet$addIcon();
      if (addIcon != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.addIconIndex, rowIndex, addIcon, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.addIconIndex, rowIndex, false);
      }
      String addIconUri = object.realmGet$addIconUri();
      if (addIconUri != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.addIconUriIndex, rowIndex, addIconUri, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.addIconUriIndex, rowIndex, false);
      }
      String dividerColor = object.realmGet$dividerColor();
      if (dividerColor != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.dividerColorIndex, rowIndex, dividerColor, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.dividerColorIndex, rowIndex, false);
      }
      String fontColor = object.realmGet$fontColor();
      if (fontColor != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.fontColorIndex, rowIndex, fontColor, false);
      } else {
        // Every one of the 12 non-key columns is written on each pass, so a found row ends up
        // matching the object in full.
        Table.nativeSetNull(tableNativePtr, columnInfo.fontColorIndex, rowIndex, false);
      }
    }
  }

  /**
   * Binds a new proxy to row by filling the thread's object context, constructing the proxy, then
   * clearing the context so the next construction on this thread starts empty.
   */
  private static UIConfigProxy newProxyInstance(BaseRealm realm, Row row) {
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    // The column info comes from the Realm's schema rather than from a parameter.
    objectContext.set(realm, row, realm.getSchema().getColumnInfo(UIConfig.class), false, Collections.<String>emptyList());
    UIConfigProxy obj = new UIConfigProxy();
    objectContext.clear();
    return obj;
  }

  /**
   * Returns the row index for object: the existing one if it is managed by a Realm at this path,
   * otherwise the row found by its version key or one created for it, after writing all 12 other
   * values.
   */
  public static long insertOrUpdate(Realm realm, UIConfig object, Map<RealmModel, Long> cache) {
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy proxy = (RealmObjectProxy) object;
      if (proxy.realmGet$proxyState().getRealm$realm() != null
          && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
        // Returns early without touching cache, unlike the bulk version, which records the index.
        return proxy.realmGet$proxyState().getRow$realm().getIndex();
      }
    }
    Table table = realm.getTable(UIConfig.class);
    long tableNativePtr = table.getNativePtr();
    UIConfigColumnInfo columnInfo = (UIConfigColumnInfo) realm.getSchema().getColumnInfo(UIConfig.class);
    long pkColumnIndex = columnInfo.versionIndex;
    String primaryKeyValue = object.realmGet$version();
    long foundIndex;
    if (primaryKeyValue != null) {
      foundIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
    } else {
      foundIndex = -1L;
    }
    // Example: key "3" not in the table gives foundIndex -1, so a row keyed "3" is created and its
    // index used; key "3" found at row 7 reuses row 7.
    long rowIndex = foundIndex == -1L ? OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue) : foundIndex;
    cache.put(object, rowIndex);
    String homeBackground = object.realmGet$homeBackground();
    if (homeBackground != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.homeBackgroundIndex, rowIndex, homeBackground, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.homeBackgroundIndex, rowIndex, false);
    }
    String homeBackgroundUri = object.realmGet$homeBackgroundUri();
    if (homeBackgroundUri != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.homeBackgroundUriIndex, rowIndex, homeBackgroundUri, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.homeBackgroundUriIndex, rowIndex, false);
    }
    String launchBackground = object.realmGet$launchBackground();
    if (launchBackground != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.launchBackgroundIndex, rowIndex, launchBackground, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.launchBackgroundIndex, rowIndex, false);
    }
    String launchBackgroundUri = object.realmGet$launchBackgroundUri();
    if (launchBackgroundUri != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.launchBackgroundUriIndex, rowIndex, launchBackgroundUri, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.launchBackgroundUriIndex, rowIndex, false);
    }
    String avatarIcon = object.realmGet$avatarIcon();
    if (avatarIcon != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.avatarIconIndex, rowIndex, avatarIcon, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.avatarIconIndex, rowIndex, false);
    }
    String avatarIconUri = object.realmGet$avatarIconUri();
    if (avatarIconUri != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.avatarIconUriIndex, rowIndex, avatarIconUri, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.avatarIconUriIndex, rowIndex, false);
    }
    String searchIcon = object.realmGet$searchIcon();
    if (searchIcon != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.searchIconIndex, rowIndex, searchIcon, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.searchIconIndex, rowIndex, false);
    }
    String searchIconUri = object.realmGet$searchIconUri();
    if (searchIconUri != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.searchIconUriIndex, rowIndex, searchIconUri, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.searchIconUriIndex, rowIndex, false);
    }
    String addIcon = object.realmGet$addIcon();
    if (addIcon != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.addIconIndex, rowIndex, addIcon, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.addIconIndex, rowIndex, false);
    }
    String addIconUri = object.realmGet$addIconUri();
    if (addIconUri != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.addIconUriIndex, rowIndex, addIconUri, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.addIconUriIndex, rowIndex, false);
    }
    String dividerColor = object.realmGet$dividerColor();
    if (dividerColor != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.dividerColorIndex, rowIndex, dividerColor, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.dividerColorIndex, rowIndex, false);
    }
    String fontColor = object.realmGet$fontColor();
    if (fontColor != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.fontColorIndex, rowIndex, fontColor, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.fontColorIndex, rowIndex, false);
    }
    // The returned index is the same one stored in cache for object.
    return rowIndex;
  }

  /**
   * Writes every value of newObject over the row that realmObject is bound to and returns
   * realmObject; callers such as copyOrUpdate first find that row by the same key.
   */
  static UIConfig update(Realm realm, UIConfigColumnInfo columnInfo, UIConfig realmObject,
      UIConfig newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    Table table = realm.getTable(UIConfig.class);
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);
    builder.addString(columnInfo.versionIndex, newObject.realmGet$version());
    builder.addString(columnInfo.homeBackgroundIndex, newObject.realmGet$homeBackground());
    builder.addString(columnInfo.homeBackgroundUriIndex, newObject.realmGet$homeBackgroundUri());
    builder.addString(columnInfo.launchBackgroundIndex, newObject.realmGet$launchBackground());
    builder.addString(columnInfo.launchBackgroundUriIndex, newObject.realmGet$launchBackgroundUri());
    builder.addString(columnInfo.avatarIconIndex, newObject.realmGet$avatarIcon());
    builder.addString(columnInfo.avatarIconUriIndex, newObject.realmGet$avatarIconUri());
    builder.addString(columnInfo.searchIconIndex, newObject.realmGet$searchIcon());
    builder.addString(columnInfo.searchIconUriIndex, newObject.realmGet$searchIconUri());
    builder.addString(columnInfo.addIconIndex, newObject.realmGet$addIcon());
    builder.addString(columnInfo.addIconUriIndex, newObject.realmGet$addIconUri());
    builder.addString(columnInfo.dividerColorIndex, newObject.realmGet$dividerColor());
    builder.addString(columnInfo.fontColorIndex, newObject.realmGet$fontColor());
    // Nothing reaches the table until this call; the addString calls above only collect values.
    builder.updateExistingObject();
    return realmObject;
  }

  @Override
  public boolean equals(Object o) {
    // Two proxies are equal when they share Realm path, table name and row index, so separately
    // created proxies for one row compare equal.
    if (this == o) return true;
    // Comparing exact classes rather than using instanceof means a plain UIConfig is never equal
    // to a proxy.
    if (o == null || UIConfigProxy.class != o.getClass()) return false;

    UIConfigProxy aUIConfig = (UIConfigProxy)o;

    String realmName = proxyState.getRealm$realm().getPath();
    String otherRealmName = aUIConfig.proxyState.getRealm$realm().getPath();
    // The comparison tolerates null, so two null paths count as equal.
    if (realmName != null ? !realmName.equals(otherRealmName) : otherRealmName != null) return false;

    String tableName = proxyState.getRow$realm().getTable().getName();
    String otherTableName = aUIConfig.proxyState.getRow$realm().getTable().getName();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    return proxyState.getRow$realm().getIndex() == aUIConfig.proxyState.getRow$realm().getIndex();
  }

  @Override
  public int hashCode() {
    // Uses the same three parts as equals, so equal proxies get equal hashes.
    String realmName = proxyState.getRealm$realm().getPath();
    String tableName = proxyState.getRow$realm().getTable().getName();
    long rowIndex = proxyState.getRow$realm().getIndex();

    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // Folds the 64-bit index into 32 bits: for row 5 the high half is 0, giving 5, so result = 31
    // * (31 * (31 * 17 + hp) + ht) + 5, with hp and ht the path and table-name hashes.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  @Override
  public String toString() {
    // A fixed text is returned for an invalid object so that no getter runs its validity check and
    // throws.
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    // Produces text like UIConfig = proxy[{version:1},{homeBackground:a},...], with every property
    // in schema order.
    StringBuilder stringBuilder = new StringBuilder("UIConfig = proxy[");
    stringBuilder.append("{version:");
    stringBuilder.append(realmGet$version());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{homeBackground:");
    stringBuilder.append(realmGet$homeBackground());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{homeBackgroundUri:");
    stringBuilder.append(realmGet$homeBackgroundUri());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{launchBackground:");
    stringBuilder.append(realmGet$launchBackground());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{launchBackgroundUri:");
    stringBuilder.append(realmGet$launchBackgroundUri());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{avatarIcon:");
    stringBuilder.append(realmGet$avatarIcon());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{avatarIconUri:");
    stringBuilder.append(realmGet$avatarIconUri());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{searchIcon:");
    stringBuilder.append(realmGet$searchIcon());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{searchIconUri:");
    stringBuilder.append(realmGet$searchIconUri());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{addIcon:");
    stringBuilder.append(realmGet$addIcon());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{addIconUri:");
    stringBuilder.append(realmGet$addIconUri());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{dividerColor:");
    stringBuilder.append(realmGet$dividerColor());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{fontColor:");
    stringBuilder.append(realmGet$fontColor());
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  /**
   * Holds the column index of each property in the table as found in a given schema, plus the
   * highest index, which sizes the object builders in copy and update.
   */
  static final class UIConfigColumnInfo extends io.realm.internal.ColumnInfo {
    long versionIndex;
    long homeBackgroundIndex;
    long homeBackgroundUriIndex;
    long launchBackgroundIndex;
    long launchBackgroundUriIndex;
    long avatarIconIndex;
    long avatarIconUriIndex;
    long searchIconIndex;
    long searchIconUriIndex;
    long addIconIndex;
    long addIconUriIndex;
    long dividerColorIndex;
    long fontColorIndex;
    long maxColumnIndex;

    UIConfigColumnInfo(OsSchemaInfo osSchemaInfo) {
      // 13 is the number of columns registered below.
      super(13);
      OsObjectSchemaInfo objectSchemaInfo = osSchemaInfo.getObjectSchemaInfo("UIConfig");
      // The two names are the Java field name and the column name, identical for every property
      // here; the return value is that column's index.
      this.versionIndex = addColumnDetails("version", "version", objectSchemaInfo);
      this.homeBackgroundIndex = addColumnDetails("homeBackground", "homeBackground", objectSchemaInfo);
      this.homeBackgroundUriIndex = addColumnDetails("homeBackgroundUri", "homeBackgroundUri", objectSchemaInfo);
      this.launchBackgroundIndex = addColumnDetails("launchBackground", "launchBackground", objectSchemaInfo);
      this.launchBackgroundUriIndex = addColumnDetails("launchBackgroundUri", "launchBackgroundUri", objectSchemaInfo);
      this.avatarIconIndex = addColumnDetails("avatarIcon", "avatarIcon", objectSchemaInfo);
      this.avatarIconUriIndex = addColumnDetails("avatarIconUri", "avatarIconUri", objectSchemaInfo);
      this.searchIconIndex = addColumnDetails("searchIcon", "searchIcon", objectSchemaInfo);
      this.searchIconUriIndex = addColumnDetails("searchIconUri", "searchIconUri", objectSchemaInfo);
      this.addIconIndex = addColumnDetails("addIcon", "addIcon", objectSchemaInfo);
      this.addIconUriIndex = addColumnDetails("addIconUri", "addIconUri", objectSchemaInfo);
      this.dividerColorIndex = addColumnDetails("dividerColor", "dividerColor", objectSchemaInfo);
      this.fontColorIndex = addColumnDetails("fontColor", "fontColor", objectSchemaInfo);
      // Read after all lookups and passed to OsObjectBuilder in copy and update.
      this.maxColumnIndex = objectSchemaInfo.getMaxColumnIndex();
    }

    @Override
    protected final void copy(io.realm.internal.ColumnInfo src,
        io.realm.internal.ColumnInfo dst) {
      // Overwrites every index in dst with the one in src, including maxColumnIndex; both must be
      // UIConfigColumnInfo or the casts throw ClassCastException.
      final UIConfigColumnInfo srcInfo = (UIConfigColumnInfo) src;
      final UIConfigColumnInfo dstInfo = (UIConfigColumnInfo) dst;
      dstInfo.versionIndex = srcInfo.versionIndex;
      dstInfo.homeBackgroundIndex = srcInfo.homeBackgroundIndex;
      dstInfo.homeBackgroundUriIndex = srcInfo.homeBackgroundUriIndex;
      dstInfo.launchBackgroundIndex = srcInfo.launchBackgroundIndex;
      dstInfo.launchBackgroundUriIndex = srcInfo.launchBackgroundUriIndex;
      dstInfo.avatarIconIndex = srcInfo.avatarIconIndex;
      dstInfo.avatarIconUriIndex = srcInfo.avatarIconUriIndex;
      dstInfo.searchIconIndex = srcInfo.searchIconIndex;
      dstInfo.searchIconUriIndex = srcInfo.searchIconUriIndex;
      dstInfo.addIconIndex = srcInfo.addIconIndex;
      dstInfo.addIconUriIndex = srcInfo.addIconUriIndex;
      dstInfo.dividerColorIndex = srcInfo.dividerColorIndex;
      dstInfo.fontColorIndex = srcInfo.fontColorIndex;
      dstInfo.maxColumnIndex = srcInfo.maxColumnIndex;
    }
  }
}
