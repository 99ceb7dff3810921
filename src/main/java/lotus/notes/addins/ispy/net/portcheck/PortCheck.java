package lotus.notes.addins.ispy.net.portcheck;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import lotus.notes.addins.ispy.SSLData;

/**
 * A probe of one TCP service: it connects to the service's port, talks the protocol's first
 * exchange and measures how long that takes. A check is made by cloning the prototype that
 * HostCheck keeps for its service and then set up for one server.
 */
public abstract class PortCheck implements Cloneable
{
	/**
	 * How long a connect or a read may take, in milliseconds.
	 */
	public static final int TIMEOUT = 10000;

	protected int port;
	protected int debug = 0;
	protected SSLData sslData = null;
	protected boolean client = false;
	protected boolean namePass = false;
	protected boolean anonymous = false;

	protected PortCheck(int defaultPort)
	{
		port = defaultPort;
	}

	/**
	 * The service's name, as TCPProbeDoc.LIST_OF_SERVICES and the statistics name it.
	 */
	public abstract String getServiceAbbreviation();

	/**
	 * Talks the service's first exchange; throws an IOException when the service does not answer
	 * as it should.
	 */
	protected abstract void exchange(BufferedReader in, OutputStream out) throws IOException;

	public Object clone()
	{
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public void setPort(int port) { this.port = port; }
	public int getPort() { return port; }
	public void setClient(boolean client) { this.client = client; }
	public void setNamePass(boolean namePass) { this.namePass = namePass; }
	public void setAnonymous(boolean anonymous) { this.anonymous = anonymous; }
	public void setSSLData(SSLData sslData) { this.sslData = sslData; }
	public void setDebug(int debug) { this.debug = debug; }

	public void setSSLAuthOptions(boolean anonymous, boolean namePass, boolean client)
	{
		this.anonymous = anonymous;
		this.namePass = namePass;
		this.client = client;
	}

	/**
	 * true for a check that talks over SSL.
	 */
	protected boolean isSecure()
	{
		return false;
	}

	/**
	 * Connects to the service at address, talks its first exchange and gives the time that took,
	 * in milliseconds.
	 */
	public long check(InetAddress address) throws IOException
	{
		long start = System.currentTimeMillis();
		Socket socket = connect(address);
		try {
			socket.setSoTimeout(TIMEOUT);
			exchange(new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1)),
				socket.getOutputStream());
		} finally {
			socket.close();
		}
		long elapsed = System.currentTimeMillis() - start;
		if (debug > 1)
			System.out.println("ISpy: " + getServiceAbbreviation() + " on " + address + ":" + port + " answered in " + elapsed + " ms");
		return elapsed;
	}

	protected Socket connect(InetAddress address) throws IOException
	{
		Socket socket = new Socket();
		socket.connect(new InetSocketAddress(address, port), TIMEOUT);
		return isSecure() ? secure(socket, address.getHostAddress(), port) : socket;
	}

	/**
	 * The socket with an SSL session over it. The server's certificate is taken as it is when the
	 * server document accepts site certificates (SSLCiteCerts), else it must be trusted.
	 */
	protected Socket secure(Socket socket, String host, int port) throws IOException
	{
		try {
			SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
			if (sslData == null || sslData.getAcceptSiteCertificates()) {
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(null, new TrustManager[] { new X509TrustManager() {
					public void checkClientTrusted(X509Certificate[] chain, String type) { }
					public void checkServerTrusted(X509Certificate[] chain, String type) { }
					public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
				} }, null);
				factory = context.getSocketFactory();
			}
			SSLSocket ssl = (SSLSocket) factory.createSocket(socket, host, port, true);
			ssl.startHandshake();
			return ssl;
		} catch (java.security.GeneralSecurityException e) {
			socket.close();
			throw new IOException(e.toString());
		}
	}

	/**
	 * Reads a line and throws when it does not start with one of the prefixes.
	 */
	protected static String expect(BufferedReader in, String[] prefixes) throws IOException
	{
		String line = in.readLine();
		for (int i = 0; line != null && i < prefixes.length; i++)
			if (line.startsWith(prefixes[i]))
				return line;
		throw new IOException(line == null ? "no answer" : "unexpected answer: " + line);
	}

	protected static void send(OutputStream out, String line) throws IOException
	{
		out.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}
}
