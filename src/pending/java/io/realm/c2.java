/*
 * Realm proxy for MallCategory. Each instance is bound through proxyState to one Row of the
 * MallCategory table, and its realmGet$/realmSet$ accessors read and write that row's columns
 * using indexes held in the nested class a. The static side builds the expected seven-property
 * schema and moves plain objects into a Realm in two ways: as proxies (copyOrUpdate, copy and
 * update, through OsObjectBuilder) or as raw row indexes (the two insertOrUpdate overloads,
 * through native Table calls). Because children links rows of the same table, both paths recurse
 * on each child and use a caller-supplied cache map to reuse rows already written and to stop on
 * cycles. Equality and hashing go by realm y(), table name and row index, never by field values.
 */
package io.realm;

import com.torlevia.spacin.bean.MallCategory;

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
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Fields of an instance are unusable until realm$injectObjectContext has filled proxyState and
 * columnInfo from the thread's object context.
 */
@SuppressWarnings("all")
public class c2 extends MallCategory
    implements RealmObjectProxy, d2 {

  /**
   * Holds one column index per MallCategory property. The 7 passed to super matches the seven
   * addColumnDetails calls below.
   */
  static final class a extends ColumnInfo {
    long idIndex;
    long parentIdIndex;
    long nameIndex;
    long iconIndex;
    long seqIndex;
    long childrenIndex;
    long isFirstCategoryIndex;
    long maxColumnIndexValue;

    a(OsSchemaInfo schemaInfo) {
      super(7);
      // Each addColumnDetails call resolves one property against this schema entry. The Java field
      // name and the column name are identical for every property here.
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("MallCategory");
      this.idIndex = addColumnDetails("id", "id", objectSchemaInfo);
      this.parentIdIndex = addColumnDetails("parentId", "parentId", objectSchemaInfo);
      this.nameIndex = addColumnDetails("name", "name", objectSchemaInfo);
      this.iconIndex = addColumnDetails("icon", "icon", objectSchemaInfo);
      this.seqIndex = addColumnDetails("seq", "seq", objectSchemaInfo);
      this.childrenIndex = addColumnDetails("children", "children", objectSchemaInfo);
      this.isFirstCategoryIndex = addColumnDetails("isFirstCategory", "isFirstCategory", objectSchemaInfo);
      // Passed to OsObjectBuilder in copy and update, together with each column index.
      this.maxColumnIndexValue = objectSchemaInfo.a();
    }

    /**
     * Copies every index, including maxColumnIndexValue. Both casts throw ClassCastException if
     * either argument is a different ColumnInfo subclass.
     */
    @Override
    protected final void a(ColumnInfo src, ColumnInfo dst) {
      final a srcInfo = (a) src;
      final a dstInfo = (a) dst;
      dstInfo.idIndex = srcInfo.idIndex;
      dstInfo.parentIdIndex = srcInfo.parentIdIndex;
      dstInfo.nameIndex = srcInfo.nameIndex;
      dstInfo.iconIndex = srcInfo.iconIndex;
      dstInfo.seqIndex = srcInfo.seqIndex;
      dstInfo.childrenIndex = srcInfo.childrenIndex;
      dstInfo.isFirstCategoryIndex = srcInfo.isFirstCategoryIndex;
      dstInfo.maxColumnIndexValue = srcInfo.maxColumnIndexValue;
    }
  }

  private c2.a columnInfo;
  private ProxyState<MallCategory> proxyState;
  /**
   * Built lazily on the first realmGet$children call, then returned on every later call from this
   * proxy.
   */
  private RealmList<MallCategory> childrenList;

  /**
   * proxyState has no initializer, so it must already be set when this body runs. The callers of
   * new c2() in this class fill the thread's object context first, so realm$injectObjectContext
   * has something to read.
   */
  c2() {
    proxyState.i();
  }

  @Override
  public void realm$injectObjectContext() {
    // Returning early keeps a second injection from replacing a proxyState and columnInfo that are
    // already bound.
    if (this.proxyState != null) {
      return;
    }
    // Reads the per-thread context that newProxyInstance and copyOrUpdate fill just before new
    // c2(). columnInfo and four further values from it are copied into a fresh ProxyState.
    final BaseRealm.RealmObjectContext context = BaseRealm.i.get();
    this.columnInfo = (c2.a) context.c();
    this.proxyState = new ProxyState<MallCategory>(this);
    proxyState.a(context.e());
    proxyState.b(context.f());
    proxyState.a(context.b());
    proxyState.a(context.d());
  }

  @Override
  public long realmGet$id() {
    // Every getter first calls t() on the owning BaseRealm, then reads the column through the Row
    // at its stored index.
    proxyState.c().t();
    return proxyState.d().getLong(columnInfo.idIndex);
  }

  @Override
  public void realmSet$id(long value) {
    // When proxyState.f() is true the call is ignored. Otherwise it always throws, since id is the
    // primary key and stays fixed once the row exists.
    if (proxyState.f()) {
      // Primary Key cannot be changed after object was created.
      return;
    }
    proxyState.c().t();
    // t() runs before the throw, so anything t() raises takes precedence over this RealmException.
    throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
  }

  @Override
  public long realmGet$parentId() {
    proxyState.c().t();
    return proxyState.d().getLong(columnInfo.parentIdIndex);
  }

  @Override
  public void realmSet$parentId(long value) {
    // The setter has two paths. While proxyState.f() is true, the write goes straight to the Table
    // by row index, and it is skipped when proxyState.a() is false. Otherwise it goes through the
    // Row after t(). The other scalar setters repeat this shape.
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      row.getTable().b(columnInfo.parentIdIndex, row.getIndex(), value, true);
    } else {
      proxyState.c().t();
      proxyState.d().setLong(columnInfo.parentIdIndex, value);
    }
  }

  @Override
  public String realmGet$name() {
    proxyState.c().t();
    return proxyState.d().getString(columnInfo.nameIndex);
  }

  @Override
  public void realmSet$name(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      // name is required in the schema, so null is rejected on both paths before anything is
      // written.
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'name' to null.");
      }
      row.getTable().a(columnInfo.nameIndex, row.getIndex(), value, true);
    } else {
      proxyState.c().t();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'name' to null.");
      }
      proxyState.d().setString(columnInfo.nameIndex, value);
    }
  }

  @Override
  public String realmGet$icon() {
    proxyState.c().t();
    return proxyState.d().getString(columnInfo.iconIndex);
  }

  @Override
  public void realmSet$icon(String value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'icon' to null.");
      }
      row.getTable().a(columnInfo.iconIndex, row.getIndex(), value, true);
    } else {
      proxyState.c().t();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'icon' to null.");
      }
      proxyState.d().setString(columnInfo.iconIndex, value);
    }
  }

  @Override
  public int realmGet$seq() {
    proxyState.c().t();
    // The column is stored as a long and narrowed to int here. A stored value outside int range
    // keeps only its low 32 bits, e.g. 4294967301 reads back as 5.
    return (int) proxyState.d().getLong(columnInfo.seqIndex);
  }

  @Override
  public void realmSet$seq(int value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      row.getTable().b(columnInfo.seqIndex, row.getIndex(), value, true);
    } else {
      proxyState.c().t();
      proxyState.d().setLong(columnInfo.seqIndex, value);
    }
  }

  @Override
  public RealmList<MallCategory> realmGet$children() {
    proxyState.c().t();
    // use the cached value if available
    if (childrenList != null) {
      return childrenList;
    } else {
      OsList osList = proxyState.d().getModelList(columnInfo.childrenIndex);
      childrenList = new RealmList<MallCategory>(MallCategory.class, osList, proxyState.c());
      return childrenList;
    }
  }

  @Override
  public void realmSet$children(RealmList<MallCategory> value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      // In this branch nothing is written at all when proxyState.b() contains "children".
      if (proxyState.b().contains("children")) {
        return;
      }
      // When value.a() is false, the list is rebuilt. Null and already managed elements are kept
      // as they are, and each other element is replaced by the result of realm.a, so only managed
      // objects reach the link list below.
      if (value != null && !value.a()) {
        Realm realm = (Realm) proxyState.c();
        RealmList<MallCategory> original = value;
        value = new RealmList<MallCategory>();
        for (MallCategory item : original) {
          if (item == null || RealmObject.isManaged(item)) {
            value.add(item);
          } else {
            value.add(realm.a(item, new ImportFlag[0]));
          }
        }
      }
    }

    proxyState.c().t();
    OsList osList = proxyState.d().getModelList(columnInfo.childrenIndex);
    // A null value counts as zero elements.
    int objects = (value == null) ? 0 : value.size();
    // For lists of equal lengths, we need to set each element directly
    if (objects == osList.d()) {
      for (int i = 0; i < objects; i++) {
        MallCategory linkedObject = value.get(i);
        // proxyState.a runs on each element before its row index is read. The cast means every
        // element must be a RealmObjectProxy by this point.
        proxyState.a(linkedObject);
        osList.d(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().d().getIndex());
      }
    } else {
      // Otherwise we first clear out the list and repopulate it
      osList.c();
      // A null value leaves the list empty after c().
      if (value == null) {
        return;
      }
      objects = value.size();
      for (int i = 0; i < objects; i++) {
        MallCategory linkedObject = value.get(i);
        proxyState.a(linkedObject);
        osList.b(((RealmObjectProxy) linkedObject).realmGet$proxyState().d().getIndex());
      }
    }
  }

  @Override
  public boolean realmGet$isFirstCategory() {
    proxyState.c().t();
    return proxyState.d().getBoolean(columnInfo.isFirstCategoryIndex);
  }

  @Override
  public void realmSet$isFirstCategory(boolean value) {
    if (proxyState.f()) {
      if (!proxyState.a()) {
        return;
      }
      Row row = proxyState.d();
      row.getTable().a(columnInfo.isFirstCategoryIndex, row.getIndex(), value, true);
    } else {
      proxyState.c().t();
      proxyState.d().setBoolean(columnInfo.isFirstCategoryIndex, value);
    }
  }

  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
    // Built once during class initialization from createExpectedObjectSchemaInfo.
    return EXPECTED_SCHEMA_INFO;
  }

  public static c2.a createColumnInfo(OsSchemaInfo schemaInfo) {
    return new c2.a(schemaInfo);
  }

  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
    // 7 matches the seven properties added. id is the only property passing true for all three
    // flags; each other scalar passes false, false, true. children is a list whose target is
    // MallCategory itself.
    OsObjectSchemaInfo.b builder = new OsObjectSchemaInfo.b("MallCategory", 7, 0);
    builder.a("id", RealmFieldType.INTEGER, true, true, true);
    builder.a("parentId", RealmFieldType.INTEGER, false, false, true);
    builder.a("name", RealmFieldType.STRING, false, false, true);
    builder.a("icon", RealmFieldType.STRING, false, false, true);
    builder.a("seq", RealmFieldType.INTEGER, false, false, true);
    {
      OsObjectSchemaInfo.b propertyBuilderHelper = builder;
      propertyBuilderHelper.a("children", RealmFieldType.LIST, "MallCategory");
    }
    builder.a("isFirstCategory", RealmFieldType.BOOLEAN, false, false, true);
    return builder.a();
  }

  private static final OsObjectSchemaInfo EXPECTED_SCHEMA_INFO = createExpectedObjectSchemaInfo();

  private static c2 newProxyInstance(BaseRealm realm, Row row) {
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
    // The context receives the realm, the new row and the MallCategory column info from realm.z().
    // new c2() then picks these up in realm$injectObjectContext, and objectContext.a() runs
    // afterwards.
    objectContext.a(realm, row, realm.z().a(MallCategory.class), false, Collections.<String>emptyList());
    c2 proxy = new c2();
    objectContext.a();
    return proxy;
  }

  public static MallCategory copyOrUpdate(Realm realm, c2.a columnInfo,
      MallCategory object, boolean update, Map<RealmModel,RealmObjectProxy> cache,
      Set<ImportFlag> flags) {
    // Three outcomes before any copying. A proxy from a realm on another thread throws. A proxy
    // whose realm has the same y() as this realm is returned as it is. Anything else goes on to be
    // copied or updated.
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().c() != null) {
      final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().c();
      if (otherRealm.threadId != realm.threadId) {
        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
      }
      if (otherRealm.y().equals(realm.y())) {
        return object;
      }
    }
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
    // A source already handled earlier in the same recursive call tree returns its existing copy.
    // This is how copies of children that point back to a parent terminate.
    RealmObjectProxy cachedRealmObject = (RealmObjectProxy) cache.get(object);
    if (cachedRealmObject != null) {
      return (MallCategory) cachedRealmObject;
    } else {
      MallCategory realmObject = null;
      boolean canUpdate = update;
      if (canUpdate) {
        Table table = realm.b(MallCategory.class);
        long pkColumnIndex = columnInfo.idIndex;
        // Looks up the source's id in the primary key column. Without update no lookup happens,
        // and the object always goes to copy.
        long rowIndex = table.a(pkColumnIndex, object.realmGet$id());
        // -1 means no row with this primary key
        if (rowIndex == -1L) {
          canUpdate = false;
        } else {
          try {
            // Filling the context binds the new c2() to the found row. The finally block calls
            // objectContext.a() even if construction throws.
            objectContext.a(realm, table.f(rowIndex), columnInfo, false, Collections.<String>emptyList());
            realmObject = new c2();
            // Caching before update runs lets a child that refers back to this object resolve to
            // the same proxy.
            cache.put(object, (RealmObjectProxy) realmObject);
          } finally {
            objectContext.a();
          }
        }
      }

      if (canUpdate) {
        return update(realm, columnInfo, realmObject, object, cache, flags);
      } else {
        return copy(realm, columnInfo, object, update, cache, flags);
      }
    }
  }

  public static MallCategory copy(Realm realm, c2.a columnInfo,
      MallCategory newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache,
      Set<ImportFlag> flags) {
    RealmObjectProxy cachedRealmObject = (RealmObjectProxy) cache.get(newObject);
    if (cachedRealmObject != null) {
      return (MallCategory) cachedRealmObject;
    } else {
      Table table = realm.b(MallCategory.class);
      OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

      // Add all non-"object reference" fields
      builder.a(columnInfo.idIndex, newObject.realmGet$id());
      builder.a(columnInfo.parentIdIndex, newObject.realmGet$parentId());
      builder.a(columnInfo.nameIndex, newObject.realmGet$name());
      builder.a(columnInfo.iconIndex, newObject.realmGet$icon());
      builder.a(columnInfo.seqIndex, newObject.realmGet$seq());
      builder.a(columnInfo.isFirstCategoryIndex, newObject.realmGet$isFirstCategory());

      // Create the underlying object and cache it before setting any object/objectlist references
      // This will allow us to break any circular dependencies by using the object cache.
      Row row = builder.s();
      c2 realmObjectCopy = newProxyInstance(realm, row);
      cache.put(newObject, realmObjectCopy);

      // Finally add all fields that reference other Realm Objects, either directly or through a list
      RealmList<MallCategory> childrenList = newObject.realmGet$children();
      // A null source list leaves the new row's list untouched. A non-null list is cleared and
      // refilled in order, reusing cached copies and otherwise recursing through copyOrUpdate with
      // the same update flag. Example: parent P has children [A, B], and B lists P again. P is
      // already cached, so B's recursive copy adds the cached P instead of looping.
      if (childrenList != null) {
        RealmList<MallCategory> childrenRealmList = realmObjectCopy.realmGet$children();
        childrenRealmList.clear();
        for (int i = 0; i < childrenList.size(); i++) {
          MallCategory childrenItem = childrenList.get(i);
          MallCategory cacheitem = (MallCategory) cache.get(childrenItem);
          if (cacheitem != null) {
            childrenRealmList.add(cacheitem);
          } else {
            childrenRealmList.add(c2.copyOrUpdate(realm, (c2.a) realm.z().a(MallCategory.class), childrenItem, update, cache, flags));
          }
        }
      }

      return realmObjectCopy;
    }
  }

  /**
   * Writes object straight into the table and returns its row index, without creating any proxy. A
   * proxy whose realm has this realm's y() just returns its own row index, and nothing is written.
   */
  public static long insertOrUpdate(Realm realm, MallCategory object,
      Map<RealmModel, Long> cache) {
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().c() != null && ((RealmObjectProxy) object).realmGet$proxyState().c().y().equals(realm.y())) {
      return ((RealmObjectProxy) object).realmGet$proxyState().d().getIndex();
    }
    Table table = realm.b(MallCategory.class);
    long tableNativePtr = table.getNativePtr();
    c2.a columnInfo = (c2.a) realm.z().a(MallCategory.class);
    long pkColumnIndex = columnInfo.idIndex;
    // -1 means no row with this primary key
    long rowIndex = -1L;
    // id is a primitive long, so its boxed form is never null and nativeFindFirstInt always runs.
    // A result of -1 leads to a new row created with that id.
    Object primaryKeyValue = object.realmGet$id();
    if (primaryKeyValue != null) {
      rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id());
    }
    if (rowIndex == -1L) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$id());
    }
    // Caching the row index before the children are written means a child list that points back to
    // this object reuses this row instead of recursing forever.
    cache.put(object, rowIndex);
    Table.nativeSetLong(tableNativePtr, columnInfo.parentIdIndex, rowIndex, object.realmGet$parentId(), false);
    String realmGet$name = object.realmGet$name();
    if (realmGet$name != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
    }
    String realmGet$icon = object.realmGet$icon();
    if (realmGet$icon != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.iconIndex, rowIndex, realmGet$icon, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.iconIndex, rowIndex, false);
    }
    Table.nativeSetLong(tableNativePtr, columnInfo.seqIndex, rowIndex, object.realmGet$seq(), false);

    // Same-length source lists overwrite the link list slot by slot. Otherwise it is cleared and
    // appended. Example: 2 stored links and 3 source children clear the list, then append each
    // child's row index, inserting any child not yet cached through a recursive call.
    OsList childrenOsList = new OsList(table.f(rowIndex), columnInfo.childrenIndex);
    RealmList<MallCategory> childrenList = object.realmGet$children();
    // A null source list takes the else branch and leaves the stored links cleared.
    if (childrenList != null && childrenList.size() == childrenOsList.d()) {
      int objectCount = childrenList.size();
      for (int i = 0; i < objectCount; i++) {
        MallCategory childrenItem = childrenList.get(i);
        Long cacheItemIndexchildren = cache.get(childrenItem);
        if (cacheItemIndexchildren == null) {
          cacheItemIndexchildren = c2.insertOrUpdate(realm, childrenItem, cache);
        }
        childrenOsList.d(i, cacheItemIndexchildren.longValue());
      }
    } else {
      childrenOsList.c();
      if (childrenList != null) {
        for (MallCategory childrenItem : childrenList) {
          Long cacheItemIndexchildren = cache.get(childrenItem);
          if (cacheItemIndexchildren == null) {
            cacheItemIndexchildren = c2.insertOrUpdate(realm, childrenItem, cache);
          }
          childrenOsList.b(cacheItemIndexchildren.longValue());
        }
      }
    }

    Table.nativeSetBoolean(tableNativePtr, columnInfo.isFirstCategoryIndex, rowIndex, object.realmGet$isFirstCategory(), false);
    return rowIndex;
  }

  /**
   * Performs the same per-object writes as the single-object overload, but looks up the table
   * pointer and column info once for the whole iterator. Objects already in cache are skipped, so
   * an object repeated in the iterator is written once. Each element is cast to MallCategory,
   * which throws ClassCastException for any other model.
   */
  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects,
      Map<RealmModel, Long> cache) {
    Table table = realm.b(MallCategory.class);
    long tableNativePtr = table.getNativePtr();
    c2.a columnInfo = (c2.a) realm.z().a(MallCategory.class);
    long pkColumnIndex = columnInfo.idIndex;
    MallCategory object = null;
    while (objects.hasNext()) {
      object = (MallCategory) objects.next();
      if(!cache.containsKey(object)) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().c() != null && ((RealmObjectProxy) object).realmGet$proxyState().c().y().equals(realm.y())) {
          // An object already stored in this realm only contributes its existing row index to the
          // cache.
          cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().d().getIndex());
          continue;
        }
        // -1 means no row with this primary key
        long rowIndex = -1L;
        Object primaryKeyValue = object.realmGet$id();
        if (primaryKeyValue != null) {
          rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$id());
        }
        if (rowIndex == -1L) {
          rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$id());
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.parentIdIndex, rowIndex, object.realmGet$parentId(), false);
        String realmGet$name = object.realmGet$name();
        if (realmGet$name != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
        }
        String realmGet$icon = object.realmGet$icon();
        if (realmGet$icon != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.iconIndex, rowIndex, realmGet$icon, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.iconIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.seqIndex, rowIndex, object.realmGet$seq(), false);

        OsList childrenOsList = new OsList(table.f(rowIndex), columnInfo.childrenIndex);
        RealmList<MallCategory> childrenList = object.realmGet$children();
        if (childrenList != null && childrenList.size() == childrenOsList.d()) {
          int objectCount = childrenList.size();
          for (int i = 0; i < objectCount; i++) {
            MallCategory childrenItem = childrenList.get(i);
            Long cacheItemIndexchildren = cache.get(childrenItem);
            if (cacheItemIndexchildren == null) {
              cacheItemIndexchildren = c2.insertOrUpdate(realm, childrenItem, cache);
            }
            childrenOsList.d(i, cacheItemIndexchildren.longValue());
          }
        } else {
          childrenOsList.c();
          if (childrenList != null) {
            for (MallCategory childrenItem : childrenList) {
              Long cacheItemIndexchildren = cache.get(childrenItem);
              if (cacheItemIndexchildren == null) {
                cacheItemIndexchildren = c2.insertOrUpdate(realm, childrenItem, cache);
              }
              childrenOsList.b(cacheItemIndexchildren.longValue());
            }
          }
        }

        Table.nativeSetBoolean(tableNativePtr, columnInfo.isFirstCategoryIndex, rowIndex, object.realmGet$isFirstCategory(), false);
      }
    }
  }

  /**
   * Rewrites every column of the row behind realmObject from newObject through one OsObjectBuilder
   * and returns realmObject itself. Children are resolved with update forced to true, so child
   * rows whose ids already exist are overwritten as well.
   */
  static MallCategory update(Realm realm, c2.a columnInfo, MallCategory realmObject, MallCategory newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
    Table table = realm.b(MallCategory.class);
    OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

    // Add all non-"object reference" fields
    builder.a(columnInfo.idIndex, newObject.realmGet$id());
    builder.a(columnInfo.parentIdIndex, newObject.realmGet$parentId());
    builder.a(columnInfo.nameIndex, newObject.realmGet$name());
    builder.a(columnInfo.iconIndex, newObject.realmGet$icon());
    builder.a(columnInfo.seqIndex, newObject.realmGet$seq());

    // Add all "object reference" fields
    RealmList<MallCategory> childrenList = newObject.realmGet$children();
    if (childrenList != null) {
      RealmList<MallCategory> childrenManagedCopy = new RealmList<MallCategory>();
      for (int i = 0; i < childrenList.size(); i++) {
        MallCategory childrenItem = childrenList.get(i);
        MallCategory cacheitem = (MallCategory) cache.get(childrenItem);
        if (cacheitem != null) {
          childrenManagedCopy.add(cacheitem);
        } else {
          childrenManagedCopy.add(c2.copyOrUpdate(realm, (c2.a) realm.z().a(MallCategory.class), childrenItem, true, cache, flags));
        }
      }
      builder.a(columnInfo.childrenIndex, childrenManagedCopy);
    } else {
      // A null source list is written as an empty list, which removes any existing links.
      builder.a(columnInfo.childrenIndex, new RealmList<MallCategory>());
    }
    builder.a(columnInfo.isFirstCategoryIndex, newObject.realmGet$isFirstCategory());
    // Called once, after every column, including children, has been added to the builder.
    builder.t();
    return realmObject;
  }

  @Override
  @SuppressWarnings("ArrayToString")
  public String toString() {
    // An invalid proxy prints a fixed marker instead of reading its row. Children print only their
    // count, e.g. three links give {children:RealmList<MallCategory>[3]}.
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    StringBuilder stringBuilder = new StringBuilder("MallCategory = proxy[");
    stringBuilder.append("{");
    stringBuilder.append("id:");
    stringBuilder.append(realmGet$id());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{parentId:");
    stringBuilder.append(realmGet$parentId());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{name:");
    stringBuilder.append(realmGet$name());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{icon:");
    stringBuilder.append(realmGet$icon());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{seq:");
    stringBuilder.append(realmGet$seq());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{children:");
    stringBuilder.append("RealmList<MallCategory>[").append(realmGet$children().size()).append("]");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{isFirstCategory:");
    stringBuilder.append(realmGet$isFirstCategory());
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  @Override
  public ProxyState<?> realmGet$proxyState() {
    return proxyState;
  }

  @Override
  public int hashCode() {
    // Two proxies for the same row hash alike whatever their field contents. The long row index is
    // folded into an int by XOR of its two halves, so index 5 contributes 5.
    String realmName = proxyState.c().y();
    String tableName = proxyState.d().getTable().d();
    long rowIndex = proxyState.d().getIndex();

    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Only another c2 of exactly this class can be equal. It must match on the realm y() string,
    // the table name and the row index, and a null string on both sides counts as a match.
    if (o == null || c2.class != o.getClass()) return false;

    c2 aMallCategory = (c2)o;

    String path = proxyState.c().y();
    String otherPath = aMallCategory.proxyState.c().y();
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = proxyState.d().getTable().d();
    String otherTableName = aMallCategory.proxyState.d().getTable().d();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    if (proxyState.d().getIndex() != aMallCategory.proxyState.d().getIndex()) return false;

    return true;
  }
}
