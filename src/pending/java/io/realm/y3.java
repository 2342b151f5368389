/*
 * Maps the Video model onto a table with seven columns: id as an integer primary key, plus
 * fileSize, width, height, url, cover and duration. The static methods move plain Video values
 * into the table. copyOrUpdate chooses between copy, which builds a new row through
 * OsObjectBuilder, and update, which writes values for an id already present. insert and
 * insertOrUpdate write columns straight through the table's native pointer and record each
 * object's row index in a map. Instances read and write their row through proxyState, using column
 * indexes held by the nested column-info class, and take that state from the thread's object
 * context, which newProxyInstance and copyOrUpdate fill before constructing a proxy.
 */
package io.realm;

import com.torlevia.spacin.bean.Video;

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
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class y3 extends Video
  implements RealmObjectProxy, z3
{
  /**
   * Built once when the class loads and returned unchanged by getExpectedObjectSchemaInfo.
   */
  private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
  /**
   * Column indexes of the Video table for this proxy's Realm, set in realm$injectObjectContext;
   * every getter and setter reads its index from here.
   */
  private y3.a columnInfo;
  /**
   * Null until realm$injectObjectContext runs; that method returns early once this is set, so the
   * context is taken only once per proxy.
   */
  private ProxyState<Video> proxyState;

  y3()
  {
    proxyState.i();
  }

  /**
   * Creates a new row from the plain values of paramVideo and returns a proxy bound to it. A proxy
   * already cached in paramMap for this source is returned as is, so one source object never
   * yields two rows in the same pass. paramBoolean is not read here.
   */
  public static Video copy(Realm paramRealm, y3.a paramVideoColumnInfo, Video paramVideo, boolean paramBoolean, Map<RealmModel, RealmObjectProxy> paramMap, Set<ImportFlag> paramSet)
  {
    RealmObjectProxy localCachedProxy = (RealmObjectProxy)paramMap.get(paramVideo);
    if (localCachedProxy != null)
      return (Video)localCachedProxy;
    Table localTable = paramRealm.getTable(Video.class);
    // All seven values, id included, go to the builder before s() yields the row given to
    // newProxyInstance.
    OsObjectBuilder localOsObjectBuilder = new OsObjectBuilder(localTable, paramVideoColumnInfo.maxColumnIndex, paramSet);
    localOsObjectBuilder.a(paramVideoColumnInfo.idIndex, Long.valueOf(paramVideo.realmGet$id()));
    localOsObjectBuilder.a(paramVideoColumnInfo.fileSizeIndex, Integer.valueOf(paramVideo.realmGet$fileSize()));
    localOsObjectBuilder.a(paramVideoColumnInfo.widthIndex, Integer.valueOf(paramVideo.realmGet$width()));
    localOsObjectBuilder.a(paramVideoColumnInfo.heightIndex, Integer.valueOf(paramVideo.realmGet$height()));
    localOsObjectBuilder.a(paramVideoColumnInfo.urlIndex, paramVideo.realmGet$url());
    localOsObjectBuilder.a(paramVideoColumnInfo.coverIndex, paramVideo.realmGet$cover());
    localOsObjectBuilder.a(paramVideoColumnInfo.durationIndex, Integer.valueOf(paramVideo.realmGet$duration()));
    y3 localProxy = newProxyInstance(paramRealm, localOsObjectBuilder.s());
    // Cached after creation so later references to the same source in this pass resolve to this
    // proxy instead of a second row.
    paramMap.put(paramVideo, localProxy);
    return localProxy;
  }

  /**
   * Returns paramVideo itself when it is already a proxy of a Realm with the same path, and throws
   * IllegalArgumentException for a proxy from another thread. Otherwise, when paramBoolean is true
   * and a row with the same id exists, update writes the values for that row; in every other case
   * copy creates a new row. Example: paramBoolean true and id 7 absent, so the lookup gives -1 and
   * copy runs.
   */
  public static Video copyOrUpdate(Realm paramRealm, y3.a paramVideoColumnInfo, Video paramVideo, boolean paramBoolean, Map<RealmModel, RealmObjectProxy> paramMap, Set<ImportFlag> paramSet)
  {
    if ((paramVideo instanceof RealmObjectProxy))
    {
      RealmObjectProxy localRealmObjectProxy = (RealmObjectProxy)paramVideo;
      if (localRealmObjectProxy.realmGet$proxyState().c() != null)
      {
        BaseRealm localBaseRealm = localRealmObjectProxy.realmGet$proxyState().c();
        // The thread check comes before the path check, so a proxy from another thread throws even
        // when both Realms share a path.
        if (localBaseRealm.threadId != paramRealm.threadId)
          throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        if (localBaseRealm.getPath().equals(paramRealm.getPath()))
          return paramVideo;
      }
    }
    BaseRealm.RealmObjectContext localRealmObjectContext = (BaseRealm.RealmObjectContext)BaseRealm.objectContext.get();
    // A source already handled in this pass returns its earlier proxy, which keeps shared
    // references pointing at one row.
    RealmObjectProxy localCachedProxy = (RealmObjectProxy)paramMap.get(paramVideo);
    if (localCachedProxy != null)
      return (Video)localCachedProxy;
    y3 localProxy = null;
    boolean updateExisting;
    if (paramBoolean)
    {
      Table localTable = paramRealm.getTable(Video.class);
      // Searches the id column for the source's id; -1 means no row holds it.
      long rowIndex = localTable.a(paramVideoColumnInfo.idIndex, paramVideo.realmGet$id());
      if (rowIndex == -1L)
      {
        updateExisting = false;
      }
      else
      {
        // The context holds the found row and column info while the constructor runs, so the new
        // proxy binds to that row; the finally block calls a() on the context whether or not
        // construction throws.
        try
        {
          localRealmObjectContext.a(paramRealm, localTable.f(rowIndex), paramVideoColumnInfo, false, Collections.emptyList());
          localProxy = new y3();
          // Cached before update runs, so the map already points at the proxy of the existing row.
          paramMap.put(paramVideo, localProxy);
        }
        finally
        {
          localRealmObjectContext.a();
        }
        updateExisting = paramBoolean;
      }
    }
    else
    {
      updateExisting = paramBoolean;
    }
    // updateExisting is true only when paramBoolean was true and the id was found, which is
    // exactly when localProxy is non-null.
    if (updateExisting)
      return update(paramRealm, paramVideoColumnInfo, localProxy, paramVideo, paramMap, paramSet);
    return copy(paramRealm, paramVideoColumnInfo, paramVideo, paramBoolean, paramMap, paramSet);
  }

  /**
   * Resolves the column indexes against the given schema through the nested column-info class.
   */
  public static y3.a createColumnInfo(OsSchemaInfo paramOsSchemaInfo)
  {
    return new y3.a(paramOsSchemaInfo);
  }

  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo()
  {
    // The count 7 matches the seven properties added below.
    OsObjectSchemaInfo.b localB = new OsObjectSchemaInfo.b("Video", 7, 0);
    // Only id passes true as its second and third flags; it is the column every lookup and
    // createRowWithPrimaryKey call in this class uses. The last flag is true for all seven
    // entries.
    localB.a("id", RealmFieldType.INTEGER, true, true, true);
    localB.a("fileSize", RealmFieldType.INTEGER, false, false, true);
    localB.a("width", RealmFieldType.INTEGER, false, false, true);
    localB.a("height", RealmFieldType.INTEGER, false, false, true);
    localB.a("url", RealmFieldType.STRING, false, false, true);
    localB.a("cover", RealmFieldType.STRING, false, false, true);
    localB.a("duration", RealmFieldType.INTEGER, false, false, true);
    return localB.a();
  }

  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo()
  {
    return expectedObjectSchemaInfo;
  }

  /**
   * Writes every Video from the iterator, creating a row for an id not yet present and overwriting
   * the non-key columns of a row that already has it. paramMap both skips objects already written
   * and receives each object's row index. A proxy already in this Realm is not rewritten; only its
   * existing row index is recorded.
   */
  public static void insertOrUpdate(Realm paramRealm, Iterator<? extends RealmModel> paramIterator, Map<RealmModel, Long> paramMap)
  {
    Table localTable = paramRealm.getTable(Video.class);
    // The native pointer, column info and key index are fetched once outside the loop and reused
    // for every object.
    long tableNativePtr = localTable.getNativePtr();
    y3.a localVideoColumnInfo = (y3.a)paramRealm.getSchema().a(Video.class);
    long pkColumnIndex = localVideoColumnInfo.idIndex;
    while (paramIterator.hasNext())
    {
      z3 localVideoRealmProxyInterface = (z3)(Video)paramIterator.next();
      // An object seen earlier, whether repeated by the iterator or written before this call, is
      // skipped, so each source is written at most once per map.
      if (paramMap.containsKey(localVideoRealmProxyInterface))
        continue;
      if ((localVideoRealmProxyInterface instanceof RealmObjectProxy))
      {
        RealmObjectProxy localRealmObjectProxy = (RealmObjectProxy)localVideoRealmProxyInterface;
        if ((localRealmObjectProxy.realmGet$proxyState().c() != null) && (localRealmObjectProxy.realmGet$proxyState().c().getPath().equals(paramRealm.getPath())))
        {
          ((Map)paramMap).put(localVideoRealmProxyInterface, Long.valueOf(localRealmObjectProxy.realmGet$proxyState().d().getIndex()));
          continue;
        }
      }
      long foundRowIndex = -1L;
      if (Long.valueOf(localVideoRealmProxyInterface.realmGet$id()) != null)
        foundRowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, localVideoRealmProxyInterface.realmGet$id());
      long rowIndex = foundRowIndex;
      // A missing id gets a new row, and an existing id has its other columns overwritten.
      if (foundRowIndex == -1L)
        rowIndex = OsObject.createRowWithPrimaryKey(localTable, pkColumnIndex, Long.valueOf(localVideoRealmProxyInterface.realmGet$id()));
      ((Map)paramMap).put(localVideoRealmProxyInterface, Long.valueOf(rowIndex));
      // fileSize, width, height and duration are int values widened to long for the native integer
      // writes.
      Table.nativeSetLong(tableNativePtr, localVideoColumnInfo.fileSizeIndex, rowIndex, localVideoRealmProxyInterface.realmGet$fileSize(), false);
      Table.nativeSetLong(tableNativePtr, localVideoColumnInfo.widthIndex, rowIndex, localVideoRealmProxyInterface.realmGet$width(), false);
      Table.nativeSetLong(tableNativePtr, localVideoColumnInfo.heightIndex, rowIndex, localVideoRealmProxyInterface.realmGet$height(), false);
      // A null url goes through nativeSetNull instead of nativeSetString.
      Object localValue = localVideoRealmProxyInterface.realmGet$url();
      if (localValue != null)
        Table.nativeSetString(tableNativePtr, localVideoColumnInfo.urlIndex, rowIndex, (String)localValue, false);
      else
        Table.nativeSetNull(tableNativePtr, localVideoColumnInfo.urlIndex, rowIndex, false);
      // localValue is reused for cover, with the same null handling as url.
      localValue = localVideoRealmProxyInterface.realmGet$cover();
      if (localValue != null)
        Table.nativeSetString(tableNativePtr, localVideoColumnInfo.coverIndex, rowIndex, (String)localValue, false);
      else
        Table.nativeSetNull(tableNativePtr, localVideoColumnInfo.coverIndex, rowIndex, false);
      Table.nativeSetLong(tableNativePtr, localVideoColumnInfo.durationIndex, rowIndex, localVideoRealmProxyInterface.realmGet$duration(), false);
    }
  }

  /**
   * Fills the thread's object context with the realm, the row and the Video column info,
   * constructs the proxy, then calls a() on the context; construction happens while the context
   * holds this row.
   */
  private static y3 newProxyInstance(BaseRealm paramBaseRealm, Row paramRow)
  {
    BaseRealm.RealmObjectContext localRealmObjectContext = (BaseRealm.RealmObjectContext)BaseRealm.objectContext.get();
    localRealmObjectContext.a(paramBaseRealm, paramRow, paramBaseRealm.getSchema().a(Video.class), false, Collections.emptyList());
    y3 localProxy = new y3();
    localRealmObjectContext.a();
    return localProxy;
  }

  /**
   * Two proxies are equal when Realm path, table name and row index all match, so separate proxy
   * objects for one row compare equal. Any object whose class is not exactly y3, a plain Video
   * included, is never equal.
   */
  public boolean equals(Object paramObject)
  {
    if (this == paramObject)
      return true;
    if (paramObject == null)
      return false;
    if (y3.class != paramObject.getClass())
      return false;
    y3 localOther = (y3)paramObject;
    String str1 = this.proxyState.c().getPath();
    String str2 = localOther.proxyState.c().getPath();
    // Null paths count as equal only to each other; the table name below follows the same rule.
    if (str1 == null)
    {
      if (str2 != null)
        return false;
    }
    else if (!str1.equals(str2))
      return false;
    str1 = this.proxyState.d().getTable().d();
    str2 = localOther.proxyState.d().getTable().d();
    if (str1 == null)
    {
      if (str2 != null)
        return false;
    }
    else if (!str1.equals(str2))
      return false;
    // Same path and table, so the row index alone decides.
    return this.proxyState.d().getIndex() == localOther.proxyState.d().getIndex();
  }

  /**
   * Uses the same three values as equals, so equal proxies hash alike. Example: path hash 0, name
   * hash 0 and row 3 give ((0 + 527) * 31 + 0) * 31 + 3 = 506450.
   */
  public int hashCode()
  {
    String realmPath = this.proxyState.c().getPath();
    Object tableName = this.proxyState.d().getTable().d();
    long rowIndex = this.proxyState.d().getIndex();
    int nameHash = 0;
    int pathHash;
    if (realmPath != null)
      pathHash = realmPath.hashCode();
    else
      pathHash = 0;
    if (tableName != null)
      nameHash = tableName.hashCode();
    // The 64-bit row index is folded into an int by XOR of its high and low halves.
    return ((pathHash + 527) * 31 + nameHash) * 31 + (int)(rowIndex ^ rowIndex >>> 32);
  }

  /**
   * Runs only once per proxy; later calls leave the existing state alone. It reads the column info
   * and four more values from the thread's object context, so the context must hold this proxy's
   * realm and row when it runs.
   */
  public void realm$injectObjectContext()
  {
    if (this.proxyState != null)
      return;
    BaseRealm.RealmObjectContext localRealmObjectContext = (BaseRealm.RealmObjectContext)BaseRealm.objectContext.get();
    this.columnInfo = ((y3.a)localRealmObjectContext.c());
    this.proxyState = new ProxyState<Video>(this);
    this.proxyState.a(localRealmObjectContext.e());
    this.proxyState.b(localRealmObjectContext.f());
    this.proxyState.a(localRealmObjectContext.b());
    this.proxyState.a(localRealmObjectContext.d());
  }

  /**
   * Each getter calls checkIfValid on the proxy's Realm first, then reads its column from the row
   * by the cached index.
   */
  public String realmGet$cover()
  {
    this.proxyState.c().checkIfValid();
    return this.proxyState.d().getString(this.columnInfo.coverIndex);
  }

  public int realmGet$duration()
  {
    this.proxyState.c().checkIfValid();
    // The column is read as long, and the cast to int keeps only the low 32 bits; fileSize, height
    // and width do the same.
    return (int)this.proxyState.d().getLong(this.columnInfo.durationIndex);
  }

  public int realmGet$fileSize()
  {
    this.proxyState.c().checkIfValid();
    return (int)this.proxyState.d().getLong(this.columnInfo.fileSizeIndex);
  }

  public int realmGet$height()
  {
    this.proxyState.c().checkIfValid();
    return (int)this.proxyState.d().getLong(this.columnInfo.heightIndex);
  }

  /**
   * id is returned as the full long, with no cast.
   */
  public long realmGet$id()
  {
    this.proxyState.c().checkIfValid();
    return this.proxyState.d().getLong(this.columnInfo.idIndex);
  }

  public ProxyState<?> realmGet$proxyState()
  {
    return this.proxyState;
  }

  public String realmGet$url()
  {
    this.proxyState.c().checkIfValid();
    return this.proxyState.d().getString(this.columnInfo.urlIndex);
  }

  public int realmGet$width()
  {
    this.proxyState.c().checkIfValid();
    return (int)this.proxyState.d().getLong(this.columnInfo.widthIndex);
  }

  /**
   * Has two paths. When proxyState.f() is true, the write goes through the row's table with a
   * final true, and nothing is written at all when proxyState.a() is false. Otherwise the Realm is
   * validity-checked and the row is written directly. Both paths throw IllegalArgumentException
   * for null before writing.
   */
  public void realmSet$cover(String paramString)
  {
    if (this.proxyState.f())
    {
      if (!this.proxyState.a())
        return;
      Row localRow = this.proxyState.d();
      if (paramString == null)
        throw new IllegalArgumentException("Trying to set non-nullable field 'cover' to null.");
      localRow.getTable().a(this.columnInfo.coverIndex, localRow.getIndex(), paramString, true);
      return;
    }
    this.proxyState.c().checkIfValid();
    if (paramString == null)
      throw new IllegalArgumentException("Trying to set non-nullable field 'cover' to null.");
    this.proxyState.d().setString(this.columnInfo.coverIndex, paramString);
  }

  /**
   * Same two paths as realmSet$cover, without the null check, since an int cannot be null.
   */
  public void realmSet$duration(int paramInt)
  {
    if (this.proxyState.f())
    {
      if (!this.proxyState.a())
        return;
      Row localRow = this.proxyState.d();
      localRow.getTable().b(this.columnInfo.durationIndex, localRow.getIndex(), paramInt, true);
      return;
    }
    this.proxyState.c().checkIfValid();
    this.proxyState.d().setLong(this.columnInfo.durationIndex, paramInt);
  }

  public void realmSet$fileSize(int paramInt)
  {
    if (this.proxyState.f())
    {
      if (!this.proxyState.a())
        return;
      Row localRow = this.proxyState.d();
      localRow.getTable().b(this.columnInfo.fileSizeIndex, localRow.getIndex(), paramInt, true);
      return;
    }
    this.proxyState.c().checkIfValid();
    this.proxyState.d().setLong(this.columnInfo.fileSizeIndex, paramInt);
  }

  public void realmSet$height(int paramInt)
  {
    if (this.proxyState.f())
    {
      if (!this.proxyState.a())
        return;
      Row localRow = this.proxyState.d();
      localRow.getTable().b(this.columnInfo.heightIndex, localRow.getIndex(), paramInt, true);
      return;
    }
    this.proxyState.c().checkIfValid();
    this.proxyState.d().setLong(this.columnInfo.heightIndex, paramInt);
  }

  /**
   * The primary key is never written: outside the f() path the Realm is validity-checked and
   * RealmException is thrown, and inside it the call does nothing.
   */
  public void realmSet$id(long paramLong)
  {
    if (!this.proxyState.f())
    {
      this.proxyState.c().checkIfValid();
      throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }
  }

  /**
   * Mirrors realmSet$cover for url, with the same rejection of null.
   */
  public void realmSet$url(String paramString)
  {
    if (this.proxyState.f())
    {
      if (!this.proxyState.a())
        return;
      Row localRow = this.proxyState.d();
      if (paramString == null)
        throw new IllegalArgumentException("Trying to set non-nullable field 'url' to null.");
      localRow.getTable().a(this.columnInfo.urlIndex, localRow.getIndex(), paramString, true);
      return;
    }
    this.proxyState.c().checkIfValid();
    if (paramString == null)
      throw new IllegalArgumentException("Trying to set non-nullable field 'url' to null.");
    this.proxyState.d().setString(this.columnInfo.urlIndex, paramString);
  }

  public void realmSet$width(int paramInt)
  {
    if (this.proxyState.f())
    {
      if (!this.proxyState.a())
        return;
      Row localRow = this.proxyState.d();
      localRow.getTable().b(this.columnInfo.widthIndex, localRow.getIndex(), paramInt, true);
      return;
    }
    this.proxyState.c().checkIfValid();
    this.proxyState.d().setLong(this.columnInfo.widthIndex, paramInt);
  }

  /**
   * An invalid object gives "Invalid object" before any getter runs, since each getter calls
   * checkIfValid. A valid one gives text shaped like Video =
   * proxy[{id:1},{fileSize:2048},{width:640},...,{duration:30}].
   */
  public String toString()
  {
    if (!RealmObject.isValid(this))
      return "Invalid object";
    StringBuilder localStringBuilder = new StringBuilder("Video = proxy[");
    localStringBuilder.append("{id:");
    localStringBuilder.append(realmGet$id());
    localStringBuilder.append("}");
    localStringBuilder.append(",");
    localStringBuilder.append("{fileSize:");
    localStringBuilder.append(realmGet$fileSize());
    localStringBuilder.append("}");
    localStringBuilder.append(",");
    localStringBuilder.append("{width:");
    localStringBuilder.append(realmGet$width());
    localStringBuilder.append("}");
    localStringBuilder.append(",");
    localStringBuilder.append("{height:");
    localStringBuilder.append(realmGet$height());
    localStringBuilder.append("}");
    localStringBuilder.append(",");
    localStringBuilder.append("{url:");
    localStringBuilder.append(realmGet$url());
    localStringBuilder.append("}");
    localStringBuilder.append(",");
    localStringBuilder.append("{cover:");
    localStringBuilder.append(realmGet$cover());
    localStringBuilder.append("}");
    localStringBuilder.append(",");
    localStringBuilder.append("{duration:");
    localStringBuilder.append(realmGet$duration());
    localStringBuilder.append("}");
    localStringBuilder.append("]");
    return localStringBuilder.toString();
  }

  /**
   * Writes one Video and returns its row index; a proxy already in this Realm returns its own row
   * index without writing. Unlike insertOrUpdate, paramMap is written to but not checked
   * beforehand.
   */
  public static long insert(Realm paramRealm, Video paramVideo, Map<RealmModel, Long> paramMap)
  {
    if ((paramVideo instanceof RealmObjectProxy))
    {
      RealmObjectProxy localRealmObjectProxy = (RealmObjectProxy)paramVideo;
      if ((localRealmObjectProxy.realmGet$proxyState().c() != null) && (localRealmObjectProxy.realmGet$proxyState().c().getPath().equals(paramRealm.getPath())))
        return localRealmObjectProxy.realmGet$proxyState().d().getIndex();
    }
    Object localTable = paramRealm.getTable(Video.class);
    long tableNativePtr = ((Table)localTable).getNativePtr();
    y3.a localVideoColumnInfo = (y3.a)paramRealm.getSchema().a(Video.class);
    long pkColumnIndex = localVideoColumnInfo.idIndex;
    long foundRowIndex = -1L;
    if (Long.valueOf(paramVideo.realmGet$id()) != null)
      foundRowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, paramVideo.realmGet$id());
    // Starts as the search result and is replaced by the new row's index when no row held the id.
    long rowIndex = foundRowIndex;
    // Only a missing id creates a row. An existing id throws a duplicate primary key error, so
    // insert never overwrites a row.
    if (foundRowIndex == -1L)
      rowIndex = OsObject.createRowWithPrimaryKey((Table)localTable, pkColumnIndex, Long.valueOf(paramVideo.realmGet$id()));
    else
      Table.throwDuplicatePrimaryKeyException(Long.valueOf(paramVideo.realmGet$id()));
    // The row index is recorded before the other columns are written.
    paramMap.put(paramVideo, Long.valueOf(rowIndex));
    Table.nativeSetLong(tableNativePtr, localVideoColumnInfo.fileSizeIndex, rowIndex, paramVideo.realmGet$fileSize(), false);
    Table.nativeSetLong(tableNativePtr, localVideoColumnInfo.widthIndex, rowIndex, paramVideo.realmGet$width(), false);
    Table.nativeSetLong(tableNativePtr, localVideoColumnInfo.heightIndex, rowIndex, paramVideo.realmGet$height(), false);
    String str = paramVideo.realmGet$url();
    if (str != null)
      Table.nativeSetString(tableNativePtr, localVideoColumnInfo.urlIndex, rowIndex, str, false);
    else
      Table.nativeSetNull(tableNativePtr, localVideoColumnInfo.urlIndex, rowIndex, false);
    // A null cover is written through nativeSetNull, matching the url handling above.
    String coverValue = paramVideo.realmGet$cover();
    if (coverValue != null)
      Table.nativeSetString(tableNativePtr, localVideoColumnInfo.coverIndex, rowIndex, coverValue, false);
    else
      Table.nativeSetNull(tableNativePtr, localVideoColumnInfo.coverIndex, rowIndex, false);
    Table.nativeSetLong(tableNativePtr, localVideoColumnInfo.durationIndex, rowIndex, paramVideo.realmGet$duration(), false);
    return rowIndex;
  }

  /**
   * Collects all seven values of paramVideo2, the source, hands them to the builder and calls t()
   * on it instead of s(). paramVideo1 is returned unchanged, and no proxy is made here, so
   * copyOrUpdate's caller gets the proxy it built for the found row.
   */
  static Video update(Realm paramRealm, y3.a paramVideoColumnInfo, Video paramVideo1, Video paramVideo2, Map<RealmModel, RealmObjectProxy> paramMap, Set<ImportFlag> paramSet)
  {
    Table localTable = paramRealm.getTable(Video.class);
    OsObjectBuilder localOsObjectBuilder = new OsObjectBuilder(localTable, paramVideoColumnInfo.maxColumnIndex, paramSet);
    localOsObjectBuilder.a(paramVideoColumnInfo.idIndex, Long.valueOf(paramVideo2.realmGet$id()));
    localOsObjectBuilder.a(paramVideoColumnInfo.fileSizeIndex, Integer.valueOf(paramVideo2.realmGet$fileSize()));
    localOsObjectBuilder.a(paramVideoColumnInfo.widthIndex, Integer.valueOf(paramVideo2.realmGet$width()));
    localOsObjectBuilder.a(paramVideoColumnInfo.heightIndex, Integer.valueOf(paramVideo2.realmGet$height()));
    localOsObjectBuilder.a(paramVideoColumnInfo.urlIndex, paramVideo2.realmGet$url());
    localOsObjectBuilder.a(paramVideoColumnInfo.coverIndex, paramVideo2.realmGet$cover());
    localOsObjectBuilder.a(paramVideoColumnInfo.durationIndex, Integer.valueOf(paramVideo2.realmGet$duration()));
    localOsObjectBuilder.t();
    return paramVideo1;
  }

  /**
   * Holds each Video property's column index, resolved by name from the schema, so getters,
   * setters and native writes never rely on column order.
   */
  static final class a extends ColumnInfo
  {
    /**
     * Read from the schema object's a() after the lookups, and passed to every OsObjectBuilder
     * this file creates.
     */
    long maxColumnIndex;
    long idIndex;
    long fileSizeIndex;
    long widthIndex;
    long heightIndex;
    long urlIndex;
    long coverIndex;
    long durationIndex;

    a(OsSchemaInfo paramOsSchemaInfo)
    {
      // 7 is the number of properties resolved below.
      super(7);
      // Looks up the Video schema by name; every property below passes the same string as both
      // names.
      OsObjectSchemaInfo localOsObjectSchemaInfo = paramOsSchemaInfo.a("Video");
      this.idIndex = a("id", "id", localOsObjectSchemaInfo);
      this.fileSizeIndex = a("fileSize", "fileSize", localOsObjectSchemaInfo);
      this.widthIndex = a("width", "width", localOsObjectSchemaInfo);
      this.heightIndex = a("height", "height", localOsObjectSchemaInfo);
      this.urlIndex = a("url", "url", localOsObjectSchemaInfo);
      this.coverIndex = a("cover", "cover", localOsObjectSchemaInfo);
      this.durationIndex = a("duration", "duration", localOsObjectSchemaInfo);
      this.maxColumnIndex = localOsObjectSchemaInfo.a();
    }

    /**
     * Copies every index, maxColumnIndex included, from the first column info into the second, so
     * both then resolve each property to the same column.
     */
    @Override
    protected final void a(ColumnInfo paramColumnInfo1, ColumnInfo paramColumnInfo2)
    {
      y3.a localSource = (y3.a)paramColumnInfo1;
      y3.a localTarget = (y3.a)paramColumnInfo2;
      localTarget.idIndex = localSource.idIndex;
      localTarget.fileSizeIndex = localSource.fileSizeIndex;
      localTarget.widthIndex = localSource.widthIndex;
      localTarget.heightIndex = localSource.heightIndex;
      localTarget.urlIndex = localSource.urlIndex;
      localTarget.coverIndex = localSource.coverIndex;
      localTarget.durationIndex = localSource.durationIndex;
      localTarget.maxColumnIndex = localSource.maxColumnIndex;
    }
  }
}
