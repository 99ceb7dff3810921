/*
 * Runs on a thread of its own so the console stays usable while it waits. run sends the request
 * and polls a flag every 200 ms. It then splits the reply into available and restricted names for
 * RestrictUserDialog. Only setStopFlag, called from another thread with the reply, ends the wait.
 */
package lotus.domino.console;

import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Asks the controller for its administrators and lets the user restrict some of them. It sends
 * "#update admins" and waits until updateAdminInfo hands the list over through setStopFlag; the
 * list has one "name,restricted" line per administrator, e.g. "Jane Doe,false".
 */
class RestrictUser extends Thread
{
    private DominoConsole dc;
    private int controller;
    private boolean stopflag = false;
    private String adminList;

    /**
     * controller is the index of the controller in jscList, or -1 when none is current.
     */
    public RestrictUser(DominoConsole dc, int controller)
    {
        this.dc = dc;
        this.controller = controller;
    }

    /**
     * The interrupt wakes the 200 ms sleep in run() at once.
     */
    public void setStopFlag(String adminList)
    {
        this.adminList = adminList;
        stopflag = true;
        interrupt();
    }

    public void run()
    {
        ResourceBundle res = DominoConsole.getRes();
        // With no current controller, an error message is shown and nothing is sent.
        if (controller < 0) {
            PasswordDialog.showMessageDialog(dc, res.getString("msgNoActiveConnects"), res.getString("msgError"), 1, -1);
            return;
        }
        dc.sendCommand("#update admins", controller, false);
        dc.setWaitCursorOn(true);
        while (!stopflag) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
        }
        dc.setWaitCursorOn(false);

        Vector available = new Vector();
        Vector restricted = new Vector();
        int begin = 0;
        // Names may hold commas, so each line is split at its last comma.
        while (adminList != null && begin < adminList.length()) {
            int end = adminList.indexOf('\n', begin);
            if (end == -1)
                end = adminList.length();
            String line = adminList.substring(begin, end);
            begin = end + 1;
            int comma = line.lastIndexOf(',');
            // Skips lines with no comma or with a comma first, such as an empty line or ",true",
            // as they hold no name.
            if (comma <= 0)
                continue;
            // Boolean.valueOf is true only for "true", in any case, so any other flag such as
            // "yes" files the name as available.
            if (Boolean.valueOf(line.substring(comma + 1).trim()).booleanValue())
                restricted.add(line.substring(0, comma));
            else
                available.add(line.substring(0, comma));
        }
        RestrictUserDialog.showDialog(dc, available, restricted);
    }
}
