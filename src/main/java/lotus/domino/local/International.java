/*
 * Exposes a set of read-only settings of a native object owned by a session. Each getter calls
 * CheckObject and then reads one numbered property as a boolean, int or string through the
 * inherited PropGet helpers, so every call goes back to the native side and nothing is cached. The
 * constructor refuses a null session, and getParent returns that session.
 */
package lotus.domino.local;

import lotus.domino.JavaString;
import lotus.domino.NotesException;

public class International extends NotesBase implements lotus.domino.International{

	/* package */
	International() throws NotesException 	{}

	International(Session session, int h) throws NotesException {
		// Java requires super first, so NotesBase receives the handle, the type value 21 and the
		// session before the null check below.
		super(h, 21, session);

		// A null session is rejected with NotesException 4404, which guarantees that getParent
		// never returns null on an object built through this constructor.
		if (session == null)
			throw new NotesException(4404,
					JavaString.getString("missing_session_object"));
	}

	/**
 	* Returns a Boolean value depending upon if the currency symbol is suffixed
 	*/
	public boolean isCurrencySuffix() throws NotesException {
		CheckObject();
		return PropGetBool(1660);
	}

	/**
 	* Returns a Boolean value depending upon if the currency symbol is separated by space.
 	*/
	public boolean isCurrencySpace() throws NotesException {
		CheckObject();
		return PropGetBool(1661);
	}

	/**
 	* Returns a Boolean value depending upon if zero is padded at the front of the currency.
 	*/
	public boolean isCurrencyZero() throws NotesException {
		CheckObject();
		return PropGetBool(1662);
	}

	/**
 	* Returns a Boolean value depending upon if the time is displayed in 24 hour format.
 	*/
	public boolean isTime24Hour() throws NotesException {
		CheckObject();
		return PropGetBool(1663);
	}

	/**
 	* Returns a Boolean value depending upon if Daylight Saving Time is in effect
 	*/
	public boolean isDST() throws NotesException {
		CheckObject();
		return PropGetBool(1664);
	}

	/**
 	* Returns a Boolean value depending upon if the date format is month-day-year.
 	*/
	public boolean isDateMDY() throws NotesException {
		CheckObject();
		// The three date-order flags read separate properties from 1665 to 1667; each one is read
		// on its own, and nothing here checks that exactly one of them is true.
		return PropGetBool(1665);
	}

	/**
 	* Returns a Boolean value depending upon if the date format is day-month-year.
 	*/
	public boolean isDateDMY() throws NotesException {
		CheckObject();
		return PropGetBool(1666);
	}

	/**
 	* Returns a Boolean value depending upon if the date format is year-month-day.
 	*/
	public boolean isDateYMD() throws NotesException {
		CheckObject();
		return PropGetBool(1667);
	}

	/**
 	* Returns the number of digits to the right of the decimal point in currency amounts
 	*/
	public int getCurrencyDigits() throws NotesException {
		CheckObject();
		// The value is returned exactly as the native property reports it, with no range check or
		// conversion.
		return PropGetInt(1668);
	}

	/**
 	* Returns the hours different from Greenwich Mean Time
 	*/
	public int getTimeZone() throws NotesException {
		CheckObject();
		// Returned as a plain int from property 1669, with no sign or range adjustment in Java.
		return PropGetInt(1669);
	}

	/**
 	* Returns Abbreviation for indicating morning in times.
 	*/
	public String getAMString() throws NotesException {
		CheckObject();
		// Strings come back unchanged from PropGetString; whether null or empty is possible
		// depends on the native side.
		return PropGetString(1670);
	}

	/**
 	* Returns Abbreviation for indicating afternoon in times.
 	*/
	public String getPMString() throws NotesException {
		CheckObject();
		return PropGetString(1671);
	}

	/**
 	* Returns the symbol for currency.
 	*/
	public String getCurrencySymbol() throws NotesException {
		CheckObject();
		return PropGetString(1672);
	}

	/**
 	* Returns the symbol to use as a thousands separator.
 	*/
	public String getThousandsSep() throws NotesException {
		CheckObject();
		return PropGetString(1673);
	}

	/**
 	* Returns the symbol to use as a decimal point.
 	*/
	public String getDecimalSep() throws NotesException {
		CheckObject();
		return PropGetString(1674);
	}

	/**
 	* Returns the symbol to separate date elements.
 	*/
	public String getDateSep() throws NotesException {
		CheckObject();
		return PropGetString(1675);
	}
	/**
 	* Returns the symbol to separate time elements.
 	*/
	public String getTimeSep() throws NotesException {
		CheckObject();
		return PropGetString(1676);
	}

	/**
 	* Returns the string for "Yesterday"
 	*/
	public String getYesterday() throws NotesException {
		CheckObject();
		return PropGetString(1677);
	}
	/**
 	* Returns the string for "Today"
 	*/
	public String getToday() throws NotesException {
		CheckObject();
		return PropGetString(1678);
	}

	/**
 	* Returns the string for "Tomorrow"
 	*/
	public String getTomorrow() throws NotesException {
		CheckObject();
		return PropGetString(1679);
	}

	/**
 	* Returns Parent Session Object.
 	*/
	public lotus.domino.Session getParent() throws NotesException {
		CheckObject();
		// Returns the session captured at construction rather than asking the native side, after
		// CheckObject has run.
		return session;
	}

}
