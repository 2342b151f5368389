/*
 * Declares one callback taking a g_2 source and two long values.
 */
package io.realm;

public interface y {

    void a(g_2 source, long first, long second);

}
