package com.cynetra.midp.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Displays a splash screen for a configurable period of time.
 * The splash screen will be dismissed when the timeout occurs
 * or if a user presses a key or the pointer. Note that the splash screen will
 * not be automatically dismissed <i>until</i> it is displayed.
 */
public final class SplashScreen extends Canvas implements Runnable {

    private Display display;
    private Displayable nextDisplayable;
    private Image image;
    private String title;
    private String subtitle;
    private Font font;
    private static int indicatorWidth = 90;
    private static int indicatorHeight = 30;

    /**
     * Timeout to dismiss the splash screen (in milliseconds).
     * A value of zero or less indicates no timeout.
     */
    private int timeout = -1;

    /**
     * Constructor.
     * @param display Display
     * @param nextDisplayable Displayable
     * @param image Image
     * @param title String
     * @param subtitle String
     * @param timeout int
     */
    public SplashScreen(Display display, Displayable nextDisplayable,
                        Image image, String title, String subtitle, int timeout) {
        this.display   = display;
        this.nextDisplayable = nextDisplayable;
        this.image     = image;
        this.title     = title;
        this.subtitle  = subtitle;
        this.timeout   = timeout;
        if (image == null) {
            // size the indicator to fit the title, using a smaller font if it is too wide
            font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_LARGE);
            // The ellipse is 20% wider than the title. A 100 px title gives 120 px.
            indicatorWidth  = (font.stringWidth(title) * 12) / 10;
            // If the large font makes the ellipse wider than the screen, it is sized again with
            // the medium font.
            if (indicatorWidth > this.getWidth()) {
                font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
                indicatorWidth  = (font.stringWidth(title) * 12) / 10;
            }
            // The ellipse is 1.7 times the font height. A 20 px font gives 34 px.
            indicatorHeight = (font.getHeight() * 17) / 10;
        }
        // immediately show the splash screen
        display.setCurrent(this);
    }

    private void drawBackground(Graphics g) {
        // Erase the background
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    /**
     * Paint the display. When an image is available, displays the image,
     * followed below by the title and subtitle.  When no image is
     * available, a black ellipse is drawn in the middle of the screen,
     * with the title text centered in it.  The subtitle in this case
     * uses the default font and is centered below the ellipse.
     * @param g Graphics
     */
    protected void paint(Graphics g) {
        drawBackground(g);

        g.setColor(0, 0, 0);
        if (image != null) {
            // An image taller than half the screen leaves little room, so the text is drawn in the
            // small font.
            if (image.getHeight() > getHeight() / 2) {
                g.setFont(Font.getFont(g.getFont().getFace(), Font.STYLE_PLAIN, Font.SIZE_SMALL));
            }
            // Shifts the image up by half the text height so that the image and the text lines are
            // centred together.
            int offset = 0;
            if (title != null) {
                offset += (g.getFont().getBaselinePosition() / 2);
            }
            if (subtitle != null) {
                offset += (g.getFont().getHeight() / 2);
            }
            // VCENTER is valid for images only. The strings below use TOP.
            g.drawImage(image, getWidth() / 2, getHeight() / 2 - offset, Graphics.VCENTER | Graphics.HCENTER);
            if (title != null) {
                g.drawString(title, getWidth() / 2, getHeight() / 2 + (image.getHeight() / 2) - offset, Graphics.TOP | Graphics.HCENTER);
            }
            if (subtitle != null) {
                g.drawString(subtitle, getWidth() / 2, getHeight() / 2 + (image.getHeight() / 2) - offset + (title != null ? g.getFont().getHeight() : 0), Graphics.TOP | Graphics.HCENTER);
            }
        } else {
            g.setColor(0, 0, 0);
            // A 360-degree fillArc draws a filled ellipse. It is raised 2 px to match the title
            // text.
            g.fillArc(getWidth() / 2 - (indicatorWidth / 2),
                      getHeight() / 2 - (indicatorHeight / 2) - 2,
                      indicatorWidth, indicatorHeight, 0, 360);
            g.setColor(255, 145, 0);
            g.setFont(font);
            // Requires a non-null title on this path, because the font and ellipse were sized from
            // it.
            g.drawString(title, getWidth() / 2, getHeight() / 2 - (g.getFont().getHeight() / 2) - 2, Graphics.TOP  | Graphics.HCENTER);
            if (subtitle != null) {
                g.setColor(0, 0, 0);
                g.setFont(Font.getDefaultFont());
                g.drawString(subtitle, getWidth() / 2, getHeight() / 2 + (indicatorHeight / 2), Graphics.TOP  | Graphics.HCENTER);
            }
        }
    }

    /**
     * Dismiss the Splash Screen and switch to the next screen.
     */
    private void dismiss() {
        // Setting timeout to -1 stops a running timer thread from dismissing again after a key or
        // pointer press.
        timeout = -1;
        //  Set our next screen to be shown
        display.setCurrent(nextDisplayable);
    }

    /**
     * If the user presses a key, dismiss the splash screen.
     * @param keyCode int
     */
    protected void keyPressed(int keyCode) {
        dismiss();
    }

    /**
     * Any pointer action dismisses the splash screen.
     * @param x int
     * @param y int
     */
    protected void pointerPressed(int x, int y) {
        dismiss();
    }

    /**
     * Starts the timeout thread once the splash screen is shown.
     */
    protected void showNotify() {
        // The timer starts only once the screen is shown, so the delay counts from first display.
        // No thread starts if timeout is 0 or less.
        if (timeout > 0) {
            new Thread(this).start();
        }
    }

    /**
     * Wait for the timeout to expire, and then dismiss the splash.
     */
    public void run() {
        if (timeout > 0) {
            try {
                Thread.sleep(timeout);
            } catch (Exception e) {
                // ignore
            }
            // Checked again after sleeping, because a key or pointer press may have dismissed the
            // splash already.
            if (timeout > 0) {
                dismiss();
            }
        }
    }
}
