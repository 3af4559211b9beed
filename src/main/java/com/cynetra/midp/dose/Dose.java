package com.cynetra.midp.dose;

import com.cynetra.midp.ui.SplashScreen;
import com.cynetra.midp.util.LocalizedBundle;
import com.cynetra.midp.util.TextUtil;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * The DOSE MIDlet.
 */
public final class Dose extends MIDlet implements CommandListener, Runnable {

    private static LocalizedBundle strings;

    private Display display;
    private Displayable lastDisplayable;
    private boolean started = false;

    private Command selectCommand;
    private Command randomCommand;
    private Command helpCommand;
    private Command aboutCommand;
    private Command exitCommand;

    private List entryList;
    private int entryCount = 0;

    private static final Random random = new Random();

    private Image icon;

    /**
     * Constructor.
     */
    public Dose() {
        // load the resource bundle for the current locale
        strings = LocalizedBundle.load("DoseStrings");

        // strings is loaded first because every label below comes from it.
        display = Display.getDisplay(this);
        // load the icon
        try {
            // If the icon cannot be loaded, icon stays null and the alerts are shown without an
            // image.
            icon = Image.createImage("/icon.png");
        } catch (Exception e) {
            // ignore
        }

        // create the entry list and its commands
        entryList = new List(strings.getString("list.choose"), List.IMPLICIT);
        // Within the same command type, a lower priority number is more important and tends to be
        // placed first in the menu.
        selectCommand = new Command(strings.getString("menu.select"), Command.SCREEN, 1);
        randomCommand = new Command(strings.getString("menu.random"), Command.SCREEN, 2);
        helpCommand   = new Command(strings.getString("menu.help"),   Command.HELP,   1);
        aboutCommand  = new Command(strings.getString("menu.about"),  Command.HELP,   30);
        exitCommand   = new Command(strings.getString("menu.exit"),   Command.EXIT,   99);
        entryList.addCommand(selectCommand);
        entryList.addCommand(randomCommand);
        entryList.addCommand(helpCommand);
        entryList.addCommand(aboutCommand);
        entryList.addCommand(exitCommand);
        entryList.setCommandListener(this);

        // read the entry titles on a background thread
        Thread thread = new Thread(this);
        // Below Thread.NORM_PRIORITY (5), so the UI stays responsive while titles load. The list
        // may already be visible and still growing.
        thread.setPriority(3);
        thread.start();
    }

    /**
     * Called on initialization.
     */
    public void startApp() {
        // startApp also runs on every resume after pauseApp, so the splash screen is shown only on
        // the first start.
        if (!started) {
            started = true;
            try {
                // show a splash screen before the list
                new SplashScreen(display, entryList, null,
                                 getAppProperty("MIDlet-Name"),
                                 "by Acme", 3000);
            } catch (Exception e) {
                // fall back to showing the list directly
                display.setCurrent(entryList);
            }
        } else {
            // make the last displayable active
            if (lastDisplayable != null) {
                // Restores whatever screen was current when pauseApp ran, such as an open entry
                // alert.
                display.setCurrent(lastDisplayable);
            } else {
                display.setCurrent(entryList);
            }
            // Cleared so a stale screen is not restored on a later resume.
            lastDisplayable = null;
        }
    }

    /**
     * Called when the MIDlet is paused.
     */
    public void pauseApp() {
        // Saved here so startApp can bring back the same screen on resume.
        lastDisplayable = display.getCurrent();
    }

    /**
     * Called when the MIDlet is terminated.
     * @param unconditional boolean
     */
    public void destroyApp(boolean unconditional) {
    }

    /**
     * Respond to the user choosing a command.
     * @param command Command
     * @param disp Displayable
     */
    public void commandAction(Command command, Displayable disp) {
        // An IMPLICIT list fires List.SELECT_COMMAND when an item is chosen directly; the menu
        // Select command does the same thing.
        if ((command == List.SELECT_COMMAND && disp == entryList)
                || (command == selectCommand)) {
            showEntry(entryList.getSelectedIndex());
        } else if (command == randomCommand && entryCount > 0) {
            // Picks an index in 0..entryCount-1 among the titles loaded so far; with none loaded
            // there is nothing to show.
            showEntry(Math.abs(random.nextInt() % entryCount));
        } else if (command == helpCommand) {
            showHelp();
        } else if (command == exitCommand) {
            // MIDP does not call destroyApp when the MIDlet calls notifyDestroyed itself, so it is
            // called first.
            destroyApp(false);
            notifyDestroyed();
        } else if (command == aboutCommand) {
            showAbout();
        }
    }

    /**
     * Shows a single entry from the list.
     * @param index int
     */
    private void showEntry(int index) {
        InputStream stream = null;
        StringBuffer entry = new StringBuffer(200);
        try {
            // Entry text is stored in a resource named by its 0-based list index. The item
            // labelled "3. ..." is index 2 and reads "/2".
            stream = getClass().getResourceAsStream("/" + index);
            TextUtil.readLineInto(stream, entry);
            // An empty first line counts as a missing entry. Literal backslash-n pairs in the text
            // become real line breaks.
            Alert alert = new Alert(entry.length() == 0 ? "Error" : entryList.getString(index), TextUtil.replace(entry.length() == 0 ?
                                "Unable to find entry " + index : entry.toString(), "\\n", "\n"), icon, AlertType.INFO);
            // FOREVER keeps the alert up until the user dismisses it, which returns to the list.
            alert.setTimeout(Alert.FOREVER);
            display.setCurrent(alert);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (Exception e) {}
        }
        stream = null;
    }

    /**
     * Displays help.
     */
    private void showHelp() {
        Alert alert = new Alert(strings.getString("help.title"));
        alert.setTimeout(Alert.FOREVER);
        alert.setString(strings.getString("help.text"));
        display.setCurrent(alert);
    }

    /**
     * Displays "about" information.
     */
    private void showAbout() {
        Alert alert = new Alert(strings.getString("about.title"));
        alert.setTimeout(Alert.FOREVER);

        StringBuffer buffer = new StringBuffer(50);
        buffer.append(strings.getString("title"));
        buffer.append("\nversion ").append(getAppProperty("MIDlet-Version"));
        buffer.append("\nlocale ").append(System.getProperty("microedition.locale"));
        buffer.append("\nby Acme Software");
        buffer.append("\nwww.acme.example");
        alert.setString(buffer.toString());

        display.setCurrent(alert);
    }

    /**
     * Runs on a separate thread and reads the entry titles
     * from a properties file into the list.
     */
    public void run() {
        InputStream stream = null;
        StringBuffer entry = new StringBuffer(200);   // pre-allocate buffer
        try {
            // Each line is one title, and line order must match the numbered entry resources read
            // by showEntry.
            stream = getClass().getResourceAsStream("/DoseTitles.properties");
            do {
                // readLineInto appends, so the buffer is emptied before each line.
                entry.setLength(0);
                TextUtil.readLineInto(stream, entry);
                // End of file or an empty line stops loading, so titles after a blank line are
                // never added.
                if (entry.length() == 0) {
                    break;
                }
                entryCount++;
                // The displayed number is 1-based while the list index is 0-based.
                entryList.append(entryCount + ". " + entry.toString(), null);
            } while (true);
        } catch (Exception e) {
            // ignore, keep the titles read so far
        } finally {
            try {
                stream.close();
            } catch (Exception e) {}
        }
        stream = null;
    }
}
