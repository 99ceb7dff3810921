/*
 * Builds a new memo in the parent database. Construction creates the document with an empty
 * rich-text Body, a ComposedDate of now and normal importance. Callers then set addressing,
 * subject and sender, write content through body(), and either send() it to the SendTo list or
 * deposit() it. deposit() fills Recipients, Form and PostedDate, then signs the memo and saves it
 * in the database. Setters skip null strings and null or empty collections, so they never clear an
 * item.
 */
package lotus.notes.addins.util;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;

public class MailMessage extends DatabaseWrapperElement
{


	/**
	 * The new message document, created in init() and used by every accessor.
	 */
	private Document m_Document = null;

	/**
	 * The document's Body item, created once in init() and handed out by body() so callers can add
	 * content.
	 */
	private RichTextItem m_Body = null;



	private static final String FIELD_SEND_TO			= "SendTo";
	private static final String FIELD_COPY_TO			= "CopyTo";
	private static final String FIELD_BLIND_COPY_TO		= "BlindCopyTo";
	private static final String FIELD_SUBJECT			= "Subject";
	private static final String FIELD_BODY				= "Body";
	private static final String FIELD_IMPORTANCE		= "Importance";
	private static final String FIELD_SENDER			= "From";
	private static final String FIELD_FORM				= "Form";
	private static final String FIELD_RECIPIENTS		= "Recipients";
	private static final String FIELD_COMPOSED_DATE		= "ComposedDate";
	private static final String FIELD_POSTED_DATE		= "PostedDate";
	private static final String FORM_NAME				= "Memo";


	/**
	 * Importance codes; setImportance accepts only these three.
	 */
	public static final String IMPORTANCE_HIGH		= "1";
	public static final String IMPORTANCE_NORMAL	= "2";
	public static final String IMPORTANCE_LOW		= "3";



	public MailMessage(DatabaseWrapper parentDatabase)
                                    throws EasyAddinException
	{
		super(parentDatabase);
        init();
    }

	public RichTextItem body()
	{
		return getBody();
    }

	public List getBlindCopyTo() throws EasyAddinException
	{
		return getItemValue(FIELD_BLIND_COPY_TO);
    }

	private RichTextItem getBody()
	{
		return m_Body;
    }

	public List getCopyTo() throws EasyAddinException
	{
		return getItemValue(FIELD_COPY_TO);
    }

	private Document getDocument()
	{
		return m_Document;
    }

	public String getImportance() throws EasyAddinException
	{
		return getItemValueString(FIELD_IMPORTANCE);
    }

	private List getItemValue(String itemName) throws EasyAddinException
	{
		try
		{
			return getDocument().getItemValue(itemName);
        }
		catch(NotesException ex) { throw new EasyAddinException(ex); }
    }

	private String getItemValueString(String itemName) throws EasyAddinException
	{
		try
		{
			return getDocument().getItemValueString(itemName);
        }
		catch(NotesException ex) { throw new EasyAddinException(ex); }
    }

	public List getSendTo() throws EasyAddinException
	{
		return getItemValue(FIELD_SEND_TO);
    }

	public String getSubject() throws EasyAddinException
	{
		return getItemValueString(FIELD_SUBJECT);
    }

	public String getSender() throws EasyAddinException
	{
		return getItemValueString(FIELD_SENDER);
	}

	public void setSender(String sender) throws EasyAddinException
	{
		setItemValue(FIELD_SENDER, sender);
	}

	/**
	 * Called only by the constructor; any Domino failure aborts construction with an
	 * EasyAddinException.
	 */
	private void init() throws EasyAddinException
	{
        try
        {

			m_Document = getParentDatabase().createDocument();
			m_Body = m_Document.createRichTextItem(FIELD_BODY);
			getDocument().replaceItemValue(FIELD_COMPOSED_DATE,
					getParentDatabase().getSession().createDateTime(new Date()));
			setImportance(IMPORTANCE_NORMAL);
        }
		catch(NotesException ex) { throw new EasyAddinException(ex); }
    }

	public void send() throws EasyAddinException
	{
        // Copies the SendTo values into the Vector that Document.send takes as its recipient list.
        try
        { getDocument().send(new Vector(getSendTo())); }
		catch(NotesException ex) { throw  new EasyAddinException(ex); }
    }

