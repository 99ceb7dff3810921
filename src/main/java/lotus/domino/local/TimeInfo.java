package lotus.domino.local;

/**
 * In and out of DateTime.NgetTime. what, zone and dst are what the caller asks for; the native
 * fills the rest. A negative year means the value has no date, a negative hour that it has no
 * time. month is 1-based.
 */
class TimeInfo {

	int what;		// TIMEINFO_JAVA or TIMEINFO_NOTES of DateTime
	int zone;		// the hour given to fromJavaDate
	boolean dst;

	int year, month, day;
	int hour, minute, second;

	TimeInfo(int what, int hour, boolean dst) {
		this.what = what;
		zone = hour;
		this.dst = dst;
	}
}
