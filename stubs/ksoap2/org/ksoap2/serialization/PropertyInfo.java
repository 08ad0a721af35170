// Stand-in for the ksoap2 library, written for this project from the app's calls.
package org.ksoap2.serialization;

import java.util.Vector;

/**
 * Name and declared type of one KvmSerializable property, filled by getPropertyInfo. The type is
 * a Class (one of the *_CLASS constants or any other); the envelope writes values by their own
 * class, so the type is only a declaration.
 */
public class PropertyInfo {

    public static final Class<?> STRING_CLASS = String.class;
    public static final Class<?> INTEGER_CLASS = Integer.class;
    public static final Class<?> LONG_CLASS = Long.class;
    public static final Class<?> BOOLEAN_CLASS = Boolean.class;
    public static final Class<?> VECTOR_CLASS = Vector.class;

    public String name;
    public Object type;
}
