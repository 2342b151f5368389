/*
 * Holds two column keys and a column count, with a method that copies all three from one instance
 * to another.
 */
package io.realm;

import io.realm.internal.c;

final class a extends c {
    long firstIndex;
    long secondIndex;
    long columnCount;

    @Override
    protected final void a(c rawSrc, c rawDst) {
        h4.a src = (h4.a)rawSrc;
        h4.a dst = (h4.a)rawDst;
        dst.firstIndex = src.firstIndex;
        dst.secondIndex = src.secondIndex;
        dst.columnCount = src.columnCount;
    }

    protected a() {
        super(0);
    }
}
