/*
 * Builds and parses a mail probe's text ID made of "MailProbe", the statistic name and the expiry
 * time, joined by SEP.
 */
package lotus.notes.addins.ispy;

public class MailProbeID
{
	private String mail_probe_id = null;
	private String statistic_name = null;
	private long time = 0;
	public final static String SEP =  "|";

	
	public MailProbeID(String stat_name, long expiry_time)
	{
		statistic_name = stat_name;
		time = expiry_time;
		
		mail_probe_id =
					new String("MailProbe" + SEP + stat_name + SEP + expiry_time);
	}


	public String getIDString()
	{
		return(mail_probe_id);
	}


	public String getStatisticName()
	{
		return(statistic_name);
	}


	public long getTime()
	{
		return(time);
	}


	/**
	 * Takes the text between the first and last SEP, so a name containing | stays whole:
	 * "MailProbe|A|B|42" gives "A|B". A string without SEP throws StringIndexOutOfBoundsException.
	 */
	static public String extractStatisticName(String str)
	{
		int start = 0;
		int end = 0;
		String tmp = null;
		
		start = str.indexOf(SEP) + 1;
		end = str.lastIndexOf(SEP);
		tmp = str.substring(start, end);
		
		return(tmp);
	}


	/**
	 * Parses everything after the last SEP as a long, e.g. 42 from "MailProbe|A|42"; non-numeric
	 * text throws NumberFormatException.
	 */
	static public long extractProbeExpiryTime(String str)
	{
		int idx = 0;
		String time_str = null;
		
		idx = str.lastIndexOf(SEP);
		time_str = str.substring(idx + 1);

		return((new Long(time_str)).longValue());
	}

}
