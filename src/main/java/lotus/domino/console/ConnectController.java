/*
 * Runs once per connection attempt on a thread of its own: run asks a login dialog for missing
 * credentials, opens an SSL socket, exchanges the login lines, and on VALID_USER registers the
 * server with the console and reads messages until the socket ends. The socket, reader and writer
 * are fields shared by the login steps, attach and readController; attach stores the socket in the
 * ServerMap, and comparing against it at the end tells a close by the controller from a disconnect
 * by the console. Notices and password prompts open dialogs on threads of their own, so reading
 * never waits on the user.
 */
package lotus.domino.console;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.swing.JOptionPane;

/**
 * Connects the console to a controller, then shows what the controller sends. The login follows
 * the controller's NewClient, one line each way: "#ST" is answered "name:os:title:domain"; an
 * applet then sends "#APPLET", "#COOKIEFILE file" and "#USERADDRESS address"; "#UI user,password"
 * is answered VALID_USER or the reason for refusal; "#EXIT" ends the login. After it the socket
 * carries the commands ControllerWriter writes, and this thread reads the controller's messages
 * until the connection ends.
 */
class ConnectController extends Thread
{
	private DominoConsole dc;
	private String hostname;
	private int port;
	private String user;
	private String password;
	private String cookieFilename = null;
	private String appletUserAddress = null;
	private Socket ss = null;
	private BufferedReader in;
	private OutputStreamWriter out;
	/**
	 * Set in readController from the console's list at this server's index; show depends on it.
	 */
	private ControllerInfo info;
	private boolean isWin;

	/**
	 * An empty or null user or password makes run open the login dialog.
	 */
	public ConnectController(DominoConsole dc, String hostname, int port, String user, String password) {
		this.dc = dc;
		this.hostname = hostname;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	/**
	 * An SSL socket to the controller, trusting the certificates of the key store that the
	 * controller's settings name (controller.keystore and controller.keystore.password): the
	 * controller's own, or a copy of its certificate. The host name is not checked against it.
	 */
	static Socket connect(String hostname, int port) throws IOException, GeneralSecurityException {
		// The key store serves here only as the trust store.
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ClientAcceptor.keyStore());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(null, tmf.getTrustManagers(), null);
		return ctx.getSocketFactory().createSocket(hostname, port);
	}

	/**
	 * For an applet whose password is a web cookie: the file on the controller's host that holds
	 * the valid cookies.
	 */
	public void setServerCookieFilename(String name) {
		cookieFilename = name;
	}

	public void setAppletUserAddress(String address) {
		appletUserAddress = address;
	}

