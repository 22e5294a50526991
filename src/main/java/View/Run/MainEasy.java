/*
 * Shows a splash frame with a progress bar while the program loads, then opens the LCD logger
 * window, or the communication window when the serial connection fails. main builds the frame,
 * starts a thread that runs run(), and hands the frame to ProgramLoaderEasy. Progress arrives
 * through setSteps and setLoadingState. run blocks on this object's monitor until endofThread sets
 * loaded, then opens the next window and disposes the splash.
 */
package View.Run;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Run.ProgramLoaderEasy;
import Model.com.SerialConnectionException;

import View.GuiDesktopFrame;
import View.GuiComm.GuiComm;
import View.LoggerControl.LCD.GuiLCD;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class MainEasy extends JFrame implements Runnable
{

    private JProgressBar progressBar;

    private JPanel mainPanel;

    /**
     * Set only by endofThread, under the monitor. run checks it again inside the synchronized
     * block before waiting, so an endofThread call made between the loop test and wait() is not
     * lost.
     */
    private boolean loaded = false;

    /**
     * Null on a fresh instance, so the first pass through run creates the LCD window instead of
     * re-showing it.
     */
    private GuiLCD lcd;

    private GuiComm com;

    /**
     * Appended to the LCD window title after " - ".
     */
    private String programmVersion = GuiDesktopFrame.PROGRAM_VERSION;

    /**
     * 
     * <b>Default Konstruktor der Klasse MainEasy</b><br>
     * 
     * @param -
     * @return -
     * @exception
     */
    public MainEasy() throws HeadlessException
    {
        super();
        try
        {
            // Builds and shows the splash at once; exceptions are logged rather than thrown, so
            // the caller still gets an instance.
            jbInit();
        }
        catch ( Exception ex )
        {
            // LOG
            ProgramProperties.getInstance().loggException(
                    "MainEasy MainEasy Methode", ex);
        }
    }

    /**
     * 
     * <b>Konstruktor der Klasse MainEasy</b><br>
     * 
     * @param gc -
     * @return -
     * @exception
     */
    public MainEasy(final GraphicsConfiguration gc)
    {
        super(gc);
        try
        {
            jbInit();
        }
        catch ( Exception ex )
        {
            // LOG
            ProgramProperties.getInstance().loggException(
                    "MainEasy MainEasy Methode", ex);
        }
    }

    /**
     * 
     * <b>Konstruktor der Klasse MainEasy</b><br>
     * 
     * @param title -
     * @return -
     * @exception
     */
    public MainEasy(final String title) throws HeadlessException
    {
        super(title);
        try
        {
            jbInit();
        }
        catch ( Exception ex )
        {
            // LOG
            ProgramProperties.getInstance().loggException(
                    "MainEasy MainEasy Methode", ex);
        }
    }

    /**
     * 
     * <b>Konstruktor der Klasse MainEasy</b><br>
     * 
     * @param title -
     * @param gc -
     * @return -
     * @exception
     */
    public MainEasy(final String title, final GraphicsConfiguration gc)
    {
        super(title, gc);
        try
        {
            jbInit();
        }
        catch ( Exception ex )
        {
            // LOG
            ProgramProperties.getInstance().loggException(
                    "MainEasy MainEasy Methode", ex);
        }
    }

    /**
     * <b>Setzet den Ladezustand</b><br>
     * 
     * @param state -
     * @return -
     * @exception
     */
    public synchronized void setLoadingState(int state)
    {
        // Adds to the current value, so callers pass increments: after setSteps(10), three calls
        // of setLoadingState(1) show 3 of 10, painted as 30%.
        this.progressBar.setValue(this.progressBar.getValue() + state);
        // Wakes run, which finds loaded still false and waits again; only endofThread ends the
        // wait.
        notifyAll();
    }

    /**
     * 
     * <b>Setzet die Anzahl der Schrite</b><br>
     * 
     * @param steps -
     * @return -
     * @exception
     */
    public synchronized void setSteps(int steps)
    {
        this.progressBar.setMaximum(steps);
        notifyAll();
    }

    /**
     * 
     * <b>Setzet den Flag dass alles geladen ist</b><br>
     * 
     * @return -
     * @exception
     */
    public synchronized void endofThread() throws InterruptedException
    {
        // Must be set before notifyAll so the woken thread sees it and leaves its loop.
        this.loaded = true;
        notifyAll();
    }

    /**
     * 
     * <b>Initialiesiert die Elemete</b><br>
     * 
     * @return -
     * @exception Exception
     */
    private void jbInit() throws Exception
    {
        ClassLoader cl = this.getClass().getClassLoader();

        // initialisieren der Elemente
        this.progressBar = new JProgressBar();
        this.progressBar.setStringPainted(true);
        this.mainPanel = new JPanel(new BorderLayout());

        // Zusammenbauen
        this.setSize(400, 320);
        // Offsets the 400x320 frame from the screen centre; on a 1920x1080 screen the corner lands
        // at (760, 390).
        this.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width
                / 2 - 200, Toolkit.getDefaultToolkit().getScreenSize().height
                / 2 - 150);

        // If the image is not on the classpath, getResource returns null and ImageIcon throws; the
        // constructor logs it, and setVisible below is never reached.
        JLabel lab = new JLabel(new ImageIcon(
                cl.getResource("images/Splash.jpg")));
        this.mainPanel.add("Center", lab);
        this.mainPanel.add("South", this.progressBar);
        this.mainPanel.setBorder(BorderFactory.createLineBorder(Color.black, 2));

        this.getContentPane().add(this.mainPanel);
        this.setResizable(false);
        // Must come before setVisible, because Swing rejects setUndecorated once the frame is
        // displayable.
        this.setUndecorated(true);
        this.setVisible(true);

    }

    public void run()
    {
        while ( !this.loaded )
        {
            // check der flags
            synchronized ( this )
            {
                try
                {
                    if ( !this.loaded )
                    {
                        wait();
                    }
                }
                catch ( InterruptedException ex )
                {
                    // An interrupt is only logged; the loop goes on waiting until loaded is true.
                    ProgramProperties.getInstance().loggException(
                            "MainEasy run Methode", ex);
                }
            }
        }

        // Oeffen des Hauptframes
        try
        {
            // Looks up the localized title and uses "Logger empfangen" when no translation exists.
            String title = LocationTransform.getInstance().getLangValue(
                    "GuiLCDTitel", "Logger empfangen");
            title += " - " + this.programmVersion;
            if ( this.lcd == null )
            {
                this.lcd = new GuiLCD(title, true);
            }
            else
            {
                this.lcd.setVisible(true);
            }
        }
        catch ( SerialConnectionException ex )
        {
            // Reached when creating or showing the LCD window throws SerialConnectionException;
            // the communication window is shown instead.
            if ( this.com == null )
            {
                this.com = new GuiComm();
                this.com.setVisible(true);
            }
            else
            {
                this.com.setVisible(true);
            }
        }

        // Close des Splash
        this.dispose();

    }

    /**
     * 
     * <b> Main Methode</b><br>
     * Startet dieses
     * 
     * @param args String[]()
     * @return -
     * @exception
     */
    public static void main(String[] args)
    {
        // laden des Main Gui
        MainEasy gui = new MainEasy();

        // Starten des Threads
        new Thread(gui).start();

        // The order of the two starts does not matter, because run checks loaded before it waits.
        new ProgramLoaderEasy(gui).start();
    }
}
