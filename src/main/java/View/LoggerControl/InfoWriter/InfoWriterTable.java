package View.LoggerControl.InfoWriter;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * <p>Title: InfoWriterTable</p>
 *
 * <p>Description: Spezielle Tabelle zum Anzeigen aller
 * verfügbaren Infofelder und Seriennummern. Zeilen sind über
 * Checkboxen wählbar, dadurch liefert das
 * Tabellenmodell gefilterte Logger</p>
 *
 */
public class InfoWriterTable extends JTable {

  /** Listener des Headers zum Umschalten der Checkboxen */
	private MouseAdapter headerMouseListener;

  /**
   * Konstruktor
   */
	public InfoWriterTable() {
		super();
		// Rows are never selected. A logger is chosen only through the checkbox in column 0.
		this.setRowSelectionAllowed(false);
		this.setColumnSelectionAllowed(false);
		this.setCellSelectionEnabled(false);
		this.getTableHeader().setReorderingAllowed(false);
		// Auto-resize is off so the packed preferred widths are kept. Wider tables scroll
		// horizontally inside the scroll pane.
		this.setAutoResizeMode(AUTO_RESIZE_OFF);
    /* Spezielle Filterfunktion setzten */
		this.getTableHeader().addMouseListener(this.getHeaderMouseListener());
	}

  /**
   * Konstruktor mit Tabellenmodell
   * @param dm TableModel
   */
	public InfoWriterTable(TableModel dm) {
		// JTable's constructor calls the overridden setModel before this class's own setup runs.
		// That call stores and registers headerMouseListener first. Giving that field an
		// initializer would reset it afterwards, so a second listener would be added.
		super(dm);
		this.setRowSelectionAllowed(false);
		this.setColumnSelectionAllowed(false);
		this.setCellSelectionEnabled(false);
		this.getTableHeader().setReorderingAllowed(false);
		this.setAutoResizeMode(AUTO_RESIZE_OFF);
    /* Spezielle Filterfunktion setzten */
		this.getTableHeader().addMouseListener(this.getHeaderMouseListener());
    /* Spalten in der Breite aufeinander abstimmen */
		if (this.getTableHeader() != null) {
			for (int i = 0; i < this.getColumnCount(); i++) {
				// A margin of 8 adds 16 pixels in total. A widest content of 90 gives a column
				// width of 106.
				this.packColumn(this, i, 8);
			}
		}
	}

  /**
   * Passt Spaltenbreite an Kopf- und Zelleninhalte an
   * @param table JTable
   * @param vColIndex  int
   * @param margin  int
   */
	private void packColumn(JTable table, int vColIndex, int margin) {
		int width = 0;
    /* Spalte holen */
		TableColumn col = table.getColumnModel().getColumn(vColIndex);
		if (col == null) {
			return;
		}
    /* Renderer des Spaltenkopfs */
		TableCellRenderer renderer = col.getHeaderRenderer();
		if (renderer == null) {
      /* Standardrenderer des Tabellenkopfs verwenden */
			renderer = table.getTableHeader().getDefaultRenderer();
		}
    /* Tabellenkomponente erstellen */
		Component comp = renderer.getTableCellRendererComponent(table,
				col.getHeaderValue(), false, false, 0, 0);
    /* Und breite auslesen */
		width = comp.getPreferredSize().width;
    /* Über alle Zellen Breite ermittlen */
		for (int r = 0; r < table.getRowCount(); r++) {
      /* Methode wie oben */
			renderer = table.getCellRenderer(r, vColIndex);
			comp = renderer.getTableCellRendererComponent(
					table, table.getValueAt(r, vColIndex), false, false, r,
					vColIndex);
			// Every row's renderer is asked, so packing cost grows with the number of rows.
			width = Math.max(width, comp.getPreferredSize().width);
		}
    /* Rand auf beiden Seiten addieren */
		width += 2 * margin;
		col.setPreferredWidth(width);
	}

