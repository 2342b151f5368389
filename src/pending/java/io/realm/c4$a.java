/*
 * Column-index holder with eleven long slots, e through o. Its copy method transfers every slot
 * from one instance to another of this class. The no-argument constructor passes 0 to ColumnInfo,
 * leaving each slot at its default of zero.
 */
package io.realm;

import io.realm.internal.ColumnInfo;

@SuppressWarnings("unused")
final class c4$a extends ColumnInfo {
    long e;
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

    @Override
    protected final void a(ColumnInfo src, ColumnInfo dst) {
        // Both arguments must be c4$a instances, or these casts throw ClassCastException.
        final c4$a srcInfo = (c4$a) src;
        final c4$a dstInfo = (c4$a) dst;
        dstInfo.f = srcInfo.f;
        dstInfo.g = srcInfo.g;
        dstInfo.h = srcInfo.h;
        dstInfo.i = srcInfo.i;
        dstInfo.j = srcInfo.j;
        dstInfo.k = srcInfo.k;
        dstInfo.l = srcInfo.l;
        dstInfo.m = srcInfo.m;
        dstInfo.n = srcInfo.n;
        dstInfo.o = srcInfo.o;
        dstInfo.e = srcInfo.e;
    }

    protected c4$a() {
        super(0);
    }
}
