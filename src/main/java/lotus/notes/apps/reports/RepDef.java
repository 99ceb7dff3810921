/*
 * Holds a fixed registry of report layouts, each pairing a numeric report id with a localized
 * title, an ordered list of RepColDef columns, and optional chart and axis settings. The static
 * block loads localized words, builds one RepDef per report and appends it to the shared sRepDefs
 * vector, which is only read after class initialization. The static lookups find a report by id
 * with a linear scan and then index into its column vector, so getColType, getColHeading and
 * getColAlign all pass through getDef and getColDef. Chart label and value settings are column
 * indices, so they depend on the order in which columns are added.
 */
package lotus.notes.apps.reports;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Instances are built only inside the static block below. The static methods answer questions
 * about a report by its id instead of handing out instances.
 */
class RepDef
{
    /**
     * Set once in the static block and used there to look up every localized word and report
     * title.
     */
    private static InternationalResources international_string = null;

    /**
     * Report ids compared by getDef. The value 0 is never given to a registered report, so
     * getDef(cInvalidReportId) returns null.
     */
    public static final int cInvalidReportId = 0;
    public static final int cUserMsgCountReportId = 1;
    public static final int cUserMsgSizeReportId = 2;
    public static final int cOrigMsgCountReportId = 3;
    public static final int cOrigMsgSizeReportId = 4;
    public static final int cRecipMsgCountReportId = 5;
    public static final int cRecipMsgSizeReportId = 6;
    public static final int cNextHopMsgCountReportId = 7;
    public static final int cPrevHopMsgCountReportId = 8;
    public static final int cMsgSizeReportId = 10;
    public static final int cMsgSummaryReportId = 11;
    public static final int cMsgStatusReportId = 12;

    /**
     * Column types for raw message data, numbered 1 through 13. RepColDef stores one of these, and
     * getColType returns it.
     */
    public static final int cMsgCountType = 1;
    public static final int cMsgSizeType = 2;
    public static final int cHopCountType = 3;
    public static final int cSentType = 4;
    public static final int cReceivedType = 5;
    public static final int cRelayedType = 6;
    public static final int cStatusType = 7;
    public static final int cStartTimeType = 8;
    public static final int cEndTimeType = 9;
    public static final int cUserType = 10;
    public static final int cOrigType = 11;
    public static final int cRecipType = 12;
    public static final int cMtaType = 13;

    /**
     * Column types for derived columns start at 5000 so they can never collide with the 1 to 13
     * range above. For example, getColType(cUserMsgCountReportId, 1) returns 5003.
     */
    public static final int cDoTypeBase = 5000;
    public static final int cDoUserServerType = cDoTypeBase + 0;
    public static final int cDoOrigServerType = cDoTypeBase + 1;
    public static final int cDoRecipServerType = cDoTypeBase + 2;
    public static final int cDoTotalType = cDoTypeBase + 3;

    /**
     * Alignment codes stored per column. getColAlign returns 0, which matches none of them, when
     * the column is not found.
     */
    public static final int cAlignLeft = 1;
    public static final int cAlignRight = 2;
    public static final int cAlignCenter = 3;

    /**
     * Joins the two words of each column heading, so every heading built below spans two lines,
     * such as the user word above the name word.
     */
    public static final String cNL = "\n";
    public static final String cUser;
    public static final String cName;
    public static final String cOrig;
    public static final String cRecip;
    public static final String cServer;
    public static final String cCount;
    public static final String cSize;
    public static final String cMsg;
    public static final String cMsgs;
    public static final String cBytes;
    public static final String cTotal;
    public static final String cSent;
    public static final String cRelayed;
    public static final String cReceived;
    public static final String cHop;
    public static final String cPrev;
    public static final String cNext;
    public static final String cStart;
    public static final String cEnd;
    public static final String cTime;
    public static final String cDelivery;
    public static final String cStatus;

    /**
     * Localized prefix put in front of every report title except the message volume and message
     * status titles.
     */
    public static final String cTopNumStr;

    public static final String cUserMsgCountReportName;
    public static final String cUserMsgSizeReportName;
    public static final String cOrigMsgCountReportName;
    public static final String cOrigMsgSizeReportName;
    public static final String cRecipMsgCountReportName;
    public static final String cRecipMsgSizeReportName;
    public static final String cNextHopMsgCountReportName;
    public static final String cPrevHopMsgCountReportName;
    public static final String cMsgSizeReportName;
    public static final String cMsgSummaryReportName;
    public static final String cMsgStatusReportName;

