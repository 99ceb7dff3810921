/*
 * Checks which server, shell and controller commands each access-code constant allows. The command
 * lists are static: they are set once before all tests and shared by every UserInfo, and a
 * restricted user is held to these lists.
 */
package lotus.domino.console;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** What an administrator may do by its access codes: server, shell and controller commands. */
public class UserInfoTest
{
    /**
     * The static lists must be in place before any check runs, because every instance reads them.
     */
    @BeforeClass
    public static void lists()
    {
        // as the admin data and the controller set them
        UserInfo.viewOnlyCommands("show,help");
        UserInfo.resCommands("df");
        UserInfo.resControllerCommands("quit,exit,enable,disable,kill");
    }

    private static UserInfo user(String access)
    {
        UserInfo ui = new UserInfo("jdoe", "hash", "Jane Doe");
        // The access code is applied after construction and is what the checks consult.
        ui.userAccess(access);
        return ui;
    }

    @Test
    public void fullAdminMayDoAll()
    {
        UserInfo ui = user(UserInfo.FULL_ADMIN_ACCESS);
        assertTrue(ui.checkDominoAccess("load task"));
        assertTrue(ui.checkShellAccess("rm -r x"));
        assertTrue(ui.checkControllerAccess("kill domino"));
    }

    @Test
    public void fullRemoteAdminHasNoShell()
    {
        UserInfo ui = user(UserInfo.FULL_REMOTE_ACCESS);
        assertTrue(ui.checkDominoAccess("load task"));
        assertTrue(ui.checkControllerAccess("quit"));
        assertFalse(ui.checkShellAccess("df"));
    }

    @Test
    public void viewOnlyAdminGivesListedCommandsOnly()
    {
        UserInfo ui = user(UserInfo.VO_REMOTE_ACCESS);
        // "SHOW tasks" passes against the listed "show", so the match ignores case and is made on
        // the first word.
        assertTrue(ui.checkDominoAccess("SHOW tasks"));
        assertFalse(ui.checkDominoAccess("load task"));
        // "show" is not in the controller list and passes. "kill" and "disable" are in that list
        // and are refused for a view-only user.
        assertTrue(ui.checkControllerAccess("show users"));
        assertFalse(ui.checkControllerAccess("kill domino"));
        assertFalse(ui.checkControllerAccess("disable jdoe"));
    }

    @Test
    public void restrictedShellGivesListedShellCommandsOnly()
    {
        UserInfo ui = user(UserInfo.RES_SYSTEM_ACCESS);
        assertTrue(ui.checkShellAccess("df -h"));
        // "dfx" is refused although it starts with "df", so the match is on the whole word, not a
        // prefix.
        assertFalse(ui.checkShellAccess("dfx"));
        assertFalse(ui.checkDominoAccess("show tasks"));
        // Full system access passes a shell command that is not on the restricted list.
        assertTrue(user(UserInfo.FULL_SYSTEM_ACCESS).checkShellAccess("rm x"));
    }
}
