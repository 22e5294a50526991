package TestSupport;

import Model.Language.LocationTransform;

import View.GuiDesktopFrame;
import View.Run.Main;

import de.java.print.PreviewDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * <b>Bedienung des Programms in den Tests</b><br>
 * Startet das Programm einmal je JVM wie View.Run.Main, gibt dem Hauptfenster
 * Befehle wie das Menü, führt Schritte im Event-Dispatch-Thread aus, wartet
 * auf Fenster und beantwortet modale Dialoge aus dem Testthread.
 */
public final class GuiDriver
{
    /** Wartezeit auf Fenster und Zustände in ms */
    public static final long TIMEOUT = 30000;

    /**
     * This guards Main.main so it runs at most once per JVM. It is read and set only inside the
     * synchronized startProgram.
     */
    private static boolean started = false;

    private GuiDriver()
    {
    }

    /**
     * <b>Startet das Programm wie ein Benutzer (einmal je JVM)</b><br>
     * Richtet vorher die Testdatenbank ein und wartet auf das Hauptfenster.
     * 
     * @return das Hauptfenster
     * @exception Exception
     */
    public static synchronized GuiDesktopFrame startProgram() throws Exception
    {
        // The test database is prepared on every call, even when the program is already running.
        TestDatabase.init();
        if ( !started )
        {
            started = true;
            Main.main(new String[0]);
        }
        // This also waits when the program was already started, in case an earlier test left the
        // splash open.
        waitForDesktop();
        return GuiDesktopFrame.getInstance();
    }

    /**
     * <b>Lädt das Programm noch einmal wie Main.main (Startbild, Laden)</b><br>
     * Wartet auf das Ende des Ladens, nicht auf das Startbild.
     * 
     * @return das Startbild, dessen Flags das Laden gesetzt hat
     * @exception Exception
     */
    public static Main loadAgain() throws Exception
    {
        Main gui = new Main();
        // Main is a Runnable shown in its own thread while ProgramLoader loads in a second thread.
        new Thread(gui).start();
        Model.Run.ProgramLoader loader = new Model.Run.ProgramLoader(gui);
        loader.start();
        // The join is limited to 60 s. After that the method returns without an error, so callers
        // must check the flags themselves.
        loader.join(60000);
        return gui;
    }

    /**
     * <b>Wartet, bis das Startbild zu und das Hauptfenster sichtbar ist</b><br>
     * 
     * @exception Exception
     */
    public static void waitForDesktop() throws Exception
    {
        waitFor("Hauptfenster", () -> {
            boolean desktop = false;
            for ( Frame frame : Frame.getFrames() )
            {
                // While any splash window is still displayable, the wait goes on, even if the main
                // window is already showing.
                if ( frame instanceof Main && frame.isDisplayable() )
                {
                    return false;
                }
                desktop |= frame instanceof GuiDesktopFrame && frame.isShowing();
            }
            return desktop;
        });
    }

    /**
     * <b>Gibt dem Hauptfenster einen Befehl wie das Menü, ohne zu warten</b><br>
     * 
     * @param command ActionCommand
     */
    public static void command(final String command)
    {
        // This is posted with invokeLater so the call returns at once. A modal dialog opened by
        // the command then cannot block the test thread.
        later(() -> GuiDesktopFrame.getInstance().actionPerformed(
                new ActionEvent(GuiDesktopFrame.getInstance(), ActionEvent.ACTION_PERFORMED, command)));
    }

    /**
     * <b>Gibt einen Befehl und wartet, bis er ausgeführt ist</b><br>
     * 
     * @param command ActionCommand
     * @exception Exception
     */
    public static void commandAndWait(String command) throws Exception
    {
        command(command);
        waitIdle();
    }

