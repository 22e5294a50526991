/*
 * Reads logger results from a serial receiver on a background thread and hands them to the Swing
 * user interface. A constructor picks one of two connection types from the configured baud rate,
 * so exactly one of the two connection fields is set. run then queries that connection, turns each
 * received logger into a 1-, 14- or 21-day LCD data object and passes it to the GUI callback.
 * Data, errors and the end notice reach the event dispatch thread synchronously through
 * invokeAndWait, and status-bar counts arrive asynchronously through invokeLater. The finish
 * notice is sent on every exit from run, including after an error.
 */
package View.LoggerControl.LCD;

import Model.AcousticLogger;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Properties.ProgramProperties;
import Model.Utilities.LoggerReadingResult;
import Model.com.Az.AZALocal200Connection;
import Model.com.Az.Aza100Connection;
import Model.com.Az.Aza100ConnectionException;
import Model.com.Az.Event.AzaLcdEvent;
import Model.com.Az.Event.LcdEventData1;
import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;
import Model.com.Az.Event.ReadingStateEvent;
import Model.com.Az.Event.StatebarEventInterface;
import Model.com.SerialConnectionException;
import Model.com.SerialIo.SerialIoConnection;
import Model.com.SerialParametersAz;
import Model.com.TimeoutException;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import javax.swing.SwingUtilities;

/**
 * Thread to read data from the AZA-Logger
 */
public class LcdReadThread extends Thread implements Runnable
{
	/**
	 * Optional status-bar receiver; the one-argument constructor leaves it null, and then no
	 * reading counts are reported.
	 */
	private StatebarEventInterface statebarObject;

	/**
	 * Optional GUI callback that receives data events, error displays and the finish notice; every
	 * use checks it for null, so a null value just silences the thread.
	 */
	private GuiLcdEvent eventObject;

	// Verbindungsobjekt zum Aza100
	private Aza100Connection con;
        
        // Verbindungsobjekt zum Mini200
        private AZALocal200Connection conLoc200;
        
	/**
	 * Konstruktor
	 * 
	 * @param eventObject
	 *            GuiLcdEvent oder null
	 */
	public LcdReadThread(GuiLcdEvent eventObject)
	{
                ///// Aza100 oder AZALocal200
                    
                //Default Wert jüngstes Modell Einstellen
                String dayVersion = "FOURTEEN_DAY_VERSION";

                // Baudrate 115200 => Mini200, sonst Aza100
                SerialParametersAz param = new SerialParametersAz();

                // A baud rate of exactly 115200 selects the local 200 connection and any other
                // rate selects the AZA-100 connection; run branches on which field is non-null, so
                // the two must never both be set.
                if(param.getBaudRate()==115200)
                {
                    con = null;
                    // Both connection kinds wrap a new serial connection built from the same
                    // freshly read parameters.
                    conLoc200 = new AZALocal200Connection(new SerialIoConnection(param));
                }
                else
                {
                    //Aza100 soll genommen werden
                    con = new Aza100Connection(new SerialIoConnection(param), dayVersion);
                    conLoc200 = null;
                }

		this.eventObject = eventObject;
		// Without a status-bar object fireStatebarEvent is never reached from run, because both of
		// its call sites test this field first.
		this.statebarObject = null;
	}

	/**
	 * Konstruktor
	 * 
	 * @param eventObject
	 *            GuiLcdEvent oder null
	 * @param statebarObject
	 *            Statebar-Objekt oder null
	 */
	public LcdReadThread(GuiLcdEvent eventObject,
			StatebarEventInterface statebarObject)
	{
                //Default Wert jüngstes Modell Einstellen
                String dayVersion = "FOURTEEN_DAY_VERSION";
                // Baudrate 115200 => Mini200, sonst Aza100
                SerialParametersAz param = new SerialParametersAz();
                // Same selection rule as in the one-argument constructor, so a change to the rule
                // must be made in both places.
                if(param.getBaudRate()==115200)
                {
                    con = null;
                    conLoc200 = new AZALocal200Connection(new SerialIoConnection(param));
                }
                else
                {
                    //Aza100 soll genommen werden
                    con = new Aza100Connection(new SerialIoConnection(param), dayVersion);
                    conLoc200 = null;
                }

		this.eventObject = eventObject;
		this.statebarObject = statebarObject;
	}

