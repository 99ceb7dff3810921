// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.notes.addins.DominoServer for this server (JavaServerSession.NGetUserName): its system
// databases' paths, its console (the server stand-in's command handling, standin.server.Server),
// names lists and server documents from the address books (Form=Server, ServerName; Form=Group,
// ListName, Members); for another server whose server document is there, server documents only.
package standin.notes.addins;

import java.util.ArrayList;
import java.util.List;

import lotus.domino.NotesException;
import standin.domino.local.Name;
import standin.domino.local.Session;
import standin.server.Server;
import standin.store.Db;
import standin.store.Item;
import standin.store.Note;

public class DominoServer {

    private static void local(String server) throws NotesException {
        if (server != null && !server.isEmpty() && !NCanonical(server).equalsIgnoreCase(JavaServerSession.NGetUserName()))
            throw new NotesException(4395, "not supported by the stand-in: the server " + server);
    }

    private static String NCanonical(String name) {
        return JavaServerSession.NCanonicalize(name);
    }

    // the address books for ServerInfo.NABS, .CONFIG_NABS and .ED; the file for the others the
    // stand-in has (ADMINP, MAILBOXES, CHANGEMAN)
    public static List NGetServerInfo(String server, int code) throws NotesException {
        local(server);
        List<String> l = new ArrayList<>();
        if (code == 9 || code == 33 || code == 21)
            l.addAll(code == 21 ? Session.books().subList(0, Math.min(1, Session.books().size())) : Session.books());
        else if (code == 8)
            l.add("admin4.nsf");
        else if (code == 4)
            l.add("mail.box");
        else if (code == 23)
            l.add("domchange.nsf");
        else
            throw new NotesException(4395, "not supported by the stand-in: server information " + code);
        return l;
    }

    public static String NRemoteConsole(String server, String command) throws NotesException {
        local(server);
        return Server.answer(command);
    }

    // the name, its common name, "*" and the groups whose members hold one of them, at any depth
    public static List NCreateNamesListFromName(String server, String name) throws NotesException {
        local(server);
        List<String> l = new ArrayList<>();
        l.add(NCanonical(name));
        String common = (String) new Name(name).get(2202);
        if (!common.equalsIgnoreCase(NCanonical(name)))
            l.add(common);
        l.add("*");
        for (int i = 0; i < l.size(); i++)
            for (String book : Session.books())
                for (Note n : Db.open(book).documents()) {
                    Item members = n.item("Members");
                    if (n.text("Form").equals("Group") && members != null)
                        for (Object m : members.values)
                            if (NCanonical((String) m).equalsIgnoreCase(l.get(i)) && !contains(l, n.text("ListName")))
                                l.add(n.text("ListName"));
                }
        return l;
    }

    private static boolean contains(List<String> l, String name) {
        for (String s : l)
            if (s.equalsIgnoreCase(name))
                return true;
        return false;
    }

    // the values of the item of the server document whose ServerName is the server's name; another
    // server whose server document is in the address books answers from the same books
    public static List NLookupServerRecord(String server, String serverName, String item) throws NotesException {
        if (server == null || server.isEmpty() || serverDocument(server) == null)
            local(server);
        Note n = serverDocument(serverName);
        if (n == null)
            throw new NotesException(4005, "Entry not found in index: no server document for " + serverName);
        Item i = n.item(item);
        return i == null ? new ArrayList<>() : new ArrayList<>(i.values);
    }

    // the server document whose ServerName is the name, null when there is none
    private static Note serverDocument(String name) throws NotesException {
        for (String book : Session.books())
            for (Note n : Db.open(book).documents())
                if (n.text("Form").equals("Server") && NCanonical(n.text("ServerName")).equalsIgnoreCase(NCanonical(name)))
                    return n;
        return null;
    }

    // ---- for the ChangeMan add-in (see the README's "The ChangeMan add-in") ----

    // the server document's item that lists who has the access of each ServerAccess code
    private static final String[] ACCESS_ITEMS = { null, "AllowAccess", "CreateAccess", "ReplicaAccess",
        "FullAdmin", "Administrator", "DBAdmin", "RemoteAdmin", "PTClients", "PTCallers", "PTAccess",
        "UnrestrictedList", "OnBehalfOfLst", "OnBehalfOfInvokerLst", "RestrictedList", "PrivateList",
        "TrustedSrvrs", "BrowserAdminAccess", null, null, "AllowMonitors", "NNTP_Admin", null, "LibsLst",
        "VOAdmin", "SysAdmin", "ResSysAdmin", "TemplateAccess", "FullAdmin" };

    // true if the server document of this server lists the name, or one of its groups or "*", in
    // the access's item; an empty AllowAccess lets everyone in
    public static boolean NServerACLCheckAccessByName(String server, String name, int code) throws NotesException {
        local(server);
        if (code < 1 || code >= ACCESS_ITEMS.length || ACCESS_ITEMS[code] == null)
            throw new NotesException(4395, "not supported by the stand-in: server access " + code);
        List listed = NLookupServerRecord(server, JavaServerSession.NGetUserName(), ACCESS_ITEMS[code]);
        if (code == 1 && listed.isEmpty())
            return true;
        for (Object n : NCreateNamesListFromName(server, name))
            for (Object l : listed)
                if (NCanonical((String) l).equalsIgnoreCase((String) n))
                    return true;
        return false;
    }

    // The design notes of the file are replaced by those of the template its design comes from
    // (the database in the data folder whose template name is the file's design template name).
    public static void NRefreshDatabaseDesign(String server, String file, String source, boolean forms)
            throws NotesException {
        local(server);
        Db db = Db.open(file);
        if (db == null)
            throw new NotesException(4005, "File does not exist: " + file);
        for (String path : Db.list()) {
            Db template = Db.open(path);
            if (template == null || db.designTemplateName.isEmpty() || !template.templateName.equalsIgnoreCase(db.designTemplateName))
                continue;
            for (Note n : new ArrayList<>(db.notes()))
                if (!n.noteClass.equals("document") && !n.noteClass.equals("profile"))
                    db.delete(n);
            for (Note n : template.notes())
                if (!n.noteClass.equals("document") && !n.noteClass.equals("profile")) {
                    Note c = db.newNote(n.noteClass);
                    for (Item i : n.items())
                        c.put(i.copy());
                    db.save(c);
                }
            return;
        }
    }
}