    /**
     * Used only by the message volume report, which passes them to setAxis in the static block.
     */
    public static final String cAxisDelims = ":-";
    public static final int cAxisWidth = 2;

    /**
     * Registry filled by the static block in insertion order. It must be initialized above the
     * static block, because static initializers run in textual order and the block's addElement
     * calls would otherwise hit null.
     */
    private static Vector sRepDefs = new Vector();

    /**
     * The enumeration walks the live registry in the order reports were added, starting with the
     * user message count report and ending with the message status report.
     */
    public static Enumeration getDefs()
    {
        return sRepDefs.elements();
    }

    /**
     * Linear scan that returns the first definition whose id matches, or null for an id never
     * registered. Every other static lookup goes through here.
     */
    public static RepDef getDef(int repId)
    {
        RepDef repDef;

        for (Enumeration d = getDefs(); d.hasMoreElements(); )
        {
            repDef = (RepDef) d.nextElement();
            if (repDef.getId() == repId)
            {
                return repDef;
            }
        }
        return null;
    }

    /**
     * Returns null both for an unknown report and for colIndex at or past the column count. For
     * example, the message status report has 2 columns, so index 2 gives null. colIndex must not
     * be negative, because only the upper bound is checked before elementAt.
     */
    public static RepColDef getColDef(int repId, int colIndex)
    {
        RepDef repDef;
        Vector colDefs;

        if ((repDef = RepDef.getDef(repId)) == null)
        {
            return null;
        }

        colDefs = repDef.getColDefs();
        if (colDefs.size() <= colIndex)
        {
            return null;
        }

        return (RepColDef) colDefs.elementAt(colIndex);
    }

    /**
     * Returns 0 when the column is missing. Since 0 is neither a raw type (1 to 13) nor a derived
     * type (5000 and up), callers can tell a missing column from a real one.
     */
    public static int getColType(int repId, int colIndex)
    {
        RepColDef repColDef;

        if ((repColDef = getColDef(repId, colIndex)) == null)
        {
            return 0;
        }

        return repColDef.getType();
    }

    /**
     * Yields null for a missing column, otherwise the heading with its embedded newline.
     */
    public static String getColHeading(int repId, int colIndex)
    {
        RepColDef repColDef;

        if ((repColDef = getColDef(repId, colIndex)) == null)
        {
            return null;
        }

        return repColDef.getHeading();
    }

    /**
     * Follows the same missing-column convention as getColType, returning 0 rather than a valid
     * alignment.
     */
    public static int getColAlign(int repId, int colIndex)
    {
        RepColDef repColDef;

        if ((repColDef = getColDef(repId, colIndex)) == null)
        {
            return 0;
        }

        return repColDef.getAlign();
    }

    /**
     * Unlike the other lookups, this has no null check. repId must belong to a registered report,
     * or getDef's null is dereferenced.
     */
    public static int getNumCols(int repId)
    {
        return RepDef.getDef(repId).getColDefs().size();
    }

    /**
     * Fields are set by the constructor, setChart and setAxis. Any chart field not set explicitly
     * keeps the Java default of 0.
     */
    private int mId;
    private String mDisplayName;
    /**
     * Column order here is the index space used by getColDef and by mChartLabelCol and
     * mChartValueCol.
     */
    private Vector mColDefs;
    private int mChartType;
    private boolean mUseLegend;
    private int mChartItemMax;
    private int mChartLabelCol;
    private int mChartValueCol;
    private boolean mUseAxis;
    private int mAxisWidth;
    private String mAxisDelims;

    public int getId()
    {
        return mId;
    }

    public String getDisplayName()
    {
        return mDisplayName;
    }

    /**
     * Returns the definition's own vector rather than a copy. Changes made through it are seen by
     * every later static lookup for this report.
     */
    public Vector getColDefs()
    {
        return mColDefs;
    }

    public int getChartType()
    {
        return mChartType;
    }

    public int getChartItemMax()
    {
        return mChartItemMax;
    }

    public int getChartLabelCol()
    {
        return mChartLabelCol;
    }

    public int getChartValueCol()
    {
        return mChartValueCol;
    }

    public boolean useLegend()
    {
        return mUseLegend;
    }

    public boolean useAxis()
    {
        return mUseAxis;
    }

    public int getAxisWidth()
    {
        return mAxisWidth;
    }

    public String getAxisDelims()
    {
        return mAxisDelims;
    }

    /**
     * Starts with no chart type, no legend, no axis and an empty column list. mAxisDelims stays
     * null until setAxis is called.
     */
    public RepDef(int id, String displayName)
    {
        mId = id;
        mDisplayName = displayName;
        mChartType = 0;
        mUseLegend = false;
        mUseAxis = false;
        mColDefs = new Vector();
    }

