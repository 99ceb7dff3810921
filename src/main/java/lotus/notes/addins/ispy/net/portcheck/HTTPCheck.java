/*
 * Sends one HTTP/1.0 GET and passes on any reply whose first line starts with "HTTP/", so even an
 * error status counts as an answer. The Host header and any proxied URL use the host's numeric
 * address, not a name. Without a proxy, open() uses the inherited port and the request line holds
 * only the path. The static get() is also used by HTTPSSLCheck inside its SSL tunnel.
 */
package lotus.notes.addins.ispy.net.portcheck;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * HTTP: a GET request for the path, answered by any status line. Through a proxy the request goes
 * to the proxy's port with the absolute URL, whose port is the destination port.
 */
public class HTTPCheck extends PortCheck {

  private String path = "/";
  private InetAddress proxy = null;
  private int proxy_port = 0;
  /**
   * Read only when a proxy is set; without one the inherited port decides where to connect.
   */
  private int dest_port = 80;

  public HTTPCheck() {
    super("HTTP", 80);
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
    return proxy != null ? connect(proxy, proxy_port) : connect(host, port);
  }

  protected void exchange(InetAddress host, InputStream in, OutputStream out) throws IOException {
    if (proxy != null) {
      get(in, out, "http://" + host.getHostAddress() + ":" + dest_port + path, host.getHostAddress());
    } else {
      get(in, out, path, host.getHostAddress());
    }
  }

  static void get(InputStream in, OutputStream out, String target, String host) throws IOException {
    // send() adds one more CRLF, so the header block ends with the blank line HTTP needs;
    // Connection: close asks the server not to keep the socket open.
    send(out, "GET " + target + " HTTP/1.0\r\nHost: " + host + "\r\nConnection: close\r\n");
    expect(in, new String[] { "HTTP/" });
  }
}
