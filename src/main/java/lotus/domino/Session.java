/*
 * Declares the root object from which the other back-end objects are obtained. Factory methods
 * create dates, date ranges, names, styles, streams, DXL tools, logs, newsletters, registrations
 * and color objects. Lookups reach databases, directories, address books and the agent context. It
 * also evaluates formulas, reads and writes environment variables, reports on the user, server and
 * platform, and handles tokens and password hashes. isValid is the only method that declares no
 * NotesException, so it can be called outside a try block.
 */
package lotus.domino;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * The back-end session: the entry point that gives databases, dates, names and the other objects.
 */
public interface Session extends Base
{
    /**
     * resolve maps a URL string to a general Base, so a caller that needs a specific interface
     * must cast the result.
     */
    public Base resolve(String url) throws NotesException;
    /**
     * evaluate returns a raw Vector. The two-argument form also takes a Document alongside the
     * formula.
     */
    public Vector evaluate(String formula) throws NotesException;
    public Vector evaluate(String formula, Document document) throws NotesException;
    public Database getDatabase(String server, String filepath) throws NotesException;
    public Database getDatabase(String server, String filepath, boolean call) throws NotesException;
    /**
     * A DateTime can be made from a String, a java.util.Date or a Calendar. A DateRange can be
     * made from nothing, from two DateTime values or from two Date values.
     */
    public DateTime createDateTime(String date) throws NotesException;
    public DateTime createDateTime(Date date) throws NotesException;
    public DateTime createDateTime(Calendar calendar) throws NotesException;
    public Log createLog(String name) throws NotesException;
    public Newsletter createNewsletter(DocumentCollection dc) throws NotesException;
    public DbDirectory getDbDirectory(String canonical) throws NotesException;
    public DateRange createDateRange() throws NotesException;
    public DateRange createDateRange(DateTime startDateTime, DateTime endDateTime) throws NotesException;
    public DateRange createDateRange(Date startDate, Date endDate) throws NotesException;
    public Name createName(String name) throws NotesException;
    public Name createName(String name, String language) throws NotesException;
    public RichTextStyle createRichTextStyle() throws NotesException;
    public RichTextParagraphStyle createRichTextParagraphStyle() throws NotesException;
    public Stream createStream() throws NotesException;
    public DxlExporter createDxlExporter() throws NotesException;
    public DxlImporter createDxlImporter() throws NotesException;
    public ColorObject createColorObject() throws NotesException;
    public AdministrationProcess createAdministrationProcess(String server) throws NotesException;
    /**
     * Environment variables can be read as a String or as an Object, each with an optional system
     * flag. setEnvironmentVar writes them, taking an Object value and the same optional flag.
     */
    public String getEnvironmentString(String varname) throws NotesException;
    public String getEnvironmentString(String varname, boolean system) throws NotesException;
    public Object getEnvironmentValue(String varname) throws NotesException;
    public Object getEnvironmentValue(String varname, boolean system) throws NotesException;
    public void setEnvironmentVar(String varname, Object value) throws NotesException;
    public void setEnvironmentVar(String varname, Object value, boolean system) throws NotesException;
    /**
     * namesList is typed as a plain Object, so the compiler accepts any value there, and the
     * result is a raw Vector.
     */
    public Vector freeTimeSearch(DateRange dateRange, int duration, Object namesList, boolean firstFit) throws NotesException;
    public Database getURLDatabase() throws NotesException;
    public Registration createRegistration() throws NotesException;
    public Vector getAddressBooks() throws NotesException;
    public Vector getUserNameList() throws NotesException;
    public Vector getUserGroupNameList() throws NotesException;
    public String getCommonUserName() throws NotesException;
    public International getInternational() throws NotesException;
    public boolean isOnServer() throws NotesException;
    public String getNotesVersion() throws NotesException;
    public String getPlatform() throws NotesException;
    public String getUserName() throws NotesException;
    public String getOrgDirectoryPath() throws NotesException;
    public Name getUserNameObject() throws NotesException;
    public AgentContext getAgentContext() throws NotesException;
    public String getServerName() throws NotesException;
    public String getURL() throws NotesException;
    public String getNotesURL() throws NotesException;
    public String getHttpURL() throws NotesException;
    /**
     * Both the Mime and the MIME spellings are declared for the getter and the setter, so an
     * implementation has to supply all four methods.
     */
    public boolean isConvertMime() throws NotesException;
    public boolean isConvertMIME() throws NotesException;
    public void setConvertMime(boolean flag) throws NotesException;
    public void setConvertMIME(boolean flag) throws NotesException;
    public String getSessionToken() throws NotesException;
    public String getSessionToken(String sIdent) throws NotesException;
    public Object getCredentials() throws NotesException;
    public boolean isValid();
    public String sendConsoleCommand(String server, String command) throws NotesException;
    public Document getUserPolicySettings(String server, String user, int flags) throws NotesException;
    public Document getUserPolicySettings(String server, String user, int flags, String osname) throws NotesException;
    /**
     * hashPassword returns a String, and verifyPassword takes such a string as its hash argument
     * together with a candidate password.
     */
    public String hashPassword(String password) throws NotesException;
    public boolean verifyPassword(String password, String hash) throws NotesException;
}
