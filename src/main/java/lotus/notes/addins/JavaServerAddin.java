/*
 * Base thread for server add-in tasks. The constructors check the platform, load a native library
 * and keep the command-line arguments, and most work goes to native methods for logging, status
 * lines, statistics and termination checks. Two Java-side timers, AddInDayHasElapsed and
 * AddInHasMillisecondsElapsed, each keep their own baseline, taken when the object is built, and
 * move it forward only when they return true. Shutdown is cooperative: stopAddin sets a flag that
 * shouldTerminate and addInRunning combine with the native answers, so a subclass loop has to poll
 * one of them.
 */
package lotus.notes.addins;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import lotus.domino.NotesException;
import lotus.domino.NotesThread;
import lotus.domino.util.Platform;
import lotus.notes.JavaString;

public abstract class JavaServerAddin extends NotesThread
{
  private Vector m_Arguments = new Vector();

  private Calendar m_calendar = new GregorianCalendar();
  /**
   * Baseline for the interval timer, taken at construction, so the first interval counts from
   * object creation rather than from the first query.
   */
  private long m_start = m_calendar.getTime().getTime();

  private boolean m_bStartUp = true;


  //============================================================================
  // Methods
  //============================================================================
  protected native void AddInLogMessageText(String text, int flags);
  protected void AddInLogMessageText(String text)
  {
	AddInLogMessageText(text, 0);
  }
  
  public native void AddInLogErrorText(String errorText, int flags);
  public void AddInLogErrorText(String errorText)
  {
	AddInLogErrorText(errorText, 0);
  }

  protected native boolean AddInIdle();
  protected native boolean AddInShouldTerminate();
  protected native void OSPreemptOccasionally();

  // true on the first call, and afterwards once 2:00 of the day after the last hit has passed
  protected synchronized boolean AddInDayHasElapsed()
  {
	Calendar calendar2 = new GregorianCalendar();
	Calendar calendar  = (Calendar)m_calendar.clone();
	// The threshold is 02:00:00 on the day after the last hit; for example, a last hit on Monday
	// at 15:00 gives Tuesday 02:00, and the call returns true only after that moment.
	calendar.add(Calendar.DATE, 1 );

	calendar.set( Calendar.HOUR_OF_DAY,  2 );
	calendar.set( Calendar.MINUTE     ,  0 );
	calendar.set( Calendar.SECOND     ,  0 );

	if ( calendar2.after(calendar) || m_bStartUp )
	{
	  // The new baseline is the actual hit time, not 02:00, so a hit on Tuesday at 02:05 moves the
	  // next threshold to Wednesday 02:00.
	  m_calendar = calendar2;
	  m_bStartUp = false;
	  return true;
	}
	return false;
  }

  protected native void AddInSetStatusText(String text);
  protected native void AddInSetStatusLine(int LineNumber, String text);

  protected boolean AddInHasMinutesElapsed(int minutes)
  {
	// The product is computed in int before it widens to long, so it is exact only up to 35791
	// minutes.
	return AddInHasMillisecondsElapsed((minutes * 60) * 1000);
  }
  protected boolean AddInHasSecondsElapsed(int seconds)
  {
	return AddInHasMillisecondsElapsed(seconds * 1000);
  }

  /**
   * The interval must be non-zero, because the remainder step divides by it and a zero interval
   * throws ArithmeticException.
   */
  private synchronized boolean AddInHasMillisecondsElapsed(long milliseconds)
  {
	long currentTime = System.currentTimeMillis();
	long realMilliseconds = (currentTime - m_start);

	// Example: with an interval of 1000 ms, a baseline of 0 and a current time of 2500, this
	// returns true and the baseline becomes 2500 - 500 = 2000, so the next true comes at 3000 and
	// the cadence stays aligned even when checks run late.
	if ( realMilliseconds >= milliseconds )
	{
	  // Reset the start clock to the current time less the remainder.
	  m_start = currentTime -  (realMilliseconds % milliseconds);
	  return true;
	} 
	return false;
  }


  protected native int AddInCreateStatusLine(String text);
  protected native void AddInSetDefaults(int defaultsEnum, int defaultsValue);
  protected native void AddInDeleteStatusLine(int nLine);
  protected native Vector AddInQueryDefaults();

  protected native int StatUpdate(String statName, String instanceName, short operation, short vType, Object value);
  public native void StatDelete( String name, String instance);

  protected native String OSLoadString(int stringNo);
  protected native int CreateAndSendMailTrace(String subject, String body, String file, String zone);
  protected native void PrintConsoleText(String text);

  protected native int OSGetEnvironmentSequence();

  public static final int NOERROR           = 0;
  public static final short ST_UNIQUE       = 0;
  public static final short ST_ADDITIVE     = 1;

  public static final short VT_LONG         = 0;
  public static final short VT_TEXT         = 1;
  public static final short VT_TIMEDATE     = 2;
  public static final short VT_NUMBER       = 3;

  public static final String MSG_Q_PREFIX = "MQ$";


  //============================================================================
  // Constructors
  //============================================================================
  private boolean addInQuit = false;

  public JavaServerAddin()
  {
	try
	{
	  String strOSName = Platform.getName();

	  if ( !Platform.isSupported() )
	  {
		throw new NotesException( 0, JavaString.getFormattedString( "system_dll", strOSName ) );
	  }

	  String strLibName = Platform.getLibName( "wmsgtrc" );
	  System.loadLibrary( strLibName );
	}
	catch ( Exception e )
	{
	  // A failed platform check or library load is only printed, and construction still completes.
	  e.printStackTrace();
	}
  }
  /**
   * The platform check and library load run first, then each argument is copied in order; a null
   * array throws NullPointerException when its length is read.
   */
  public JavaServerAddin( String[] szStrings )
  {
	this();
	int size = szStrings.length;
	
	for ( int i = 0; i < size; ++i )
	{
	  m_Arguments.addElement( szStrings[i] );
	}

  }
  //=============================================================
  // Getter and Setter methods
  //=============================================================
  protected final Vector getArguments()
  {
	return m_Arguments;
  }


  //=============================================================
  // JavaServerAddin methods
  //=============================================================
  public synchronized void stopAddin()
  {
	addInQuit = true;
  }
  
  public synchronized boolean shouldTerminate()
  {
	// True when either the native side asks for termination or stopAddin was called; the native
	// call is made first on every check.
	return ( JavaServerAddin.this.AddInShouldTerminate() ||
	  addInQuit );
  }
  protected synchronized boolean addInRunning()
  {
	// Because of short-circuiting, the flag is read only when AddInIdle returns false, and any
	// true from AddInIdle makes the result false.
	return ( ( JavaServerAddin.this.AddInIdle() == false ) &&
	  ( addInQuit == false ) );
  }

}  // JavaServerAddin
