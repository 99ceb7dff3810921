/*
 * Reads and writes administration request documents through typed accessors, each tied to one
 * named item on the wrapped Notes document. Setters write an item and then sign it, both under the
 * wrapper's monitor; server names are canonicalized and stored as name items. Boolean properties
 * are stored as the strings "1" and "0". Response documents of the request serve as its log
 * entries, counted by getLogAttempt and searched by getLog for the latest one. A change request
 * can be attached both as a stored UNID and as a signed rich text doc link.
 */
package lotus.notes.addins.util;

import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;
import lotus.notes.addins.JavaServerSession;

public class AdminpRequest extends AdminpWrapper
{
  /**
   * Form name returned by getFormName for documents handled by this wrapper.
   */
  public static final String FORM = "AdminRequest";
  public static final String TYPE = "AdminRequest";
  /**
   * Log wrapper returned by getLog when no response document is found; getLog itself searches the
   * responses and does not store its result here.
   */
  private AdminpRequestLog m_Log;
  /**
   * Process name written by setToDefaultValues.
   */
  public static final String DEFAULT_PROCESS = "Adminp";
  public static final String ANY_SERVER = "*";
  public static final String FIELD_CHANGEMAN_LINK = "ChangeManDemandLink";
  public static final String FIELD_CHANGEMAN_ID = "ChangeManDemandUNID";
  public static final String FIELD_CHANGEMAN_HIERARCHY = "ChangeManHierarchy";
  public static final String FIELD_ON_BEHALF_OF = "$OnBehalfOf";
  public static final String FIELD_DATABASE_TARGET_PATH = "ProxyDatabasePath";
  public static final String FIELD_TARGET_SERVER = "ProxyDestinationServer";
  public static final String FIELD_DATABASE_SOURCE_PATH = "ProxyDatabaseSourcePath";
  public static final String FIELD_SOURCE_SERVER = "ProxySourceServer";
  public static final String FIELD_PROCESS = "ProxyProcess";
  public static final String FIELD_REPLICA_ID = "ProxyReplicaId";
  public static final String FIELD_SERVER = "ProxyServer";
  public static final String FIELD_EXECTION_TIME = "ProxyExecutionTime";
  public static final String FIELD_APPROVAL_FLAG = "ApprovalFlag";
  public static final String FIELD_ORIGINATING_AUTHOR = "ProxyOriginatingAuthor";
  public static final String FIELD_ORIGINATING_ORG = "ProxyOriginatingOrganization";
  public static final String FIELD_ORIGINATING_UNID = "ProxyOriginatingRequestUNID";
  public static final String FIELD_COPY_ACL = "ProxyCopyACL";
  public static final String FIELD_CREATE_FT_INDEX = "ProxyCreateFullTextIndex";

  @Override
  public String getFormName()
  {
    return FORM;
  }

  public String getProcess() throws EasyAddinException 
  {
    return getItemValueString(FIELD_PROCESS);
  }

  public String getServer() throws EasyAddinException 
  {
    return getItemValueString(FIELD_SERVER);
  }

  public String getExecutionTime() throws EasyAddinException 
  {
    return getItemValueString(FIELD_EXECTION_TIME);
  }

  public String getSourceDatabasePath() throws EasyAddinException 
  {
    return getItemValueString(FIELD_DATABASE_SOURCE_PATH);
  }

  public String getSourceServer() throws EasyAddinException 
  {
    return getItemValueString(FIELD_SOURCE_SERVER);
  }

  public String getTargetDatabasePath() throws EasyAddinException 
  {
    return getItemValueString(FIELD_DATABASE_TARGET_PATH);
  }

  public String getTargetServer() throws EasyAddinException 
  {
    return getItemValueString(FIELD_TARGET_SERVER);
  }

  @Override
  public String getTypeName()
  {
    return TYPE;
  }

  /**
   * Synchronized so that saving cannot interleave with the synchronized setters on the same
   * wrapper; the flag is passed straight to the base class save.
   */
  public synchronized void save()
    throws EasyAddinException
  {
    super.save(true);
  }

