package Model.Language;

import Model.Properties.ProgramProperties;

import java.awt.Window;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

import org.jfree.chart.axis.ValueAxis;

/**
 * <b>Übersetzungsdienst des Programms</b><br>
 * Liest die Texte der eingestellten Sprache aus der Sprachdatei
 * <i>Model/Language/Language_xx.properties</i> (UTF-8) im Klassenpfad und
 * merkt sich die Oberflächenelemente, deren Texte beim Wechsel der Sprache
 * neu gesetzt werden. Die Elemente werden nur schwach referenziert, damit
 * geschlossene Fenster freigegeben werden können. Deutsch ist die Vorgabe.
 */
public class LocationTransform
{

    /** Sprachkürzel in der Reihenfolge der Indizes 0 - 14 des Menüs */
    public static final String[] LANGUAGES = { "de", "en", "fr", "es", "it",
            "da", "no", "sv", "pt", "pl", "ru", "zh", "cs", "sl", "tr" };

    /** Länderkürzel zu den Sprachen */
    private static final String[] COUNTRIES = { "DE", "GB", "FR", "ES", "IT",
            "DK", "NO", "SE", "PT", "PL", "RU", "CN", "CZ", "SI", "TR" };

    /** Muster des Namens der Sprachdateien im Klassenpfad */
    public static final String LANGUAGE_FILE = "Model/Language/Language_%s.properties";

    /** Schlüssel der Sprache in den Programmeinstellungen */
    public static final String LANGUAGE_PROPERTY = "Language";

    /** Index der Vorgabesprache Deutsch */
    public static final int DEFAULT_LANGUAGE = 0;

    /** Art des Eintrags: Text, Titel, Beschriftung */
    private static final int KIND_TEXT = 0;

    /** Art des Eintrags: Tooltip */
    private static final int KIND_TOOLTIP = 1;

    private static LocationTransform instance = null;

    private Properties texts = new Properties();

    private int currentIndex = DEFAULT_LANGUAGE;

    private final ArrayList<Entry> entries = new ArrayList<Entry>();

    private Entry lastEntry = null;

    /**
     * <b>Ein registriertes Oberflächenelement</b><br>
     */
    private static class Entry
    {
        private final WeakReference<Object> reference;

        private final String key;

        private final int kind;

        Entry(Object object, String key, int kind)
        {
            this.reference = new WeakReference<Object>(object);
            this.key = key;
            this.kind = kind;
        }
    }

    /**
     * <b>Konstruktor der Klasse LocationTransform</b><br>
     * Lädt die in den Programmeinstellungen gespeicherte Sprache, sonst
     * Deutsch.
     */
    private LocationTransform()
    {
        int index = DEFAULT_LANGUAGE;
        try
        {
            index = Integer.parseInt(ProgramProperties.getInstance()
                    .getProperty(LANGUAGE_PROPERTY, "0").trim());
        }
        catch ( NumberFormatException ex )
        {
            ProgramProperties.getInstance().loggException(
                    "LocationTransform LocationTransform Methode", ex);
        }
        if ( !isAvailable(index) )
        {
            index = DEFAULT_LANGUAGE;
        }
        loadLanguage(index);
    }

    /**
     * <b>Liefert die einzige Instanz</b><br>
     * 
     * @return LocationTransform
     */
    public static synchronized LocationTransform getInstance()
    {
        if ( instance == null )
        {
            instance = new LocationTransform();
        }
        return instance;
    }

    /**
     * <b>Liefert den Text zu einem Schlüssel</b><br>
     * 
     * @param key Schlüssel
     * @param defaultText deutscher Text, wenn der Schlüssel fehlt
     * @return String
     */
    public synchronized String getLangValue(String key, String defaultText)
    {
        String value = this.texts.getProperty(key);
        if ( value == null )
        {
            return defaultText;
        }
        return value;
    }

