package Model.Project;

import Model.District;
import Model.DistrictList;
import Model.Events.District.ColorChancheEvent;
import Model.Events.District.ColorChancheEventMulticaster;
import Model.Events.District.ColorChancheListener;
import Model.Language.LocationTransform;
import Model.Utilities.DatabaseUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * <b>Farbauswahl für die Bezirke</b><br>
 * Die Farbe ist das Kennzeichen eines Bezirks (der Loggerleser ordnet
 * Messwerte über die Bezirksfarbe zu). Die Auswahl bietet daher nur die
 * Farben an, die noch kein Bezirk des Projekts hat; vergebene Farben sind
 * gesperrt. Sie erscheint in der Werkzeugleiste des Bezirksfensters, solange
 * ein Bezirk angelegt wird, und ändert auf Wunsch die Farbe eines Bezirks.
 */
public class ColorChooser extends JPanel implements ColorChancheListener
{
    private static final long serialVersionUID = 1L;

    /** Kennung der Farbereignisse */
    public static final int COLOR_CHANCHE_EVENT_ID = 3652498;

    /** Die Bezirksfarben (ohne Weiß, Schwarz und die Farben des Leckstatus) */
    private static final Color[] PALETTE = {
            new Color(255, 255, 0), new Color(0, 255, 255), new Color(255, 0, 255),
            new Color(128, 0, 0), new Color(0, 128, 0), new Color(0, 0, 128),
            new Color(128, 128, 0), new Color(128, 0, 128), new Color(0, 128, 128),
            new Color(128, 128, 128), new Color(250, 128, 114), new Color(144, 238, 144),
            new Color(135, 206, 250), new Color(139, 69, 19), new Color(255, 140, 0),
            new Color(75, 0, 130), new Color(240, 230, 140), new Color(64, 224, 208),
            new Color(255, 105, 180), new Color(192, 192, 192) };

    private static ColorChooser instance = null;

    private final List<ColorChoice> choices = new ArrayList<ColorChoice>();

    /** Farben, die nicht in der Auswahl stehen (z.B. Schwarz des Papierkorbs) */
    private final Map<Color, ColorChoice> otherChoices = new HashMap<Color, ColorChoice>();

    private final ButtonGroup group = new ButtonGroup();

    /** "keine Farbe gewählt" */
    private final ColorChoice noChoice = new ColorChoice(null);

    private ColorChooser()
    {
        super(new FlowLayout(FlowLayout.LEFT, 1, 0));
        setOpaque(false);
        for ( int i = 0; i < PALETTE.length; i++ )
        {
            ColorChoice choice = new ColorChoice(PALETTE[i]);
            choices.add(choice);
            group.add(choice);
            add(choice);
        }
        ColorChancheEventMulticaster.getInstance().addColorChancheListener(this);
    }

    /**
     * <b>Liefert die einzige Instanz</b><br>
     * 
     * @return ColorChooser
     */
    public static synchronized ColorChooser getInstance()
    {
        if ( instance == null )
        {
            instance = new ColorChooser();
        }
        return instance;
    }

    /**
     * <b>Die gewählte Farbe</b><br>
     * 
     * @return die gewählte freie Farbe oder eine Auswahl mit der Farbe null,
     *         nie null
     */
    public ColorChoice getChosenColor()
    {
        for ( ColorChoice choice : choices )
        {
            if ( choice.isSelected() && choice.isEnable() )
            {
                return choice;
            }
        }
        return noChoice;
    }

    /**
     * <b>Die Auswahl zu einer Farbe</b><br>
     * 
     * @param color eine Bezirksfarbe
     * @return die Auswahl dieser Farbe, nie null (Farben außerhalb der
     *         Auswahl bekommen eine eigene, nicht angezeigte Auswahl)
     */
    public ColorChoice getColorChoice(Color color)
    {
        if ( color == null )
        {
            return noChoice;
        }
        for ( ColorChoice choice : choices )
        {
            if ( color.equals(choice.getColor()) )
            {
                return choice;
            }
        }
        ColorChoice other = otherChoices.get(color);
        if ( other == null )
        {
            other = new ColorChoice(color);
            otherChoices.put(color, other);
        }
        return other;
    }

