// Stand-in for the remote client's SSL helper that NotesFactory.requestIORUsingSSL uses: opens a
// TLS socket to the server's HTTPS port ("host" or "host:port", 443 when no port is given) with the
// JDK's default SSLSocketFactory, whose keys and trust come from the javax.net.ssl.* settings.
package lotus.priv.CORBA.iiop.ssl;

import java.io.IOException;
import java.net.Socket;
import java.net.URL;

import javax.net.ssl.SSLSocketFactory;

public class SSLSecurity {

    public Socket createSSLSocket(String host, String[] args) throws IOException {
        URL url = new URL("https://" + host + "/");
        int port = url.getPort() < 0 ? url.getDefaultPort() : url.getPort();
        return SSLSocketFactory.getDefault().createSocket(url.getHost(), port);
    }
}
