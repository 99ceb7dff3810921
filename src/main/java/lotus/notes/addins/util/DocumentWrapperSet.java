package lotus.notes.addins.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.View;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;

/**
 *
 * <p>An entry wrapper set is a collection of entries within the same view. The wrapper set
 * can return entries keyed by a name, a number, a date, or a vector of keys.</p>
 */
public class DocumentWrapperSet extends DatabaseWrapperElement
{
  /**
   * Opened lazily by getView on first use and reused after that; it stays null until a lookup,
   * enumeration or validation needs it.
   */
  private View m_View = null;
  private String m_strViewName = null;
  /**
   * When non-null, every signed entry must come from the server or from a member of this group;
   * when null, validation is skipped.
   */
  private String m_strSignerMembership = null;
  /**
   * Stays true unless a constructor passes false; it is handed to every key lookup on the view.
   */
  private boolean m_bMatchExact = true;

  /**
   * Does a double key exist in this set.
   */
  public boolean containsKey( double key ) throws EasyAddinException
  {
    return containsKey( new Double(key) );
  }

  /**
   * Does the numeric key exist in this set.
   * @see lotus.domino.View
   */
  public boolean containsKey( Double key ) throws EasyAddinException
  {
  	try
  	{
			if ( getView().getDocumentByKey(key, m_bMatchExact) != null )
				return true;
			else
  			return false;
	  }
	  catch( NotesException e )
  	{
	    throw new EasyAddinException(e);
  	}
  }

  /**
   * Does the given key value exist in this set.
   *
   * @see lotus.domino.View
   */
  public boolean containsKey( String key ) throws EasyAddinException
  {
  	try
  	{
			if ( getView().getDocumentByKey(key, m_bMatchExact) != null )
				return true;
			else
  			return false;
	  }
	  catch( NotesException e )
  	{
	    throw new EasyAddinException(e);
  	}
  }

  /**
   * Does the given key set value exist in this set.
   *
   * @see lotus.domino.View
   */
  synchronized public boolean containsKey( List keySet ) throws EasyAddinException
  {
		// Unlike the single-key overloads, this goes through getDocument, so the entry is also
		// validated and a signer failure throws instead of returning false.
		return ( getDocument( keySet ) != null );
  }

  /**
   * Does the date key exist in this set.
   *
   * @see lotus.domino.View
   */
  public boolean containsKey( DateTime key ) throws EasyAddinException
  {
  	try
  	{
			if ( getView().getDocumentByKey(key, m_bMatchExact) != null )
				return true;
			else
  			return false;
	  }
	  catch( NotesException e )
  	{
	    throw new EasyAddinException(e);
  	}
  }

  final protected ViewEntryCollection getAllEntries() throws EasyAddinException
  {
  	try
  	{
	  	return getView().getAllEntries();
  	}
  	catch( NotesException e )
  	{
  		throw new EasyAddinException(e);
  	}
  }

  /**
   * Looks up the document entry matching the given keys and validates it.
   * Returns null if no document entry matches.
  	*
  	* @see lotus.domino.View
   */
  private Document getDocument( List keySet ) throws EasyAddinException
  {
    Document document = null;

		try
		{
			// The view lookup takes a Vector, so the list is copied. Each list element matches one
			// sorted column in order.
			ViewEntry entry = getView().getEntryByKey( new Vector(keySet), m_bMatchExact );
			// A key can hit a category or total row rather than a document. Such rows give null,
			// the same as no match.
			if ( ( entry != null ) && entry.isDocument() )
			{
				validate(entry);
				document = entry.getDocument();
			}
		}
		catch( NotesException e )
		{
			throw new EasyAddinException( e );
		}

    return document;
  }

  public DocumentWrapperSet( String strViewName, DatabaseWrapper parent, boolean bMatchExact ) throws EasyAddinException
  {
  	super( parent );
  	setViewName(strViewName);
  	m_bMatchExact = bMatchExact;
  }

