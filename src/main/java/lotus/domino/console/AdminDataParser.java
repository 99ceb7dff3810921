/*
 * Parses admindata.xml into a fresh DOM tree on every read and copies it to three places: the
 * admin UserInfo list with UserInfo's shared command lists, the controller's own server settings,
 * and comma-separated Server= and Group= strings for the consoles. AdminDataXmlChanged keeps one
 * static modification time for all instances, so callers poll it and then read again. readAdmins
 * has to run before getLocalServerInfo if the file's title, domain and other values are to appear,
 * since it is what copies them into the controller.
 */
package lotus.domino.console;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the admin data, the file admindata.xml in the controller's working folder, for example:
 *
 *   <admindata>
 *     <commands viewonly="show,help" shell="ls,df"/>
 *     <admin name="Jane Doe" ids="jdoe" password="(SHA-256 of the password, hex)" access="7"/>
 *     <server name="Mail1" host="mail1.example.com" port="2050" os="Linux" title="Mail"
 *             version="1.0" cluster="East" domain="Sales" admin="true"/>
 *     <group name="Mail" domain="Sales" members="Mail1,Mail2"/>
 *   </admindata>
 *
 * An admin logs in by its name or one of its ids; access holds the codes of UserInfo (4 full, 7
 * full remote, 24 view-only remote, 25 full shell, 26 restricted shell), separated by commas.
 * commands lists the server commands of view-only users and the shell commands of restricted shell
 * users. The server entry of the controller's own server gives it its title, domain, version,
 * cluster, system and admin flag. Servers and groups go to the consoles as records, "Server="
 * then name, host, port, system, title, version, cluster, admin flag (1 or 0) and domain, and
 * "Group=" then name, type 1 (a group of the domain), domain and the members, each separated by
 * commas, with a comma inside a value written as "&comma;".
 */
class AdminDataParser
{
	/**
	 * A relative path, so it resolves against the working folder; static and shared by every
	 * parser.
	 */
	private static File xmlFile = new File("admindata.xml");
	/**
	 * File.lastModified also gives 0 for a missing file, so while no file exists
	 * AdminDataXmlChanged keeps reporting no change; once the file exists, the first call reports
	 * one.
	 */
	private static long lastModified = 0;
	private DominoController dc;
	private boolean adminDataRead = false;

	public AdminDataParser(DominoController dc)
	{
		this.dc = dc;
	}

	public static boolean AdminDataXmlExists()
	{
		return xmlFile.exists();
	}

	/**
	 * True once after each change of the file, the first call included.
	 */
	public static synchronized boolean AdminDataXmlChanged()
	{
		if (xmlFile.lastModified() == lastModified)
			return false;
		lastModified = xmlFile.lastModified();
		return true;
	}

	/**
	 * True once readAdmins has read the file, or found it unreadable.
	 */
	public boolean AdminDataRead()
	{
		return adminDataRead;
	}

