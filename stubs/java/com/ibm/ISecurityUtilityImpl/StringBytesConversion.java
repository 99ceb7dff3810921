// Stand-in for the application server's byte/string helper that lotus.domino.WAS5Helper uses to
// pass a credential token as a password: one char per byte (ISO-8859-1), so no byte is lost.
package com.ibm.ISecurityUtilityImpl;

import java.nio.charset.StandardCharsets;

public class StringBytesConversion {

    public static String getConvertedString(byte[] bytes) {
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }
}