    /**
     * <b>Die noch freien Farben</b><br>
     * 
     * @return Farben, die kein Bezirk des Projekts hat
     */
    public List<Color> getFreeColors()
    {
        refreshColors();
        List<Color> free = new ArrayList<Color>();
        for ( ColorChoice choice : choices )
        {
            if ( choice.isEnable() )
            {
                free.add(choice.getColor());
            }
        }
        return free;
    }

    /**
     * <b>Gleicht die Sperren mit den Bezirken des Projekts ab</b><br>
     * Vergebene Farben werden gesperrt, alle anderen freigegeben.
     */
    public void refreshColors()
    {
        List<Color> used = new ArrayList<Color>();
        DistrictList list = DistrictList.getInstance();
        synchronized ( list )
        {
            for ( int i = 0; i < list.size(); i++ )
            {
                District dis = list.get(i);
                if ( dis != null && dis.getColor() != null )
                {
                    used.add(dis.getColor());
                }
            }
        }
        for ( ColorChoice choice : choices )
        {
            choice.setEnable(!used.contains(choice.getColor()));
        }
    }

    /**
     * Beim Einblenden werden die Sperren aktualisiert.
     */
    @Override
    public void setVisible(boolean visible)
    {
        if ( visible )
        {
            refreshColors();
        }
        super.setVisible(visible);
    }

    /**
     * <b>Eine Bezirksfarbe wurde frei oder geändert</b><br>
     * 
     * @param e das Ereignis
     */
    public void colorChanched(ColorChancheEvent e)
    {
        if ( SwingUtilities.isEventDispatchThread() )
        {
            refreshColors();
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    refreshColors();
                }
            });
        }
    }

    /**
     * <b>Ändert die Farbe eines Bezirks</b><br>
     * Speichert die neue Farbe, gibt die alte frei, sperrt die neue und
     * meldet die Änderung an alle Empfänger von Farbereignissen.
     * 
     * @param dis der Bezirk
     * @param newColor eine freie Farbe
     * @return true, wenn die Farbe geändert wurde
     */
    public boolean changeDistrictColor(District dis, Color newColor)
    {
        if ( dis == null || newColor == null || newColor.equals(dis.getColor()) )
        {
            return false;
        }
        if ( !getFreeColors().contains(newColor) )
        {
            return false;
        }
        Color oldColor = dis.getColor();
        if ( !DatabaseUtilities.runInTransaction(() -> dis.setColor(newColor),
                "ColorChooser changeDistrictColor Methode") )
        {
            return false;
        }
        getColorChoice(newColor).setEnable(false);
        if ( oldColor != null )
        {
            getColorChoice(oldColor).setEnable(true);
        }
        ColorChancheEventMulticaster.getInstance().handelColorChancheEvent(
                new ColorChancheEvent(this, COLOR_CHANCHE_EVENT_ID, oldColor));
        return true;
    }

    /**
     * <b>Zeigt das Menü zum Ändern der Farbe eines Bezirks</b><br>
     * Es bietet die noch freien Farben an.
     * 
     * @param invoker Komponente, über der das Menü erscheint
     * @param x x-Position in der Komponente
     * @param y y-Position in der Komponente
     * @param dis der Bezirk
     * @return das angezeigte Menü
     */
    public JPopupMenu showColorMenu(Component invoker, int x, int y, final District dis)
    {
        JPopupMenu menu = new JPopupMenu();
        String title = LocationTransform.getInstance().getLangValue("ColorChooserChangeColor", "Farbe ändern");
        JLabel label = new JLabel(" " + title + " - " + dis.getName());
        menu.add(label);
        menu.addSeparator();
        List<Color> free = getFreeColors();
        for ( final Color color : free )
        {
            JMenuItem item = new JMenuItem(new ColorChoice(color).getIcon());
            item.setToolTipText("RGB " + color.getRed() + ", " + color.getGreen() + ", " + color.getBlue());
            item.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    changeDistrictColor(dis, color);
                }
            });
            menu.add(item);
        }
        menu.show(invoker, x, y);
        return menu;
    }
}