  public void setProcess(String process)
    throws EasyAddinException
  {
    // Writing and signing happen under one lock so no other thread's write on this wrapper can
    // fall between storing the value and signing it; every setter below follows the same pattern.
    synchronized(this)
    {
      setItemValue(FIELD_PROCESS, process);        
      signItem(FIELD_PROCESS);
    }
  }
  
  /**
   * Builds a Notes DateTime from the key, stores it through the DateTime overload and recycles it
   * afterwards to free the backend object.
   */
  public void setReplicaId(String key)
  throws EasyAddinException
  {
    DateTime dtReplicaId = null;
    try
    {
      dtReplicaId = getSession().createDateTime(key);
      setReplicaId(dtReplicaId);
    }
    catch (NotesException e)
    {
      // The Notes error is replaced by a message naming the key, so the cause shows which input
      // could not be converted.
      throw new EasyAddinException("Cannot create DateTime for replica id '" + key + "'");
    }
    finally
    {
      try
      {
        // Runs on success and on failure; a null check covers the case where createDateTime threw,
        // and an error during recycling is ignored so it cannot hide the result.
        if(null!=dtReplicaId)dtReplicaId.recycle();
      }
      catch (NotesException e)
      {
        
      }
    }
        
  }

  public void setServer(String server)
    throws EasyAddinException
  {
    synchronized(this)
    {
      // Server names are canonicalized before storing and written as a names item, unlike the
      // plain text path fields.
      setItemValue(FIELD_SERVER, getCanonicalName(server), Item.NAMES);        
      signItem(FIELD_SERVER);
    }
  }
  
  public void setExecutionTime(DateTime time)
  throws EasyAddinException
  {
    synchronized(this)
    {
      setItemValue(FIELD_EXECTION_TIME, time);        
      signItem(FIELD_EXECTION_TIME);
    }
  }
  
  public void setSourceDatabasePath(String sourceDatabase)
  throws EasyAddinException
{
  synchronized(this)
  {
    setItemValue(FIELD_DATABASE_SOURCE_PATH, sourceDatabase);        
    signItem(FIELD_DATABASE_SOURCE_PATH);
  }
}
  
  public void setSourceServer(String sourceServer)
  throws EasyAddinException
{
  synchronized(this)
  {
    setItemValue(FIELD_SOURCE_SERVER, getCanonicalName(sourceServer), Item.NAMES);        
    signItem(FIELD_SOURCE_SERVER);
  }
}
  
  public void setTargetDatabasePath(String targetDatabase)
  throws EasyAddinException
{
  synchronized(this)
  {
    setItemValue(FIELD_DATABASE_TARGET_PATH, targetDatabase);        
    signItem(FIELD_DATABASE_TARGET_PATH);
  }
}
  
  public void setTargetServer(String targetServer)
  throws EasyAddinException
{
  synchronized(this)
  {
    setItemValue(FIELD_TARGET_SERVER, getCanonicalName(targetServer), Item.NAMES);        
    signItem(FIELD_TARGET_SERVER);
  }
}
  /**
   * Sets only the process; all other items keep whatever the document already holds.
   */
  @Override
  protected void setToDefaultValues()     
    throws EasyAddinException
  {
    setProcess(DEFAULT_PROCESS);
  }

  public AdminpRequest(Document document, AdminpDatabase adminpRequestDatabase) throws EasyAddinException
  {
    super(document, adminpRequestDatabase);
  }

  public String getActionName() throws EasyAddinException
  {
    return getAction().getName();
  }

  public boolean getCopyACL() throws EasyAddinException
  {
    String bCopyACl = getItemValueString(FIELD_COPY_ACL);
    // True only for the exact string "1"; a missing item, "0" or any other text reads as false.
    return (bCopyACl != null) && bCopyACl.equals("1");
  }

  public boolean getCreateFTIndex() throws EasyAddinException
  {
    String bcreateFTIndex = getItemValueString(FIELD_CREATE_FT_INDEX);
    return (bcreateFTIndex != null) && bcreateFTIndex.equals("1");
  }