	public void run() {
		ResourceBundle res = DominoConsole.getRes();
		// Without a user name and password both are asked for; host and port can be changed there.
		if (user == null || user.length() == 0 || password == null || password.length() == 0) {
			// Host and port lists of one entry each, seeded with the current values.
			LoginDialog login = new LoginDialog(res, new String[] { hostname }, new String[] { String.valueOf(port) }, false, hostname, port);
			if (user != null && user.length() > 0)
				login.setLogin(user);
			// Anything but OK ends the thread with no connection made.
			if (login.show(dc.getParentComponent()) != JOptionPane.OK_OPTION)
				return;
			user = login.getLogin();
			password = login.getPassword();
			hostname = login.getServer();
			port = login.getPort();
		}

		String srvrInfo = null;
		String reply;
		// Turned off again below whether the login worked or failed.
		dc.setWaitCursorOn(true);
		try {
			ss = connect(hostname, port);
			in = new BufferedReader(new InputStreamReader(ss.getInputStream(), "UTF8"));
			out = new OutputStreamWriter(ss.getOutputStream(), "UTF8");
			// The first reply is the server info, kept for attach after a successful login.
			srvrInfo = request("#ST");
			// The controller reads these before #UI to check the password as a cookie.
			if (dc.isApplet()) {
				send("#APPLET");
				if (cookieFilename != null)
					send("#COOKIEFILE " + cookieFilename);
				if (appletUserAddress != null)
					send("#USERADDRESS " + appletUserAddress);
			}
			// The single reply line decides everything that follows.
			reply = request("#UI " + user + "," + password);
			// Sent before the reply is checked, so the controller ends its login step in either
			// case.
			send("#EXIT");
		} catch (Exception e) {
			// e.g. an unknown host, a refused connection or a port of -1 from the login dialog
			reply = e.toString();
		}
		dc.setWaitCursorOn(false);

		// An exception's text also fails this test, so errors and refusals share one message path.
		if (!reply.equals("VALID_USER")) {
			// No ServerMap holds the socket yet, so it is closed here.
			close();
			Object[] args = { hostname, reply };
			String msg = MessageFormat.format(res.getString("msgLoginFailed"), args);
			// callAppletMethod with 4 is tried first; a false return falls back to a Swing dialog.
			if (!dc.callAppletMethod(4, msg))
				PasswordDialog.showMessageDialog(dc.getParentComponent(), new MultilineLabel(msg, FontDialog.getCurFont()), res.getString("msgError"), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
			return;
		}
		// Null means the server was already connected, and this thread has nothing to read.
		ServerMap sm = attach(srvrInfo);
		if (sm != null)
			readController(sm);
	}

	/**
	 * Finds the server by the name the controller gave, or makes a new one, and puts it on the
	 * screen as the current server. The title may hold colons, so the domain is what follows the
	 * last one. A server that is already connected is switched to instead, and this connection is
	 * dropped.
	 */
	private ServerMap attach(String srvrInfo) {
		// "Mail1:Linux:Mail: East:Sales" gives first 5, second 11 and last 22, so the name is
		// "Mail1", the system "Linux", the title "Mail: East" and the domain "Sales".
		int first = srvrInfo.indexOf(':');
		int second = srvrInfo.indexOf(':', first + 1);
		int last = srvrInfo.lastIndexOf(':');
		String sname = srvrInfo.substring(0, first);
		ServerMap sm = dc.getServerMap(sname);
		if (sm == null) {
			sm = new ServerMap();
			sm.sname(sname);
		} else if (sm.active()) {
			close();
			dc.switchServer(sm);
			return null;
		}
		// A known but inactive ServerMap is reused, so any field not set below keeps its earlier
		// value.
		sm.hostname(hostname);
		sm.sport(port);
		sm.stype(srvrInfo.substring(first + 1, second));
		sm.title(srvrInfo.substring(second + 1, last));
		// A controller without admin data sends no domain; one known from before is kept.
		if (last + 1 < srvrInfo.length())
			sm.domain(srvrInfo.substring(last + 1));
		sm.uname(user);
		// Stored so a disconnect can close it and readController can compare against it at the
		// end.
		sm.ss(ss);
		sm.active(true);

		dc.addNewServerToTree(sm);
		dc.totalActiveConnections++;
		dc.addNewServer(sm);
		dc.enablePeriodicCmds(sm.sname());
		dc.setFocusToCmdFiled();
		return sm;
	}

	/**
	 * Reads the controller's messages until the connection ends. Each is a header line, its type
	 * and the length of its text in characters, then that text (the framing of the controller's
	 * ClientWriter). Server lines (0) and command replies (1, a line each) are shown; the state of
	 * the server program (7), the admin data's server and group records (3, 4, a line each), the
	 * process list (8) and the admin list (9) go where they were asked for; a notice (6) is shown
	 * in a dialog.
	 */
	private void readController(ServerMap sm) {
		// The server's index picks its ControllerInfo from the console's list, which show uses for
		// logging and the table.
		info = (ControllerInfo) dc.getJscList().elementAt(sm.indx());
		// pid and thread ids come in hex from a server on Windows
		isWin = sm.stype().regionMatches(true, 0, "Windows", 0, 7);
		String header;
		try {
			while ((header = in.readLine()) != null) {
				int blank = header.indexOf(' ');
				int type = Integer.parseInt(header.substring(0, blank));
				// The buffer holds exactly the announced number of chars.
				char[] text = new char[Integer.parseInt(header.substring(blank + 1))];
				// read may return fewer chars than asked, so it loops until the text is full; e.g.
				// "0 12" reads all of "Server ready" even if it arrives in two pieces, and an end
				// of stream in mid-text ends reading.
				for (int n = 0, r; n < text.length; n += r)
					if ((r = in.read(text, n, text.length - n)) < 0)
						throw new EOFException(hostname);
				String msg = new String(text);
				// Filled only for types 3 and 4.
				Vector v = new Vector();
				if (type == 7) {
					// Any other text, such as "domino-exited", marks the server as stopped.
					sm.serverRunning(msg.equals("domino-running"));
					dc.updateServerStatus(sm);
				} else if (type == 3 || type == 4) {
					Vector groups = new Vector();
					// Records come one per line; a line with neither prefix is skipped.
					String[] records = msg.split("\n");
					for (int i = 0; i < records.length; i++)
						if (records[i].startsWith("Group=")) {
							GroupMap gm = new GroupMap();
							gm.readFromString(records[i].substring("Group=".length()));
							groups.add(gm);
						} else if (records[i].startsWith("Server="))
							v.add(readServer(records[i].substring("Server=".length())));
					// Both lists are passed even when one is empty, e.g. a type 4 message of
					// groups only also gives an empty server list.
					dc.updateServerList(v);
					dc.updateGroupList(groups);
					// the answer to File > Refresh Server List
					dc.setWaitCursorOn(false);
				} else if (type == 8)
					dc.updateProcInfo(msg);
				else if (type == 9)
					dc.updateAdminInfo(msg);
				else if (type == 6)
					inform(msg);
				else if (type == 0)
					show(sm, msg);
				else {
					// Type 1 and any unknown type are shown a line at a time; split drops trailing
					// empty lines.
					String[] lines = msg.split("\n");
					for (int i = 0; i < lines.length; i++)
						show(sm, lines[i]);
				}
			}
		} catch (IOException e) {
		}
		// A disconnect the console asked for has already closed the socket and cleared ss, so only
		// a connection that the controller ended is disconnected here.
		if (sm.ss() == ss)
			dc.disconnectServer(sm.sname(), true);
	}

	/**
	 * A line is plain or in the <ct ...> form that MetaString parses. It is logged locally if that
	 * is on; the table shows it if it passes the filters.
	 */
	private void show(ServerMap sm, String line) {
		// Instances come from a shared pool; each one is either handed to the table or released,
		// never both.
		MetaString ms = MetaString.getMetaString();
		// isWin makes pid and thread ids parse as hex.
		ms.parseMetaString(line, isWin);
		if (info.llogIsOn)
			info.llogger.writeToLog(line, ms.msgData);
		if (ms.passwdStr)
			askPassword(sm, ms.msgData);
		// The model is dropped when the server is disconnected.
		TextTableModel tblm = info.tblm();
		// writeToConsole and the filters are checked afresh for each line.
		if (tblm != null && dc.writeToConsole() && isShown(sm, ms))
			tblm.addMetaString(ms);
		else
			MetaString.releaseMetaString(ms);
	}

	/**
	 * A server record of the admin data: name, host, port, system, title, version, cluster, admin
	 * flag (1 or 0) and domain, separated by commas, with a comma inside a value written as
	 * "&comma;". An empty value stays unset.
	 */
	private static ServerMap readServer(String rec) {
		// The -1 limit keeps trailing empty fields, so "Mail1,,,,,,,0," still splits into nine,
		// the last being the empty domain.
		String[] f = rec.split(",", -1);
		ServerMap sm = new ServerMap();
		sm.sname(value(f[0]));
		sm.hostname(value(f[1]));
		// An empty port leaves the port unset.
		if (f[2].length() > 0)
			sm.sport(Integer.parseInt(f[2]));
		sm.stype(value(f[3]));
		// Unlike the other fields, an empty title becomes an empty string, not null.
		sm.title(f[4].replace("&comma;", ","));
		sm.version(value(f[5]));
		sm.cluster(value(f[6]));
		// Only "1" sets the admin flag.
		sm.adminserver(f[7].equals("1"));
		sm.domain(value(f[8]));
		return sm;
	}

	private static String value(String field) {
		// "Mail&comma; East" reads back as "Mail, East"; an empty field gives null.
		return field.length() == 0 ? null : field.replace("&comma;", ",");
	}

	/**
	 * A notice of the controller, shown without holding up the reading. A broadcast starts with
	 * its time in milliseconds, "[...]" on a line of its own, which is shown as a date.
	 */
	private void inform(String msg) {
		// A text "[n]\nrest" becomes the formatted time of n, a line end and rest; end > 0 needs
		// the "]\n" after the first char.
		int end = msg.indexOf("]\n");
		if (msg.startsWith("[") && end > 0)
			msg = DateFormat.getDateTimeInstance().format(new Date(Long.parseLong(msg.substring(1, end)))) + "\n" + msg.substring(end + 2);
		// Copied to a final local so the anonymous thread can use it.
		final String text = msg;
		new Thread() {
			public void run() {
				// callAppletMethod with 3 is tried first; a false return falls back to a Swing
				// dialog.
				if (!dc.callAppletMethod(3, text))
					PasswordDialog.showMessageDialog(dc.getParentComponent(), new MultilineLabel(text, FontDialog.getCurFont()), DominoConsole.getRes().getString("msgInfo"), JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
			}
		}.start();
	}

	/**
	 * Severity 1 to 5 (fatal to normal) is bit 1 << (4 * severity) of the server's filter mask,
	 * e.g. 16 for fatal; any other severity is bit 1. A process filter then keeps only the lines of
	 * the chosen process name or id.
	 */
	private boolean isShown(ServerMap sm, MetaString ms) {
		int sev = ms.msgSeverity;
		// Severity 2 gives bit 256 and severity 5 bit 1048576; 0 or 6 fall back to bit 1.
		int bit = (sev >= 1 && sev <= 5) ? 1 << (4 * sev) : 1;
		if ((sm.eventTypes() & bit) == 0)
			return false;
		// Criterion 1 compares process names exactly, case included; 2 compares process ids; any
		// other value shows every line that passed the severity test.
		if (sm.filterCriteria() == 1)
			return sm.filterName().equals(ms.msgExecName);
		if (sm.filterCriteria() == 2)
			return sm.filterPid().intValue() == ms.msgPid;
		return true;
	}

	/**
	 * The server waits for a password: it is asked for on a thread of its own, so reading goes
	 * on, and sent to this server only. Cancel sends nothing.
	 */
	private void askPassword(final ServerMap sm, final String prompt) {
		new Thread() {
			public void run() {
				String answer = PasswordDialog.showPasswordDialog(dc.getParentComponent(), prompt, DominoConsole.getRes().getString("labelPassword"));
				// A first char of ESC_KEY marks cancel; any other answer goes to this server's
				// index alone.
				if (answer.charAt(0) != PasswordDialog.ESC_KEY)
					dc.sendCommand(answer, sm.indx(), false);
			}
		}.start();
	}

	private void send(String line) throws IOException {
		// Every line ends with "\n" and is flushed at once, since the controller reads a line and
		// answers before the next one comes.
		out.write(line + "\n");
		out.flush();
	}

	private String request(String line) throws IOException {
		send(line);
		// One reply line per request, so the login strictly alternates.
		String reply = in.readLine();
		// The EOFException carries the host name, which run turns into the failure text.
		if (reply == null)
			throw new EOFException(hostname);
		return reply;
	}

	private void close() {
		try {
			// Close errors are ignored; it may be called before a connection exists, when ss is
			// null.
			if (ss != null)
				ss.close();
		} catch (IOException e) {
		}
	}
}
