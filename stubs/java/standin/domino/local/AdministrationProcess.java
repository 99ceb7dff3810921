// Stand-in for the host's native libraries (see the README, "Stand-ins"): the natives of
// lotus.domino.local.AdministrationProcess. Each request is a document posted into the
// administration requests database admin4.nsf of the data folder (made when it is missing):
// Form and Type AdminRequest, ProxyAction (the number of the action, as
// lotus.notes.addins.util.AdminpAction numbers them), ProxyProcess Adminp, ProxyServer (the server
// that is to carry it out, * for any), $OnBehalfOf (the session's user) and the request's own
// items, named by AdminpRequest where it names them and Proxy<argument> otherwise; flags are "1" or
// "0", passwords hashed as Session.hashPassword does. A method returns the request's note id. An
// approval finds the request that it names, marks it approved (ApprovalFlag "1") and posts the
// approval as its response. The requests that need a certifier open its ID file (CertifierFile,
// with CertifierPassword) first. Only the local data folder is served: a named server is not
// supported.
package standin.domino.local;

import java.util.Map;

import lotus.domino.NotesException;
import standin.Handle;
import standin.Host;
import standin.store.Db;
import standin.store.Note;

public class AdministrationProcess {

    // a new AdministrationProcess (type 80) below the session with handle session
    static int newHandle(int session, String server) throws NotesException {
        if (!Session.local(server))
            throw new NotesException(4395, "not supported by the stand-in: databases on server " + server);
        int h = Host.add(80, session, new AdministrationProcess());
        Map<Integer, Object> props = Host.get(h).props;
        props.put(3430, false);
        props.put(3431, "");
        props.put(3432, "");
        props.put(3433, "");
        props.put(3434, 0);
        props.put(3439, false);
        return h;
    }

    public static String NaddServerToCluster(Object self, String server, String cluster) throws Exception {
        return post(self, 11, null, "ProxyServer", server, "ProxyCluster", cluster);
    }

    public static String NremoveServerFromCluster(Object self, String server) throws Exception {
        return post(self, 12, null, "ProxyServer", server);
    }

    public static String NapproveDeletePersonInDirectory(Object self, String noteId) throws Exception {
        return approve(self, 58, noteId);
    }

    public static String NapproveDeleteServerInDirectory(Object self, String noteId) throws Exception {
        return approve(self, 59, noteId);
    }

    public static String NapproveDesignElementDeletion(Object self, String noteId) throws Exception {
        return approve(self, 72, noteId);
    }

    public static String NapproveMailFileDeletion(Object self, String noteId) throws Exception {
        return approve(self, 22, noteId);
    }

    public static String NapproveMovedReplicaDeletion(Object self, String noteId) throws Exception {
        return approve(self, 75, noteId);
    }

    public static String NapproveNameChangeRetraction(Object self, String noteId) throws Exception {
        return approve(self, 114, noteId);
    }

    public static String NapproveRenamePersonInDirectory(Object self, String noteId) throws Exception {
        return approve(self, 60, noteId);
    }

    public static String NapproveRenameServerInDirectory(Object self, String noteId) throws Exception {
        return approve(self, 61, noteId);
    }

    public static String NapproveReplicaDeletion(Object self, String noteId) throws Exception {
        return approve(self, 82, noteId);
    }

    public static String NapproveResourceDeletion(Object self, String noteId) throws Exception {
        return approve(self, 31, noteId);
    }

    // The old password must be the one of the user's Person document.
    public static String NchangeHTTPPassword(Object self, String userName, String oldPassword, String newPassword)
            throws Exception {
        Note person = Registration.person(userName);
        if (person == null || !Session.NverifyPassword(null, oldPassword, person.text("HTTPPassword")))
            throw new NotesException(4172, "Wrong user name or password: " + userName);
        return post(self, 127, null, "ProxyUser", userName, "ProxyHTTPPassword",
                Session.NhashPassword(null, newPassword));
    }

    public static String NconfigureMailAgent(Object self, String userName, String agentName, boolean activatable,
            boolean enable) throws Exception {
        return post(self, 108, null, "ProxyUser", userName, "ProxyAgent", agentName, "ProxyActivatable", activatable,
                "ProxyEnable", enable);
    }

    public static String NfindGroupInDomain(Object self, String group) throws Exception {
        return post(self, 142, null, "ProxyGroup", group);
    }

    public static String NfindServerInDomain(Object self, String server) throws Exception {
        return post(self, 142, null, "ProxyServerName", server);
    }

    public static String NfindUserInDomain(Object self, String user) throws Exception {
        return post(self, 142, null, "ProxyUser", user);
    }

    public static String NsignDatabaseWithServerID(Object self, String server, String dbFile, boolean updateOnly)
            throws Exception {
        return post(self, 101, null, "ProxyServer", server, "ProxyDatabasePath", dbFile, "ProxyUpdateOnly",
                updateOnly);
    }

