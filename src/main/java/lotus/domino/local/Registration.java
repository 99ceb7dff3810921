package lotus.domino.local;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

/**
 * 
 * This class is used to gain access to the registration and administration 
 * functions of the Domino system.
 * 
 * @see lotus.domino.Session#createRegistration()
 */
public class Registration extends NotesBase implements lotus.domino.Registration
{

  /**
   * Package-private, so only code in this package that already holds a native handle can create
   * one. Every public method except getParent either locks this object and calls CheckObject
   * before reaching native code, or delegates to an overload that does. New methods should keep
   * that order so no native call runs on an object CheckObject would reject.
   */
  Registration(Session session, int ptr) throws NotesException
  {
	// The base constructor runs first, so it receives the session even when it is null. The check
	// below can only reject the object afterwards, with error code 4404.
	super(ptr, 17, session);
	if (session == null)
		throw new NotesException(4404, JavaString.getString("missing_session_object"));
  }

  public lotus.domino.Session getParent()
		throws NotesException
	{
		// Unlike every other public method here, this one neither locks nor calls CheckObject
		// before answering.
		return session;
	}

  /**
   * 
   * Register the new user specified with newName. Calls registerNewUser(String, String, String, 
   * String, String, String, String, String, String, String, String, String, String) 
   * 
   * @param registrationServer
   * @param certifierIdFile
   * @param certifierPassword
   * @return
   * @throws NotesException
   */
  public boolean registerNewUser(String registrationServer, String certifierIdFile, String certifierPassword)
		throws NotesException
	{
     // Java monitors are reentrant, so holding this lock while the delegated overload takes it
     // again is legal. The net effect is that CheckObject runs twice for one call.
     synchronized(this) {
		CheckObject();
		// The ten trailing nulls stand for lastName through altNameLanguage. Only the full
		// thirteen-argument overload accepts this count.
		return registerNewUser(registrationServer, certifierIdFile, certifierPassword, null, null, null, null, null, null, null, null, null, null);
      }
  }

  /**
   * 
   * This function is used to register a new Notes user on the Domino server. The new user will have a user ID, 
   * Internet password, and Notes mail file on the designated server if desired.
   * 
   * @param registrationServer - The name of the registration server. This should be the canonical name if the accessing client is not the registration server.
   * @param certifierIdFile - The complete pathname of the certifier ID file used to create this ID.
   * @param certifierPassword - The password for the certifier ID file.
   * @param lastName - The user's last name (used as the ID name).
   * @param firstName - The user's first name.
   * @param middleInitial - The user's middle initial.
   * @param orgUnit - The user's organizational unit (if any).
   * @param mailServer - The mail server to which the mail file will be added.
   * @param mailFile - The name of the mail file.
   * @param location - The user's location.
   * @param comment - A comment on the user.
   * @param altName - An alternate name for the user.
   * @param altNameLanguage - The language for the alternate name.
   * @return 
   * @throws NotesException
   * @see #registerNewServer(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
   */
  public boolean registerNewUser(String registrationServer, String certifierIdFile
  	, String certifierPassword, String lastName, String firstName
  	, String middleInitial, String orgUnit, String mailServer
  	, String mailFile, String location, String comment, String altName
  	, String altNameLanguage) throws NotesException{
    synchronized(this){
	  CheckObject();
      // All thirteen values, including the nulls supplied by the shorter overloads, go to native
      // code unchanged. No argument is checked, trimmed or defaulted on the Java side.
      return NregisterNewUser(registrationServer, certifierIdFile
		  , certifierPassword, lastName, firstName, middleInitial
		  , orgUnit, mailServer, mailFile, location, comment
		  , altName, altNameLanguage);
    }
  }
  
  /**
   * 
   * Register the new user specified with newName. Calls registerNewUser(String, String, String, 
   * String, String, String, String, String, String, String, String, String, String) 
   * 
   * @param registrationServer
   * @param certifierIdFile
   * @param certifierPassword
   * @param lastName
   * @param firstName
   * @param middleInitial
   * @return
   * @throws NotesException
   */
  public boolean registerNewUser(String registrationServer, String certifierIdFile, String certifierPassword, String lastName, String firstName, String middleInitial)
		throws NotesException
	{
     synchronized(this) {
		CheckObject();
	
		// The three name parts pass through. Only orgUnit through altNameLanguage, seven values,
		// are sent as null.
		return registerNewUser(registrationServer, certifierIdFile, certifierPassword, lastName, firstName, middleInitial, null, null, null, null, null, null, null);
      }
  }

  /**
   * Register the new user specified with newName. Calls registerNewUser(String, String, String, 
   * String, String, String, String, String, String, String, String, String, String)
	 * 
   * @param registrationServer
   * @param certifierIdFile
   * @param certifierPassword
   * @param lastName
   * @param firstName
   * @param middleInitial
   * 
   * @param orgUnit
   * @param mailServer
   * @param mailFile
   * @param location
   * @param comment
   * 
   * @return
   * @throws NotesException
   */
  public boolean registerNewUser(String registrationServer, String certifierIdFile, String certifierPassword, String lastName, String firstName, String middleInitial, String orgUnit, String mailServer, String mailFile, String location, String comment)
		throws NotesException
	{
     synchronized(this) {
		CheckObject();
		// Only altName and altNameLanguage are left null here.
		return registerNewUser(registrationServer, certifierIdFile, certifierPassword, lastName, firstName, middleInitial, orgUnit, mailServer, mailFile, location, comment, null, null);
      }
  }

