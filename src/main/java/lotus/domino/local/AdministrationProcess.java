/*
 * Exposes directory and server administration requests to Java as thin wrappers over native
 * methods tied to one handle. Each public operation locks on the instance, runs the inherited
 * CheckObject, then forwards its arguments to a private native method of matching name and returns
 * that method's String unchanged. Certifier settings are read and written through the inherited
 * PropGet and PropSet helpers, with each getter and setter pair sharing one integer key. Shorter
 * overloads fill in fixed defaults and call the same native method as the full form, so the two
 * differ only in those defaults.
 */
package lotus.domino.local;

import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

/**
 * All state lives behind the handle given to NotesBase and the class declares no fields of its
 * own. Concurrency is handled only by the synchronized blocks around each call.
 */
public class AdministrationProcess extends NotesBase implements lotus.domino.AdministrationProcess
{
    /**
     * Package-private no-argument constructor that does nothing beyond the implicit NotesBase()
     * call, so it binds no handle or session.
     */
    AdministrationProcess() throws NotesException {
    }

    /**
     * Java requires super to run first, so the base constructor has already received the handle
     * and session before a null session is rejected. The rejection uses error code 4404 and the
     * message looked up under missing_session_object.
     */
    AdministrationProcess(Session session, int handle) throws NotesException {
        super(handle, 80, session);
        if(session == null) {
            throw new NotesException(4404, JavaString.getString("missing_session_object"));
        } else {
            return;
        }
    }

