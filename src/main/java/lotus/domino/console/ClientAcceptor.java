package lotus.domino.console;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Listens on the controller's port, at the controller's host address, and hands each console that
 * connects to a NewClient thread, which runs the login. An SSL socket uses the key store file that
 * the system property controller.keystore names, with the password controller.keystore.password;
 * the consoles trust the certificate in it (see ConnectController).
 */
class ClientAcceptor extends Thread
{
	private DominoController dc;
	private int port;
	private int socketType;
	private ServerSocket ss = null;
	private boolean initialized = false;
	private boolean stopflag = false;

	public ClientAcceptor(DominoController dc, int socketType, int port)
	{
		this.dc = dc;
		this.port = port;
		this.socketType = socketType;
	}

	/**
	 * The key store that the settings name, read with their password.
	 */
	static KeyStore keyStore() throws IOException, GeneralSecurityException
	{
		String file = System.getProperty("controller.keystore");
		if (file == null || file.length() == 0)
			throw new IOException("no key store: set controller.keystore and controller.keystore.password");
		return KeyStore.getInstance(new File(file), password());
	}

	static char[] password()
	{
		// the first console, which the controller starts, finds it in its environment
		String inherited = System.getenv("CONTROLLER_KEYSTORE_PASSWORD");
		return System.getProperty("controller.keystore.password", inherited == null ? "" : inherited).toCharArray();
	}

	/**
	 * True once the port is open; a thread that ends before that could not open it.
	 */
	public boolean initialized()
	{
		return initialized;
	}

	/**
	 * Closing the socket ends the wait in accept.
	 */
	public void setstop()
	{
		stopflag = true;
		try
		{
			if (ss != null)
				ss.close();
		}
		catch (IOException e)
		{
		}
	}

	public void run()
	{
		try
		{
			if (socketType == 1)
			{
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(keyStore(), password());
				SSLContext ctx = SSLContext.getInstance("TLS");
				ctx.init(kmf.getKeyManagers(), null, null);
				ss = ctx.getServerSocketFactory().createServerSocket(port, 50, dc.getHostInetAddress());
			}
			else
				ss = new ServerSocket(port, 50, dc.getHostInetAddress());
			initialized = true;
			while (!stopflag)
				new NewClient(dc, ss.accept()).start();
		}
		catch (IOException | GeneralSecurityException e)
		{
			if (!stopflag)
				System.out.println("ClientAcceptor: " + e.getMessage());
		}
	}
}