  public boolean getApprovalFlag() throws EasyAddinException
  {
    String approved = getItemValueString(FIELD_APPROVAL_FLAG);
    // Because setApprovalFlag(false) removes the item instead of writing "0", an absent item reads
    // as not approved.
    return  (approved != null) && approved.equals("1");
  }
  
  private String getCanonicalName(String sOldName)
  {
    return JavaServerSession.NameCanonicalize(sOldName);
  }

  public String getChangeManRequestId() throws EasyAddinException
  {
    return getItemValueString(FIELD_CHANGEMAN_ID);
  }

  public String getChangeManHierarchy() throws EasyAddinException
  {
    return getItemValueString(FIELD_CHANGEMAN_HIERARCHY);
  }

  /**
   * Counts every direct response of the request document, each response taken as one log attempt.
   */
  public int getLogAttempt() throws EasyAddinException 
  {
    try
    {
      DocumentCollection responses = getDocument().getResponses();
      return responses.getCount();
    }
    catch (NotesException e)
    {
      throw new EasyAddinException(e);
    }
  }

  // Returns the wrapper of the most recently modified response document.
  public AdminpRequestLog getLog() throws EasyAddinException
  {
    // The search runs on every call while m_Log is null; m_Log is returned only when no response
    // document exists.
    if(m_Log == null)
    {
      Document document = null;
      try
      {
        DocumentCollection responses = getDocument().getResponses();
        document = responses.getFirstDocument();
        // Linear scan keeping the latest modified response: timeDifferenceDouble gives the
        // candidate's time subtracted from current's in seconds, so a positive value means current
        // is newer. Example: responses modified at 10:00, 10:05 and 10:03 give +300 s for the
        // second, so it replaces the first, then -120 s for the third, so 10:05 is kept.
        for (Document current = document; current != null;)
        {
          // The first document is skipped because it is the starting candidate and would only be
          // compared against itself.
          if((current != document) && (current != null))
          {
            DateTime tOther = current.getLastModified();
            double difference = tOther.timeDifferenceDouble(document.getLastModified());
            if(difference > 0)
              document = current; 
          }
          Document previous = current;
          current = responses.getNextDocument(current);
          if (previous != document)
          {
            previous = null;
          }
        }
        if(document != null)
        {
          // The database resolves the chosen document to its wrapper, which is cast to the log
          // type.
          return (AdminpRequestLog)getAdminpDatabase().getWrapper(document);
        }
      }
      catch (NotesException e)
      {
        throw new EasyAddinException(e);
      }
    }
    return m_Log;
  }

  public String getOnBehalfOf() throws EasyAddinException
  {
    return getItemValueString(FIELD_ON_BEHALF_OF);
  }

  public DateTime getReplicaId() throws EasyAddinException
  {
    // Reads the replica id as the DateTime it was stored as by setReplicaId.
    return getItemValueDateTime(FIELD_REPLICA_ID);
  }

  public String getReplicaIdString() throws EasyAddinException
  {
    // Same item read as text, for callers that need a string.
    return getItemValueString(FIELD_REPLICA_ID);
  }


  public void setApprovalFlag(boolean bApproved) throws EasyAddinException
  {
    synchronized(this)
    {
      // Approval is stored as a signed "1"; revoking removes the item entirely, so no unsigned "0"
      // value is ever left behind.
      if(bApproved){
        setItemValue(FIELD_APPROVAL_FLAG, "1");
        signItem(FIELD_APPROVAL_FLAG);
      }
      else{
        removeItem(FIELD_APPROVAL_FLAG);
      }
    }
  }

  public void setCopyACL(boolean bCopyACL) throws EasyAddinException
  {
    synchronized(this)
    {
      // Written as "1" or "0" so that getCopyACL, which accepts only "1", reads it back.
      setItemValue(FIELD_COPY_ACL, bCopyACL ? "1" : "0");
      signItem(FIELD_COPY_ACL);
    }
  }

  public void setCreateFTIndex(boolean bCreateIndex) throws EasyAddinException
  {
    synchronized(this)
    {
      setItemValue(FIELD_CREATE_FT_INDEX, bCreateIndex ? "1" : "0");
      signItem(FIELD_CREATE_FT_INDEX);
    }
  }

