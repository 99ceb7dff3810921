/*
 * Checks that DominoLogger, which takes messages from a DominoMsgList, writes them to a single
 * .log file named from a path prefix, and that after setLogFileName followed by reInit it writes
 * only under the new prefix. It also checks that a LogMessages file written past its set size
 * wraps as a circular log, and that LogTranslator turns it back into its newest lines, oldest
 * first. The logger writes on its own thread, so the tests poll the folders instead of reading
 * them at once.
 */
package lotus.domino.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The controller's log rolls over (as its daily timer makes it) to new files; a local circular log is translated. */
public class DominoLoggerTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String logOf(File dir) throws Exception
    {
        // Gives the file's text only when the folder holds exactly one .log file; zero or several
        // give an empty string, so await fails in either case.
        File[] logs = dir.listFiles((d, name) -> name.endsWith(".log"));
        return logs.length == 1 ? new String(Files.readAllBytes(logs[0].toPath()), "UTF-8") : "";
    }

    private static void await(File dir, String text) throws Exception
    {
        // Polls up to 100 times at 100 ms, about ten seconds, then asserts once more so that a
        // timeout is reported as a failed assertion.
        for (int i = 0; i < 100 && !logOf(dir).contains(text); i++)
            Thread.sleep(100);
        assertTrue(logOf(dir).contains(text));
    }

    @Test
    public void reInitClosesTheLogAndWritesOnInNewFiles() throws Exception
    {
        File first = tmp.newFolder("first"), second = tmp.newFolder("second");
        DominoMsgList list = new DominoMsgList(100);
        DominoLogger logger = new DominoLogger(list, first.getPath() + "/dcntrlr", false);
        logger.start();
        list.addElement(new MsgInfo(999, "<ct sv=\"5\">before the rollover</ct>", 0));
        await(first, "before the rollover");

        // The new prefix only takes effect through the reInit that follows.
        logger.setLogFileName(second.getPath() + "/dcntrlr");
        logger.reInit();
        list.addElement(new MsgInfo(999, "<ct sv=\"5\">after the rollover</ct>", 0));
        await(second, "after the rollover");
        // Each folder must hold only its own message, so no line crosses the rollover.
        assertFalse(logOf(first).contains("after the rollover"));
        assertFalse(logOf(second).contains("before the rollover"));
        logger.setstop();
    }

    @Test
    public void translatesACircularLogThatHasWrapped() throws Exception
    {
        // written as File > Local Logging writes a circular log, then read back by -t
        File in = tmp.newFile("local.log"), out = new File(tmp.getRoot(), "plain.txt");
        LogMessages log = new LogMessages(in.getPath(), 1);
        // Forty lines are far more than 300 bytes, so the file wraps many times. The shrinking
        // suffix gives lines of four different lengths, so wrap points don't fall at line
        // boundaries.
        log.setLogFileSize(300);
        assertTrue(log.OpenFile("rw"));
        for (int i = 0; i < 40; i++)
            assertTrue(log.writeLine("Grüße " + i + " ...".substring(i % 4)));
        log.CloseFile();
        new LogTranslator(in.getPath(), out.getPath()).translate();
        List<String> lines = Files.readAllLines(out.toPath());
        // Only a tail survives the wrapping, so there are fewer than 40 lines but more than five.
        assertTrue(lines.toString(), lines.size() > 5 && lines.size() < 40);
        for (int i = 0; i < lines.size(); i++)
            assertEquals("Grüße " + (40 - lines.size() + i) + " ...".substring((40 - lines.size() + i) % 4), lines.get(i));
    }
}