	public void setBlindCopyTo(String blindCopyTo) throws EasyAddinException
	{
		setItemValue(FIELD_BLIND_COPY_TO, blindCopyTo);
    }

	public void setBlindCopyTo(Collection blindCopyTo) throws EasyAddinException
	{
		setItemValue(FIELD_BLIND_COPY_TO, blindCopyTo);
    }

	public void setCopyTo(String copyTo) throws EasyAddinException
	{
		setItemValue(FIELD_COPY_TO, copyTo);
    }

	public void setCopyTo(Collection copyTo) throws EasyAddinException
	{
		setItemValue(FIELD_COPY_TO, copyTo);
    }

	/**
	 * Any other value, null included, is ignored silently; e.g. "4" leaves the previous importance
	 * in place.
	 */
	public void setImportance(String imp) throws EasyAddinException
	{
		if(imp != null && (IMPORTANCE_HIGH.equals(imp) || IMPORTANCE_NORMAL.equals(imp) ||
				IMPORTANCE_LOW.equals(imp)))
			setItemValue(FIELD_IMPORTANCE, imp);
    }

	/**
	 * A null value leaves the item untouched rather than removing it.
	 */
	private void setItemValue(String itemName, String theValue)
                                throws EasyAddinException
	{
		try
		{
			if(theValue != null)
				getDocument().replaceItemValue(itemName, theValue);
		}
		catch(NotesException ex) { throw new EasyAddinException(ex); }
    }

	/**
	 * Null or empty leaves the item as it was, so an empty list cannot clear recipients; values
	 * are copied into a Vector for replaceItemValue.
	 */
	private void setItemValue(String itemName, Collection newValue)
                            throws EasyAddinException
	{
		try
		{
			if(newValue != null && !newValue.isEmpty())
				getDocument().replaceItemValue(itemName, new Vector(newValue));
		}
		catch(NotesException ex) { throw new EasyAddinException(ex);  }
    }

	public void setSendTo(String sendTo) throws EasyAddinException
	{
		setItemValue(FIELD_SEND_TO, sendTo);
    }

	public void setSendTo(Collection sendTo) throws EasyAddinException
	{
		setItemValue(FIELD_SEND_TO, sendTo);
    }

	public void setSubject(String subject) throws EasyAddinException
	{
		setItemValue(FIELD_SUBJECT, subject);
    }

	/**
	 * Appends "@" and the domain to each address lacking "@"; e.g. ["user", "a@b"] with domain "X"
	 * becomes ["user@X", "a@b"]. Null input gives null, and elements must be Strings.
	 */
	public static List mailFormat(Collection addresses, String mailDomain)
	{
		if(addresses == null)
			return null;
		List mailFormatAddresses = new ArrayList();
		for(Iterator i = addresses.iterator(); i.hasNext(); )
		{
			String address = (String) i.next();
			if(address.indexOf("@") == -1)
				address = address + "@" + mailDomain;
			mailFormatAddresses.add(address);
		}
		return mailFormatAddresses;
	}

	/**
	 * Synchronized so that two deposits of one message cannot interleave their item writes.
	 * Recipients becomes the union of SendTo, CopyTo and BlindCopyTo, with duplicates dropped by
	 * the HashSet and their order not kept. The form is set to Memo and PostedDate to now, and
	 * signing comes before save so the signature is stored with the document.
	 */
	public synchronized void deposit() throws EasyAddinException
	{
        try
        {
			AbstractCollection postTo = new HashSet();
			postTo.addAll(getSendTo());
			postTo.addAll(getCopyTo());
			postTo.addAll(getBlindCopyTo());
			getDocument().replaceItemValue(FIELD_RECIPIENTS, new Vector(postTo));

			getDocument().replaceItemValue(FIELD_FORM, FORM_NAME);
			getDocument().replaceItemValue(FIELD_POSTED_DATE,
						getSession().createDateTime(new Date()));
			getDocument().sign();
			getDocument().save();
		}
		catch(NotesException ex)
		{
			throw new EasyAddinException(ex);
		}
    }

}