  public void setChangeManRequestId(DocumentWrapper documentWrapper) throws EasyAddinException
  {
    synchronized(this)
    {
      // The referenced document's UNID is stored as a signed item before the rich text link is
      // rebuilt.
      setItemValueUNID(FIELD_CHANGEMAN_ID, documentWrapper);
      signItem(FIELD_CHANGEMAN_ID);
      try
      {
        // Loops until no item of that name remains, so the document ends with exactly one link
        // item instead of a new one added next to old ones.
        while(hasItem(FIELD_CHANGEMAN_LINK))
        {
          removeItem(FIELD_CHANGEMAN_LINK);
        }
        String sFieldName = FIELD_CHANGEMAN_LINK;
        Document document = getDocument();
        RichTextItem rtItem = document.createRichTextItem(sFieldName);
        if(rtItem != null)
        {
          // The doc link is appended into the new rich text item, and the item is marked signed
          // like the other fields.
          ObjectLink objectLink = new ObjectLink(documentWrapper);
          objectLink.appendLinkToRTItem(rtItem);
          rtItem.setSigned(true);
        }
      }
      catch (NotesException e)
      {
        throw new EasyAddinException(e);
      }
    }
  }

  /**
   * Copies only the stored id item from the other request; the rich text link item is not copied.
   */
  public void copyChangeManRequestId(AdminpRequest request) throws EasyAddinException
  {
    synchronized(this)
    {
      setItemValue(FIELD_CHANGEMAN_ID, request.getItemValueDateTime(FIELD_CHANGEMAN_ID));
      signItem(FIELD_CHANGEMAN_ID);
    }
  }

  public void setChangeManHierarchy(String sHierarchy) throws EasyAddinException
  {
    synchronized(this)
    {
      setItemValue(FIELD_CHANGEMAN_HIERARCHY, sHierarchy);
      signItem(FIELD_CHANGEMAN_HIERARCHY);
    }
  }

  public void setOnBehalfOf(String onBehalfOf) throws EasyAddinException
  {
    synchronized(this)
    {
      setItemValue(FIELD_ON_BEHALF_OF, onBehalfOf);
      signItem(FIELD_ON_BEHALF_OF);
    }
  }
  public void setOriginatingInformation(String sAuthor, String sOrganization, DocumentWrapper documentWrapper) throws EasyAddinException
  {
    setOriginatingInformation(sAuthor, sOrganization, documentWrapper.getDocument());
  }

  public void setOriginatingInformation(String sAuthor, String sOrganization, Document document) throws EasyAddinException
  {
    synchronized(this)
    {
      // Only the author is canonicalized; the organization is stored exactly as given.
      String sOriginatingAuthor = JavaServerSession.NameCanonicalize(sAuthor); 
      setItemValue(FIELD_ORIGINATING_AUTHOR, sOriginatingAuthor);
      signItem(FIELD_ORIGINATING_AUTHOR);
      setItemValue(FIELD_ORIGINATING_ORG, sOrganization);
      signItem(FIELD_ORIGINATING_ORG);
      // The UNID of the given document is stored, linking this request to the one it was created
      // from.
      setItemValueUNID(FIELD_ORIGINATING_UNID, document);
      signItem(FIELD_ORIGINATING_UNID);
    }
  }

  public String getOriginatingAuthor() throws EasyAddinException
  {
    return getItemValueString(FIELD_ORIGINATING_AUTHOR);
  }

  public String getOriginatingOrganization() throws EasyAddinException
  {
    return getItemValueString(FIELD_ORIGINATING_ORG);
  }

  public String getOriginatingUNID() throws EasyAddinException
  {
    return getItemValueString(FIELD_ORIGINATING_UNID);
  }

  /**
   * Stores the replica id as a DateTime; the string overload converts its key and then delegates
   * here.
   */
  public void setReplicaId(DateTime replicaId) throws EasyAddinException
  {
    synchronized(this)
    {
      setItemValue(FIELD_REPLICA_ID, replicaId);
      signItem(FIELD_REPLICA_ID);
    }
  }

}
