package lotus.notes.addins.ispy.net.portcheck;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.X509Certificate;
import java.util.Vector;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import lotus.notes.addins.ispy.SSLData;

/**
 * One TCP service on one port. check() connects, talks the first exchange of the service's
 * protocol and returns the time that took. The prototypes in HostCheck.PORTCHECKHASHTABLE are
 * cloned and set up for each target.
 */
public abstract class PortCheck implements Cloneable {

  private String service_abbreviation;
  protected int port;
  protected int debug = 0;
  /**
   * Connect and read timeout in milliseconds; a service that says nothing for this long has failed.
   */
  protected int timeout = 30000;

  // SSL settings, used only by the checks whose isSSL() is true
  protected SSLData ssl_data = null;
  protected boolean anonymous = false;
  protected boolean name_pass = false;
  protected boolean client = false;

  protected PortCheck(String abbreviation, int default_port) {
    service_abbreviation = abbreviation;
    port = default_port;
  }

  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    }
  }

  public String getServiceAbbreviation() {
    return service_abbreviation;
  }

  public void setPort(int in_port) {
    port = in_port;
  }

  public void setDebug(int in_debug) {
    debug = in_debug;
  }

  public void setSSLData(SSLData data) {
    ssl_data = data;
  }

  public void setAnonymous(boolean b) {
    anonymous = b;
  }

  public void setNamePass(boolean b) {
    name_pass = b;
  }

  public void setClient(boolean b) {
    client = b;
  }

  public void setSSLAuthOptions(boolean anon, boolean np, boolean cert) {
    anonymous = anon;
    name_pass = np;
    client = cert;
  }

  protected boolean isSSL() {
    return false;
  }

  /**
   * Connects to the service on host and talks its first exchange. Returns the milliseconds from
   * the start of the connect to the end of the exchange; throws an IOException when the service
   * cannot be reached or does not answer as its protocol says.
   */
  public long check(InetAddress host) throws IOException {
    long start = System.currentTimeMillis();
    Socket s = open(host);
    try {
      s.setSoTimeout(timeout);
      exchange(host, s.getInputStream(), s.getOutputStream());
    } finally {
      s.close();
    }
    return System.currentTimeMillis() - start;
  }

  /**
   * A connection to the port of host, over SSL for the SSL forms.
   */
  protected Socket open(InetAddress host) throws IOException {
    Socket s = connect(host, port);
    return isSSL() ? secure(s, host, port) : s;
  }

  protected Socket connect(InetAddress host, int in_port) throws IOException {
    Socket s = new Socket();
    try {
      s.connect(new InetSocketAddress(host, in_port), timeout);
    } catch (IOException e) {
      s.close();
      throw e;
    }
    return s;
  }

  protected abstract void exchange(InetAddress host, InputStream in, OutputStream out) throws IOException;

  /**
   * Puts SSL over a connected socket and shakes hands. The server's certificate must be trusted by
   * the JSSE trust store, unless the server document accepts site certificates (any certificate
   * then passes) or expired ones (a certificate refused only for its dates then passes). Ciphers
   * are those of SSLCipherList that JSSE enables by default, or all of those when it names none of
   * them, so no broken cipher of the default list is offered. The protocol
   * version is negotiated: SSL 2 and 3 are not in JSSE. With client certificates on and anonymous
   * access off, the key store of javax.net.ssl.keyStore is offered.
   */
  protected Socket secure(Socket plain, InetAddress host, int in_port) throws IOException {
    try {
      SSLContext ctx = SSLContext.getInstance("TLS");
      ctx.init(client && !anonymous ? keyManagers() : null, new TrustManager[] { trustManager() }, null);
      SSLSocket s = (SSLSocket)ctx.getSocketFactory().createSocket(plain, host.getHostAddress(), in_port, true);
      if (ssl_data != null && ssl_data.getCiphers() != null) {
        Vector wanted = ssl_data.getCipherList(ssl_data.getCiphers());
        Vector usable = new Vector();
        String[] enabled = s.getEnabledCipherSuites();
        for (int i = 0; i < enabled.length; i++) {
          if (wanted.contains(enabled[i])) usable.addElement(enabled[i]);
        }
        if (usable.size() > 0) {
          String[] suites = new String[usable.size()];
          usable.copyInto(suites);
          s.setEnabledCipherSuites(suites);
        }
      }
      s.setSoTimeout(timeout);
      s.startHandshake();
      if (debug == SSLData.SSLDEBUG) {
        System.out.println("ISpy: " + getServiceAbbreviation() + " " + s.getSession().getProtocol() +
                           " " + s.getSession().getCipherSuite());
      }
      return s;
    } catch (IOException e) {
      plain.close();
      throw e;
    } catch (Exception e) {
      plain.close();
      throw new IOException(e.toString());
    }
  }

  private X509TrustManager trustManager() throws Exception {
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init((KeyStore)null);
    final X509TrustManager jsse = (X509TrustManager)tmf.getTrustManagers()[0];
    final SSLData data = ssl_data;
    return new X509TrustManager() {
      public void checkServerTrusted(X509Certificate[] chain, String auth) throws CertificateException {
        if (data != null && data.getAcceptSiteCertificates()) return;
        try {
          jsse.checkServerTrusted(chain, auth);
        } catch (CertificateException e) {
          if (data == null || !data.getExpiredCertificates() || !expired(e)) throw e;
        }
      }
      public void checkClientTrusted(X509Certificate[] chain, String auth) throws CertificateException {
        jsse.checkClientTrusted(chain, auth);
      }
      public X509Certificate[] getAcceptedIssuers() {
        return jsse.getAcceptedIssuers();
      }
    };
  }

  private static boolean expired(Throwable t) {
    for (; t != null; t = t.getCause()) {
      if (t instanceof CertificateExpiredException) return true;
      if (t instanceof CertPathValidatorException &&
          ((CertPathValidatorException)t).getReason() == CertPathValidatorException.BasicReason.EXPIRED) return true;
    }
    return false;
  }

  private static KeyManager[] keyManagers() throws Exception {
    String file = System.getProperty("javax.net.ssl.keyStore");
    if (file == null) return null;
    String pass = System.getProperty("javax.net.ssl.keyStorePassword", "");
    KeyStore ks = KeyStore.getInstance(System.getProperty("javax.net.ssl.keyStoreType", KeyStore.getDefaultType()));
    FileInputStream in = new FileInputStream(file);
    try {
      ks.load(in, pass.toCharArray());
    } finally {
      in.close();
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, pass.toCharArray());
    return kmf.getKeyManagers();
  }

  /**
   * One line of a text protocol, without its line end; a closed connection is a failure.
   */
  static String readLine(InputStream in) throws IOException {
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    int c;
    while ((c = in.read()) != '\n') {
      if (c == -1) {
        if (line.size() == 0) throw new ProtocolException("connection closed");
        break;
      }
      if (c != '\r') line.write(c);
    }
    return line.toString("ISO-8859-1");
  }

  /**
   * Reads a reply line (the last line of a multi-line "nnn-" reply) and fails unless it starts with
   * one of the prefixes.
   */
  static String expect(InputStream in, String[] prefixes) throws IOException {
    String line = readLine(in);
    while (line.length() > 3 && line.charAt(3) == '-' && Character.isDigit(line.charAt(0))) {
      line = readLine(in);
    }
    for (int i = 0; i < prefixes.length; i++) {
      if (line.startsWith(prefixes[i])) return line;
    }
    throw new ProtocolException("unexpected reply: " + line);
  }

  static void send(OutputStream out, String line) throws IOException {
    out.write((line + "\r\n").getBytes("ISO-8859-1"));
    out.flush();
  }
}
