/*
 * Exposes user, server and certifier registration, certification, ID switching and address book
 * updates as Java calls on a native registration object. Most public methods call CheckObject,
 * lock on this instance, and pass their arguments unchanged to a matching private native method.
 * Short overloads fill the missing arguments with null and delegate to the full overload. Settings
 * such as the log, expiration, password length and ID type are read and written through the
 * inherited PropGet/PropSet calls, each getter sharing an integer property id (1470 to 1480) with
 * its setter. The owning Session registers the object at construction and later turns the
 * expiration property into a DateTime.
 */
package lotus.notes;

/**
 * <p>The <code>Registration</code> class lets you register servers and users,
 * create ID files, recertify IDs and crossCertify IDs.
 * <p>The left flow can be used to find this class:
 * <p>Session --&gt; Registration
 * <p><p>
 * All functions of this class may throw the NotesException exception.
 */
public class Registration extends NotesBase
{
    /**
     * Set once in the constructor and read by getExpiration, which needs the session to wrap the
     * raw date value; being transient, it is left out of Java serialization.
     */
    transient Session session;

    // ID file types
    public final static int ID_FLAT         = 171;
    /**
     * getIDType and setIDType pass a plain int for property 1477 without checking it against these
     * values, so any int reaches the property.
     */
    public final static int ID_HIERARCHICAL = 172;
    public final static int ID_CERTIFIER    = 173;

    /**
     * Reached only through the eleven-argument registerNewUser; the three-argument overload
     * supplies null for the last eight arguments.
     */
    private native boolean NregisterNewUser(
	String userName,
	String password,
	String certifierIDFile,
	String certifierPassword,
	String idFile,
	String registrationServer,
	String orgUnit,
	String firstName,
	String middleInit,
	String lastName,
	String intlSplit);

    /**
     * Reached only through the ten-argument registerNewServer; the four-argument overload passes
     * null for idFile through firstName.
     */
    private native boolean NregisterNewServer (
	String serverName,
	String serverTitle,
	String certifierIDFile,
	String certifierPassword,
	String idFile,
	String registrationServer,
	String mailServer,
	String mailFile,
	String mailTemplate,
	String firstName);

    /**
     * The one-argument crossCertify passes null for both the password and the crossCertFile
     * parameter.
     */
    private native boolean NcrossCertify(String idFile, String password,
	String crossCertFile);

    /**
     * Receives recertify's three arguments in order, so its third argument is the newExpDate
     * string.
     */
    private native boolean Nrecertify(String idFile, String password,
	String certFile);

    private native boolean NregisterNewCertifier(String org, String idFile,
	String password, String comment);

    /**
     * Its String result is handed back unchanged by switchToID.
     */
    private native String NswitchToID(String idFile, String password);

    /**
     * The three-argument addUserToAddressBook fills every slot with null except idFile, localAdmin
     * (seventh) and profile (eleventh).
     */
    private native boolean NaddUserToAddressBook(String idFile,
	String firstName,
	String lastName,
	String userPassword,
	String location,
	String comment,
	String localAdmin,
	String userMailFile,
	String userMailServer,
	String forwardTo,
	String profile);

    /**
     * The three-argument addServerToAddressBook passes null for the last six arguments,
     * accessField through domain.
     */
    private native boolean NaddServerToAddressBook(
	String serverName,
	String location,
	String comment,
	String accessField,
	String adminName,
	String certifierIDFile,
	String adminPassword,
	String taskField,
	String domain);

    private native boolean NaddCertifierToAddressBook(String certifierIDFile,
	String location,
	String comment,
	String domain);

    /**
     * Returns nothing, so getIDFromServer gives the caller no status value, and neither do the
     * other void wrappers below.
     */
    private native void NgetIDFromServer(String fullUserName,
	String adminName,
	boolean isServer);

    private native void NdeleteIDOnServer(String username, boolean deleteMail);

    private native void NaddUserProfile(String userName,
	String profileList);

    /**
     * Receives getUserInfo's six arguments in the same order and returns nothing to it.
     */
    private native void NgetUserInfo(String mailDbPath,
	String forwardingAddr,
	String localAdmin,
	String location,
	String userName,
	String profileList);

    /**
     * The session field must be assigned before session.AddObject is called, because that call
     * goes through the field; reversing the two lines would throw a NullPointerException.
     */
    protected Registration(Session s, int ptr) throws NotesException
    {
	super(ptr, 17);
	session = s;
	session.AddObject(this);
    }

    /**
    * INTERNAL
    * @exclude
    */
    public int GetCppObj() {
        // Unlike the other public methods, this one skips CheckObject and just returns the
        // superclass value.
        return super.GetCppObj();
    }

    /**
    * Registers a new Notes User
    * @param userName	Name of the User. This is a required field.
    * @param password	Password of the User.
    * @param certifierIDFile	Certifier ID Filename
    * @exception NotesException
    */
    public boolean registerNewUser(String userName,
	String password,
	String certifierIDFile) throws NotesException
    {
	CheckObject();
	// The nested call below locks this same monitor again; Java monitors are reentrant, so the
	// thread does not block on itself, and CheckObject simply runs a second time.
	synchronized(this)
	{
	    return registerNewUser(userName,password,certifierIDFile,null,null,
		null,null,null,null,null,null);
	}
    }