    /**
     * <b>Liefert den Text zu einem Schlüssel als HTML</b><br>
     * Zeilenumbrüche werden zu &lt;br&gt;, für mehrzeilige JLabels.
     * 
     * @param key Schlüssel
     * @param defaultText deutscher Text, wenn der Schlüssel fehlt
     * @return String
     */
    public String getLangValueAsHTML(String key, String defaultText)
    {
        String value = getLangValue(key, defaultText);
        if ( value == null )
        {
            return null;
        }
        return "<html>" + value.replace("\n", "<br>") + "</html>";
    }

    /**
     * <b>Registriert ein Element, dessen Text übersetzt wird</b><br>
     * JInternalFrame (Titel), JMenu, JMenuItem, Buttons und JLabel (Text),
     * TitledBorder (Titel), ValueAxis (Beschriftung) und JFileChooser
     * (Dialogtitel).
     * 
     * @param component das Element
     * @param key Schlüssel
     */
    public void addItem(Object component, String key)
    {
        register(component, key, KIND_TEXT);
    }

    /**
     * <b>Registriert ein Element, dessen Tooltip übersetzt wird</b><br>
     * 
     * @param button das Element
     * @param key Schlüssel
     */
    public void addToolTipItem(JComponent button, String key)
    {
        register(button, key, KIND_TOOLTIP);
    }

    /**
     * <b>Setzt den Text des zuletzt registrierten Elements</b><br>
     */
    public void updateLastObject()
    {
        Entry entry;
        synchronized ( this )
        {
            entry = this.lastEntry;
        }
        if ( entry != null )
        {
            apply(entry);
        }
    }

    /**
     * <b>Setzt die Texte aller registrierten Elemente neu</b><br>
     */
    public void updateAllObjects()
    {
        ArrayList<Entry> copy;
        synchronized ( this )
        {
            removeCollected();
            copy = new ArrayList<Entry>(this.entries);
        }
        for ( Entry entry : copy )
        {
            apply(entry);
        }
        for ( Window window : Window.getWindows() )
        {
            window.repaint();
        }
    }

    /**
     * <b>Stellt die Sprache ein</b><br>
     * Lädt ihre Texte, merkt sie in den Programmeinstellungen und setzt alle
     * registrierten Elemente neu.
     * 
     * @param index 0 - 14 (de, en, fr, es, it, da, no, sv, pt, pl, ru, zh,
     *            cs, sl, tr)
     */
    public void setCurrentLocal(int index)
    {
        if ( !isAvailable(index) )
        {
            index = DEFAULT_LANGUAGE;
        }
        loadLanguage(index);
        ProgramProperties.getInstance().setProperty(LANGUAGE_PROPERTY,
                String.valueOf(index));
        updateAllObjects();
    }

    /**
     * <b>Liefert die eingestellte Sprache mit Land</b><br>
     * 
     * @return Locale
     */
    public synchronized Locale getCurrentLocal()
    {
        return new Locale(LANGUAGES[this.currentIndex],
                COUNTRIES[this.currentIndex]);
    }

    /**
     * <b>Liefert den Index der eingestellten Sprache</b><br>
     * 
     * @return int 0 - 14
     */
    public synchronized int getCurrentIndex()
    {
        return this.currentIndex;
    }

    /**
     * <b>Liefert, welche Sprachen verfügbar sind</b><br>
     * Eine Sprache ist verfügbar, wenn ihre Sprachdatei vorhanden ist.
     * 
     * @return HashMap Index -> verfügbar
     */
    public HashMap<Integer, Boolean> getAvailableLocals()
    {
        HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
        for ( int i = 0; i < LANGUAGES.length; i++ )
        {
            map.put(Integer.valueOf(i), Boolean.valueOf(isAvailable(i)));
        }
        return map;
    }

