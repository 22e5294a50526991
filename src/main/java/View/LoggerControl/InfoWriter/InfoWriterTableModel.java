package View.LoggerControl.InfoWriter;

import Model.AcousticLogger;
import Model.District;
import Model.Language.LocationTransform;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * <p>Title: InfoWriterTableModel</p>
 *
 * <p>Description: Tabellenmodell für Infofelddaten</p>
 *
 */
public class InfoWriterTableModel
		extends AbstractTableModel {
    /* Flaggvektor um zu prüfen welche
     * Daten gewählt sind um sie weiter
     * zu verarbeiten */
  private Vector<Boolean> selection = new Vector<Boolean>();
  /* Header GUI Bezeichnug */
	private Vector<String> headerData = new Vector<String>();
    /* Daten die in Tabelle verarbeitet
     * oder angezeigt werden */
	private Vector<AcousticLogger> value;
    /* Aktuelles District */
  private District district;

  /**
   * Konstruktor um Distrikt anzugeben
   * @param district District
   */
	public InfoWriterTableModel(District district) {
		super();
    /* Header bilden */
		buildHeader();
    /* Loggerliste initialisieren */
		value = new Vector<AcousticLogger>();
		this.district = district;
    /* Valueliste füllen */
		buildValuelist();
	}

  /**
   * Spalten definieren
   * Hier wird die Erste Spalte für die Checkbox
   * frei gelassen
   */
	private void buildHeader() {
		// Column 0 has an empty title. The table assumes this is the checkbox column.
		headerData.add(0, "");
    	String columnName = LocationTransform.getInstance().getLangValue(
    			"InfoWriterTableModelcolumn2", "Seriennummer");
		headerData.add(1, columnName);
		columnName = LocationTransform.getInstance().getLangValue(
				"InfoWriterTableModelcolumn3", "Standort");
		headerData.add(2, columnName);
		columnName = LocationTransform.getInstance().getLangValue(
				"InfoWriterTableModelcolumn4", "Logger Infotext");
		headerData.add(3, columnName);
	}

  /**
   * Loggerliste aus dem Distrikt aufbauen
   */
	private void buildValuelist() {
    /* Wenn Aktuelles Distrikt und Loggerliste
     * vorhanden */
		if (district != null && district.getAcousticsLogger() != null &&
				district.getAcousticsLogger().size() > 0) {
      /* Iterator auf Key der Liste */
			Iterator<?> iter = district.getAcousticsLogger().keySet().iterator();
      /* Loggerliste füllen */
			while (iter.hasNext()) {
				// Rows follow the key order of the district's map. value and selection are
				// appended together, so index i in both always refers to the same logger.
				Object key = iter.next();
        /* Logger aus Hashliste holen */
				AcousticLogger log = district.getAcousticsLogger().get(
						key);
        /* Loggerliste fuellen */
				value.add(log);
        /* Zugehörige Checkbox standardmäßig aktiviert */
				selection.add(new Boolean(true));
			}
		}
	}

  /**
   * Spaltenanzahl bilden
   * @return int
   */
	public int getColumnCount() {
		if (headerData != null && headerData.size() > 0) {
			return headerData.size();
		}
		else {
			return 0;
		}
	}

  /**
   * Anzahl grundsätzlich
   * verfügbarer Loggerreihen
   * übergeben
   * @return int
   */
	public int getRowCount() {
		if (value != null && value.size() > 0) {
			return value.size();
		}
		else {
			return 0;
		}
	}

  /**
   * Daten für eine Zelle zurückgeben
   * @param rowIndex int
   * @param columnIndex int
   * @return Object
   */
	public Object getValueAt(int rowIndex, int columnIndex) {
    /* Prüfen ob Tabellenmodell befüllt */
		if (value != null && value.size() > 0) {
      /* Logger auslesen */
			Object logger = value.get(rowIndex);
      /* Wenn gefunden und Loggerobjekt ? */
			if (logger != null) {
				if (logger instanceof AcousticLogger) {
          /* Hinsichtlich Spaltenindex Zugehörige Informationen
           * auslesen */
					switch (columnIndex) {
						// Returning a Boolean here is what makes prepareRenderer draw a checkbox
						// and checkAllRows read a state.
						case 0:
              /* Checkboxstatus aus Liste */
								return selection.get(rowIndex);
						case 1:
              /* Seriennumer umwandeln in String und Ausgeben */
								return (new Integer(((AcousticLogger) logger).
    											getSerialNumber())).toString();
						// The name comes from the logger's location in this model's district, or
						// "--" if it has none there.
						case 2:
  	        /* Standort feststellen und Name ausgeben */
  	        return getLocationName((AcousticLogger) logger);
  	      case 3:
  	        /* Infotext des Loggers ausgeben */
	        	return ((AcousticLogger) logger).getInfoText();
						default:
							// Any column index beyond 3 shows "--".
							return "--";
					}
				}
				else {
					return "--";
				}
			}
			else {
				return "--";
			}
		}
		else {
			return "--";
		}
	}

  /**
   * Spalteneditierbar machen
   * nur bei erster Spalte für Checkbox
   * @param rowIndex int
   * @param columnIndex int
   * @return boolean
   */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Only the checkbox column is editable, so serial number, location and info text cannot be
		// changed in the table.
		if (columnIndex == 0) {
			return true;
		}
		else {
			return false;
		}
	}

  /**
   * Wert des Tabellenmodells bei Einträgen
   * in Tabelle ändern
   * @param aValue Object
   * @param rowIndex int
   * @param columnIndex int
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    // Values for other columns, rows beyond the list or anything that is not a Boolean are
    // ignored.
    if ( (columnIndex == 0) && (selection != null) &&
          (selection.size() > rowIndex) && (aValue instanceof Boolean)) {
      Boolean checked = selection.get(rowIndex);
      if ( ( (Boolean) aValue).booleanValue()) {
        checked = new Boolean(true);
      }
      else {
        checked = new Boolean(false);
      }
      selection.set(rowIndex, checked);
    }
  }

  /**
   * Vector der gewählten Loggerobjekte
   * auslesen
   * Daten als Objectarray zurückgeben
   * oder Null wenn keine Daten vorhanden
   * Daten kommen als Loggerobjekte verpackt
   * @return Object[]
   */
  public Object[] getSelectedValues() {
    // Walks selection by index in step with value, so entry i picks the logger in row i.
    Iterator<Boolean> iter = selection.iterator();
    Vector<AcousticLogger> selectedLoggers = new Vector<AcousticLogger>();
    int i = 0;
    while (iter.hasNext()) {
      Boolean checked = iter.next();
      if (checked.booleanValue() == true) {
        selectedLoggers.add(value.get(i));
      }
      i++;
    }
    // No checked row yields null, not an empty array. The dialog treats this as nothing to write.
    if (selectedLoggers.size() > 0) {
      return selectedLoggers.toArray();
    }
    else {
      return null;
    }
  }

  /**
   * Locationname aus Logger auslesen
   * @param log AcousticLogger
   * @return String
   */
	private String getLocationName(AcousticLogger log) {
    /* Locationname aus Logger holen */
		if (log != null && log.hasLocation(district)) {
			return log.getLocation(district).getName();
		}
		else {
			return "--";
		}
	}

  /**
   * Einzelnen Spaltennamen ermitteln und
   * ausgeben
   * @param columnIndex int
   * @return String
   */
	public String getColumnName(int columnIndex) {
    /* Aus Header auslesen */
	  if (headerData != null && columnIndex < headerData.size()) {
      return headerData.get(columnIndex);
    }
    else {
      /* Leerstring */
      return "";
    }
	}
}