	/**
	 * Start-Methode des Threads
	 */
	public void run()
	{

		// Stays null unless one of the connection branches returns a result; a null result is
		// turned into a timeout below.
		LoggerReadingResult loggerResultArray = null;
                
		// run must execute on its own thread via start, because the invokeAndWait calls it makes
		// throw an Error when called on the event dispatch thread.
		try
		{
			// Versionstest
			String dayVersion = "";
                        
                        // The local 200 path keeps this default, so its results are always parsed
                        // with the 14-day layout.
                        dayVersion = "FOURTEEN_DAY_VERSION";
                        
                        // On the AZA-100 path the steps depend on each other: the day version is
                        // read and applied first, then the logger count supplies both the pointer
                        // and the number of loggers to read.
                        if(con != null)
                        {
                            //Empfänger auslesen
                            dayVersion = con.getReciverDayVersion();

                            /**
                             * TODO Prüfen ob die Versionen stimmen
                             */

                            if (dayVersion.equals("ONE_DAY_VERSION"))
                            {
                                // Only the three known version strings are passed on to the
                                // connection; any other reply leaves the connection's setting
                                // unchanged and matches no branch in parseLoggerData, so no data
                                // events are sent.
                                if (con != null)
                                {
                                    con.setDayVersion("ONE_DAY_VERSION");
                                }

                            }
                            else if (dayVersion.equals("FOURTEEN_DAY_VERSION"))
                            {
                                if (con != null)
                                {
                                    con.setDayVersion("FOURTEEN_DAY_VERSION");
                                }

                            }
                            else if (dayVersion.equals("TWENTYONE_DAY_VERSION"))
                            {
                                if (con != null)
                                {
                                    con.setDayVersion("TWENTYONE_DAY_VERSION");
				}

                            }

                            // Element 0 is used as the serial-number pointer and element 1 as the
                            // number of loggers to read; the connection's own array replaces this
                            // initial one.
                            int[] count = new int[2];

                            // Logger in Listener einpflegen und Anzahl der
                            // Anzeigen
                            count = con.getLoggerCount();

                            if (statebarObject != null)
                            {
                                // The status bar learns the number of loggers before reading
                                // starts, with 0 as the third argument.
                                fireStatebarEvent(new ReadingStateEvent(this, count[1], 0));
                            }


                            // The pointer must be set before getLoggerFromPointer, which then
                            // reads count[1] loggers from that position.
                            con.setPointerToSerialnumber(count[0]);

                            // TODO Zeitpunkt rauslesen

                            // Auslesen und als Array zurückgeben
                            loggerResultArray = con.getLoggerFromPointer(count[1]);
                        }
                        else if(conLoc200 != null)
                        {
                                // The local 200 path reads the last stored loggers in one call and
                                // needs no pointer setup.
                                loggerResultArray = conLoc200.getLastLogger();
                                
                                // Each check guards the next dereference; the count is taken from
                                // the length of the received logger array.
                                if(statebarObject != null && 
                                    loggerResultArray != null && 
                                    loggerResultArray.getAcousticLoggerArray()!= null)
                                {
                                    int loggerCount = loggerResultArray.getAcousticLoggerArray().length;
                                    fireStatebarEvent(new ReadingStateEvent(this, loggerCount, 0));
                                }
                        }
                        
			// A null result from either path is reported as a timeout rather than ending silently.
			if (loggerResultArray == null)
			{
				// Thrown inside the try, so it lands in the TimeoutException handler below.
				throw new TimeoutException("No data recived!");
			}
			else
			{
				// Parse Data
				parseLoggerData(loggerResultArray, dayVersion);
			}

		}
		catch (TimeoutException ex)
		{
			// Gui updaten
			fireExceptionsToGui(ex);
			// Returning from a catch block still runs the finally block, so the GUI always gets
			// the finish notice.
			return;
		}
		catch (SerialConnectionException ex)
		{
			// Gui updaten
			fireExceptionsToGui(ex);
			return;
		}
		catch (Aza100ConnectionException ex)
		{
			// Gui updaten
			fireExceptionsToGui(ex);
			return;
		}
                catch (StringIndexOutOfBoundsException ex)
                {
                        // A string index error is rewrapped as a timeout with the same message, so
                        // the GUI shows it through its timeout display; runtime exceptions not
                        // caught here still pass through the finally block before leaving run.
                        fireExceptionsToGui(new TimeoutException(ex.getMessage()));
			return;
                }
		finally
		{

			// UI wieder schalten
			fireThreadEnd();
                }
		return;
	}