    public static String NcreateReplica(Object self, String sourceServer, String sourceDbFile, String destServer,
            String destDbFile, boolean copyAcl, boolean createFtIndex) throws Exception {
        return post(self, 13, null, "ProxySourceServer", sourceServer, "ProxyDatabaseSourcePath", sourceDbFile,
                "ProxyServer", destServer, "ProxyDestinationServer", destServer, "ProxyDatabasePath", destDbFile,
                "ProxyCopyACL", copyAcl, "ProxyCreateFullTextIndex", createFtIndex);
    }

    public static String NmoveReplica(Object self, String sourceServer, String sourceDbFile, String destServer,
            String destDbFile, boolean copyAcl, boolean createFtIndex) throws Exception {
        return post(self, 14, null, "ProxySourceServer", sourceServer, "ProxyDatabaseSourcePath", sourceDbFile,
                "ProxyServer", destServer, "ProxyDestinationServer", destServer, "ProxyDatabasePath", destDbFile,
                "ProxyCopyACL", copyAcl, "ProxyCreateFullTextIndex", createFtIndex);
    }

    public static String NdeleteGroup(Object self, String groupName, boolean immediate, boolean deleteWindowsGroup)
            throws Exception {
        return post(self, 56, null, "ProxyGroup", groupName, "ProxyImmediate", immediate, "ProxyDeleteWindowsGroup",
                deleteWindowsGroup);
    }

    // The first step of a deletion that is approved later.
    public static String NdeleteReplicas(Object self, String server, String dbFile) throws Exception {
        return post(self, 79, null, "ProxyServer", server, "ProxyDatabasePath", dbFile);
    }

    public static String NdeleteServer(Object self, String serverName, boolean immediate) throws Exception {
        return post(self, 55, null, "ProxyServerName", serverName, "ProxyImmediate", immediate);
    }

    public static String NdeleteUser(Object self, String userName, boolean immediate, int mailFileAction,
            String denyGroup, boolean deleteWindowsUser) throws Exception {
        return post(self, 54, null, "ProxyUser", userName, "ProxyImmediate", immediate, "ProxyMailFileAction",
                mailFileAction, "ProxyDenyGroup", denyGroup, "ProxyDeleteWindowsUser", deleteWindowsUser);
    }

    // The first step of a move: the access of the new server is checked.
    public static String NmoveRoamingUser(Object self, String userName, String destServer, String destServerPath)
            throws Exception {
        return post(self, 93, null, "ProxyUser", userName, "ProxyServer", destServer, "ProxyDestinationServer",
                destServer, "ProxyDatabasePath", destServerPath);
    }

    public static String NmoveMailUser(Object self, String userName, String newHomeServer,
            String newHomeServerMailPath, boolean useScos, java.util.Vector newClusterReplicas,
            boolean deleteOldClusterReplicas) throws Exception {
        return post(self, 45, null, "ProxyUser", userName, "ProxyServer", newHomeServer, "ProxyDestinationServer",
                newHomeServer, "ProxyDatabasePath", newHomeServerMailPath, "ProxyUseScos", useScos,
                "ProxyClusterReplicas", newClusterReplicas, "ProxyDeleteOldClusterReplicas", deleteOldClusterReplicas);
    }

    public static String NrenameGroup(Object self, String group, String newGroup) throws Exception {
        return post(self, 40, null, "ProxyGroup", group, "ProxyNewGroup", newGroup);
    }

    public static String NrenameWebUser(Object self, String name, String newFullName, String newLastName,
            String newFirstName, String newMiddleInitial, String newShortName, String newInternetAddress)
            throws Exception {
        return post(self, 118, null, "ProxyUser", name, "ProxyNewFullName", newFullName, "ProxyNewLastName",
                newLastName, "ProxyNewFirstName", newFirstName, "ProxyNewMiddleInitial", newMiddleInitial,
                "ProxyNewShortName", newShortName, "ProxyNewInternetAddress", newInternetAddress);
    }

    public static String NsetServerDirectoryAssistanceSettings(Object self, String server, String dbFile)
            throws Exception {
        return post(self, 37, null, "ProxyServer", server, "ProxyDatabasePath", dbFile);
    }

    public static String NaddGroupMembers(Object self, String group, java.util.Vector members) throws Exception {
        return post(self, 144, null, "ProxyGroup", group, "ProxyMembers", members);
    }

    public static String NsetUserPasswordSettings(Object self, String userName, Integer passwordCheckSetting,
            Integer passwordChangeInterval, Integer passwordGracePeriod, Boolean internetPasswordForceChange)
            throws Exception {
        return post(self, 34, null, "ProxyUser", userName, "ProxyPasswordCheckSetting", passwordCheckSetting,
                "ProxyPasswordChangeInterval", passwordChangeInterval, "ProxyPasswordGracePeriod",
                passwordGracePeriod, "ProxyInternetPasswordForceChange", internetPasswordForceChange);
    }

    public static String NaddInternetCertificateToUser(Object self, String user, String keyringFile,
            String keyringPassword, Object expiration) throws Exception {
        return post(self, 44, null, "ProxyUser", user, "ProxyKeyringFile", keyringFile, "ProxyKeyringPassword",
                keyringPassword == null ? null : Session.NhashPassword(null, keyringPassword), "ProxyExpiration",
                expiration);
    }

