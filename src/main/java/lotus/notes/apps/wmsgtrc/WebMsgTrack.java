/*
 * Runs as a Domino agent that services one mail-tracking request. It takes the request document's
 * UNID from the context document's Query_String, builds a MsgTrackRequestEntry from that document,
 * and passes it to a native routine that fills a Vector with MsgTrackResponseEntry hops and
 * returns a status code. The status decides what is written back onto the request document: a
 * message text and numeric code through errorOut, a result count, and one XML text item per hop
 * (tMTResult1, tMTResult2, ...), plus a MIME item per hop when bMime is true. Before each
 * write-back the request document is looked up again, and processing stops if it is gone. The
 * finally block calls setFinished on every exit, which writes the finished flag and saves whenever
 * a request document was loaded.
 */
package lotus.notes.apps.wmsgtrc;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import lotus.domino.AgentBase;
import lotus.domino.AgentContext;
import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.MIMEEntity;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.Stream;
import lotus.domino.util.Platform;

/**
 * Each run keeps its state in instance fields (session, database, request document, request entry,
 * status). NotesMain sets them, and the helper methods read them.
 */
public class WebMsgTrack extends AgentBase {

    /**
     * Set at the start of every NotesMain from checkDebug, and it gates all diagnostic printing,
     * including stack traces from caught exceptions.
     */
    public boolean WMSGTRACK_DEBUG = false;

    public static final int XMLTEXTFORMAT          = 0;
    public static final int XMLMIMEFORMAT          = 1;
    public static final String VERSION = "1.0";
    public static final String ENCODING = "UTF-8";

    /**
     * Defaults to false, in which case each hop is written only as a text item; resultsOutMime
     * runs only while this is true.
     */
    public boolean bMime = false;
    /**
     * Codes 0 to 5 are the values the native calls are expected to return, and the switch in
     * NotesMain maps each one to a message; any other value falls to the default branch. Codes 6
     * and 7 are raised by this class itself. errorOut treats every code of 2 or more as a failure
     * and clears the result count.
     */
    public static final int JNI_MSGTRACK_SUCCESS = 0;
    public static final int JNI_MSGTRACK_UNDERQUALIFIED = 1;
    public static final int JNI_MSGTRACK_NOTFOUND = 2;
	public static final int JNI_MSGTRACK_DUPLICATE = 3;
    public static final int JNI_MSGTRACK_FAILED = 4;
    public static final int JNI_MSGTRACK_UNABLE_TO_FIND_SERVER = 5;
	public static final int OUTPUT_FORMAT_ERROR = 6;
	public static final int INVALID_REQUEST_ERROR = 7;

	/**
	 * Value stored in the tMTIsFinished item by setFinished.
	 */
	public static final String sFinishedProcessingRequest = "1";
	/**
	 * Prefixes for the per-hop result items; the 1-based hop index is appended, so the third hop's
	 * text goes into "tMTResult3".
	 */
	public static final String TEXTRESULTFIELDNAME  = "tMTResult";
    public static final String MIMERESULTFIELDNAME  = "mimeMTResult";
	public static final String WILDCARD = new String("*");
	public static final String NEWLINE = "\n";
	/**
	 * Holds a double-quote character and is used to wrap every XML attribute value, for example
	 * type="..." .
	 */
	public static final String EQUALS = "\"";


    /**
     * Implemented in the library that loadJniDll loads. Each one fills vResponseList with
     * MsgTrackResponseEntry objects (NotesMain casts every element to that type) and returns one
     * of the JNI_MSGTRACK codes.
     */
    public native int NwFindMessage(MsgTrackRequestEntry req, Vector vResponseList, Session session);
    public native int NwTrackRecipient(MsgTrackRequestEntry req, Vector vResponseList, Session session);
    public native int NwTrackMessage(MsgTrackRequestEntry req, Vector vResponseList, Session session);

