/*
 * Drives the plug-in end to end: each test feeds console lines to Server.main through standard
 * input, captures what it prints, and checks the messages players get. Every test gets a fresh
 * temporary folder, so only stopKeepsThePlayersDataForTheNextStart, which calls run twice on one
 * folder, sees data carried between starts.
 */
package vb.$citizenid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Plays each job on the stand-in server, which loads PluginMain from plugin.yml
public class PluginMainTest {

    private static final String PROMPT = "[Alex] Set your ID /setid <Name> <Surname> <Date of birth> <Height> <Sex>";
    private static final String LINE = "§0====================================";
    private static final String ALEX = "Alex Smith 2000-01-01 180 M";
    private static final String AL = "Al Smythe 1999 170 F";
    private static final String SETID = "Alex /setid " + ALEX;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String run(final String... lines) throws Exception {
        final PrintStream console = System.out;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Input has no stop line, so the server loop ends at end of input and still calls
        // onDisable afterwards.
        System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes(StandardCharsets.UTF_8)));
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            Server.main(new String[] {folder.getRoot().getPath()});
        } finally {
            // Restored in finally so that a failing start does not leave later output captured.
            System.setOut(console);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Splits the five space-separated fields into the line printed when Alex gets the paper; ALEX
     * gives Name Alex, Surname Smith, Date of birth 2000-01-01, Height 180, Gender M.
     */
    private static String paper(final String fields) {
        final String[] f = fields.split(" ");
        return "[Alex] got 1 PAPER \"Alex's ID\" [§aName: " + f[0] + ", §aSurname: " + f[1] + ", §aDate of birth: " + f[2] + ", §aHeight: " + f[3] + ", §aGender: " + f[4] + "]\n";
    }

    /**
     * The block Bo sees when an ID is shown to him: one line per field between two LINE rules,
     * each prefixed with Bo's name as Player.sendMessage prints it.
     */
    private static String shownToBo(final String fields) {
        final String[] f = fields.split(" ");
        return "[Bo] " + LINE + "\n[Bo] §aName: " + f[0] + "\n[Bo] §aSurname: " + f[1] + "\n[Bo] §aDate of birth: " + f[2] + "\n[Bo] §aHeight: " + f[3]
                + "\n[Bo] §aGender: " + f[4] + "\n[Bo] " + LINE + "\n";
    }

    @Test
    public void joinPromptsUntilThePlayerHasAnId() throws Exception {
        final String out = run("join Alex", "quit Alex", "join Alex", SETID, "quit Alex", "join Alex");
        // Alex is prompted on the first two joins, before /setid, and not on the third, after it.
        assertEquals(2, out.lines().filter(PROMPT::equals).count());
    }

    @Test
    public void setIdGivesThePaperOnce() throws Exception {
        final String out = run("join Alex", SETID, "Alex /setid " + AL);
        // The second /setid, with AL's fields, only answers You have your ID, and the one paper
        // given still holds ALEX's fields.
        assertTrue(out.contains("[Alex] You made your ID\n" + paper(ALEX) + "[Alex] You have your ID\n"));
    }

    @Test
    public void showIdToSendsTheSendersFieldsToAnotherOnlinePlayer() throws Exception {
        final String out = run("join Alex", "join Bo", SETID, "Alex /showidto bo", "Alex /showidto Alex", "quit Bo", "Alex /showidto Bo");
        // The lowercase bo still finds Bo, since Bukkit.getPlayer lowercases names here; once Bo
        // has quit, the same command reports Player offline.
        assertTrue(out.contains(shownToBo(ALEX) + "[Alex] §cYou are sending it to yourself\n[Alex] §cPlayer offline\n"));
    }

    @Test
    public void changeIdRewritesTheNamedPlayersFields() throws Exception {
        final String out = run("join Alex", "join Bo", SETID, "Bo /changeid Alex " + AL, "Alex /showidto Bo", "Bo /setid " + AL);
        // Showing Alex's ID after Bo's /changeid gives AL's fields, and Bo's own /setid still
        // hands Bo a paper, so Bo's ID was still unset.
        assertTrue(out.contains(shownToBo(AL)) && out.contains("[Bo] got 1 PAPER"));
    }

    @Test
    public void respawnGivesThePaperWithTheCurrentFields() throws Exception {
        final String out = run("join Alex", "join Bo", SETID, "Bo /changeid Alex " + AL, "respawn Alex");
        // The last output must be a paper with AL's fields, so respawn reads the changed record,
        // not the one from /setid.
        assertTrue(out.endsWith(paper(AL)));
    }

    @Test
    public void stopKeepsThePlayersDataForTheNextStart() throws Exception {
        run("join Alex", "join Bo", SETID, "stop");
        // The count of 2 matches the two players who joined before stop, Alex and Bo.
        assertEquals(2, new File(folder.getRoot(), "plugins/CitizenID").list().length);
        final String out = run("join Alex", "join Bo", "Alex /showidto Bo");
        // On the second start, Alex's saved ID stops the prompt and can still be shown, while Bo,
        // who never ran /setid, is prompted again.
        assertTrue(!out.contains(PROMPT) && out.contains(shownToBo(ALEX)));
        assertTrue(out.contains("[Bo] Set your ID"));
    }
}
