/*
 * Date-typed element handlers over an OsList that is passed to the superclass. Each override casts
 * its value or result to Date and forwards it, with any index, to the inherited field b. c(value)
 * lets null through and throws IllegalArgumentException for anything else; e.g. a String produces
 * the message "Acceptable: java.util.Date, actual: java.lang.String".
 */
package io.realm;

import io.realm.internal.OsList;

import java.util.Date;
import java.util.Locale;

final class d extends m<Date> {

    d(BaseRealm baseRealm, OsList osList, Class<Date> clazz) {
        super(baseRealm, osList, clazz);
    }

    @Override
    protected void d(int index, Object value) {
        //noinspection ConstantConditions
        b.b(index, (Date) value);
    }

    @Override
    public Date a(int location) {
        return (Date) b.d(location);
    }

    @Override
    public void b(Object value) {
        b.a((Date) value);
    }

    @Override
    public void b(int location, Object value) {
        //noinspection ConstantConditions
        b.a(location, (Date) value);
    }

    @Override
    protected void c(Object value) {
        if (value == null) {
            return;
        }

        if (!(value instanceof Date)) {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                    "Unacceptable value type. Acceptable: %1$s, actual: %2$s .", Date.class.getName(),
                    value.getClass().getName()));
        }
    }
}