    public static String NmoveUserInHierarchyRequest(Object self, String userName, String targetCertifier,
            boolean allowPrimaryNameDuplicates) throws Exception {
        return post(self, 6, null, "ProxyUser", userName, "ProxyTargetCertifier", targetCertifier,
                "ProxyAllowPrimaryNameDuplicates", allowPrimaryNameDuplicates);
    }

    // completes the move that the request of the note id asked for, as its response
    public static String NmoveUserInHierarchyComplete(Object self, String requestNoteId, String lastName,
            String firstName, String middleInitial, String orgUnit, String altCommonName, String altOrgUnit,
            String altLanguage, boolean renameWindowsUser) throws Exception {
        Note request = request(requestNoteId);
        return post(self, 116, request, "ProxyCertifier", certifier(self), "ProxyUser", request.text("ProxyUser"),
                "ProxyNewLastName", lastName, "ProxyNewFirstName", firstName, "ProxyNewMiddleInitial", middleInitial,
                "ProxyNewOrgUnit", orgUnit, "ProxyAltCommonName", altCommonName, "ProxyAltOrgUnit", altOrgUnit,
                "ProxyAltLanguage", altLanguage, "ProxyRenameWindowsUser", renameWindowsUser);
    }

    public static String NrecertifyServer(Object self, String server) throws Exception {
        return post(self, 9, null, "ProxyCertifier", certifier(self), "ProxyServerName", server);
    }

    public static String NrecertifyUser(Object self, String user) throws Exception {
        return post(self, 10, null, "ProxyCertifier", certifier(self), "ProxyUser", user);
    }

    public static String NrenameNotesUser(Object self, String userName, String lastName, String firstName,
            String middleInitial, String orgUnit, String altCommonName, String altOrgUnit, String altLanguage,
            boolean renameWindowsUser) throws Exception {
        return post(self, 8, null, "ProxyCertifier", certifier(self), "ProxyUser", userName, "ProxyNewLastName",
                lastName, "ProxyNewFirstName", firstName, "ProxyNewMiddleInitial", middleInitial, "ProxyNewOrgUnit",
                orgUnit, "ProxyAltCommonName", altCommonName, "ProxyAltOrgUnit", altOrgUnit, "ProxyAltLanguage",
                altLanguage, "ProxyRenameWindowsUser", renameWindowsUser);
    }

    public static String NupgradeUserToHierarchical(Object self, String userName, String orgUnit,
            String altCommonName, String altOrgUnit, String altLanguage) throws Exception {
        return post(self, 8, null, "ProxyCertifier", certifier(self), "ProxyUser", userName, "ProxyNewOrgUnit",
                orgUnit, "ProxyAltCommonName", altCommonName, "ProxyAltOrgUnit", altOrgUnit, "ProxyAltLanguage",
                altLanguage);
    }

    // the name of the certifier whose ID file the process names, opened with its password
    private static String certifier(Object self) throws Exception {
        Map<Integer, Object> props = Host.get(Host.handleOf(self)).props;
        return Registration.read((String) props.get(3432), (String) props.get(3433), "certifier").getProperty("Name");
    }

    private static String approve(Object self, int action, String noteId) throws Exception {
        Note request = request(noteId);
        request.putText("ApprovalFlag", "1");
        request.db.save(request);
        return post(self, action, request);
    }

    // the request of the note id in admin4.nsf
    private static Note request(String noteId) throws Exception {
        Db db = Db.open("admin4.nsf");
        Note n = null;
        try {
            n = db == null ? null : db.byId(Integer.parseInt(noteId, 16));
        } catch (NumberFormatException e) {
        }
        if (n == null || !n.text("Form").equals("AdminRequest"))
            throw new NotesException(4091, "No administration request with note id " + noteId);
        return n;
    }

    // Posts a request of the action (a response to the request parent, when there is one) with the
    // items of the names and values that are not null; gives its note id.
    private static String post(Object self, int action, Note parent, Object... items) throws Exception {
        Handle h = Host.get(Host.handleOf(self));
        Map<Integer, Object> session = Host.get(h.parent).props;
        Db db = Db.open("admin4.nsf");
        if (db == null) {
            db = Db.create("admin4.nsf");
            db.title = "Administration Requests";
        }
        Note n = db.newNote("document");
        n.putText("Form", "AdminRequest");
        n.putText("Type", "AdminRequest");
        n.putText("ProxyAction", String.valueOf(action));
        n.putText("ProxyProcess", "Adminp");
        n.putText("ProxyServer", "*");
        n.putText("$OnBehalfOf", (String) session.getOrDefault(1195, session.get(1190)));
        if (parent != null) {
            n.parent = parent.unid;
            n.putText("ProxyOriginatingRequestUNID", parent.unid);
        }
        for (int i = 0; i < items.length; i += 2)
            if (items[i + 1] instanceof Boolean)
                n.putText((String) items[i], (Boolean) items[i + 1] ? "1" : "0");
            else if (items[i + 1] != null)
                n.put(Document.item((String) items[i], items[i + 1]));
        db.save(n);
        return Integer.toHexString(n.id).toUpperCase();
    }
}