	// Parsing aller Loggerdaten je nach Tagesversion
	private void parseLoggerData(LoggerReadingResult loggerDataArray,
			String dayVersion)
	{

		// Index i addresses both the logger array and the measured-values array, so the
		// measured-values array must be at least as long as the logger array; every branch skips
		// null logger entries.
		if (loggerDataArray != null)
		{
			// Schleife über alle Logger
			for (int i = 0; i < loggerDataArray.getAcousticLoggerArray().length ; i++)
			{
				AcousticLogger logRecive = loggerDataArray
						.getAcousticLoggerArray()[i];

				MeasuredValuesMap measuredValuesMap = loggerDataArray
						.getMeasuredValuesMapArray()[i];

				// 14-Tage-Logger
				if (dayVersion.equals("FOURTEEN_DAY_VERSION")
						&& logRecive != null)
				{
					// The 14-day layout copies the current levels, amplification, base level, leak
					// state and info from the logger before the level history is filled.
					LcdEventData14 data = new LcdEventData14();

					data.setSerialNumber(logRecive.getSerialNumber());
					data.setActualHigh(logRecive.getCurrentHigh());
					data.setActualLow(logRecive.getCurrentLow());
					data.setAmply(logRecive.getStatusReinforcement());
					data.setBaseLevel(logRecive.getBaseLevel());
					data.setDayVersion("FOURTEEN_DAY_VERSION");
					data.setInfo(logRecive.getInfoText());
					data.setLeakState(logRecive.getStatusLeak());
					data.setReciveTime(logRecive.getTimeLogger());

					ArrayList<Date> list = new ArrayList<Date>(measuredValuesMap
							.keySet());

					// Sorting ascending and then reversing puts the newest date first, so slot 0
					// receives the most recent measurement; for dates d1<d2<d3 the order becomes
					// d3, d2, d1.
					Collections.sort(list);
					// Problem Werte sind umgedreht
					Collections.reverse(list);

					Iterator<Date> iter = list.iterator();

					int j = 0;
					while (iter.hasNext())
					{
						Object key = iter.next();

						MeasuredValue val = measuredValuesMap
								.get(key);

						// Dates beyond the length of the level array are skipped while j keeps
						// counting; if the array held 14 slots and the map 16 dates, the two
						// oldest values would be dropped.
						if (j < data.getLevelArray().length)
						{
							data.setLevel(j, (short) val.getLevel());
							data.setQuality(j, (short) val.getQuality());
						}
						j++;
					}
					// Parsing abgeschlossen
					// an Oberflächen Objekt übergeben
					if (eventObject != null && data != null && data.isInit())
					{
						// An event is created only when a GUI callback exists and the data object
						// reports itself initialised; otherwise the logger is dropped without
						// notice.
						AzaLcdEvent eventObj = new AzaLcdEvent(this, data);

						fireAzaLcdEventToGui(eventObj);
					}
				}
				else if (dayVersion.equals("TWENTYONE_DAY_VERSION")
						&& logRecive != null)
				{
					// The 21-day layout copies the same fields as the 14-day one except the base
					// level.
					LcdEventData21 data = new LcdEventData21();

					data.setSerialNumber(logRecive.getSerialNumber());
					data.setActualHigh(logRecive.getCurrentHigh());
					data.setActualLow(logRecive.getCurrentLow());
					data.setAmply(logRecive.getStatusReinforcement());
					data.setDayVersion("TWENTYONE_DAY_VERSION");
					data.setInfo(logRecive.getInfoText());
					data.setLeakState(logRecive.getStatusLeak());
					data.setReciveTime(logRecive.getTimeLogger());

					// Same newest-first ordering and slot limit as in the 14-day branch.
					ArrayList<Date> list = new ArrayList<Date>(measuredValuesMap
							.keySet());

					Collections.sort(list);
					// Problem Werte sind umgedreht
					Collections.reverse(list);

					Iterator<Date> iter = list.iterator();

					int j = 0;
					while (iter.hasNext())
					{
						Object key = iter.next();

						MeasuredValue val = measuredValuesMap
								.get(key);

						if (j < data.getLevelArray().length)
						{
							data.setLevel(j, (short) val.getLevel());
							data.setQuality(j, (short) val.getQuality());
						}
						j++;
					}
					// Parsing abgeschlossen
					// an Oberflächen Objekt übergeben
					if (eventObject != null && data != null && data.isInit())
					{
						AzaLcdEvent eventObj = new AzaLcdEvent(this, data);
						fireAzaLcdEventToGui(eventObj);
					}
				}
				else if (dayVersion.equals("ONE_DAY_VERSION")
						&& logRecive != null)
				{

					// The 1-day layout stores a single level, quality, history level and receive
					// time rather than arrays.
					LcdEventData1 data = new LcdEventData1();

					data.setSerialNumber(logRecive.getSerialNumber());
					data.setDayVersion("ONE_DAY_VERSION");
					data.setInfo(logRecive.getInfoText());
					data.setLeakState(logRecive.getStatusLeak());

					ArrayList<Date> list = new ArrayList<Date>(measuredValuesMap
							.keySet());

					Collections.sort(list);
					// Problem Werte sind umgedreht
					Collections.reverse(list);

					Iterator<Date> iter = list.iterator();

					int j = 0;
					while (iter.hasNext())
					{
						Object key = iter.next();

						MeasuredValue val = measuredValuesMap
								.get(key);

						// Each iteration overwrites the previous values, so after the loop the
						// data holds the values of the last key in the reversed list, which is the
						// earliest date.
						data.setLevel((short) val.getLevel());
						data.setQuality((short) val.getQuality());
						data.setHistoryLevel((short) val.getLevelHitory());
						// Here the receive time comes from the measured value's selection day, not
						// from the logger's time as in the other branches.
						data.setReciveTime(val.getSelectionDay());

						j++;
					}

					// Parsing abgeschlossen
					// an Oberflächen Objekt übergeben
					if (eventObject != null && data != null && data.isInit())
					{
						AzaLcdEvent eventObj = new AzaLcdEvent(this, data);
						// The data object is set on the event again after construction, before the
						// event is sent.
						eventObj.setDataObject(data);
						fireAzaLcdEventToGui(eventObj);
					}
				}
			}

		}
	}

