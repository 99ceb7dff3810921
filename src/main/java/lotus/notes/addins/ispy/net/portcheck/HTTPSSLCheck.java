/*
 * Checks HTTPS by shaking hands for SSL and then sending HTTPCheck's GET inside the session, with
 * the path alone in the request line. With a proxy, open() first asks the proxy for a tunnel with
 * CONNECT to the host's address and dest_port, and skips the proxy's reply headers. Only then does
 * it put SSL on that same socket.
 */
package lotus.notes.addins.ispy.net.portcheck;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * HTTP over SSL. Through a proxy a CONNECT to the destination port comes first, and SSL runs in
 * the tunnel.
 */
public class HTTPSSLCheck extends PortCheck {

  private String path = "/";
  private InetAddress proxy = null;
  private int proxy_port = 0;
  private int dest_port = 443;

  public HTTPSSLCheck() {
    super("HTTPSSL", 443);
  }

  protected boolean isSSL() {
    return true;
  }

  public void setPath(String in_path) {
    if (in_path != null && in_path.length() > 0) path = in_path;
  }

  public void setProxy(InetAddress in_proxy, int in_proxy_port) {
    proxy = in_proxy;
    proxy_port = in_proxy_port;
  }

  public InetAddress getProxy() {
    return proxy;
  }

  public void setDestPort(int in_port) {
    dest_port = in_port;
  }

  protected Socket open(InetAddress host) throws IOException {
    if (proxy == null) return super.open(host);
    Socket s = connect(proxy, proxy_port);
    try {
      // The read timeout must be in place before the proxy's reply is read, or a silent proxy
      // would block the read with no limit.
      s.setSoTimeout(timeout);
      InputStream in = s.getInputStream();
      send(s.getOutputStream(), "CONNECT " + host.getHostAddress() + ":" + dest_port + " HTTP/1.0\r\n");
      // Any other status, such as a refusal by the proxy, throws here, and the catch closes the
      // socket.
      expect(in, new String[] { "HTTP/1.0 200", "HTTP/1.1 200" });
      while (readLine(in).length() > 0) {
        // the proxy's headers
      }
    } catch (IOException e) {
      s.close();
      throw e;
    }
    // Outside the try because secure() closes the socket itself when the handshake fails.
    return secure(s, host, dest_port);
  }

  protected void exchange(InetAddress host, InputStream in, OutputStream out) throws IOException {
    HTTPCheck.get(in, out, path, host.getHostAddress());
  }
}
