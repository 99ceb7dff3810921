/*
 * Checks that DominoConsole reads dconsole.ini into its server list, its group and
 * periodic-command tables and its group list, and writes them back. console() builds by reflection
 * the fields a read needs, with no window. read() then calls readConfigFile. saveConfigFile writes
 * the same lines, with every comma inside a field written as &comma;. It keeps the previous file
 * as dconsole1.ini and leaves out temporary groups, so a second read gives back what was saved.
 */
package lotus.domino.console;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Servers, groups and periodic commands as dconsole.ini keeps them between runs of the console. */
public class ConsoleIniTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Fields in order: name, host, port, type, event types, time, title, an unchecked field,
     * cluster, admin flag and domain. The comma in the title is escaped so it does not split the
     * field.
     */
    private static final String SRV1 = "Server=Srv1/Org,127.0.0.1,2051,Linux,4369,1000,Mail&comma; East,9.0,Cl1,1,Sales";

    /**
     * Fields are looked up by name, so renaming one in DominoConsole makes these tests fail with
     * NoSuchFieldException rather than silently skip it.
     */
    private static void set(DominoConsole dc, String field, Object value) throws Exception
    {
        Field f = DominoConsole.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(dc, value);
    }

    private static Hashtable get(DominoConsole dc, String field) throws Exception
    {
        Field f = DominoConsole.class.getDeclaredField(field);
        f.setAccessible(true);
        return (Hashtable) f.get(dc);
    }

    /** The state that init() would build before reading the file, without a window. */
    private static DominoConsole console(File ini) throws Exception
    {
        DominoConsole dc = new DominoConsole();
        // A fixed locale keeps resource lookups the same on every machine.
        dc.setCurrentLocale(Locale.ROOT);
        dc.smap = new Vector();
        dc.gmap = new Vector();
        set(dc, "cfgFile", ini);
        set(dc, "line_separator", "\n");
        set(dc, "localHostName", "localhost");
        // Fresh tables for every console, so a read never sees entries left by another test.
        for (String table : new String[] { "srvrList", "grpsList", "pcmdList" })
            set(dc, table, new Hashtable());
        set(dc, "statusAction", new StatusAction(dc, true));
        set(dc, "bookmarksAction", new BookmarkAction(dc, true));
        set(dc, "filterAction", new FilterAction(dc, false));
        set(dc, "activeServersAction", new ShowTreeAction(dc, "Active", false));
        set(dc, "allServersAction", new ShowTreeAction(dc, "Domain", false));
        return dc;
    }

    private DominoConsole read(File ini) throws Exception
    {
        DominoConsole dc = console(ini);
        dc.readConfigFile();
        return dc;
    }

    private File ini(String... lines) throws Exception
    {
        File f = new File(tmp.getRoot(), "dconsole.ini");
        Files.write(f.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
        return f;
    }

    @Test
    public void readsServersGroupsAndCommands() throws Exception
    {
        // The LocalHost entry gives this host and its port. Srv1 matches both and Srv2 does not,
        // which the local() checks below rely on.
        DominoConsole dc = read(ini("LocalHost=127.0.0.1:2051", SRV1,
                "Server=Srv2/Org,10.0.0.2,2050,,,,,,,0,",
                "Group=Ops&comma; East,0,,Srv1/Org,Srv2/Org",
                "Group=Admins,1,Sales,Srv1/Org",
                "Pcmnd=Srv1/Org,show tasks,1,5"));

        assertEquals(2, dc.smap.size());
        ServerMap s1 = (ServerMap) dc.smap.get(0);
        assertEquals("Srv1/Org", s1.sname());
        assertEquals("127.0.0.1", s1.hostname());
        assertEquals(2051, s1.sport());
        assertEquals("Linux", s1.stype());
        assertEquals(4369, s1.eventTypes());
        assertEquals(1000L, s1.getDateTime());
        assertEquals("Mail, East", s1.title());
        assertEquals("Cl1", s1.cluster());
        assertTrue(s1.adminserver());
        assertEquals("Sales", s1.domain());
        // on this host at the LocalHost port: the local server
        assertTrue(s1.local());

        // empty fields keep the defaults: every severity shown, no domain
        ServerMap s2 = (ServerMap) dc.smap.get(1);
        assertNull(s2.stype());
        // 0x111111 is the default; Srv1 above kept its own 4369 from the file.
        assertEquals(0x111111, s2.eventTypes());
        assertNull(s2.domain());
        assertFalse(s2.adminserver() || s2.local());

        // user groups are listed by name, a domain's server groups by name and domain
        Hashtable groups = get(dc, "grpsList");
        // The key is the title with &comma; turned back into a comma.
        GroupMap ops = (GroupMap) groups.get("Ops, East");
        assertEquals(Arrays.asList("Srv1/Org", "Srv2/Org"), ops.getMembers());
        assertFalse(ops.isServerGroup());
        // The second field 1 makes a server group, so its key carries the domain in parentheses,
        // as in "Admins (Sales)".
        GroupMap admins = (GroupMap) groups.get("Admins (Sales)");
        assertTrue(admins.isServerGroup());
        assertEquals("Sales", admins.domain());

        // Periodic commands are keyed by their position in the file, so the first Pcmnd line
        // becomes pcmd0. It is read in the off state.
        PeriodicCmd pcmd = (PeriodicCmd) get(dc, "pcmdList").get("pcmd0");
        assertEquals("Srv1/Org", pcmd.srvr());
        assertEquals("show tasks", pcmd.cmd());
        assertEquals(1, pcmd.idelay());
        assertEquals(5, pcmd.delay());
        assertFalse(pcmd.state());
    }

    @Test
    public void savesWhatItReadsButNotTemporaryGroups() throws Exception
    {
        File file = ini("LocalHost=127.0.0.1:2051", SRV1, "Server=Srv2/Org,10.0.0.2,2050,,,,,,,0,",
                "Group=Ops&comma; East,0,,Srv1/Org,Srv2/Org", "Group=Admins,1,Sales,Srv1/Org", "Pcmnd=Srv1/Org,show tasks,1,5");
        DominoConsole dc = read(file);
        // Named with TMP_GROUP_NAME plus an index, which is what keeps it out of the saved file.
        GroupMap temp = new GroupMap(GroupDialog.TMP_GROUP_NAME + "0", GroupMap.TEMP_GROUP);
        temp.getMembers().add("Srv2/Org");
        dc.addGroup(temp);
        ((PeriodicCmd) get(dc, "pcmdList").get("pcmd0")).cmd("show stat Mail,Server");
        dc.saveConfigFile();

        String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // An unchanged server line must be written back exactly as it was read.
        assertThat(saved, containsString(SRV1 + "\n"));
        assertThat(saved, containsString("Group=Ops&comma; East,0,,Srv1/Org,Srv2/Org\n"));
        assertThat(saved, containsString("Pcmnd=Srv1/Org,show stat Mail&comma;Server,1,5\n"));
        assertThat(saved, not(containsString(GroupDialog.TMP_GROUP_NAME)));
        // the file read before is kept as the backup
        assertTrue(new File(tmp.getRoot(), "dconsole1.ini").exists());

        DominoConsole again = read(file);
        // The two groups read from the file come first in gmap and the temporary one is third.
        // Reading again must give only those first two.
        assertEquals(dc.gmap.subList(0, 2), again.gmap);
        assertEquals(((GroupMap) dc.gmap.get(1)).getMembers(), ((GroupMap) again.gmap.get(1)).getMembers());
        assertEquals("Mail, East", ((ServerMap) again.smap.get(0)).title());
        assertEquals("show stat Mail,Server", ((PeriodicCmd) get(again, "pcmdList").get("pcmd0")).cmd());
    }
}
