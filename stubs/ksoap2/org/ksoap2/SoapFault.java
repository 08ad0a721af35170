// Stand-in for the ksoap2 library, written for this project from the app's calls.
package org.ksoap2;

import java.io.IOException;

/**
 * A SOAP Fault read from a reply body; getMessage() gives its faultstring.
 */
public class SoapFault extends IOException {

    public String faultstring;

    public SoapFault(String faultstring) {
        super(faultstring);
        this.faultstring = faultstring;
    }
}
