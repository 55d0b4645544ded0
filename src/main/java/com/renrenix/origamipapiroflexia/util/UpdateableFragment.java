/*
 * Declares one method, update, which receives a name string.
 */
package com.renrenix.origamipapiroflexia.util;

@SuppressWarnings("unused")
public interface UpdateableFragment
{
    public void update(String name);
}