    /**
     * <b>Prüft, ob die Sprachdatei einer Sprache vorhanden ist</b><br>
     * 
     * @param index Index der Sprache
     * @return boolean
     */
    private boolean isAvailable(int index)
    {
        if ( index < 0 || index >= LANGUAGES.length )
        {
            return false;
        }
        return getClass().getClassLoader().getResource(
                String.format(LANGUAGE_FILE, LANGUAGES[index])) != null;
    }

    /**
     * <b>Lädt die Texte einer Sprache</b><br>
     * 
     * @param index Index der Sprache
     */
    private void loadLanguage(int index)
    {
        Properties props = new Properties();
        InputStream in = getClass().getClassLoader().getResourceAsStream(
                String.format(LANGUAGE_FILE, LANGUAGES[index]));
        if ( in != null )
        {
            try
            {
                InputStreamReader reader = new InputStreamReader(in,
                        StandardCharsets.UTF_8);
                props.load(reader);
                reader.close();
            }
            catch ( IOException ex )
            {
                ProgramProperties.getInstance().loggException(
                        "LocationTransform loadLanguage Methode", ex);
            }
        }
        synchronized ( this )
        {
            this.texts = props;
            this.currentIndex = index;
        }
    }

    /**
     * <b>Nimmt ein Element in die Liste auf</b><br>
     * Ist das Element schon mit derselben Art registriert, wird nur der
     * Schlüssel ersetzt.
     * 
     * @param object Element
     * @param key Schlüssel
     * @param kind Art
     */
    private synchronized void register(Object object, String key, int kind)
    {
        if ( object == null || key == null )
        {
            return;
        }
        Iterator<Entry> iter = this.entries.iterator();
        while ( iter.hasNext() )
        {
            Entry entry = iter.next();
            Object registered = entry.reference.get();
            if ( registered == null
                    || ( registered == object && entry.kind == kind ) )
            {
                iter.remove();
            }
        }
        this.lastEntry = new Entry(object, key, kind);
        this.entries.add(this.lastEntry);
    }

    /**
     * <b>Entfernt die Einträge freigegebener Elemente</b><br>
     */
    private void removeCollected()
    {
        Iterator<Entry> iter = this.entries.iterator();
        while ( iter.hasNext() )
        {
            if ( iter.next().reference.get() == null )
            {
                iter.remove();
            }
        }
    }

    /**
     * <b>Setzt den Text eines Elements</b><br>
     * Fehlt der Schlüssel in der Sprachdatei, bleibt das Element unverändert.
     * Bei einem JInternalFrame bleibt ein Zusatz wie " - Bezirk" erhalten.
     * 
     * @param entry Eintrag
     */
    private void apply(Entry entry)
    {
        Object object = entry.reference.get();
        String text;
        synchronized ( this )
        {
            text = this.texts.getProperty(entry.key);
        }
        if ( object == null || text == null )
        {
            return;
        }
        try
        {
            if ( entry.kind == KIND_TOOLTIP )
            {
                ( (JComponent) object ).setToolTipText(text);
            }
            else if ( object instanceof JInternalFrame )
            {
                JInternalFrame frame = (JInternalFrame) object;
                String title = frame.getTitle();
                int pos = title == null ? -1 : title.indexOf(" - ");
                frame.setTitle(pos > -1 ? text + title.substring(pos) : text);
            }
            else if ( object instanceof AbstractButton )
            {
                ( (AbstractButton) object ).setText(text);
            }
            else if ( object instanceof JLabel )
            {
                ( (JLabel) object ).setText(text);
            }
            else if ( object instanceof TitledBorder )
            {
                ( (TitledBorder) object ).setTitle(text);
            }
            else if ( object instanceof ValueAxis )
            {
                ( (ValueAxis) object ).setLabel(text);
            }
            else if ( object instanceof JFileChooser )
            {
                ( (JFileChooser) object ).setDialogTitle(text);
            }
        }
        catch ( Exception ex )
        {
            ProgramProperties.getInstance().loggException(
                    "LocationTransform apply Methode", ex);
        }
    }
}