  private native boolean NregisterNewUser(String registrationServer, String certifierIdFile, String certifierPassword, String lastName, String firstName, String middleInitial, String orgUnit, String mailServer, String mailFile, String location, String comment, String altName, String altNameLanguage);
  
  /**
   * 
   * Register the server specified with newName. 
   * 
   * @param serverName
   * @param certifierIdFile
   * @param certifierPassword
   * @param orgUnit
   * @return
   * @throws NotesException
   * @see #registerNewUser(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
   */
  public boolean registerNewServer(String serverName, String certifierIdFile, String certifierPassword, String orgUnit)
		throws NotesException
	{
     synchronized(this) {
		CheckObject();
		// The six trailing nulls stand for location, comment, domainName, adminName, serverFile
		// and altName.
		return registerNewServer(serverName, certifierIdFile, certifierPassword, orgUnit, null, null, null, null, null, null);
      }
  }

  
  /**
   * 
   * Register the server specified with newName. Calls registerNewServer(String, String, String, 
   * String, String, String, String, String, String, String)
   * 
   * @param serverName
   * @param certifierIdFile
   * @param certifierPassword
   * @param orgUnit
   * @param location
   * @return
   * @throws NotesException
   * @see #addServerToAddressBook(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
   */
  public boolean registerNewServer(String serverName, String certifierIdFile, String certifierPassword, String orgUnit, String location)
		throws NotesException
	{
     synchronized(this) {
		CheckObject();
		// Only comment through altName, five values, are null here.
		return registerNewServer(serverName, certifierIdFile, certifierPassword, orgUnit, location, null, null, null, null, null);
      }
  }

  /**
   * 
   * Register the server specified with newName.
   * 
   * @param serverName
   * @param certifierIdFile
   * @param certifierPassword
   * @param orgUnit
   * @param location
   * @param comment
   * @param domainName
   * @param adminName
   * @param serverFile
   * @param altName
   * @return
   * @throws NotesException
   */
  public boolean registerNewServer(String serverName, String certifierIdFile, String certifierPassword, String orgUnit, String location, String comment, String domainName, String adminName, String serverFile, String altName)
		throws NotesException
	{
     synchronized(this) {
		CheckObject();
			// Argument order matters and the compiler cannot catch a swap, since every parameter
			// is a String. Here domainName and adminName come after comment, unlike
			// addServerToAddressBook, where domainName is third.
			return NregisterNewServer(serverName, certifierIdFile, certifierPassword, orgUnit, location, comment, domainName, adminName, serverFile, altName);
      }
  }

  private native boolean NregisterNewServer(String serverName, String certifierIdFile, String certifierPassword, String orgUnit, String location, String comment, String domainName, String adminName, String serverFile, String altName);

 /**
   * Cross certify the ID file specified.
   *
   * @param idFile - The ID file to cross certify 
   * @return
   * @throws NotesException
   */
  public boolean crossCertify(String idFile)
		throws NotesException
	{
		// This overload takes no lock itself. The three-argument overload locks and calls
		// CheckObject, so the null server and password reach native code only after that check.
		return crossCertify( idFile, null, null );
  }

 	 /**
   * Cross certify the ID file specified.
   *
   * @param idFile - The ID file to cross certify 
	 * @param server - The server that contains the ID file, if applicable
	 *
	 * @return
   * @throws NotesException
	 *
   */
  public boolean crossCertify(String idFile, String server )
		throws NotesException
	{
		// Same as above: the lock and the CheckObject call happen in the three-argument overload.
		return crossCertify( idFile, server, null );
  } 

 	 /**
   * Cross certify the ID file specified.
   *
   * @param idFile - The ID file to cross certify 
	 * @param server - The server that contains the ID file, if applicable
	 * @param password - The password to encrypt the ID file after cross certification
   * @return
   * @throws NotesException
   */
  public boolean crossCertify(String idFile, String server, String password)
		throws NotesException
	{
     synchronized(this) {
			CheckObject();
			// Null server and password from the shorter overloads are passed through unchanged.
			return NcrossCertify(idFile, server, password);
      }
  }

  private native boolean NcrossCertify(String idFile, String server, String password);

  /**
   * Recertify the ID file specified.
   *
   * @param idFile - The ID file to recertify 
   * @return
   * @throws NotesException
   */
  public boolean recertify(String idFile)
		throws NotesException
	{
		// Takes no lock; recertify(String, String, String) does the locking and checking.
		return recertify( idFile, null, null );
  }

	/**
   * Recertify the ID file specified.
   *
   * @param idFile - The ID file to recertify 
	 * @param server - The server that contains the ID file, if applicable
	 *
   * @return
   * @throws NotesException
	 * 
   */
  public boolean recertify(String idFile, String server)
		throws NotesException
	{
		// Takes no lock; the password is sent as null by way of the three-argument overload.
		return recertify( idFile, server, null );
  } 

	/**
   * Recertify the ID file specified.
   *
   * @param idFile - The ID file to recertify 
	 * @param server - The server that contains the ID file
	 * @param password - The password to encrypt the ID file after recertification
	 *
   * @return
   * @throws NotesException
	 *
   */
  public boolean recertify(String idFile, String server, String password)
		throws NotesException
	{
     synchronized(this) {
		CheckObject();
    	return Nrecertify(idFile, server, password);
      }
  }