    /**
     * labelCol and valueCol are indices into the column list. For example, labelCol 0 and valueCol
     * 1 on the user count report pick the user name column and the total messages column.
     */
    public void setChart(int chartType, int chartItemMax, boolean bUseLegend, int labelCol, int valueCol)
    {
        mChartType = chartType;
        mChartItemMax = chartItemMax;
        mUseLegend = bUseLegend;
        mChartLabelCol = labelCol;
        mChartValueCol = valueCol;
    }

    /**
     * Switches the axis on permanently for this definition. No method sets mUseAxis back to false.
     */
    public void setAxis(int axisWidth, String axisDelims)
    {
        mUseAxis = true;
        mAxisWidth = axisWidth;
        mAxisDelims = axisDelims;
    }

    /**
     * Appends to the end, so each call fixes the next column index. The first add is index 0.
     */
    public void add(RepColDef repColDef)
    {
        mColDefs.addElement(repColDef);
    }

    /**
     * Runs once when the class is first used. It fills the localized constants, then builds every
     * report in the order of the id constants and registers each one.
     */
    static
    {
        international_string = new InternationalResources("lotus/notes/apps/reports/ReportsResources");
        cTopNumStr = international_string.getString("keyword_top25");
        // Each top-N title is the localized prefix, a space, and the report-specific phrase.
        cUserMsgCountReportName = cTopNumStr + " " + international_string.getString("rpt_name_users_by_number");
        cUserMsgSizeReportName = cTopNumStr + " " + international_string.getString("rpt_name_users_by_size");
        cOrigMsgCountReportName = cTopNumStr + " " + international_string.getString("rpt_name_senders_by_number");
        cOrigMsgSizeReportName = cTopNumStr + " " + international_string.getString("rpt_name_senders_by_size");
        cRecipMsgCountReportName = cTopNumStr + " " + international_string.getString("rpt_name_receivers_by_number");
        cRecipMsgSizeReportName = cTopNumStr + " " + international_string.getString("rpt_name_receivers_by_size");
        cNextHopMsgCountReportName = cTopNumStr + " " + international_string.getString("rpt_name_next_hop");
        cPrevHopMsgCountReportName = cTopNumStr + " " + international_string.getString("rpt_name_previous_hop");
        cMsgSizeReportName = cTopNumStr + " " + international_string.getString("rpt_name_largest_messages");
        cMsgSummaryReportName = international_string.getString("rpt_name_message_volume");
        cMsgStatusReportName = international_string.getString("rpt_name_message_status");

        cUser = international_string.getString("keyword_user");
        cName = international_string.getString("keyword_name");
        cOrig = international_string.getString("keyword_sender");
        cRecip = international_string.getString("keyword_recipient");
        cServer = international_string.getString("keyword_server");
        cCount = international_string.getString("keyword_count");
        cSize = international_string.getString("keyword_size");
        cMsg = international_string.getString("keyword_message");
        cMsgs = international_string.getString("keyword_messages");
        cBytes = international_string.getString("keyword_bytes");
        cTotal = international_string.getString("keyword_total");
        cSent = international_string.getString("keyword_sent");
        cRelayed = international_string.getString("keyword_relayed");
        cReceived = international_string.getString("keyword_received");
        cHop = international_string.getString("keyword_hop");
        cPrev = international_string.getString("keyword_previous");
        cNext = international_string.getString("keyword_next");
        cStart = international_string.getString("keyword_start");
        cEnd = international_string.getString("keyword_end");
        cTime = international_string.getString("keyword_time");
        cDelivery = international_string.getString("keyword_delivery");
        cStatus = international_string.getString("keyword_status");

        // Build the fixed set of report definitions
        RepColDef repColDef;
        // The user count report has six columns: name, derived total, sent, relayed, received, and
        // derived user server. Its chart labels by column 0 and charts column 1, the total.
        RepDef repDef = new RepDef(cUserMsgCountReportId, cUserMsgCountReportName);
        repDef.setChart(RepChart.cBarChart, 10, true, 0, 1);
        repColDef = new RepColDef(cUserType, cUser + cNL + cName, cAlignLeft);
        repDef.add(repColDef);
        repColDef = new RepColDef(cDoTotalType, cTotal + cNL + cMsgs, cAlignCenter);
        repDef.add(repColDef);
        repColDef = new RepColDef(cSentType, cMsgs + cNL + cSent, cAlignCenter);
        repDef.add(repColDef);
        repColDef = new RepColDef(cRelayedType, cMsgs + cNL + cRelayed, cAlignCenter);
        repDef.add(repColDef);
        repColDef = new RepColDef(cReceivedType, cMsgs + cNL + cReceived, cAlignCenter);
        repDef.add(repColDef);
        repColDef = new RepColDef(cDoUserServerType, cUser + cNL + cServer, cAlignLeft);

        repDef.add(repColDef);
        sRepDefs.addElement(repDef);

        // This report mirrors the count report column for column, but the headings say bytes
        // instead of messages.
        repDef = new RepDef(cUserMsgSizeReportId, cUserMsgSizeReportName);
        repDef.setChart(RepChart.cBarChart, 10, true, 0, 1);
        repColDef = new RepColDef(cUserType, cUser + cNL + cName, cAlignLeft);
        repDef.add(repColDef);
        repColDef = new RepColDef(cDoTotalType, cTotal + cNL + cBytes, cAlignCenter);
        repDef.add(repColDef);
        repColDef = new RepColDef(cSentType, cBytes + cNL + cSent, cAlignCenter);
        repDef.add(repColDef);
        repColDef = new RepColDef(cRelayedType, cBytes + cNL + cRelayed, cAlignCenter);
        repDef.add(repColDef);
        repColDef = new RepColDef(cReceivedType, cBytes + cNL + cReceived, cAlignCenter);
        repDef.add(repColDef);
        repColDef = new RepColDef(cDoUserServerType, cUser + cNL + cServer, cAlignLeft);
        repDef.add(repColDef);
        sRepDefs.addElement(repDef);

        // Sender reports use raw count or size types rather than a derived total. The hop name
        // column's heading words differ between the count and size variants.
        repDef = new RepDef(cOrigMsgCountReportId, cOrigMsgCountReportName);
        repDef.setChart(RepChart.cBarChart, 10, true, 0, 1);
        repColDef = new RepColDef(cOrigType, cOrig + cNL + cName, cAlignLeft);
        repDef.add(repColDef);
        repColDef = new RepColDef(cMsgCountType, cMsgs + cNL + cSent, cAlignCenter);
        repDef.add(repColDef);
        repColDef = new RepColDef(cMtaType, cNext + cNL + cHop + " " + cName, cAlignCenter);
        repDef.add(repColDef);
        repColDef = new RepColDef(cHopCountType, cHop + cNL + cMsgs, cAlignCenter);
        repDef.add(repColDef);
        sRepDefs.addElement(repDef);

        repDef = new RepDef(cOrigMsgSizeReportId, cOrigMsgSizeReportName);
        repDef.setChart(RepChart.cBarChart, 10, true, 0, 1);
        repColDef = new RepColDef(cOrigType, cOrig + cNL + cName, cAlignLeft);
        repDef.add(repColDef);
        repColDef = new RepColDef(cMsgSizeType, cBytes + cNL + cSent, cAlignCenter);
        repDef.add(repColDef);
        repColDef = new RepColDef(cMtaType, cPrev + cNL + cHop + " " + cName, cAlignCenter);
        repDef.add(repColDef);
        repColDef = new RepColDef(cHopCountType, cHop + cNL + cBytes, cAlignCenter);
        repDef.add(repColDef);
        sRepDefs.addElement(repDef);

        // Recipient reports follow the sender layout, with the recipient type in column 0 and
        // received headings.
        repDef = new RepDef(cRecipMsgCountReportId, cRecipMsgCountReportName);
        repDef.setChart(RepChart.cBarChart, 10, true, 0, 1);
        repColDef = new RepColDef(cRecipType, cRecip + cNL + cName, cAlignLeft);
        repDef.add(repColDef);
        repColDef = new RepColDef(cMsgCountType, cMsgs + cNL + cReceived, cAlignCenter);
        repDef.add(repColDef);
        repColDef = new RepColDef(cMtaType, cPrev + cNL + cHop + " " + cName, cAlignCenter);
        repDef.add(repColDef);
        repColDef = new RepColDef(cHopCountType, cHop + cNL + cMsgs, cAlignCenter);
        repDef.add(repColDef);
        sRepDefs.addElement(repDef);

        repDef = new RepDef(cRecipMsgSizeReportId, cRecipMsgSizeReportName);
        repDef.setChart(RepChart.cBarChart, 10, true, 0, 1);
        repColDef = new RepColDef(cRecipType, cRecip + cNL + cName, cAlignLeft);
        repDef.add(repColDef);
        repColDef = new RepColDef(cMsgSizeType, cBytes + cNL + cReceived, cAlignCenter);
        repDef.add(repColDef);
        repColDef = new RepColDef(cMtaType, cPrev + cNL + cHop + " " + cName, cAlignCenter);
        repDef.add(repColDef);
        repColDef = new RepColDef(cHopCountType, cHop + cNL + cBytes, cAlignCenter);
        repDef.add(repColDef);
        sRepDefs.addElement(repDef);

        // Hop reports put the hop name first, so chart label column 0 is the hop and value column
        // 1 is the message count.
        repDef = new RepDef(cNextHopMsgCountReportId, cNextHopMsgCountReportName);
        repDef.setChart(RepChart.cBarChart, 10, true, 0, 1);
        repColDef = new RepColDef(cMtaType, cNext + cNL + cHop + " " + cName, cAlignLeft);
        repDef.add(repColDef);
        repColDef = new RepColDef(cMsgCountType, cMsg + cNL + cCount, cAlignCenter);
        repDef.add(repColDef);
        repColDef = new RepColDef(cMsgSizeType, cMsg + cNL + cBytes, cAlignCenter);
        repDef.add(repColDef);
        sRepDefs.addElement(repDef);

        repDef = new RepDef(cPrevHopMsgCountReportId, cPrevHopMsgCountReportName);
        repDef.setChart(RepChart.cBarChart, 10, true, 0, 1);
        repColDef = new RepColDef(cMtaType, cPrev + cNL + cHop + " " + cName, cAlignLeft);
        repDef.add(repColDef);
        repColDef = new RepColDef(cMsgCountType, cMsg + cNL + cCount, cAlignCenter);
        repDef.add(repColDef);
        repColDef = new RepColDef(cMsgSizeType, cMsg + cNL + cBytes, cAlignCenter);
        repDef.add(repColDef);
        sRepDefs.addElement(repDef);

        // Value column 4 is the fifth column added, the message size column. Columns 1 and 3 use
        // derived server types, which keep sender and recipient servers apart.
        repDef = new RepDef(cMsgSizeReportId, cMsgSizeReportName);
        repDef.setChart(RepChart.cBarChart, 10, true, 0, 4);
        repColDef = new RepColDef(cOrigType, cOrig + cNL + cName, cAlignLeft);
        repDef.add(repColDef);
        repColDef = new RepColDef(cDoOrigServerType, cOrig + cNL + cServer, cAlignCenter);
        repDef.add(repColDef);
        repColDef = new RepColDef(cRecipType, cRecip + cNL + cName, cAlignLeft);
        repDef.add(repColDef);
        repColDef = new RepColDef(cDoRecipServerType, cRecip + cNL + cServer, cAlignLeft);
        repDef.add(repColDef);
        repColDef = new RepColDef(cMsgSizeType, cMsg + cNL + cSize, cAlignCenter);
        repDef.add(repColDef);

        sRepDefs.addElement(repDef);

        repDef = new RepDef(cMsgSummaryReportId, cMsgSummaryReportName);
        // This report passes cAllItems (-1) as the item max and false for the legend. Its value column 2 is
        // the cMsgCountType column, the third one added.
        repDef.setChart(RepChart.cBarChart, RepChart.cAllItems, false, 0, 2);
        repDef.setAxis(cAxisWidth, cAxisDelims);
        // Start and end times come first, so label column 0 is the start time. The count and byte
        // columns are right-aligned, unlike most numeric columns elsewhere.
        repColDef = new RepColDef(cStartTimeType, cStart + cNL + cTime, cAlignCenter);
        repDef.add(repColDef);
        repColDef = new RepColDef(cEndTimeType, cEnd + cNL + cTime, cAlignCenter);
        repDef.add(repColDef);
        repColDef = new RepColDef(cMsgCountType, cMsg + cNL + cCount, cAlignRight);
        repDef.add(repColDef);
        repColDef = new RepColDef(cMsgSizeType, cMsg + cNL + cBytes, cAlignRight);
        repDef.add(repColDef);
        sRepDefs.addElement(repDef);

        // The smallest report, with two columns: the delivery status label at index 0 and the
        // message count at index 1, which is the charted value.
        repDef = new RepDef(cMsgStatusReportId, cMsgStatusReportName);
        repDef.setChart(RepChart.cBarChart, 10, true, 0, 1);
        repColDef = new RepColDef(cStatusType, cDelivery + cNL + cStatus, cAlignCenter);
        repDef.add(repColDef);
        repColDef = new RepColDef(cMsgCountType, cMsg + cNL + cCount, cAlignRight);
        repDef.add(repColDef);
        sRepDefs.addElement(repDef);
    }
}