	/**
	 * Meldet das Ende des Threads an das Oberflächen Objekt
	 */
	private void fireThreadEnd()
	{

		try
		{
			// invokeAndWait blocks this thread until the finish callback has run on the event
			// dispatch thread, so the thread does not end before the GUI has been told.
			SwingUtilities.invokeAndWait(
			// Übergebe den Runner zum Absetzen sobald
			// es geht
			new Runnable()
			{
				public void run()
				{
					// Thread ist fertig melden
					if (eventObject != null)
					{
						eventObject.lcdReaderThreadFinishEvent();
					}
				}
			});
		}
                catch (InvocationTargetException ex)
                {
                  // Exceptions thrown by the callback arrive wrapped in InvocationTargetException
                  // and are only logged, so the thread still ends normally.
                  ProgramProperties.getInstance().loggException(
                        "LcdReadThread fireThreadEnd Methode", ex);
                }
                catch (InterruptedException ex)
                {
                  ProgramProperties.getInstance().loggException(
                        "LcdReadThread fireThreadEnd Methode", ex);
		}

	}

	/**
	 * Gibt Exceptions an die Gui weiter damit diese angezeigt werden können
	 * 
	 * @param ex
	 *            Exception
	 */
	private void fireExceptionsToGui(Exception ex)
	{

		try
		{
			// Blocks until the matching error display has been invoked on the event dispatch
			// thread.
			SwingUtilities.invokeAndWait(
			// Übergebe den Runner zum Absetzen sobald
			// es geht
			new GuiExceptionUpdate(ex));

		}
		catch (InvocationTargetException ex1)
		{
			// Failures while showing the error are logged, not rethrown, so run continues to its
			// finally block.
			ProgramProperties.getInstance().loggException(
					"LcdReadThread fireExceptionsToGui Methode", ex1);
		}
		catch (InterruptedException ex1)
		{
			ProgramProperties.getInstance().loggException(
					"LcdReadThread fireExceptionsToGui Methode", ex1);
		}
	}

