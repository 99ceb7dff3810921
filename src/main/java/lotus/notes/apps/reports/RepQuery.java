/*
 * Reads the query settings of one report configuration document into typed values and renders them
 * as a quoted, comma-separated line. The constructor runs a fixed sequence of setters. Each setter
 * reads items named by the static field-name constants and compares them with the short code
 * constants. The report type must be read first, because the time-range step consults it. Results
 * are held in private fields exposed by getters, and toString and dump read only those fields, so
 * later document changes are not reflected unless a new instance is built.
 */
package lotus.notes.apps.reports;

import java.util.Date;

import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.NotesException;

 /************************************************************************

	Class:			RepQuery

	Description:    The RepQuery class contains the query fields (Configuration documents).

 ***********************************************************************/
	
public class RepQuery
{
	/**
	 * Item names read from the configuration document: each Use item acts as an on/off flag, each
	 * Qualify item holds one of the codes below, and the rest hold the value itself or, for
	 * DeliveryStatus, a status code.
	 */
	public static String sReportTypeField = "ReportType";
	public static String sTimeRangeField = "TimeRange";
	public static String sReportChartField = "ReportChart";
	public static String sReportTableField = "ReportTable";
	public static String sUseSenderNameField = "UseSenderName";
	public static String sQualifySenderNameField = "QualifySenderName";
	public static String sSenderNameTextField = "SenderNameText";
	public static String sUseRecipNameField = "UseRecipName";
	public static String sQualifyRecipNameField = "QualifyRecipName";
	public static String sRecipNameTextField = "RecipNameText";
	public static String sUseDeliveryStatusField = "UseDeliveryStatus";
	public static String sQualifyDeliveryStatusField = "QualifyDeliveryStatus";
	public static String sDeliveryStatusField = "DeliveryStatus";
	public static String sUseMessageSizeField = "UseMessageSize";
	public static String sQualifyMessageSizeField = "QualifyMessageSize";
	public static String sMessageSize = "MessageSize";

	//======query value enums===========================
	public static String sToday = "T";
	/**
	 * TimeRange codes are matched against T, Y, LW, L2W, LM and ALL; the remaining codes are
	 * matched against the Qualify and DeliveryStatus items.
	 */
	public static String sYesterday = "Y";
	public static String sOverTheLastWeek = "LW";
	public static String sOverTheLastTwoWeeks = "L2W";
	public static String sOverTheLastMonth = "LM";
	public static String sAllInfo = "ALL";
	public static String sContains = "C";
	public static String sExactlyMatches = "EM";
	public static String sIs = "IS";
	public static String sIsNot = "NOT";
	public static String sDelivered = "D";
	public static String sNotDelivered = "ND";
	public static String sBeingProcessed = "BP";
	public static String sIsGreaterThan = "GT";
	public static String sIsLessThan = "LT";
	//=================================================

	static private final int SECONDS_IN_DAY = 24 * 60 * 60;

	/**
	 * Wrapped around sender or recipient text when the qualifier is Contains, so smith becomes
	 * *smith*.
	 */
	private static final String WILDCARD = new String("*");
	/**
	 * Floor on the response count for a bounded time range; calculateMaxResponses raises it only
	 * for report type 11 when the range spans more days.
	 */
	private final static int MAX_RESPONSES = 25;

	private Document mDoc;
	private RepAgent mAgent;
	private Database mDb;

	// Values extracted from mDoc:
	private Integer mReportId;
	private String mEarliestArrivalTime;
	private String mLatestArrivalTime;
	private String mInboundOriginator;
	private String mOutboundRecipient;
	private Integer mDispositionStatus;
	private Integer mMinMsgSize;
	private Integer mMaxMsgSize;
	/**
	 * Stays 0 unless setTimeRange sets it; toString writes an empty quoted field for 0, and the
	 * ALL range sets -1 for report type 11.
	 */
	private int mMaxResponses = 0;

