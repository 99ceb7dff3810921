/*
 * Keeps a group's name, type, domain and members, and turns them into one comma-separated line and
 * back. writeToString and readFromString must stay in step field by field. Equality ignores type
 * and members.
 */
package lotus.domino.console;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A named group of servers that a command can be sent to. User groups are made in GroupDialog,
 * server groups come read-only from a domain, and a temporary group holds the servers picked for
 * one command and is dropped after it.
 */
public class GroupMap
{
	/**
	 * Type of the group GroupDialog makes for "send to selected servers".
	 */
	public static int TEMP_GROUP = 2;
	private static final int USER_GROUP = 0;
	private static final int SERVER_GROUP = 1;

	private String groupName;
	private String domain;
	private int type;
	private Vector members = new Vector();

	public GroupMap() {
		this(null, USER_GROUP);
	}

	public GroupMap(String name) {
		this(name, USER_GROUP);
	}

	public GroupMap(String name, int type) {
		groupName = name;
		this.type = type;
	}

	public String groupName() {
		return groupName;
	}

	public String domain() {
		return domain;
	}

	/**
	 * The member server names. Callers change this Vector in place, so it is never replaced.
	 */
	public Vector getMembers() {
		return members;
	}

	public boolean isServerGroup() {
		return type == SERVER_GROUP;
	}

	public boolean isTempGroup() {
		return type == TEMP_GROUP;
	}

	/**
	 * The name a server group is listed under, e.g. "Admins (Sales)", so that groups of the same
	 * name in two domains stay apart.
	 */
	public String makeDomainGrpName() {
		return groupName + " (" + domain + ")";
	}

	/**
	 * Reads the form writeToString makes: name, type, domain, then the members, separated by
	 * commas, with a comma inside a value written as "&comma;". An empty domain reads as none.
	 */
	public void readFromString(String str) {
		// The true flag returns each comma as a token of its own, so two commas in a row show up
		// as an empty field.
		StringTokenizer tk = new StringTokenizer(str, ",", true);
		groupName = nextField(tk);
		// A type field that is empty or not a number makes parseInt throw NumberFormatException.
		type = Integer.parseInt(nextField(tk));
		domain = nextField(tk);
		// Pairs with toField, which writes a null domain as an empty field.
		if (domain.length() == 0)
			domain = null;
		// The Vector is emptied rather than reallocated, so a reference taken from getMembers
		// before the read sees the new members.
		members.setSize(0);
		while (tk.hasMoreTokens())
			members.addElement(nextField(tk));
	}

	/**
	 * For example "Mail,0,,Srv1/Org,Srv2/Org" for a user group of two servers.
	 */
	public String writeToString() {
		StringBuffer buf = new StringBuffer();
		buf.append(toField(groupName) + "," + type + "," + toField(domain));
		for (int i = 0; i < members.size(); i++)
			buf.append("," + toField((String) members.elementAt(i)));
		return buf.toString();
	}

	/**
	 * Returns the next field and consumes the comma after it; an empty field gives "".
	 */
	private String nextField(StringTokenizer tk) {
		if (!tk.hasMoreTokens())
			return "";
		String tok = tk.nextToken();
		// A comma here means the field was empty, as the domain is in "Mail,0,,Srv1/Org".
		if (tok.equals(","))
			return "";
		// Skips the comma that ends this field. At the end of the string there is none to skip.
		if (tk.hasMoreTokens())
			tk.nextToken();
		// Undoes toField, so "A&comma;B" reads back as "A,B".
		return tok.replace("&comma;", ",");
	}

	private String toField(String value) {
		return value == null ? "" : value.replace(",", "&comma;");
	}

	/**
	 * Groups are the same when name and domain are, whatever their members; gmap.contains and
	 * gmap.indexOf rely on this.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof GroupMap))
			return false;
		GroupMap g = (GroupMap) obj;
		return same(groupName, g.groupName) && same(domain, g.domain);
	}

	public int hashCode() {
		// Uses the name only, which keeps it consistent with equals: equal groups always have
		// equal names.
		return groupName == null ? 0 : groupName.hashCode();
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