	// Datenupdate für GUI
	private void fireAzaLcdEventToGui(AzaLcdEvent eventObj)
	{

		try
		{
			// Synchronous delivery means events reach the GUI one at a time, in the same order as
			// the loggers in the result.
			SwingUtilities.invokeAndWait(
			// Übergebe den Runner zum Absetzen sobald
			// es geht

			new GuiUpdate(eventObj));
		}
		catch (InvocationTargetException ex)
		{
			ProgramProperties.getInstance().loggException(
					"LcdReadThread fireAzaLcdEventToGui Methode", ex);
		}
		catch (InterruptedException ex)
		{
			ProgramProperties.getInstance().loggException(
					"LcdReadThread fireAzaLcdEventToGui Methode", ex);
		}
	}

	/**
	 * Updated die Statusbar mit Infos über die empfangenen Logger
	 * 
	 * @param eventObj
	 *            ReadingStatEvent
	 */
	private void fireStatebarEvent(ReadingStateEvent eventObj)
	{

		// Unlike the other fire methods this one does not wait: invokeLater returns at once, so
		// the status bar may update after reading has already moved on.
		try
		{

			// Das Event direkt absenden
			SwingUtilities.invokeLater(
			new Runnable()
			{
				public void run()
				{
					// Checked again on the event dispatch thread because the runnable runs later.
					if (eventObj != null && statebarObject != null)
					{
						statebarObject.readingStateEvent(eventObj);
					}
				}

			});
		}
		catch (Exception ex)
		{
			// Catches only exceptions thrown while queuing; exceptions inside the runnable happen
			// on the event dispatch thread and are not caught here.
			ProgramProperties.getInstance().loggException(
					"LcdReadThread fireStatebarEvent Methode", ex);
		}

	}

	// Event Handling
	private class GuiUpdate implements Runnable
	{
		/**
		 * The event to deliver, fixed at construction and passed unchanged to reciveLcdEvent.
		 */
		private AzaLcdEvent eventObj;

		public GuiUpdate(AzaLcdEvent eventObj)
		{
			super();
			this.eventObj = eventObj;
		}

		/**
		 * Runs on the event dispatch thread through invokeAndWait.
		 */
		public void run()
		{
			if (LcdReadThread.this.eventObject != null)
			{
				LcdReadThread.this.eventObject.reciveLcdEvent(eventObj);
			}

		}

		
	}

	private class GuiExceptionUpdate implements Runnable
	{
		/**
		 * Exception to display, routed to a display method by its runtime type.
		 */
		private Exception exObj;

		public GuiExceptionUpdate(Exception exObj)
		{
			super();
			this.exObj = exObj;
		}

		public void run()
		{
			// With no GUI callback the exception is dropped silently.
			if (LcdReadThread.this.eventObject != null)
			{
                            // Je nach Exception-Typ die passende Anzeige
                            if (exObj instanceof Aza100ConnectionException)
                            {
                                    // Types are tested in this order and the first match wins, so
                                    // if one of these types extends another, the more specific
                                    // check must stay first.
                                    LcdReadThread.this.eventObject
                                                    .showAZAException((Aza100ConnectionException) exObj);
                            }
                            else if (exObj instanceof TimeoutException)
                            {
                                    LcdReadThread.this.eventObject
                                                    .showTimeOutException((TimeoutException) exObj);
                            }
                            else if (exObj instanceof SerialConnectionException)
                            {
                                    LcdReadThread.this.eventObject
                                                    .showSerialException((SerialConnectionException) exObj);
                            }
                            else
                            {
                                    LcdReadThread.this.eventObject.showOtherExceptions(exObj);
                            }
                        }
		}
	}

}