  public DocumentWrapperSet( String strViewName, DatabaseWrapper parent )
         throws EasyAddinException
  {
  	super( parent );
  	setViewName(strViewName);
  }

  public DocumentWrapperSet( String strViewName, DatabaseWrapper parent, IApplication session )
         throws EasyAddinException
  {
  	super( parent, session );
  	setViewName(strViewName);
  }

  public DocumentWrapperSet( String strViewName, DatabaseWrapper parent, IApplication session, boolean bMatchExact )
         throws EasyAddinException
  {
  	super( parent, session );
  	setViewName(strViewName);
  	m_bMatchExact = bMatchExact;
  }

  /**
   * Validates the set and returns an enumeration over all entries of the view.
   */
  public Enumeration elements() throws EasyAddinException
  {
		// Checks the whole view first, so a secured set with any bad entry fails before an
		// enumeration is built.
		validate();
  	return new DocumentWrapperEnumeration( getAllEntries(), getParentDatabase() );
  }

  /**
   * Returns a Domino Document wrapper based on a double key.
   */
  public IDocumentWrapper get( double key ) throws EasyAddinException
  {
    List keySet = new ArrayList();
    // The primitive is boxed so that all key types share the List-based lookup and its validation.
    keySet.add( new Double(key) );
  	return get( keySet );
  }

  /**
   * Returns a Domino Document wrapper based on a numeric key.
   * @see lotus.domino.View
   */
  public IDocumentWrapper get( Double key ) throws EasyAddinException
  {
    List keySet = new ArrayList();
    keySet.add( key );
  	return get( keySet );
  }

  /**
   * Returns a Domino Document wrapper based on a string key.
   *
   * @see lotus.domino.View
   * 
   */
  public IDocumentWrapper get( String key ) throws EasyAddinException
  {
    List keySet = new ArrayList();
    keySet.add( key );
  	return get( keySet );
  }

  /**
   * Returns a Domino Document wrapper based on a vector.
   * @see lotus.domino.View
   */
  public IDocumentWrapper get( List keySet ) throws EasyAddinException
  {
  	return getParentDatabase().getWrapper( getDocument( keySet ) );
  }

  /**
   * Returns a Domino Document wrapper based on a datetime key.
   * @see lotus.domino.View
   */
  public IDocumentWrapper get( DateTime key ) throws EasyAddinException
  {
    List keySet = new ArrayList();
    keySet.add( key );
  	return get( keySet );
  }

  /**
   * Opens the view on first use; afterwards refreshes it if it was modified.
   * Synchronized so that only one view object is created.
   *
   * @see lotus.notes.addins.util.DocumentWrapperSet
   */
  synchronized private View getView() throws EasyAddinException
  {
    if ( m_View == null )
    {
    	// setView throws NullPointerException if the database has no view of this name, so a wrong
    	// view name surfaces here on first use.
    	setView( getParentDatabase().getView( getViewName() ) );
    }
    else
    {
    	try
    	{
				// A view that already exists is refreshed only when Domino reports a change, so
				// repeated lookups avoid needless refreshes.
				if ( ( m_View != null ) && m_View.isModified() )
				{
      		m_View.refresh();
				}
			}
			catch( NotesException e )
			{
				throw new EasyAddinException(e);
			}
    }
    return m_View;
  }

  /**
   * Accessor method returning the view's name.
   */
  private String getViewName()
  {
  	return m_strViewName;
  }

  /**
   * Calls to the Domino API. Determines whether or not the view needs a refresh.
   */
  public boolean isModified() throws EasyAddinException
  {
  	try
  	{
	    // Reports false if the view was never opened, so asking does not force the view to open.
	    if ( m_View == null )
	    	return false;
  		else
				return getView().isModified();
  	}
  	catch( NotesException e )
  	{
  		throw new EasyAddinException(e);
  	}
  }

  /**
   * Call to the Domino API. Refresh the view object from the database.
   */
  synchronized public void refresh() throws EasyAddinException
  {
  	try
  	{
			if ( isModified() )
				getView().refresh();
		}
		catch( NotesException e )
		{
			throw new EasyAddinException(e);
		}
  }

