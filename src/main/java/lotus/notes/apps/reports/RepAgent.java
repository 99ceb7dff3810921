/*
 * Turns the current database's unprocessed request documents into reports and either keeps them or
 * mails them. NotesMain must run first: it sets the session, agent context, debug flag and
 * resource bundle that makeReports and its helpers read. For each document, makeReports picks the
 * one-time or scheduled path and builds a RepQuery. It passes the query text to native NdoReport,
 * splits the reply into rows with makeRowsFromCsv, and may call makeChart, which draws a RepChart
 * to a temporary GIF that native NputChartInDoc puts into the document. Failures are written as
 * localized text into the ReportChart item.
 */
package lotus.notes.apps.reports;

import java.io.File;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.StringTokenizer;
import java.util.Vector;

import lotus.domino.AgentBase;
import lotus.domino.AgentContext;
import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.util.Platform;

/**
 * Domino agent entry class; the native methods below rely on the library loaded in its static
 * block.
 */
public class RepAgent extends AgentBase {
    public Session            mSession=null;
    public AgentContext        mContext=null;
    /**
     * Null means tracing is off; any non-empty environment value turns on the println traces
     * throughout the class.
     */
    private String          debug;
    /**
     * Looks up every user-visible string; error handlers also use exception messages as keys into
     * it.
     */
    private InternationalResources international_string;

    public void NotesMain() 
        {

        try 
            {

            // initialize our international resources
            international_string = new InternationalResources("lotus/notes/apps/reports/ReportsResources");

            mSession = getSession();
            mContext = mSession.getAgentContext();

            // Passing true reads the environment variable as a system variable, without the dollar
            // prefix used for user variables.
            debug = mSession.getEnvironmentString(international_string.getString("ini_debug_string"), true);
            if (debug != null && debug.length() == 0)
                debug = null; // zero-length string is same as null

            // Any exception from setup or from makeReports is only printed, so the agent always
            // ends normally.
            makeReports();
            } 
        catch (Exception e) {
            e.printStackTrace();
            }
        } // end of NotesMain


    /**
     * Takes the request text and the note ID of the request document and returns the report data;
     * makeReports treats a null or empty result as "no responses".
     */
    native String        NdoReport(String body, int id, String server, String path, String db);

    native void            NputChartInDoc(String fname, int id, String server, String path);

    native String        NgetTempPath();

    static {
        // Runs when the class loads, before any native method can be called; if the library cannot
        // be found, the class fails to initialize.
        System.loadLibrary(Platform.getLibName("wmsgtrc"));
        }

