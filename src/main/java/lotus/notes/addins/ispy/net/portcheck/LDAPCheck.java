/*
 * Checks LDAP by writing a fixed BER-encoded bind, parsing just enough of the reply to reach its
 * result code, and writing a fixed unbind when that code is 0. The reply is read byte by byte:
 * each expected tag is compared and each length decoded. Only the message ID's content is skipped
 * by its length. talk() is shared with LDAPSSLCheck.
 */
package lotus.notes.addins.ispy.net.portcheck;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ProtocolException;

/**
 * LDAP: an anonymous version 3 bind, which must be answered with a bind response of result
 * success, then an unbind.
 */
public class LDAPCheck extends PortCheck {

  // SEQUENCE { messageID 1, [APPLICATION 0] { version 3, name "", simple "" } }
  private static final byte[] BIND = { 0x30, 0x0c, 0x02, 0x01, 0x01, 0x60, 0x07, 0x02, 0x01, 0x03,
                                       0x04, 0x00, (byte)0x80, 0x00 };
  // SEQUENCE { messageID 2, [APPLICATION 2] NULL }
  private static final byte[] UNBIND = { 0x30, 0x05, 0x02, 0x01, 0x02, 0x42, 0x00 };

  public LDAPCheck() {
    super("LDAP", 389);
  }

  protected void exchange(InetAddress host, InputStream in, OutputStream out) throws IOException {
    talk(in, out);
  }

  static void talk(InputStream in, OutputStream out) throws IOException {
    out.write(BIND);
    out.flush();
    expectByte(in, 0x30);
    length(in);
    expectByte(in, 0x02);
    int id_length = length(in);
    // The message ID's bytes are skipped unchecked, so any ID in the reply is accepted.
    for (int i = 0; i < id_length; i++) read(in);
    expectByte(in, 0x61);
    length(in);
    expectByte(in, 0x0a);
    length(in);
    // Only the first content byte of the result is read and must be 0; any other value throws,
    // carrying that number.
    int result = read(in);
    if (result != 0) throw new ProtocolException("LDAP bind result " + result);
    out.write(UNBIND);
    out.flush();
  }

  /**
   * A closed stream becomes a ProtocolException, so a short reply fails instead of reading as -1.
   */
  private static int read(InputStream in) throws IOException {
    int b = in.read();
    if (b == -1) throw new ProtocolException("connection closed");
    return b;
  }

  private static void expectByte(InputStream in, int tag) throws IOException {
    int b = read(in);
    if (b != tag) throw new ProtocolException("unexpected LDAP tag " + b);
  }

  // a BER length, short or long form
  private static int length(InputStream in) throws IOException {
    // The short form gives the byte itself. The long form takes the low seven bits as a count of
    // big-endian bytes; e.g. 0x82 0x01 0x2c reads two bytes and gives 300.
    int b = read(in);
    if (b < 0x80) return b;
    int n = 0;
    for (int i = 0; i < (b & 0x7f); i++) n = (n << 8) | read(in);
    return n;
  }
}