  private void setView( View view ) throws EasyAddinException
  {
  	if ( view == null )
  		throw new NullPointerException();
  	else
  		m_View = view;
  }

  private void setViewName( String strViewName )
  {
  	m_strViewName = strViewName;
  }

	public static DocumentWrapperSet SecureSet( DocumentWrapperSet entries, String strSignerMembership )
		throws EasyAddinException
	{
		// The membership is assigned before checking, so it stays on the set even when validate
		// throws.
		entries.m_strSignerMembership = strSignerMembership;
		entries.validate();
		return entries;
	}

	public boolean validate() throws EasyAddinException
	{
		if ( m_strSignerMembership == null )
			return true;

		Iterator iterator;
		List lErrors = new ArrayList();

		try
		{
			// Every entry is checked, not just the first failure. Each security failure is
			// collected, but a NotesException aborts the pass at once.
			ViewEntryCollection entries = getView().getAllEntries();
			for ( ViewEntry entry = entries.getFirstEntry();
					entry != null; entry = entries.getNextEntry() )
			{
				try
				{
					validate(entry);
				}
				catch ( EasyAddinSecurityException e )
				{
					lErrors.add(e.getText());
				}
			}
		}
		catch ( NotesException e )
		{
			throw new EasyAddinException(e);
		}

		if ( lErrors.isEmpty() ) return true;

		for ( iterator = lErrors.iterator(); iterator.hasNext(); )
		{
	  	// Every failing entry gets its own log line before the single exception is thrown.
	  	getApplication().logErrorText( (String) iterator.next() );
		}

		throw new EasyAddinSecurityException();
	}

/**
 * Validates the given entry in the database. Throws an EasyAddinSecurityException
 * if the entry is unsigned or its signer is neither the server nor a member of the
 * required group. Entries signed by a group member are re-signed and saved. This
 * method is only effective if a signer membership is set.
 */
	private boolean validate( ViewEntry entry ) throws EasyAddinException
	{
		// Category and total rows pass unchecked, because only document entries are tested.
		if ( entry == null ) throw new NullPointerException();

		try
		{
			if ( entry.isDocument() && ( m_strSignerMembership != null ) )
			{
				Document document = entry.getDocument();
				String strViewName = getViewName();
				// The first column value is cast to String and used only in error messages, so
				// column 0 must hold a String for document rows.
				String strKeyValue = (String) entry.getColumnValues().get(0);
				String strSigner = null;
				Iterator iterator;
	
	  		if ( ! document.isSigned() )
					throw new EasyAddinSecurityException( EasyAddinResources.getFormattedString( "error_entry_not_signed", strKeyValue, strViewName ) );
	
				strSigner = document.getSigner();

				if ( strSigner != null )
				{
					   // The server's canonical name is compared case-insensitively, and its
					   // signature is accepted without re-signing.
					   if ( strSigner.equalsIgnoreCase( getParentDatabase().getServerObject().getCanonicalName() ) )
					   	/* This is the server ID, the server is trusted. */
							return true;
					   else
					   	for ( iterator = getParentDatabase().queryGroupsRoles(strSigner).iterator(); iterator.hasNext(); )
					    	if ( ((String)iterator.next()).equalsIgnoreCase( m_strSignerMembership ) )
					    	{
									// A document signed by a group member is re-signed with the
									// current ID and saved with force set, so it is written even
									// if changed elsewhere.
									document.sign();
									document.save( true );
									return true;
					    	}
				}
				else
	  			throw new EasyAddinSecurityException( EasyAddinResources.getFormattedString( "error_entry_not_signed", strKeyValue, strViewName ) );

				// This is reached when the signer is neither the server nor in the required group.
				throw new EasyAddinSecurityException( EasyAddinResources.getFormattedString( "error_entry_invalid_signer", strKeyValue, strViewName, m_strSignerMembership ) );
			}
			else
				return true;
		}
		catch( NotesException e )
		{
			throw new EasyAddinException(e);
		}
	}
}