  private native boolean Nrecertify(String idFile, String server, String password);
    
  /**
   * 
   * Register the certifier specified with newName. Calls registerNewCertifier(String, String, String, String)
	 * 
   * @param certifierName
   * @param certifierIdFile
   * @param password
   * @return
   * @throws NotesException
   * @see lotus.domino.local.Registration#registerNewCertifier(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
   */
  public boolean registerNewCertifier(String certifierName, String certifierIdFile, String password)
		throws NotesException
	{
		// Takes no lock; the four-argument overload locks, checks and sends comment as null.
		return registerNewCertifier(certifierName, certifierIdFile, password, null);
  }

  /**
   * 
   * Register the certifier specified with newName.
   * 
   * @param certifierName
   * @param certifierIdFile
   * @param password
   * @param comment
   * @return
   * @throws NotesException
   */
  public boolean registerNewCertifier(String certifierName, String certifierIdFile, String password, String comment)
		throws NotesException
	{
     synchronized(this) {
			CheckObject();
			return NregisterNewCertifier(certifierName, certifierIdFile, password, comment);
      }
  }

  /**
   * Switch to the specified ID. This allows you to switch to the server ID, and to
   * then create, read, or modify server documents. You can also perform administrative 
   * tasks on your Domino directory that required server access privilege. Upon switching 
   * to a new ID you may use a different user ID and access list, so Domino will check 
   * access as necessary.
   * 
   * @param idFile The path/ID file to switch to.
   * @param password The password for this ID file
   * @return The name of the user that was switched to.
   * @throws NotesException
   */
  public String switchToID(String idFile, String password)
		throws NotesException
		{
      synchronized(this) {
				CheckObject();
				// The lock is held for the whole switch, so no other synchronized call on this
				// object can run while it is in progress.
				return NswitchToID(idFile, password);
      }
		}
		
private native String NswitchToID(String idFile, String password);

private native boolean NregisterNewCertifier(String certifierName, String certifierIdFile, String password, String comment);

/**
 * 
 * Use the account defined by this Registration object and add it to the Domino Directory (NAMES.NSF). Calls addUserToAddressBook(String, 
 * String, String, String, String, String, String, String, String, String, String). 
 * 
 * @param addressBookFile
 * @param userName
 * @param firstName
 * @return
 * @throws NotesException
 * @see lotus.domino.Registration#addUserToAddressBook(java.lang.String, java.lang.String, java.lang.String)
 */
public boolean addUserToAddressBook(String addressBookFile, String userName, String firstName)
		throws NotesException
	{
     synchronized(this) {
			CheckObject();
			// The eight trailing nulls stand for lastName, mailServer, mailFile, orgUnit,
			// location, comment, phone and internetAddress.
			return addUserToAddressBook(addressBookFile, userName, firstName, null, null, null, null, null, null, null, null);
      }
	}

/**
 * Add the user specified by Registration object to the domain, if it is not already a member.
 * 
 * @param addressBookFile
 * @param userName
 * @param firstName
 * @param lastName
 * @return
 * @throws NotesException
 * @see #addUserToAddressBook(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
 */
public boolean addUserToAddressBook(String addressBookFile, String userName, String firstName, String lastName)
		throws NotesException
	{
     synchronized(this) {
			CheckObject();
			// Only mailServer through internetAddress, seven values, are null here.
			return addUserToAddressBook(addressBookFile, userName, firstName, lastName, null, null, null, null, null, null, null);
      }
	}

/**
 * Add the user specified by Registration object to the domain, if it is not already a member. 
 * 
 * @param addressBookFile
 * @param userName
 * @param firstName
 * @param lastName
 * @param mailServer
 * @param mailFile
 * @param orgUnit
 * @param location
 * @param comment
 * @param phone
 * @param internetAddress
 * @return
 * @throws NotesException
 */
public boolean addUserToAddressBook(String addressBookFile, String userName, String firstName, String lastName, String mailServer, String mailFile, String orgUnit, String location, String comment, String phone, String internetAddress)
		throws NotesException
	{
     synchronized(this) {
			CheckObject();
			// Parameter order differs from registerNewUser: here mailServer and mailFile come
			// before orgUnit. All parameters are Strings, so a reordered call compiles and
			// silently sends values to the wrong fields.
			return NaddUserToAddressBook(addressBookFile, userName, firstName, lastName, mailServer, mailFile, orgUnit, location, comment, phone, internetAddress);
      }
  }

private native boolean NaddUserToAddressBook(String addressBookFile, String userName, String firstName, String lastName, String mailServer, String mailFile, String orgUnit, String location, String comment, String phone, String internetAddress);


/**
 * Add the server specified by this Registration object to the Domino Directory 
 * (NAMES.NSF).
 * 
 * @param addressBookFile
 * @param serverName
 * @param domainName
 * @return
 * @throws NotesException
 */
public boolean addServerToAddressBook(String addressBookFile, String serverName, String domainName)
		throws NotesException
	{
		// Takes no lock; the nine-argument overload locks and checks. The six trailing nulls are
		// orgUnit through adminName.
		return addServerToAddressBook(addressBookFile, serverName, domainName, null, null, null, null, null, null);
	}

/**
 * Add the server specified by this Registration object to the Domino directory 
 * (NAMES.NSF).
 * 
 * @param addressBookFile
 * @param serverName
 * @param domainName
 * @param orgUnit
 * @return
 * @throws NotesException
 * @see #addServerToAddressBook(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
 */
public boolean addServerToAddressBook(String addressBookFile, String serverName, String domainName, String orgUnit)
		throws NotesException
	{
		// Takes no lock; location through adminName, five values, are sent as null.
		return addServerToAddressBook(addressBookFile, serverName, domainName, orgUnit, null, null, null, null, null);
	}

/**
 * Add the server specified by this Registration object to the Domino directory 
 * (NAMES.NSF)
 * 
 * @param addressBookFile
 * @param serverName
 * @param domainName
 * @param orgUnit
 * @param location
 * @param comment
 * @param phone
 * @param internetAddress
 * @param adminName
 * @return
 */
public boolean addServerToAddressBook(String addressBookFile, String serverName, String domainName, String orgUnit, String location, String comment, String phone, String internetAddress, String adminName)
		throws NotesException
	{
     synchronized(this) {
			CheckObject();
			// adminName is last here but follows domainName in registerNewServer. Keep each call
			// site matched to its own order.
			return NaddServerToAddressBook(addressBookFile, serverName, domainName, orgUnit, location, comment, phone, internetAddress, adminName);
      }
  }

private native boolean NaddServerToAddressBook(String addressBookFile, String serverName, String domainName, String orgUnit, String location, String comment, String phone, String internetAddress, String adminName);


/**
 * Add a certifier to the specified address book.
 * 
 * @param addressBookFile
 * @return
 * @throws NotesException
 */
public boolean addCertifierToAddressBook(String addressBookFile)
		throws NotesException
	{
		// Takes no lock; certifierName, comment and location are sent as null by the four-argument
		// overload.
		return addCertifierToAddressBook(addressBookFile, null, null, null);
	}

/**
 * Add the certifier specified by this Registration object to the specified address book.
 * 
 * @param addressBookFile
 * @param certifierName
 * @return
 * @throws NotesException
 */
public boolean addCertifierToAddressBook(String addressBookFile, String certifierName)
		throws NotesException
	{
		// Takes no lock; comment and location are sent as null.
		return addCertifierToAddressBook(addressBookFile, certifierName, null, null);
	}

/**
 * Add the certifier specified by this Registration object to the specified address book.
 * 
 * @param addressBookFile
 * @param certifierName
 * @param comment
 * @param location
 * @return
 * @throws NotesException
 */
public boolean addCertifierToAddressBook(String addressBookFile, String certifierName, String comment, String location)
		throws NotesException
	{
     synchronized(this) {
			CheckObject();
			return NaddCertifierToAddressBook(addressBookFile, certifierName, comment, location);
      }
  }

private native boolean NaddCertifierToAddressBook(String addressBookFile, String certifierName, String comment, String location);

/**
 * Get the ID file for a user from the server.
 * 
 * @param userName
 * @param idFile
 * @param overwrite
 * @throws NotesException
 */
public void getIDFromServer(String userName, String idFile, boolean overwrite)
		throws NotesException
	{
     synchronized(this) {
			CheckObject();
			// Nothing is returned, so a caller learns of problems only through an exception. The
			// overwrite flag goes to native code as given.
			NgetIDFromServer(userName, idFile, overwrite);
      }
  }

private native void NgetIDFromServer(String userName, String idFile, boolean overwrite);

/**
 * Delete the ID file of a user from the server.
 * 
 * @param userName
 * @param deleteMailFile
 * @throws NotesException
 */
public void deleteIDOnServer(String userName, boolean deleteMailFile)
		throws NotesException
	{
     synchronized(this) {
			CheckObject();
			NdeleteIDOnServer(userName, deleteMailFile);
      }
  }

private native void NdeleteIDOnServer(String userName, boolean deleteMailFile);

/**
 * Adds a user profile to a Domino Directory (NAMES.NSF).
 * 
 * @param userName
 * @param profileName
 * @throws NotesException
 */
public void addUserProfile(String userName, String profileName)
		throws NotesException
	{
     synchronized(this) {
			CheckObject();
			NaddUserProfile(userName, profileName);
      }
  }

private native void NaddUserProfile(String userName, String profileName);

/**
 * Get information about a user.
 * 
 * @param userName
 * @param mailFile
 * @param mailServer
 * @param certifierName
 * @param location
 * @param altNames
 * @throws NotesException
 */
public void getUserInfo(String userName, StringBuffer mailFile, StringBuffer mailServer, StringBuffer certifierName, StringBuffer location, java.util.Vector altNames)
		throws NotesException
	{
     synchronized(this) {
			CheckObject();
			// The four StringBuffers and the Vector go to native code as the caller passed them.
			// Nothing here allocates, clears or reads them, so the caller must supply the
			// instances.
			NgetUserInfo(userName, mailFile, mailServer, certifierName, location, altNames);
      }
  }

private native void NgetUserInfo(String userName, StringBuffer mailFile, StringBuffer mailServer, StringBuffer certifierName, StringBuffer location, java.util.Vector altNames);



/** 
 * Retrieve the path of the registration log file.
 * 
 * @see #setRegistrationLog(String)
 */
	public String getRegistrationLog()
		throws NotesException
	{
    synchronized(this) {
		  CheckObject();
		  // Property id 1470 is shared with setRegistrationLog, so the two must change together.
		  // Ids 1470 to 1480 each back exactly one getter and setter pair in this class.
		  return PropGetString(1470);
    }
	}

/**
 * Specify the path of the registration log file.
 * 
 * @param pathName
 * @throws NotesException
 */
	public void setRegistrationLog(String pathName)
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  PropSetString(1470, pathName);
    }
	}

