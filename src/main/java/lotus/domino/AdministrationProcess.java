/*
 * Declares the requests that can be posted to a server's administration process. It holds
 * certification settings on the object and offers operations on clusters, replicas, groups, users,
 * servers and mail, each returning a String. The certifier's organization, expiry, file and
 * password, and whether a certificate authority is used, are read and set here as state. Many
 * requests come in pairs: the shorter form takes only the names, and the longer adds options such
 * as copyAcl, createFtIndex or renaming the matching Windows user. getParent gives the Session the
 * object belongs to.
 */
package lotus.domino;

import java.util.Vector;

/**
 * Posts administration requests to a server.
 */
public interface AdministrationProcess extends Base
{
    /**
     * Certifier organization, expiry, file and password each have a getter and a setter.
     */
    public String getCertificateAuthorityOrg() throws NotesException;
    public void setCertificateAuthorityOrg(String org) throws NotesException;
    public DateTime getCertificateExpiration() throws NotesException;
    public void setCertificateExpiration(DateTime expiration) throws NotesException;
    public String getCertifierFile() throws NotesException;
    public void setCertifierFile(String file) throws NotesException;
    public String getCertifierPassword() throws NotesException;
    public void setCertifierPassword(String password) throws NotesException;
    /**
     * Whether a certificate authority is available can only be read; whether one is used can be
     * read and set.
     */
    public boolean isCertificateAuthorityAvailable() throws NotesException;
    public boolean isUseCertificateAuthority() throws NotesException;
    public void setUseCertificateAuthority(boolean useCertificateAuthority) throws NotesException;
    public Session getParent() throws NotesException;
    /**
     * Every request method below returns a String.
     */
    public String addServerToCluster(String server, String cluster) throws NotesException;
    /**
     * Each approve method takes a note ID as text.
     */
    public String approveDeletePersonInDirectory(String noteId) throws NotesException;
    public String approveDeleteServerInDirectory(String noteId) throws NotesException;
    public String approveDesignElementDeletion(String noteId) throws NotesException;
    public String approveMailFileDeletion(String noteId) throws NotesException;
    public String approveMovedReplicaDeletion(String noteId) throws NotesException;
    public String approveNameChangeRetraction(String noteId) throws NotesException;
    public String approveRenamePersonInDirectory(String noteId) throws NotesException;
    public String approveRenameServerInDirectory(String noteId) throws NotesException;
    public String approveReplicaDeletion(String noteId) throws NotesException;
    public String approveResourceDeletion(String noteId) throws NotesException;
    public String configureMailAgent(String userName, String agentName) throws NotesException;
    /**
     * The long form adds the activatable and enable flags to the user and agent names.
     */
    public String configureMailAgent(String userName, String agentName, boolean activatable, boolean enable) throws NotesException;
    /**
     * Groups, users and servers are each looked up by name in the domain.
     */
    public String findGroupInDomain(String group) throws NotesException;
    public String findUserInDomain(String user) throws NotesException;
    public String findServerInDomain(String server) throws NotesException;
    public String signDatabaseWithServerID(String server, String dbFile) throws NotesException;
    /**
     * updateOnly is the only parameter beyond the two-argument form.
     */
    public String signDatabaseWithServerID(String server, String dbFile, boolean updateOnly) throws NotesException;
    public String createReplica(String sourceServer, String sourceDbFile, String destServer) throws NotesException;
    /**
     * The long form also names the destination file and chooses whether to copy the ACL and build
     * a full-text index; the moveReplica pair below has the same shape.
     */
    public String createReplica(String sourceServer, String sourceDbFile, String destServer, String destDbFile, boolean copyAcl, boolean createFtIndex) throws NotesException;
    public String moveReplica(String sourceServer, String sourceDbFile, String destServer) throws NotesException;
    public String moveReplica(String sourceServer, String sourceDbFile, String destServer, String destDbFile, boolean copyAcl, boolean createFtIndex) throws NotesException;
    /**
     * Group, server and user deletion all take an immediate flag, and only the longer overloads
     * add the Windows deletion flag.
     */
    public String deleteGroup(String groupName, boolean immediate) throws NotesException;
    public String deleteGroup(String groupName, boolean immediate, boolean deleteWindowsGroup) throws NotesException;
    public String deleteReplicas(String server, String dbFile) throws NotesException;
    public String deleteServer(String serverName, boolean immediate) throws NotesException;
    /**
     * mailFileAction is a plain int with no constants declared here; denyGroup is a group name as
     * text.
     */
    public String deleteUser(String userName, boolean immediate, int mailFileAction, String denyGroup) throws NotesException;
    public String deleteUser(String userName, boolean immediate, int mailFileAction, String denyGroup, boolean deleteWindowsUser) throws NotesException;
    public String moveRoamingUser(String userName, String destServer, String destServerPath) throws NotesException;
    public String removeServerFromCluster(String server) throws NotesException;
    public String renameGroup(String group, String newGroup) throws NotesException;
    public String renameWebUser(String name, String newFullName, String newLastName, String newFirstName, String newMiddleInitial, String newShortName, String newInternetAddress) throws NotesException;
    public String setServerDirectoryAssistanceSettings(String server, String dbFile) throws NotesException;
    /**
     * The members come as a raw Vector.
     */
    public String addGroupMembers(String group, Vector members) throws NotesException;
    public String moveMailUser(String userName, String newHomeServer, String newHomeServerMailPath) throws NotesException;
    /**
     * The long form adds useScos, a Vector of new cluster replicas and whether to delete the old
     * cluster replicas.
     */
    public String moveMailUser(String userName, String newHomeServer, String newHomeServerMailPath, boolean useScos, Vector newClusterReplicas, boolean deleteOldClusterReplicas) throws NotesException;
    public String changeHTTPPassword(String userName, String oldPassword, String newPassword) throws NotesException;
    /**
     * The boxed Integer and Boolean parameters can each be null, unlike the primitive parameters
     * elsewhere in this interface.
     */
    public String setUserPasswordSettings(String userName, Integer passwordCheckSetting, Integer passwordChangeInterval, Integer passwordGracePeriod, Boolean internetPasswordForceChange) throws NotesException;
    public String addInternetCertificateToUser(String user, String keyringFile, String keyringPassword) throws NotesException;
    /**
     * The second form adds an expiration DateTime to the keyring file and password.
     */
    public String addInternetCertificateToUser(String user, String keyringFile, String keyringPassword, DateTime expiration) throws NotesException;
    /**
     * A move in the hierarchy is split into a request and a completion, and the completion takes
     * the request's note ID as text.
     */
    public String moveUserInHierarchyRequest(String userName, String targetCertifier) throws NotesException;
    public String moveUserInHierarchyRequest(String userName, String targetCertifier, boolean allowPrimaryNameDuplicates) throws NotesException;
    public String moveUserInHierarchyComplete(String requestNoteId) throws NotesException;
    /**
     * The long completion form carries the new name parts, the alternate name, org unit and
     * language, and the Windows rename flag.
     */
    public String moveUserInHierarchyComplete(String requestNoteId, String lastName, String firstName, String middleInitial, String orgUnit, String altCommonName, String altOrgUnit, String altLanguage, boolean renameWindowsUser) throws NotesException;
    public String recertifyServer(String server) throws NotesException;
    public String recertifyUser(String user) throws NotesException;
    /**
     * The long form adds the alternate name, org unit and language and the Windows rename flag to
     * the basic name parts.
     */
    public String renameNotesUser(String userName, String lastName, String firstName, String middleInitial, String orgUnit) throws NotesException;
    public String renameNotesUser(String userName, String lastName, String firstName, String middleInitial, String orgUnit, String altCommonName, String altOrgUnit, String altLanguage, boolean renameWindowsUser) throws NotesException;
    public String upgradeUserToHierarchical(String userName) throws NotesException;
    /**
     * The long form adds an org unit and the alternate name, org unit and language to the user
     * name.
     */
    public String upgradeUserToHierarchical(String userName, String orgUnit, String altCommonName, String altOrgUnit, String altLanguage) throws NotesException;
}
