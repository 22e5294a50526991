package View.LoggerControl.InfoWriter;

import Model.AcousticLogger;
import Model.District;
import Model.Language.LocationTransform;
import Model.Location;
import Model.Properties.ProgramProperties;
import Model.Utilities.CharConverter.KyrillicInfoTextConverter;
import Model.Utilities.CharConverter.TuerkishInfoTextConverter;
import Model.com.Az.Aza100Connection;
import Model.com.Az.Aza100ConnectionException;
import Model.com.SerialConnectionException;
import Model.com.SerialIo.SerialIoConnection;
import Model.com.SerialParametersAz;
import Model.com.TimeoutException;

import java.awt.Dialog;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import javax.swing.SwingUtilities;

/**
 * <p>Title: GuiInfoWriterThred</p>
 *
 * <p>Description: Thread zum Setzen der
 * Infofelder im Logger und setzten des Loggerstandorts im
 * Infofeld. Der Thread zeigt Fortschritt in einem GuiProcessWriting
 * an und verfügt über eine Chancel bei deren Auswahl der Thread sein
 * Arbeit abbricht.</p>
 *
 */
public class GuiInfoWriterThred
		extends Thread implements Runnable {
   /* Fortschritt beim Schreiben in der
    * Anzeigebox anzeigen */
  private GuiProcessWriting processbar;
    /* District in dem Ortsname ermittelt
     * werden kann */
  private District district;
    /* Kommunikationsobjekt zum
     * verändern des Infofelds im Logger */
  private Aza100Connection connection;
    /* Daten die gesetzt werden sollen */
  private Object[] data;
    /* Entscheidungsflag ob Ortsname gesetzt */
  private boolean locationNameFlag;
  /* Schnittstelle zum aufrufen von Methoden
   * die bei Kommunikationsfehlern aufgerufen
   * werden müssen */
	private ThradExceptionEvents eventObject;
  /* Konvertierungsobjekt um Infofelder in
   * andere Zeichensätze umzuwandeln */
  private AzInfoTextConverterInterface textConverter;

  /**
   * Konstruktor
   * @param dis District
   * @param dayversion String
   * @param data Object[]
   * @param owner Dialog
   * @param locationNames boolean
   * @param eventObject ThradExceptionEvents
   */
	public GuiInfoWriterThred(District dis, String dayversion, Object[] data,
  	Dialog owner, boolean locationNames, ThradExceptionEvents eventObject) {
		// The progress dialog is not modal, so its constructor shows it and returns. A modal one
		// would block here, in the caller's action handler.
		processbar = new GuiProcessWriting(owner, "", false);
		// Each run builds its own connection with the given day version.
		connection = new Aza100Connection(new SerialIoConnection(
        new SerialParametersAz()), dayversion);
    this.data  = data;
		district = dis;
		locationNameFlag = locationNames;
		this.eventObject = eventObject;
		if (data != null) {
			// The maximum is the number of selected loggers and the minimum stays 0, so 5 loggers
			// take 5 successful steps to fill the bar. With null data the bar keeps its initial
			// range of 0 to 100.
			processbar.setMaxProcess(data.length);
		}
	}

  /**
   * Bearbeitung der übergebenen Daten wenn Ortsname ausgewählt
   */
  private void processLokationNames() {
    /* Wenn für Bearbeitung Daten und Schnittstelle
     * vorhanden */
    if (data != null && connection != null) {
      /* Schleife bis alle Daten geprüft
       * oder abgebrochen wurde */
      for (int i = 0; i < data.length && !this.processbar.isChancel(); i++) {
        /* Loggerobjekt in Liste holen */
        AcousticLogger log = (AcousticLogger) data[i];
        /* Ortsobjekt holen */
        Location loc = log.getLocation(district);
        /* Wenn Ort gefunden ? */
        if (loc != null) {
          // The outer try catches failures of invokeAndWait itself. The inner try catches
          // communication errors.
          try {
            try {
              /* Ortsnamen holen */
              String name = loc.getName();
              /* Wenn konvertierungsobjekt vorhanden ? */
              if (this.textConverter != null) {
                /* Konvertieren in Feldformat */
                byte[] infoBytes = this.textConverter.convertInfotext(name);
                /* setzten */
                connection.setInfo(log.getSerialNumber(),
                                    infoBytes);
              }
              else {
                /* Wenn kein Konvertierungsobjekt,
                 * Text direkt schreiben */
                connection.setInfo(log.
                                    getSerialNumber(), name);
              }
            }
            catch (TimeoutException ex) {
              // The first communication error ends the whole run once the message is confirmed.
              // Loggers already written keep their new text, and the rest stay untouched.
              SwingUtilities.invokeAndWait(new GuiExceptionUpdate(ex));
              /* Aus Schleife aussteigen */
              return;
            }
            catch (SerialConnectionException ex) {
              SwingUtilities.invokeAndWait(new GuiExceptionUpdate(ex));
              return;
            }
            catch (Aza100ConnectionException ex) {
              SwingUtilities.invokeAndWait(new GuiExceptionUpdate(ex));
              /* Aus Schleife aussteigen */
              return;
            }
            /* Wenn kein Fehler,setzten Prozess weiter */
            SwingUtilities.invokeAndWait(new
                                         Runnable() {
              public void run() {
                /* Anzeigebox notifizieren */
                if (processbar != null) {
                  processbar.setNextProcessStep();
                }
              }
            });
          }
          catch (InvocationTargetException ex) {
            ProgramProperties.getInstance().
                loggException(
                "GuiInfoWriterThred processLokationNames Methode", ex);
            return;
          }
          catch (InterruptedException ex) {
            ProgramProperties.getInstance().
                loggException(
                "GuiInfoWriterThred processLokationNames Methode", ex);
            return;
          }
        }
      }
    }
  }

  /**
   * Writes each selected logger's current info text back into the logger, converted for the locale
   * like the location names. Null entries are skipped without a step.
   */
  private void processLoggerNames() {
    /* Wenn für Bearbeitung Daten und Schnittstelle
     * vorhanden */
    if (data != null && connection != null) {
      /* Schleife bis alle Daten geprüft
       * oder abgebrochen wurde */
      for (int i = 0; i < data.length && !this.processbar.isChancel(); i++) {
        /* Loggerobjekt aus Liste holen */
        AcousticLogger log = (AcousticLogger) data[i];
        if (log != null) {
          try {
            try {
              /* Loggernamen auslesen */
              String infoText = log.getInfoText();
              /* Wenn konvertierungsobjekt vorhanden ? */
              if (this.textConverter != null) {
                /* Konvertieren in Feldformat */
                byte[] infoBytes = this.textConverter.convertInfotext(infoText);
                /* setzten */
                connection.setInfo(log.getSerialNumber(),
                                    infoBytes);
              }
              else {
                /* Wenn kein Konvertierungsobjekt,
                 * Text direkt schreiben */
                connection.setInfo(log.
                                    getSerialNumber(), infoText);
              }
            }
            catch (TimeoutException ex) {
              SwingUtilities.invokeAndWait(new GuiExceptionUpdate(ex));
              return;
            }
            catch (SerialConnectionException ex) {
              SwingUtilities.invokeAndWait(new GuiExceptionUpdate(ex));
              return;
            }
            catch (Aza100ConnectionException ex) {
              SwingUtilities.invokeAndWait(new GuiExceptionUpdate(ex));
              return;
            }
            /* Wenn kein Fehler,setzten Prozess weiter */
            SwingUtilities.invokeAndWait(new Runnable() {
              public void run() {
                /* Anzeigebox notifizieren */
                if (processbar != null) {
                  processbar.setNextProcessStep();
                }
              }
            });
          }
          catch (InvocationTargetException ex) {
            ProgramProperties.getInstance().
                loggException(
                "GuiInfoWriterThred processLoggerNames Methode", ex);
            return;
          }
          catch (InterruptedException ex) {
            ProgramProperties.getInstance().
                loggException(
                "GuiInfoWriterThred processLoggerNames Methode", ex);
            return;
          }
        }
      }
    }
  }

	/**
	 * Thread run
   * Je nach Zeichensatz konvertierungsobjekt erzeugen
	 */
	public void run() {
		// The converter is chosen once per run from the current locale. A locale without a country
		// yields an empty code, so no converter is used.
		Locale locale = LocationTransform.getInstance().getCurrentLocal();
		if (locale.getISO3Country().equals("RUS")) {
			textConverter = new KyrillicInfoTextConverter();
		}
		else {
			if (locale.getISO3Country().equals("TUR")) {
				textConverter = new TuerkishInfoTextConverter();
			}
			else {
				textConverter = null;
			}
		}
    /* Auswertung wenn Ortsnamen in Info geschrieben
     * werden soll */
		if (this.locationNameFlag) {
			// Both process methods return instead of throwing on communication or wait errors, so
			// the progress dialog is closed and the finish event is sent in those cases as well.
			processLokationNames();
		}
		else {
       /* Auswertung wenn Reine Loggernamen in Info geschrieben
     * werden soll */
			processLoggerNames();
		}
    /* Anzeigebox schliessen */
		this.processbar.dispose();
    /* Wenn Ende des Threads angemeldet ? */
		if (eventObject != null) {
      /* Eventmethode zum informieren des verarbeitenden */
       /* Dialogs rufen */
			eventObject.ThreadFinishEvent();
		}
	}

  /**
   * Hilfsklasse die im EDT Eventthread durch Swingbefehle
   * dargestellt wird. Bei Exceptions muss diese Darstellung
   * in einer GUI aufgerufen werden damit keine Blockaden auftreten.
   *
   * Blockaden können entstehen wenn man aus Threads außerhalb des EDT auf
   * Bedienelemente zugreift. Die Datenübertragung über serielle Schnittstellen
   * läuft im Thread, die Exceptionausgaben werden an den EDT übergeben
   */
	private class GuiExceptionUpdate
			implements Runnable {
    /* Exceptionobjekt welches angezeigt werden muss */
		private Exception exObj;
    /**
     * Konstruktor
     * @param exObj Exception
     */
		public GuiExceptionUpdate(Exception exObj) {
			// Holds the exception so it can be shown later on the event thread.
			this.exObj = exObj;
		}

    /**
     * Darstellung auf GUI Ebene durch Schnittstelle zur View rufen
     */
    public void run() {
			// Without an event object nothing is shown. Any exception type other than these three
			// is ignored.
			if (eventObject != null) {
				if (exObj instanceof Aza100ConnectionException) {
					eventObject.showAZAException( (Aza100ConnectionException) exObj);
				}
				else {
					if (exObj instanceof TimeoutException) {
						eventObject.showTimeOutException( (TimeoutException) exObj);
					}
					else {
						if (exObj instanceof SerialConnectionException) {
							eventObject.showSerialException(
									(SerialConnectionException) exObj);
						}
					}
				}

			}
		}
	}
}