/** 
 * Retrieves the Expiration date for the ID file.
 * 
 * @return
 */
	public lotus.domino.DateTime getExpiration()
		throws NotesException
	{
    synchronized(this) {
		CheckObject();
		// The value from PropGetDate goes through session.FindOrCreate. The cast assumes the
		// result is this package's DateTime, and any other type fails with ClassCastException.
		return (DateTime)session.FindOrCreate(PropGetDate(1471));
    }
	}

/**
 * Sets the Expiration date and time for the ID file.
 * 
 * @param expirationDate
 * @throws NotesException
 */
	public void setExpiration(lotus.domino.DateTime expirationDate)
		throws NotesException
	{
    synchronized(this) {
		CheckObject();
	  	// The argument must be a lotus.domino.local.DateTime. Any other implementation of
	  	// lotus.domino.DateTime fails this cast with ClassCastException before anything is
	  	// written. A null argument passes the cast and reaches PropSetDate.
	  	PropSetDate(1471, (lotus.domino.local.DateTime)expirationDate);
    }
	}

/** 
 * Retrieve the minimum length of password for an ID that this Registration object 
 * creates.
 * 
 * @return
 */
	public int getMinPasswordLength()
		throws NotesException
	{
    synchronized(this) {
		CheckObject();
		// Reads id 1472, the same id setMinPasswordLength writes.
		return PropGetInt(1472);
    }
	}
