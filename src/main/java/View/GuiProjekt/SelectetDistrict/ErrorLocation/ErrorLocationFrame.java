package View.GuiProjekt.SelectetDistrict.ErrorLocation;

import Model.AcousticLogger;
import Model.District;
import Model.Events.SelectedDistrict.CalculateLocationStateEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Language.LocationTransform;
import Model.Location;
import Model.Project.CalculateLocationState;
import Model.Properties.ProgramProperties;
import Model.Utilities.SelectedDistrictKeyAdapter;

import View.GuiSelectedDistrict;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.jdo.PersistenceManager;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <b>Fenster "Logger korrigieren"</b><br>
 * Korrigiert den Grundpegel eines Loggers und ordnet ihn einem Standort des
 * Bezirks zu: seinem bisherigen, einem freien (ohne Logger) oder einem neuen
 * Standort ("Standort n"). Der Standort bekommt den Grundpegel und die
 * Messwerte des Loggers in diesem Bezirk, seine Farbe
 * wird neu berechnet und der Bezirksbaum bzw. die Bezirkstabelle neu
 * aufgebaut. Das Fenster zeigt sich selbst an.
 */
public class ErrorLocationFrame extends JFrame implements ActionListener
{
    private static final long serialVersionUID = 1L;

    /** der zu korrigierende Logger */
    private AcousticLogger logger;

    /** der Bezirk */
    private District district;

    /** Eingabe des Grundpegels */
    private JTextField baseLevelField;

    /** Auswahl des Standortes; der erste Eintrag ist ein neuer Standort */
    private JComboBox<String> locationBox;

    /** Text des Eintrags "neuer Standort" */
    private String newLocationText;

    /** Übernehmen */
    private JButton okButton;

    /** Abbrechen */
    private JButton cancelButton;

    /**
     * <b>Konstruktor</b><br>
     * Baut das Fenster auf und zeigt es an.
     * @param logger der zu korrigierende Logger
     * @param district der Bezirk, in dem korrigiert wird
     */
    public ErrorLocationFrame(AcousticLogger logger, District district)
    {
        super(LocationTransform.getInstance().getLangValue("DistrictTreeCorectLogger", "Logger korrigieren"));
        this.logger = logger;
        this.district = district;
        try
        {
            jbInit();
        }
        catch ( Exception ex )
        {
            ProgramProperties.getInstance().loggException("ErrorLocationFrame ErrorLocationFrame Methode", ex);
        }
    }

    /**
     * <b>Erzeugt die Komponenten</b><br>
     * @throws Exception
     */
    private void jbInit() throws Exception
    {
        LocationTransform lt = LocationTransform.getInstance();
        newLocationText = lt.getLangValue("ErrorLocationFrameNewLocation", "neuer Standort");

        baseLevelField = new JTextField(Integer.toString(logger.getBaseLevel()), 4);
        baseLevelField.addKeyListener(new SelectedDistrictKeyAdapter(SelectedDistrictKeyAdapter.BASE_LEVEL));

        locationBox = new JComboBox<String>();
        Location current = logger.getLocation(district);
        if ( current != null )
        {
            locationBox.addItem(current.getName());
        }
        List<String> free = new ArrayList<String>();
        Iterator<Location> it = district.getLocations().values().iterator();
        while ( it.hasNext() )
        {
            Location loc = it.next();
            if ( !loc.hasAcousticLogger() )
            {
                free.add(loc.getName());
            }
        }
        Collections.sort(free);
        for ( String name : free )
        {
            locationBox.addItem(name);
        }
        // vorgewählt ist der bisherige oder der erste freie Standort
        locationBox.addItem(newLocationText);

        JPanel fields = new JPanel(new GridLayout(3, 2, 5, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fields.add(new JLabel(lt.getLangValue("GuiPrintDialogSeriennummer", "Seriennummer")));
        fields.add(new JLabel(Integer.toString(logger.getSerialNumber())));
        fields.add(new JLabel(lt.getLangValue("RowPanelLocationBaseLineLanguageDis", "Grundpegel: ")));
        fields.add(baseLevelField);
        fields.add(new JLabel(lt.getLangValue("RowPanelLocationLanguageDis", "Standort")));
        fields.add(locationBox);

        okButton = new JButton(lt.getLangValue("OkButton", "OK"));
        cancelButton = new JButton(lt.getLangValue("ChancelButton", "Abbrechen"));
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    /**
     * Übernimmt oder verwirft die Korrektur.
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e)
    {
        if ( e.getSource() == okButton )
        {
            int baseLevel;
            try
            {
                baseLevel = Integer.parseInt(baseLevelField.getText().trim());
            }
            catch ( NumberFormatException ex )
            {
                String message = LocationTransform.getInstance().getLangValue("TreeEditorNumberFormatExceptionMessage", "Formatierungsfehler!");
                String frameText = LocationTransform.getInstance().getLangValue("TreeEditorNumberFormatExceptionFrameText", "Achtung!");
                JOptionPane.showMessageDialog(this, message, frameText, JOptionPane.ERROR_MESSAGE);
                return;
            }
            correctLogger(baseLevel, (String) locationBox.getSelectedItem());
        }
        okButton.removeActionListener(this);
        cancelButton.removeActionListener(this);
        dispose();
    }

    /**
     * <b>Schreibt die Korrektur in die Datenbank</b><br>
     * @param baseLevel neuer Grundpegel
     * @param locationName gewählter Standort oder der Text "neuer Standort"
     */
    private void correctLogger(int baseLevel, String locationName)
    {
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        pm.currentTransaction().begin();
        Location old = logger.getLocation(district);
        Location loc;
        if ( newLocationText.equals(locationName) )
        {
            String key = "Standort " + district.incrementNumCreateedLocations();
            while ( district.getLocations().containsKey(key) )
            {
                key = "Standort " + district.incrementNumCreateedLocations();
            }
            loc = new Location(key, district, Color.blue);
            pm.makePersistent(loc);
            district.getLocations().put(key, loc);
        }
        else
        {
            loc = district.getLocations().get(locationName);
        }
        logger.setBaseLevel(baseLevel);
        if ( old != null && old != loc )
        {
            // die Messwerte gehen mit dem Logger zum gewählten Standort
            old.moveLoggerValues(logger, loc);
        }
        loc.setAcousticLogger(logger);
        loc.setBaseLevel(baseLevel);
        pm.currentTransaction().commit();
        pm.refreshAll();
        pm.refreshAll(district.getLocations().values());

        pm.currentTransaction().begin();
        Color before = loc.getColor();
        loc.setColor(new CalculateLocationState().calculateState(loc, loc.getBaseLevel(), district.getEvaluationCorrection(),
                logger.getDayVersion()));
        pm.currentTransaction().commit();
        pm.refresh(loc);

        if ( old != null && old != loc && old.hasPosition() )
        {
            LocationEventMulticaster.getInstance().calculateLocationState(new CalculateLocationStateEvent(this, 65978, old));
        }
        if ( loc.hasPosition() && !loc.getColor().equals(before) )
        {
            LocationEventMulticaster.getInstance().calculateLocationState(new CalculateLocationStateEvent(this, 65978, loc));
        }
        GuiSelectedDistrict.getInstance().repaintTree();
    }
}