  /**
   * Spezielle Headerfunktionalität zum Umschalten der
   * Checkboxen in selektierter Spalte
   * @return MouseAdapter
   */
	private MouseAdapter getHeaderMouseListener() {
    /* immer derselbe Listener, damit setModel ihn nicht doppelt setzt */
		if (headerMouseListener != null) {
			return headerMouseListener;
		}
		return headerMouseListener = new MouseAdapter() {
      /**
       * Umschalten der Checkbox in allen relevanten Zellen erreichen
       * @param e MouseEvent
       */
			public void mouseClicked(MouseEvent e) {
        /* Auswählen der Tabelle und des Spaltenmodells */
				JTable table = ( (JTableHeader) e.getSource()).getTable();
				TableColumnModel colModel = table.getColumnModel();
        /* Angeklickte Spalte ermitteln */
				int vColIndex = colModel.getColumnIndexAtX(e.getX());
        /* Abbruch wenn selektierte Spalte fehlt */
				if (vColIndex == -1) {
					return;
				}
        /* Umwandeln in Spaltennummerierung des Modells */
				int mColIndex = table.convertColumnIndexToModel(vColIndex);
        /* Bearbeitung nur wenn Checkboxspalte ausgewählt,
         * Programm nimmt an das die Checkboxspalte die erste
         * Spalte ist */
				if (mColIndex == 0) {
          /* Alle Checkboxen toggeln */
					checkAllRows();
				}
			}
		};
	}

  /**
   * Bearbeiten des Tabellenmodells und editierfelder Umwandeln
   * @param dataModel TableModel
   */
	public void setModel(TableModel dataModel) {
    /* Aufrufen der Basismethode und übergeben der Daten */
		super.setModel(dataModel);
    /* Falls Spalten vorhanden */
		if (this.getColumnModel() != null && this.getColumnModel().getColumnCount() >
				0) {
      /* Checkbox als Editor für die erste Spalte setzen */
			this.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new
					JCheckBox()));
		}
    /* falls Header vorhanden, Listener einmal setzen */
		if (this.getTableHeader() != null) {
			// setModel can run several times. Removing the listener before adding it keeps exactly
			// one registration, which depends on getHeaderMouseListener always returning the same
			// instance.
			this.getTableHeader().removeMouseListener(this.
					getHeaderMouseListener());
			this.getTableHeader().addMouseListener(this.
					getHeaderMouseListener());
      /* Breite auf Notwendigkeit anpassen */
			for (int i = 0; i < this.getColumnCount(); i++) {
				this.packColumn(this, i, 8);
			}
		}
	}

  /**
   * Methode zur Anzeigenerzeugung der Zellen
   * @param renderer TableCellRenderer
   * @param row int
   * @param column int
   * @return Component
   */
	public Component prepareRenderer(TableCellRenderer renderer, int row, int
			column) {
    /* Basismethode aufrufen */
		Component c = super.prepareRenderer(renderer, row, column);
    /* Aktuelle Zelle ermitteln */
		Object object = getValueAt(row, column);
    /* Falls Daten keine Checkboxdaten, Label
     * zentriert ausrichten */
		if (! (object instanceof Boolean)) {
			// This relies on the default renderer being a JLabel. That holds for the String cells
			// this model returns.
			JLabel l = (JLabel) c;
			l.setHorizontalAlignment(JLabel.CENTER);
			return l;
		}
    /* Für Checkboxdaten eine Checkbox
     * als Zelle übergeben, für jede
     * Checkbox ein eigenes Objekt */
		return new JCheckBox("", ( (Boolean) object).booleanValue());
	}

  /**
   * Toggelmethode für alle Checkboxen der Zellen
   * Zuerst wird erste Boxenstatus invertiert
   * und dann werden die anderen Checkboxen auf den
   * gleichen Status gesetzt. Voraussetzung ist das
   * sich die Checkboxen in der ersten Spalte befinden
   */
	public void checkAllRows() {
    /* Wenn ein Tabellenmodell vorhanden */
		if (this.getModel() != null) {
      /* Flag auf zuschalten setzten */
			boolean checked = true;
			// Row 0 alone decides the new state. Rows [true,false,true] all become false, and
			// [false,true] all become true. An empty model changes nothing.
			for (int i = 0; i < getModel().getRowCount(); i++) {
        /* Inhalt der Checkbox prüfen die als
         * erste bearbeitet wird */
				if (i == 0 && ( (Boolean) getModel().getValueAt(0, 0)).booleanValue()) {
          /* Ist Checkbox gesetzt, dann sollen Flags deaktiviert werden */
					checked = false;
				}
        /* Neuen Status in aktueller Zelle setzen */
				getModel().setValueAt(new Boolean(checked), i, 0);
			}
      /* Anzeige aktualisieren */
			this.updateUI();
		}
	}
}
