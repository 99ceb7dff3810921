package lotus.notes.addins.ispy.net.portcheck;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * The probe of HTTP: a GET of the path, answered by any HTTP status line. Through a proxy, the
 * check connects to the proxy's port and asks it for the server's URL at the destination port.
 */
public class HTTPCheck extends PortCheck
{
	private String path = "/";
	private InetAddress proxy = null;
	private int destPort = 80;
	private InetAddress target = null;

	public HTTPCheck()
	{
		super(80);
	}

	public String getServiceAbbreviation()
	{
		return "HTTP";
	}

	public void setPath(String path)
	{
		this.path = path == null || path.equals("") ? "/" : path;
	}

	/**
	 * The port set so far becomes the destination port, and the proxy's port the one connected to.
	 */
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
		target = address;
		return super.connect(proxy == null ? address : proxy);
	}

	protected void exchange(BufferedReader in, OutputStream out) throws IOException
	{
		String host = target.getHostAddress();
		send(out, "GET " + (proxy == null ? path : "http://" + host + ":" + destPort + path) + " HTTP/1.0");
		send(out, "Host: " + host);
		send(out, "");
		expect(in, new String[] { "HTTP/" });
	}
}