    /**
     * Static, so once it is true no later run in the same loaded class tries to load the library
     * again.
     */
    public static boolean bLibLoaded = false;
    /**
     * Loads the native library whose platform-specific name Platform.getLibName gives for
     * "wmsgtrc". It sets bLibLoaded only on success or when the JVM reports the library as already
     * loaded. Every other failure is printed and swallowed, so the method never throws.
     */
    public static void loadJniDll() {
        String libName = null;
        try {
            libName = Platform.getLibName("wmsgtrc");
            System.loadLibrary(libName);
            bLibLoaded = true;
        } catch (java.lang.UnsatisfiedLinkError jlulex) {
            jlulex.printStackTrace();
            String msg = jlulex.getMessage();
            System.out.println(msg);
            // The JVM refuses to load a native library a second time when another class loader
            // already holds it. That case is counted as loaded so later runs stop retrying.
            int index = msg.indexOf("already loaded in another classloader");
            System.out.println("index =" + index);
            if (index != -1) {
                bLibLoaded = true;
            }
        } catch (Exception ex) {
            System.out.println("Encountered error loading library: " + libName);
            System.out.println(ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Request document located by the UNID from the query string. It stays null until that lookup,
     * which is why setFinished and the finally block must accept null.
     */
    private Document reqDoc = null;

	/**
	 * Names of the items written onto the request document: the message text, the finished flag,
	 * the hop count and the numeric status code.
	 */
	private String sMessage = "tMTMessage";		//Text	Holds MT Error Text Message
	private String sFinished = "tMTIsFinished"; //Text	Returns "1" for finished processing request
	private String sResults = "nMTResults";
    private String sErrorCode = "nMTError";
    /**
     * Name of the item most recently created by formatTextFieldOut or formatMimeFieldOut; it is
     * overwritten for every hop.
     */
    private String sTxtFieldName = null;
    private String sMimeFieldName = null;

    private Session session;
    private Database db;

    /**
     * UNID read from the query string; checkForCancel looks it up again before each write-back.
     */
    private String sReqUNID = null;
    private String errorString = null;
    /**
     * Starts as success, so a request whose type matches neither native call keeps 0 here with an
     * empty list. The check after the dispatch then turns that into JNI_MSGTRACK_NOTFOUND.
     */
    private int Status = JNI_MSGTRACK_SUCCESS;

    private int iCount = 0;
    private MsgTrackRequestEntry req = null;
    private Integer ic;

    private boolean bIsFinished = false;
    private int iStreamIndex = -1;
    private MIMEEntity meMime;
    private Stream strmMime;
    private Stream strmMime1;

	/**
	 * Agent entry point. The order is fixed: the library must be loaded before any native call,
	 * the request UNID must be known before the database lookup, and the request entry must exist
	 * before its type picks the native call. All write-back goes through errorOut, resultsOutText
	 * or resultsOutMime, and then setFinished.
	 */
	public void NotesMain() {
		try {

			if (!bLibLoaded) {
                loadJniDll();
	        }

		    // Set to true even when loadJniDll failed, so a failed load is not retried later in
		    // the same JVM. In that case the native call throws, and the request is still marked
		    // finished by the catch and finally blocks.
		    bLibLoaded = true;

            AgentContext agentContext = null;

            session = getSession();
            agentContext = session.getAgentContext();

            WMSGTRACK_DEBUG = checkDebug(session);
            Document contextDoc = agentContext.getDocumentContext();

            // Query_String is the item holding the URL query; the UNID parameter inside it names
            // the request document.
            String qs = contextDoc.getItemValueString("Query_String");
		    sReqUNID = getRequestUNIDFromQueryString(contextDoc, qs);
            // Null comes only from an exception during parsing; there is no request document yet,
            // so the finally block's setFinished(null) writes nothing.
            if (sReqUNID == null) {
                return;
            }
            db = agentContext.getCurrentDatabase();
            // The request document no longer exists, so it is treated as cancelled and nothing is
            // written; the finally block still runs.
            if (checkForCancel(sReqUNID)) {
                return;
            }
            reqDoc = db.getDocumentByUNID(sReqUNID);
	    	req = new MsgTrackRequestEntry(reqDoc, session, WMSGTRACK_DEBUG);

            // A request without an MTA cannot be routed, so it is recorded as
            // INVALID_REQUEST_ERROR (7), which also clears the result count, and then marked
            // finished.
            if (req == null || req.getMta() == null) {
                errorString =  "Invalid Mail Tracking request";
                errorOut(reqDoc, errorString, INVALID_REQUEST_ERROR);
                setFinished(reqDoc);
				return;
            }
            // On OS/400 the request's delivery status is set to 127 before the native call,
            // whatever the request document held.
            if (System.getProperty("os.name").equals("OS/400")) {
                req.setDeliveryStatus(127);
            }
            if (WMSGTRACK_DEBUG) {
                req.dump(reqDoc);
            }
			Vector vResponseList = new Vector();

		    bLibLoaded = true;
            // TRACKQUERY goes to NwFindMessage and TRACKMESSAGE to NwTrackRecipient. Any other
            // type makes no native call, which leaves the list empty and Status at its value from
            // before.
            if (req.getMtType().compareTo(req.TRACKQUERY) == 0) {
                Status = NwFindMessage(req, vResponseList, session);
                if (WMSGTRACK_DEBUG) {
                    System.out.println("returned from NwFindMessage with status = " + Status);
                }
            } else if (req.getMtType().compareTo(req.TRACKMESSAGE) == 0) {
                if (WMSGTRACK_DEBUG) {
                    System.out.println(" QUERY From Document with UNID: " + reqDoc.getUniversalID());
                    System.out.println(" To = " + req.getInboundRecipient());
                    System.out.println("  MessageId = " + req.getMsgUniqueMsgID());
                    System.out.println(" Mta = " + req.getMta());
                    System.out.println("Delivery Status = " + req.getDispositionStatus());
                }
		        Status = NwTrackRecipient(req, vResponseList, session);
                if (WMSGTRACK_DEBUG) {
                    System.out.println("returned from NwTrackRecipient with status = " + Status);
                }
            }
            // A successful call that returned no hops is reported as not found. For example,
            // status 0 with size 0 becomes 2, so the NOTFOUND branch writes its message and clears
            // the count.
            if (vResponseList.size() <= 0 && Status == JNI_MSGTRACK_SUCCESS) {
                Status = JNI_MSGTRACK_NOTFOUND;
            }

	    	// Every branch checks for cancellation first, because the native call may take long
	    	// enough for the request document to be deleted in the meantime.
	    	switch (Status) {

		    case JNI_MSGTRACK_SUCCESS:
                if (checkForCancel(sReqUNID)) {
                    return;
                }

				// Recorded with code 0. Because errorOut clears the result count only for codes of
				// 2 or more, the count written just below is kept.
				errorString =  "Mail Tracker found "
                    +  vResponseList.size()
                    + " hops starting at server "
                    +  req.getMta();
                errorOut(reqDoc, errorString, JNI_MSGTRACK_SUCCESS);
                if (WMSGTRACK_DEBUG) {
                       System.out.println(errorString);
                }
                // nMTResults holds the number of hops, so a reader knows how far the tMTResult1..N
                // items go.
                Integer nResultCount = new Integer(vResponseList.size());
                Item tempItem = reqDoc.replaceItemValue(sResults, nResultCount);
                if (tempItem != null) {
                     tempItem.setSummary(false);
                }
				// The counter restarts at 0 and is raised before each write, so item names start
				// at 1 and the last one matches nMTResults.
				iCount = 0;

				Enumeration e = vResponseList.elements();
				while (e.hasMoreElements()) {
				    MsgTrackResponseEntry mtResponse = (MsgTrackResponseEntry) e.nextElement();
                    if (WMSGTRACK_DEBUG) {
                        dumprsp(mtResponse);
                    }

					iCount++;

                    //Always want one text field output

                    resultsOutText(iCount, mtResponse,reqDoc);

                    if (bMime) {
                        resultsOutMime(iCount, mtResponse,reqDoc,session);
                    }
				}
                bIsFinished = setFinished(reqDoc);
				break;

		    // Handled like success: code 0, the hop count and one item per response are all
		    // written, and only the message text is different.
		    case JNI_MSGTRACK_UNDERQUALIFIED:
                if (checkForCancel(sReqUNID)) {
                    return;
                }
				errorString =  "Mail Tracker found "
                    +  vResponseList.size()
                    + " underqualified responses starting at server "
                    +  req.getMta();
                errorOut(reqDoc, errorString, JNI_MSGTRACK_SUCCESS);

                Integer nUResultCount = new Integer(vResponseList.size());
                Item tempUItem = reqDoc.replaceItemValue(sResults, nUResultCount);
                if (tempUItem != null) {
                     tempUItem.setSummary(false);
                }
                if (WMSGTRACK_DEBUG) {
                       System.out.println("Underqualified");
                       System.out.println("Number of responses =: " + vResponseList.size());
                }

				iCount = 0;
				Enumeration e3 = vResponseList.elements();
				while (e3.hasMoreElements()) {
				    MsgTrackResponseEntry mtResponse = (MsgTrackResponseEntry) e3.nextElement();
                    if (WMSGTRACK_DEBUG) {
                        dumprsp(mtResponse);
                    }
					iCount++;

                    //Always want one text field output

                    resultsOutText(iCount, mtResponse,reqDoc);

                    if (bMime) {
                        resultsOutMime(iCount, mtResponse,reqDoc,session);
                    }
				}
                bIsFinished = setFinished(reqDoc);
				break;

            // errorOut with code 2 writes the message and resets nMTResults to 0.
            case JNI_MSGTRACK_NOTFOUND:
                if (checkForCancel(sReqUNID)) {
                    return;
                }
				errorOut(reqDoc, "No messages were found that match your query", JNI_MSGTRACK_NOTFOUND);
                setFinished(reqDoc);
				break;

            case JNI_MSGTRACK_DUPLICATE:
                if (checkForCancel(sReqUNID)) {
                    return;
                }

				errorString =   "Duplicate messages found on server " +  req.getMta();
                errorOut(reqDoc, errorString, JNI_MSGTRACK_DUPLICATE);
                setFinished(reqDoc);
				break;

            case JNI_MSGTRACK_UNABLE_TO_FIND_SERVER:
                if (checkForCancel(sReqUNID)) {
                    return;
                }
				errorString =  "Mail Tracker is unable to track messages starting at server " +  req.getMta();
                errorOut(reqDoc, errorString, JNI_MSGTRACK_UNABLE_TO_FIND_SERVER);
                setFinished(reqDoc);
				break;

            // Any status not named above, including codes the native call might return beyond 5,
            // is reported as JNI_MSGTRACK_FAILED (4).
            default:
                if (checkForCancel(sReqUNID)) {
                    return;
                }
				errorOut(reqDoc, "Message tracking failed", JNI_MSGTRACK_FAILED);
                setFinished(reqDoc);
                break;
			}
		} catch (NotesException c) {
            setFinished(reqDoc);
            if (WMSGTRACK_DEBUG) {
                c.printStackTrace();
            }
        } catch (Exception c) {
            setFinished(reqDoc);
            if (WMSGTRACK_DEBUG) {
                c.printStackTrace();
            }
        } finally {
                bIsFinished = setFinished(reqDoc);
                if (WMSGTRACK_DEBUG) {
                    System.out.println("at finally set finished status = " + bIsFinished);
                }
        }
	}
	/**
	 * Writes one hop as a full XML document: the header, a newline, a <messages> wrapper, the
	 * single <messagedata> element and the closing tag. It stores the result in the item tMTResult
	 * plus count. Returns true on any failure and false after a normal write.
	 */
	private boolean resultsOutText(int count, MsgTrackResponseEntry req, Document doc) {
		boolean bError = false;
		try {
            StringBuffer sbOut = new StringBuffer();
			// formatTextFieldOut creates the item and returns its name. On failure it returns
			// null, and the replaceItemValue below then throws, which the catch turns into a true
			// result.
			sTxtFieldName = formatTextFieldOut(doc, new Integer(count));
            sbOut.append(makeHeaderTag(VERSION, ENCODING)+NEWLINE);
            sbOut.append("<messages>" + NEWLINE);
            //Outputs one xml message
            String bus = formatMessageDataOut(req);
            // formatMessageDataOut signals failure by returning the literal "error" rather than
            // throwing. That is recorded as OUTPUT_FORMAT_ERROR (6), and errorOut also clears the
            // result count.
            if (bus.compareTo("error") == 0) {
                errorOut(doc, "error formatting xml text results", OUTPUT_FORMAT_ERROR);
                bError = true;
                return bError;
            }
            sbOut.append(bus);
            sbOut.append("</messages>");
			// replaceItemValue overwrites the empty item made by formatTextFieldOut. The summary
			// flag is then cleared again because the replaced item is set up anew.
			doc.replaceItemValue(sTxtFieldName,sbOut.toString());
            Item item = doc.getFirstItem(sTxtFieldName);
            if (item != null) {
                if (item.isSummary()) {
                    item.setSummary(false);
                }
            }
		} catch (Exception c) {
            bError = true;
			if (WMSGTRACK_DEBUG) {
				c.printStackTrace();
            }
		}
		return bError;
	}
	/**
	 * Builds the same XML as resultsOutText, with no newlines, in a Notes Stream, then stores it
	 * as the content of the MIME entity tMTResult's counterpart mimeMTResult plus count. Returns
	 * true on any failure. The local strmMime and meMime hide the fields of the same names.
	 */
	private boolean resultsOutMime(int count, MsgTrackResponseEntry req, Document doc, Session session) {
		boolean bError = false;
		try {
            Stream strmMime = session.createStream();

			Integer intCount = new Integer(count);

			sMimeFieldName = formatMimeFieldOut(doc, intCount);

            // writeText returns the number of bytes it wrote, so iWrote is where the header and
            // <messages> end.
            int iWrote = strmMime.writeText(makeHeaderTag(VERSION, ENCODING) + "<messages>");

			// formatMimeDataOut returns -1 on failure, which is recorded as OUTPUT_FORMAT_ERROR.
			int strmPos = formatMimeDataOut(req, strmMime,iWrote);
			if (strmPos == -1) {
                errorOut(doc, "error formatting xml mime results", OUTPUT_FORMAT_ERROR);
                bError = true;
                return bError;
            }
			// Moves to the end of the written data, header length plus messagedata length, so the
			// closing tag is appended after it.
			strmMime.setPosition(iWrote + strmPos);

			strmMime.writeText("</messages>");

            // formatMimeFieldOut has normally created this entity already; the lookup reuses it
            // and creates it only when it is missing.
            MIMEEntity meMime = doc.getMIMEEntity(sMimeFieldName);
            if (meMime == null) {
                meMime = doc.createMIMEEntity(sMimeFieldName);
            }
			// The stream must be rewound, or setContentFromText would read from the current end
			// and take no content.
			strmMime.setPosition(0);
			// The two numeric constants are passed as the encoding arguments of setContentFromText
			// and encodeContent.
			meMime.setContentFromText(strmMime,"text/html",1725);
			meMime.encodeContent(1726);

			strmMime.close();
		} catch (Exception c) {
            bError = true;
			if (WMSGTRACK_DEBUG) {
				c.printStackTrace();
            }
		}
		return bError;
}


	/**
	 * Splits the query string at "&", skips the first token, and reads each remaining "key=value"
	 * token. The value of the last UNID key wins. For "OpenAgent&UNID=ABC&x=1" the tokens are
	 * OpenAgent, UNID=ABC and x=1; the second one has "=" at 4, so its key is "UNID" and the
	 * result is "ABC". With no UNID parameter the result is "", not null.
	 */
	private String getRequestUNIDFromQueryString(Document reqDoc, String queryString) {
        String bReturnVal = new String("");
		String tmpKey = "";
        if (WMSGTRACK_DEBUG) {
            System.out.println("QueryString:" + queryString);
        }
		try {
			// A null query string makes the StringTokenizer constructor throw, so the method
			// returns null.
			String pair = queryString;
			StringTokenizer st = new StringTokenizer(pair, "&");
			int breakup =  st.countTokens();
			String[] arPair = new String[breakup];
			int pos = 0;

			for (int i = 0; i < breakup;i++) {
				arPair[i] = st.nextToken();
			}
			// the first token is the agent command, the parameters follow it
			for  (int iCount = 1; iCount < breakup;iCount++) {
				pos = arPair[iCount].indexOf("=");
				tmpKey = arPair[iCount].substring(0,pos);
				if (tmpKey.equals("UNID")) {
					bReturnVal = arPair[iCount].substring(pos+1);
				}
			}
		} catch (Exception c) {
            if (WMSGTRACK_DEBUG) {
                c.printStackTrace();
			}
            return null;
		}
		return bReturnVal;
    }

	/**
	 * With VERSION and ENCODING this yields <?xml version="1.0" encoding="UTF-8" ?>, since EQUALS
	 * holds a double quote.
	 */
	private String makeHeaderTag(String version, String encoding) {
		String sHeader = "<?xml version=" +  EQUALS + version + EQUALS + " encoding=" + EQUALS + encoding + EQUALS + " ?>";
		return sHeader;
	}

	/**
	 * The values written come from the MsgTrackResponseEntry getters, which have already replaced
	 * the five characters XML reserves with entity references (checkEncode), so they go into
	 * element text or a double-quoted attribute as they are: "a<b & c" arrives as "a&lt;b &amp; c"
	 * and stays so. A null input returns null.
	 */
	private static String escapeXml(String value) {
		return value;
	}

	/**
	 * Joins the Server_Name item of doc, a "/" and the string form of the current database.
	 * Returns "" if a Notes call throws.
	 */
	private String getPath(Document doc, AgentContext agentContext) {
		Database db = null;
		String serverName = "";
		String filePath = "";
		String dominoURL = "";
		try {
			serverName = doc.getItemValueString("Server_Name");
			db = agentContext.getCurrentDatabase();
			filePath = String.valueOf(db);
			dominoURL = serverName + "/" + filePath;
		} catch (NotesException c) {
			if (WMSGTRACK_DEBUG)
			{
				c.printStackTrace();
				System.out.println("Notes Exception" + c);
			}
			dominoURL = "";
		}
		return dominoURL;
	}
	/**
	 * Reads the debug_wmsgtrc environment value as a system variable (the true argument). Only the
	 * exact text "1" turns debugging on; an absent value or a Notes exception leaves it off.
	 */
	private boolean checkDebug(Session session) {
		boolean bReturnVal = false;
		String tmp = "";
		try {
			tmp = session.getEnvironmentString("debug_wmsgtrc",true);
			if (tmp != null ) {
				if (tmp.compareTo("1") == 0) {
					bReturnVal = true;
				}
			}
		} catch (NotesException c) {
		}
		return bReturnVal;
	}

	/**
	 * Prints an item's text split at every "<", so each XML tag starts a new line without its "<":
	 * "<a><b>" prints "a>" and "b>". All exceptions are ignored.
	 */
	private void parseDocOut(Document inDoc, String sField) {
            try {
		String sTmp = inDoc.getItemValueString(sField);
		System.out.println("Results from doc");
		StringTokenizer st = new StringTokenizer(sTmp,"<");
			while (st.hasMoreTokens()) {
				String sTmp1 = st.nextToken();
				System.out.println(sTmp1);
			}
            } catch (Exception c) {
            }
	}
	/**
	 * Same tag-per-line printing as parseDocOut, but for the text content of the named MIME
	 * entity; a missing entity throws, and that is ignored.
	 */
	private void parseMimeOut(Document inDoc, String sField) {
            try {
		MIMEEntity meMime = inDoc.getMIMEEntity(sField);
		String sMime = meMime.getContentAsText();
		System.out.println("Results from mime");
		StringTokenizer st = new StringTokenizer(sMime,"<");
			while (st.hasMoreTokens()) {
				String sTmp1 = st.nextToken();
				System.out.println(sTmp1);
			}
            } catch (Exception c) {
            }
	}
	/**
	 * Prints the name and text of every item on doc, with a "<BR>" marker after each line; a null
	 * element is printed as NULL.
	 */
	private void MainQueryOut(Document doc) {
			System.out.println("The values of all the fields in the form");
			try {
				Vector v = doc.getItems();
				int i;
				System.out.println("Found vector with " + v.size() + " elements<BR>");
				for (i=0;i<v.size();i++) {
					Item it = (Item)v.elementAt(i);
					System.out.print("Item " + i + " :  ");
					if (it == null) {
						System.out.print("NULL");
					} else {
                        System.out.print(it.getName() + " / " + it.getText());
					}
					System.out.println("<BR>");
				}
			} catch (NotesException o) {
				o.printStackTrace();
			}
	   }


    /**
     * Returns true when the request document can no longer be found by UNID, and also when the
     * lookup throws. Callers stop processing in both cases without writing anything. Needs db, so
     * it must not be called before NotesMain sets it.
     */
    public boolean checkForCancel(String reqUnid) {
        try {
            if (db.getDocumentByUNID(reqUnid) == null) {
                return true;
            } else {
                return false;
            }
        } catch (NotesException n) {
            if (WMSGTRACK_DEBUG) {
                n.printStackTrace();
                System.out.println("exception in check for Cancel");
            }
            return true;
        }
    }

    /**
     * Returns false when the flag was written and saved, and true when a Notes call threw or
     * there is no request document. NotesMain stores this result in bIsFinished.
     */
    public boolean setFinished(Document reqDoc) {
        // With no request document there is nothing to flag, and this counts as a failure result.
        if (reqDoc == null) {
            return true;
        }
        try {
            // The summary flag is cleared on every item this class writes, keeping it out of the
            // document's summary data.
            Item tempItem = reqDoc.replaceItemValue(sFinished, sFinishedProcessingRequest);
            if (tempItem != null) {
                 tempItem.setSummary(false);
            }
            // The flag is written to disk only here. Because errorOut saves separately, a finished
            // request is saved at least twice.
            reqDoc.save();
            return false;
        } catch (NotesException n) {
            return true;
        }
    }
 
    /**
     * Writes the message text and the numeric code onto reqDoc and saves. A code of 2 (NOTFOUND)
     * or more also resets nMTResults to 0, so codes 0 and 1 keep any count already written. Notes
     * exceptions are swallowed, and a null reqDoc throws a NullPointerException to the caller.
     */
    public void errorOut(Document reqDoc, String sErrorMessage, int errorCode) {
        try {
            Item tempUItem = reqDoc.replaceItemValue(sMessage, sErrorMessage);
            if (tempUItem != null) {
                 tempUItem.setSummary(false);
            }

            Integer ic = new Integer(errorCode);

            Item nUItem = reqDoc.replaceItemValue(sErrorCode, ic);
            if (nUItem != null) {
                 nUItem.setSummary(false);
            }
            if (WMSGTRACK_DEBUG) {
                System.out.println(sErrorMessage + " errorCode = " + ic);
            }
            /* clear the results field */
            if (ic.intValue() >= JNI_MSGTRACK_NOTFOUND) {
                Integer nUResultCount = new Integer(0);
                nUItem = reqDoc.replaceItemValue(sResults, nUResultCount);
            }
            reqDoc.save();
        } catch (NotesException n) {
            if (WMSGTRACK_DEBUG) {
                n.printStackTrace();
            }
        }
    }

    /**
     * Builds the name mimeMTResult plus count, for example "mimeMTResult2", and creates an empty
     * MIME entity under it on doc. Returns null if creation throws.
     */
    public String formatMimeFieldOut(Document doc, Integer count) {
        String sReturn = null;
        try {
            sReturn = MIMERESULTFIELDNAME + count.toString();
            if (sReturn != null) {
                MIMEEntity mime = doc.createMIMEEntity(sReturn);
            }
        } catch (Exception c) {
                if (WMSGTRACK_DEBUG) {
                    c.printStackTrace();
                }
            return null;
        }
        return sReturn;
    }

    /**
     * Builds the name tMTResult plus count and appends an empty item of that name with the summary
     * flag off. Returns null if a call throws, and the caller's write then fails.
     */
    public String formatTextFieldOut(Document doc, Integer count) {
        String sReturn = null;
        Item it = null;
        try {
            sReturn = TEXTRESULTFIELDNAME + count.toString();
            if (sReturn != null) {
                // appendItemValue adds an item even when one of that name exists; resultsOutText
                // then replaces it with replaceItemValue.
                it = doc.appendItemValue(sReturn);
            }
            if (it != null) {
                 it.setSummary(false);
            }
        } catch (Exception c) {
            if (WMSGTRACK_DEBUG) {
                System.out.println("error creating Text Result field");
                c.printStackTrace();
            }
            return null;
        }
        return sReturn;
    }

     /**
      * Prints every field of one response, or "null" for a missing one, together with the
      * request's UNID. A message size of 0 or less and a negative type count as missing. Any
      * exception is printed and the dump stops there.
      */
     public void dumprsp(MsgTrackResponseEntry req) {
    //Debugging routine
		  try {
			   System.out.println("MtResponse Entry Values");
			   System.out.println("QUERY From Document: " + reqDoc.getUniversalID());
                  if (req.getInboundOriginator() == null) {
                       System.out.println("null");
                  } else {
               	       System.out.println(" InboundOriginator = " + req.getInboundOriginator());
                  }
                  if (req.getInboundRecipient() == null) {
                       System.out.println("null");
                  } else {
                       System.out.println(" InboundRecipient = " + req.getInboundRecipient());
                  }
                  if (req.getOutboundOriginator() == null) {
                       System.out.println("null");
                  } else {
                       System.out.println(" OutboundOriginator = " + req.getOutboundOriginator());
                  }
                  if (req.getOutboundRecipient() == null) {
                       System.out.println("null");
                  } else {
                       System.out.println("  OutboundRecipient = " + req.getOutboundRecipient());
                  }
                  if (req.getDispositionStatusString() == null) {
                       System.out.println("null");
                  } else {
                       System.out.println(" DispositionStatus = " + req.getDispositionStatusString());
                  }
                  if (req.getMta() == null) {
                       System.out.println("null");
                  } else {
                       System.out.println(" Mta = " + req.getMta());
                  }
                  if (req.getNextHopMta() == null) {
                       System.out.println("null");
                  }  else {
                       System.out.println(" NextHopMta = " + req.getNextHopMta());
                  }
                  if (req.getPreviousHopMta() == null) {
                       System.out.println("null");
                  } else {
                       System.out.println(" PrevHopMta = " + req.getPreviousHopMta());
                  }
                  if (req.getSubject() == null) {
                       System.out.println("null");
                  } else {
                       System.out.println(" Subject = " + req.getSubject());
                  }

                  if (req.getMsgID() == null) {
                       System.out.println("null");
                  } else {
                       System.out.println(" MsgID = " + req.getMsgID());
                  }
                  if (req.getInboundMsgID() == null) {
                       System.out.println("null");
                  } else {
                       System.out.println(" InboundMsgID = " + req.getInboundMsgID());
                  }
                  if (req.getOutboundMsgID() == null) {
                       System.out.println("null");
                  } else {
                       System.out.println(" OutboundMsgID = " + req.getOutboundMsgID());
                  }
                  if (req.getMsgType() < 0) {
                       System.out.println("null");
                  } else {
                       System.out.println(" MsgType = " + req.getMsgTypeStringConstant());
                  }
                  if (req.getMsgSize() <= 0) {
                       System.out.println("null");
                  } else {
                       //Format Message Size
                       System.out.println(" MsgSize = " + req.getMsgSizeString());
                  }
                  if (req.getMsgArrivalTime().getLocalTime() == null) {
                       System.out.println("null");
                  } else {
                       System.out.println(" MsgArrivalTime = " + req.getMsgArrivalTime().getLocalTime());
                  }
                  if (req.getDispositionTime().getLocalTime() == null) {
                       System.out.println("null");
                  } else {
                       System.out.println(" DispositionTime = " + req.getDispositionTime().getLocalTime());
                  }
                  if (req.getSupplementalInfo() == null) {
                       System.out.println("null");
                  } else {
                       System.out.println(" SupplementalInfo = " + req.getSupplementalInfo());
                  }
                  if (req.getNonDeliveryReason() == null) {
                       System.out.println("Non Delivery Reason = null");
                  } else {
                       System.out.println(" NonDeliveryReason = " + req.getNonDeliveryReason());
                  }
                  System.out.println("");
		} catch (Exception c) {
			c.printStackTrace();
		}
}
     
     /**
      * Returns one <messagedata> element as text, with the attributes first, then the subject,
      * times, info, reason and server elements, then the inbound and outbound blocks. A missing
      * value gives an empty element (for example <subject/>) or no attribute. Returns the string
      * "error" instead of throwing when building fails.
      */
     public String formatMessageDataOut (MsgTrackResponseEntry req) {
          StringBuffer sbOut = new StringBuffer();
          String bReturnVal = null;
          try {
               sbOut.append("<messagedata \n");
               // The type attribute is written only for types above 0 and size only for sizes of 0
               // or more, so a size of 0 still appears while a type of 0 does not.
               if (req.getMsgType() > 0) {
                    sbOut.append("type=" + EQUALS + req.getMsgTypeStringConstant() +  EQUALS + NEWLINE);
               }
               if (req.getMsgSize() >= 0) {
                    sbOut.append("size=" + EQUALS + req.getMsgSizeString() + EQUALS + NEWLINE);
               }
               if (req.getMsgID() != null) {
                    sbOut.append("id=" + EQUALS + escapeXml(req.getMsgID()) + EQUALS + NEWLINE);
               }
               // mailboxstatus appears only for values of 1 or more. deliverystatus is written
               // from the string constant whenever the status string is not null.
               if (req.getMailBoxStatus() >= 1) {
                    sbOut.append("mailboxstatus=" + EQUALS + req.getMailBoxStatusStringConstant() + EQUALS + NEWLINE);
               }
               if (req.getDispositionStatusString() != null) {
                    sbOut.append("deliverystatus=" + EQUALS + req.getDispositionStatusStringConstant() + EQUALS );
               }
               // Closes the start tag after whichever attributes were written.
               sbOut.append(">"+ NEWLINE);
               if (req.getSubject() != null) {
                    sbOut.append("<subject>" + escapeXml(req.getSubject()) + "</subject>"+ NEWLINE);
               } else {
                    sbOut.append("<subject/>" + NEWLINE);
               }
               if (req.getMsgArrivalTime() != null) {
                    sbOut.append("<arrivaltime>" + req.getMsgArrivalTime().toString() + "</arrivaltime>"+ NEWLINE);
               } else {
                    sbOut.append("<arrivaltime/>" + NEWLINE);
               }
               if (req.getDispositionTime() != null) {
                    sbOut.append("<deliverytime>" + req.getDispositionTime().toString() + "</deliverytime>" + NEWLINE);
               } else {
                    sbOut.append("<deliverytime/>" + NEWLINE);
               }
               if (req.getSupplementalInfo() != null) {
                    sbOut.append("<info>" + escapeXml(req.getSupplementalInfo()) + "</info>"+ NEWLINE);
               } else {
                    sbOut.append("<info/>" + NEWLINE);
               }
               if (req.getNonDeliveryReason() != null) {
                    sbOut.append("<nondeliveryreason>" + escapeXml(req.getNonDeliveryReason()) + "</nondeliveryreason>" + NEWLINE);
               } else {
                    sbOut.append("<nondeliveryreason/>" + NEWLINE);
               }
               if (req.getMta() != null) {
                    sbOut.append("<currentserver>" + escapeXml(req.getMta()) + "</currentserver>" + NEWLINE);
               } else {
                    sbOut.append("<currentserver/>");
               }
              if (req.getNextHopMta() != null) {
                    sbOut.append("<nextserver>" + escapeXml(req.getNextHopMta()) + "</nextserver>" + NEWLINE);
               } else {
                    sbOut.append("<nextserver/>" + NEWLINE);
               }
               if (req.getPreviousHopMta() != null) {
                    sbOut.append("<previousserver>" + escapeXml(req.getPreviousHopMta()) + "</previousserver>" + NEWLINE);
               } else {
                    sbOut.append("<previousserver/>" + NEWLINE);
               }

               /* Inbound data */
               sbOut.append("<inbounddata ");

               // The id attribute closes the inbound start tag itself, so the else branch only
               // supplies the ">".
               if (req.getInboundMsgID() != null) {
                    sbOut.append("id=" + EQUALS + escapeXml(req.getInboundMsgID()) + EQUALS + ">" + NEWLINE);
               }  else {
                     sbOut.append(">" + NEWLINE);
               }
               if (req.getInboundOriginator() != null) {
                    sbOut.append("<originator>" + escapeXml(req.getInboundOriginator()) + "</originator>" + NEWLINE);
               } else {
                    sbOut.append("<originator/>" + NEWLINE);
               }
               if (req.getInboundRecipient() != null) {
                    sbOut.append("<recipient>" + escapeXml(req.getInboundRecipient()) + "</recipient>" + NEWLINE);
               } else {
                    sbOut.append("<recipient/>" + NEWLINE);
               }
               sbOut.append("</inbounddata>" + NEWLINE);

               /* Outbound Data */
               sbOut.append("<outbounddata ");

               // The outbound block writes the recipient before the originator, the reverse of the
               // inbound block.
               if (req.getOutboundMsgID() != null) {
                    sbOut.append("id=" + EQUALS + escapeXml(req.getOutboundMsgID()) + EQUALS + ">" + NEWLINE);
               }  else {
                     sbOut.append(">" + NEWLINE);
               }
               if (req.getOutboundRecipient() != null) {
                    sbOut.append("<recipient>" + escapeXml(req.getOutboundRecipient()) + "</recipient>" + NEWLINE);
               } else {
                    sbOut.append("<recipient/>" + NEWLINE);
               }
               if (req.getOutboundOriginator() != null) {
                    sbOut.append("<originator>" + escapeXml(req.getOutboundOriginator()) + "</originator>" + NEWLINE);
               } else {
                    sbOut.append("<originator/>" + NEWLINE);
               }

               sbOut.append("</outbounddata>" + NEWLINE);
               sbOut.append("</messagedata>" + NEWLINE);
               bReturnVal = sbOut.toString();
          } catch (Exception exc) {
               if (WMSGTRACK_DEBUG) {
                    exc.printStackTrace();
                    System.out.println("error formatting text output");
               }
               // Callers compare the result with "error", so that text must stay as it is.
               bReturnVal = "error";
          }
          return bReturnVal;
     }
     
     /**
      * Writes the same <messagedata> element as formatMimeDataOut, one fragment per writeText
      * call. Before each write it positions the stream at the value the previous writeText
      * returned. Returns the last writeText result, or -1 if anything throws.
      */
     public int formatMimeDataOutWriteStream(MsgTrackResponseEntry req, Stream strm, int iStartPos) throws NotesException {
          int bReturnVal = -1;
          try {
               // Writing starts at the caller's position iStartPos.
               strm.setPosition(iStartPos);
               int iReturn = strm.writeText( "<messagedata ");
               if (req.getMsgType() > 0) {
                    strm.setPosition(iReturn);
                    iReturn = strm.writeText("type=" + EQUALS + req.getMsgTypeStringConstant() +  EQUALS);
              }
              if (req.getMsgSize() >= 0) {
                   strm.setPosition(iReturn);
                   iReturn = strm.writeText("size=" + EQUALS + req.getMsgSizeString() + EQUALS );
              }
              if (req.getMsgID() != null) {
                   strm.setPosition(iReturn);
                   iReturn = strm.writeText("id=" + EQUALS + escapeXml(req.getMsgID()) + EQUALS);
              }
              if (req.getMailBoxStatus() >= 1) {
                   strm.setPosition(iReturn);
                   iReturn = strm.writeText("mailboxstatus=" + EQUALS + req.getMailBoxStatusStringConstant() + EQUALS);
              }
              if (req.getDispositionStatusString() != null) {
                   strm.setPosition(iReturn);
                   iReturn = strm.writeText("deliverystatus=" + EQUALS + req.getDispositionStatusStringConstant() + EQUALS  );
              }
              strm.setPosition(iReturn);
              iReturn = strm.writeText(">");
              if (req.getSubject() != null) {
                   strm.setPosition(iReturn);
                   iReturn = strm.writeText("<subject>" + escapeXml(req.getSubject()) + "</subject>");
              } else {
                   strm.setPosition(iReturn);
                   iReturn = strm.writeText("<subject/>");
              }
              if (req.getMsgArrivalTime() != null) {
                   strm.setPosition(iReturn);
                   iReturn = strm.writeText("<arrivaltime>" + req.getMsgArrivalTime().toString() + "</arrivaltime>");
              } else {
                   strm.setPosition(iReturn);
                   iReturn = strm.writeText("<arrivaltime/>");
              }
              if (req.getDispositionTime() != null) {
                   strm.setPosition(iReturn);
                   iReturn = strm.writeText("<deliverytime>" + req.getDispositionTime().toString() + "</deliverytime>");
              } else {
                   strm.setPosition(iReturn);
                   iReturn = strm.writeText("<deliverytime/>");
              }
              if (req.getSupplementalInfo() != null) {
                   strm.setPosition(iReturn);
                   iReturn = strm.writeText("<info>" + escapeXml(req.getSupplementalInfo()) + "</info>");
              } else {
                   strm.setPosition(iReturn);
                   iReturn = strm.writeText("<info/>");
              } 
              if (req.getNonDeliveryReason() != null) {
                   strm.setPosition(iReturn);
                   iReturn = strm.writeText("<nondeliveryreason>" + escapeXml(req.getNonDeliveryReason()) + "</nondeliveryreason>");
              } else {
                   strm.setPosition(iReturn);
                   iReturn = strm.writeText("<nondeliveryreason/>");
              }
              if (req.getMta() != null) {
                   strm.setPosition(iReturn);                    
                   iReturn = strm.writeText("<currentserver>" + escapeXml(req.getMta()) + "</currentserver>");
              } else {
                   strm.setPosition(iReturn);                    
                   iReturn = strm.writeText("<currentserver/>" );
              }

             if (req.getNextHopMta() != null) {
                   strm.setPosition(iReturn);                    
                   iReturn = strm.writeText("<nextserver>" + escapeXml(req.getNextHopMta()) + "</nextserver>");
              } else {
                   strm.setPosition(iReturn);                    
                   iReturn = strm.writeText("<nextserver/>");
              }
              if (req.getPreviousHopMta() != null) {
                   strm.setPosition(iReturn);                    
                   iReturn = strm.writeText("<previousserver>" + escapeXml(req.getPreviousHopMta()) + "</previousserver>");
              } else {
                   strm.setPosition(iReturn);                    
                    iReturn = strm.writeText("<previousserver/>");
              }

              /* Inbound data */
              strm.setPosition(iReturn);                    
              iReturn = strm.writeText("<inbounddata ");

              if (req.getInboundMsgID() != null) {
                   strm.setPosition(iReturn);                
                   iReturn = strm.writeText("id=" + EQUALS + escapeXml(req.getInboundMsgID()) + EQUALS );
              }
              strm.setPosition(iReturn);                
              iReturn = strm.writeText(">");

             if (req.getInboundRecipient() != null) {
                   strm.setPosition(iReturn);
                   iReturn = strm.writeText("<recipient>" + escapeXml(req.getInboundRecipient()) + "</recipient>");
              } else {
                   strm.setPosition(iReturn);                      
                   iReturn = strm.writeText("<recipient/>");
              }

              if (req.getInboundOriginator() != null) {
                   strm.setPosition(iReturn);                      
                   iReturn = strm.writeText("<originator>" + escapeXml(req.getInboundOriginator()) + "</originator>");
              }

              strm.setPosition(iReturn);
              iReturn = strm.writeText("</inbounddata>");

              /* Outbound Data */
              strm.setPosition(iReturn);
              iReturn = strm.writeText("<outbounddata ");

              if (req.getOutboundMsgID() != null) {
                   strm.setPosition(iReturn);
                   iReturn = strm.writeText("id=" + EQUALS + escapeXml(req.getOutboundMsgID()) + EQUALS);
              }
              strm.setPosition(iReturn);
              iReturn = strm.writeText(">");

              if (req.getOutboundRecipient() != null) {
                   strm.setPosition(iReturn);                
                   iReturn = strm.writeText("<recipient>" + escapeXml(req.getOutboundRecipient()) + "</recipient>");
              } else {
                   strm.setPosition(iReturn);                                    
                   iReturn = strm.writeText("<recipient/>");
              }
              if (req.getOutboundOriginator() != null) {
                   strm.setPosition(iReturn);                                    
                   iReturn = strm.writeText("<originator>" + escapeXml(req.getOutboundOriginator()) + "</originator>");
              } else {
                   strm.setPosition(iReturn);                                    
                   iReturn = strm.writeText("<originator/>");
              }
              strm.setPosition(iReturn);
              iReturn = strm.writeText("</outbounddata>");
              strm.setPosition(iReturn);
              iReturn = strm.writeText("</messagedata>");
              // The stream is finally positioned at iStreamIndex, a field that stays -1 in the
              // code of this class.
              strm.setPosition(iStreamIndex);
              // The result is the byte count of the final "</messagedata>" write only.
              bReturnVal = iReturn;
         
         } catch (Exception exc) {
              bReturnVal = -1;
              if (WMSGTRACK_DEBUG) {
                   exc.printStackTrace();
                   System.out.println("error formatting mime output");
              }               
         }
         return bReturnVal;
     }
     
     /**
      * Builds the whole <messagedata> element in a StringBuffer with no newlines and writes it to
      * strm with one writeText call, at the stream's current position. Returns the byte count
      * writeText reports, which resultsOutMime adds to its own offset, or -1 on any exception.
      */
     public int formatMimeDataOut(MsgTrackResponseEntry req, Stream strm, int iStartPos) throws NotesException {
          int bReturnVal = -1;
          StringBuffer bus = new StringBuffer();
          try {
               bus.append("<messagedata ");
               if (req.getMsgType() > 0) {
                    bus.append("type=" + EQUALS + req.getMsgTypeStringConstant() +  EQUALS);
              }
              if (req.getMsgSize() >= 0) {
                   bus.append("size=" + EQUALS + req.getMsgSizeString() + EQUALS );
              }
              if (req.getMsgID() != null) {
                   bus.append("id=" + EQUALS + escapeXml(req.getMsgID()) + EQUALS);
              }
              if (req.getMailBoxStatus() >= 1) {
                   bus.append("mailboxstatus=" + EQUALS + req.getMailBoxStatusStringConstant() + EQUALS);
              }
              if (req.getDispositionStatusString() != null) {
                   bus.append("deliverystatus=" + EQUALS + req.getDispositionStatusStringConstant() + EQUALS  );
              }
              bus.append(">");
              if (req.getSubject() != null) {
                   bus.append("<subject>" + escapeXml(req.getSubject()) + "</subject>");
              } else {
                   bus.append("<subject/>");
              }
              if (req.getMsgArrivalTime() != null) {
                   bus.append("<arrivaltime>" + req.getMsgArrivalTime().toString() + "</arrivaltime>");
              } else {
                   bus.append("<arrivaltime/>");
              }
              if (req.getDispositionTime() != null) {
                   bus.append("<deliverytime>" + req.getDispositionTime().toString() + "</deliverytime>");
              } else {
                   bus.append("<deliverytime/>");
              }
              if (req.getSupplementalInfo() != null) {
                   bus.append("<info>" + escapeXml(req.getSupplementalInfo()) + "</info>");
              } else {
                   bus.append("<info/>");
              }
              if (req.getNonDeliveryReason() != null) {
                   bus.append("<nondeliveryreason>" + escapeXml(req.getNonDeliveryReason()) + "</nondeliveryreason>");
              } else {
                   bus.append("<nondeliveryreason/>");
              }
              if (req.getMta() != null) {
                   bus.append("<currentserver>" + escapeXml(req.getMta()) + "</currentserver>");
              } else {
                   bus.append("<currentserver/>");
              }

              if (req.getNextHopMta() != null) {
                   bus.append("<nextserver>" + escapeXml(req.getNextHopMta()) + "</nextserver>");
              } else {
                   bus.append("<nextserver/>");
              }
              if (req.getPreviousHopMta() != null) {
                   bus.append("<previousserver>" + escapeXml(req.getPreviousHopMta()) + "</previousserver>");
              } else {
                    bus.append("<previousserver/>");
              }

              /* Inbound data */
              bus.append("<inbounddata ");

              if (req.getInboundMsgID() != null) {
                   bus.append("id=" + EQUALS + escapeXml(req.getInboundMsgID()) + EQUALS );
              }
              bus.append(">");

             // Unlike the text form, the inbound block here puts the recipient before the
             // originator.
             if (req.getInboundRecipient() != null) {
                   bus.append("<recipient>" + escapeXml(req.getInboundRecipient()) + "</recipient>");
              } else {
                   bus.append("<recipient/>");
              }

              // A null inbound originator leaves out the element instead of writing an empty one.
              if (req.getInboundOriginator() != null) {
                   bus.append("<originator>" + escapeXml(req.getInboundOriginator()) + "</originator>");
              }

              bus.append("</inbounddata>");

              /* Outbound Data */
              bus.append("<outbounddata ");

              if (req.getOutboundMsgID() != null) {
                   bus.append("id=" + EQUALS + escapeXml(req.getOutboundMsgID()) + EQUALS);
              }
              bus.append(">");

              if (req.getOutboundRecipient() != null) {
                   bus.append("<recipient>" + escapeXml(req.getOutboundRecipient()) + "</recipient>");
              } else {
                   bus.append("<recipient/>");
              }
              if (req.getOutboundOriginator() != null) {
                   bus.append("<originator>" + escapeXml(req.getOutboundOriginator()) + "</originator>");
              } else {
                   bus.append("<originator/>");
              }
              bus.append("</outbounddata>");
              bus.append("</messagedata>");
              // A single write keeps the returned count equal to the length of the whole element,
              // so the caller's setPosition lands right after it.
              int iErrorCode = strm.writeText(bus.toString());
              bReturnVal = iErrorCode;
         
         } catch (Exception exc) {
              bReturnVal = -1;
              if (WMSGTRACK_DEBUG) {
                   exc.printStackTrace();
                   System.out.println("error formatting mime output");
              }               
         }
         return bReturnVal;
     }
     
     
}