/** 
 * Set the minimum length of password for an ID that this Registration object 
 * creates.
 * 
 * @param minPasswordLength
 * @throws NotesException
 */
	public void setMinPasswordLength(int minPasswordLength)
		throws NotesException
	{
    synchronized(this) {
		CheckObject();
		// There is no range check: zero or negative lengths reach PropSetInt as given.
		PropSetInt(1472, minPasswordLength);
    }
	}

	// Retrieve whether this ID is North American
	public boolean isNorthAmerican()
		throws NotesException
	{
    synchronized(this) {
		CheckObject();
		// Id 1473 is shared with setNorthAmerican.
		return PropGetBool(1473);
    }
	}
	// Specify whether this ID is North American
	public void setNorthAmerican(boolean northAmerican)
		throws NotesException
	{
    synchronized(this) {
		CheckObject();
		PropSetBool(1473, northAmerican);
    }
	}

	// Retrieve the path of the certifier ID file used to certify the new ID
	public String getCertifierIDFile()
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  // Id 1474 is shared with setCertifierIDFile. A null path is passed on unchanged.
	  return PropGetString(1474);
    }
	}

	// Specify the path of the certifier ID file used to certify the new ID
	public void setCertifierIDFile(String pathName)
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  PropSetString(1474, pathName);
    }
	}

	// Retrieve the registration server used to create users
	public String getRegistrationServer()
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  // Id 1475 is shared with setRegistrationServer.
	  return PropGetString(1475);
    }
	}

	// Specify the registration server used to create users
	public void setRegistrationServer(String registrationServer)
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  PropSetString(1475, registrationServer);
    }
	}

	// Retrieve the organizational unit associated with this registration
	public String getOrgUnit()
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  // Id 1476 is shared with setOrgUnit. This property is separate from the orgUnit argument of
	  // registerNewUser and registerNewServer, which go straight to native code.
	  return PropGetString(1476);
    }
	}

	// Specify the organizational unit associated with this registration
	public void setOrgUnit(String orgUnit)
		throws NotesException
	{
    synchronized(this) {
		CheckObject();
	  	PropSetString(1476, orgUnit);
    }
	}

	// Retrieve the type of ID being created
	public int getIDType()
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  return PropGetInt(1477);
    }
	}

	// Specify whether an ID is flat, hierarchical, or a certifier
	public void setIDType(int IDType)
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  // Any int is accepted. Nothing here limits the value to the kinds named in the comment
	  // above.
	  PropSetInt(1477, IDType);
    }
	}

	// Retrieve whether a mail file should be created along with the ID
	public boolean getCreateMailDb()
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  // Id 1478 is shared with setCreateMailDb.
	  return PropGetBool(1478);
    }
	}

	// Specify whether a mail file should be created along with the ID
	public void setCreateMailDb(boolean create)
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  PropSetBool(1478, create);
    }
	}

	// Retrieve whether to update the Domino Directory (names.nsf) upon registering a new ID
	public boolean getUpdateAddressBook()
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  // Id 1479 is shared with setUpdateAddressBook.
	  return PropGetBool(1479);
    }
	}

	// Specify whether to update the Domino Directory (names.nsf) upon registering a new ID
	public void setUpdateAddressBook(boolean update)
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  PropSetBool(1479, update);
    }
	}

	// Retrieve whether the ID should be stored in the directory
	public boolean getStoreIDInAddressBook()
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  // Id 1480 is shared with setStoreIDInAddressBook.
	  return PropGetBool(1480);
    }
	}

	// Specify whether the ID should be stored in the directory
	public void setStoreIDInAddressBook(boolean storeID)
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  PropSetBool(1480, storeID);
    }
	}

	// Specify alternate organizational units for the user. The alternate language 
 	// and the alternate organizational unit are indexed together. 
	// The names and users directories (NAMES.NSF and USERS.NSF) can display the 
	// organizational unit alternate names for the user based on the 
	// user's alternate language preference. For example, if a user prefers 
	// English, the user name is displayed in English. If a user prefers French, 
	// the user name is displayed in French.

	public void setAltOrgUnit(java.util.Vector altOrgUnits)
	 throws NotesException
	{ 
     synchronized(this) {
			CheckObject();
			// The Vector is handed over as given, and nothing checks that it matches the language
			// list set through id 2142. Entries pair up by index, so both lists need the same
			// order, and for a one-to-one match the same length.
			PropSetVector(2141, altOrgUnits);
      }
  }

	// Retrieve alternate organizational units for the user. The indices for 
	// these values are associated with the indices for the values returned by 
	// getAltOrgUnitLang() 
	public java.util.Vector getAltOrgUnit()
	 throws NotesException
	{
      synchronized(this) {
			CheckObject();
			java.util.Vector vs=null;
			String strArray[] = PropGetStringArray(2141);
			// An absent or empty property gives an empty Vector, never null, so callers can
			// iterate without a null check.
			if(strArray != null && strArray.length > 0)
			{
			// Capacity equals the element count and grows one slot at a time. Three values give
			// capacity 3, and a fourth add makes it 4.
			vs = new java.util.Vector(strArray.length, 1);
			for(int i=0; i<strArray.length; i++)
				vs.addElement(strArray[i]);
			}
			else
			vs = new java.util.Vector(1);

			return vs;
      }
  }

	// Specify the preferred languages of the user for alternate organizational 
	// names. The alternative organizational names (if any) and the alternate 
	// languages are indexed together.

	public void setAltOrgUnitLang(java.util.Vector altOrgUnitLangs)
	 throws NotesException
	{ 
     synchronized(this) {
			CheckObject();
			PropSetVector(2142, altOrgUnitLangs);
      }
  }

	// Retrieve the preferred language(s) of the user for alternate 
	// organizational names. Languages are positional indices for 
	// the getAltOrgUnit() values.
	public java.util.Vector getAltOrgUnitLang()
	 throws NotesException
	{
      synchronized(this) {
			CheckObject();
			java.util.Vector vs=null;
			// Same conversion as getAltOrgUnit, but from id 2142, which setAltOrgUnitLang writes.
			String strArray[] = PropGetStringArray(2142);
			if(strArray != null && strArray.length > 0)
			{
			vs = new java.util.Vector(strArray.length, 1);
			for(int i=0; i<strArray.length; i++)
				vs.addElement(strArray[i]);
			}
			else
			vs = new java.util.Vector(1);

			return vs;
      }
  }

  
  
  /** 
   * Retrieve the certifier name
	 * @return
	 */

	public String getCertifierName()
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  // From here on the ids lie between 3630 and 3666. Each getter and setter pair shares one id
	  // and no two pairs share one, so a new property needs an id not yet used in this class.
	  return PropGetString(3631);
    }
	}

	/**
   * Set the certifier name. This name must indicate the certifier's 
	 * organization and level.
	 *
	 * @param ExtendedCalCertName
	 */
	public void setCertifierName(String ExtendedCalCertName)
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  // The value is stored as given. Nothing on the Java side checks the organization or level
	  // the comment above requires.
	  PropSetString(3631, ExtendedCalCertName );
    }
	}

	/**
   * Get the MailACL Manager
	 *
	 * @return
	 */
	public String getMailACLManager()
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  // Id 3641 is shared with setMailACLManager.
	  return PropGetString(3641);
    }
	}

	/** 
   * Set the Mail ACL Manager name
	 *
	 * @param mailACLManagerName
	 */
	public void setMailACLManager(String mailACLManagerName)
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  PropSetString(3641, mailACLManagerName);
    }
	}

	/**
   * Get the MailInternetAddress
	 *
	 * @return MailInternet address
	 */
	public String getMailInternetAddress()
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  // Id 3638 is shared with setMailInternetAddress.
	  return PropGetString(3638);
    }
	}

	/**
   * Set the MailInternetAddress
	 *
	 * @param mailInternetAddress
	 */
	public void setMailInternetAddress(String mailInternetAddress)
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  PropSetString(3638, mailInternetAddress);
    }
	}

	/**
   * Get the Mail Template name
	 *
	 * @return MailTemplateName
	 */
	public String getMailTemplateName()
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  // Id 3639 is shared with setMailTemplateName.
	  return PropGetString(3639);
    }
	}

	/**
   * Set the Mail Template name
	 *
	 * @param mailTemplateName
	 */
	public void setMailTemplateName(String mailTemplateName)
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  PropSetString(3639, mailTemplateName);
    }
	}

	/**
   * Get the Policy name
	 *
	 * @return PolicyName
	 */
	public String getPolicyName()
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  // Id 3636 is shared with setPolicyName.
	  return PropGetString(3636);
    }
	}

	/** 
   * Specify the name of the policy to assign to this ID
	 *
	 * @param policyName
	 */
	public void setPolicyName(String policyName)
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  PropSetString(3636, policyName);
    }
	}

	/**
   * Get the RoamingServer - tells the roaming server name
	 * @return
	 */
	public String getRoamingServer()
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  // Id 3647 is shared with setRoamingServer.
	  return PropGetString(3647);
    }
	}

	/**
   * Set the Roaming Server
	 *
	 * @param roamingServer
	 */
	public void setRoamingServer(String roamingServer)
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  PropSetString(3647, roamingServer);
    }
	}

	/**
   * Get the name of the roaming subdirectory.
	 *
	 * @return
	 */
	public String getRoamingSubdir()
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  // Id 3648 is shared with setRoamingSubdir.
	  return PropGetString(3648);
    }
	}

	/**
   * Set the name of the roaming subdirectory.
	 *
	 * @param roamingSubDir
	 */
	public void setRoamingSubdir(String roamingSubDir)
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  PropSetString(3648, roamingSubDir);
    }
	}

	/**
   * Get the short name for this user
	 * @return
	 */
	public String getShortName()
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  // Id 3632 is shared with setShortName. Uniqueness is a separate flag, id 3634.
	  return PropGetString(3632);
    }
	}
	/**
   * Specify the short name for this user
	 * @param shortName
	 */
	public void setShortName(String shortName)
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  PropSetString(3632, shortName);
    }
	}
	/**
   * Get whether to enforce uniqueness of the short name
	 *
	 * @return EnforceUniqueShortName
	 */
	public boolean isEnforceUniqueShortName()	throws NotesException
	{
	  synchronized(this) {
        CheckObject();
        return PropGetBool(3634);
      }
	}

	/** 
   * Set whether to enforce uniqueness of the short name
	 *
	 * @param isEnforceUniqueShortName
	 */
	public void setEnforceUniqueShortName(boolean isEnforceUniqueShortName)
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      PropSetBool(3634, isEnforceUniqueShortName) ;
    }
	}

	/**
   * Get whether the user is a roaming user
	 *
	 * @return IsRoamingUser
	 */
	public boolean isRoamingUser()	throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  return PropGetBool(3646);
    }
	}

	/** 
   * Set whether the user is a roaming user
	 *
	 * @param isRoamingUser
	 */
	public void	  setRoamingUser(boolean isRoamingUser)
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  PropSetBool(3646, isRoamingUser);
    }
	}

	/**
	 * Get whether the mailfile should have FT index created
	 * @return IsMailCreateFTIndex
	 */
	public boolean isMailCreateFTIndex()
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  // Id 3644 is shared with setMailCreateFTIndex.
	  return PropGetBool(3644);
    }
	}

	/**
	 * Set whether the mailfile should have FT index created
	 *
	 * @param isMailCreateFTIndex
	 */
	public void setMailCreateFTIndex(boolean isMailCreateFTIndex)
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      PropSetBool(3644, isMailCreateFTIndex) ;
    }
	}

	/**
	 * Get whether not to create a user ID file.
	 *
	 * @return IsNoIDFile
	 */
	public boolean isNoIDFile()
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      // Id 3652 is shared with setNoIDFile. A true value means no ID file.
      return (PropGetBool(3652)) ;
    }
	}

	/**
	 * Specify whether not to create a user ID file.
	 *
	 * @param isNoIDFile
	 */
	public void setNoIDFile(boolean isNoIDFile)
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      PropSetBool(3652, isNoIDFile) ;
    }
	}

	/**
	 * Get whether to store the user ID file in the mail file
	 *
	 * @return IsStoreIDInMailfile
	 */
	public boolean isStoreIDInMailfile()
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      // Id 3665 is shared with setStoreIDInMailfile.
      return PropGetBool(3665);
    }
	}

	/**
	 * Set whether to store the user ID file in the mail file
	 *
	 * @param isStoreIDInMailfile
	 */
	public void setStoreIDInMailfile(boolean isStoreIDInMailfile)
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      PropSetBool(3665, isStoreIDInMailfile) ;
    }
	}

	/**
	 * Get whether the Internet certificate password and the Notes password are the same
	 *
	 * @return IsSynchInternetPassword
	 */
	public boolean isSynchInternetPassword()
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      // Id 3666 is shared with setSynchInternetPassword.
      return PropGetBool(3666);
    }
	}

	/** 
   * Specify whether the Internet certificate password and the Notes password are 
	 * the same
	 *
	 * @param isSynchInternetPassword
	 */
	public void setSynchInternetPassword(boolean isSynchInternetPassword)
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      PropSetBool(3666, isSynchInternetPassword) ;
    }
	}

	/**
	 * Get whether to use a certificate authority for this person
	 *
	 * @return IsUseCertificateAuthority
	 */
	public boolean isUseCertificateAuthority()
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      // Id 3630 is shared with setUseCertificateAuthority.
      return PropGetBool(3630);
    }
	}

	/**
	 * Set whether to use a certificate authority for this person
	 *
	 * @param isUseCertificateAuthority
	 */
	public void setUseCertificateAuthority(boolean isUseCertificateAuthority)
		throws NotesException
	{
		synchronized(this) {
	  		CheckObject();
	  		PropSetBool(3630, isUseCertificateAuthority) ;
		}
	}

	/**
	 * Get the size limit for the new mail file in megabytes
	 *
	 * @return MailQuotaSizeLimit
	 */
	public int getMailQuotaSizeLimit()
		throws NotesException
	{
	  synchronized(this) {
		CheckObject();
		return PropGetInt(3642);
	      }
	}

	/**
	 * Set the size limit for the new mail file in megabytes
	 *
	 * @param mailQuotaSizeLimit
	 */
	public void setMailQuotaSizeLimit(int mailQuotaSizeLimit)
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  // There is no range check on the limit. It is also not compared with the warning threshold,
	  // id 3643, which is written independently.
	  PropSetInt(3642, mailQuotaSizeLimit);
    }
	}

	/**
	 * Get the size in megabytes at which to warn the owner that the mail file size is 
	 * above the limit
	 *
	 * @return MailQuotaWarningThreshold
	 */
	public int getMailQuotaWarningThreshold()
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      return PropGetInt(3643);
    }
	}

	/**
	 * Set the size in megabytes at which to warn the owner that the mail file size is 
	 * above the limit
	 *
	 * @param mailQuotaWarningThreshold
	 */
	public void setMailQuotaWarningThreshold(int mailQuotaWarningThreshold)
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      // Nothing here keeps the threshold at or below the size limit, so either value can be set
      // first.
      PropSetInt(3643, mailQuotaWarningThreshold);
    }
	}

	/**
	 * Get what access to grant to the mail file owner
	 *
	 * @return MailOwnerAccess
	 */
	public int getMailOwnerAccess()
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      return PropGetInt(3640);
    }
	}

	/**
	 * Set what access to grant to the mail file owner
	 *
	 * @param mailOwnerAccess
	 */
	public void setMailOwnerAccess(int mailOwnerAccess)
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      // The access level is a raw int passed through unchecked.
      PropSetInt(3640, mailOwnerAccess );
    }
	}

	/**
	 * Get the mail system to use for this user
	 *
	 * @return MailSystem
	 */
	public int getMailSystem()
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      return PropGetInt(3637);
    }
	}

	/**
	 * Set the mail system to use for this user
	 *
	 * @param mailSystem
	 */
	public void setMailSystem(int mailSystem)
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      // The mail system is a raw int passed through unchecked. The same id 3637 backs
      // getMailSystem.
      PropSetInt(3637, mailSystem);
    }
	}

	/**
	 * Get the number of days to keep roaming workspace data on the user's hard drive
	 *
	 */
	public int getRoamingCleanupPeriod()
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      return PropGetInt(3650);
    }
	}

	/**
	 * Set the number of days to keep roaming workspace data on the user's hard drive
	 *
	 * @param roamingCleanupPeriod
	 */
	public void setRoamingCleanupPeriod(int roamingCleanupPeriod)
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      // The number of days is passed through unchecked, so zero and negative values reach
      // PropSetInt.
      PropSetInt(3650, roamingCleanupPeriod);
    }
	}

	/**
	 * Get the method for cleaning up roaming workspace data
	 *
	 * @return RoamingCleanupSetting
	 */
	public int getRoamingCleanupSetting()
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      return PropGetInt(3649);
    }
	}

	/**
	 * Set the method for cleaning up roaming workspace data
	 *
	 * @param roamingCleanupSetting
	 */
	public void setRoamingCleanupSetting(int roamingCleanupSetting)
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      // The cleanup method is a raw int passed through unchecked. It is stored under id 3649, next
      // to the period's 3650.
      PropSetInt(3649, roamingCleanupSetting );
    }
	}

	/**
	 * Set the groups the user belongs to
	 *
	 * @param groups
	 */
	public void setGroupList(java.util.Vector groups)
	 throws NotesException
	{ 
     synchronized(this) {
			CheckObject();
			// The Vector is handed over as given. getGroupList reads it back from the same id
			// 3635.
			PropSetVector(3635, groups);
      }
  }

	/**
	 * Get the groups to which this person belongs, if any
	 *
	 * @return Vector of group names
	 */
	public java.util.Vector getGroupList()
	 throws NotesException
	{
      synchronized(this) {
			CheckObject();
			java.util.Vector vs=null;
			// Same conversion as getAltOrgUnit: an empty or absent list gives an empty Vector,
			// never null.
			String strArray[] = PropGetStringArray(3635);
			if(strArray != null && strArray.length > 0)
			{
			vs = new java.util.Vector(strArray.length, 1);
			for(int i=0; i<strArray.length; i++)
				vs.addElement(strArray[i]);
			}
			else
			vs = new java.util.Vector(1);

			return vs;
      }
  }

	/** 
	* Get the servers that the mail file should replicate to.
	*
	 * @return Vector of Mail file replica servers
	 */
	public java.util.Vector getMailReplicaServers()
	 throws NotesException
	{
      synchronized(this) {
			CheckObject();
			java.util.Vector vs=null;
			// Same conversion, reading id 3645, the id setMailReplicaServers writes.
			String strArray[] = PropGetStringArray(3645);
			if(strArray != null && strArray.length > 0)
			{
			vs = new java.util.Vector(strArray.length, 1);
			for(int i=0; i<strArray.length; i++)
				vs.addElement(strArray[i]);
			}
			else
			vs = new java.util.Vector(1);

			return vs;
      }
  }

	/**
	 * Set Mail file replica servers. Specify the servers that the 
	 * mail file should replicate to.
	 *	
	 * @param mailReplicaServers
	 */
	public void setMailReplicaServers(java.util.Vector mailReplicaServers)
	 throws NotesException
	{ 
     synchronized(this) {
			CheckObject();
			// The Vector is handed over as given, with no check on its entries.
			PropSetVector(3645, mailReplicaServers);
      }
  }
}
