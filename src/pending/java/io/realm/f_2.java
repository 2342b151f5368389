/*
 * Adapts a list of doubles to untyped values for ManagedListOperator. c accepts null or any Number
 * and throws IllegalArgumentException naming the actual class otherwise. The write methods convert
 * with doubleValue before calling the inherited field b, so an Integer 3 is written as 3.0, and
 * a(int) casts b.d(i) to Double.
 */
package io.realm;

import io.realm.internal.OsList;

import java.util.Locale;

final class f_2 extends ManagedListOperator<Double> {
    f_2(BaseRealm baseRealm, OsList osList, Class<Double> cls) {
        super(baseRealm, osList, cls);
    }

    @Override
    public void b(Object obj) {
        this.b.a(((Number) obj).doubleValue());
    }

    @Override
    protected void c(Object obj) {
        if (obj != null && !(obj instanceof Number)) {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH, "Unacceptable value type. Acceptable: %1$s, actual: %2$s .", Number.class.getName(), obj.getClass().getName()));
        }
    }

    @Override
    protected void d(int i, Object obj) {
        this.b.b(i, ((Number) obj).doubleValue());
    }

    @Override
    public void b(int i, Object obj) {
        this.b.a(i, ((Number) obj).doubleValue());
    }

    @Override
    public Double a(int i) {
        return (Double) this.b.d(i);
    }
}
