/*
 * Gives subclasses ordering, equality and hashing decided solely by the Long from a(); a null key
 * sorts before any non-null one.
 */
package io.realm;

public abstract class n
    implements Comparable<n> {

    n() {}

    public abstract Long a();

    @Override
    public final int compareTo(n obj) {
        Long primaryKey1 = a();
        Long primaryKey2 = obj.a();

        // Both null gives 0, only the first null gives -1, only the second gives 1; keys null and
        // 7 compare as -1.
        return primaryKey1 == null
                ? primaryKey2 == null ? 0 : -1
                : primaryKey2 == null ? 1 : primaryKey1.compareTo(primaryKey2);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        // Any subclass of n passes, so objects of different subclasses with equal keys are equal.
        if (!(obj instanceof n)) return false;

        Long primaryKey1 = a();
        Long primaryKey2 = ((n) obj).a();

        //noinspection SimplifiableIfStatement
        if (primaryKey1 == null) return primaryKey2 == null;

        return primaryKey1.equals(primaryKey2);
    }

    @Override
    public final int hashCode() {
        Long primaryKey = a();
        return primaryKey == null ? 0 : primaryKey.hashCode();
    }
}