    public void makeReports() 
        {
        Database db = null;
        DocumentCollection col = null;
        Document doc = null;
        String server, path, db_name;
        int numdocs;


        try 
            {
            db = mContext.getCurrentDatabase();
            // Holds only the documents this agent has not yet marked as processed.
            col = mContext.getUnprocessedDocuments();
            server = db.getServer();
            path = db.getFilePath();
            db_name = international_string.getString("mtstore_db");
            numdocs = col.getCount();
            if (debug != null)
                System.out.println("Username = " + mContext.getEffectiveUserName());
            if (debug != null)
                System.out.println("Agent Name = " + mContext.getCurrentAgent().getName());
            if (debug != null)
                System.out.println("Documents to process = " + numdocs);

            } 
        catch (Exception e) 
            { // Error retrieving collection
            e.printStackTrace();
            // If the database or collection cannot be read, no document is handled.
            return;
            }

        // Domino collections are 1-based, so i runs from 1 to the count inclusive.
        for (int i=1; i <= numdocs; i++) 
            {
            try 
                {
                if (debug != null)
                    System.out.println("Processing document #" + i);

                doc = col.getNthDocument(i);
                // The document is marked processed before any check, so documents that are skipped
                // or fail are not picked up again on the next run.
                mContext.updateProcessedDoc(doc);

                // if scheduled agent then make copy of doc and use the copy
                // if one-time agent then check the request id of the caller
                String s_interval = doc.getItemValueString("ReportGenInterval");
                if (s_interval == null)
                    continue; // report not specified
                // Only the exact value ka_Once selects the one-time path; any other interval
                // counts as scheduled.
                if (s_interval.compareTo("ka_Once") == 0)
                    {
                    if (debug != null)
                        System.out.println("One-time report.");

                    // if one-time agent then verify the caller
                    String ini_id = mSession.getEnvironmentString("ReportRequestID", false);
                    if (debug != null)
                        System.out.println("ini_id = " + ini_id);
                    String doc_id = doc.getItemValueString("ReportRequestID");
                    if (debug != null)
                        System.out.println("doc_id = " + doc_id);
                    // With no caller ID set, every one-time document is processed. Otherwise only
                    // an exact match goes on: ini "A1" against doc "A1" proceeds, "A1" against
                    // "B2" is skipped.
                    if (ini_id != null && ini_id.compareTo(doc_id) != 0)
                        {
                        if (debug != null)
                            System.out.println("This document was created by someone else.");
                        continue; // this document wasn't created by this caller
                        }
                    }
                else
                    {
                    if (debug != null)
                        System.out.println("Scheduled report.");

                    // The test matches the agent name as a substring, so any agent whose name
                    // contains it skips scheduled requests.
                    if (mContext.getCurrentAgent().getName().indexOf("aaWebOneTimeReportAgent") != -1)
                        continue; // the web one-time agent skips scheduled reports

                    // make copy of the document
                    Document doc_copy = db.createDocument();
                    // Works on a copy so the scheduled request document keeps its items for later
                    // runs; only the copy is changed, mailed or removed. True replaces same-named
                    // items.
                    doc.copyAllItems(doc_copy, true);
                    doc = doc_copy;
                    } 

                // tag this request document as having been read
                doc.replaceItemValue("Type", "ka_Response");
                // Saved before the request so the document is stored in the database when its note
                // ID is handed to native code.
                doc.save(true);

                // issue a single request for a report
                RepQuery rq = new RepQuery(this, doc, db);
                if (debug != null)
                    System.out.println("new ReqQuery =" + rq.toString());
                // Without a report ID no report is built, but the document is still saved and
                // handled by the mail step below.
                if (rq != null && rq.getReportId() != null)
                    { // create the report
                    String results=null, message=null;
                    boolean status=true;

                    if (debug != null)
                        System.out.println("BEFORE: issueRequest"); 
                    try 
                        {
                        // A thrown exception sets status to false and keeps its message, which
                        // later picks the error text.
                        results = issueRequest(rq, doc, server, path, db_name);
                        } 
                    catch (Exception e_req) 
                        {
                        status = false;
                        message = e_req.getMessage();
                        }
                    // some recycling of c++ memory
                    // re-get the document
                    String unid = doc.getUniversalID();
                    // After recycle the old object must not be used, so the document is reloaded
                    // by universal ID to get a fresh handle.
                    doc.recycle();
                    doc = db.getDocumentByUNID(unid);


                    if (debug != null)
                        System.out.println("AFTER : issueRequest");  

                    if (status == false)
                        { // issueRequest threw an exception
                        if (message != null)
                            { // mtStore returned an error
                            // As in the makeChart handler below, error_request_failed is the
                            // fallback if the message has no matching resource.
                            try 
                                {
                                // The exception message is used as a resource key; a message with
                                // no key falls back to error_request_failed.
                                doc.replaceItemValue("ReportChart", international_string.getString(message));
                                } 
                            catch (MissingResourceException e) 
                                { // not in resource file
                                doc.replaceItemValue("ReportChart", international_string.getString("error_request_failed"));
                                }
                            doc.save(true);
                            } 
                        else 
                            { // mtStore was not able to be accessed
                            // A null message comes from issueRequest when the note ID is not valid
                            // hex, and from any exception thrown without a message.
                            doc.replaceItemValue("ReportChart", international_string.getString("error_request_failed"));
                            doc.save(true);
                            }
                        } 
                    else 
                        { // issueRequest returned results
                        if (results != null && results.length() > 0)
                            { // got data from mtStore
                            if (debug != null)
                                System.out.println("BEFORE: makeRowsFromCsv");  
                            Vector rows = makeRowsFromCsv(results);
                            if (debug != null)
                                System.out.println("AFTER : makeRowsFromCsv");  

                            // For report 11 the rows are parsed but no chart is drawn, so
                            // ReportChart is left unset.
                            if (rq.getReportId() != null && rq.getReportId().intValue() != 11)
                                { // no chart for reportId=11
                                if (debug != null)
                                    System.out.println("BEFORE: makeChart");  
                                try 
                                    { 
                                    // The document is reloaded only on success; on failure the
                                    // catch writes into the handle still held.
                                    makeChart(rq, doc, rows, server, path);
                                    // some recycling of c++ memory
                                    // re-get the document
                                    unid = doc.getUniversalID();
                                    doc.recycle();
                                    doc = db.getDocumentByUNID(unid);
                                    } 
                                catch (Exception e_chart) 
                                    {
                                    // Messages from makeChart are also resource keys; unknown keys
                                    // fall back to error_gif_failed, and a null message falls back
                                    // to error_request_failed.
                                    message = e_chart.getMessage();
                                    if (message != null)
                                        {
                                        if (debug != null)
                                            System.out.println("Error returned from makeChart = " + message);  
                                        try 
                                            {
                                            doc.replaceItemValue("ReportChart", international_string.getString(message));
                                            } 
                                        catch (MissingResourceException e) 
                                            { // not in resource file
                                            doc.replaceItemValue("ReportChart", international_string.getString("error_gif_failed"));
                                            }
                                        doc.save(true);
                                        } 
                                    else 
                                        {
                                        doc.replaceItemValue("ReportChart", international_string.getString("error_request_failed"));
                                        doc.save(true);
                                        }
                                    } 
                                if (debug != null)
                                    System.out.println("AFTER : makeChart");  
                                }

                            } 
                        else 
                            { // mtStore was accessed but did not return any data
                            doc.replaceItemValue("ReportChart", international_string.getString("no_responses"));
                            doc.save(true);
                            }
                        }
                    } // if rq

                // Saves every path, including documents that had no report ID.
                doc.save(true);

                String disp = doc.getItemValueString("ResultDisposition");
                // Any disposition other than ka_Saved is mailed; ka_Mailed also deletes the
                // document after sending, e.g. "ka_Saved" keeps only the stored document and
                // "ka_Mailed" sends it then removes it.
                if (disp.compareTo("ka_Saved") != 0)
                    { 
                    // mail the reports
                    Vector mailTo = doc.getItemValue("MailRecipient");

                    if (debug != null)
                        for (int ii=0; ii<mailTo.size(); ii++) 
                            {
                            if (debug != null)
                                System.out.println("Send mail message to " + (String) mailTo.elementAt(ii) );
                            }
                    try 
                        {
                        // The subject is the display name of the report definition; Form is
                        // changed so recipients see the output form.
                        doc.appendItemValue("Subject", RepDef.getDef(rq.getReportId().intValue()).getDisplayName());
                        doc.replaceItemValue("Form", "faReportOutput");
                        // True attaches the form to the mail so it renders outside this database.
                        doc.send(true, mailTo);

                        // delete scheduled one's 
                        if (disp.compareTo("ka_Mailed") == 0)
                            {
                            // True forces deletion even if the document was changed by someone
                            // else since it was read.
                            doc.remove(true);
                            if (debug != null)
                                System.out.println("Deleted Scheduled report that was mailed.");
                            }
                        } 
                    catch (NotesException e_mail) 
                        {
                        // A failed send is not recorded in the document; the saved report stays in
                        // the database.
                        if (debug != null)
                            System.out.println("Mailing of report failed.");
                        }
                    } // disp

                doc = null;
                } 
            catch (Exception e1) // per doc...
                {
                // Errors are logged per document and the loop moves on to the next one.
                e1.printStackTrace();
                }
            }
        }

