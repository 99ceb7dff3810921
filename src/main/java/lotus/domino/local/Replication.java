package lotus.domino.local;

import lotus.domino.NotesException;

/**
 * 
 * A Replication object is an encapsulation for a data structure that contains Notes replication properties,
 * including Advanced Replication Options, for a form, view, folder, or database.
 * 
 * @see lotus.domino.Database#getReplicationInfo()
 * @see lotus.domino.local.Database#getReplicationInfo()
 */
public class Replication extends NotesBase implements lotus.domino.Replication
{
/**
 * These return int codes, but reset, save and clearHistory discard them. Only NgetEntry's result
 * is used, as the handle passed to FindOrCreate.
 */
private native int Nsave();
private native int Nreset();
private native int NclearHistory();
private native int NgetEntry(String server, String filePath, boolean create);

private static final int NOERROR = 0;

/**
 * Binds no native handle here. Only the two-argument constructor passes one on to NotesBase.
 */
Replication() throws NotesException {}

Replication(Session sessionA, int ptr) throws NotesException
{
	super(ptr, 43, sessionA);
}

/** Reset this replication object to the values last saved
	* @return Always 0; the native result is ignored
	*/
	public int reset()
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      Nreset();
    }
    // Returned after the lock is released. If CheckObject throws, this line is never reached.
    return NOERROR;
	}

/** Save the replication information back to disk 
	* @return Always 0; the native result is ignored
	*/
	public int save()
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      Nsave();
    }
    return NOERROR;
	}

/** Clear the replication history for this object
	* @return Always 4395; the native result is ignored
	*/
	public int clearHistory()
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      NclearHistory();
    }
    // This constant differs from the NOERROR that reset and save return.
    return 4395;
	}

/** Get the ReplicationEntry representing the replication attributes in this Database/Form/View/Folders 
	* for a particular replica.
	* @param server The server which contains the replica for which an entry is to be fetched
	* @param filePath File path of the database that is the replica we're looking for - relative to Notes/Domino Data Directory
	* @return Replication Entry for this replica.
	*/
	public lotus.domino.ReplicationEntry getEntry(String server, String filePath)
		throws NotesException
	{
    // create defaults to false, so this overload never asks for a new entry.
    return getEntry(server, filePath, false);
  }

/** Get the ReplicationEntry representing the replication attributes in this Database/Form/View/Folders 
	* for a particular replica. 
	* @param server The server which contains the replica for which an entry is to be fetched
	* @param filePath file path of the database that is the replica we're looking for - relative to Notes/Domino Data Directory
	* @param create Indicator of whether or not to create the replication entry
	* @return ReplicationEntry for this replica.
	*/
	public lotus.domino.ReplicationEntry getEntry(String server, String filePath, boolean create)
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      // The native call returns an address that FindOrCreate maps to a Java object. The cast
      // assumes it is this package's ReplicationEntry.
      int addr = NgetEntry(server, filePath, create);
      return (ReplicationEntry)session.FindOrCreate(addr);
    }
  }

/** Cut-off interval during which replication occurs. 
	* @return Cutoff interval
	*/
	public long getCutoffInterval()
		throws NotesException
	{
    synchronized(this) {
	  CheckObject();
	  // The int property widens to long, so every stored value comes back exactly.
	  return PropGetInt(1533);
    }
	}

	/** The oldest changed date you should replicate with
	* @return Cutoff date 
	*/
	public lotus.domino.DateTime getCutoffDate()
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      // The date comes back through FindOrCreate, like getExpiration in Registration. Nothing here
      // writes id 1534.
      lotus.domino.DateTime dt = (lotus.domino.DateTime)session.FindOrCreate(PropGetDate(1534));
      return dt;
    }
	}

/** Indicator of whether replication is disabled
	* @return Whether replication is disabled or not
	*/
	public boolean isDisabled()
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      return PropGetBool(1535);
    }
	}

/** Indicator of whether to ignore deletes
	*@return Whether to ignore deletes or not 
	*/
	public boolean isIgnoreDeletes()
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      return PropGetBool(1536);
    }
	}

/** Indicator of whether to not send local security updates
	* @return Whether to not send local security updates
	*/
	public boolean getDontSendLocalSecurityUpdates()
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      // Id 3950 lies outside the 1533 to 1546 range the other properties use.
      // setDontSendLocalSecurityUpdates writes the same id.
      return PropGetBool(3950);
    }
	}

/** Indicator of whether replicated documents older than the cutoff date are deleted
	* @return Whether replicated docs older than the cutoff date should be deleted 
	*/
	
	public boolean isCutoffDelete()
		throws NotesException
	{
    synchronized(this) {
  	  CheckObject();
      return PropGetBool(1539);
    }
	}

/** Indicator of whether to replicate abstracts in addition to the field summary 
	* @return Whether to replicate abstracts or not
	*/
	public boolean isAbstract()
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      return PropGetBool(1541);
    }
	}

/** Indicator of whether deletions are performed at the source
	* @return Whether server or client overrides
	*/
	public boolean isIgnoreDestDeletes()
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      return PropGetBool(1544);
    }
	}

/** replication priority
	* @return Replication priority
	*/
	public int getPriority()
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      return PropGetInt(1546);
    }
	}

/** Set the cut-off interval during which replication occurs. 
	* @param cutoffInterval - The cut-off interval
	*/
	public void setCutoffInterval(long cutoffInterval) throws NotesException
	{
    synchronized(this) {
      CheckObject();
      // The narrowing cast keeps only the low 32 bits: 2147483648L is stored as -2147483648, and
      // 4294967297L as 1. getCutoffInterval then returns the stored int, not the original long.
      PropSetInt(1533, (int)cutoffInterval);
    }
	}

	/**
	* Set Indicator of whether replication is disabled
	* @param disabled - Replication disabled or not
	*/
	public void setDisabled(boolean disabled)
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      PropSetBool(1535, disabled);
    }

	}

/** Set Indicator of whether to ignore deletes
	* @param ignoreDeletes
	*/
	public void setIgnoreDeletes(boolean ignoreDeletes)
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      PropSetBool(1536, ignoreDeletes);
    }
	}

/** Set Indicator of whether not to send local security updates
	* @param dontSendLocalSecurityUpdates
	*/
	public void setDontSendLocalSecurityUpdates(boolean dontSendLocalSecurityUpdates)
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      PropSetBool(3950, dontSendLocalSecurityUpdates);
    }
	}

/** Set Indicator of whether replicated documents older than the cutoff date are deleted
	* @param cutoffDelete
	*/
	public void setCutoffDelete(boolean cutoffDelete)
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      PropSetBool(1539, cutoffDelete);
    }
	}

/**
	* Set Indicator of whether to replicate abstracts in addition to the field summary
	* @param abstractVal 
	*/
	public void setAbstract(boolean abstractVal)
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      PropSetBool(1541, abstractVal);
    }
	}

/** Indicator of whether deletions are performed at the source
	* @param ignoreDestDeletes  server or client overrides
	*/
	public void setIgnoreDestDeletes(boolean ignoreDestDeletes) throws NotesException
	{
    synchronized(this) {
      CheckObject();
      PropSetBool(1544, ignoreDestDeletes);
    }
	}

/** Set the replication priority
	* @param priority - Replication priority
	*/
	public void setPriority(int priority)
		throws NotesException
	{
    synchronized(this) {
      CheckObject();
      // The priority is a raw int passed through unchecked. getPriority reads the same id 1546.
      PropSetInt(1546, priority);
    }
	}
}
