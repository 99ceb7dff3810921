package lotus.notes.addins.ispy.net.portcheck;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The probe of HTTP over SSL: a GET of the path, answered by any HTTP status line. Through a
 * proxy, the check asks the proxy to CONNECT to the server's destination port first.
 */
public class HTTPSSLCheck extends PortCheck
{
	private String path = "/";
	private InetAddress proxy = null;
	private int destPort = 443;

	public HTTPSSLCheck()
	{
		super(443);
	}

	public String getServiceAbbreviation()
	{
		return "HTTPSSL";
	}

	protected boolean isSecure()
	{
		return true;
	}

	public void setPath(String path)
	{
		this.path = path == null || path.equals("") ? "/" : path;
	}

	public void setProxy(InetAddress proxy, int proxyPort)
	{
		this.proxy = proxy;
		destPort = port;
		port = proxyPort;
	}

	public InetAddress getProxy()
	{
		return proxy;
	}

	public void setDestPort(int destPort)
	{
		this.destPort = destPort;
	}

	protected Socket connect(InetAddress address) throws IOException
	{
		if (proxy == null)
			return super.connect(address);
		Socket socket = new Socket();
		socket.connect(new InetSocketAddress(proxy, port), TIMEOUT);
		socket.setSoTimeout(TIMEOUT);
		String host = address.getHostAddress();
		send(socket.getOutputStream(), "CONNECT " + host + ":" + destPort + " HTTP/1.0");
		send(socket.getOutputStream(), "");
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1), 1);
		expect(in, new String[] { "HTTP/1.0 200", "HTTP/1.1 200" });
		for (String line = in.readLine(); line != null && !line.equals(""); line = in.readLine())
			;
		return secure(socket, host, destPort);
	}

	protected void exchange(BufferedReader in, OutputStream out) throws IOException
	{
		send(out, "GET " + path + " HTTP/1.0");
		send(out, "");
		expect(in, new String[] { "HTTP/" });
	}
}