    /**
    * Registers a new Notes User
    * @param userName	Name of the User. This is a required field.
    * @param password	Password of the User.
    * @param certifierIDFile	Certifier ID Filename
    * @param certifierPassword	Certifier ID Password
    * @param idFile	ID File Name
    * @param registrationServer	Registration Server Name
    * @param orgUnit	Organization Unit Name
    * @param firstName	First Name
    * @param middleInit	Middle Initial
    * @param lastName	Last Name
    * @param intlSplit	International Split
    * @return Status
    * @exception NotesException
    * @see #getUserInfo
    */
    public boolean registerNewUser(String userName, String password,
         String certifierIDFile, String certifierPassword,String idFile,
         String registrationServer, String orgUnit, String firstName, 
         String middleInit,String lastName, String intlSplit) throws NotesException
    {
	// The lock serialises native calls made through this instance, so two threads cannot run
	// registration steps on it at once.
	CheckObject();
	synchronized(this)
	{
	    return NregisterNewUser(userName,password,certifierIDFile,
		certifierPassword,idFile,registrationServer,orgUnit,firstName,
		middleInit,lastName,intlSplit);
	}
    }

    /**
    * Registers a new Notes server, leaving the remaining arguments null.
    * @exception NotesException
    * @see #registerNewServer(String,String,String,String,String,String,String,String,String,String)
    */
    public boolean registerNewServer(String serverName,
	String serverTitle,
	String certifierIDFile,
	String certifierPassword) throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    // The full overload checks the object and locks again; both steps are harmless repeats
	    // here.
	    return registerNewServer(serverName,serverTitle,certifierIDFile,
		certifierPassword,null,null,null,null,null,null);
	}
    }

    /**
    * Registers a new Notes server.
    * @return Status
    * @exception NotesException
    * @see #getIDFromServer(String,String,boolean)
    */
    public boolean registerNewServer(String serverName,
	String serverTitle,
	String certifierIDFile,
	String certifierPassword,
	String idFile,
	String registrationServer,
	String mailServer,
	String mailFile,
	String mailTemplate,
	String firstName) 
    throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    return NregisterNewServer(serverName,serverTitle,certifierIDFile,
		certifierPassword,idFile,registrationServer,mailServer,
		mailFile,mailTemplate,firstName);
	}
    }

    /**
     * This overload takes no lock itself and relies on the four-argument overload to lock; the
     * comment argument becomes null.
     */
    public boolean registerNewCertifier(String org, String idFile, 
	String password) throws NotesException
    {
	CheckObject();
	return registerNewCertifier(org,idFile,password,null);
    }

    public boolean registerNewCertifier(String org, String idFile,
	String password, String comment) throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    return NregisterNewCertifier(org,idFile,password,comment);
	}
    }

    public boolean crossCertify(String idFile) throws NotesException
    {
	CheckObject();
	// Passes null for both certifierIDFile and certifierPassword.
	return crossCertify(idFile,null,null);
    }

    public boolean crossCertify(String idFile, String certifierIDFile, 
	String certifierPassword) throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    return NcrossCertify(idFile,certifierIDFile,certifierPassword);
	}
    }

    public boolean recertify(String certifierIDFile) throws NotesException
    {
	CheckObject();
	// Passes null for both password and newExpDate.
	return recertify(certifierIDFile,null,null);
    }

    public boolean recertify(String certifierIDFile, String password, 
			     String newExpDate)
	throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    return Nrecertify(certifierIDFile,password,newExpDate);
	}
    }

    public String switchToID(String idFile, String password)
	throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    return NswitchToID(idFile,password);
	}
    }

    public boolean addUserToAddressBook(String idFile, String localAdmin,
	String profile) throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    // Argument positions matter: localAdmin fills the seventh slot and profile the eleventh,
	    // with every slot in between null.
	    return addUserToAddressBook(idFile,null,null,
		null,null,null,localAdmin,null,null,null,profile);
	}
    }

    public boolean addUserToAddressBook(String idFile, 
	String firstName,
	String lastName,
	String userPassword,
	String location,
	String comment,
	String localAdmin,
	String userMailFile,
	String userMailServer,
	String forwardTo,
	String profile) throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    return NaddUserToAddressBook(idFile,firstName,lastName,
		userPassword,location,comment,localAdmin,userMailFile,
		userMailServer,forwardTo,profile);
	}
    }

    public boolean addServerToAddressBook(String serverName, String location,
	String comment) throws NotesException
    {
	CheckObject();
	// Passes null for accessField, adminName, certifierIDFile, adminPassword, taskField and
	// domain.
	return addServerToAddressBook(serverName,location,comment,null,null,
	    null,null,null,null);
    }

    public boolean addServerToAddressBook(String serverName,
	String location,
	String comment,
	String accessField,
	String adminName,
	String certifierIDFile,
	String adminPassword,
	String taskField,
	String domain) throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    return NaddServerToAddressBook(serverName,location,comment,
		accessField,adminName,certifierIDFile,adminPassword,
		taskField,domain);
	}
    }

    public boolean addCertifierToAddressBook(String certifierIDFile) 
	throws NotesException
    {
	CheckObject();
	// Passes null for location, comment and domain.
	return addCertifierToAddressBook(certifierIDFile,null,null,null);
    }

    public boolean addCertifierToAddressBook(String certifierIDFile,
	String location,
	String comment,
	String domain) throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    return NaddCertifierToAddressBook(certifierIDFile,location,
		comment,domain);
	}
    }

    public void getIDFromServer(String fullUserName, String adminName,
	boolean isServer) throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    // isServer is passed through unchanged; the wrapper treats a user and a server the same
	    // way.
	    NgetIDFromServer(fullUserName,adminName,isServer);
	}
    }

    public void deleteIDOnServer(String username, boolean deleteMail)
	throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    // deleteMail is passed through as is; this wrapper does no cleanup on the Java side after
	    // the native call.
	    NdeleteIDOnServer(username,deleteMail);
	}
    }

    public void addUserProfile(String userName,
			   String profileList) throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    NaddUserProfile(userName,profileList);
	}
    }

    public void getUserInfo(String mailDbPath,
	String forwardingAddr,
	String localAdmin,
	String location,
	String userName,
	String profileList) throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    NgetUserInfo(mailDbPath,forwardingAddr,localAdmin,location,
		userName,profileList);
	}
    }

    public String getRegistrationLog() throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    // Property 1470 is shared with setRegistrationLog, so a value set there is what this
	    // returns.
	    return PropGetString(1470);
	}
    }

    public void setRegistrationLog(String log) throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    PropSetString(1470,log);
	}
    }

    public DateTime getExpiration() throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    // The raw date from property 1471 goes to the session's FindOrCreateDateTime, which
	    // supplies the DateTime returned to the caller.
	    return session.FindOrCreateDateTime(PropGetDate(1471));
	}
    }

    public void setExpiration(DateTime d) throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    // The DateTime object itself is handed to PropSetDate; no conversion happens here.
	    PropSetDate(1471, d);
	}
    }

    public int getMinPasswordLength() throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    // Reads property 1472, the same id setMinPasswordLength writes.
	    return PropGetInt(1472);
	}
    }

    public void setMinPasswordLength(int passwd) throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    // The int goes through without a range check, so zero or a negative value reaches the
	    // property as given.
	    PropSetInt(1472, passwd);
	}
    }

    public boolean isNorthAmerican() throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    // Shares property 1473 with setNorthAmerican.
	    return PropGetBool(1473);
	}
    }

    public void setNorthAmerican(boolean isNorthAmerican) throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    PropSetBool(1473, isNorthAmerican);
	}
    }

    public String getCertifierIDFile() throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    // Property 1474 holds the certifier ID file name written by setCertifierIDFile.
	    return PropGetString(1474);
	}
    }

    public void setCertifierIDFile(String certifierIDFile) throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    PropSetString(1474, certifierIDFile);
	}
    }

    public String getRegistrationServer() throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    // Shares property 1475 with setRegistrationServer.
	    return PropGetString(1475);
	}
    }

    public void setRegistrationServer(String registrationServer) throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    PropSetString(1475, registrationServer);
	}
    }

    public String getOrgUnit() throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    // Shares property 1476 with setOrgUnit.
	    return PropGetString(1476);
	}
    }

    public void setOrgUnit(String orgUnit) throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    PropSetString(1476, orgUnit);
	}
    }

    public int getIDType() throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    return PropGetInt(1477);
	}
    }

    public void setIDType(int idType) throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    PropSetInt(1477, idType);
	}
    }

    public boolean getCreateMailDb() throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    // Property 1478 is a boolean flag shared with setCreateMailDb.
	    return PropGetBool(1478);
	}
    }

    public void setCreateMailDb(boolean createMailDb) throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    PropSetBool(1478, createMailDb);
	}
    }

    public boolean getUpdateAddressBook() throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    // Property 1479 is shared with setUpdateAddressBook.
	    return PropGetBool(1479);
	}
    }

    public void setUpdateAddressBook(boolean updateAddressBook) throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    PropSetBool(1479, updateAddressBook);
	}
    }

    public boolean getStoreIDInAddressBook() throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    // Property 1480 is shared with setStoreIDInAddressBook.
	    return PropGetBool(1480);
	}
    }

    public void setStoreIDInAddressBook(boolean storeIDInAddressBook) throws NotesException
    {
	CheckObject();
	synchronized(this)
	{
	    // As with the other setters, the value is only stored in the property; nothing is
	    // registered or written to an address book here.
	    PropSetBool(1480, storeIDInAddressBook);
	}
    }
}
