/*
 * Maps the Certification model onto one row of a Realm table, so that reads and writes go to
 * stored data instead of Java fields. Each getter reads one column of the row held in proxyState,
 * and each setter except the primary key's writes one, using column indices resolved once into
 * CertificationColumnInfo. The static methods move data in: createOrUpdateUsingJsonObject and
 * createUsingJsonStream parse JSON; copyOrUpdate, copy and update route plain objects through an
 * OsObjectBuilder; and the two insert and two insertOrUpdate methods write straight through native
 * table calls. createDetachedCopy moves data back out into a plain Certification. Creating a proxy
 * depends on a thread-local object context being set before the constructor runs and cleared after
 * it.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.torlevia.spacin.bean.Certification;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmObjectProxy.CacheData;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A managed Certification. Its accessors never use the inherited fields; every call goes through
 * proxyState to the bound row, so each value reflects the stored data at the moment of the call.
 * Instances are made only through the package-private constructor, after a thread-local context
 * has supplied the realm, row and column info. Equality and hashing depend on realm path, table
 * name and row index, not on field values.
 */
public class com_torlevia_spacin_bean_CertificationRealmProxy extends Certification
        implements RealmObjectProxy, com_torlevia_spacin_bean_CertificationRealmProxyInterface {

    /**
     * Holds the column index of each persisted field of Certification, looked up by name from the
     * schema once so that accessors never search by string. The 25 index fields must line up with
     * the properties declared in createExpectedObjectSchemaInfo and with the count passed to
     * super. Adding a field therefore means changing the index fields, the constructor, copy and
     * the schema builder together.
     */
    static final class CertificationColumnInfo extends ColumnInfo {
        /**
         * Each long field below is the index returned by addColumnDetails for the property of the
         * same name. Accessors and the native setters pass it as the column argument, so a wrong
         * value would read or write a different column without any error here.
         */
        long idIndex;
        long userIdIndex;
        long organizationTypeIndex;
        long businessLicenseNumberIndex;
        long merchantNameIndex;
        long legalPersonIndex;
        long companyAddressIndex;
        long businessTimeStartIndex;
        long businessTimeEndIndex;
        long businessLicenseCopyIndex;
        long idDocTypeIndex;
        long idCardNameIndex;
        long idCardNumberIndex;
        long idCardPeriodBeginIndex;
        long idCardPeriodEndIndex;
        long idCardCopyIndex;
        long idCardNationalIndex;
        long contactTypeIndex;
        long contactNameIndex;
        long contactIdCardNumberIndex;
        long contactMobilePhoneIndex;
        long contactEmailIndex;
        long longTermFlagIndex;
        long statusIndex;
        long expireTimeIndex;
        /**
         * Taken from the object schema rather than counted in this class. copy and update hand it,
         * together with the table, to each OsObjectBuilder they create.
         */
        long maxColumnIndex;

        /**
         * Resolves every index against the schema passed in, so the values depend on that schema
         * and not on the order in which the fields are declared in this class.
         */
        CertificationColumnInfo(OsSchemaInfo schemaInfo) {
            // The 25 matches the number of addColumnDetails calls that follow and the
            // persisted-property count given to the schema builder.
            super(25);
            // The class name used here must be the same one used by getSimpleClassName and by the
            // schema builder, so that this lookup refers to the schema this class declares.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Certification");
            // The first argument is the Java field name and the second the stored column name.
            // They are identical for every field here, so renaming a field alone changes which
            // stored column is looked up.
            this.idIndex = addColumnDetails("id", "id", objectSchemaInfo);
            this.userIdIndex = addColumnDetails("userId", "userId", objectSchemaInfo);
            this.organizationTypeIndex = addColumnDetails("organizationType", "organizationType", objectSchemaInfo);
            this.businessLicenseNumberIndex = addColumnDetails("businessLicenseNumber", "businessLicenseNumber", objectSchemaInfo);
            this.merchantNameIndex = addColumnDetails("merchantName", "merchantName", objectSchemaInfo);
            this.legalPersonIndex = addColumnDetails("legalPerson", "legalPerson", objectSchemaInfo);
            this.companyAddressIndex = addColumnDetails("companyAddress", "companyAddress", objectSchemaInfo);
            this.businessTimeStartIndex = addColumnDetails("businessTimeStart", "businessTimeStart", objectSchemaInfo);
            this.businessTimeEndIndex = addColumnDetails("businessTimeEnd", "businessTimeEnd", objectSchemaInfo);
            this.businessLicenseCopyIndex = addColumnDetails("businessLicenseCopy", "businessLicenseCopy", objectSchemaInfo);
            this.idDocTypeIndex = addColumnDetails("idDocType", "idDocType", objectSchemaInfo);
            this.idCardNameIndex = addColumnDetails("idCardName", "idCardName", objectSchemaInfo);
            this.idCardNumberIndex = addColumnDetails("idCardNumber", "idCardNumber", objectSchemaInfo);
            this.idCardPeriodBeginIndex = addColumnDetails("idCardPeriodBegin", "idCardPeriodBegin", objectSchemaInfo);
            this.idCardPeriodEndIndex = addColumnDetails("idCardPeriodEnd", "idCardPeriodEnd", objectSchemaInfo);
            this.idCardCopyIndex = addColumnDetails("idCardCopy", "idCardCopy", objectSchemaInfo);
            this.idCardNationalIndex = addColumnDetails("idCardNational", "idCardNational", objectSchemaInfo);
            this.contactTypeIndex = addColumnDetails("contactType", "contactType", objectSchemaInfo);
            this.contactNameIndex = addColumnDetails("contactName", "contactName", objectSchemaInfo);
            this.contactIdCardNumberIndex = addColumnDetails("contactIdCardNumber", "contactIdCardNumber", objectSchemaInfo);
            this.contactMobilePhoneIndex = addColumnDetails("contactMobilePhone", "contactMobilePhone", objectSchemaInfo);
            this.contactEmailIndex = addColumnDetails("contactEmail", "contactEmail", objectSchemaInfo);
            this.longTermFlagIndex = addColumnDetails("longTermFlag", "longTermFlag", objectSchemaInfo);
            this.statusIndex = addColumnDetails("status", "status", objectSchemaInfo);
            this.expireTimeIndex = addColumnDetails("expireTime", "expireTime", objectSchemaInfo);
            this.maxColumnIndex = objectSchemaInfo.getMaxColumnIndex();
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final CertificationColumnInfo src = (CertificationColumnInfo) rawSrc;
            final CertificationColumnInfo dst = (CertificationColumnInfo) rawDst;
            dst.idIndex = src.idIndex;
            dst.userIdIndex = src.userIdIndex;
            dst.organizationTypeIndex = src.organizationTypeIndex;
            dst.businessLicenseNumberIndex = src.businessLicenseNumberIndex;
            dst.merchantNameIndex = src.merchantNameIndex;
            dst.legalPersonIndex = src.legalPersonIndex;
            dst.companyAddressIndex = src.companyAddressIndex;
            dst.businessTimeStartIndex = src.businessTimeStartIndex;
            dst.businessTimeEndIndex = src.businessTimeEndIndex;
            dst.businessLicenseCopyIndex = src.businessLicenseCopyIndex;
            dst.idDocTypeIndex = src.idDocTypeIndex;
            dst.idCardNameIndex = src.idCardNameIndex;
            dst.idCardNumberIndex = src.idCardNumberIndex;
            dst.idCardPeriodBeginIndex = src.idCardPeriodBeginIndex;
            dst.idCardPeriodEndIndex = src.idCardPeriodEndIndex;
            dst.idCardCopyIndex = src.idCardCopyIndex;
            dst.idCardNationalIndex = src.idCardNationalIndex;
            dst.contactTypeIndex = src.contactTypeIndex;
            dst.contactNameIndex = src.contactNameIndex;
            dst.contactIdCardNumberIndex = src.contactIdCardNumberIndex;
            dst.contactMobilePhoneIndex = src.contactMobilePhoneIndex;
            dst.contactEmailIndex = src.contactEmailIndex;
            dst.longTermFlagIndex = src.longTermFlagIndex;
            dst.statusIndex = src.statusIndex;
            dst.expireTimeIndex = src.expireTimeIndex;
            dst.maxColumnIndex = src.maxColumnIndex;
        }
    }

    /**
     * Built once, during class initialisation, and shared by every caller of
     * getExpectedObjectSchemaInfo, so the schema description is not rebuilt for each realm.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Assigned only by realm$injectObjectContext from the thread-local context. Every accessor
     * dereferences it to find a column, so it has to be set before any getter or setter runs.
     */
    private CertificationColumnInfo columnInfo;
    /**
     * Carries this instance's realm, row, default-value flag and excluded fields. It stays null
     * until realm$injectObjectContext runs, and realmGet$proxyState returns it as it is.
     */
    private ProxyState<Certification> proxyState;

    /**
     * Package-private, so instances come from newProxyInstance, copyOrUpdate and the JSON update
     * path; each of those fills the thread-local context before calling it and clears the context
     * afterwards.
     */
    com_torlevia_spacin_bean_CertificationRealmProxy() {
        // Ends the construction phase, after which the setters write through the row's own setters
        // instead of dropping values or using the table-level construction path. proxyState must
        // be non-null here, and in the code shown only realm$injectObjectContext assigns it, so
        // that method has to have run before this line.
        proxyState.setConstructionFinished();
    }

    /**
     * Copies realm, row, column info, default-value flag and excluded fields from the thread-local
     * RealmObjectContext into a new ProxyState. It reads whatever context is current, so it gives
     * a correct binding only while a caller has set the context and not yet cleared it.
     */
    @Override
    public void realm$injectObjectContext() {
        // Makes injection idempotent: a second call keeps the existing binding instead of
        // rebinding this proxy to whatever row the context happens to hold now.
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context was filled with Certification's column info, as every
        // objectContext.set call in this class does, either via getColumnInfo(Certification.class)
        // or the columnInfo argument.
        this.columnInfo = (CertificationColumnInfo) context.getColumnInfo();

        // A new ProxyState is made for each proxy; the context object itself is not kept, only the
        // values copied out of it.
        this.proxyState = new ProxyState<Certification>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // This flag decides what the setters do while the object is still under construction. The
        // JSON update path, copyOrUpdate and newProxyInstance all set it to false.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the primary key after confirming the realm is still usable; the long cast has no
     * effect on getLong's result.
     */
    @Override
    @SuppressWarnings("cast")
    public long realmGet$id() {
        proxyState.getRealm$realm().checkIfValid();
        // No null check is needed because id is declared as a required integer primary key in the
        // schema.
        return (long) proxyState.getRow$realm().getLong(columnInfo.idIndex);
    }

    /**
     * The primary key cannot change on a managed object: a write while the proxy is under
     * construction is dropped, and any later write fails.
     */
    @Override
    public void realmSet$id(long value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // This is a primary key field. It can only be set in the constructor.
        proxyState.getRealm$realm().checkIfValid();
        // The validity check above runs first, so on an unusable realm whatever checkIfValid
        // raises comes out instead of this RealmException.
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    /**
     * Reads userId as a long; the column is a required INTEGER, so getLong is called without an
     * isNull check.
     */
    @Override
    @SuppressWarnings("cast")
    public long realmGet$userId() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.userIdIndex);
    }

    /**
     * Template shared by every non-key setter. While under construction, the value is written only
     * if the context allowed default values, and then through the table with a trailing true.
     * After construction, the realm is checked for validity and the row's own setter is used.
     */
    @Override
    public void realmSet$userId(long value) {
        if (proxyState.isUnderConstruction()) {
            // With default values off, as on the update and copy paths, a value set during
            // construction is dropped so that it cannot overwrite what is already stored in the
            // bound row.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Writes through the table at the row's index, passing a trailing true that only this
            // construction branch uses.
            row.getTable().setLong(columnInfo.userIdIndex, row.getIndex(), value, true);
            return;
        }

        // Outside construction every write checks the realm first, so writing through a proxy of
        // an unusable realm fails before the row is touched.
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.userIdIndex, (long) value);
    }

    /**
     * organizationType is stored in a 64-bit integer column but exposed as an int.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$organizationType() {
        proxyState.getRealm$realm().checkIfValid();
        // The narrowing cast keeps only the low 32 bits: a stored 4294967297 would come back as 1.
        // Values written through realmSet$organizationType always fit, since they start as int.
        return (int) proxyState.getRow$realm().getLong(columnInfo.organizationTypeIndex);
    }

    /**
     * Widens the int to long for storage, under the same construction rules as realmSet$userId.
     */
    @Override
    public void realmSet$organizationType(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.organizationTypeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.organizationTypeIndex, (long) value);
    }

    /**
     * businessLicenseNumber is a required STRING column, so getString is called with no isNull
     * branch.
     */
    @Override
    public String realmGet$businessLicenseNumber() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.businessLicenseNumberIndex);
    }

    /**
     * Null is rejected in both phases because the column is required. During construction the null
     * check runs only when default values are accepted, so a null set while they are not is
     * silently dropped by the earlier return.
     */
    @Override
    public void realmSet$businessLicenseNumber(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'businessLicenseNumber' to null.");
            }
            row.getTable().setString(columnInfo.businessLicenseNumberIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Null is tested after the realm check, so on an unusable realm the validity error wins
        // over the argument error.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'businessLicenseNumber' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.businessLicenseNumberIndex, value);
    }

    /**
     * Read like the other required strings, with no null branch.
     */
    @Override
    public String realmGet$merchantName() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.merchantNameIndex);
    }

    /**
     * Same rules as realmSet$businessLicenseNumber, against merchantNameIndex: null is refused
     * after construction, and during construction only when default values are accepted.
     */
    @Override
    public void realmSet$merchantName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'merchantName' to null.");
            }
            row.getTable().setString(columnInfo.merchantNameIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'merchantName' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.merchantNameIndex, value);
    }

    /**
     * legalPerson is a required string; the getter returns the stored text directly.
     */
    @Override
    public String realmGet$legalPerson() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.legalPersonIndex);
    }

    /**
     * Same null and construction rules as the other required string setters, writing
     * legalPersonIndex.
     */
    @Override
    public void realmSet$legalPerson(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'legalPerson' to null.");
            }
            row.getTable().setString(columnInfo.legalPersonIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'legalPerson' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.legalPersonIndex, value);
    }

    /**
     * companyAddress is another required string, read without a null check.
     */
    @Override
    public String realmGet$companyAddress() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.companyAddressIndex);
    }

    /**
     * Rejects null before writing companyAddressIndex; during construction the write happens only
     * when default values are accepted.
     */
    @Override
    public void realmSet$companyAddress(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'companyAddress' to null.");
            }
            row.getTable().setString(columnInfo.companyAddressIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'companyAddress' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.companyAddressIndex, value);
    }

    /**
     * Date columns are nullable in the schema, so the null flag is tested first and an empty
     * timestamp is reported as null instead of being read through getDate.
     */
    @Override
    public Date realmGet$businessTimeStart() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.businessTimeStartIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.businessTimeStartIndex);
    }

    /**
     * Unlike the string setters, null is accepted here: in either phase it clears the column with
     * setNull instead of throwing.
     */
    @Override
    public void realmSet$businessTimeStart(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // During construction the clear goes through the table-level setNull with the same
            // trailing true as the other construction writes.
            if (value == null) {
                row.getTable().setNull(columnInfo.businessTimeStartIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(columnInfo.businessTimeStartIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // After construction a null is written with the row's setNull and the method returns
        // before setDate.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.businessTimeStartIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.businessTimeStartIndex, value);
    }

    /**
     * Same nullable-date read as businessTimeStart, on its own column.
     */
    @Override
    public Date realmGet$businessTimeEnd() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.businessTimeEndIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.businessTimeEndIndex);
    }

    /**
     * Mirrors realmSet$businessTimeStart, including null clearing the column, for
     * businessTimeEndIndex.
     */
    @Override
    public void realmSet$businessTimeEnd(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.businessTimeEndIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(columnInfo.businessTimeEndIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.businessTimeEndIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.businessTimeEndIndex, value);
    }

    /**
     * businessLicenseCopy is a required string column.
     */
    @Override
    public String realmGet$businessLicenseCopy() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.businessLicenseCopyIndex);
    }

    /**
     * Refuses null, like every required string setter; construction writes need default values to
     * be accepted.
     */
    @Override
    public void realmSet$businessLicenseCopy(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'businessLicenseCopy' to null.");
            }
            row.getTable().setString(columnInfo.businessLicenseCopyIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'businessLicenseCopy' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.businessLicenseCopyIndex, value);
    }

    /**
     * idDocType is read as a required string.
     */
    @Override
    public String realmGet$idDocType() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.idDocTypeIndex);
    }

    /**
     * Same required-string rules, writing idDocTypeIndex.
     */
    @Override
    public void realmSet$idDocType(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'idDocType' to null.");
            }
            row.getTable().setString(columnInfo.idDocTypeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'idDocType' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.idDocTypeIndex, value);
    }

    /**
     * idCardName is a required string column.
     */
    @Override
    public String realmGet$idCardName() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.idCardNameIndex);
    }

    /**
     * Null is rejected before any write to idCardNameIndex, in both phases once default values are
     * accepted.
     */
    @Override
    public void realmSet$idCardName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'idCardName' to null.");
            }
            row.getTable().setString(columnInfo.idCardNameIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'idCardName' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.idCardNameIndex, value);
    }

    /**
     * idCardNumber is read as a required string.
     */
    @Override
    public String realmGet$idCardNumber() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.idCardNumberIndex);
    }

    /**
     * Required-string setter for idCardNumberIndex, with the shared construction rules.
     */
    @Override
    public void realmSet$idCardNumber(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'idCardNumber' to null.");
            }
            row.getTable().setString(columnInfo.idCardNumberIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'idCardNumber' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.idCardNumberIndex, value);
    }

    /**
     * Nullable date: returns null when the idCardPeriodBegin column holds no timestamp.
     */
    @Override
    public Date realmGet$idCardPeriodBegin() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.idCardPeriodBeginIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.idCardPeriodBeginIndex);
    }

    /**
     * Null clears the column here rather than throwing, because the schema marks this date as not
     * required.
     */
    @Override
    public void realmSet$idCardPeriodBegin(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.idCardPeriodBeginIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(columnInfo.idCardPeriodBeginIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.idCardPeriodBeginIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.idCardPeriodBeginIndex, value);
    }

    /**
     * Same nullable-date read, for idCardPeriodEnd.
     */
    @Override
    public Date realmGet$idCardPeriodEnd() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.idCardPeriodEndIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.idCardPeriodEndIndex);
    }

    /**
     * Same rules as realmSet$idCardPeriodBegin, on idCardPeriodEndIndex.
     */
    @Override
    public void realmSet$idCardPeriodEnd(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.idCardPeriodEndIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(columnInfo.idCardPeriodEndIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.idCardPeriodEndIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.idCardPeriodEndIndex, value);
    }

    /**
     * idCardCopy is a required string column.
     */
    @Override
    public String realmGet$idCardCopy() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.idCardCopyIndex);
    }

    /**
     * Required-string setter; a null value throws IllegalArgumentException instead of clearing the
     * column.
     */
    @Override
    public void realmSet$idCardCopy(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'idCardCopy' to null.");
            }
            row.getTable().setString(columnInfo.idCardCopyIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'idCardCopy' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.idCardCopyIndex, value);
    }

    /**
     * idCardNational is read as a required string.
     */
    @Override
    public String realmGet$idCardNational() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.idCardNationalIndex);
    }

    /**
     * Same required-string rules, writing idCardNationalIndex.
     */
    @Override
    public void realmSet$idCardNational(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'idCardNational' to null.");
            }
            row.getTable().setString(columnInfo.idCardNationalIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'idCardNational' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.idCardNationalIndex, value);
    }

    /**
     * contactType is a required string column.
     */
    @Override
    public String realmGet$contactType() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.contactTypeIndex);
    }

    /**
     * Refuses null, like the other required string setters, before writing contactTypeIndex.
     */
    @Override
    public void realmSet$contactType(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'contactType' to null.");
            }
            row.getTable().setString(columnInfo.contactTypeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'contactType' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.contactTypeIndex, value);
    }

    /**
     * contactName is read as a required string.
     */
    @Override
    public String realmGet$contactName() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.contactNameIndex);
    }

    /**
     * Required-string setter for contactNameIndex.
     */
    @Override
    public void realmSet$contactName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'contactName' to null.");
            }
            row.getTable().setString(columnInfo.contactNameIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'contactName' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.contactNameIndex, value);
    }

    /**
     * contactIdCardNumber is a required string column.
     */
    @Override
    public String realmGet$contactIdCardNumber() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.contactIdCardNumberIndex);
    }

    /**
     * Same null rejection and construction rules, on contactIdCardNumberIndex.
     */
    @Override
    public void realmSet$contactIdCardNumber(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'contactIdCardNumber' to null.");
            }
            row.getTable().setString(columnInfo.contactIdCardNumberIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'contactIdCardNumber' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.contactIdCardNumberIndex, value);
    }

    /**
     * contactMobilePhone is read as a required string.
     */
    @Override
    public String realmGet$contactMobilePhone() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.contactMobilePhoneIndex);
    }

    /**
     * Required-string setter for contactMobilePhoneIndex.
     */
    @Override
    public void realmSet$contactMobilePhone(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'contactMobilePhone' to null.");
            }
            row.getTable().setString(columnInfo.contactMobilePhoneIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'contactMobilePhone' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.contactMobilePhoneIndex, value);
    }

    /**
     * contactEmail is the last required string column.
     */
    @Override
    public String realmGet$contactEmail() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.contactEmailIndex);
    }

    /**
     * Same rules as the other required string setters, writing contactEmailIndex.
     */
    @Override
    public void realmSet$contactEmail(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'contactEmail' to null.");
            }
            row.getTable().setString(columnInfo.contactEmailIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'contactEmail' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.contactEmailIndex, value);
    }

    /**
     * longTermFlag is a required BOOLEAN read without a null check; the cast has no effect.
     */
    @Override
    public boolean realmGet$longTermFlag() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.longTermFlagIndex);
    }

    /**
     * Same construction rules as the integer setters, using the boolean variants of the table and
     * row setters.
     */
    @Override
    public void realmSet$longTermFlag(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.longTermFlagIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.longTermFlagIndex, (boolean) value);
    }

    /**
     * status is stored like organizationType: a long column narrowed to int on read, with the same
     * low-32-bit truncation for out-of-range stored values.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$status() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.statusIndex);
    }

    /**
     * Widens to long for storage, so any int, negatives such as -1 included, reads back unchanged.
     */
    @Override
    public void realmSet$status(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.statusIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.statusIndex, (long) value);
    }

    /**
     * Nullable DATE read that returns null when no timestamp is stored.
     */
    @Override
    public Date realmGet$expireTime() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.expireTimeIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.expireTimeIndex);
    }

    /**
     * Same null-clearing behaviour as the other Date setters, on expireTimeIndex.
     */
    @Override
    public void realmSet$expireTime(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.expireTimeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(columnInfo.expireTimeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.expireTimeIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.expireTimeIndex, value);
    }

    /**
     * Describes the table this proxy expects, one entry per field in the same order
     * CertificationColumnInfo registers them. The three booleans are primary key, indexed and
     * required; only id has all three set, and the five DATE properties are the only ones not
     * required.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // 25 persisted properties and no computed ones; the count matches the calls that follow.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Certification", 25, 0);
        // id is primary key, indexed and required, which is why its setter refuses changes and
        // every import path looks rows up by it.
        builder.addPersistedProperty("id", RealmFieldType.INTEGER, true, true, true);
        // Non-key fields are neither primary nor indexed; required is true for every INTEGER,
        // STRING and BOOLEAN field.
        builder.addPersistedProperty("userId", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("organizationType", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("businessLicenseNumber", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("merchantName", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("legalPerson", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("companyAddress", RealmFieldType.STRING, false, false, true);
        // Required is false for this and every other DATE field, which is what lets the Date
        // setters store null.
        builder.addPersistedProperty("businessTimeStart", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("businessTimeEnd", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("businessLicenseCopy", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("idDocType", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("idCardName", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("idCardNumber", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("idCardPeriodBegin", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("idCardPeriodEnd", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("idCardCopy", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("idCardNational", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("contactType", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("contactName", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("contactIdCardNumber", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("contactMobilePhone", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("contactEmail", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("longTermFlag", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("status", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("expireTime", RealmFieldType.DATE, false, false, false);
        return builder.build();
    }

    /**
     * Returns the single instance built during class initialisation.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds fresh column indices from the given schema; each call resolves them again.
     */
    public static CertificationColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new CertificationColumnInfo(schemaInfo);
    }

    /**
     * Must stay equal to the class name used by the schema builder and by the column-info lookup.
     */
    public static String getSimpleClassName() {
        return "Certification";
    }

    /**
     * Imports one JSONObject. With update true it first looks for a stored row whose id equals the
     * JSON id and binds a proxy to it; otherwise, or when none matches, it creates a new object
     * with that key. Only keys present in the JSON are applied afterwards, so absent fields keep
     * their current or default values.
     */
    @SuppressWarnings("cast")
    public static Certification createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // No field is excluded when a new object is created from JSON.
        final List<String> excludeFields = Collections.<String> emptyList();
        Certification obj = null;
        if (update) {
            Table table = realm.getTable(Certification.class);
            CertificationColumnInfo columnInfo = (CertificationColumnInfo) realm.getSchema().getColumnInfo(Certification.class);
            long pkColumnIndex = columnInfo.idIndex;
            long rowIndex = Table.NO_MATCH;
            // org.json's isNull is true both for an explicit null and for a missing key, so either
            // case skips the search and leaves rowIndex at NO_MATCH.
            if (!json.isNull("id")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("id"));
            }
            // A match reuses the stored row; the setters below then run against it as an update.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The false argument turns default values off, so nothing set while this proxy
                    // is constructed can replace stored data.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(Certification.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_torlevia_spacin_bean_CertificationRealmProxy();
                } finally {
                    // Clearing in finally keeps the thread-local context from carrying over into
                    // the next proxy creation, even if construction throws.
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no stored row matched. Example: update true with id 7
        // and no row 7 creates a new row whose key is 7.
        if (obj == null) {
            // A missing id is an error here, so an update request whose JSON lacks id throws
            // rather than creating an object.
            if (!json.has("id")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
            if (json.isNull("id")) {
                // An explicit JSON null key is passed as a null primary key to
                // createObjectInternal.
                obj = (io.realm.com_torlevia_spacin_bean_CertificationRealmProxy) realm.createObjectInternal(Certification.class, null, true, excludeFields);
            } else {
                // Creates the row keyed by the JSON id; the third argument here is true, whereas
                // the existing-row path above passes false to objectContext.set.
                obj = (io.realm.com_torlevia_spacin_bean_CertificationRealmProxy) realm.createObjectInternal(Certification.class, json.getLong("id"), true, excludeFields);
            }
        }

        // Each present key goes through the proxy's setter, so that setter's construction and null
        // rules apply. For primitive fields a JSON null is rejected here, before any setter runs.
        if (json.has("userId")) {
            if (json.isNull("userId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'userId' to null.");
            } else {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$userId((long) json.getLong("userId"));
            }
        }
        // json.getInt reads the value as an int, and the setter then widens it to long for
        // storage.
        if (json.has("organizationType")) {
            if (json.isNull("organizationType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'organizationType' to null.");
            } else {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$organizationType((int) json.getInt("organizationType"));
            }
        }
        // A JSON null is forwarded as null, and realmSet$businessLicenseNumber then throws
        // IllegalArgumentException because the column is required.
        if (json.has("businessLicenseNumber")) {
            if (json.isNull("businessLicenseNumber")) {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$businessLicenseNumber(null);
            } else {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$businessLicenseNumber((String) json.getString("businessLicenseNumber"));
            }
        }
        if (json.has("merchantName")) {
            if (json.isNull("merchantName")) {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$merchantName(null);
            } else {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$merchantName((String) json.getString("merchantName"));
            }
        }
        if (json.has("legalPerson")) {
            if (json.isNull("legalPerson")) {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$legalPerson(null);
            } else {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$legalPerson((String) json.getString("legalPerson"));
            }
        }
        if (json.has("companyAddress")) {
            if (json.isNull("companyAddress")) {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$companyAddress(null);
            } else {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$companyAddress((String) json.getString("companyAddress"));
            }
        }
        // Dates accept two encodings: a string handed to JsonUtils.stringToDate, or any other
        // non-null value read with getLong as milliseconds since the epoch.
        if (json.has("businessTimeStart")) {
            if (json.isNull("businessTimeStart")) {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$businessTimeStart(null);
            } else {
                Object timestamp = json.get("businessTimeStart");
                // Example: a numeric 1000 becomes new Date(1000), one second after the epoch; a
                // string value takes the JsonUtils route instead.
                if (timestamp instanceof String) {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$businessTimeStart(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$businessTimeStart(new Date(json.getLong("businessTimeStart")));
                }
            }
        }
        if (json.has("businessTimeEnd")) {
            if (json.isNull("businessTimeEnd")) {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$businessTimeEnd(null);
            } else {
                Object timestamp = json.get("businessTimeEnd");
                if (timestamp instanceof String) {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$businessTimeEnd(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$businessTimeEnd(new Date(json.getLong("businessTimeEnd")));
                }
            }
        }
        if (json.has("businessLicenseCopy")) {
            if (json.isNull("businessLicenseCopy")) {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$businessLicenseCopy(null);
            } else {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$businessLicenseCopy((String) json.getString("businessLicenseCopy"));
            }
        }
        if (json.has("idDocType")) {
            if (json.isNull("idDocType")) {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idDocType(null);
            } else {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idDocType((String) json.getString("idDocType"));
            }
        }
        if (json.has("idCardName")) {
            if (json.isNull("idCardName")) {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idCardName(null);
            } else {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idCardName((String) json.getString("idCardName"));
            }
        }
        if (json.has("idCardNumber")) {
            if (json.isNull("idCardNumber")) {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idCardNumber(null);
            } else {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idCardNumber((String) json.getString("idCardNumber"));
            }
        }
        if (json.has("idCardPeriodBegin")) {
            if (json.isNull("idCardPeriodBegin")) {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idCardPeriodBegin(null);
            } else {
                Object timestamp = json.get("idCardPeriodBegin");
                if (timestamp instanceof String) {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idCardPeriodBegin(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idCardPeriodBegin(new Date(json.getLong("idCardPeriodBegin")));
                }
            }
        }
        if (json.has("idCardPeriodEnd")) {
            if (json.isNull("idCardPeriodEnd")) {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idCardPeriodEnd(null);
            } else {
                Object timestamp = json.get("idCardPeriodEnd");
                if (timestamp instanceof String) {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idCardPeriodEnd(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idCardPeriodEnd(new Date(json.getLong("idCardPeriodEnd")));
                }
            }
        }
        if (json.has("idCardCopy")) {
            if (json.isNull("idCardCopy")) {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idCardCopy(null);
            } else {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idCardCopy((String) json.getString("idCardCopy"));
            }
        }
        if (json.has("idCardNational")) {
            if (json.isNull("idCardNational")) {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idCardNational(null);
            } else {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idCardNational((String) json.getString("idCardNational"));
            }
        }
        if (json.has("contactType")) {
            if (json.isNull("contactType")) {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$contactType(null);
            } else {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$contactType((String) json.getString("contactType"));
            }
        }
        if (json.has("contactName")) {
            if (json.isNull("contactName")) {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$contactName(null);
            } else {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$contactName((String) json.getString("contactName"));
            }
        }
        if (json.has("contactIdCardNumber")) {
            if (json.isNull("contactIdCardNumber")) {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$contactIdCardNumber(null);
            } else {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$contactIdCardNumber((String) json.getString("contactIdCardNumber"));
            }
        }
        if (json.has("contactMobilePhone")) {
            if (json.isNull("contactMobilePhone")) {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$contactMobilePhone(null);
            } else {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$contactMobilePhone((String) json.getString("contactMobilePhone"));
            }
        }
        if (json.has("contactEmail")) {
            if (json.isNull("contactEmail")) {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$contactEmail(null);
            } else {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$contactEmail((String) json.getString("contactEmail"));
            }
        }
        // longTermFlag is required, so a JSON null is rejected before the setter runs.
        if (json.has("longTermFlag")) {
            if (json.isNull("longTermFlag")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'longTermFlag' to null.");
            } else {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$longTermFlag((boolean) json.getBoolean("longTermFlag"));
            }
        }
        // status, like the other primitive fields, cannot take a JSON null.
        if (json.has("status")) {
            if (json.isNull("status")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'status' to null.");
            } else {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$status((int) json.getInt("status"));
            }
        }
        // expireTime follows the same two-encoding rule as the other dates, and a JSON null clears
        // it.
        if (json.has("expireTime")) {
            if (json.isNull("expireTime")) {
                ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$expireTime(null);
            } else {
                Object timestamp = json.get("expireTime");
                if (timestamp instanceof String) {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$expireTime(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$expireTime(new Date(json.getLong("expireTime")));
                }
            }
        }
        // Fields set before a later key throws stay written on obj; this method itself does
        // nothing to undo them.
        return obj;
    }

    /**
     * Streams one JSON object into a plain Certification, then copies it into the realm in a
     * single step. Unlike the JSONObject variant it has no update mode, and it requires the id key
     * with a non-null value.
     */
    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Certification createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // An unmanaged instance, so the setters below call Certification's own implementation, not
        // this proxy's row setters.
        Certification obj = new Certification();
        // Set when the id key is seen; checked only after the whole object has been consumed.
        boolean jsonHasPrimaryKey = false;
        reader.beginObject();
        while (reader.hasNext()) {
            // Keys are matched by exact name in whatever order the stream presents them; a key
            // that appears twice is handled each time it appears.
            String name = reader.nextName();
            if (name.equals("id")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, so the reader is left past the
                    // value.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
                } else {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$id((long) reader.nextLong());
                }
                // Only a non-null id reaches this line, since the null branch throws first.
                jsonHasPrimaryKey = true;
            } else if (name.equals("userId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'userId' to null.");
                } else {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$userId((long) reader.nextLong());
                }
            } else if (name.equals("organizationType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'organizationType' to null.");
                } else {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$organizationType((int) reader.nextInt());
                }
            } else if (name.equals("businessLicenseNumber")) {
                // A JSON null for a string field is consumed with skipValue and then passed as
                // null to the setter.
                if (reader.peek() != JsonToken.NULL) {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$businessLicenseNumber((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$businessLicenseNumber(null);
                }
            } else if (name.equals("merchantName")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$merchantName((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$merchantName(null);
                }
            } else if (name.equals("legalPerson")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$legalPerson((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$legalPerson(null);
                }
            } else if (name.equals("companyAddress")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$companyAddress((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$companyAddress(null);
                }
            } else if (name.equals("businessTimeStart")) {
                // Dates accept three token kinds: NULL clears the field, NUMBER is epoch
                // milliseconds, and anything else is read as a string and parsed by
                // JsonUtils.stringToDate.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$businessTimeStart(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    // Only timestamps of zero or more are stored; a number such as -5 is read and
                    // dropped, leaving the field as it was.
                    if (timestamp > -1) {
                        ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$businessTimeStart(new Date(timestamp));
                    }
                } else {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$businessTimeStart(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("businessTimeEnd")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$businessTimeEnd(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$businessTimeEnd(new Date(timestamp));
                    }
                } else {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$businessTimeEnd(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("businessLicenseCopy")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$businessLicenseCopy((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$businessLicenseCopy(null);
                }
            } else if (name.equals("idDocType")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idDocType((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idDocType(null);
                }
            } else if (name.equals("idCardName")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idCardName((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idCardName(null);
                }
            } else if (name.equals("idCardNumber")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idCardNumber((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idCardNumber(null);
                }
            } else if (name.equals("idCardPeriodBegin")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idCardPeriodBegin(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idCardPeriodBegin(new Date(timestamp));
                    }
                } else {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idCardPeriodBegin(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("idCardPeriodEnd")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idCardPeriodEnd(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idCardPeriodEnd(new Date(timestamp));
                    }
                } else {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idCardPeriodEnd(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("idCardCopy")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idCardCopy((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idCardCopy(null);
                }
            } else if (name.equals("idCardNational")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idCardNational((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$idCardNational(null);
                }
            } else if (name.equals("contactType")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$contactType((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$contactType(null);
                }
            } else if (name.equals("contactName")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$contactName((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$contactName(null);
                }
            } else if (name.equals("contactIdCardNumber")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$contactIdCardNumber((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$contactIdCardNumber(null);
                }
            } else if (name.equals("contactMobilePhone")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$contactMobilePhone((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$contactMobilePhone(null);
                }
            } else if (name.equals("contactEmail")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$contactEmail((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$contactEmail(null);
                }
            } else if (name.equals("longTermFlag")) {
                // longTermFlag, like id, userId, organizationType and status, throws on a JSON
                // null after consuming it.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'longTermFlag' to null.");
                } else {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$longTermFlag((boolean) reader.nextBoolean());
                }
            } else if (name.equals("status")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'status' to null.");
                } else {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$status((int) reader.nextInt());
                }
            } else if (name.equals("expireTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$expireTime(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$expireTime(new Date(timestamp));
                    }
                } else {
                    ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) obj).realmSet$expireTime(JsonUtils.stringToDate(reader.nextString()));
                }
            } else {
                // Unknown keys are skipped with their whole value, nested objects or arrays
                // included, so unlisted keys do not stop parsing.
                reader.skipValue();
            }
        }
        // endObject runs before the key check, so when id is missing the reader is already past
        // the whole object.
        reader.endObject();
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        // copyToRealm creates the managed row from the filled object; the returned instance is the
        // managed copy, not obj itself.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed Certification for object. An object already managed by a realm at the same
     * path is returned unchanged, and one from another thread is rejected. Otherwise, with update
     * true and a stored row holding the same id, that row is overwritten through update; every
     * other case inserts a new row through copy.
     */
    public static Certification copyOrUpdate(Realm realm, CertificationColumnInfo columnInfo, Certification object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
            // A proxy with no realm is treated like a plain object and falls through to copying.
            if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = realmObjectProxy.realmGet$proxyState().getRealm$realm();
                // Compares the thread identifiers of the two realm instances; a realm at the same
                // path but on another thread is still rejected.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same path means the object already lives in this realm, so no copy is made; a
                // different path on the same thread falls through to copying.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to managed results within one import, so an object reached
        // twice yields the same managed instance.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Certification) cachedRealmObject;
        } else {
            Certification realmObject = null;
            // canUpdate starts as update and is switched off when no row has this id, which steers
            // the final branch to copy.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(Certification.class);
                long pkColumnIndex = columnInfo.idIndex;
                long rowIndex = Table.NO_MATCH;
                // Reads the id through the interface, which works for plain objects and proxies
                // alike.
                long value = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$id();
                rowIndex = table.findFirstLong(pkColumnIndex, value);
                if (rowIndex != Table.NO_MATCH) {
                    try {
                        // Binds a proxy to the found row with default values off and an empty
                        // exclusion list.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                        realmObject = new io.realm.com_torlevia_spacin_bean_CertificationRealmProxy();
                        // Registered in the cache before update runs, so a later reference to the
                        // same source in this import resolves to this proxy.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        // Cleared in finally so a failed construction still leaves the
                        // thread-local context empty.
                        objectContext.clear();
                    }
                } else {
                    // No row matched, so even an update request inserts. Example: update true, id
                    // 42 and no row 42 gives a new row with id 42.
                    canUpdate = false;
                }
            }

            if (canUpdate) {
                return update(realm, columnInfo, realmObject, object, cache, flags);
            } else {
                // The original update flag is passed on to copy even when the lookup found
                // nothing.
                return copy(realm, columnInfo, object, update, cache, flags);
            }
        }
    }

    /**
     * Creates a new row from every field of newObject in one OsObjectBuilder pass and returns a
     * proxy bound to it. The cache is checked first, so a source seen earlier in the same
     * operation is not copied again.
     */
    public static Certification copy(Realm realm, CertificationColumnInfo columnInfo, Certification newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Certification) cachedRealmObject;
        } else {
            com_torlevia_spacin_bean_CertificationRealmProxy realmObjectCopy = null;
            Table table = realm.getTable(Certification.class);
            // The builder collects column values by index; flags are passed through unchanged.
            OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);

            // id is added like any other column value, so the new row takes newObject's key.
            builder.addInteger(columnInfo.idIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$id());
            builder.addInteger(columnInfo.userIdIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$userId());
            builder.addInteger(columnInfo.organizationTypeIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$organizationType());
            builder.addString(columnInfo.businessLicenseNumberIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$businessLicenseNumber());
            builder.addString(columnInfo.merchantNameIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$merchantName());
            builder.addString(columnInfo.legalPersonIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$legalPerson());
            builder.addString(columnInfo.companyAddressIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$companyAddress());
            // A null Date is handed to addDate as it is.
            builder.addDate(columnInfo.businessTimeStartIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$businessTimeStart());
            builder.addDate(columnInfo.businessTimeEndIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$businessTimeEnd());
            builder.addString(columnInfo.businessLicenseCopyIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$businessLicenseCopy());
            builder.addString(columnInfo.idDocTypeIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$idDocType());
            builder.addString(columnInfo.idCardNameIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$idCardName());
            builder.addString(columnInfo.idCardNumberIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$idCardNumber());
            builder.addDate(columnInfo.idCardPeriodBeginIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$idCardPeriodBegin());
            builder.addDate(columnInfo.idCardPeriodEndIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$idCardPeriodEnd());
            builder.addString(columnInfo.idCardCopyIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$idCardCopy());
            builder.addString(columnInfo.idCardNationalIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$idCardNational());
            builder.addString(columnInfo.contactTypeIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$contactType());
            builder.addString(columnInfo.contactNameIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$contactName());
            builder.addString(columnInfo.contactIdCardNumberIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$contactIdCardNumber());
            builder.addString(columnInfo.contactMobilePhoneIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$contactMobilePhone());
            builder.addString(columnInfo.contactEmailIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$contactEmail());
            builder.addBoolean(columnInfo.longTermFlagIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$longTermFlag());
            builder.addInteger(columnInfo.statusIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$status());
            builder.addDate(columnInfo.expireTimeIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$expireTime());

            // Only here is the row created from the collected values.
            Row row = builder.createNewObject();
            // Binds a fresh proxy to the new row through the thread-local context.
            realmObjectCopy = newProxyInstance(realm, row);
            // Registered after creation so later references to newObject in the same operation
            // resolve to this proxy.
            cache.put(newObject, realmObjectCopy);

            return realmObjectCopy;
        }
    }

    /**
     * Writes object into a new row through native setters without making a proxy, and returns the
     * row index. A stored row with the same id is an error. Null string and date fields are
     * skipped, so those columns keep whatever createRowWithPrimaryKey left in them.
     */
    public static long insert(Realm realm, Certification object, Map<RealmModel, Long> cache) {
        // An object already managed by a realm at this path is not written again; its existing row
        // index is returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Certification.class);
        // Fetched once and reused by each native setter call below.
        long tableNativePtr = table.getNativePtr();
        CertificationColumnInfo columnInfo = (CertificationColumnInfo) realm.getSchema().getColumnInfo(Certification.class);
        long pkColumnIndex = columnInfo.idIndex;
        long rowIndex = Table.NO_MATCH;
        // The id is boxed so that it can be passed to throwDuplicatePrimaryKeyException.
        Object primaryKeyValue = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$id());
        }
        // A match means the key is taken, so insert refuses to overwrite and raises the
        // duplicate-key error instead.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$id());
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row is put in the cache before its fields are written.
        cache.put(object, rowIndex);
        // Primitive columns are always written; the trailing false here is the opposite of the
        // true used during proxy construction.
        Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$userId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.organizationTypeIndex, rowIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$organizationType(), false);
        String realmGet$businessLicenseNumber = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$businessLicenseNumber();
        // A null string is skipped rather than written as null.
        if (realmGet$businessLicenseNumber != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.businessLicenseNumberIndex, rowIndex, realmGet$businessLicenseNumber, false);
        }
        String realmGet$merchantName = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$merchantName();
        if (realmGet$merchantName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.merchantNameIndex, rowIndex, realmGet$merchantName, false);
        }
        String realmGet$legalPerson = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$legalPerson();
        if (realmGet$legalPerson != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.legalPersonIndex, rowIndex, realmGet$legalPerson, false);
        }
        String realmGet$companyAddress = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$companyAddress();
        if (realmGet$companyAddress != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.companyAddressIndex, rowIndex, realmGet$companyAddress, false);
        }
        Date realmGet$businessTimeStart = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$businessTimeStart();
        if (realmGet$businessTimeStart != null) {
            // Dates are stored as the millisecond value from getTime: a Date of 1000 ms is written
            // as 1000.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.businessTimeStartIndex, rowIndex, realmGet$businessTimeStart.getTime(), false);
        }
        Date realmGet$businessTimeEnd = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$businessTimeEnd();
        if (realmGet$businessTimeEnd != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.businessTimeEndIndex, rowIndex, realmGet$businessTimeEnd.getTime(), false);
        }
        String realmGet$businessLicenseCopy = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$businessLicenseCopy();
        if (realmGet$businessLicenseCopy != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.businessLicenseCopyIndex, rowIndex, realmGet$businessLicenseCopy, false);
        }
        String realmGet$idDocType = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$idDocType();
        if (realmGet$idDocType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.idDocTypeIndex, rowIndex, realmGet$idDocType, false);
        }
        String realmGet$idCardName = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$idCardName();
        if (realmGet$idCardName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.idCardNameIndex, rowIndex, realmGet$idCardName, false);
        }
        String realmGet$idCardNumber = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$idCardNumber();
        if (realmGet$idCardNumber != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.idCardNumberIndex, rowIndex, realmGet$idCardNumber, false);
        }
        Date realmGet$idCardPeriodBegin = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$idCardPeriodBegin();
        if (realmGet$idCardPeriodBegin != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.idCardPeriodBeginIndex, rowIndex, realmGet$idCardPeriodBegin.getTime(), false);
        }
        Date realmGet$idCardPeriodEnd = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$idCardPeriodEnd();
        if (realmGet$idCardPeriodEnd != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.idCardPeriodEndIndex, rowIndex, realmGet$idCardPeriodEnd.getTime(), false);
        }
        String realmGet$idCardCopy = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$idCardCopy();
        if (realmGet$idCardCopy != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.idCardCopyIndex, rowIndex, realmGet$idCardCopy, false);
        }
        String realmGet$idCardNational = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$idCardNational();
        if (realmGet$idCardNational != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.idCardNationalIndex, rowIndex, realmGet$idCardNational, false);
        }
        String realmGet$contactType = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$contactType();
        if (realmGet$contactType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contactTypeIndex, rowIndex, realmGet$contactType, false);
        }
        String realmGet$contactName = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$contactName();
        if (realmGet$contactName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contactNameIndex, rowIndex, realmGet$contactName, false);
        }
        String realmGet$contactIdCardNumber = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$contactIdCardNumber();
        if (realmGet$contactIdCardNumber != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contactIdCardNumberIndex, rowIndex, realmGet$contactIdCardNumber, false);
        }
        String realmGet$contactMobilePhone = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$contactMobilePhone();
        if (realmGet$contactMobilePhone != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contactMobilePhoneIndex, rowIndex, realmGet$contactMobilePhone, false);
        }
        String realmGet$contactEmail = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$contactEmail();
        if (realmGet$contactEmail != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contactEmailIndex, rowIndex, realmGet$contactEmail, false);
        }
        // The flag and status are primitives and are written unconditionally.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.longTermFlagIndex, rowIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$longTermFlag(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$status(), false);
        Date realmGet$expireTime = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$expireTime();
        if (realmGet$expireTime != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.expireTimeIndex, rowIndex, realmGet$expireTime.getTime(), false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insert that shares one table pointer and one column-info lookup across all
     * objects. Objects already in the cache, and objects managed by a realm at this path, are not
     * written. Any other object whose id is already stored raises the duplicate-key error,
     * possibly after earlier objects from the iterator were written.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Certification.class);
        long tableNativePtr = table.getNativePtr();
        CertificationColumnInfo columnInfo = (CertificationColumnInfo) realm.getSchema().getColumnInfo(Certification.class);
        long pkColumnIndex = columnInfo.idIndex;
        RealmModel object = null;
        while (objects.hasNext()) {
            // Every element is cast to Certification, so an element of another model type throws
            // ClassCastException.
            object = (Certification) objects.next();
            // Skips objects already handled earlier in the same import, repeats within this
            // iterator included.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // A managed object is only recorded in the cache with its current row index.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$id();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$id());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$id());
                } else {
                    // Raised in the middle of the loop, so rows written for earlier elements are
                    // not removed here.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$userId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.organizationTypeIndex, rowIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$organizationType(), false);
                String realmGet$businessLicenseNumber = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$businessLicenseNumber();
                if (realmGet$businessLicenseNumber != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.businessLicenseNumberIndex, rowIndex, realmGet$businessLicenseNumber, false);
                }
                String realmGet$merchantName = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$merchantName();
                if (realmGet$merchantName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.merchantNameIndex, rowIndex, realmGet$merchantName, false);
                }
                String realmGet$legalPerson = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$legalPerson();
                if (realmGet$legalPerson != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.legalPersonIndex, rowIndex, realmGet$legalPerson, false);
                }
                String realmGet$companyAddress = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$companyAddress();
                if (realmGet$companyAddress != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.companyAddressIndex, rowIndex, realmGet$companyAddress, false);
                }
                Date realmGet$businessTimeStart = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$businessTimeStart();
                if (realmGet$businessTimeStart != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.businessTimeStartIndex, rowIndex, realmGet$businessTimeStart.getTime(), false);
                }
                Date realmGet$businessTimeEnd = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$businessTimeEnd();
                if (realmGet$businessTimeEnd != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.businessTimeEndIndex, rowIndex, realmGet$businessTimeEnd.getTime(), false);
                }
                String realmGet$businessLicenseCopy = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$businessLicenseCopy();
                if (realmGet$businessLicenseCopy != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.businessLicenseCopyIndex, rowIndex, realmGet$businessLicenseCopy, false);
                }
                String realmGet$idDocType = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$idDocType();
                if (realmGet$idDocType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.idDocTypeIndex, rowIndex, realmGet$idDocType, false);
                }
                String realmGet$idCardName = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$idCardName();
                if (realmGet$idCardName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.idCardNameIndex, rowIndex, realmGet$idCardName, false);
                }
                String realmGet$idCardNumber = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$idCardNumber();
                if (realmGet$idCardNumber != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.idCardNumberIndex, rowIndex, realmGet$idCardNumber, false);
                }
                Date realmGet$idCardPeriodBegin = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$idCardPeriodBegin();
                if (realmGet$idCardPeriodBegin != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.idCardPeriodBeginIndex, rowIndex, realmGet$idCardPeriodBegin.getTime(), false);
                }
                Date realmGet$idCardPeriodEnd = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$idCardPeriodEnd();
                if (realmGet$idCardPeriodEnd != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.idCardPeriodEndIndex, rowIndex, realmGet$idCardPeriodEnd.getTime(), false);
                }
                String realmGet$idCardCopy = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$idCardCopy();
                if (realmGet$idCardCopy != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.idCardCopyIndex, rowIndex, realmGet$idCardCopy, false);
                }
                String realmGet$idCardNational = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$idCardNational();
                if (realmGet$idCardNational != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.idCardNationalIndex, rowIndex, realmGet$idCardNational, false);
                }
                String realmGet$contactType = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$contactType();
                if (realmGet$contactType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contactTypeIndex, rowIndex, realmGet$contactType, false);
                }
                String realmGet$contactName = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$contactName();
                if (realmGet$contactName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contactNameIndex, rowIndex, realmGet$contactName, false);
                }
                String realmGet$contactIdCardNumber = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$contactIdCardNumber();
                if (realmGet$contactIdCardNumber != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contactIdCardNumberIndex, rowIndex, realmGet$contactIdCardNumber, false);
                }
                String realmGet$contactMobilePhone = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$contactMobilePhone();
                if (realmGet$contactMobilePhone != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contactMobilePhoneIndex, rowIndex, realmGet$contactMobilePhone, false);
                }
                String realmGet$contactEmail = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$contactEmail();
                if (realmGet$contactEmail != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contactEmailIndex, rowIndex, realmGet$contactEmail, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.longTermFlagIndex, rowIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$longTermFlag(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$status(), false);
                Date realmGet$expireTime = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$expireTime();
                if (realmGet$expireTime != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.expireTimeIndex, rowIndex, realmGet$expireTime.getTime(), false);
                }
            }
        }
    }

    /**
     * Like insert, but an existing row with the same id is overwritten instead of rejected, and
     * null fields are written as null rather than skipped, so every column of the row is set from
     * object.
     */
    public static long insertOrUpdate(Realm realm, Certification object, Map<RealmModel, Long> cache) {
        // As in insert, an object already managed by a realm at this path is returned by row index
        // without writing.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Certification.class);
        long tableNativePtr = table.getNativePtr();
        CertificationColumnInfo columnInfo = (CertificationColumnInfo) realm.getSchema().getColumnInfo(Certification.class);
        long pkColumnIndex = columnInfo.idIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$id());
        }
        // Only a missing key creates a row; a match is reused in place.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$id());
        }
        // Cached before the fields are written, as in insert.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$userId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.organizationTypeIndex, rowIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$organizationType(), false);
        String realmGet$businessLicenseNumber = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$businessLicenseNumber();
        if (realmGet$businessLicenseNumber != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.businessLicenseNumberIndex, rowIndex, realmGet$businessLicenseNumber, false);
        } else {
            // Writes null explicitly, so an old value in a reused row is not left behind.
            Table.nativeSetNull(tableNativePtr, columnInfo.businessLicenseNumberIndex, rowIndex, false);
        }
        String realmGet$merchantName = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$merchantName();
        if (realmGet$merchantName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.merchantNameIndex, rowIndex, realmGet$merchantName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.merchantNameIndex, rowIndex, false);
        }
        String realmGet$legalPerson = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$legalPerson();
        if (realmGet$legalPerson != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.legalPersonIndex, rowIndex, realmGet$legalPerson, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.legalPersonIndex, rowIndex, false);
        }
        String realmGet$companyAddress = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$companyAddress();
        if (realmGet$companyAddress != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.companyAddressIndex, rowIndex, realmGet$companyAddress, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.companyAddressIndex, rowIndex, false);
        }
        Date realmGet$businessTimeStart = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$businessTimeStart();
        if (realmGet$businessTimeStart != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.businessTimeStartIndex, rowIndex, realmGet$businessTimeStart.getTime(), false);
        } else {
            // The same explicit null write applies to the nullable date columns.
            Table.nativeSetNull(tableNativePtr, columnInfo.businessTimeStartIndex, rowIndex, false);
        }
        Date realmGet$businessTimeEnd = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$businessTimeEnd();
        if (realmGet$businessTimeEnd != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.businessTimeEndIndex, rowIndex, realmGet$businessTimeEnd.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.businessTimeEndIndex, rowIndex, false);
        }
        String realmGet$businessLicenseCopy = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$businessLicenseCopy();
        if (realmGet$businessLicenseCopy != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.businessLicenseCopyIndex, rowIndex, realmGet$businessLicenseCopy, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.businessLicenseCopyIndex, rowIndex, false);
        }
        String realmGet$idDocType = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$idDocType();
        if (realmGet$idDocType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.idDocTypeIndex, rowIndex, realmGet$idDocType, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.idDocTypeIndex, rowIndex, false);
        }
        String realmGet$idCardName = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$idCardName();
        if (realmGet$idCardName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.idCardNameIndex, rowIndex, realmGet$idCardName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.idCardNameIndex, rowIndex, false);
        }
        String realmGet$idCardNumber = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$idCardNumber();
        if (realmGet$idCardNumber != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.idCardNumberIndex, rowIndex, realmGet$idCardNumber, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.idCardNumberIndex, rowIndex, false);
        }
        Date realmGet$idCardPeriodBegin = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$idCardPeriodBegin();
        if (realmGet$idCardPeriodBegin != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.idCardPeriodBeginIndex, rowIndex, realmGet$idCardPeriodBegin.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.idCardPeriodBeginIndex, rowIndex, false);
        }
        Date realmGet$idCardPeriodEnd = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$idCardPeriodEnd();
        if (realmGet$idCardPeriodEnd != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.idCardPeriodEndIndex, rowIndex, realmGet$idCardPeriodEnd.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.idCardPeriodEndIndex, rowIndex, false);
        }
        String realmGet$idCardCopy = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$idCardCopy();
        if (realmGet$idCardCopy != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.idCardCopyIndex, rowIndex, realmGet$idCardCopy, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.idCardCopyIndex, rowIndex, false);
        }
        String realmGet$idCardNational = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$idCardNational();
        if (realmGet$idCardNational != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.idCardNationalIndex, rowIndex, realmGet$idCardNational, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.idCardNationalIndex, rowIndex, false);
        }
        String realmGet$contactType = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$contactType();
        if (realmGet$contactType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contactTypeIndex, rowIndex, realmGet$contactType, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.contactTypeIndex, rowIndex, false);
        }
        String realmGet$contactName = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$contactName();
        if (realmGet$contactName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contactNameIndex, rowIndex, realmGet$contactName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.contactNameIndex, rowIndex, false);
        }
        String realmGet$contactIdCardNumber = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$contactIdCardNumber();
        if (realmGet$contactIdCardNumber != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contactIdCardNumberIndex, rowIndex, realmGet$contactIdCardNumber, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.contactIdCardNumberIndex, rowIndex, false);
        }
        String realmGet$contactMobilePhone = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$contactMobilePhone();
        if (realmGet$contactMobilePhone != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contactMobilePhoneIndex, rowIndex, realmGet$contactMobilePhone, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.contactMobilePhoneIndex, rowIndex, false);
        }
        String realmGet$contactEmail = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$contactEmail();
        if (realmGet$contactEmail != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contactEmailIndex, rowIndex, realmGet$contactEmail, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.contactEmailIndex, rowIndex, false);
        }
        // Primitive fields have no null case and are always written.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.longTermFlagIndex, rowIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$longTermFlag(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$status(), false);
        Date realmGet$expireTime = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$expireTime();
        if (realmGet$expireTime != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.expireTimeIndex, rowIndex, realmGet$expireTime.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.expireTimeIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate, with the same cache and managed-object skips as the bulk
     * insert; a stored id is overwritten instead of raising an error.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Certification.class);
        long tableNativePtr = table.getNativePtr();
        CertificationColumnInfo columnInfo = (CertificationColumnInfo) realm.getSchema().getColumnInfo(Certification.class);
        long pkColumnIndex = columnInfo.idIndex;
        RealmModel object = null;
        while (objects.hasNext()) {
            object = (Certification) objects.next();
            // Objects already in the cache, including repeats of the same instance in this
            // iterator, are written once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$id();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$id());
                }
                // There is no duplicate check: if two different objects in the iterator carry the
                // same id, the row ends up with the later object's values.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$id());
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$userId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.organizationTypeIndex, rowIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$organizationType(), false);
                String realmGet$businessLicenseNumber = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$businessLicenseNumber();
                if (realmGet$businessLicenseNumber != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.businessLicenseNumberIndex, rowIndex, realmGet$businessLicenseNumber, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.businessLicenseNumberIndex, rowIndex, false);
                }
                String realmGet$merchantName = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$merchantName();
                if (realmGet$merchantName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.merchantNameIndex, rowIndex, realmGet$merchantName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.merchantNameIndex, rowIndex, false);
                }
                String realmGet$legalPerson = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$legalPerson();
                if (realmGet$legalPerson != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.legalPersonIndex, rowIndex, realmGet$legalPerson, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.legalPersonIndex, rowIndex, false);
                }
                String realmGet$companyAddress = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$companyAddress();
                if (realmGet$companyAddress != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.companyAddressIndex, rowIndex, realmGet$companyAddress, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.companyAddressIndex, rowIndex, false);
                }
                Date realmGet$businessTimeStart = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$businessTimeStart();
                if (realmGet$businessTimeStart != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.businessTimeStartIndex, rowIndex, realmGet$businessTimeStart.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.businessTimeStartIndex, rowIndex, false);
                }
                Date realmGet$businessTimeEnd = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$businessTimeEnd();
                if (realmGet$businessTimeEnd != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.businessTimeEndIndex, rowIndex, realmGet$businessTimeEnd.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.businessTimeEndIndex, rowIndex, false);
                }
                String realmGet$businessLicenseCopy = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$businessLicenseCopy();
                if (realmGet$businessLicenseCopy != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.businessLicenseCopyIndex, rowIndex, realmGet$businessLicenseCopy, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.businessLicenseCopyIndex, rowIndex, false);
                }
                String realmGet$idDocType = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$idDocType();
                if (realmGet$idDocType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.idDocTypeIndex, rowIndex, realmGet$idDocType, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.idDocTypeIndex, rowIndex, false);
                }
                String realmGet$idCardName = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$idCardName();
                if (realmGet$idCardName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.idCardNameIndex, rowIndex, realmGet$idCardName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.idCardNameIndex, rowIndex, false);
                }
                String realmGet$idCardNumber = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$idCardNumber();
                if (realmGet$idCardNumber != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.idCardNumberIndex, rowIndex, realmGet$idCardNumber, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.idCardNumberIndex, rowIndex, false);
                }
                Date realmGet$idCardPeriodBegin = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$idCardPeriodBegin();
                if (realmGet$idCardPeriodBegin != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.idCardPeriodBeginIndex, rowIndex, realmGet$idCardPeriodBegin.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.idCardPeriodBeginIndex, rowIndex, false);
                }
                Date realmGet$idCardPeriodEnd = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$idCardPeriodEnd();
                if (realmGet$idCardPeriodEnd != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.idCardPeriodEndIndex, rowIndex, realmGet$idCardPeriodEnd.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.idCardPeriodEndIndex, rowIndex, false);
                }
                String realmGet$idCardCopy = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$idCardCopy();
                if (realmGet$idCardCopy != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.idCardCopyIndex, rowIndex, realmGet$idCardCopy, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.idCardCopyIndex, rowIndex, false);
                }
                String realmGet$idCardNational = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$idCardNational();
                if (realmGet$idCardNational != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.idCardNationalIndex, rowIndex, realmGet$idCardNational, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.idCardNationalIndex, rowIndex, false);
                }
                String realmGet$contactType = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$contactType();
                if (realmGet$contactType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contactTypeIndex, rowIndex, realmGet$contactType, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.contactTypeIndex, rowIndex, false);
                }
                String realmGet$contactName = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$contactName();
                if (realmGet$contactName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contactNameIndex, rowIndex, realmGet$contactName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.contactNameIndex, rowIndex, false);
                }
                String realmGet$contactIdCardNumber = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$contactIdCardNumber();
                if (realmGet$contactIdCardNumber != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contactIdCardNumberIndex, rowIndex, realmGet$contactIdCardNumber, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.contactIdCardNumberIndex, rowIndex, false);
                }
                String realmGet$contactMobilePhone = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$contactMobilePhone();
                if (realmGet$contactMobilePhone != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contactMobilePhoneIndex, rowIndex, realmGet$contactMobilePhone, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.contactMobilePhoneIndex, rowIndex, false);
                }
                String realmGet$contactEmail = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$contactEmail();
                if (realmGet$contactEmail != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contactEmailIndex, rowIndex, realmGet$contactEmail, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.contactEmailIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.longTermFlagIndex, rowIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$longTermFlag(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.statusIndex, rowIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$status(), false);
                Date realmGet$expireTime = ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) object).realmGet$expireTime();
                if (realmGet$expireTime != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.expireTimeIndex, rowIndex, realmGet$expireTime.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.expireTimeIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Copies a managed Certification into a plain one, reusing the cached copy when the object was
     * already copied at the same or a shallower depth. Depths beyond maxDepth yield null.
     */
    public static Certification createDetachedCopy(Certification realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Example: with maxDepth 0 only the root at depth 0 is copied, and a call with
        // currentDepth 1 returns null. A null realmObject also gives null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Certification unmanagedObject;
        if (cachedObject == null) {
            // Reference not in cache. An unmanaged object must be created.
            unmanagedObject = new Certification();
            // The cache entry records the depth at which this copy was made.
            cache.put(realmObject, new CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reference in cache. Check if cached object can be reused.
            if (currentDepth >= cachedObject.minDepth) {
                // Object exists and is valid. No need to copy again.
                return (Certification) cachedObject.object;
            }
            unmanagedObject = (Certification) cachedObject.object;
            // Reached when the object is met again at a shallower depth, for example cached at 2
            // and now seen at 1: the same plain instance is refilled and its recorded depth
            // lowered to 1.
            cachedObject.minDepth = currentDepth;
        }
        // Every field is copied through the plain object's setters, using values read from the
        // managed row at this moment.
        unmanagedObject.realmSet$id(((com_torlevia_spacin_bean_CertificationRealmProxyInterface) realmObject).realmGet$id());
        unmanagedObject.realmSet$userId(((com_torlevia_spacin_bean_CertificationRealmProxyInterface) realmObject).realmGet$userId());
        unmanagedObject.realmSet$organizationType(((com_torlevia_spacin_bean_CertificationRealmProxyInterface) realmObject).realmGet$organizationType());
        unmanagedObject.realmSet$businessLicenseNumber(((com_torlevia_spacin_bean_CertificationRealmProxyInterface) realmObject).realmGet$businessLicenseNumber());
        unmanagedObject.realmSet$merchantName(((com_torlevia_spacin_bean_CertificationRealmProxyInterface) realmObject).realmGet$merchantName());
        unmanagedObject.realmSet$legalPerson(((com_torlevia_spacin_bean_CertificationRealmProxyInterface) realmObject).realmGet$legalPerson());
        unmanagedObject.realmSet$companyAddress(((com_torlevia_spacin_bean_CertificationRealmProxyInterface) realmObject).realmGet$companyAddress());
        unmanagedObject.realmSet$businessTimeStart(((com_torlevia_spacin_bean_CertificationRealmProxyInterface) realmObject).realmGet$businessTimeStart());
        unmanagedObject.realmSet$businessTimeEnd(((com_torlevia_spacin_bean_CertificationRealmProxyInterface) realmObject).realmGet$businessTimeEnd());
        unmanagedObject.realmSet$businessLicenseCopy(((com_torlevia_spacin_bean_CertificationRealmProxyInterface) realmObject).realmGet$businessLicenseCopy());
        unmanagedObject.realmSet$idDocType(((com_torlevia_spacin_bean_CertificationRealmProxyInterface) realmObject).realmGet$idDocType());
        unmanagedObject.realmSet$idCardName(((com_torlevia_spacin_bean_CertificationRealmProxyInterface) realmObject).realmGet$idCardName());
        unmanagedObject.realmSet$idCardNumber(((com_torlevia_spacin_bean_CertificationRealmProxyInterface) realmObject).realmGet$idCardNumber());
        unmanagedObject.realmSet$idCardPeriodBegin(((com_torlevia_spacin_bean_CertificationRealmProxyInterface) realmObject).realmGet$idCardPeriodBegin());
        unmanagedObject.realmSet$idCardPeriodEnd(((com_torlevia_spacin_bean_CertificationRealmProxyInterface) realmObject).realmGet$idCardPeriodEnd());
        unmanagedObject.realmSet$idCardCopy(((com_torlevia_spacin_bean_CertificationRealmProxyInterface) realmObject).realmGet$idCardCopy());
        unmanagedObject.realmSet$idCardNational(((com_torlevia_spacin_bean_CertificationRealmProxyInterface) realmObject).realmGet$idCardNational());
        unmanagedObject.realmSet$contactType(((com_torlevia_spacin_bean_CertificationRealmProxyInterface) realmObject).realmGet$contactType());
        unmanagedObject.realmSet$contactName(((com_torlevia_spacin_bean_CertificationRealmProxyInterface) realmObject).realmGet$contactName());
        unmanagedObject.realmSet$contactIdCardNumber(((com_torlevia_spacin_bean_CertificationRealmProxyInterface) realmObject).realmGet$contactIdCardNumber());
        unmanagedObject.realmSet$contactMobilePhone(((com_torlevia_spacin_bean_CertificationRealmProxyInterface) realmObject).realmGet$contactMobilePhone());
        unmanagedObject.realmSet$contactEmail(((com_torlevia_spacin_bean_CertificationRealmProxyInterface) realmObject).realmGet$contactEmail());
        unmanagedObject.realmSet$longTermFlag(((com_torlevia_spacin_bean_CertificationRealmProxyInterface) realmObject).realmGet$longTermFlag());
        unmanagedObject.realmSet$status(((com_torlevia_spacin_bean_CertificationRealmProxyInterface) realmObject).realmGet$status());
        unmanagedObject.realmSet$expireTime(((com_torlevia_spacin_bean_CertificationRealmProxyInterface) realmObject).realmGet$expireTime());
        return unmanagedObject;
    }

    private static com_torlevia_spacin_bean_CertificationRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Binds a new proxy to the given row through the thread-local object context.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // Default values are off and no field is excluded for proxies made here.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(Certification.class), false, Collections.<String> emptyList());
        io.realm.com_torlevia_spacin_bean_CertificationRealmProxy obj = new io.realm.com_torlevia_spacin_bean_CertificationRealmProxy();
        // Cleared right after construction so the context cannot bind a later proxy to this row.
        objectContext.clear();
        return obj;
    }

    /**
     * Overwrites every column of the row behind realmObject with the values of newObject, then
     * returns realmObject, which now reads the new values. The id is written too; copyOrUpdate
     * calls this only after finding the row by that same id.
     */
    static Certification update(Realm realm, CertificationColumnInfo columnInfo, Certification realmObject, Certification newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.getTable(Certification.class);
        // Same builder setup as copy, but the collected values go to an existing row.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);
        builder.addInteger(columnInfo.idIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$id());
        builder.addInteger(columnInfo.userIdIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$userId());
        builder.addInteger(columnInfo.organizationTypeIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$organizationType());
        builder.addString(columnInfo.businessLicenseNumberIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$businessLicenseNumber());
        builder.addString(columnInfo.merchantNameIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$merchantName());
        builder.addString(columnInfo.legalPersonIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$legalPerson());
        builder.addString(columnInfo.companyAddressIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$companyAddress());
        builder.addDate(columnInfo.businessTimeStartIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$businessTimeStart());
        builder.addDate(columnInfo.businessTimeEndIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$businessTimeEnd());
        builder.addString(columnInfo.businessLicenseCopyIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$businessLicenseCopy());
        builder.addString(columnInfo.idDocTypeIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$idDocType());
        builder.addString(columnInfo.idCardNameIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$idCardName());
        builder.addString(columnInfo.idCardNumberIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$idCardNumber());
        builder.addDate(columnInfo.idCardPeriodBeginIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$idCardPeriodBegin());
        builder.addDate(columnInfo.idCardPeriodEndIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$idCardPeriodEnd());
        builder.addString(columnInfo.idCardCopyIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$idCardCopy());
        builder.addString(columnInfo.idCardNationalIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$idCardNational());
        builder.addString(columnInfo.contactTypeIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$contactType());
        builder.addString(columnInfo.contactNameIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$contactName());
        builder.addString(columnInfo.contactIdCardNumberIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$contactIdCardNumber());
        builder.addString(columnInfo.contactMobilePhoneIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$contactMobilePhone());
        builder.addString(columnInfo.contactEmailIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$contactEmail());
        builder.addBoolean(columnInfo.longTermFlagIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$longTermFlag());
        builder.addInteger(columnInfo.statusIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$status());
        builder.addDate(columnInfo.expireTimeIndex, ((com_torlevia_spacin_bean_CertificationRealmProxyInterface) newObject).realmGet$expireTime());
        // Applies the collected values to the existing row instead of creating one.
        builder.updateExistingObject();
        return realmObject;
    }

    /**
     * Two proxies are equal when they point at the same row: same realm path, same table name and
     * same row index. Field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison, so a plain Certification never equals a proxy, even with
        // identical fields.
        if (o == null || com_torlevia_spacin_bean_CertificationRealmProxy.class != o.getClass()) return false;

        com_torlevia_spacin_bean_CertificationRealmProxy aCertification = (com_torlevia_spacin_bean_CertificationRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aCertification.proxyState.getRealm$realm().getPath();
        // Null-safe comparison in which two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aCertification.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Index comparison is last, so two proxies for the same row on different realm instances
        // with the same path are equal.
        if (proxyState.getRow$realm().getIndex() != aCertification.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    /**
     * Combines the same three values that equals compares, so equal proxies hash equally.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Starts at 17 and multiplies by 31 before adding each part, so the order of the parts
        // changes the result.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by xor-ing its halves. Example: 5 gives 5, while
        // 4294967297 gives (int)(4294967297 ^ 1), which is (int)4294967296, that is 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Reads every field through the getters and joins them as name:value groups in braces,
     * separated by commas, inside the Certification = proxy[ ] wrapper. An invalid object gets a
     * fixed marker instead.
     */
    @Override
    public String toString() {
        // Checked first so that an invalid object yields the marker instead of reaching the
        // getters.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Certification = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userId:");
        stringBuilder.append(realmGet$userId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{organizationType:");
        stringBuilder.append(realmGet$organizationType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{businessLicenseNumber:");
        stringBuilder.append(realmGet$businessLicenseNumber());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{merchantName:");
        stringBuilder.append(realmGet$merchantName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{legalPerson:");
        stringBuilder.append(realmGet$legalPerson());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{companyAddress:");
        stringBuilder.append(realmGet$companyAddress());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{businessTimeStart:");
        // Nullable dates call the getter twice; a null is printed as the text null.
        stringBuilder.append(realmGet$businessTimeStart() != null ? realmGet$businessTimeStart() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{businessTimeEnd:");
        stringBuilder.append(realmGet$businessTimeEnd() != null ? realmGet$businessTimeEnd() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{businessLicenseCopy:");
        stringBuilder.append(realmGet$businessLicenseCopy());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{idDocType:");
        stringBuilder.append(realmGet$idDocType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{idCardName:");
        stringBuilder.append(realmGet$idCardName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{idCardNumber:");
        stringBuilder.append(realmGet$idCardNumber());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{idCardPeriodBegin:");
        stringBuilder.append(realmGet$idCardPeriodBegin() != null ? realmGet$idCardPeriodBegin() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{idCardPeriodEnd:");
        stringBuilder.append(realmGet$idCardPeriodEnd() != null ? realmGet$idCardPeriodEnd() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{idCardCopy:");
        stringBuilder.append(realmGet$idCardCopy());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{idCardNational:");
        stringBuilder.append(realmGet$idCardNational());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{contactType:");
        stringBuilder.append(realmGet$contactType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{contactName:");
        stringBuilder.append(realmGet$contactName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{contactIdCardNumber:");
        stringBuilder.append(realmGet$contactIdCardNumber());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{contactMobilePhone:");
        stringBuilder.append(realmGet$contactMobilePhone());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{contactEmail:");
        stringBuilder.append(realmGet$contactEmail());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{longTermFlag:");
        stringBuilder.append(realmGet$longTermFlag());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{status:");
        stringBuilder.append(realmGet$status());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{expireTime:");
        stringBuilder.append(realmGet$expireTime() != null ? realmGet$expireTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Returns the binding as it stands; null if realm$injectObjectContext has not run.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }
}
