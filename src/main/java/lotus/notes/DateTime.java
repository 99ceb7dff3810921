/*
 * Wraps a native date-time object. The adjust, set, convert and property methods call CheckObject,
 * then forward to a native method or to an inherited accessor that takes a numeric property id.
 * They do this while holding this instance's lock, so calls on one DateTime from several threads
 * run one at a time. Constructors that take a Session register the object with it through
 * AddObject, and recycle unregisters it before releasing the base object. toString reports the
 * local time text, or null when that read fails.
 */
package lotus.notes;

public class DateTime extends NotesBase {
	/**
	 * Set only by the constructors that take a Session; the handle-only constructor leaves it
	 * null. Transient, so it is not serialized.
	 */
	transient Session session;

	// native method declarations for those methods wrapped in DateTime

	private native void NadjustTime(boolean paramBoolean,
				int paramInt1, int paramInt2,
				int paramInt3, int paramInt4,
				int paramInt5, int paramInt6);
					
	private native void NconvertToZone(int paramInt, boolean paramBoolean);
	private native void NsetAnyDate();
	private native void NsetAnyTime();
	private native void NsetNow();
	private native int NtimeDifference(DateTime paramDateTime);
	private native void NsetLocalTime(int hr, int min, int sec, int hundr);
	private native void NsetLocalDate(int mon, int day, int yr, boolean adjust);

	// constructors

	protected DateTime(int parentHandle) throws NotesException {
		super(parentHandle, 8);
	}

	protected DateTime(Session session, int parentHandle, String text)
			throws NotesException {
		super(parentHandle, 8);
		this.session = session;
		session.AddObject(this);
	}

	protected DateTime(Session session, int parentHandle)
			throws NotesException {
		super(parentHandle, 8);
		this.session = session;
		session.AddObject(this);
	}

	/**
	 * The catch returns early and swallows a RemoveObject failure, but the finally block still
	 * runs, so super.Recycle() happens in both cases.
	 */
	public void recycle() throws NotesException {
		try {
			session.RemoveObject(this);
		} 
		catch (NotesException E) { // don't complain if we can't
		  return;
		} 
		finally {
			super.Recycle();
		}
	}

	public int GetCppObj() {
		return super.GetCppObj();
	}

	// wrapper methods for native C++

	public void adjustHour(int hour) throws NotesException {
		CheckObject();
		// Defaults adjust to false; the two-argument overload repeats CheckObject and takes the
		// lock itself.
		adjustHour(hour, false);
	}

	public void adjustHour(int hour, boolean adjust) throws NotesException {
		CheckObject();
		synchronized (this) {
			// NadjustTime takes six amounts in the order year, month, day, hour, minute, second;
			// only the hour slot is filled, so adjustHour(-3) sends (false, 0, 0, 0, -3, 0, 0).
			NadjustTime(adjust, 0, 0, 0, hour, 0, 0);
		}
	}

	public void adjustMinute(int min) throws NotesException {
		CheckObject();
		adjustMinute(min, false);
	}

	public void adjustMinute(int min, boolean adjust) throws NotesException {
		CheckObject();
		synchronized (this) {
			NadjustTime(adjust, 0, 0, 0, 0, min, 0);
		}
	}

	public void adjustSecond(int second) throws NotesException {
		CheckObject();
		adjustSecond(second, false);
	}

	public void adjustSecond(int second, boolean adjust) throws NotesException {
		CheckObject();
		synchronized (this) {
			NadjustTime(adjust, 0, 0, 0, 0, 0, second);
		}
	}

	public void adjustDay(int day) throws NotesException {
		CheckObject();
		adjustDay(day, false);
	}

	public void adjustDay(int day, boolean adjust) throws NotesException {
		CheckObject();
		synchronized (this) {
			NadjustTime(adjust, 0, 0, day, 0, 0, 0);
		}
	}

	public void adjustMonth(int month) throws NotesException {
		CheckObject();
		adjustMonth(month, false);
	}

	public void adjustMonth(int month, boolean adjust) throws NotesException {
		CheckObject();
		synchronized (this) {
			NadjustTime(adjust, 0, month, 0, 0, 0, 0);
		}
	}

	public void adjustYear(int year) throws NotesException {
		CheckObject();
		adjustYear(year, false);
	}

	public void adjustYear(int year, boolean adjust) throws NotesException {
		CheckObject();
		synchronized (this) {
			// Year goes in the first amount slot and the rest are zero.
			NadjustTime(adjust, year, 0, 0, 0, 0, 0);
		}
	}

	public void convertToZone(int zone, boolean adjust) throws NotesException {
		CheckObject();
		synchronized (this) {
			NconvertToZone(zone, adjust);
		}
	}

	public void setAnyDate() throws NotesException {
		CheckObject();
		synchronized (this) {
			NsetAnyDate();
		}
	}

	public void setAnyTime() throws NotesException {
		CheckObject();
		synchronized (this) {
			NsetAnyTime();
		}
	}

	public void setNow() throws NotesException {
		CheckObject();
		synchronized (this) {
			NsetNow();
		}
	}

	public int timeDifference(DateTime date) throws NotesException {
		CheckObject();
		synchronized (this) {
			// Only this instance is locked; the argument date is passed to native code without
			// taking its lock.
			return NtimeDifference(date);
		}
	}

	public void setLocalDate(int year, int month, int day, boolean adjust)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			// The native call wants month, day, year, so setLocalDate(y, m, d, a) becomes
			// NsetLocalDate(m, d, y, a).
			NsetLocalDate(month, day, year, adjust);
		}
	}

	public void setLocalTime(int hour, int min, int sec, int hundredths)
			throws NotesException {
		CheckObject();
		synchronized (this) {
			NsetLocalTime(hour, min, sec, hundredths);
		}
	}

	// the following methods retrieve property data from the C++ API

	public String getGMTTime() throws NotesException {
		CheckObject();
		synchronized (this) {
			return this.PropGetString(1261);
		}
	}

	public boolean isDST() throws NotesException {
		CheckObject();
		synchronized (this) {
			return this.PropGetBool(1265);
		}
	}

	public String getLocalTime() throws NotesException {
		CheckObject();
		synchronized (this) {
			// Reads the same property id that setLocalTime(String) writes.
			return this.PropGetString(1260);
		}
	}

	public String toString() {
		String ret = null;

		try {
			// Any exception, including a failed CheckObject, is caught, so toString returns null
			// instead of throwing.
			ret = this.getLocalTime();
		} catch (Exception e) {
			ret = null;
		}

		return ret;
	}

	public void setLocalTime(String time) throws NotesException {
		CheckObject();
		synchronized (this) {
			this.PropSetString(1260, time);
		}
	}

	public int getTimeZone() throws NotesException {
		CheckObject();
		synchronized (this) {
			return this.PropGetInt(1264);
		}
	}

	public String getZoneTime() throws NotesException {
		CheckObject();
		synchronized (this) {
			return this.PropGetString(1278);
		}
	}

	public String getDateOnly() throws NotesException {
		CheckObject();
		synchronized (this) {
			return this.PropGetString(1279);
		}
	}

	public String getTimeOnly() throws NotesException {
		CheckObject();
		synchronized (this) {
			return this.PropGetString(1900);
		}
	}
}
