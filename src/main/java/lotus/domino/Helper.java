/*
 * Gives package code a static Base64 encoder built on java.util.Base64.
 */
package lotus.domino;

import java.util.Base64;

class Helper {

  // Base64 with padding and no line breaks, as a Basic authorization header needs.
  static String base64encode(byte[] data) {
    return( Base64.getEncoder().encodeToString(data) );
  }

}