	public static String parseXmlPreDeclaredEntities(String str)
	{
		// "&amp;" is replaced last, so "&amp;lt;" becomes "&lt;" and not "<".
		return str.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	public String getLocalServerInfo()
	{
		// The controller's own record has an empty port field; the other values are the
		// controller's current ones, which readAdmins may have taken from the file.
		return serverRecord(dc.getSrvrName(), dc.getHostName(), "", dc.getSrvrOSName(), dc.getSrvrTitle(), dc.getSrvrVersion(),
			dc.getSrvrCluster(), dc.adminServer(), dc.getSrvrDomain());
	}

	public void readAdmins(Vector admins)
	{
		Document doc = parse();
		if (doc != null)
		{
			NodeList nl = doc.getElementsByTagName("admin");
			for (int i = 0; i < nl.getLength(); i++)
			{
				Element e = (Element)nl.item(i);
				UserInfo ui = new UserInfo(e.getAttribute("name"), e.getAttribute("password"), e.getAttribute("name"));
				// Without ids the admin is known by its name alone; each id is trimmed, so "jdoe,
				// j.doe" gives jdoe and j.doe.
				if (e.hasAttribute("ids"))
					ui.userIDs(list(e.getAttribute("ids")));
				// A missing access attribute arrives as an empty string, as DOM getAttribute gives
				// for any absent attribute.
				ui.userAccess(e.getAttribute("access"));
				admins.addElement(ui);
			}
			// The command lists are set through static calls, so they apply to all users, not to
			// one admin.
			nl = doc.getElementsByTagName("commands");
			for (int i = 0; i < nl.getLength(); i++)
			{
				Element e = (Element)nl.item(i);
				UserInfo.viewOnlyCommands(e.getAttribute("viewonly"));
				UserInfo.resCommands(e.getAttribute("shell"));
			}
			nl = doc.getElementsByTagName("server");
			for (int i = 0; i < nl.getLength(); i++)
			{
				Element e = (Element)nl.item(i);
				// Only the entry whose name matches the controller's server name, ignoring case,
				// is applied; with duplicates, the later entry's values overwrite the earlier.
				if (!e.getAttribute("name").equalsIgnoreCase(dc.getSrvrName()))
					continue;
				dc.setSrvrTitle(e.getAttribute("title"));
				dc.setSrvrDomain(e.getAttribute("domain"));
				dc.setSrvrVersion(e.getAttribute("version"));
				dc.setSrvrCluster(e.getAttribute("cluster"));
				dc.setSrvrOSName(e.getAttribute("os"));
				// Any admin value other than "true" in some case, a missing one included, clears
				// the flag.
				dc.adminServer(e.getAttribute("admin").equalsIgnoreCase("true"));
			}
		}
		// Set even when the file is missing or fails to parse, so AdminDataRead turns true after
		// the first attempt whatever its outcome; the admins vector then gets nothing.
		adminDataRead = true;
	}

	public void readServers(Vector records)
	{
		// Each read parses the file again, so the records follow the file as it stands at this
		// call.
		Document doc = parse();
		if (doc == null)
			return;
		NodeList nl = doc.getElementsByTagName("server");
		for (int i = 0; i < nl.getLength(); i++)
		{
			Element e = (Element)nl.item(i);
			// Every server entry becomes a record, the controller's own included; the example
			// server gives "Server=Mail1,mail1.example.com,2050,Linux,Mail,1.0,East,1,Sales".
			records.addElement(serverRecord(e.getAttribute("name"), e.getAttribute("host"), e.getAttribute("port"), e.getAttribute("os"),
				e.getAttribute("title"), e.getAttribute("version"), e.getAttribute("cluster"),
				e.getAttribute("admin").equalsIgnoreCase("true"), e.getAttribute("domain")));
		}
	}

	public void readGroups(Vector records)
	{
		Document doc = parse();
		if (doc == null)
			return;
		NodeList nl = doc.getElementsByTagName("group");
		for (int i = 0; i < nl.getLength(); i++)
		{
			Element e = (Element)nl.item(i);
			// The type field is always 1; the example group gives
			// "Group=Mail,1,Sales,Mail1,Mail2".
			StringBuffer rec = new StringBuffer("Group=" + field(e.getAttribute("name")) + ",1," + field(e.getAttribute("domain")));
			// An absent members attribute is an empty string, which yields no members and a record
			// that ends after the domain.
			Vector members = list(e.getAttribute("members"));
			for (int j = 0; j < members.size(); j++)
				rec.append("," + field((String)members.elementAt(j)));
			records.addElement(rec.toString());
		}
	}

	private String serverRecord(String name, String host, String port, String os, String title, String version, String cluster,
		boolean admin, String domain)
	{
		return "Server=" + field(name) + "," + field(host) + "," + field(port) + "," + field(os) + "," + field(title) + ","
			+ field(version) + "," + field(cluster) + "," + (admin ? "1" : "0") + "," + field(domain);
	}

	private static String field(String value)
	{
		// Null becomes an empty field; escaping commas keeps the field count fixed for a reader
		// that splits on commas, e.g. "Mail, East" goes out as "Mail&comma; East".
		return (value == null) ? "" : value.replace(",", "&comma;");
	}

	private static Vector list(String str)
	{
		Vector v = new Vector();
		// StringTokenizer treats a run of commas as one separator, so "a,,b" gives just a and b.
		StringTokenizer st = new StringTokenizer(str, ",");
		while (st.hasMoreTokens())
			v.addElement(st.nextToken().trim());
		return v;
	}

	/**
	 * Null when there is no file or it cannot be read; the reason is shown.
	 */
	private Document parse()
	{
		if (!xmlFile.exists())
			return null;
		try
		{
			// A new factory and builder on every call, with default settings.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmlFile);
		}
		catch (Exception e)
		{
			System.out.println("AdminDataParser: " + e.getMessage());
			return null;
		}
	}
}
