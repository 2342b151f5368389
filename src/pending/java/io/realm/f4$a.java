/*
 * Column info holding two column indices and maxColumnIndexValue, built with 0 passed to the super
 * constructor; a(source, target) copies all three fields from the first argument into the second.
 */
package io.realm;

import io.realm.internal.ColumnInfo;

final class f4$a extends ColumnInfo {
    long maxColumnIndexValue;
    long firstColumnIndex;
    long secondColumnIndex;

    protected f4$a() {
        super(0);
    }

    @Override
    protected final void a(ColumnInfo columnInfo, ColumnInfo columnInfo2) {
        f4$a source = (f4$a) columnInfo;
        f4$a target = (f4$a) columnInfo2;
        target.firstColumnIndex = source.firstColumnIndex;
        target.secondColumnIndex = source.secondColumnIndex;
        target.maxColumnIndexValue = source.maxColumnIndexValue;
    }
}
