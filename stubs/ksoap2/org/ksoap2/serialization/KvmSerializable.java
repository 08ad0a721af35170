// Stand-in for the ksoap2 library, written for this project from the app's calls.
package org.ksoap2.serialization;

import java.util.Hashtable;

/**
 * An object sent as an element whose children are its properties, in index order, each named by
 * getPropertyInfo.
 */
public interface KvmSerializable {

    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
