/*
 * Holds two column indices plus maxColumnIndexValue, with 0 passed to its super constructor; the
 * copy method a moves all three fields from the first argument into the second.
 */
package io.realm;

import io.realm.internal.ColumnInfo;

final class g4$a extends ColumnInfo {
    long maxColumnIndexValue;
    long firstColumnIndex;
    long secondColumnIndex;

    protected g4$a() {
        super(0);
    }

    @Override
    protected final void a(ColumnInfo columnInfo, ColumnInfo columnInfo2) {
        g4$a source = (g4$a) columnInfo;
        g4$a target = (g4$a) columnInfo2;
        target.firstColumnIndex = source.firstColumnIndex;
        target.secondColumnIndex = source.secondColumnIndex;
        target.maxColumnIndexValue = source.maxColumnIndexValue;
    }
}