	public Integer getReportId() {
		return mReportId;
	}
	public String getEarliestArrivalTime() {
		return mEarliestArrivalTime;
	}
	public String getLatestArrivalTime() {
		return mLatestArrivalTime;
	}
	public String getInboundOriginator() {
		return mInboundOriginator;
	}
	public String getOutboundRecipient() {
		return mOutboundRecipient;
	}
	public Integer getDispositionStatus() {
		return mDispositionStatus;
	}
	public Integer getMinMsgSize() {
		return mMinMsgSize;
	}
	public Integer getMaxMsgSize() {
		return mMaxMsgSize;
	}

	public int getMaxResponses()
	{
		return mMaxResponses;
	}
	
	public void setMaxResponses(int maxResponses)
	{
		mMaxResponses = maxResponses;
	}
	
	/**
	 * Order matters: setReportId must run before setTimeRange, which reads mReportId. An exception
	 * escaping any setter skips the rest, though most setters catch their own.
	 */
	public RepQuery(RepAgent agent, Document doc, Database db)
	{
		mDoc = doc;
		mAgent = agent;	
		mDb = db;
		
		try {
			setReportId();
			setTimeRange();
			setSenderName();
			setRecipName();
			setDeliveryStatus();
			setMessageSize();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Recycles the document and reloads it by its note ID.
	void reopenDoc()
	{
		// The ID is read before recycling because the object cannot be used afterwards; if the
		// lookup fails, mDoc is left null.
		try {
			String sUnid = mDoc.getNoteID();
			mDoc.recycle();
			mDoc = null;
			mDoc = mDb.getDocumentByID(sUnid);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A failing read returns false, so it is treated the same as an unchecked box.
	 */
	protected boolean isChecked(Document doc, String item)
	{
		boolean retval = false;
		try {
			// Any non-empty value counts as checked, whatever its text.
			String value = doc.getItemValueString(item);
			if ((value != null) && (value.length() > 0))
			{
				retval = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retval;
	}


	/**
	 * Exact, case-sensitive comparison; a null item or a read failure gives false, so a missing
	 * qualifier never selects the Contains or Is branches.
	 */
	protected boolean equalsValue(Document doc, String item, String value)
	{
		boolean retval = false;
		try {
			String fromdoc = doc.getItemValueString(item);
			if (fromdoc == null)
			{
				retval = false;
			}
			else if (fromdoc.equals(value))
			{
				retval = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retval;
	}

	/**
	 * Parses ReportType as a decimal integer; empty or non-numeric text makes Integer.valueOf
	 * throw, which leaves mReportId null.
	 */
	public void setReportId()
	{
		try
		{
			String rtid = mDoc.getItemValueString(sReportTypeField);
			if (rtid != null)
			{
				mReportId = Integer.valueOf(rtid);
			}
			else
			{
				mReportId = null;
			}
		}
		catch(Exception e)
		{
			mReportId = null;
		}
	}

	/**
	 * The latest time is set to now before the range code is examined, so it is filled even for
	 * ALL or a missing item; only bounded ranges set the earliest time and the response count.
	 */
	private void setTimeRange()
	{
		try
		{
			String trval = mDoc.getItemValueString(sTimeRangeField);
			DateTime dTo = mAgent.mSession.createDateTime(new Date());
			dTo.setNow();
			mLatestArrivalTime = dTo.toString();

			if (trval == null)
			{
				return;
			}

			// ALL leaves the earliest time unset; for report 11 the response count becomes -1,
			// otherwise it stays 0.
			if (trval.equals(sAllInfo))
			{
				/* Adjust number of entries in responses based on report
				 * type.
				 */
				if (mReportId.intValue() == 11)
				{
					setMaxResponses(-1);
				}
				return;
			}

			// Builds midnight of today from the session date, the text 00:00:00 and the session AM
			// marker; a code not matched below, such as T, keeps this start.
			DateTime dFrom = mAgent.mSession.createDateTime(new Date());
			dFrom.setLocalTime(mAgent.mSession.getInternational().getToday());
			dFrom.setLocalTime(dFrom.toString() + " 00:00:00 " + mAgent.mSession.getInternational().getAMString());

			// Each code moves the start back from midnight: Y by one day, LW by 7, L2W by 14 and
			// LM by one calendar month; only one branch can match.
			if (trval.equals(sYesterday))
			{
				dFrom.adjustDay(-1,true);
			}
			if (trval.equals(sOverTheLastWeek))
			{
				dFrom.adjustDay(-7,true);
			}
			if (trval.equals(sOverTheLastTwoWeeks))
			{
				dFrom.adjustDay(-14,true);
			}
			if (trval.equals(sOverTheLastMonth))
			{
				dFrom.adjustMonth(-1,true);
			}

			mEarliestArrivalTime = dFrom.toString();

			calculateMaxResponses(dFrom, dTo);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gives 25 for every report type except 11. For 11, it uses the span in whole days rounded up
	 * when that exceeds 25. Example: LM run at 15:00 after a 31-day month spans 31 days 15 hours,
	 * ceil gives 32, so the result is 32; LW spans under 8 days and stays 25.
	 */
	private void calculateMaxResponses(DateTime earliest, DateTime latest)
	{
		int numDays = MAX_RESPONSES;
		if (getReportId().intValue() == 11)
		{
			int timeDifference = 0;
			try {
				timeDifference = latest.timeDifference(earliest);
			} catch (NotesException ne) {}
			if (timeDifference > SECONDS_IN_DAY)
			{
				int days = (int) Math.ceil((float)timeDifference / (float)SECONDS_IN_DAY);
				if (days > MAX_RESPONSES) numDays = days; 
			}
		}
		setMaxResponses(numDays);
	}

	/**
	 * Runs only when UseSenderName is non-empty; otherwise mInboundOriginator stays null and
	 * appears as an empty field in toString. Any qualifier other than Contains keeps the text as
	 * entered.
	 */
	private void setSenderName()
	{
		try
		{
			if (isChecked(mDoc, sUseSenderNameField))
			{
				String senderName = mDoc.getItemValueString(sSenderNameTextField);

				if (equalsValue(mDoc, sQualifySenderNameField, sContains))
				{
					senderName = new StringBuffer().append(WILDCARD).append(senderName).append(WILDCARD).toString();
				}
				mInboundOriginator = senderName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors setSenderName for the recipient items, filling mOutboundRecipient.
	 */
	private void setRecipName()
	{
		try
		{
			if (isChecked(mDoc, sUseRecipNameField))
			{
				String recipName = mDoc.getItemValueString(sRecipNameTextField);

				if (equalsValue(mDoc, sQualifyRecipNameField, sContains))
				{
					recipName = new StringBuffer().append(WILDCARD).append(recipName).append(WILDCARD).toString();
				}

				mOutboundRecipient = recipName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Maps the status code and qualifier to a fixed integer, with the first value of each pair
	 * used for Is: D gives 84 or 43, ND gives 41 or 86, BP gives 2 or 125. An unrecognised status
	 * keeps 1, and an unchecked box gives 127.
	 */
	private void setDeliveryStatus()
	{
		try
		{
			if (isChecked(mDoc, sUseDeliveryStatusField))
			{
				int delStatus = 1;
				// Any qualifier other than IS, including NOT or an empty item, selects the second
				// value of each pair.
				boolean is = equalsValue(mDoc, sQualifyDeliveryStatusField, sIs);
	
				if (equalsValue(mDoc, sDeliveryStatusField, sDelivered))
				{
					delStatus = (is)?84:43;
				}
				else
				{
					if (equalsValue(mDoc, sDeliveryStatusField, sNotDelivered))
					{
						delStatus = (is)?41 :
								 				86;
					}
					else
					{
						if (equalsValue(mDoc, sDeliveryStatusField, sBeingProcessed))
						{
							delStatus = (is)?2:
								 				125;
						}
					}
				}
				mDispositionStatus = new Integer(delStatus);
			}
			else
			{
				mDispositionStatus = new Integer(127);
			}
		} catch (Exception e) {
			mDispositionStatus = null;
			e.printStackTrace();
		}
	}

	/**
	 * Only one bound is filled per query: GT sets the minimum and any other qualifier sets the
	 * maximum, leaving the other bound null.
	 */
	private void setMessageSize()
	{
		try
		{
			if (isChecked(mDoc, sUseMessageSizeField))
			{
				boolean isMinimum = equalsValue(mDoc, sQualifyMessageSizeField, sIsGreaterThan);
				int msgSize = mDoc.getItemValueInteger(sMessageSize);
	
				if (isMinimum)
				{
					mMinMsgSize = new Integer(msgSize);			
				}
				else
				{
					mMaxMsgSize = new Integer(msgSize);			
				}
			}
		} catch (Exception e) {
			mMinMsgSize = null;
			mMaxMsgSize = null;
			e.printStackTrace();
		}
	}

	/**
	 * Prints each extracted value on its own line; unlike toString, null values print as the word
	 * null.
	 */
	public void dump()
	{
		try
		{
			System.out.println();
			System.out.println("QUERY From Document: " + mDoc.getNoteID());	
			System.out.println(">> ReportId = " + getReportId());
			System.out.println(">> EarliestArrivalTime = " + getEarliestArrivalTime());
			System.out.println(">> LatestArrivalTime = " + getLatestArrivalTime());
			System.out.println(">> InboundOriginator = " + getInboundOriginator());
			System.out.println(">> OutboundRecipient = " + getOutboundRecipient());
			System.out.println(">> DispositionStatus = " + getDispositionStatus());
			System.out.println(">> MinMsgSize = " + getMinMsgSize());
			System.out.println(">> MaxMsgSize = " + getMaxMsgSize());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds nine quoted fields in getter order, separated by commas, with no trailing comma.
	 * Example: report 3 with no filters and a bounded range gives
	 * "3","<from>","<to>","","","127","","","25".
	 */
	public String toString()
	{
		String retStr = new String();

		String delimiter = ",";
		String quote = "\"";

		retStr = new StringBuffer().append(retStr).append(quote).append(stripNull(getReportId())).append(quote).append(delimiter).toString();
		retStr = new StringBuffer().append(retStr).append(quote).append(stripNull(getEarliestArrivalTime())).append(quote).append(delimiter).toString();
		retStr = new StringBuffer().append(retStr).append(quote).append(stripNull(getLatestArrivalTime())).append(quote).append(delimiter).toString();
		retStr = new StringBuffer().append(retStr).append(quote).append(stripNull(getInboundOriginator())).append(quote).append(delimiter).toString();
		retStr = new StringBuffer().append(retStr).append(quote).append(stripNull(getOutboundRecipient())).append(quote).append(delimiter).toString();
		retStr = new StringBuffer().append(retStr).append(quote).append(stripNull(getDispositionStatus())).append(quote).append(delimiter).toString();
		retStr = new StringBuffer().append(retStr).append(quote).append(stripNull(getMinMsgSize())).append(quote).append(delimiter).toString();
		retStr = new StringBuffer().append(retStr).append(quote).append(stripNull(getMaxMsgSize())).append(quote).append(delimiter).toString();
		// Zero, left when no count was set, becomes an empty field; -1 from the ALL case is
		// written as is.
		if (getMaxResponses() != 0)
		{
			retStr = new StringBuffer().append(retStr).append(quote).append(stripNull(new Integer(getMaxResponses()))).append(quote).toString();
		}
		else
		{
			retStr = new StringBuffer().append(retStr).append(quote).append("").append(quote).toString();
		}
		return retStr;
	}

	/**
	 * Maps null to the empty string so toString writes an empty field for a missing text value.
	 */
	public String stripNull(String strIn)
	{
		String retStr = "";
		if ((strIn != null) && (strIn != "null"))
		{
			retStr = strIn;
		}
		return retStr;		
	}

	/**
	 * Integer overload used for the numeric fields; null gives the empty string, otherwise the
	 * decimal text.
	 */
	public String stripNull(Integer intIn)
	{
		String retStr = "";
		if (intIn != null)  
		{
			retStr = intIn.toString();
		}
		return retStr;		
	}
}