    /**
     * The getter and setter share property key 3431, so both address one stored value.
     */
    public String getCertificateAuthorityOrg() throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.PropGetString(3431);
        }
    }

    /**
     * The string is forwarded as given, including null, with no validation in Java.
     */
    public void setCertificateAuthorityOrg(String org) throws NotesException {
        synchronized (this) {
            CheckObject();
            this.PropSetString(3431, org);
        }
    }

    /**
     * Reads the expiration as a native date handle and resolves it through the session's
     * FindOrCreate, cast to this package's DateTime. The handle is passed on as returned, with no
     * zero test like the one in Agent.getLastRun.
     */
    public lotus.domino.DateTime getCertificateExpiration() throws NotesException {
        synchronized (this) {
            CheckObject();
            int dateHandle = this.PropGetAdt(3434);
            return (DateTime) this.session.FindOrCreate(dateHandle);
        }
    }

    /**
     * A null expiration is rejected with error code 4449 before the lock is taken. Any other
     * argument must be this package's DateTime, or the cast throws ClassCastException; that cast
     * happens inside the lock, after the object check.
     */
    public void setCertificateExpiration(lotus.domino.DateTime expiration) throws NotesException {
        if(expiration == null) {
            throw new NotesException(4449, JavaString.getString("missing_datetime_object"));
        } else {
            synchronized (this) {
                CheckObject();
                this.PropSetDate(3434, (DateTime) expiration);
            }
        }
    }

    /**
     * The certifier file and password use their own keys, 3432 and 3433, each shared by its getter
     * and setter.
     */
    public String getCertifierFile() throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.PropGetString(3432);
        }
    }

    public void setCertifierFile(String file) throws NotesException {
        synchronized (this) {
            CheckObject();
            this.PropSetString(3432, file);
        }
    }

    public String getCertifierPassword() throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.PropGetString(3433);
        }
    }

    public void setCertifierPassword(String password) throws NotesException {
        synchronized (this) {
            CheckObject();
            this.PropSetString(3433, password);
        }
    }

    /**
     * Read-only flag: no setter in this class writes key 3439.
     */
    public boolean isCertificateAuthorityAvailable() throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.PropGetBool(3439);
        }
    }

    /**
     * Flag stored under key 3430, the same key written by setUseCertificateAuthority.
     */
    public boolean isUseCertificateAuthority() throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.PropGetBool(3430);
        }
    }

    public void setUseCertificateAuthority(boolean useCertificateAuthority) throws NotesException {
        synchronized (this) {
            CheckObject();
            this.PropSetBool(3430, useCertificateAuthority);
        }
    }

    /**
     * Returns the session field directly, without locking or CheckObject, unlike every other
     * public method here.
     */
    public lotus.domino.Session getParent() throws NotesException {
        return this.session;
    }

    /**
     * From here on, every method follows one pattern. It locks this instance so native calls on it
     * never overlap, runs CheckObject, then returns the native result unchanged; the argument
     * values are not inspected in Java.
     */
    public String addServerToCluster(String server, String cluster) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NaddServerToCluster(server, cluster);
        }
    }

    /**
     * The approve methods each take one note ID string and differ only in the native method they
     * forward to.
     */
    public String approveDeletePersonInDirectory(String noteId) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NapproveDeletePersonInDirectory(noteId);
        }
    }

    public String approveDeleteServerInDirectory(String noteId) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NapproveDeleteServerInDirectory(noteId);
        }
    }

    public String approveDesignElementDeletion(String noteId) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NapproveDesignElementDeletion(noteId);
        }
    }

    public String approveMailFileDeletion(String noteId) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NapproveMailFileDeletion(noteId);
        }
    }

    public String approveMovedReplicaDeletion(String noteId) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NapproveMovedReplicaDeletion(noteId);
        }
    }

    public String approveNameChangeRetraction(String noteId) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NapproveNameChangeRetraction(noteId);
        }
    }

    public String approveRenamePersonInDirectory(String noteId) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NapproveRenamePersonInDirectory(noteId);
        }
    }

    public String approveRenameServerInDirectory(String noteId) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NapproveRenameServerInDirectory(noteId);
        }
    }

    public String approveReplicaDeletion(String noteId) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NapproveReplicaDeletion(noteId);
        }
    }

    public String approveResourceDeletion(String noteId) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NapproveResourceDeletion(noteId);
        }
    }

    /**
     * The short form forwards fixed defaults, with activatable and enable both true.
     * configureMailAgent(u, a) is therefore the same call as configureMailAgent(u, a, true, true).
     */
    public String configureMailAgent(String userName, String agentName) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NconfigureMailAgent(userName, agentName, true, true);
        }
    }

    public String configureMailAgent(String userName, String agentName, boolean activatable, boolean enable) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NconfigureMailAgent(userName, agentName, activatable, enable);
        }
    }

    public String findGroupInDomain(String group) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NfindGroupInDomain(group);
        }
    }

    public String findUserInDomain(String user) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NfindUserInDomain(user);
        }
    }

    public String findServerInDomain(String server) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NfindServerInDomain(server);
        }
    }

    /**
     * The short form passes updateOnly false to the same native method as the three-argument
     * overload.
     */
    public String signDatabaseWithServerID(String server, String dbFile) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NsignDatabaseWithServerID(server, dbFile, false);
        }
    }

    public String signDatabaseWithServerID(String server, String dbFile, boolean updateOnly) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NsignDatabaseWithServerID(server, dbFile, updateOnly);
        }
    }

    /**
     * The short form fills in an empty destDbFile string, copyAcl true and createFtIndex false.
     * For example, createReplica(s, f, d) makes the same native call as createReplica(s, f, d, "",
     * true, false).
     */
    public String createReplica(String sourceServer, String sourceDbFile, String destServer) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NcreateReplica(sourceServer, sourceDbFile, destServer, "", true, false);
        }
    }

    public String createReplica(String sourceServer, String sourceDbFile, String destServer, String destDbFile, boolean copyAcl, boolean createFtIndex) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NcreateReplica(sourceServer, sourceDbFile, destServer, destDbFile, copyAcl, createFtIndex);
        }
    }

    /**
     * Uses the same defaults as the short createReplica: an empty destination file string, copyAcl
     * true and createFtIndex false.
     */
    public String moveReplica(String sourceServer, String sourceDbFile, String destServer) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NmoveReplica(sourceServer, sourceDbFile, destServer, "", true, false);
        }
    }

    public String moveReplica(String sourceServer, String sourceDbFile, String destServer, String destDbFile, boolean copyAcl, boolean createFtIndex) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NmoveReplica(sourceServer, sourceDbFile, destServer, destDbFile, copyAcl, createFtIndex);
        }
    }

    /**
     * The short form passes deleteWindowsGroup false.
     */
    public String deleteGroup(String groupName, boolean immediate) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NdeleteGroup(groupName, immediate, false);
        }
    }

    public String deleteGroup(String groupName, boolean immediate, boolean deleteWindowsGroup) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NdeleteGroup(groupName, immediate, deleteWindowsGroup);
        }
    }

    public String deleteReplicas(String server, String dbFile) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NdeleteReplicas(server, dbFile);
        }
    }

    public String deleteServer(String serverName, boolean immediate) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NdeleteServer(serverName, immediate);
        }
    }

    /**
     * mailFileAction reaches native code as a raw int with no range check in Java. The short form
     * adds deleteWindowsUser false.
     */
    public String deleteUser(String userName, boolean immediate, int mailFileAction, String denyGroup) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NdeleteUser(userName, immediate, mailFileAction, denyGroup, false);
        }
    }

    public String deleteUser(String userName, boolean immediate, int mailFileAction, String denyGroup, boolean deleteWindowsUser) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NdeleteUser(userName, immediate, mailFileAction, denyGroup, deleteWindowsUser);
        }
    }

    public String moveRoamingUser(String userName, String destServer, String destServerPath) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NmoveRoamingUser(userName, destServer, destServerPath);
        }
    }

    public String removeServerFromCluster(String server) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NremoveServerFromCluster(server);
        }
    }

    public String renameGroup(String group, String newGroup) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NrenameGroup(group, newGroup);
        }
    }

    /**
     * All six new-name values are Strings forwarded by position. A caller that swaps two of them
     * will not be caught by the compiler, so the argument order must match the parameter list
     * exactly.
     */
    public String renameWebUser(String name, String newFullName, String newLastName, String newFirstName, String newMiddleInitial, String newShortName, String newInternetAddress) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NrenameWebUser(name, newFullName, newLastName, newFirstName, newMiddleInitial, newShortName, newInternetAddress);
        }
    }

    public String setServerDirectoryAssistanceSettings(String server, String dbFile) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NsetServerDirectoryAssistanceSettings(server, dbFile);
        }
    }

    /**
     * members is handed to native code as the same Vector object; Java makes no copy and checks no
     * element types.
     */
    public String addGroupMembers(String group, Vector members) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NaddGroupMembers(group, members);
        }
    }

    /**
     * The short form passes useScos false, a null replica list and deleteOldClusterReplicas false.
     */
    public String moveMailUser(String userName, String newHomeServer, String newHomeServerMailPath) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NmoveMailUser(userName, newHomeServer, newHomeServerMailPath, false, null, false);
        }
    }

    public String moveMailUser(String userName, String newHomeServer, String newHomeServerMailPath, boolean useScos, Vector newClusterReplicas, boolean deleteOldClusterReplicas) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NmoveMailUser(userName, newHomeServer, newHomeServerMailPath, useScos, newClusterReplicas, deleteOldClusterReplicas);
        }
    }

    public String changeHTTPPassword(String userName, String oldPassword, String newPassword) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NchangeHTTPPassword(userName, oldPassword, newPassword);
        }
    }

    /**
     * The settings use boxed types, so callers can pass null for any of them. The wrapper forwards
     * each value as it is, without unboxing.
     */
    public String setUserPasswordSettings(String userName, Integer passwordCheckSetting, Integer passwordChangeInterval, Integer passwordGracePeriod, Boolean internetPasswordForceChange) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NsetUserPasswordSettings(userName, passwordCheckSetting, passwordChangeInterval, passwordGracePeriod, internetPasswordForceChange);
        }
    }

    /**
     * The short form passes a null expiration. In the full form a null expiration casts without
     * error and is forwarded the same way, while a non-null one must be this package's DateTime.
     */
    public String addInternetCertificateToUser(String user, String keyringFile, String keyringPassword) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NaddInternetCertificateToUser(user, keyringFile, keyringPassword, null);
        }
    }

    public String addInternetCertificateToUser(String user, String keyringFile, String keyringPassword, lotus.domino.DateTime expiration) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NaddInternetCertificateToUser(user, keyringFile, keyringPassword, (DateTime) expiration);
        }
    }

    /**
     * The short form passes allowPrimaryNameDuplicates false.
     */
    public String moveUserInHierarchyRequest(String userName, String targetCertifier) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NmoveUserInHierarchyRequest(userName, targetCertifier, false);
        }
    }

    public String moveUserInHierarchyRequest(String userName, String targetCertifier, boolean allowPrimaryNameDuplicates) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NmoveUserInHierarchyRequest(userName, targetCertifier, allowPrimaryNameDuplicates);
        }
    }

    /**
     * The short form passes null for all seven name fields and renameWindowsUser false.
     */
    public String moveUserInHierarchyComplete(String requestNoteId) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NmoveUserInHierarchyComplete(requestNoteId, null, null, null, null, null, null, null, false);
        }
    }

    public String moveUserInHierarchyComplete(String requestNoteId, String lastName, String firstName, String middleInitial, String orgUnit, String altCommonName, String altOrgUnit, String altLanguage, boolean renameWindowsUser) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NmoveUserInHierarchyComplete(requestNoteId, lastName, firstName, middleInitial, orgUnit, altCommonName, altOrgUnit, altLanguage, renameWindowsUser);
        }
    }

    public String recertifyServer(String server) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NrecertifyServer(server);
        }
    }

    public String recertifyUser(String user) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NrecertifyUser(user);
        }
    }

    /**
     * The short form forwards the four name parts and passes null for altCommonName, altOrgUnit
     * and altLanguage, with renameWindowsUser false. The String parameters are positional, so the
     * order of last, first, middle initial and org unit matters.
     */
    public String renameNotesUser(String userName, String lastName, String firstName, String middleInitial, String orgUnit) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NrenameNotesUser(userName, lastName, firstName, middleInitial, orgUnit, null, null, null, false);
        }
    }

    public String renameNotesUser(String userName, String lastName, String firstName, String middleInitial, String orgUnit, String altCommonName, String altOrgUnit, String altLanguage, boolean renameWindowsUser) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NrenameNotesUser(userName, lastName, firstName, middleInitial, orgUnit, altCommonName, altOrgUnit, altLanguage, renameWindowsUser);
        }
    }

    /**
     * The short form passes null for all four optional name fields.
     */
    public String upgradeUserToHierarchical(String userName) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NupgradeUserToHierarchical(userName, null, null, null, null);
        }
    }

    public String upgradeUserToHierarchical(String userName, String orgUnit, String altCommonName, String altOrgUnit, String altLanguage) throws NotesException {
        synchronized (this) {
            CheckObject();
            return this.NupgradeUserToHierarchical(userName, orgUnit, altCommonName, altOrgUnit, altLanguage);
        }
    }

    /**
     * Native entry points behind the public wrappers. Because they are private, each call to them
     * in this class comes through a wrapper that has already locked and checked this object. None
     * of them declares NotesException in Java.
     */
    private native String NaddServerToCluster(String server, String cluster);

    private native String NapproveDeletePersonInDirectory(String noteId);

    private native String NapproveDeleteServerInDirectory(String noteId);

    private native String NapproveDesignElementDeletion(String noteId);

    private native String NapproveMailFileDeletion(String noteId);

    private native String NapproveMovedReplicaDeletion(String noteId);

    private native String NapproveNameChangeRetraction(String noteId);

    private native String NapproveRenamePersonInDirectory(String noteId);

    private native String NapproveRenameServerInDirectory(String noteId);

    private native String NapproveReplicaDeletion(String noteId);

    private native String NapproveResourceDeletion(String noteId);

    private native String NchangeHTTPPassword(String userName, String oldPassword, String newPassword);

    private native String NconfigureMailAgent(String userName, String agentName, boolean activatable, boolean enable);

    private native String NfindGroupInDomain(String group);

    private native String NfindServerInDomain(String server);

    private native String NfindUserInDomain(String user);

    private native String NsignDatabaseWithServerID(String server, String dbFile, boolean updateOnly);

    private native String NcreateReplica(String sourceServer, String sourceDbFile, String destServer, String destDbFile, boolean copyAcl, boolean createFtIndex);

    private native String NmoveReplica(String sourceServer, String sourceDbFile, String destServer, String destDbFile, boolean copyAcl, boolean createFtIndex);

    private native String NdeleteGroup(String groupName, boolean immediate, boolean deleteWindowsGroup);

    private native String NdeleteReplicas(String server, String dbFile);

    private native String NdeleteServer(String serverName, boolean immediate);

    private native String NdeleteUser(String userName, boolean immediate, int mailFileAction, String denyGroup, boolean deleteWindowsUser);

    private native String NmoveRoamingUser(String userName, String destServer, String destServerPath);

    private native String NremoveServerFromCluster(String server);

    private native String NrenameGroup(String group, String newGroup);

    private native String NrenameWebUser(String name, String newFullName, String newLastName, String newFirstName, String newMiddleInitial, String newShortName, String newInternetAddress);

    private native String NsetServerDirectoryAssistanceSettings(String server, String dbFile);

    private native String NaddGroupMembers(String group, Vector members);

    private native String NmoveMailUser(String userName, String newHomeServer, String newHomeServerMailPath, boolean useScos, Vector newClusterReplicas, boolean deleteOldClusterReplicas);

    private native String NsetUserPasswordSettings(String userName, Integer passwordCheckSetting, Integer passwordChangeInterval, Integer passwordGracePeriod, Boolean internetPasswordForceChange);

    private native String NaddInternetCertificateToUser(String user, String keyringFile, String keyringPassword, DateTime expiration);

    private native String NmoveUserInHierarchyComplete(String requestNoteId, String lastName, String firstName, String middleInitial, String orgUnit, String altCommonName, String altOrgUnit, String altLanguage, boolean renameWindowsUser);

    private native String NmoveUserInHierarchyRequest(String userName, String targetCertifier, boolean allowPrimaryNameDuplicates);

    private native String NrecertifyServer(String server);

    private native String NrecertifyUser(String user);

    private native String NrenameNotesUser(String userName, String lastName, String firstName, String middleInitial, String orgUnit, String altCommonName, String altOrgUnit, String altLanguage, boolean renameWindowsUser);

    private native String NupgradeUserToHierarchical(String userName, String orgUnit, String altCommonName, String altOrgUnit, String altLanguage);
}
