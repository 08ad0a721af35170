// Stand-in for the ksoap2 library, written for this project from the app's calls.
package org.ksoap2;

/**
 * SOAP 1.1 version tag and the namespaces the envelope is written with.
 */
public class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
}