    /**
     * Splits on newlines, then commas, with no quoting. StringTokenizer drops empty tokens, so
     * "a,b\n\nc,,d" yields [[a,b],[c,d]]: the blank line disappears and d shifts into column 1.
     * Returns null for null input.
     */
    Vector makeRowsFromCsv(String csv)
        {
        if (csv == null)
            return null;

        Vector rows = new Vector();

        StringTokenizer stz1 = new StringTokenizer(csv, "\n");
        while (stz1.hasMoreTokens())
            {
            String line = stz1.nextToken();
            StringTokenizer stz2 = new StringTokenizer(line, ",");
            Vector fields = new Vector();
            while (stz2.hasMoreTokens())
                fields.addElement(stz2.nextToken());
            rows.addElement(fields);
            }
        return rows;
        }

    public String issueRequest(RepQuery rq, Document doc, String server, String path, String db) throws Exception 
        {
        int doc_id;

        try 
            {
            // Note IDs are hex strings, so "1F2" becomes 498. A bad ID becomes an Exception with a
            // null message, which makeReports reports as error_request_failed.
            doc_id = Integer.parseInt(doc.getNoteID(), 16);
            return NdoReport(rq.toString(), doc_id, server, path, db);
            }
        catch (NumberFormatException e) 
            {
            throw new Exception();
            } 
        } // end of issueRequest

