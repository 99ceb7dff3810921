package lotus.notes.addins.util;

import java.util.ArrayList;
import java.util.List;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.View;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;
import lotus.notes.addins.DominoServer;
import lotus.notes.addins.ServerInfo;

/**
 * <h2>AdminpDatabase</h2>
 * <p>
 * <b>Description:</b>An abstraction of the Domino Administrator Process Database
 *
 * @see DatabaseWrapper
 *
 */
public class AdminpDatabase extends DatabaseWrapper {

	private static final String DEFAULT_DBPATH = "admin4.nsf";

	private static final String VIEW_REQUESTS_BY_ORIGIN = "fsAllRequestsbyOriginatingUNID";
	private View m_ViewRequestsByOrigin = null;

	/**
	 * Creates a new AdminpDatabase.
	 *
	 * @param database The backend database.
	 * @param application The backend application.
	 */
	public AdminpDatabase(Database database, IApplication application)
		throws EasyAddinException {
			super(database, application);
			// The view is fetched once here and reused by getRequestChain.
			m_ViewRequestsByOrigin = getView(VIEW_REQUESTS_BY_ORIGIN);
	}

	/**
	 * @return A view of requests in this database, keyed by originating UNID.
	 */
	private View getRequestsByOriginView() throws EasyAddinException {
			return m_ViewRequestsByOrigin;
	}

	/**
	 * This method invokes the {@link #createRequest(AdminpRequest)} method with a <b>null</b>
	 * value.
	 */
	public AdminpRequest createRequest()
		throws EasyAddinException {
			return createRequest(null);
	}

	/**
	 * Returns the requests in this database that share the given originating record.
	 *
	 * @param originUNID The universal Id of the originating record.
	 */
	public List getRequestChain(String originUNID)
		throws EasyAddinException {
			List chain = new ArrayList();

			try {
			// Assume this will always be a document view.... ok to cast
			ViewEntryCollection entries = getRequestsByOriginView().getAllEntriesByKey(originUNID.toUpperCase().trim(), true);
			for (ViewEntry entry = entries.getFirstEntry(); entry != null; entry = entries.getNextEntry()) {
				// Only document entries become requests; category and total rows in the view are
				// skipped.
				if (entry.isDocument()) {
					chain.add( (AdminpRequest)getWrapper(entry) );
				}
			}
			} catch (NotesException ne) {
				throw new EasyAddinException(ne);
			}

			return chain;
	}

	/**
	 * Creates a new request in this database.
	 *
	 * @param orig The original request to make copy from. Can be null.
	 */
	public AdminpRequest createRequest(AdminpRequest orig)
		throws EasyAddinException {
			// NOTE: The actual action of creating a new wrapper is handled by createWrapper which may
			// be overridden in subclasses.
			AdminpRequest req = (AdminpRequest)createWrapper("AdminRequest");

			// The copy happens first, so the protect flag and author set below replace the values
			// taken from orig. The author is always the current session user.
			if (orig != null) {
				req.copyAllFromWrapper(orig);
			}

			if (req != null)
			{
				req.setProtectFromDelete(false);
				try { req.setAuthor( getApplication().getSession().getUserNameObject().getCanonical() ); }
				catch (NotesException ne) { throw new EasyAddinException(ne); }
			}

			return req;
	}

	/**
	 * Creates a new log in this request database that is a child to a request document.
	 *
	 * @param req The request object that this log is for.
	 */
	public AdminpRequestLog createRequestLog(AdminpRequest req)
		throws EasyAddinException {
			// Checked before the log document is created, so a null request leaves nothing behind.
			if (req == null)
			{
				throw new NullPointerException();
			}

			// NOTE: The actual action of creating a new wrapper is handled by
			// createWrapper which may be overridden in subclasses.
			AdminpRequestLog log = (AdminpRequestLog)createWrapper("AdminLog");

			if (log != null)
			{
				log.setParentObject(req);
				log.setToDefaultValues();
			}

			return log;
	}

	public static AdminpDatabase GetDatabase(String sServer, String sPath, IApplication app)
		throws EasyAddinException {
			// An explicit path skips the server lookup. Otherwise the first Adminp path the server
			// reports wins, and an empty list keeps admin4.nsf.
			if (sPath == null) {
				try {
					sPath = DEFAULT_DBPATH;

					// Prefer the Adminp database path registered for the server, if any
					DominoServer server = new DominoServer(sServer);
					List listPaths = server.getInfo(ServerInfo.ADMINP);
					if (listPaths.size() > 0) {
						sPath = (String)listPaths.get(0);
					}
				}
				catch (NotesException ne) {
					throw new EasyAddinException(EasyAddinResources.getFormattedString("error_notes_error_one", ne.text, sServer));
				}
			}

			// The class is resolved by name on first use and kept in adminpDatabaseClass for later
			// calls.
			return (AdminpDatabase) DatabaseWrapper.GetDatabase(sServer, sPath, app,
				(adminpDatabaseClass == null) ? (adminpDatabaseClass = classForName("lotus.notes.addins.util.AdminpDatabase")) : adminpDatabaseClass);
	}

	public IDocumentWrapper getWrapper(Document doc, String sCollectionName)
	{
		IDocumentWrapper wrapper = null;

		try
		{
			// Names are matched exactly and case-sensitively against the form names that
			// createRequest and createRequestLog pass to createWrapper.
			if (sCollectionName.equals("AdminRequest"))
			{
				wrapper = new AdminpRequest(doc, this);
			}
			else if (sCollectionName.equals("AdminLog"))
			{
				wrapper = new AdminpRequestLog(doc, this);
			}
			else
			{
				throw new EasyAddinException("An unknown DocumentWrapper was encountered: " + sCollectionName);
			}
		}
		catch (EasyAddinException bae)
		{
			// Unknown names and constructor failures are logged, not thrown, so callers get null
			// in that case.
			getApplication().logErrorText(bae.getMessage(), bae.getErrorId());
		}

		return wrapper;
	}

    static Class adminpDatabaseClass;
    static Class classForName(String name) {
    	try {
    		return Class.forName(name);
    	}
    	catch (ClassNotFoundException cnfe) {
    		// Rethrown as an Error so callers need not declare ClassNotFoundException.
    		throw new NoClassDefFoundError(cnfe.getMessage());
    	}
    }
}
