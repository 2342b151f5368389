/*
 * Stores Float elements in a native OsList. Append, insert and set each accept any Number and
 * narrow it with floatValue, and reads cast the stored value to Float. c rejects anything that is
 * neither null nor a Number by throwing IllegalArgumentException.
 */
package io.realm;

import io.realm.internal.OsList;

import java.util.Locale;

final class i_2 extends m<Float> {

    i_2(BaseRealm realm, OsList osList, Class<Float> clazz) {
        super(realm, osList, clazz);
    }

    // Appends a value to the list.
    @Override
    public void b(Object value) {
        // Narrowing can round: a Long of 16777217 is stored as 16777216.
        osList.a(((Number) value).floatValue());
    }

    // Accepts null and any Number.
    @Override
    protected void c(Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof Number) {
            return;
        }

        throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                "Unacceptable value type. Acceptable: %1$s, actual: %2$s .",
                Number.class.getName(),
                value.getClass().getName()));
    }

    @Override
    protected void insertValue(int position, Object value) {
        osList.b(position, ((Number) value).floatValue());
    }

    @Override
    public Float get(int index) {
        return (Float) osList.getValue(index);
    }

    // Replaces the value at the given index.
    @Override
    public void b(int index, Object value) {
        osList.a(index, ((Number) value).floatValue());
    }
}
