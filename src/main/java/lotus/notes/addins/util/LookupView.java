/*
 * Looks up rows of a Domino view by key, returning the column values of the first exact match, one
 * column from every match, or an item's values from every matching document. The view is opened by
 * name on first use with auto-update on, and it is refreshed when it reports a change. A
 * single-key lookup with no usable entry falls back to an optional LookupTable of defaults. Once
 * SecureLookup sets a group or role, each document entry must be signed by the server or by a
 * member of that group or role, or lookups throw.
 */
package lotus.notes.addins.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.NotesException;
import lotus.domino.View;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;

public class LookupView extends DatabaseWrapperElement
{



	/**
	 * The per-entry signature check reads the value at this position as the entry name for its
	 * error messages.
	 */
	public static final int COLUMN_NAME = 0;

	/**
	 * getWrapperByKey(String) reads the value at this position as the document UNID, so the view's
	 * second column must hold it.
	 */
	public static final int COLUMN_UNID = 1;


	private View m_View				= null;
	private LookupTable m_Defaults	= null;
	private String m_strViewName	= null;


    /**
     * Group or role that a document's signer must belong to; null turns all signature checks off.
     */
    private String m_strSignerMembership = null;


	/**
	 * The view is not opened here but by name on the first lookup, so the name is not checked at
	 * construction.
	 */
	public LookupView(String viewName, DatabaseWrapper parentDatabase)
										throws EasyAddinException
	{
		super(parentDatabase);
		setViewName(viewName);
	}

	public LookupView(String viewName, DatabaseWrapper parentDatabase,
				IApplication thisApplication) throws EasyAddinException
	{
		super(parentDatabase, thisApplication);
		setViewName(viewName);
	}

	public LookupView(String viewName, DatabaseWrapper parentDatabase,
					LookupTable defaults) throws EasyAddinException
	{
		super(parentDatabase);
		setViewName(viewName);
		setDefaults(defaults);
	}

	public LookupView(String viewName, DatabaseWrapper parentDatabase,
			LookupTable defaults, IApplication thisApplication)
                            throws EasyAddinException
	{
		super(parentDatabase, thisApplication);
		setViewName(viewName);
		setDefaults(defaults);
	}


	/**
	 * Runs the full signature check first, so an unsigned or wrongly signed entry makes this throw
	 * before any enumeration is built.
	 */
	public Enumeration elements() throws EasyAddinException
	{
		validate();
        if(getDefaults() != null)
            return new LookupViewEnumeration( getView(),
                                                getDefaults().elements());
		return new LookupViewEnumeration(getView());
    }


	private LookupTable getDefaults()
	{
		return m_Defaults;
	}

	/**
	 * Synchronized so that concurrent callers open and cache the view once; later calls refresh it
	 * only when isModified reports a change.
	 */
	private synchronized View getView() throws EasyAddinException
	{
		if(m_View == null)
			setView(getParentDatabase().getView(getViewName()));
		else
			try
            {
				if(m_View != null)
					if(m_View.isModified())
						m_View.refresh();
			}
			catch(NotesException ex)
			{
				throw new EasyAddinException(ex);
        }
		return m_View;
    }

	private String getViewName()
	{
		return m_strViewName;
    }


	/**
	 * Needs the matched or default row to hold a String UNID at position 1; returns null when
	 * neither the view nor the defaults yield a row.
	 */
	public IDocumentWrapper getWrapperByKey(String key)
			throws EasyAddinException
	{
		List list = lookup(key);
		if(list == null || list.isEmpty())
			return null;
		String unid = (String) list.get(COLUMN_UNID);
		return getParentDatabase().getWrapper(unid);
    }

	/**
	 * Like the single-key form, but the caller picks the column; e.g. 3 reads the fourth value of
	 * the row.
	 */
	public IDocumentWrapper getWrapperByKey(List queryKey, int queryKeyColumn)
			throws EasyAddinException
	{
		List list = lookup(queryKey);
		if(list == null || list.isEmpty())
			return null;
		String unid = (String) list.get(queryKeyColumn);
		return getParentDatabase().getWrapper(unid);
    }

	/**
	 * A one-element key matches against the first sorted column only.
	 */
	public List lookup(String key) throws EasyAddinException
	{
		if(key == null)
			throw new NullPointerException();
		List list = new ArrayList();
		list.add(key);
		return lookup(list);
	}

	public List lookup(List key) throws EasyAddinException
	{
		if(key == null)
			throw new NullPointerException();
		return lookupResult(key);
    }

	public List lookupAll(Collection keyCollection, int numColumn)
				throws EasyAddinException
	{
		// Casting to Object binds the call to lookupAll(Object, int) instead of recursing into
		// this overload.
		List list = new Vector(keyCollection);
		// the whole vector is one multi-column key
		return lookupAll((Object) list, numColumn);
    }

	/**
	 * Takes value numColumn from each valid exact match and skips rows that are too short; e.g.
	 * three matches, one with only two columns, and numColumn 2 give two values. No result yields
	 * null, not an empty list.
	 */
	public List lookupAll(Object key, int numColumn)
				throws EasyAddinException
	{
		ViewEntryCollection vec = null;
		ViewEntry entry = null;
		List returnCollection = new ArrayList();
		List column_values = null;
		try
		{
			vec = getView().getAllEntriesByKey(key,true);
			entry = vec.getFirstEntry();
			while(entry!=null)
			{
				if(entry.isValid())
				{
					column_values = entry.getColumnValues();
					if(column_values!=null)
						if(numColumn<column_values.size())
							returnCollection.add(column_values.get(numColumn));
				}
				entry = vec.getNextEntry();
			}

		}
		catch(NotesException ne)
		{
			throw new EasyAddinException(ne);
		}
		if (returnCollection==null || returnCollection.isEmpty())
			return null;
		return returnCollection;
    }

