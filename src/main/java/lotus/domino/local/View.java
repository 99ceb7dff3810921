/*
 * Exposes a view as a Java object backed by a native handle passed to the constructor. Most public
 * methods lock on the instance, run the inherited CheckObject guard, then call either a private
 * native N-method or an inherited Prop accessor keyed by a numeric property id. Native calls that
 * produce objects return int handles, and session.FindOrCreate turns each handle into the matching
 * Java wrapper (Document, ViewEntry, ViewNavigator, ViewColumn and so on). Overloads taking a
 * single Object key wrap it in a one-element Vector and reuse the Vector form. remove() marks the
 * instance invalid, so later guarded calls go through CheckObject on an invalidated object.
 */
package lotus.domino.local;

import java.util.Vector;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

/**
 * Helpers called here but not declared here (CheckObject, the Prop accessors, markInvalid,
 * NGetParent, validateObjArg, getStringArrayProperty and the session field) come from NotesBase or
 * its ancestors.
 */
public class View extends NotesBase
implements lotus.domino.View
{
    /**
     * Each native that returns int hands back a raw handle, which the public caller passes to
     * session.FindOrCreate. Natives that take a Document expect this package's Document class, so
     * public callers cast the interface argument first.
     */
    private native void Nclear();
    private native int  NFTSearch(String s, int i);
    private native int  NgetChild(Document doc);
    private native int  NgetDocumentByKey(Vector keys, boolean exact);
    private native int  NgetAllDocumentsByKey(Vector keys, boolean exact);
    private native int  NgetFirstDocument();
    private native int  NgetLastDocument();
    private native int  NgetNextDocument(Document doc);
    private native int  NgetNextSibling(Document doc);
    private native int  NgetNthDocument(int indx);
    private native int  NgetParentDocument(Document doc);
    private native int  NgetPrevDocument(Document doc);
    private native int  NgetPrevSibling(Document doc);
    private native void Nrefresh();
    private native void Nremove();
    /**
     * This is the only native here without private access, so other classes in this package can
     * call it directly with their own CollectionPos and positional arguments.
     */
    native int  NgetOneViewEntry(CollectionPos pos, int type, int id, int parentid, int indentlvl,
        int flags);
    /**
     * Besides returning a handle, this native is given a CollectionPos, and iGetEntryByKey passes
     * that same object on to FindOrCreate with the handle.
     */
    private native int  NgetEntryByKey(Vector keys, boolean exact, CollectionPos pos);
    private native int  NgetAllEntriesByKey(Vector keys, boolean exact);
    private native int  NgetAllEntries();
    private native String NGetNotesUrl();
    private native String NGetHttpUrl();
    /**
     * The type argument comes only from the createViewNav family: createViewNav and
     * createViewNavMaxLevel pass 0, FromChildren passes 1, FromDescendants 2 and createViewNavFrom
     * 3. All of them pass 30 as level except createViewNavMaxLevel, which forwards its caller's
     * level.
     */
    private native int  NcreateViewNav(int type, Object key, int level);
    private native int  NcreateViewNavCat(Vector category);
    private native int  NcreateColumn(int index, String as, String ps);
    /**
     * The three copy natives differ only in how the source column is identified (int, String or
     * ViewColumn). The second argument is the target position, and the one-argument copyColumn
     * overloads pass -1 for it.
     */
    private native int  NcopyColumn1(int column, int index);
    private native int  NcopyColumn2(String column, int index);
    private native int  NcopyColumn3(ViewColumn column, int index);
    private native int  NremoveColumn1(int column);
    private native int  NremoveColumn2(String column);
    /**
     * The type argument is 3851 from every lock overload and 3852 from every lockProvisional
     * overload. remark and viewtitles may be null when the caller's overload does not supply them.
     */
    private native boolean Nlock(int type, String remark, Vector viewtitles, boolean readonly);
    private native void Nunlock();


    /**
     * Calls the NotesBase no-argument constructor without a native handle.
     */
    View() throws NotesException
    {
        super();
    }

    /**
     * Package-private, so only code in this package can wrap a native handle. The handle, the
     * constant 3 and the owning session go to NotesBase, which makes session available to every
     * method below.
     */
    View(Session session, int hINotesObj) throws NotesException
    {
        super(hINotesObj, 3, session);
    }

    /**
     * Guarded like the other mutators, so clearing cannot interleave with another synchronized
     * call on the same instance.
     */
    public void clear() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            Nclear();
        }
    }

    /**
     * Returns whatever int the native search produces. The one-argument overload below supplies 0
     * for maxdocs.
     */
    public int FTSearch(String query, int maxdocs) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (NFTSearch(query, maxdocs));
        }
    }

    /**
     * Always passes 0 as maxdocs.
     */
    public int FTSearch(String query) throws NotesException
    {
        return (FTSearch(query, 0));
    }

    /**
     * CheckObject runs before the null test, so on an invalid view its error wins over error 4406.
     * A non-null doc from another implementation of lotus.domino.Document fails the cast with
     * ClassCastException.
     */
    public lotus.domino.Document getChild(lotus.domino.Document doc) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            if (doc != null)
                return ((Document)session.FindOrCreate(NgetChild((Document)doc)));
            else
                throw new NotesException(4406, JavaString.getString("missing_document_object"));
        }
    }

    public lotus.domino.Document getDocumentByKey(Vector keys) throws NotesException
    {
        return (getDocumentByKey(keys, false));
    }

    /**
     * The handle goes straight to FindOrCreate with no zero check, so whatever FindOrCreate does
     * with a zero handle decides the result when nothing matches.
     */
    public lotus.domino.Document getDocumentByKey(Vector keys, boolean exact) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return ((Document)session.FindOrCreate(NgetDocumentByKey(keys, exact)));
        }
    }

    /**
     * For example, getDocumentByKey("Smith") builds the Vector ["Smith"] and searches with exact =
     * false.
     */
    public lotus.domino.Document getDocumentByKey(Object key) throws NotesException
    {
        Vector keys = new Vector(1);
        keys.addElement(key);

        return (getDocumentByKey(keys, false));
    }

    public lotus.domino.Document getDocumentByKey(Object key, boolean exact) throws NotesException
    {
        Vector keys = new Vector(1);
        keys.addElement(key);

        return (getDocumentByKey(keys, exact));
    }

    public lotus.domino.DocumentCollection getAllDocumentsByKey(Vector keys) throws NotesException
    {
        return (getAllDocumentsByKey(keys, false));
    }

    /**
     * Same pattern as getDocumentByKey, but the native yields a collection handle that is wrapped
     * as DocumentCollection.
     */
    public lotus.domino.DocumentCollection getAllDocumentsByKey(Vector keys, boolean exact) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return ((DocumentCollection)session.FindOrCreate(NgetAllDocumentsByKey(keys, exact)));
        }
    }

    public lotus.domino.DocumentCollection getAllDocumentsByKey(Object key) throws NotesException
    {
        Vector keys = new Vector(1);
        keys.addElement(key);

        return (getAllDocumentsByKey(keys, false));
    }

    public lotus.domino.DocumentCollection getAllDocumentsByKey(Object key, boolean exact) throws NotesException
    {
        Vector keys = new Vector(1);
        keys.addElement(key);

        return (getAllDocumentsByKey(keys, exact));
    }

    /**
     * All four getEntryByKey overloads go through iGetEntryByKey, which is the only path that
     * passes a CollectionPos.
     */
    public lotus.domino.ViewEntry getEntryByKey(Vector keys) throws NotesException
    {
        return (iGetEntryByKey(keys, false));
    }

    public lotus.domino.ViewEntry getEntryByKey(Vector keys, boolean exact) throws NotesException
    {
        return (iGetEntryByKey(keys, exact));
    }

    public lotus.domino.ViewEntry getEntryByKey(Object key) throws NotesException
    {
        Vector keys = new Vector(1);
        keys.addElement(key);

        return (iGetEntryByKey(keys, false));
    }

    public lotus.domino.ViewEntry getEntryByKey(Object key, boolean exact) throws NotesException
    {
        Vector keys = new Vector(1);
        keys.addElement(key);

        return (iGetEntryByKey(keys, exact));
    }

    /**
     * Package-private worker behind the getEntryByKey overloads. The CollectionPos is created
     * before the lock is taken and stays local to this call, so concurrent lookups never share
     * one.
     */
    lotus.domino.ViewEntry iGetEntryByKey(Vector keys, boolean exact) throws NotesException
    {
        CollectionPos colpos = new CollectionPos();

        synchronized (this)
        {
            CheckObject();
            int hEntry = NgetEntryByKey(keys, exact, colpos);
            // This lookup alone tests for a zero handle and returns null. The other lookups in
            // this class pass the handle straight to FindOrCreate.
            if (hEntry == 0)
                return (null);
            else
                return ((ViewEntry)session.FindOrCreate(hEntry, colpos));
        }
    }

    public lotus.domino.ViewEntryCollection getAllEntriesByKey(Vector keys) throws NotesException
    {
        return (getAllEntriesByKey(keys, false));
    }

    public lotus.domino.ViewEntryCollection getAllEntriesByKey(Vector keys, boolean exact) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return ((ViewEntryCollection)session.FindOrCreate(NgetAllEntriesByKey(keys, exact)));
        }
    }

    public lotus.domino.ViewEntryCollection getAllEntriesByKey(Object key) throws NotesException
    {
        Vector keys = new Vector(1);
        keys.addElement(key);

        return (getAllEntriesByKey(keys, false));
    }

    public lotus.domino.ViewEntryCollection getAllEntriesByKey(Object key, boolean exact) throws NotesException
    {
        Vector keys = new Vector(1);
        keys.addElement(key);

        return (getAllEntriesByKey(keys, exact));
    }

    /**
     * Takes no key and lets the native build a collection handle for the view's entries.
     */
    public lotus.domino.ViewEntryCollection getAllEntries() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return ((ViewEntryCollection)session.FindOrCreate(NgetAllEntries()));
        }
    }

    public lotus.domino.Document getFirstDocument() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return ((Document)session.FindOrCreate(NgetFirstDocument()));
        }
    }

    public lotus.domino.Document getLastDocument() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return ((Document)session.FindOrCreate(NgetLastDocument()));
        }
    }

    /**
     * Same guard order as getChild: CheckObject first, then the null test that raises 4406.
     */
    public lotus.domino.Document getNextDocument(lotus.domino.Document doc) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            if (doc != null)
                return ((Document)session.FindOrCreate(NgetNextDocument((Document)doc)));
            else
                throw new NotesException(4406, JavaString.getString("missing_document_object"));
        }
    }

    public lotus.domino.Document getNextSibling(lotus.domino.Document doc) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            if (doc != null)
                return ((Document)session.FindOrCreate(NgetNextSibling((Document)doc)));
            else
                throw new NotesException(4406, JavaString.getString("missing_document_object"));
        }
    }

    /**
     * indx goes to the native unchanged. No range check or base adjustment happens on the Java
     * side.
     */
    public lotus.domino.Document getNthDocument(int indx) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return ((Document)session.FindOrCreate(NgetNthDocument(indx)));
        }
    }

    public lotus.domino.Document getParentDocument(lotus.domino.Document doc) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            if (doc != null)
                return ((Document)session.FindOrCreate(NgetParentDocument((Document)doc)));
            else
                throw new NotesException(4406, JavaString.getString("missing_document_object"));
        }
    }

    public lotus.domino.Document getPrevDocument(lotus.domino.Document doc) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            if (doc != null)
                return ((Document)session.FindOrCreate(NgetPrevDocument((Document)doc)));
            else
                throw new NotesException(4406, JavaString.getString("missing_document_object"));
        }
    }

    public lotus.domino.Document getPrevSibling(lotus.domino.Document doc) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            if (doc != null)
                return ((Document)session.FindOrCreate(NgetPrevSibling((Document)doc)));
            else
                throw new NotesException(4406, JavaString.getString("missing_document_object"));
        }
    }

    public void refresh() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            Nrefresh();
        }
    }

    /**
     * markInvalid runs only after Nremove returns normally. If the native throws, the instance
     * stays valid and remove can be called again.
     */
    public void remove() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            Nremove();
            markInvalid();
        }
    }

    /**
     * PropGetDate returns a handle rather than a value, which FindOrCreate wraps as DateTime.
     * getLastModified follows the same path with id 1281.
     */
    public lotus.domino.DateTime getCreated() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return ((DateTime)session.FindOrCreate(PropGetDate(1282)));
        }
    }

    public lotus.domino.DateTime getLastModified() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return ((DateTime)session.FindOrCreate(PropGetDate(1281)));
        }
    }

    public String getName() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (PropGetString(1280));
        }
    }

    /**
     * Any exception from getName, including a failed CheckObject, is swallowed and null is
     * returned, so printing or logging an invalid view never throws.
     */
    public String toString()
    {
        String name;

        try
        {
            name = getName();
        }
        catch (Exception e)
        {
            name = null;
        }

        return (name);
    }

    public String getUniversalID() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (PropGetString(1283));
        }
    }

    /**
     * NGetParent is inherited. Its handle is wrapped as Database.
     */
    public lotus.domino.Database getParent() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return ((Database)session.FindOrCreate(NGetParent()));
        }
    }

    public boolean isDefaultView() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (PropGetBool(1285));
        }
    }

    public boolean isFolder() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (PropGetBool(1287));
        }
    }

    /**
     * Returns null, not an empty Vector, when the native array is empty. For example, three
     * handles produce a Vector of three ViewColumn wrappers in the order the array gives.
     */
    public Vector getColumns() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            int array[] = PropGetObjArray(1286);
            if (array.length == 0)
                return (null);
            Vector columns = new Vector(array.length);
            for (int i = 0; i < array.length; i++)
                columns.addElement((ViewColumn)session.FindOrCreate(array[i]));
            return (columns);
        }
    }

    /**
     * A null or empty array yields a new empty Vector, never null. Otherwise the strings are
     * copied in order into a Vector sized to the array, with a growth step of 1.
     */
    public Vector getReaders() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            String as[] = PropGetStringArray(1302);
            if (as == null || as.length <= 0)
            {
                return new Vector(1);
            }
            Vector vector = new Vector(as.length, 1);
            for (int i = 0; i < as.length; i++)
            {
                vector.addElement(as[i]);
            }

            return vector;
        }
    }

    /**
     * Writes the same property id (1302) that getReaders reads. The Vector is handed to
     * PropSetVector as is.
     */
    public void setReaders(Vector itownerfulllist) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            PropSetVector(1302, itownerfulllist);
        }
    }

    public boolean isAutoUpdate() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (PropGetBool(1303));
        }
    }

    /**
     * Writes id 1303, the one isAutoUpdate reads.
     */
    public void setAutoUpdate(boolean autoupdate) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            PropSetBool(1303, autoupdate);
        }
    }

    /**
     * Same null-or-empty handling as getReaders, for id 1304. Both setAliases overloads write this
     * id.
     */
    public Vector getAliases() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            String as[] = PropGetStringArray(1304);
            if (as == null || as.length <= 0)
            {
                return new Vector(1);
            }
            Vector vector = new Vector(as.length, 1);
            for (int i = 0; i < as.length; i++)
            {
                vector.addElement(as[i]);
            }

            return vector;
        }
    }

    public boolean isCalendar() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (PropGetBool(1305));
        }
    }

    public boolean isProtectReaders() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (PropGetBool(1309));
        }
    }

    /**
     * Writes id 1309, the one isProtectReaders reads.
     */
    public void setProtectReaders(boolean protect) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            PropSetBool(1309, protect);
        }
    }

    public boolean isModified() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (PropGetBool(1925));
        }
    }

    public boolean isCategorized() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (PropGetBool(1927));
        }
    }

    public boolean isPrivate() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (PropGetBool(1310));
        }
    }

    public boolean isConflict() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (PropGetBool(1921));
        }
    }

    public boolean isHierarchical() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (PropGetBool(1920));
        }
    }

    /**
     * getColumnNames reads this same id 1928 to size its loop.
     */
    public int getColumnCount() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (PropGetInt(1928));
        }
    }

    public int getBackgroundColor() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (PropGetInt(1926));
        }
    }

    public int getRowLines() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (PropGetInt(1922));
        }
    }

    public int getHeaderLines() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (PropGetInt(1923));
        }
    }

    public int getSpacing() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (PropGetInt(1924));
        }
    }

    public int getTopLevelEntryCount() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (PropGetInt(1929));
        }
    }

    /**
     * Index is 1-based. With three handles, index 1 maps to iol[0] and index 3 to iol[2], while 0
     * or 4 throws 4396. The empty check comes first, so with no columns any index, even an
     * out-of-range one, returns null.
     */
    public lotus.domino.ViewColumn getColumn(int index) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            int iol[] = PropGetObjArray(1286);
            if (iol.length == 0)
            {
                return null;
            }
            else if (index < 1 || index > iol.length)
            {
                throw new NotesException(4396, JavaString.getString("invalid_view_column_number"));
            }
            else
            {
                return (ViewColumn) session.FindOrCreate(iol[index - 1]);
            }
        }
    }

    /**
     * The loop count comes from id 1928, read separately from the handle array of id 1286, and
     * titles are collected via each wrapper's getTitle. When the array is empty the result is the
     * empty Vector sized by that count, not null as in getColumns.
     */
    public Vector getColumnNames() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            int cols = PropGetInt(1928);
            Vector retval = new Vector(cols);

            int array[] = PropGetObjArray(1286);
            if (array.length == 0)
            {
                return retval;
            }

            for (int i = 0; i < cols; i++)
                {
                ViewColumn col = (ViewColumn) session.FindOrCreate(array[i]);
                retval.addElement(col.getTitle());
            }
            return retval;
        }
    }

    /**
     * Passes navigator type 0, no key and level 30 to the native.
     */
    public lotus.domino.ViewNavigator createViewNav() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return ((ViewNavigator) session.FindOrCreate(NcreateViewNav(0, null, 30)));
        }
    }

    /**
     * Delegates to the no-argument createViewNav, so the result matches that call.
     */
    public lotus.domino.ViewNavigator createViewNav(int bufferMax) throws NotesException
    {
        return createViewNav();
    }

    /**
     * Same as createViewNav except the caller's level replaces the fixed 30.
     */
    public lotus.domino.ViewNavigator createViewNavMaxLevel(int level) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return ((ViewNavigator) session.FindOrCreate(NcreateViewNav(0, null, level)));
        }
    }

    public lotus.domino.ViewNavigator createViewNavMaxLevel(int level, int bufferMax) throws NotesException
    {
        return createViewNavMaxLevel(level);
    }

    /**
     * validateObjArg(obj, false) runs before the native call, so an argument it rejects never
     * reaches NcreateViewNav. The child and descendant variants repeat this step with types 1 and
     * 2.
     */
    public lotus.domino.ViewNavigator createViewNavFrom(Object obj) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            validateObjArg(obj, false);
            return ((ViewNavigator) session.FindOrCreate(NcreateViewNav(3, obj, 30)));
        }
    }

    public lotus.domino.ViewNavigator createViewNavFrom(Object obj, int level) throws NotesException
    {
        return createViewNavFrom(obj);
    }

    public lotus.domino.ViewNavigator createViewNavFromChildren(Object obj) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            validateObjArg(obj, false);
            return ((ViewNavigator) session.FindOrCreate(NcreateViewNav(1, obj, 30)));
        }
    }

    public lotus.domino.ViewNavigator createViewNavFromChildren(Object obj, int level) throws NotesException
    {
        return createViewNavFromChildren(obj);
    }

    public lotus.domino.ViewNavigator createViewNavFromDescendants(Object obj) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            validateObjArg(obj, false);
            return ((ViewNavigator) session.FindOrCreate(NcreateViewNav(2, obj, 30)));
        }
    }

    public lotus.domino.ViewNavigator createViewNavFromDescendants(Object obj, int level) throws NotesException
    {
        return createViewNavFromDescendants(obj);
    }

    /**
     * The single category string is wrapped in a one-element Vector for NcreateViewNavCat. The
     * string is not checked for null first.
     */
    public lotus.domino.ViewNavigator createViewNavFromCategory(String cat) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            Vector category = new Vector(1);
            category.addElement(cat);

            return ((ViewNavigator) session.FindOrCreate(NcreateViewNavCat(category)));
        }
    }

    public lotus.domino.ViewNavigator createViewNavFromCategory(String cat, int level) throws NotesException
    {
        return createViewNavFromCategory(cat);
    }

    /**
     * getURL and getNotesURL both call NGetNotesUrl, so they return the same string.
     */
    public String getURL() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return NGetNotesUrl();
        }
    }

    public String getNotesURL() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return NGetNotesUrl();
        }
    }

    public String getHttpURL() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return NGetHttpUrl();
        }
    }

    /**
     * The overload chain fills defaults step by step: index -1, then a null title, then a null
     * formula, all ending in the four-argument form that calls NcreateColumn.
     */
    public lotus.domino.ViewColumn createColumn() throws NotesException
    {
        return createColumn(-1);
    }

    public lotus.domino.ViewColumn createColumn(int index) throws NotesException
    {
        return createColumn(index, null);
    }

    public lotus.domino.ViewColumn createColumn(int index, String title) throws NotesException
    {
        return createColumn(index, title, null);
    }

    public lotus.domino.ViewColumn createColumn(int index, String title, String formula) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return ((ViewColumn) session.FindOrCreate(NcreateColumn(index, title, formula)));
        }
    }

    /**
     * Passes -1 as the target position. The two-argument overloads further down pass the caller's
     * newpos instead.
     */
    public lotus.domino.ViewColumn copyColumn(int no) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (ViewColumn) session.FindOrCreate(NcopyColumn1(no, -1));
        }
    }

    public lotus.domino.ViewColumn copyColumn(String itemname) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (ViewColumn) session.FindOrCreate(NcopyColumn2(itemname, -1));
        }
    }

    public lotus.domino.ViewColumn copyColumn(lotus.domino.ViewColumn col) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (ViewColumn) session.FindOrCreate(NcopyColumn3((ViewColumn)col, -1));
        }
    }

    public lotus.domino.ViewColumn copyColumn(int source, int newpos) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (ViewColumn) session.FindOrCreate(NcopyColumn1(source, newpos));
        }
    }

    public lotus.domino.ViewColumn copyColumn(String itemname, int newpos) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (ViewColumn) session.FindOrCreate(NcopyColumn2(itemname, newpos));
        }
    }

    public lotus.domino.ViewColumn copyColumn(lotus.domino.ViewColumn col, int newpos) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (ViewColumn) session.FindOrCreate(NcopyColumn3((ViewColumn)col, newpos));
        }
    }

    /**
     * Passes -1 as the column index. The int handle returned by the native is run through
     * FindOrCreate and the result is discarded.
     */
    public void removeColumn() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            session.FindOrCreate(NremoveColumn1(-1));
        }
    }

    public void removeColumn(int colindex) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            session.FindOrCreate(NremoveColumn1(colindex));
        }
    }

    public void removeColumn(String colname) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            session.FindOrCreate(NremoveColumn2(colname));
        }
    }

    public void setAliases(Vector alias) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            PropSetVector(1304, alias);
        }
    }

    /**
     * Writes a single string to id 1304 through PropSetString, while the Vector overload uses
     * PropSetVector on the same id.
     */
    public void setAliases(String alias) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            PropSetString(1304, alias);
        }
    }

    public boolean isProhibitDesignRefresh() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (PropGetBool(2104));
        }
    }

    /**
     * Writes id 2104, the one isProhibitDesignRefresh reads.
     */
    public void setProhibitDesignRefresh(boolean v) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            PropSetBool(2104, v);
        }
    }

    /**
     * Writes id 1285, the one isDefaultView reads.
     */
    public void setDefaultView(boolean v) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            PropSetBool(1285, v);
        }
    }

    /**
     * Writes id 1926, the one getBackgroundColor reads. setSpacing likewise writes the id 1924
     * read by getSpacing.
     */
    public void setBackgroundColor(int v) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            PropSetInt(1926, v);
        }
    }

    public void setSpacing(int v) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            PropSetInt(1924, v);
        }
    }

    /**
     * Writes id 1280, the one getName and toString read.
     */
    public void setName(String v) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            PropSetString(1280, v);
        }
    }

    /**
     * Writes id 2103, the same id getSelectionFormula reads.
     */
    public void setSelectionFormula(String formula) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            PropSetString(2103, formula);
        }
    }

    public String getSelectionFormula() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (PropGetString(2103));
        }
    }

    public int getEntryCount() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (PropGetInt(1935));
        }
    }

    public String getViewInheritedName() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (PropGetString(1326));
        }
    }

    /**
     * Unlike its neighbours, this takes no lock and makes no CheckObject call here. It delegates
     * straight to the inherited getStringArrayProperty with id 3850.
     */
    public Vector getLockHolders() throws NotesException
    {
        return (getStringArrayProperty(3850));
    }

    /**
     * Passes 3851 with no remark, no view titles and readonly false, and returns the native's
     * boolean unchanged. The other lock overloads vary only the remark, titles and readonly
     * arguments.
     */
    public boolean lock() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (Nlock(3851, null, null, false));
        }
    }

    public boolean lock(boolean readonly) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (Nlock(3851, null, null, readonly));
        }
    }

    public boolean lock(String remark) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (Nlock(3851, remark, null, false));
        }
    }

    public boolean lock(String remark, boolean readonly) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (Nlock(3851, remark, null, readonly));
        }
    }

    public boolean lock(Vector viewtitles) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (Nlock(3851, null, viewtitles, false));
        }
    }

    public boolean lock(Vector viewtitles, boolean readonly) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (Nlock(3851, null, viewtitles, readonly));
        }
    }

    /**
     * Always passes readonly false. The provisional overloads vary only the remark or the titles,
     * using type 3852.
     */
    public boolean lockProvisional() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (Nlock(3852, null, null, false));
        }
    }

    public boolean lockProvisional(String remark) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (Nlock(3852, remark, null, false));
        }
    }

    public boolean lockProvisional(Vector viewtitles) throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            return (Nlock(3852, null, viewtitles, false));
        }
    }

    /**
     * Calls the native with no arguments and returns nothing, so any failure can surface only as a
     * NotesException.
     */
    public void unlock() throws NotesException
    {
        synchronized (this)
        {
            CheckObject();
            Nunlock();
        }
    }
}
