// Stand-in for the ksoap2 library, written for this project from the app's calls.
package org.ksoap2.serialization;

/**
 * A reply element that holds only text; toString() and getValue() give that text.
 */
public class SoapPrimitive {

    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
