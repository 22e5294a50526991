package Model.Utilities;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

/**
 * <b>Prüft die Eingaben in den Feldern des Bezirksfensters</b><br>
 * Je nach Feldart werden Zeichen abgewiesen (mit Signalton):
 * <ul>
 * <li>{@link #LOCATION_NAME} (1000): Standortname, ohne Sonderzeichen</li>
 * <li>{@link #BASE_LEVEL} (1100): Grundpegel, nur Ziffern, höchstens 3</li>
 * <li>1200: Infotext des Loggers, jedes druckbare Zeichen</li>
 * </ul>
 * Ist ein Empfänger gesetzt, bekommt er die Eingabetaste gemeldet.
 */
public class SelectedDistrictKeyAdapter extends KeyAdapter
{
    /** Feldart Standortname */
    public static final int LOCATION_NAME = 1000;

    /** Feldart Grundpegel */
    public static final int BASE_LEVEL = 1100;

    /** höchste Anzahl Ziffern des Grundpegels (0 bis 100) */
    private static final int MAX_BASE_LEVEL_DIGITS = 3;

    /** Feldart */
    private int fieldType;

    /** Empfänger der Eingabetaste oder null */
    private SelectedDistrictKeyAdapterInterface target;

    /**
     * <b>Konstruktor ohne Empfänger</b><br>
     * @param fieldType Feldart 1000, 1100 oder 1200
     */
    public SelectedDistrictKeyAdapter(int fieldType)
    {
        this(fieldType, null);
    }

    /**
     * <b>Konstruktor</b><br>
     * @param fieldType Feldart 1000, 1100 oder 1200
     * @param target Empfänger der Eingabetaste
     */
    public SelectedDistrictKeyAdapter(int fieldType, SelectedDistrictKeyAdapterInterface target)
    {
        this.fieldType = fieldType;
        this.target = target;
    }

    /**
     * Weist Zeichen ab, die in der Feldart nicht erlaubt sind.
     * @param e Tastaturereignis
     */
    @Override
    public void keyTyped(KeyEvent e)
    {
        char c = e.getKeyChar();
        if ( c == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(c) )
        {
            // Steuerzeichen (Löschen, Eingabe, Tabulator) bleiben dem Feld
            return;
        }
        if ( !isAllowed(c, e.getSource()) )
        {
            Toolkit.getDefaultToolkit().beep();
            e.consume();
        }
    }

    /**
     * Meldet die Eingabetaste dem Empfänger.
     * @param e Tastaturereignis
     */
    @Override
    public void keyPressed(KeyEvent e)
    {
        if ( e.getKeyCode() == KeyEvent.VK_ENTER && target != null )
        {
            target.enterTyped(e.getSource());
        }
    }

    /**
     * <b>Prüft ein Zeichen</b><br>
     * @param c das getippte Zeichen
     * @param source das Eingabefeld
     * @return true, wenn das Zeichen in der Feldart erlaubt ist
     */
    private boolean isAllowed(char c, Object source)
    {
        switch ( fieldType )
        {
            case BASE_LEVEL:
                if ( !Character.isDigit(c) )
                {
                    return false;
                }
                if ( source instanceof JTextComponent )
                {
                    JTextComponent field = (JTextComponent) source;
                    String sel = field.getSelectedText();
                    int len = field.getText().length() - (sel == null ? 0 : sel.length());
                    return len < MAX_BASE_LEVEL_DIGITS;
                }
                return true;
            case LOCATION_NAME:
                return !ConverterUtilities.isSpecialCharacter(c);
            default:
                return true;
        }
    }
}
