/*
 * Adapts a list of strings to untyped values for ManagedListOperator. c accepts null or a String
 * and throws IllegalArgumentException naming both classes for anything else. The write methods
 * cast to String before calling the inherited field b, and a(int) casts b.d(i) back to String.
 */
package io.realm;

import io.realm.internal.OsList;

import java.util.Locale;

final class h0 extends ManagedListOperator<String> {
    h0(BaseRealm baseRealm, OsList osList, Class<String> cls) {
        super(baseRealm, osList, cls);
    }

    @Override
    public void b(Object obj) {
        this.b.a((String) obj);
    }

    @Override
    protected void c(Object obj) {
        if (obj != null && !(obj instanceof String)) {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Unacceptable value type. Acceptable: %1$s, actual: %2$s .", String.class.getName(), obj.getClass().getName()));
        }
    }

    @Override
    protected void d(int i, Object obj) {
        this.b.b(i, (String) obj);
    }

    @Override
    public void b(int i, Object obj) {
        this.b.a(i, (String) obj);
    }

    @Override
    public String a(int i) {
        return (String) this.b.d(i);
    }
}
