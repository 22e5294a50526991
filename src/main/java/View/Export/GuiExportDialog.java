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

    private int sizex = 300;

    private int sizey = 400;

    private District dis;

    private Collection<AcousticLogger> collect;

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


    public GuiExportDialog(Frame owner, String title, boolean modal) {
	super(owner, title, modal);
	this.dis = null;
	this.collect = null;
	try {
	    jbInit();
	} catch (Exception ex) {
	    ProgramProperties.getInstance().loggException("GuiExportDialog GuiExportDialog Methode", ex);
	}
    }

    public GuiExportDialog(Frame owner, String title, boolean modal, District disdrict) {
	super(owner, title, modal);
	this.dis = disdrict;
	this.collect = null;
	try {
	    jbInit();
	} catch (Exception ex) {
	    ProgramProperties.getInstance().loggException("GuiExportDialog GuiExportDialog Methode", ex);
	}
    }

    public GuiExportDialog(Frame owner, String title, boolean modal, Collection<AcousticLogger> logger,
	    District disdrict) {
	super(owner, title, modal);
	this.dis = disdrict;
	this.collect = logger;
	try {
	    jbInit();
	} catch (Exception ex) {
	    ProgramProperties.getInstance().loggException("GuiExportDialog GuiExportDialog Methode", ex);
	}
    }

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
	String temp = LocationTransform.getInstance().getLangValue("GuiExportDialogExportButton", "Export");
	accept = new JButton("Export");
	accept.addActionListener(this);
	accept.setText(temp);
	temp = LocationTransform.getInstance().getLangValue("ChancelButton", "Apprechen");
	close = new JButton("Apprechen");
	close.addActionListener(this);
	close.setText(temp);

	JComboBox combo = new JComboBox(new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12",
		"13", "14", "15", "16", "17", "18", "19", "20", "21" });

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
	    this.setVisible(false);
	    if ((dis != null) || (collect != null)) {
		int anz = 0;
		Vector<String> header = new Vector<String>();

		header.addElement(serialNumberString);
		Boolean bol = (Boolean) selectTable.getModel().getValueAt(0, 0);
		if (bol) {
		    header.addElement(locationString);
		    standtort = true;
		}
		bol = (Boolean) selectTable.getModel().getValueAt(1, 0);
		if (bol) {
		    header.addElement(infoString);
		    Info = true;
		}

		bol = (Boolean) selectTable.getModel().getValueAt(2, 0);
		if (bol) {
		    header.addElement(baselineString);
		    grundpegel = true;
		}

		bol = (Boolean) selectTable.getModel().getValueAt(3, 0);
		if (bol) {
		    header.addElement(leackStateString);
		    leckstatus = true;
		}

		bol = (Boolean) selectTable.getModel().getValueAt(4, 0);
		if (bol) {
		    header.addElement(readDateString);
		    auslesedatum = true;
		}

		bol = (Boolean) selectTable.getModel().getValueAt(5, 0);
		if (bol) {
		    try {
			String temp = (String) ((JComboBox) selectTable.getModel().getValueAt(5, 1)).getSelectedItem();
			anz = new Integer(temp).intValue();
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

		int lastElement = header.size();
		Vector<?>[] data = new Vector[lastElement];
		for (int i = 0; i < lastElement; i++) {
		    data[i] = new Vector();
		}

		if ((dis != null) && (collect == null)) {
		    fillDataDistrict(data, anz);
		}

		else if ((dis != null) && (collect != null)) {
		    fillDataCollection(data, anz);
		}

		if ((data != null) && (header != null)) {
		    Object[] obHead = new Object[header.size()];
		    for (int i = 0; i < obHead.length; i++) {
			obHead[i] = header.elementAt(i);
		    }

		    Object[][] obj = new Object[data[0].size()][obHead.length];
		    for (int c = 0; c < obHead.length; c++) {
			for (int r = 0; r < data[c].size(); r++) {
			    obj[r][c] = data[c].elementAt(r);
			}
		    }

		    JTable myPrin = new JTable(obj, obHead);

		    try {
			Exporter.getInstance().exportData(myPrin);
		    } catch (FileNotFoundException ex1) {
			ProgramProperties.getInstance().loggException(
				"GuiExportDialog actionPreforned Methode", ex1);
		    } catch (IOException ex1) {
			ProgramProperties.getInstance().loggException(
				"GuiExportDialog actionPreforned Methode", ex1);
		    }
		}
	    }
	    clear();
	    this.dispose();
	}
    }

    private void fillDataDistrict(Vector[] data, int pegelAnzahl) {
	ArrayList<Integer> keys = new ArrayList<Integer>(dis.getAcousticsLogger().keySet());
	Collections.sort(keys);
	Iterator<Integer> iter = keys.iterator();
	while (iter.hasNext()) {
	    int lE = 0;
	    AcousticLogger log = dis.getAcousticsLogger().get(iter.next());
	    data[lE].addElement(new Integer(log.getSerialNumber()));
	    Location loc = log.getLocation(dis);
	    if (standtort) {
		lE++;
		if (loc != null) {
		    data[lE].addElement(loc.getName());
		} else {
		    data[lE].addElement("---");
		}
	    }
	    if (Info) {
		lE++;
		data[lE].addElement(log.getInfoText());
	    }

	    if (grundpegel) {
		lE++;
		if (loc != null) {
		    data[lE].addElement(new Integer(loc.getBaseLevel()).toString());
		} else {
		    data[lE].addElement(new Integer(log.getBaseLevel()).toString());
		}
	    }

	    if (leckstatus) {
		lE++;
		if (loc != null) {
		    if ((loc.getColor() == null) || loc.getColor().equals(Color.BLUE)) {
			data[lE].addElement("---");
		    }
		    if (Color.RED.equals(loc.getColor())) {
			data[lE].addElement(LeackString);
		    }
		    if (Color.ORANGE.equals(loc.getColor())) {
			data[lE].addElement(posLeakString);
		    }
		    if (Color.GREEN.equals(loc.getColor())) {
			data[lE].addElement(noLeakString);
		    }
		} else {
		    data[lE].addElement("---");
		}
	    }

	    if (auslesedatum) {
		lE++;
		DateFormat formater = DateFormat.getDateInstance(DateFormat.MEDIUM);
		if (log.getDateTimeReciver() != null) {
		    data[lE].addElement(formater.format(log.getDateTimeReciver()));
		} else {
		    data[lE].addElement("---");
		}
	    }

	    if (pegel) {
		MeasuredValuesMap arList = log.getMeasuredValuesMap(dis, pegelAnzahl);
		ArrayList<Date> vals = new ArrayList<Date>(arList.keySet());
		Collections.sort(vals);
		Collections.reverse(vals);
		Iterator<Date> iter2 = vals.iterator();
		lE++;

		for (int i = 0; i < pegelAnzahl; i++) {
		    if (iter2.hasNext()) {
			Object key = iter2.next();
			data[lE].addElement(arList.get(key).getSelectionDayString());
			data[lE + 1].addElement("" + arList.get(key).getLevel());
		    } else {
			data[lE].addElement("---");
			data[lE + 1].addElement("---");
		    }
		    lE += 2;
		}
	    }

	}
    }

    private void fillDataCollection(Vector[] data, int pegelAnzahl) {
	Iterator<AcousticLogger> iter = collect.iterator();
	while (iter.hasNext()) {
	    int lE = 0;
	    AcousticLogger log = iter.next();
	    data[lE].addElement(new Integer(log.getSerialNumber()));
	    Location loc = log.getLocation(dis);
	    if (standtort) {
		lE++;
		if (loc != null) {
		    data[lE].addElement(loc.getName());
		} else {
		    data[lE].addElement("---");
		}
	    }
	    if (Info) {
		lE++;
		data[lE].addElement(log.getInfoText());
	    }

	    if (grundpegel) {
		lE++;
		if (loc != null) {
		    data[lE].addElement(new Integer(loc.getBaseLevel()).toString());
		} else {
		    data[lE].addElement(new Integer(log.getBaseLevel()).toString());
		}
	    }

	    if (leckstatus) {
		lE++;
		if (loc != null) {
		    if ((loc.getColor() == null) || loc.getColor().equals(Color.BLUE)) {
			data[lE].addElement("---");
		    }
		    if (Color.RED.equals(loc.getColor())) {
			data[lE].addElement(LeackString);
		    }
		    if (Color.ORANGE.equals(loc.getColor())) {
			data[lE].addElement(posLeakString);
		    }
		    if (Color.GREEN.equals(loc.getColor())) {
			data[lE].addElement(noLeakString);
		    }
		} else {
		    data[lE].addElement("---");
		}
	    }

	    if (auslesedatum) {
		lE++;
		DateFormat formater = DateFormat.getDateInstance(DateFormat.MEDIUM);
		if (log.getDateTimeReciver() != null) {
		    data[lE].addElement(formater.format(log.getDateTimeReciver()));
		} else {
		    data[lE].addElement("---");
		}
	    }

	    if (pegel) {
		int itPegel = 0;
		MeasuredValuesMap arList = log.getMeasuredValuesMap(dis, pegelAnzahl);
		ArrayList<Date> vals = new ArrayList<Date>(arList.keySet());
		Collections.sort(vals);
		Collections.reverse(vals);
		Iterator<Date> iter2 = vals.iterator();
		while (iter2.hasNext()) {
		    Object key = iter2.next();
		    MeasuredValue val = arList.get(key);
		    District disVal = val.getDistrict();
		    if ((disVal != null) && disVal.getName().equals(dis.getName()) && disVal.getProjectName().equals(
			    dis.getProjectName())) {
			if (itPegel >= pegelAnzahl) {
			    break;
			} else {
			    lE++;
			    String tem = val.getSelectionDayString();
			    data[lE].addElement(tem);
			    lE++;
			    itPegel++;
			    tem = "" + val.getLevel();
			    data[lE].addElement(tem);

			}
		    }
		}
		// fill the date and level columns of missing values so the rows stay aligned
		for (int i = itPegel; i < pegelAnzahl; i++) {
		    lE++;
		    data[lE].addElement("---");
		    lE++;
		    data[lE].addElement("---");
		}
	    }
	}
    }

    private void clear() {
	close.removeActionListener(this);
	accept.removeActionListener(this);
    }
}
