/*
 * Holds one entry of a tracking response: originators, recipients, MTA hops, message IDs, subject,
 * size, type, mailbox status, disposition status and two Domino DateTime values. The entry is
 * filled either through the package-private constructor or field by field through setters. Every
 * String getter passes its field through checkEncode and UTF8Encode, so stored text is raw while
 * text read back has ' " < > & replaced by character entities. The switch-based string methods
 * turn integer codes for message type and mailbox status into names, and dump prints all fields
 * through those same getters. The time setters parse text into DateTime objects through the
 * supplied Session, and ConvertToTimeZone shifts a DateTime by an offset written either as hours
 * or as hours followed by minutes.
 */
package lotus.notes.apps.wmsgtrc;

import java.util.Date;

import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;

public class MsgTrackResponseEntry
        {
    /**
     * Null until the constructor or a setter supplies it; the two status-string getters
     * dereference it without a check.
     */
    private DispositionStatus dispositionStatus;
    private String            nonDeliveryReason;
    private String 			  inboundOriginator;
    private String 			  outboundOriginator;
    private String 			  inboundRecipient;
    private String 			  outboundRecipient;
    private String 			  mta;
    private String 			  nextHopMta;
    private String 			  previousHopMta;
    private String          msgID;
    private String          inboundMsgID;
    private String          outboundMsgID;
    private String			  subject;
    private String          supplementalInfo;
    /**
     * Held by reference: setters taking a DateTime store the caller's object itself, so a caller
     * that later changes that object also changes this entry.
     */
    private DateTime        dispositionTime;
    private DateTime        msgArrivalTime;
    /**
     * One of the MAILBOX_STATUSFLAG codes 0 to 3 when known; other values are stored as given and
     * read back as UNKNOWN by getMailBoxStatusStringConstant.
     */
    private int             mailBoxStatus;
    /**
     * Expected to hold one MAIL_MESSAGEFLAG bit; a combination of bits is stored but named UNKNOWN
     * by getMsgTypeStringConstant.
     */
    private int             msgType;
    private int             msgSize;
	/**
	 * Per-instance switch, set by setDebugFlag, that turns on console output in ConvertToTimeZone,
	 * checkEncode and getDispositionTime; the string time setters print their errors whatever its
	 * value.
	 */
	private boolean 	WMSGTRACK_DEBUG = false;	        
 
  private static final int MAIL_MESSAGEFLAG_BASE = 0;
  /**
   * Each flag doubles the previous one, giving UNKNOWN 1, MEMO 2, DELIVERYREPORT 4,
   * NONDELIVERYREPORT 8, RETURNRECEIPT 16, PHONEMESSAGE 32, TRACEREPORT 64 and NOTICE 128, so each
   * one occupies its own bit.
   */
  public static final int MAIL_MESSAGEFLAG_UNKNOWN = MAIL_MESSAGEFLAG_BASE + 1;
  public static final int MAIL_MESSAGEFLAG_MEMO = MAIL_MESSAGEFLAG_UNKNOWN << 1;
  public static final int MAIL_MESSAGEFLAG_DELIVERYREPORT = MAIL_MESSAGEFLAG_MEMO << 1;
  public static final int MAIL_MESSAGEFLAG_NONDELIVERYREPORT = MAIL_MESSAGEFLAG_DELIVERYREPORT << 1;
  public static final int MAIL_MESSAGEFLAG_RETURNRECEIPT = MAIL_MESSAGEFLAG_NONDELIVERYREPORT << 1;
  public static final int MAIL_MESSAGEFLAG_PHONEMESSAGE = MAIL_MESSAGEFLAG_RETURNRECEIPT << 1;
  public static final int MAIL_MESSAGEFLAG_TRACEREPORT = MAIL_MESSAGEFLAG_PHONEMESSAGE << 1;
  public static final int MAIL_MESSAGEFLAG_NOTICE = MAIL_MESSAGEFLAG_TRACEREPORT << 1;  
  /**
   * OR of all eight bits, which is 255.
   */
  public static final int MAIL_MESSAGEFLAGS_ALL = MAIL_MESSAGEFLAG_UNKNOWN | MAIL_MESSAGEFLAG_MEMO | MAIL_MESSAGEFLAG_DELIVERYREPORT |
      (MAIL_MESSAGEFLAG_NONDELIVERYREPORT | MAIL_MESSAGEFLAG_RETURNRECEIPT) | 
       MAIL_MESSAGEFLAG_PHONEMESSAGE | MAIL_MESSAGEFLAG_TRACEREPORT | MAIL_MESSAGEFLAG_NOTICE;


  /**
   * Unlike the message flags, these are plain sequential codes, not bits, so they cannot be
   * combined.
   */
  public static final int MAILBOX_STATUSFLAG_UNKNOWN = 0;
  public static final int MAILBOX_STATUSFLAG_UNREAD = 1;
  public static final int MAILBOX_STATUSFLAG_READ = 2;
  public static final int MAILBOX_STATUSFLAG_DELETED = 3;
  
  /**
   * Static lookup that needs no instance. It returns null for any code outside 0 to 3, whereas the
   * instance getMailBoxStatusStringConstant methods return UNKNOWN in that case.
   */
  public static String mailBoxStatusStringConstant(int mailBoxStatus)
    {
        String s = null;
        switch(mailBoxStatus) {
        case MAILBOX_STATUSFLAG_UNKNOWN: // 0 
        	s = "UNKNOWN";
        	break;
        	
        case MAILBOX_STATUSFLAG_UNREAD: // 1
        	s = "UNREAD";
        	break;
        
        case MAILBOX_STATUSFLAG_READ: // 2
        	s = "READ";
        	break;
        
        case MAILBOX_STATUSFLAG_DELETED: // 3
        	s = "DELETED";
        	break;
         default:
         	return null;
        }
        
        return s;
    }
    
    /**
     * Package-private, so entries are built inside this package. The parameter order differs from
     * the field order: recipients are interleaved with originators, and the two DateTime values
     * come last. With so many adjacent String parameters a swapped argument still compiles, so
     * callers must match positions exactly.
     */
    MsgTrackResponseEntry(String inboundOriginator, String inboundRecipient, String outboundOriginator, String outboundRecipient, String mta, 
    						String nextHopMta, String previousHopMta, String msgID, String inboundMsgID, String outboundMsgID, 
    					  String subject, String supplementalInfo, String nonDeliveryReason, int msgType, 
    					  int msgSize, DispositionStatus dispositionStatus, 
    					  int mailBoxStatus, DateTime dispositionTime, DateTime msgArrivalTime)
    {
       this.inboundOriginator 	= inboundOriginator;
       this.inboundRecipient 	= inboundRecipient;
       this.outboundOriginator 	= outboundOriginator;
       this.outboundRecipient 	= outboundRecipient;
       this.dispositionStatus 	= dispositionStatus;
       this.dispositionTime 		= dispositionTime;
       this.mailBoxStatus 		= mailBoxStatus;
       this.msgArrivalTime 		= msgArrivalTime;
       this.mta 					= mta;
       this.nextHopMta 			= nextHopMta;
       this.previousHopMta 		= previousHopMta;
       this.msgSize 			= msgSize;
       this.msgID 			= msgID;
       this.inboundMsgID 	= inboundMsgID;
       this.outboundMsgID 	= outboundMsgID;
       this.subject 			= subject;
       this.supplementalInfo = supplementalInfo;
       this.msgType 			= msgType;
       this.nonDeliveryReason = nonDeliveryReason;
    }

    /**
     * Leaves every reference field null and every int zero. Callers fill the entry with setters,
     * and a status must be set before getDispositionStatusString or
     * getDispositionStatusStringConstant is called.
     */
    MsgTrackResponseEntry()
    {
    }
    
   
    public void setInboundOriginator(String inboundOriginator)
    {
        this.inboundOriginator = inboundOriginator;
    }

    public void setInboundRecipient(String inboundRecipient)
    {
        this.inboundRecipient = inboundRecipient;
    }

    public void setOutboundOriginator(String outboundOriginator)
    {
        this.outboundOriginator = outboundOriginator;
    }

    public void setOutboundRecipient(String outboundRecipient)
    {
        this.outboundRecipient = outboundRecipient;
    }

    public void setMta(String mta)
    {
        this.mta = mta;
    }

    public void setNextHopMta(String nextHopMta)
    {
        this.nextHopMta = nextHopMta;
    }

    public void setPrevHopMta(String previousHopMta)
    {
        this.previousHopMta = previousHopMta;
    }

    public void setSupplementalInfo(String supplementalInfo)
    {
        this.supplementalInfo = supplementalInfo;
    }

    public void setMsgID(String msgID)
    {
        this.msgID = msgID;
    }

    public void setInboundMsgId(String inboundMsgID)
    {
        this.inboundMsgID = inboundMsgID;
    }

    public void setOutboundMsgID(String outboundMsgID)
    {
        this.outboundMsgID = outboundMsgID;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public void setMsgType(int msgType)
    {
        this.msgType = msgType;
    }

    public void setMsgSize(int msgSize)
    {
        this.msgSize = msgSize;
    }

    public void setMailBoxStatus(int mailBoxStatus)
    {
        this.mailBoxStatus = mailBoxStatus;
    }

    public void setDispositionTime(DateTime datetime)
    {
        dispositionTime = datetime;
    }

     /**
      * Builds a DateTime from the session for the current moment, then overwrites it by parsing
      * str1 with setLocalTime, so the accepted text format is whatever Domino parses. If parsing
      * throws, the field keeps the current-time DateTime; if createDateTime throws, the field
      * keeps its previous value. The error is printed and not rethrown.
      */
     public void setDispositionTime(String str1, Session sess, long gmt_offset, long day_adj)
    {
        try {
	        this.dispositionTime = sess.createDateTime(new Date());
            this.dispositionTime.setLocalTime(str1);
            Long offset = new Long(gmt_offset);
           
         } catch (NotesException ne)
          {
            ne.printStackTrace();
            System.out.println("Notes Exception in convert time " + ne);
          } 
       
    }
    
    /**
     * Same steps as the string form of setDispositionTime, applied to msgArrivalTime, except that
     * on failure only the stack trace is printed.
     */
    public void setMsgArrivalTime(String str1, Session sess, long gmt_offset, long day_adj)
    {
        try {
	        this.msgArrivalTime = sess.createDateTime(new Date());
            this.msgArrivalTime.setLocalTime(str1);
            Long offset = new Long(gmt_offset);
          
         } catch (NotesException ne)
          {
            ne.printStackTrace(); 
          } 
       
    }

    public void setMsgArrivalTime(DateTime datetime)
    {
        msgArrivalTime = datetime;
    }
    
     /**
      * Shifts time_date in place. gmt_offset is read from its decimal digits, either as a bare
      * hour value or as hours followed by the remaining digits as minutes. NotesException is
      * swallowed and reported only when the debug flag is on, so callers cannot tell whether the
      * conversion happened.
      */
     public void ConvertToTimeZone(int gmt_offset, boolean day_adj, DateTime time_date)
    {
       boolean minus = false;
       int mygmt_offset = 0;
       int minutesInt = 0;
       int hourlen = 0;
       
        try {
        
        String sGmt_offst = String.valueOf(gmt_offset);
       
       
            // A leading minus sign widens the hour slice by one character so that the sign travels
            // with the hours; for example, -1030 gives the hour text -10.
            if (sGmt_offst.charAt(0) == '-')
            	{
        		 minus = true;
        		 hourlen ++;
            	}
            	
                
       
        // offsets longer than the hour part are split into hours and minutes
        if (sGmt_offst.length() > hourlen + 2)
         {
               // Example: 1030 becomes "1030", which is longer than 2, so hours = 10 and minutes =
               // 30; -1030 takes the minus branch and gives hours -10 and minutes -30.
               mygmt_offset = Integer.parseInt(sGmt_offst.substring(0, hourlen + 2));
              if (minus)
              {
               // The minute part is re-signed here because the text after the hour slice carries
               // no minus, which keeps hours and minutes shifting in the same direction.
               minutesInt = Integer.parseInt("-" + sGmt_offst.substring(hourlen +2, sGmt_offst.length()));
              }
              else
           	  {
           	    minutesInt = Integer.parseInt(sGmt_offst.substring(hourlen + 2, sGmt_offst.length()));
           	  }	
         }
         else
         {
	       // Offsets such as 5, -5 or 12 fit within the hour slice and are passed to convertToZone
	       // unchanged.
	       time_date.convertToZone(gmt_offset, day_adj);
	       return;         
         }
          
         	// The hour part is applied first and the minute part second. If adjustMinute throws,
         	// time_date keeps the convertToZone result only.
         	time_date.convertToZone(mygmt_offset, day_adj);
         		
          time_date.adjustMinute(minutesInt, true);
          
          
         } catch (NotesException ne)
          {
          	if (WMSGTRACK_DEBUG)
          	{
            ne.printStackTrace();
            System.out.println("Notes Exception in convert to zone" + ne);
            } 
          } 
       
    }

    public void setDispositionStatus(DispositionStatus dispositionstatus)
    {
        dispositionStatus = dispositionstatus;
    }

    /**
     * Wraps the code in a new DispositionStatus on each call, so the entry does not share that
     * object with the caller, unlike the overload that takes a DispositionStatus.
     */
    public void setDispositionStatus(int status)
    {
        dispositionStatus = new DispositionStatus(status);
    }

    public void setNonDeliveryReason(String nonDeliveryReason)
    {
        this.nonDeliveryReason = nonDeliveryReason;
    }


    public String getInboundOriginator()
    {
        // Returns escaped text rather than the stored value, as every String getter here does.
        return checkEncode(inboundOriginator);
    }

    public String getInboundRecipient()
    {
        return checkEncode(inboundRecipient);
    }

    public String getOutboundOriginator()
    {
        return checkEncode(outboundOriginator);
    }

    public String getOutboundRecipient()
    {
        return checkEncode(outboundRecipient);
    }

    public String getMta()
    {
        return checkEncode(mta);
    }

    public String getNextHopMta()
    {
        return checkEncode(nextHopMta);
    }

    public String getPreviousHopMta()
    {
        return checkEncode(previousHopMta);
    }

    public String getSupplementalInfo()
    {
        return checkEncode(supplementalInfo);
    }

    public String getMsgID()
    {
        return checkEncode(msgID);
    }

    public String getInboundMsgID()
    {
        return checkEncode(inboundMsgID);
    }

    public String getOutboundMsgID()
    {
        return checkEncode(outboundMsgID);
    }

    public String getSubject()
    {
        return checkEncode(subject);
    }

    public int getMsgType()
    {
        return msgType;
    }
    
    /**
     * Matches msgType against single flags only: 1, 0 and combined values such as 2|4 = 6 all fall
     * through to UNKNOWN, so this method never returns null.
     */
    public String getMsgTypeStringConstant()
    {
    
         String s = null;

        switch(msgType)
        {

        case MAIL_MESSAGEFLAG_MEMO:
            s = "MEMO";
            break;

        case MAIL_MESSAGEFLAG_DELIVERYREPORT:
            s = "DELIVERYREPORT";
            break;

        case MAIL_MESSAGEFLAG_NONDELIVERYREPORT:
            s = "NONDELIVERYREPORT";
            break;

        case MAIL_MESSAGEFLAG_RETURNRECEIPT:
            s = "RETURNRECEIPT";
            break;

        case MAIL_MESSAGEFLAG_PHONEMESSAGE:
            s = "PHONEMESSAGE";
            break;

        case MAIL_MESSAGEFLAG_TRACEREPORT:
            s = "TRACEREPORT";
            break;

        case MAIL_MESSAGEFLAG_NOTICE:
            s = "NOTICE";
            break;
        }
        if(s == null)
            s = "UNKNOWN";
        return s;
    }

    /**
     * Same mapping as the no-argument form, applied to the supplied code instead of this entry's
     * msgType.
     */
    public String getMsgTypeStringConstant(int type)
    {
       String s = null;

        switch(type)
        {

        case MAIL_MESSAGEFLAG_MEMO:
            s = "MEMO";
            break;

        case MAIL_MESSAGEFLAG_DELIVERYREPORT:
            s = "DELIVERYREPORT";
            break;

        case MAIL_MESSAGEFLAG_NONDELIVERYREPORT:
            s = "NONDELIVERYREPORT";
            break;

        case MAIL_MESSAGEFLAG_RETURNRECEIPT:
            s = "RETURNRECEIPT";
            break;

        case MAIL_MESSAGEFLAG_PHONEMESSAGE:
            s = "PHONEMESSAGE";
            break;

        case MAIL_MESSAGEFLAG_TRACEREPORT:
            s = "TRACEREPORT";
            break;

        case MAIL_MESSAGEFLAG_NOTICE:
            s = "NOTICE";
            break;
        }
        if(s == null)
            s = "UNKNOWN";
        return s;
    }


    /**
     * Maps 1 to 3 to names; 0 and every other code return UNKNOWN.
     */
    public String getMailBoxStatusStringConstant(int status) {
        StringBuffer sb = new StringBuffer("UNKNOWN");
        String java_ref = null;
        switch(status) {
        case MAILBOX_STATUSFLAG_UNREAD: // 1
            java_ref = "UNREAD";
            break;
           
        case MAILBOX_STATUSFLAG_READ: // 2
            java_ref = "READ";
            break;
           
        case MAILBOX_STATUSFLAG_DELETED: // 3
            java_ref = "DELETED";
            break;
           
        }
     if (java_ref == null) return "UNKNOWN";
		return java_ref;
      }
      
      /**
       * Same mapping applied to the stored mailBoxStatus; it never returns null, unlike the static
       * mailBoxStatusStringConstant.
       */
      public String getMailBoxStatusStringConstant() {
    String java_ref = null;
    switch(mailBoxStatus) {
      
    case MAILBOX_STATUSFLAG_UNREAD: // 1
        java_ref = "UNREAD";
        break;
           
    case MAILBOX_STATUSFLAG_READ: // 2
        java_ref = "READ";
        break;
          
    case MAILBOX_STATUSFLAG_DELETED: // 3
        java_ref = "DELETED";
        break;
       
    
    
     }
   if (java_ref == null) return "UNKNOWN";
	return java_ref;
      }
      
      public int getMailBoxStatus()
      {
        return mailBoxStatus;
      }
      


    public int getMsgSize()
    {
        return msgSize;
    }
    
    public String getMsgSizeString()
    {
    	// Decimal text of msgSize; a size of zero yields "0" here, although dump prints it as
    	// null.
    	Integer size = new Integer(msgSize); 
     return size.toString();   
    }
    

    public DateTime getDispositionTime()
    {
    try {
        return dispositionTime;
       } catch (Exception e)
        { 
        	if (WMSGTRACK_DEBUG)
        	{
           		System.out.println("Exception in get DispositionTime " + e);
           }
           return null;
       } 
    }

    /**
     * Returns the stored object itself, so a caller that shifts it, for example with
     * ConvertToTimeZone, changes this entry's time.
     */
    public DateTime getMsgArrivalTime()
    {
        return msgArrivalTime;
    }

    public DispositionStatus getDispositionStatus()
    {
        return dispositionStatus;
    }
    
       
    public String getDispositionStatusString()
    {
    	// Throws NullPointerException while no status has been set, because dispositionStatus is
    	// dereferenced directly.
    	return DispositionStatus.stringValue(dispositionStatus.getIntValue());
    }
    
    public String getDispositionStatusStringConstant()
    {
    	// Same precondition as getDispositionStatusString; dump checks for null before calling
    	// this.
    	return DispositionStatus.stringConstant(dispositionStatus.getIntValue());
    }

    public String getNonDeliveryReason()
    {
        return checkEncode(nonDeliveryReason);
    }
       
    public void setDebugFlag(boolean tf)
    {
    	WMSGTRACK_DEBUG = tf;
    }
    
     /**
      * Every string getter goes through here, so setters store raw text and getters hand out
      * escaped text. Example: a<b comes back as a&lt;b. Feeding a getter result back into a setter
      * escapes it again, so & becomes &amp;amp;. Returns null for null input and for any
      * exception.
      */
     public String checkEncode(String encodedString)
    {
        try
        {
        	if(encodedString != null)
        	{	
	        StringBuffer sb = new StringBuffer();
            UTF8Encode(encodedString,sb);
            encodedString = sb.toString();
	   		if (WMSGTRACK_DEBUG)
	   	 	{
	   			System.out.println("encoded str = " + encodedString);
	   		}    
            return encodedString;
            }
          else
          { 
          	return null;
          }
        } catch (Exception e)
        {
            return null;
        }
    }
    
     /**
      * Static helper that appends to java_out instead of returning a string, so callers can reuse
      * a buffer. It replaces only the five characters ' " > < & with entities and copies every
      * other char unchanged, including non-ASCII ones; no byte-level encoding takes place. Null
      * input appends nothing. Example: Tom's <a&b> becomes Tom&apos;s &lt;a&amp;b&gt;.
      */
     public static void UTF8Encode(String javascript_in, StringBuffer java_out)
    {
        if (javascript_in != null)
        // for each character..
        for(int i = 0; i < javascript_in.length(); i++)
        {

        // get the current character
        char theChar = javascript_in.charAt(i);

        // look for the ASCI 'funny' characters that may appear
        switch (theChar)
        {
            // single quote
            case '\'':
                java_out.append("&apos;");
                break;

            // double quote
            case '\"':
                java_out.append("&quot;");
            break;

            // big greater than sign
            case '>':
                java_out.append("&gt;");
                break;

            // big less than sign
            case '<':
                java_out.append("&lt;");
                break;

            // ampersand
            case '&':
                java_out.append("&amp;");
                break;

            default:
               java_out.append(theChar);
           
            }   
        }
    }
    
 
    
     /**
      * Prints every field to standard output. The Document argument supplies only the universal ID
      * for the header, and a null Document stops the output after the first header line. Null
      * fields print a bare null with no label, a size of 0 also prints as null, and string fields
      * appear escaped because they are read through the getters.
      */
     public void dump(Document tmp)
      {
       
    try { 
         System.out.println( "MtResponse Entry Values");
         
         if (tmp == null)
         	return;
         	
         System.out.println( "QUERY From Document: "  + tmp.getUniversalID());
         if (getInboundOriginator() == null)
         	System.out.println("null");
         else
	         System.out.println(" InboundOriginator = " + getInboundOriginator());
	     if (getInboundRecipient() == null)
         	System.out.println("null");
         else
         	System.out.println(" InboundRecipient = " + getInboundRecipient());
         if (getOutboundOriginator() == null)
         	System.out.println("null");
         else
	         System.out.println(" OutboundOriginator = " + getOutboundOriginator());
 	     if (getOutboundRecipient() == null)
         	System.out.println("null");
         else
	         System.out.println("  OutboundRecipient = " + getOutboundRecipient());
         // Checked first because getDispositionStatusStringConstant dereferences the status
         // without a null test.
         if (getDispositionStatus() == null)
         	System.out.println("null");
         else
         	System.out.println(" DispositionStatus = " + getDispositionStatusStringConstant());
         if (getMta() == null)
         	System.out.println("null");
         else
	         System.out.println(" Mta = " + getMta());
         if (getNextHopMta() == null)
         	System.out.println("null");
         else
	         System.out.println(" NextHopMta = " + getNextHopMta());
 	     if (getPreviousHopMta() == null)
         	System.out.println("null");
         else
	         System.out.println(" PrevHopMta = " + getPreviousHopMta());
         if (getSubject() == null)
         	System.out.println("null");
         else
	         System.out.println(" Subject = " + getSubject());
         if (getMsgID() == null)
         	System.out.println("null");
         else
	         System.out.println(" MsgID = " + getMsgID());
         if (getInboundMsgID() == null)
         	System.out.println("null");
         else
	         System.out.println(" InboundMsgID = " + getInboundMsgID());
 	     if (getOutboundMsgID() == null)
         	System.out.println("null");
         else
	         System.out.println(" OutboundMsgID = " + getOutboundMsgID());
         if (getMsgTypeStringConstant() == null)
         	System.out.println("null");
         else
	         System.out.println(" MsgType = " + getMsgTypeStringConstant());
         if (getMsgSize() == 0)
         	System.out.println("null");
         else
	         System.out.println(" MsgSize = " + getMsgSize());
         if (getMsgArrivalTime() == null)
         		System.out.println("null");
         else
	         System.out.println(" MsgArrivalTime = " + getMsgArrivalTime().getLocalTime());
 	     if (getDispositionTime() == null)
         		System.out.println("null");
         else
        	 System.out.println(" DispositionTime = " + getDispositionTime().getLocalTime());
        if (getSupplementalInfo() == null)
         		System.out.println("null");
         else
         	System.out.println(" SupplementalInfo = " + getSupplementalInfo());
        	
        if (getNonDeliveryReason()  == null)
         		System.out.println("null");
         else
         	System.out.println(" NonDeliveryReason = " + getNonDeliveryReason());
         if (getMailBoxStatusStringConstant() == null)
         	System.out.println("MailBoxStatus = null");
         else
	         System.out.println("MailBoxStatus = " + getMailBoxStatusStringConstant());
	    
 
         System.out.println("");                
         
          } catch (Exception e)
          {
             // An exception partway through, for example from getLocalTime, stops the dump at that
             // point after its trace is printed; lines already written stay on the console.
             e.printStackTrace();
          }
      }
}
