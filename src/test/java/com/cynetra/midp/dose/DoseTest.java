/*
 * Starts the DOSE MIDlet once in a headless MicroEmulator and runs every test against that one
 * running instance, kept in static fields. startMidlet polls until the emulator reports a Dose
 * MIDlet with a current screen, then waits for that screen to give way to the list. Each test then
 * goes through choose, which makes the list current, calls commandAction directly and polls the
 * display for whatever screen replaces the list. The command helper finds the list's commands by
 * label through the emulator's UI. Every polling loop fails with an assertion once its time limit
 * passes instead of hanging.
 */
package com.cynetra.midp.dose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cynetra.midp.ui.SplashScreen;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Each job of the DOSE MIDlet, run in MicroEmulator with no window. Exit ends the MIDlet, so the
 * methods run in name order and its test is named to come last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DoseTest {

    /**
     * Shared by all tests, so a test that changes its state (entryCount, the list's items) puts it
     * back in a finally block.
     */
    private static Dose midlet;
    private static Display display;
    private static DisplayAccess access;
    /**
     * Screen current when the Dose MIDlet is first seen; once it is non-null the start loop ends,
     * and it is expected to be the splash.
     */
    private static Displayable firstScreen;
    /**
     * Screen that replaced the splash; command and choose make it current again before each lookup
     * or dispatch.
     */
    private static List list;

    @BeforeClass
    public static void startMidlet() throws Exception {
        // The emulator runs on its own thread so this method can poll it, and as a daemon it does
        // not keep the JVM alive after the tests.
        Thread emulator = new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                        Dose.class.getName(), "--propertiesjad", System.getProperty("midlet.manifest")});
            }
        });
        emulator.setDaemon(true);
        emulator.start();
        // Polls every 50 ms for up to 10000 ms (200 polls); while the current MIDlet is not a Dose
        // or it has no current screen yet, firstScreen stays null and the loop goes on.
        for (int wait = 0; firstScreen == null; wait += 50) {
            assertTrue("the MIDlet did not start", wait < 10000);
            Thread.sleep(50);
            if (MIDletBridge.getCurrentMIDlet() instanceof Dose) {
                midlet = (Dose) MIDletBridge.getCurrentMIDlet();
                display = Display.getDisplay(midlet);
                access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
                firstScreen = display.getCurrent();
            }
        }
        // the splash screen gives way to the list once its timeout is over
        list = (List) awaitChange(firstScreen, 5000);
    }

    @Test
    public void aboutShowsTitleAndVersion() throws Exception {
        Alert about = (Alert) choose(command("About"));
        assertEquals("About", about.getTitle());
        assertTrue(about.getString(), about.getString().startsWith("DOSE\nversion 1.0.0\n"));
    }

    @Test
    public void helpShowsHelpText() throws Exception {
        Alert help = (Alert) choose(command("Help"));
        assertEquals("Help", help.getTitle());
        assertTrue(help.getString().startsWith("Choose a title and press Select"));
    }

    @Test
    public void pauseAndResumeBringBackTheCurrentScreen() throws Exception {
        MIDletAccess lifecycle = MIDletBridge.getMIDletAccess(midlet);
        Displayable help = choose(command("Help"));
        // Between pause and resume the list is made current, so await(help) passes only if
        // resuming puts the help screen back over it.
        lifecycle.pauseApp();
        display.setCurrent(list);
        await(list);
        lifecycle.startApp();
        await(help);
    }

    @Test
    public void randomShowsOneOfTheEntries() throws Exception {
        Alert entry = (Alert) choose(command("Random"));
        assertNotEquals("Error", entry.getTitle());
        boolean listed = false;
        // Passes if the alert's title equals the text of any list item.
        for (int i = 0; i < list.size(); i++) {
            listed |= list.getString(i).equals(entry.getTitle());
        }
        assertTrue(entry.getTitle(), listed);

        // with no titles loaded, Random shows nothing
        Field count = Dose.class.getDeclaredField("entryCount");
        count.setAccessible(true);
        count.setInt(midlet, 0);
        try {
            midlet.commandAction(command("Random"), list);
            assertSame(list, display.getCurrent());
        } finally {
            // Restores the count as the list size, the value titlesAreNumberedInFileOrder shows
            // the list holds.
            count.setInt(midlet, list.size());
        }
    }

    @Test
    public void selectShowsTheEntryOrAnError() throws Exception {
        // Index 1 is the second title, hence the "2. " prefix.
        list.setSelectedIndex(1, true);
        Alert entry = (Alert) choose(List.SELECT_COMMAND);
        assertEquals("2. Reading an entry", entry.getTitle());
        assertEquals("Choose a title and press Select.\nClose the entry to go back to the list.",
                entry.getString());
        // The MIDlet's own Select command must give the same text as the list's implicit
        // SELECT_COMMAND.
        assertEquals(entry.getString(), ((Alert) choose(command("Select"))).getString());

        // a title with no entry resource
        list.append((list.size() + 1) + ". Missing", null);
        try {
            list.setSelectedIndex(list.size() - 1, true);
            Alert error = (Alert) choose(List.SELECT_COMMAND);
            assertEquals("Error", error.getTitle());
            assertEquals("Unable to find entry " + (list.size() - 1), error.getString());
        } finally {
            // Removes the extra item so later tests see the list as loaded.
            list.delete(list.size() - 1);
        }
    }

    @Test
    public void startShowsSplashThenListAtTimeoutOrKeyPress() throws Exception {
        assertTrue(firstScreen instanceof SplashScreen);
        assertEquals("Choose an entry", list.getTitle());

        SplashScreen splash = new SplashScreen(display, list, null, "DOSE", "by Acme", 1000);
        // Passes only if constructing the splash makes it current over the list.
        await(splash);
        access.keyPressed(Canvas.KEY_NUM5);
        await(list);
        // the key press stopped the timer: it does not bring the list back over the next screen
        Displayable help = choose(command("Help"));
        // 1500 ms outlasts the splash's 1000 ms timeout, so a timer still running would have put
        // the list back over help by now.
        Thread.sleep(1500);
        assertSame(help, display.getCurrent());
    }

    @Test
    public void titlesAreNumberedInFileOrder() throws Exception {
        // Reading stops at the end or at the first empty line, so only titles before any blank
        // line are counted.
        BufferedReader titles = new BufferedReader(new InputStreamReader(
                Dose.class.getResourceAsStream("/DoseTitles.properties")));
        int count = 0;
        for (String title = titles.readLine(); title != null && title.length() > 0; title = titles.readLine()) {
            assertEquals((count + 1) + ". " + title, list.getString(count++));
        }
        // The list must hold exactly the titles read, with none added beyond them.
        assertEquals(count, list.size());
        assertTrue(count > 0);
    }

    @Test
    public void zExitEndsTheMidlet() throws Exception {
        // Called directly, not through choose, since no new screen follows; the loop then waits up
        // to 5000 ms for the emulator to drop this MIDlet.
        midlet.commandAction(command("Exit"), list);
        for (int wait = 0; MIDletBridge.getCurrentMIDlet() == midlet; wait += 50) {
            assertTrue("the MIDlet did not end", wait < 5000);
            Thread.sleep(50);
        }
    }

    /** The list's command with this label. */
    private static Command command(String label) {
        // The commands come from the emulator's UI for the current displayable, so the list must
        // be current first.
        display.setCurrent(list);
        await(list);
        Vector commands = access.getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            if (command.getLabel().equals(label)) {
                return command;
            }
        }
        // An unknown label fails the calling test.
        throw new AssertionError("no command " + label);
    }

    /** Dispatches the command from the list, as the runtime does, and gives the screen it shows. */
    private static Displayable choose(Command command) throws Exception {
        display.setCurrent(list);
        await(list);
        // Runs on the test thread rather than the emulator's event thread.
        midlet.commandAction(command, list);
        // Returns the first current screen that is neither the list nor null, failing after 2000
        // ms.
        return awaitChange(list, 2000);
    }

    /**
     * Polls every 20 ms, failing after 2000 ms (100 polls).
     */
    private static void await(Displayable screen) {
        for (int wait = 0; display.getCurrent() != screen; wait += 20) {
            assertTrue("not shown: " + screen, wait < 2000);
            sleep(20);
        }
    }

    private static Displayable awaitChange(Displayable screen, int millis) {
        // A null current screen counts as no change yet, so the caller never gets null back.
        for (int wait = 0; display.getCurrent() == screen || display.getCurrent() == null; wait += 20) {
            assertTrue("still shown: " + screen, wait < millis);
            sleep(20);
        }
        return display.getCurrent();
    }

    /**
     * Turns an interruption into a test failure, so callers need no throws clause.
     */
    private static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