    /**
     * <b>Führt etwas im Event-Dispatch-Thread aus und liefert das Ergebnis</b><br>
     * 
     * @param call Aufgabe
     * @return Ergebnis
     * @exception Exception aus der Aufgabe
     */
    public static <T> T onEdt(final Callable<T> call) throws Exception
    {
        // invokeAndWait throws an Error when called on the event dispatch thread, so the task runs
        // directly there.
        if ( SwingUtilities.isEventDispatchThread() )
        {
            return call.call();
        }
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                result.set(call.call());
            }
            catch ( Throwable ex )
            {
                error.set(ex);
            }
        });
        // Exceptions and Errors from the task, such as AssertionError, are rethrown in the calling
        // thread with their original type.
        if ( error.get() instanceof Exception )
        {
            throw (Exception) error.get();
        }
        if ( error.get() != null )
        {
            throw (Error) error.get();
        }
        return result.get();
    }

    /**
     * <b>Führt etwas im Event-Dispatch-Thread aus und wartet darauf</b><br>
     * 
     * @param step Aufgabe
     * @exception Exception
     */
    public static void doOnEdt(final Runnable step) throws Exception
    {
        onEdt(() -> {
            step.run();
            return null;
        });
    }

    /**
     * <b>Führt etwas später im Event-Dispatch-Thread aus</b><br>
     * Für Knöpfe, die modale Dialoge öffnen.
     * 
     * @param step Aufgabe
     */
    public static void later(Runnable step)
    {
        SwingUtilities.invokeLater(step);
    }

    /**
     * <b>Wartet, bis der Event-Dispatch-Thread alles abgearbeitet hat</b><br>
     * 
     * @exception Exception
     */
    public static void waitIdle() throws Exception
    {
        // Three rounds with 50 ms pauses let events posted by earlier events run too. One round
        // would only drain what was queued before it.
        for ( int i = 0; i < 3; i++ )
        {
            SwingUtilities.invokeAndWait(() -> {
            });
            Thread.sleep(50);
        }
    }

    /**
     * <b>Wartet auf eine Bedingung (im Event-Dispatch-Thread geprüft)</b><br>
     * 
     * @param what Beschreibung für die Meldung
     * @param cond Bedingung
     * @exception Exception AssertionError, wenn sie nicht eintritt
     */
    public static void waitFor(String what, Callable<Boolean> cond) throws Exception
    {
        // The condition is checked every 100 ms for at most 30 s. A null result counts as false.
        long end = System.currentTimeMillis() + TIMEOUT;
        while ( !Boolean.TRUE.equals(onEdt(cond)) )
        {
            if ( System.currentTimeMillis() > end )
            {
                throw new AssertionError("wartet vergeblich: " + what);
            }
            Thread.sleep(100);
        }
    }

    /**
     * <b>Führt ein Thread außer dem Event-Dispatch-Thread Code der Klasse (oder
     * ihrer inneren Klassen) aus?</b><br>
     * 
     * @param type Klasse
     * @return boolean
     */
    private static boolean threadsRunning(Class<?> type)
    {
        String name = type.getName();
        for ( Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet() )
        {
            // The calling thread and the event dispatch threads are skipped. Only other threads
            // can be found as busy.
            if ( e.getKey() != Thread.currentThread() && !e.getKey().getName().startsWith("AWT-EventQueue") )
            {
                for ( StackTraceElement el : e.getValue() )
                {
                    // The "$" prefix also matches inner and anonymous classes.
                    if ( el.getClassName().equals(name) || el.getClassName().startsWith(name + "$") )
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * <b>Wartet, bis die Threads, die Code der Klasse ausführen, fertig
     * sind</b><br>
     * Für Arbeit, die das Programm in eigenen Threads erledigt. Die Ruhe muss
     * zweimal hintereinander gelten (ein gerade gestarteter Thread hat noch
     * keinen Stapel).
     * 
     * @param type Klasse
     * @exception Exception
     */
    public static void waitForThreadsOf(Class<?> type) throws Exception
    {
        long end = System.currentTimeMillis() + TIMEOUT;
        // Any busy check resets the counter. Two quiet checks 200 ms apart are needed, so the wait
        // is at least 400 ms.
        for ( int quiet = 0; quiet < 2; quiet = threadsRunning(type) ? 0 : quiet + 1 )
        {
            if ( System.currentTimeMillis() > end )
            {
                throw new AssertionError("Threads von " + type.getName() + " enden nicht");
            }
            Thread.sleep(200);
        }
        waitIdle();
    }

    /**
     * <b>Wartet auf ein sichtbares Fenster einer Klasse</b><br>
     * 
     * @param type Klasse des Fensters
     * @return das Fenster
     * @exception Exception AssertionError, wenn keins kommt
     */
    public static <T extends Window> T waitForWindow(final Class<T> type) throws Exception
    {
        final AtomicReference<T> found = new AtomicReference<T>();
        waitFor("Fenster " + type.getName(), () -> {
            for ( Window w : Window.getWindows() )
            {
                // If several windows match, the last one in getWindows order is returned.
                if ( type.isInstance(w) && w.isShowing() )
                {
                    found.set(type.cast(w));
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    /**
     * <b>Wartet auf ein sichtbares Fenster, dessen Titel so beginnt</b><br>
     * 
     * @param title Titel oder sein Anfang
     * @return das Fenster
     * @exception Exception AssertionError, wenn keins kommt
     */
    public static Window waitForWindow(final String title) throws Exception
    {
        final AtomicReference<Window> found = new AtomicReference<Window>();
        waitFor("Fenster " + title, () -> {
            for ( Window w : Window.getWindows() )
            {
                // Only Dialog and Frame have titles. Other windows never match.
                String t = w instanceof Dialog ? ( (Dialog) w ).getTitle()
                        : w instanceof Frame ? ( (Frame) w ).getTitle() : null;
                if ( w.isShowing() && t != null && t.startsWith(title) )
                {
                    found.set(w);
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    /**
     * <b>Wartet auf einen sichtbaren Dialog, der eine Komponente einer Klasse
     * enthält</b><br>
     * 
     * @param type Klasse der Komponente (z.B. JOptionPane, JFileChooser)
     * @return die Komponente
     * @exception Exception AssertionError, wenn keins kommt
     */
    public static <T extends Component> T waitForDialogWith(final Class<T> type) throws Exception
    {
        final AtomicReference<T> found = new AtomicReference<T>();
        waitFor("Dialog mit " + type.getName(), () -> {
            for ( Window w : Window.getWindows() )
            {
                if ( w instanceof Dialog && w.isShowing() && find(w, type) != null )
                {
                    found.set(find(w, type));
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    /**
     * <b>Wählt im nächsten Dateidialog eine Datei</b><br>
     * 
     * @param file Datei
     * @exception Exception
     */
    public static void chooseFile(final File file) throws Exception
    {
        final JFileChooser chooser = waitForDialogWith(JFileChooser.class);
        // Approval is posted so the test thread does not wait on the chooser's dialog.
        later(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /**
     * <b>Beantwortet die nächste Meldung (JOptionPane) mit einem Knopf</b><br>
     * 
     * @param buttonText Text des Knopfs, null für den ersten
     * @return der Text der Meldung
     * @exception Exception
     */
    public static String answerOptionPane(String buttonText) throws Exception
    {
        final JOptionPane pane = waitForDialogWith(JOptionPane.class);
        // The message is read before the click, while the pane still exists.
        String message = String.valueOf(pane.getMessage());
        // With null, the first button in depth-first order is pressed.
        click(buttonText == null ? findAll(pane, AbstractButton.class).get(0) : findButton(pane, buttonText));
        final Window window = SwingUtilities.getWindowAncestor(pane);
        // This waits until the dialog is actually closed and its follow-up events have run, so the
        // next step does not see it.
        waitFor("Meldung zu", () -> !window.isShowing());
        waitIdle();
        return message;
    }

    /**
     * <b>Wartet in einem Fenster auf einen Knopf mit dem Text und klickt ihn</b><br>
     * 
     * @param w Fenster
     * @param text Text des Knopfs
     * @exception Exception
     */
    public static void clickInWindow(final Window w, final String text) throws Exception
    {
        final AtomicReference<AbstractButton> found = new AtomicReference<AbstractButton>();
        waitFor("Knopf " + text, () -> {
            for ( AbstractButton b : findAll(w, AbstractButton.class) )
            {
                // Only enabled buttons count, so this also waits until a disabled button becomes
                // usable.
                if ( text.equals(b.getText()) && b.isEnabled() )
                {
                    found.set(b);
                }
            }
            return found.get() != null;
        });
        click(found.get());
    }

    /**
     * <b>Klickt einen Knopf später im Event-Dispatch-Thread, ohne zu warten</b><br>
     * Für Knöpfe, die modale Dialoge öffnen.
     * 
     * @param button Knopf
     */
    public static void click(final AbstractButton button)
    {
        if ( button == null )
        {
            throw new AssertionError("kein Knopf");
        }
        // The click is not awaited. A modal dialog opened by doClick would otherwise block the
        // caller until the dialog closed.
        later(() -> button.doClick());
    }

    /**
     * <b>Klickt einen Knopf oder Menüpunkt und wartet, bis alles abgearbeitet
     * ist</b><br>
     * 
     * @param button Knopf
     * @exception Exception
     */
    public static void press(final AbstractButton button) throws Exception
    {
        if ( button == null )
        {
            throw new AssertionError("kein Knopf");
        }
        // doClick runs inside invokeAndWait, so this blocks if the button opens a modal dialog.
        // Use click for those buttons.
        doOnEdt(() -> button.doClick());
        waitIdle();
    }

    /**
     * <b>Sucht einen Knopf nach seinem Text</b><br>
     * 
     * @param root Container
     * @param text Text
     * @return der Knopf
     */
    public static AbstractButton findButton(Container root, String text)
    {
        for ( AbstractButton b : findAll(root, AbstractButton.class) )
        {
            // The text must match exactly. The first match in depth-first order wins.
            if ( text.equals(b.getText()) )
            {
                return b;
            }
        }
        throw new AssertionError("kein Knopf " + text);
    }

    /**
     * <b>Sucht einen Knopf nach seinem Tooltip</b><br>
     * 
     * @param root Container
     * @param toolTip Tooltip
     * @return der Knopf
     */
    public static AbstractButton buttonWithTip(Container root, String toolTip)
    {
        for ( AbstractButton b : findAll(root, AbstractButton.class) )
        {
            if ( toolTip.equals(b.getToolTipText()) )
            {
                return b;
            }
        }
        throw new AssertionError("kein Knopf mit Tooltip " + toolTip);
    }

    /**
     * <b>Sucht einen Knopf nach dem Dateinamen seines Bildes</b><br>
     * 
     * @param root Container
     * @param image Ende des Bildnamens, z.B. "Print.png"
     * @return der Knopf
     */
    public static AbstractButton buttonWithImage(Container root, String image)
    {
        for ( AbstractButton b : findAll(root, AbstractButton.class) )
        {
            // A null description becomes "null" through String.valueOf, so it only matches an
            // image name ending that way.
            if ( b.getIcon() instanceof ImageIcon
                    && String.valueOf(( (ImageIcon) b.getIcon() ).getDescription()).endsWith(image) )
            {
                return b;
            }
        }
        throw new AssertionError("kein Knopf mit Bild " + image);
    }

    /**
     * <b>Alle Komponenten einer Klasse in einem Container (auch in Menüs)</b><br>
     * 
     * @param root Container
     * @param type Klasse
     * @return Liste
     */
    public static <T> List<T> findAll(Component root, Class<T> type)
    {
        List<T> list = new ArrayList<T>();
        if ( type.isInstance(root) )
        {
            list.add(type.cast(root));
        }
        // The items of a JMenu are in its popup menu, not in getComponents, so they are fetched
        // with getMenuComponents.
        Component[] children = root instanceof JMenu ? ( (JMenu) root ).getMenuComponents()
                : root instanceof Container ? ( (Container) root ).getComponents() : new Component[0];
        for ( Component c : children )
        {
            list.addAll(findAll(c, type));
        }
        return list;
    }

    /**
     * <b>Die erste Komponente einer Klasse in einem Container</b><br>
     * 
     * @param root Container
     * @param type Klasse
     * @return Komponente oder null
     */
    public static <T> T find(Component root, Class<T> type)
    {
        List<T> list = findAll(root, type);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * <b>Die Tabelle mit einem Modell einer Klasse</b><br>
     * 
     * @param root Container
     * @param modelType Klasse des Modells
     * @return Tabelle oder null
     */
    public static JTable findTable(Component root, Class<?> modelType)
    {
        for ( JTable t : findAll(root, JTable.class) )
        {
            if ( modelType.isInstance(t.getModel()) )
            {
                return t;
            }
        }
        return null;
    }

    /**
     * <b>Sucht einen Menüpunkt des Hauptfensters nach seinem Befehl</b><br>
     * 
     * @param command ActionCommand
     * @return Menüpunkt
     */
    public static JMenuItem menuItem(String command)
    {
        for ( MenuElement menu : GuiDesktopFrame.getInstance().getJMenuBar().getSubElements() )
        {
            for ( JMenuItem item : findAll((Component) menu, JMenuItem.class) )
            {
                // JMenu extends JMenuItem, so submenus are skipped even when their command
                // matches.
                if ( command.equals(item.getActionCommand()) && !( item instanceof JMenu ) )
                {
                    return item;
                }
            }
        }
        throw new AssertionError("kein Menüpunkt " + command);
    }

    /**
     * <b>Menüpunkt mit diesem Text in einem Menü (auch in Untermenüs)</b><br>
     * 
     * @param elements Einträge des Menüs
     * @param text Text
     * @return Menüpunkt oder null
     */
    public static JMenuItem menuItem(MenuElement[] elements, String text)
    {
        for ( MenuElement el : elements )
        {
            // Submenus are searched depth first through their popup menus. A JMenu itself is never
            // returned.
            JMenuItem item = el instanceof JMenu ? menuItem(( (JMenu) el ).getPopupMenu().getSubElements(), text)
                    : el instanceof JMenuItem && text.equals(( (JMenuItem) el ).getText()) ? (JMenuItem) el : null;
            if ( item != null )
            {
                return item;
            }
        }
        return null;
    }

    /**
     * <b>Text eines Schlüssels in der eingestellten Sprache</b><br>
     * 
     * @param key Schlüssel
     * @param defaultText Vorgabe
     * @return String
     */
    public static String text(String key, String defaultText)
    {
        return LocationTransform.getInstance().getLangValue(key, defaultText);
    }

    /**
     * <b>Schickt ein Mausereignis an eine Komponente (im Event-Dispatch-Thread)</b><br>
     * 
     * @param c Komponente
     * @param id z.B. MouseEvent.MOUSE_CLICKED
     * @param p Punkt in der Komponente
     * @param button MouseEvent.BUTTON1, BUTTON3 oder NOBUTTON
     * @param modifiers zusätzliche Modifizierer (z.B. InputEvent.CTRL_DOWN_MASK) oder 0
     * @param clicks Anzahl der Klicks (2 = Doppelklick)
     * @exception Exception
     */
    public static void mouse(final Component c, final int id, final Point p, final int button,
            int modifiers, final int clicks) throws Exception
    {
        // Only BUTTON1 and BUTTON3 add a button mask. Any other button sends just the given
        // modifiers.
        final int mask = modifiers | ( button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK
                : button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : 0 );
        // dispatchEvent delivers the event at once, and doOnEdt waits for it.
        doOnEdt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mask, p.x, p.y,
                clicks, false, button)));
    }

    /**
     * <b>Ein Klick (gedrückt, losgelassen, geklickt), ohne auf Dialoge zu warten</b><br>
     * 
     * @param c Komponente
     * @param p Punkt in der Komponente
     * @param button MouseEvent.BUTTON1 oder BUTTON3
     * @param clicks Anzahl der Klicks
     */
    public static void clickAt(final Component c, final Point p, final int button, final int clicks)
    {
        later(() -> {
            for ( int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED } )
            {
                // Every button other than BUTTON1 gets the BUTTON3 mask.
                int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
                c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mask, p.x, p.y, clicks,
                        false, button));
            }
        });
    }

    /**
     * <b>Liest ein privates Feld (Knöpfe ohne Zugriffsmethode)</b><br>
     * 
     * @param obj Objekt
     * @param owner Klasse, die das Feld deklariert
     * @param name Name des Feldes
     * @return Wert
     * @exception Exception
     */
    public static Object field(Object obj, Class<?> owner, String name) throws Exception
    {
        // getDeclaredField finds only fields declared by owner itself, not inherited ones, hence
        // the explicit owner.
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(obj);
    }

    /**
     * <b>Blättert die Vorschau durch und liefert das Bild jeder Seite</b><br>
     * 
     * @param preview Vorschau
     * @return Bilder der Seiten
     * @exception Exception
     */
    public static List<BufferedImage> previewPages(final PreviewDialog preview) throws Exception
    {
        final List<BufferedImage> pages = new ArrayList<BufferedImage>();
        final AbstractButton next = findButton(preview, ">");
        int count = onEdt(() -> {
            for ( JLabel l : findAll(preview, JLabel.class) )
            {
                if ( l.getText() != null && l.getText().matches("\\d+ / \\d+") )
                {
                    // The page count is read from the label "n / m", for example "2 / 5" gives 5.
                    // Without such a label the count is -1, no page is read, and the check below
                    // fails.
                    return Integer.valueOf(l.getText().substring(l.getText().indexOf('/') + 2));
                }
            }
            return -1;
        });
        for ( int i = 0; i < count; i++ )
        {
            pages.add(onEdt(() -> {
                for ( JLabel l : findAll(preview, JLabel.class) )
                {
                    if ( l.getIcon() instanceof ImageIcon )
                    {
                        // This assumes the preview label's icon holds a BufferedImage.
                        return (BufferedImage) ( (ImageIcon) l.getIcon() ).getImage();
                    }
                }
                return null;
            }));
            // After the last page there is no further press.
            if ( i < count - 1 )
            {
                press(next);
            }
        }
        // After the last page, ">" must be disabled. If it is still enabled, the preview has more
        // pages than its label showed.
        if ( next.isEnabled() || pages.isEmpty() )
        {
            throw new AssertionError("Vorschau mit " + count + " Seiten");
        }
        return pages;
    }

    /**
     * <b>Anteil der nicht weißen Punkte eines Bildes</b><br>
     * 
     * @param img Bild
     * @return Anteil 0..1
     */
    public static double inked(BufferedImage img)
    {
        long n = 0;
        for ( int y = 0; y < img.getHeight(); y++ )
        {
            for ( int x = 0; x < img.getWidth(); x++ )
            {
                // Alpha is masked off. Only pure white counts as blank, so 0xFEFEFE counts as
                // inked.
                n += ( img.getRGB(x, y) & 0xFFFFFF ) != 0xFFFFFF ? 1 : 0;
            }
        }
        // Example: 250 non-white points in a 100x100 image give 0.025. An image with no points
        // gives NaN.
        return n / (double) ( img.getWidth() * img.getHeight() );
    }

    /**
     * <b>Räumt nach einem Test auf</b><br>
     * Schließt das Projekt und alle Fenster außer dem Hauptfenster, auch die,
     * die danach noch aufgehen (Fragen des Fensters des gewählten Bezirks).
     * 
     * @exception Exception
     */
    public static void closeAll() throws Exception
    {
        // The project is closed first. The dialogs this may open are disposed in the loop below.
        doOnEdt(() -> GuiDesktopFrame.getInstance().closeProject());
        long end = System.currentTimeMillis() + TIMEOUT;
        // Each round sleeps 200 ms. The loop ends only after two rounds in a row find nothing to
        // dispose, which also catches windows that open late.
        for ( int quiet = 0; quiet < 2; Thread.sleep(200) )
        {
            if ( System.currentTimeMillis() > end )
            {
                throw new AssertionError("Fenster gehen nicht zu");
            }
            boolean closed = onEdt(() -> {
                boolean any = false;
                for ( Window w : Window.getWindows() )
                {
                    if ( w.isDisplayable() && !( w instanceof GuiDesktopFrame ) )
                    {
                        // Disposed windows are no longer displayable, so they are not counted
                        // again in the next round.
                        w.dispose();
                        any = true;
                    }
                }
                return any;
            });
            quiet = closed ? 0 : quiet + 1;
        }
        waitIdle();
    }

    /**
     * <b>Startet das Programm in einer eigenen JVM (MainDriver)</b><br>
     * 
     * @param home Benutzerverzeichnis des Programms
     * @param output nimmt die Ausgabe auf
     * @param args Befehle an den MainDriver
     * @return Exit-Code
     * @exception Exception
     */
    public static int runProgram(File home, StringBuilder output, String... args) throws Exception
    {
        List<String> cmd = new ArrayList<String>();
        // The child uses the same Java and class path as the test JVM.
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        // user.home points at home, so the program's user files are kept there.
        cmd.add("-Duser.home=" + home.getAbsolutePath());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(MainDriver.class.getName());
        for ( String a : args )
        {
            cmd.add(a);
        }
        // Error output is merged into standard output so one read takes all of it.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // This reads until the program closes its output, so the 120 s limit only applies after
        // that.
        p.getInputStream().transferTo(bytes);
        if ( !p.waitFor(120, TimeUnit.SECONDS) )
        {
            p.destroyForcibly();
            throw new AssertionError("Programm endet nicht");
        }
        output.append(bytes.toString("UTF-8"));
        return p.exitValue();
    }
}