    public void makeChart(
        RepQuery rq, Document doc, 
        Vector rows, 
        String server, String path
        ) throws Exception 
        {

        Vector labels, values;
        RepChart chart;
        // Each definition gives the columns that hold chart labels and values; both lists have one
        // entry per row.
        RepDef def = RepDef.getDef(rq.getReportId());
        labels = getColumnFrom(def.getChartLabelCol(),rows);
        values = getColumnFrom(def.getChartValueCol(),rows);

        if (debug != null)
            System.out.println("BEFORE: new RepChart");  

        try 
            {
            chart = new RepChart(def, labels,values);
            } 
        catch (Exception e) 
            {
            if (debug != null)
                e.printStackTrace();
            // Rethrown with only the message, so makeReports can use it as a resource key.
            throw new Exception(e.getMessage());
            }
        // An invalid chart ends quietly: no GIF is written and ReportChart is left unset.
        if (chart == null || chart.isValid() == false) 
            return;

        if (debug != null)
            System.out.println("AFTER : new RepChart");  

        // Write as Gif
        // get path to temp dir
        String temppath = NgetTempPath();
        // Ensures a trailing separator before the file name is added, e.g. "C:\temp" becomes
        // "C:\temp\".
        if (!temppath.endsWith(File.separator))
            temppath = new String(temppath + File.separator);

        if (debug != null)
            System.out.println("BEFORE: writeAsTempGif");  

        String file = chart.writeAsTempGif(temppath);

        if (debug != null)
            System.out.println("AFTER : writeAsTempGif");  

        // put the chart back into the document
        int doc_id = Integer.parseInt(doc.getNoteID(), 16);

        if (debug != null)
            System.out.println("BEFORE: NputChartInDoc");  

        if (debug != null)
            System.out.println("File = " + file);  

        NputChartInDoc(file, doc_id, server, path);

        if (debug != null)
            System.out.println("AFTER : NputChartInDoc");  

        // erase temporary file
        chart.cleanUp();
        new File(file).delete();
        chart = null;
        return;

        } // end of makeChart

    /**
     * Returns one entry per row so labels and values stay aligned. A null row, or one shorter than
     * col, gives an empty string: col 2 of [a,b] yields "".
     */
    public Vector getColumnFrom(int col, Vector rows) {
        Vector   items = new Vector();
        String  mt = "";

        for (Enumeration e = rows.elements(); e.hasMoreElements();) 
            {
            Vector aRow = (Vector) e.nextElement();
            String t = (aRow != null && col < aRow.size()) ? (String) aRow.elementAt(col) : mt;
            items.addElement(t);
            }
        return items;
        }

    } // end of RepAgent class
