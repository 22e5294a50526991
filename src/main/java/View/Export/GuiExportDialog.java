/*
 * Shows a dialog where the user ticks which logger attributes to export, then builds a table with
 * one row per acoustic logger and passes it to the Exporter. The constructors store the district
 * and optional logger collection and call jbInit, which loads the localized labels, builds a
 * six-row checkbox table and shows the dialog. On Export, actionPerformed turns the ticked rows
 * into boolean flags and header names. It then fills one Vector per column through
 * fillDataDistrict or fillDataCollection and transposes those columns into the JTable cell grid.
 * The order of the header entries must match the order in which the fill methods advance their
 * column index.
 */
package View.Export;

import Model.AcousticLogger;
import Model.District;
import Model.Export.Exporter;
import Model.Language.LocationTransform;
import Model.Location;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Properties.ProgramProperties;

import View.GuiPrint.PrintChooseTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class GuiExportDialog extends JDialog implements ActionListener {

    private PrintChooseTable selectTable;

    private JPanel buttonPanel;

    private JPanel selectionPanel;

    private JButton close;

    private JButton accept;

    /**
     * Used for both the dialog size and the centring offset in jbInit.
     */
    private int sizex = 300;

    private int sizey = 400;

    /**
     * District whose loggers, locations and measured values are read; when it is null, pressing
     * Export writes nothing.
     */
    private District dis;

    /**
     * When non-null, these loggers are exported instead of every logger in the district.
     */
    private Collection<AcousticLogger> loggers;

    /**
     * These six flags start false and are set only in actionPerformed, from the ticked rows; the
     * fill methods read them to decide which columns to write.
     */
    private boolean Info = false;

    private boolean standtort = false;

    private boolean grundpegel = false;

    private boolean leckstatus = false;

    private boolean auslesedatum = false;

    private boolean pegel = false;

    private String serialNumberString;

    private String locationString;

    private String infoString;

    private String baselineString;

    private String leackStateString;

    private String readDateString;

    private String tableTeaderString;

    private String pegelString;

    private String noLeakString;

    private String posLeakString;

    private String LeackString;

    private String datePegelString;


    /**
     * With neither a district nor loggers, Export only hides and disposes the dialog.
     */
    public GuiExportDialog(Frame owner, String title, boolean modal) {
	super(owner, title, modal);
	this.dis = null;
	this.loggers = null;
	try {
	    jbInit();
	} catch (Exception ex) {
	    ProgramProperties.getInstance().loggException("GuiExportDialog GuiExportDialog Methode", ex);
	}
    }

    public GuiExportDialog(Frame owner, String title, boolean modal, District disdrict) {
	super(owner, title, modal);
	this.dis = disdrict;
	this.loggers = null;
	try {
	    jbInit();
	} catch (Exception ex) {
	    ProgramProperties.getInstance().loggException("GuiExportDialog GuiExportDialog Methode", ex);
	}
    }

    /**
     * If loggers is given but disdrict is null, actionPerformed runs neither fill method and
     * exports a table with headers and no rows.
     */
    public GuiExportDialog(Frame owner, String title, boolean modal, Collection<AcousticLogger> loggers,
	    District disdrict) {
	super(owner, title, modal);
	this.dis = disdrict;
	this.loggers = loggers;
	try {
	    jbInit();
	} catch (Exception ex) {
	    ProgramProperties.getInstance().loggException("GuiExportDialog GuiExportDialog Methode", ex);
	}
    }

    /**
     * Called by each constructor, which logs any exception. The dialog is shown at the end, so
     * with modal true the constructor returns only after the dialog closes.
     */
    private void jbInit() throws Exception {
	serialNumberString = LocationTransform.getInstance().getLangValue("GuiPrintDialogSeriennummer", "Seriennummer");
	locationString = LocationTransform.getInstance().getLangValue("RowPanelLocationLanguageDis", "Standort");
	infoString = LocationTransform.getInstance().getLangValue("GuiPrintDialogBeschreibung", "Infotext");
	baselineString = LocationTransform.getInstance().getLangValue("GuiPrintDialogGrundpegel", "Grundpegel");
	leackStateString = LocationTransform.getInstance().getLangValue("GuiPrintDialogLeckstatus", "Leckstatus");
	readDateString = LocationTransform.getInstance().getLangValue("GuiPrintDialogAuslesedatum", "Auslesedatum");
	tableTeaderString = LocationTransform.getInstance().getLangValue("GuiPrintDialogDruckbereich", "Druckbereich");
	pegelString = LocationTransform.getInstance().getLangValue("GuiPrintDialogPegel", "Pegel: ");
	noLeakString = LocationTransform.getInstance().getLangValue("RowPanelLeakStateShowNoLeack", "kein Leck");
	posLeakString = LocationTransform.getInstance().getLangValue("RowPanelLeakStateShowPossibleLeak",
		"m\u00f6gliches Leck");
	LeackString = LocationTransform.getInstance().getLangValue("RowPanelLeakStateShowLeack", "Leck");
	datePegelString = LocationTransform.getInstance().getLangValue("RaportPrintDateString", "Datum: ");

	this.setLayout(new BorderLayout());
	String text = LocationTransform.getInstance().getLangValue("GuiExportDialogExportButton", "Export");
	accept = new JButton("Export");
	accept.addActionListener(this);
	accept.setText(text);
	text = LocationTransform.getInstance().getLangValue("ChancelButton", "Apprechen");
	close = new JButton("Apprechen");
	close.addActionListener(this);
	close.setText(text);

	// Lets the user choose how many recent level readings, from 1 to 21, to export per logger.
	JComboBox combo = new JComboBox(new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12",
		"13", "14", "15", "16", "17", "18", "19", "20", "21" });

	// actionPerformed reads the checkbox in column 0 of rows 0 to 5 by index, so this row order
	// must not change; the last row starts unticked and holds the count combo in column 1.
	Object[][] data = { { new Boolean(true), locationString }, { new Boolean(true), infoString },
		{ new Boolean(true), baselineString }, { new Boolean(true), leackStateString },
		{ new Boolean(true), readDateString }, { new Boolean(false), combo } };


	String[] header = { " ", tableTeaderString };
	TableModel myTabModel = new DefaultTableModel(data, header);
	selectTable = new PrintChooseTable(myTabModel);
	buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	buttonPanel.add(accept);
	buttonPanel.add(close);
	selectionPanel = new JPanel(new BorderLayout());
	selectionPanel.add(new JScrollPane(selectTable), BorderLayout.CENTER);
	getContentPane().add(selectionPanel, BorderLayout.CENTER);
	getContentPane().add(buttonPanel, BorderLayout.SOUTH);

	setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	setSize(sizex, sizey);
	// Centres the dialog: on a 1920 by 1080 screen this gives x = 960 - 150 = 810 and y = 540 -
	// 200 = 340.
	setLocation(((int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() / 2) - (sizex / 2)),
		((int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() / 2) - (sizey / 2)));
	this.setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	if (e.getSource() == close) {
	    clear();
	    this.dispose();
	}
	if (e.getSource() == accept) {
	    // The dialog is hidden before the export runs and is disposed afterwards, whether or not
	    // anything was exported.
	    this.setVisible(false);
	    if ((dis != null) || (loggers != null)) {
		int anz = 0;
		Vector<String> header = new Vector<String>();

		// The serial number is always column 0 and is written for every logger, so its Vector
		// length gives the row count.
		header.addElement(serialNumberString);
		Boolean checked = (Boolean) selectTable.getModel().getValueAt(0, 0);
		if (checked) {
		    header.addElement(locationString);
		    standtort = true;
		}
		checked = (Boolean) selectTable.getModel().getValueAt(1, 0);
		if (checked) {
		    header.addElement(infoString);
		    Info = true;
		}

		checked = (Boolean) selectTable.getModel().getValueAt(2, 0);
		if (checked) {
		    header.addElement(baselineString);
		    grundpegel = true;
		}

		checked = (Boolean) selectTable.getModel().getValueAt(3, 0);
		if (checked) {
		    header.addElement(leackStateString);
		    leckstatus = true;
		}

		checked = (Boolean) selectTable.getModel().getValueAt(4, 0);
		if (checked) {
		    header.addElement(readDateString);
		    auslesedatum = true;
		}

		// For a count of "3", anz becomes 3 and six headers are added in pairs: date 1, level 1,
		// date 2, level 2, date 3, level 3.
		checked = (Boolean) selectTable.getModel().getValueAt(5, 0);
		if (checked) {
		    try {
			String countText = (String) ((JComboBox) selectTable.getModel().getValueAt(5, 1)).getSelectedItem();
			anz = new Integer(countText).intValue();
			for (int i = 0; i < anz; i++) {
			    header.addElement(datePegelString + " " + (i + 1));
			    header.addElement(pegelString + " " + (i + 1));
			}
			pegel = true;
		    } catch (Exception ex) {
			anz = 0;
			pegel = false;
		    }
		}

		// Creates one Vector per header entry; the fill methods add values down each column.
		int lastElement = header.size();
		Vector<?>[] data = new Vector[lastElement];
		for (int i = 0; i < lastElement; i++) {
		    data[i] = new Vector();
		}

		// Chooses the district-wide export when no logger collection was given, and the collection
		// export when one was given and a district is also set.
		if ((dis != null) && (loggers == null)) {
		    fillDataDistrict(data, anz);
		}

		else if ((dis != null) && (loggers != null)) {
		    fillDataCollection(data, anz);
		}

		if ((data != null) && (header != null)) {
		    Object[] obHead = new Object[header.size()];
		    for (int i = 0; i < obHead.length; i++) {
			obHead[i] = header.elementAt(i);
		    }

		    // Transposes the data: the value at position r of column Vector c becomes cells[r][c].
		    // The row count comes from the serial-number column, and cells in a shorter column
		    // stay null.
		    Object[][] cells = new Object[data[0].size()][obHead.length];
		    for (int c = 0; c < obHead.length; c++) {
			for (int r = 0; r < data[c].size(); r++) {
			    cells[r][c] = data[c].elementAt(r);
			}
		    }

		    JTable exportTable = new JTable(cells, obHead);

		    try {
			// Write errors are logged and not shown to the user; the dialog is still disposed
			// below.
			Exporter.getInstance().exportData(exportTable);
		    } catch (FileNotFoundException ex) {
			ProgramProperties.getInstance().loggException(
				"GuiExportDialog actionPreforned Methode", ex);
		    } catch (IOException ex) {
			ProgramProperties.getInstance().loggException(
				"GuiExportDialog actionPreforned Methode", ex);
		    }
		}
	    }
	    clear();
	    this.dispose();
	}
    }

    /**
     * Walks the district's logger map in ascending key order and adds one value per logger to each
     * selected column, advancing column in the same order as the header.
     */
    private void fillDataDistrict(Vector[] data, int pegelAnzahl) {
	ArrayList<Integer> keys = new ArrayList<Integer>(dis.getAcousticsLogger().keySet());
	Collections.sort(keys);
	Iterator<Integer> iter = keys.iterator();
	while (iter.hasNext()) {
	    int column = 0;
	    AcousticLogger log = dis.getAcousticsLogger().get(iter.next());
	    data[column].addElement(new Integer(log.getSerialNumber()));
	    Location loc = log.getLocation(dis);
	    if (standtort) {
		column++;
		if (loc != null) {
		    data[column].addElement(loc.getName());
		} else {
		    data[column].addElement("---");
		}
	    }
	    if (Info) {
		column++;
		data[column].addElement(log.getInfoText());
	    }

	    if (grundpegel) {
		column++;
		if (loc != null) {
		    // The location's base level is used when the logger has a location in this district;
		    // otherwise the logger's own base level is used.
		    data[column].addElement(new Integer(loc.getBaseLevel()).toString());
		} else {
		    data[column].addElement(new Integer(log.getBaseLevel()).toString());
		}
	    }

	    if (leckstatus) {
		column++;
		if (loc != null) {
		    // A null or blue location colour shows ---; red, orange and green map to the localized
		    // leak, possible-leak and no-leak labels.
		    if ((loc.getColor() == null) || loc.getColor().equals(Color.BLUE)) {
			data[column].addElement("---");
		    }
		    if (Color.RED.equals(loc.getColor())) {
			data[column].addElement(LeackString);
		    }
		    if (Color.ORANGE.equals(loc.getColor())) {
			data[column].addElement(posLeakString);
		    }
		    if (Color.GREEN.equals(loc.getColor())) {
			data[column].addElement(noLeakString);
		    }
		} else {
		    data[column].addElement("---");
		}
	    }

	    if (auslesedatum) {
		column++;
		// Formats the read date in the default locale's MEDIUM style and shows --- when no date is
		// present.
		DateFormat formater = DateFormat.getDateInstance(DateFormat.MEDIUM);
		if (log.getDateTimeReciver() != null) {
		    data[column].addElement(formater.format(log.getDateTimeReciver()));
		} else {
		    data[column].addElement("---");
		}
	    }

	    if (pegel) {
		// Dates are sorted newest first, so the first pegelAnzahl entries are the most recent.
		// With 3 requested and 2 available, the row ends date, level, date, level, ---, ---.
		MeasuredValuesMap valuesMap = log.getMeasuredValuesMap(dis, pegelAnzahl);
		ArrayList<Date> days = new ArrayList<Date>(valuesMap.keySet());
		Collections.sort(days);
		Collections.reverse(days);
		Iterator<Date> iter2 = days.iterator();
		// Advanced once here, then each pass writes column and column + 1 and moves on by two.
		column++;

		for (int i = 0; i < pegelAnzahl; i++) {
		    if (iter2.hasNext()) {
			Object key = iter2.next();
			data[column].addElement(valuesMap.get(key).getSelectionDayString());
			data[column + 1].addElement("" + valuesMap.get(key).getLevel());
		    } else {
			data[column].addElement("---");
			data[column + 1].addElement("---");
		    }
		    column += 2;
		}
	    }

	}
    }

    /**
     * Exports only the given loggers, in the collection's iteration order. dis is never null here
     * because of the check in actionPerformed, so it is used for location lookup and filtering.
     */
    private void fillDataCollection(Vector[] data, int pegelAnzahl) {
	Iterator<AcousticLogger> iter = loggers.iterator();
	while (iter.hasNext()) {
	    int column = 0;
	    AcousticLogger log = iter.next();
	    data[column].addElement(new Integer(log.getSerialNumber()));
	    Location loc = log.getLocation(dis);
	    if (standtort) {
		column++;
		if (loc != null) {
		    data[column].addElement(loc.getName());
		} else {
		    data[column].addElement("---");
		}
	    }
	    if (Info) {
		column++;
		data[column].addElement(log.getInfoText());
	    }

	    if (grundpegel) {
		column++;
		if (loc != null) {
		    data[column].addElement(new Integer(loc.getBaseLevel()).toString());
		} else {
		    data[column].addElement(new Integer(log.getBaseLevel()).toString());
		}
	    }

	    if (leckstatus) {
		column++;
		if (loc != null) {
		    if ((loc.getColor() == null) || loc.getColor().equals(Color.BLUE)) {
			data[column].addElement("---");
		    }
		    if (Color.RED.equals(loc.getColor())) {
			data[column].addElement(LeackString);
		    }
		    if (Color.ORANGE.equals(loc.getColor())) {
			data[column].addElement(posLeakString);
		    }
		    if (Color.GREEN.equals(loc.getColor())) {
			data[column].addElement(noLeakString);
		    }
		} else {
		    data[column].addElement("---");
		}
	    }

	    if (auslesedatum) {
		column++;
		DateFormat formater = DateFormat.getDateInstance(DateFormat.MEDIUM);
		if (log.getDateTimeReciver() != null) {
		    data[column].addElement(formater.format(log.getDateTimeReciver()));
		} else {
		    data[column].addElement("---");
		}
	    }

	    if (pegel) {
		int itPegel = 0;
		MeasuredValuesMap valuesMap = log.getMeasuredValuesMap(dis, pegelAnzahl);
		ArrayList<Date> days = new ArrayList<Date>(valuesMap.keySet());
		Collections.sort(days);
		Collections.reverse(days);
		Iterator<Date> iter2 = days.iterator();
		while (iter2.hasNext()) {
		    Object key = iter2.next();
		    MeasuredValue val = valuesMap.get(key);
		    District disVal = val.getDistrict();
		    // Only values recorded for a district with the same name and project name as dis count
		    // towards the requested number; other values are skipped without using a column.
		    if ((disVal != null) && disVal.getName().equals(dis.getName()) && disVal.getProjectName().equals(
			    dis.getProjectName())) {
			// Stops once pegelAnzahl matching values are written, newest first.
			if (itPegel >= pegelAnzahl) {
			    break;
			} else {
			    column++;
			    String cell = val.getSelectionDayString();
			    data[column].addElement(cell);
			    column++;
			    itPegel++;
			    cell = "" + val.getLevel();
			    data[column].addElement(cell);

			}
		    }
		}
		// fill the date and level columns of missing values so the rows stay aligned
		for (int i = itPegel; i < pegelAnzahl; i++) {
		    column++;
		    data[column].addElement("---");
		    column++;
		    data[column].addElement("---");
		}
	    }
	}
    }

    /**
     * Detaches the dialog from both buttons before it is disposed, so it receives no further
     * button events.
     */
    private void clear() {
	close.removeActionListener(this);
	accept.removeActionListener(this);
    }
}