    /**
     * Flattens every value of the named item from each valid exact-match document into one list;
     * returns null when that list is empty.
     */
    public List lookupAll(Object key, String itemName)
			throws EasyAddinException
    {
        DocumentCollection docs       = null;
        Document        doc        = null;
        Vector          itemValues = null;
        List docCollection = new ArrayList();
        try
        {
            docs = getView().getAllDocumentsByKey(key, true);
            doc  = docs.getFirstDocument();
            while(doc!=null)
            {
                if(doc.isValid() )
                {
					itemValues = doc.getItemValue(itemName);
                	if(itemValues != null)
                    	docCollection.addAll(itemValues);
				}
				doc = docs.getNextDocument();
            }
        }
        catch (NotesException ne)
        {
            throw new EasyAddinException(ne);
        }
		if(docCollection==null || docCollection.isEmpty())
			return null;
        return docCollection;
    }

	protected List lookupResult(List queryKey)
					throws EasyAddinException
	{
		if(queryKey == null)
			throw new NullPointerException();

		ViewEntry entry = null;

		try
		{
			entry = getView().getEntryByKey(new Vector(queryKey), true);

			// validate(entry) either returns true or throws, so a failed signature check raises an
			// exception instead of falling through to the defaults.
			if((entry != null) && (entry.isValid()) && (validate(entry)))
                return entry.getColumnValues();
			if(getDefaults() != null && !getDefaults().isEmpty())
                return getDefaults().get(queryKey);
			return null;
		}
		catch(NotesException ex)	{ throw new EasyAddinException(ex); }
	}




	private void setDefaults(LookupTable newDefaults)
	{
		m_Defaults = newDefaults;
	}

	private void setView(View view) throws EasyAddinException
	{
		if(view == null)
			throw new NullPointerException();
		try
		{
			view.setAutoUpdate(true);
		}
		catch(NotesException ex) { throw new EasyAddinException(ex); }
		m_View = view;
	}

	private void setViewName(String newViewName)
	{
		m_strViewName = newViewName;
	}





	/**
	 * Sets the membership on the given instance rather than a copy and checks every entry at once,
	 * so any bad entry throws here.
	 */
	public static LookupView SecureLookup(LookupView view,
                                            String requestedMembership)
                                            throws EasyAddinException
	{
		view.m_strSignerMembership = requestedMembership;
		view.validate();
		return view;
	}

	/**
	 * Collects the text of each security failure so that every bad entry is logged before one
	 * EasyAddinSecurityException is thrown; a NotesException stops the walk at once.
	 */
	public boolean validate() throws EasyAddinException
	{
		if(m_strSignerMembership == null)
			return true;
		List errorText = new ArrayList();

		try
		{
			ViewEntryCollection vec = getView().getAllEntries();
			for(ViewEntry ve = vec.getFirstEntry(); ve != null;
							ve = vec.getNextEntry())
				try { validate(ve); }
				catch(EasyAddinSecurityException ex)
				{
					errorText.add(ex.getText());
				}
		}
		catch(NotesException ex)
		{
			throw new EasyAddinException(ex);
        }
		if(errorText.isEmpty())
			return true;
		for(Iterator i = errorText.iterator(); i.hasNext(); )
			getApplication().logErrorText((String) i.next());
		throw new EasyAddinSecurityException();
	}


	/**
	 * Non-document rows pass. Unsigned documents and an empty signer fail, while a signer equal to
	 * the server's canonical name, ignoring case, passes unchanged. Any other signer must have the
	 * membership among its groups and roles, ignoring case, and the document is then re-signed
	 * with the session's ID and force-saved.
	 */
	private boolean validate(ViewEntry entry)
						throws EasyAddinException
	{
		if(entry == null)
			throw new NullPointerException();
		try
		{
			if(!(entry.isDocument()) || m_strSignerMembership == null)
				return true;
			Document doc = entry.getDocument();
			String viewName = getViewName();
			String entryName = (String) entry.getColumnValues().get(0);
			if(!(doc.isSigned()))
				throw new EasyAddinSecurityException(
						EasyAddinResources.getFormattedString(
							"error_entry_not_signed",
								 	entryName,viewName)
				);
			String signer = doc.getSigner();
			if((signer == null) || (signer.length() == 0))
				throw new EasyAddinSecurityException(
					EasyAddinResources.getFormattedString(
						"error_entry_not_signed",
								 	entryName,viewName)
				);
			if(signer.equalsIgnoreCase(
				getParentDatabase().getServerObject().getCanonicalName()))
				return true;
			// the signer must belong to the required group or role
			Iterator i = getParentDatabase().queryGroupsRoles(signer).iterator();
			boolean isMember = false;
			while(!isMember && i.hasNext())
				isMember = ((String) i.next()).equalsIgnoreCase(m_strSignerMembership);
			if(!isMember)
				throw new EasyAddinSecurityException(
					EasyAddinResources.getFormattedString(
						"error_entry_invalid_signer",
								 	entryName,viewName, m_strSignerMembership)
				);
			doc.sign();
			doc.save(true);
		}
		catch(NotesException ex)
        { throw new EasyAddinException(ex); }
        return true;
    }



	public void flush()
	{
	}


}
