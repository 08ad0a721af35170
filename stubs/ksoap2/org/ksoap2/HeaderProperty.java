// Stand-in for the ksoap2 library, written for this project from the app's calls.
package org.ksoap2;

/**
 * One extra HTTP request header sent by HttpTransportSE.call.
 */
public class HeaderProperty {

    private final String key;
    private final String value;

    public HeaderProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
