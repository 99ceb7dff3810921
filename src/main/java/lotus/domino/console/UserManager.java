/*
 * Keeps the shared table of known users, looks users up by name or ID, and watches the admin data
 * file on a timer. startAdminRefreshTimer creates the single static instance, which also appends a
 * full-admin superuser entry to the controller's user table. findUser relies on that instance, so
 * it must not be called before startAdminRefreshTimer. On each reported file change the timer task
 * starts a "refresh admins" command, and it moves from one-minute checks to the configured
 * frequency.
 */
package lotus.domino.console;

import java.text.Collator;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

class UserManager
{
  private int frequency;
  private DominoController dc;
  private Vector userTable;
  private Timer aRefTimer;
  private static UserManager aUM;
  private static UserInfo suser = null;

  public UserManager(DominoController dc, int frequency)
  {
    this.frequency = frequency;
    this.dc = dc;
    userTable = dc.getUserTable();
    // The superuser's password is the superuser name followed by the host address.
    saveSuperUser(dc.getSuperUser(), dc.getSuperUser()+dc.getHostAddress());
  }

  public static void startAdminRefreshTimer(DominoController dc, int freq)
  { 
    aUM = new UserManager(dc, freq);
    aUM.schedule(0, ConsoleConstants.ONE_MINUTE_IN_MILS);
  }

  public static UserInfo findSuperUser()
  {
    return suser;
  }

  public static UserInfo findUser(String userName)
  {
    
    return aUM.findAUser(userName);
  }

  public void schedule(long rpMilli, long delayMilli)
  { if(aRefTimer != null)
      aRefTimer.cancel();
    // A daemon timer, so it does not keep the JVM alive. Any earlier timer is cancelled first,
    // which also stops the task that may be making this call.
    aRefTimer = new Timer(true);
    // The first argument is the initial delay and the second the repeat period; the task is given
    // the period so it knows which schedule it is on.
    aRefTimer.schedule(new UserTimerTask(this, delayMilli), rpMilli, delayMilli);
  }

  public UserInfo findAUser(String in_userName)
  {
    boolean found = false;
    //UserInfo returned
    UserInfo aUserInfo = null;
    //alias use to search user table
    String aName =  in_userName;
    //get user access list user table
    Enumeration e = userTable.elements();

    // SECONDARY strength ignores case but still separates accents, so "admin" finds "Admin".
    Collator usCollator = Collator.getInstance(Locale.US);
    usCollator.setStrength(Collator.SECONDARY);

    //Search the user table for aName by user name or user ID
    while (!found && e.hasMoreElements())
    { aUserInfo = (UserInfo)e.nextElement();
      String[] uNames = aUserInfo.userNames();
      for(int i=0; i<uNames.length; ++i)
      {
        if(usCollator.equals(aName, uNames[i]))
        {
          found = true;
          break;
        }
      }
      if(!found)
      { String[] uIDs = aUserInfo.userIDs();
        for(int j=0; j<uIDs.length; ++j)
        {
          if(usCollator.equals(aName, uIDs[j]))
          {
            found = true;
            break;
          }
        }
      }
    }
      
    if (found)
      return aUserInfo;
    else
      return(null);

  }

  public void saveSuperUser(String superUserName, String superUserPwd)
  { 
    if(superUserName == null)
      return;
    suser = new UserInfo(superUserName, superUserPwd, superUserName);
    suser.userAccess(UserInfo.FULL_ADMIN_ACCESS);
    userTable.addElement(suser);
  }
  
  static class UserTimerTask extends TimerTask
  {
    long    period;
    boolean readOldFile;
    private final UserManager um;

    public UserTimerTask(UserManager aUserMgr, long millisec)
    { this.um     = aUserMgr;
      this.period = millisec;
      //On the initial 60000 millisecond schedule, remember whether
      //the admindata.xml file already exists
      if( (period == ConsoleConstants.ONE_MINUTE_IN_MILS) && AdminDataParser.AdminDataXmlExists())
        readOldFile = true;
      else
        readOldFile = false;
    }
    
    public void run()
    {
      //Check for admindata.xml file changes
      if(!AdminDataParser.AdminDataXmlExists() || !AdminDataParser.AdminDataXmlChanged())
        return;

      //Refresh the admin list since the admindata.xml file has changed
      new ControllerCmdParser(um.dc, "refresh admins", null, null).start();
      
      // Already on the long schedule, so there is nothing more to switch.
      if(period == um.frequency)
        return;
      
      // First change after starting with an existing file: refresh, but keep checking every
      // minute.
      if(readOldFile)
      { readOldFile = false;
        return;
      }
        
      // With a frequency of 600000 and no file at start, the first change triggers a refresh and a
      // reschedule to every ten minutes, starting ten minutes later.
      if(period == ConsoleConstants.ONE_MINUTE_IN_MILS)
        um.schedule(um.frequency, um.frequency);
    }
    
  }
}
