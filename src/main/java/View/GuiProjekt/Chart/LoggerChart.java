/*
 * Shows one logger's daily levels for one district as a bar chart, with a toolbar above it and an
 * info strip below it. The constructor turns a MeasuredValuesMap into a day-based time series in
 * createDataSet, builds the chart and its period axis in createChart, and wires the buttons in
 * jbInit. All buttons report back to actionPerformed, and every chart change reaches chartChanged.
 * The date button reloads values from the persistence manager starting at a chosen day, rebuilds
 * the chart in the same ChartPanel and replaces the value list panel. The offset field holds the
 * day span of the current data; createChart and zoomToAutorange both read it to choose between
 * showing the whole span and only the last 13 days.
 */
package View.GuiProjekt.Chart;

import Model.AcousticLogger;
import Model.District;
import Model.Language.LocationTransform;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Print.ChartPrintable;
import Model.Print.MyPageable;
import Model.Properties.ProgramProperties;

import View.GuiCalendar.GuiCalendarDialog;
import View.GuiChart;
import View.GuiProjekt.ValueList.GuiValueListPanel;
import View.GuiValueList;
import View.Utilities.ChartToolTipDiscription;
import View.Utilities.RangeLabelGenerator;

import de.java.print.PageFormatDinA4;
import de.java.print.PreviewDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.jdo.PersistenceManager;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;

import kodo.query.KodoQuery;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.PeriodAxis;
import org.jfree.chart.axis.PeriodAxisLabelInfo;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.event.ChartChangeEvent;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.Month;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.ui.TextAnchor;

public class LoggerChart extends JPanel implements ChartPanelInterface,ActionListener,ChartChangeListener
{
	// Membervariablen
	private JFreeChart chart;
	private ChartPanel chartPanel;	
	/**
	 * Number of days from the first to the last plotted day, inclusive, as computed by getRange.
	 * It is set on every createChart call and read again by zoomToAutorange.
	 */
	private int offset;
	/**
	 * Serial number as text. An empty value blocks the date reload in actionPerformed.
	 */
	private String loggerNumber;
	/**
	 * Descriptions of the plotted values, appended by createDataSet in the order the values are
	 * added to the series. The same vector object is handed to the tool tip generator. It is
	 * replaced before each rebuild so that earlier entries do not remain.
	 */
	private Vector<String> discriptionVector;	
	private JToolBar toolBar;
	private JButton dateButton;					//Kalendar-Button
	private JButton chartPrintButton;
	private District district;
	/**
	 * Day version of the project, used by getLoggerSerialnumberForQuery to map the serial number
	 * before the database query.
	 */
	private int projectDayVersion;
	
	private JButton 	zoomButtonInVert,
										zoomButtonOutVert,
										zoomButtonInHor,
										zoomButtonOutHor,
										zoomButtonReset;
	
	private ChartInfoPan chartInfoPan;					//Eingene Infobar der Logger-Chart
	
	
	/**
	 * The description vector must exist before jbInit runs, because createDataSet appends to it.
	 * If jbInit throws, for example because no value matches the district, the exception is only
	 * printed. In that case chart, chartPanel and the info strip stay null, which the null checks
	 * elsewhere allow for.
	 */
	public LoggerChart(MeasuredValuesMap values,District dis, int serialNumber,int dayVersion)
	{
		try {
			loggerNumber = (new Integer(serialNumber)).toString();
			district = dis;
			projectDayVersion = dayVersion;
		}
		catch (Exception e) {
			loggerNumber = "";
		}
		discriptionVector = new Vector<>();
		
		try
		{
			jbInit(values,dis);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
  /**
   * Die Methode erstellt ein Dataset für ein Diagramm aus den übergebenen Daten
   * @param values keys: SelectionDate- Values Pegelwert
   */
  private IntervalXYDataset createDataSet(MeasuredValuesMap values, District dis)
  {
    TimeSeries series = new TimeSeries("Messwerte");
    Day day = null;
    
    //Erzeuge eine durchlaufbare ArrayList
    ArrayList<MeasuredValue> keys = new ArrayList<>(values.values());
    
	// Values are sorted by MeasuredValue's own ordering before they are added. Values without a
	// district, or belonging to another district, are skipped and add no description.
	Collections.sort(keys);
	
    for (Iterator<MeasuredValue> it = keys.iterator(); it.hasNext(); )
    {
      MeasuredValue val = it.next();
      if (val.hasDistrict()) {
      	if (val.getDistrict().equals(dis)) {
      		// Each value becomes one bar covering its whole selection day. JFreeChart's TimeSeries
      		// rejects a second value for the same day with a SeriesException.
      		day = new Day((val.getSelectionDay()));
      		series.add(day, val.getLevel());
      		discriptionVector.add(val.getDiscripiton());
      	}
      }
    }
    //Erzeuge Zeitreihendaten aus dem TimeseriesCollection-Objekt
    TimeSeriesCollection dataset = new TimeSeriesCollection();
    dataset.addSeries(series);
    dataset.setDomainIsPointsInTime(false);
    return dataset;
  }

  
  
  /**
   * Die Methode erstellt ein Diagramm aus den übergebenen Daten
   */
  private JFreeChart createChart(IntervalXYDataset dataset) 
  {
    // create a chart...
	  JFreeChart chart = ChartFactory.createXYBarChart(
        "",
        "Zeit",
        true,
        "Pegel",
        dataset,
        PlotOrientation.VERTICAL,
        false,
        true,
        false
    );

    final ItemLabelPosition position = new ItemLabelPosition(
        ItemLabelAnchor.OUTSIDE12, TextAnchor.BASELINE_CENTER
    );
    // Bars are drawn with a 0.2 margin and no outline. RangeLabelGenerator provides a label above
    // each bar, and the description vector provides the tool tips. The dataset holds one series,
    // painted blue.
    final XYBarRenderer renderer = new XYBarRenderer(0.2);
    renderer.setDrawBarOutline(false);
    renderer.setItemLabelsVisible(true);
    renderer.setSeriesPaint(0, Color.BLUE);
    renderer.setSeriesPaint(1, Color.GREEN);
    renderer.setPositiveItemLabelPosition(position);
    renderer.setItemLabelGenerator(new RangeLabelGenerator());
    renderer.setToolTipGenerator(new ChartToolTipDiscription(discriptionVector));
    chart.getXYPlot().setRenderer(renderer);
    
    //Setze den Standard-Bereich 
    chart.getXYPlot().getRangeAxis().setRange(0, 100);
    
    //Setze den PeriodAxis mit allen Parametern für die Achse
    PeriodAxis domainAxis = new PeriodAxis("Tage");
    // The domain axis auto-ranges in whole days and shows two label rows: the day of the month,
    // and below it month and year.
    domainAxis.setAutoRangeTimePeriodClass(Day.class);
    PeriodAxisLabelInfo info[] = new PeriodAxisLabelInfo[2];
    info[0] = new PeriodAxisLabelInfo(Day.class, new SimpleDateFormat("d"));
    info[1] = new PeriodAxisLabelInfo(Month.class, new SimpleDateFormat("MM.yyyy"));
    domainAxis.setLabelInfo(info);
    chart.getXYPlot().setDomainAxis(domainAxis);

    LocationTransform.getInstance().addItem(chart.getXYPlot().getDomainAxis(), "GuiChartPanelDays");
    LocationTransform.getInstance().updateLastObject();
  	
    LocationTransform.getInstance().addItem(chart.getXYPlot().getRangeAxis(), "GuiChartPanelLevelPerDays");
    LocationTransform.getInstance().updateLastObject();
    
    
    // offset must be set before the branch below, and zoomToAutorange reads it again later.
    // getRange, like the first branch, needs at least one item in the series.
    this.offset = getRange(chart);		//Setze die offset Variable
    
    //Zoome die Domainachse auf die richtigen Datumswerte
    if (this.offset < 14) 
    	chart.getXYPlot().getDomainAxis().setRange(dataset.getStartX(0,0).doubleValue(),dataset.getStartX(0,dataset.getItemCount(0)-1).doubleValue());
    
    else 		//Zeige nur die letzten 13 Tage
    {
      // 1123200000 is 13 × 86,400,000 ms. With values on days 1 to 10, offset is 10 and the axis
      // runs from the start of day 1 to the start of day 10. With values spread over 30 days,
      // offset is 30 and only the 13 days before the axis upper bound stay visible.
      long thirteenDays = 1123200000;
      chart.getXYPlot().getDomainAxis().setRange(chart.getXYPlot().getDomainAxis().getRange().getUpperBound() - thirteenDays ,chart.getXYPlot().getDomainAxis().getRange().getUpperBound());
    }
    
    
    return chart;
  }
  
  
  /**
   * Ermittle den aktuellen Bereichs-Offset innerhalb der x-Achse des gegebenen Charts
   * @return int aktueller Offset
   */
  private int getRange(JFreeChart chartTemp)
  {
    // Both ends are the x values of the first and last items of series 0, so an empty series makes
    // this throw.
    Date d1 = new Date( (long) chartTemp.getXYPlot().getDataset().getXValue(0,0));      //Startdatum
    Date d2 = new Date( (long) chartTemp.getXYPlot().getDataset().getXValue(0,chartTemp.getXYPlot().getDataset().getItemCount(0)-1));      //Endatum
    long span = (d2.getTime() - d1.getTime() );
    // Integer division by 86,400,000 ms per day counts whole days. For example, a last value 20
    // days after the first gives a span of 20, and the method returns 21; a single value returns
    // 1.
    span = span / ((long)86400000);
    return (int)span +1 ;       //entspricht Tage
  }
  

  /**
   * Implementierung der Oberfläche
   * @throws Exception
   */
  private void jbInit(MeasuredValuesMap values , District dis) throws Exception
  {
  	// Icons are loaded as class path resources through this class's loader.
  	ClassLoader cl = getClass().getClassLoader();	
  	String toolTip;
  		
		setLayout(new BorderLayout());	
		
		// Erzfuegung des Charts
    chart = createChart(createDataSet(values , dis) );
    // The ChartPanel has its properties, save and print entries switched off, with zooming and
    // tool tips on. Its popup menu is then removed, so printing goes only through the toolbar
    // button.
    chartPanel = new ChartPanel(chart, false, false, false, true, true);
    chartPanel.setPopupMenu(null);
    chartPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    
    this.add(chartPanel, BorderLayout.CENTER);
    
    
    // Erzeugung der Buttons
    
    dateButton = new JButton(); 
    // Each tool tip comes from LocationTransform.getLangValue, called with a key and a German
    // text.
    toolTip = LocationTransform.getInstance().getLangValue("JAzLoggerChartCalendarButtonToolTip","Auswahl des Anzeigezeitraums");
    dateButton.setToolTipText(toolTip);
    dateButton.setIcon(new ImageIcon(cl.getResource("images/GuiChartPanel/DateChoose.png")));
    dateButton.setMargin(new Insets(0,0,0,0));
    dateButton.setBorderPainted(false);
    dateButton.setFocusPainted(false);
        
    
    chartPrintButton = new JButton();
    toolTip = LocationTransform.getInstance().getLangValue("JAzLoggerChartPrintButtonToolTip","Wertediagramm des angezeigten Loggers Drucken");
    chartPrintButton.setToolTipText(toolTip);
    chartPrintButton.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/Print.png")));
    chartPrintButton.setMargin(new Insets(0,0,0,0));
    chartPrintButton.setBorderPainted(false);
    chartPrintButton.setFocusPainted(false);

    
    // Zoom-Buttons
    zoomButtonReset = new JButton();
    toolTip = LocationTransform.getInstance().getLangValue("LoggerChartToolTipAutojustage","Autojustage des Zooms von beiden Achsen");
    zoomButtonReset.setToolTipText(toolTip);
    zoomButtonReset.setIcon(new ImageIcon(cl.getResource("images/SelectedDistrict/ZoomReset.png")));
    zoomButtonReset.setMargin(new Insets(0,0,0,0));
    zoomButtonReset.setBorderPainted(false);
    zoomButtonReset.setFocusPainted(false);
    
    
    zoomButtonInHor = new JButton();
    toolTip = LocationTransform.getInstance().getLangValue("LoggerChartToolTipZoomInHorizontal","Hineinzoomen der horizontalen Achse");
    zoomButtonInHor.setToolTipText(toolTip);    
    zoomButtonInHor.setIcon(new ImageIcon(cl.getResource("images/GuiDistrict/ZoomIn.png")));
    zoomButtonInHor.setMargin(new Insets(0,0,0,0));
    zoomButtonInHor.setBorderPainted(false);
    zoomButtonInHor.setFocusPainted(false);
    
      
    zoomButtonInVert = new JButton();
    toolTip = LocationTransform.getInstance().getLangValue("LoggerChartToolTipZoomInVertikal","Hineinzoomen der vertikalen Achse");
    zoomButtonInVert.setToolTipText(toolTip);    
    zoomButtonInVert.setIcon(new ImageIcon(cl.getResource("images/GuiDistrict/ZoomIn.png")));
    zoomButtonInVert.setMargin(new Insets(0,0,0,0));
    zoomButtonInVert.setBorderPainted(false);
    zoomButtonInVert.setFocusPainted(false);

		
    zoomButtonOutHor = new JButton();
    toolTip = LocationTransform.getInstance().getLangValue("LoggerChartToolTipZoomOutHorizontal","Herauszoomen der horizontalen Achse");
    zoomButtonOutHor.setToolTipText(toolTip);    
    zoomButtonOutHor.setIcon(new ImageIcon(cl.getResource("images/GuiDistrict/ZoomOut.png")));
    zoomButtonOutHor.setMargin(new Insets(0,0,0,0));
    zoomButtonOutHor.setBorderPainted(false);
    zoomButtonOutHor.setFocusPainted(false);

    
    zoomButtonOutVert = new JButton();
    toolTip = LocationTransform.getInstance().getLangValue("LoggerChartToolTipZoomOutVertikal","Herauszoomen der vertikalen Achse");
    zoomButtonOutVert.setToolTipText(toolTip);    
    zoomButtonOutVert.setIcon(new ImageIcon(cl.getResource("images/GuiDistrict/ZoomOut.png")));
    zoomButtonOutVert.setMargin(new Insets(0,0,0,0));
    zoomButtonOutVert.setBorderPainted(false);
    zoomButtonOutVert.setFocusPainted(false);

    
    // All seven buttons send their events to actionPerformed, which tells them apart by the event
    // source.
    dateButton.addActionListener(this);
    chartPrintButton.addActionListener(this);
    
    zoomButtonInHor.addActionListener(this);
    zoomButtonInVert.addActionListener(this);
    zoomButtonOutHor.addActionListener(this);
    zoomButtonOutVert.addActionListener(this);
    zoomButtonReset.addActionListener(this);

		// Erzeugung der Buttonleiste
		toolBar = new JToolBar();

    toolBar.add(dateButton);
    toolBar.add(chartPrintButton);
    toolBar.addSeparator();
    toolBar.add(zoomButtonReset);
    // The blank labels only add space between the button groups.
    toolBar.add(new JLabel("   ")); 
    toolBar.add(zoomButtonInVert);
    toolBar.add(zoomButtonOutVert);
    toolBar.add(new JLabel("   "));
    toolBar.add(zoomButtonInHor);
    toolBar.add(zoomButtonOutHor);
    
    this.add(toolBar, BorderLayout.NORTH);
    
    
    // Änderungen am Chart abfangen
    chart.addChangeListener(this);
    
    
    // Erzeugung der Chart-Info-Panel
    chartInfoPan = new ChartInfoPan();
    // The info strip starts with the current date; no other code in this class changes that date.
    chartInfoPan.setDateText(new Date());
    this.add(chartInfoPan , BorderLayout.SOUTH);
    
    this.updateUI();
  }


	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLoggerNumber() {
		return loggerNumber;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public JPanel getPanel() {
		return this;
	}
	
	
	
	/**
	 * Actionlistener
	 * Bei Auslösen der Datumsauswahl
	 * Bei Auslösen der Drucken-Funktion
	 * Bei Auslösen der Zoomfunktionen
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The branches below each compare the source with one button. The print and zoom branches
		// also require chartPanel, which is null if construction failed.
		if (e.getSource() == dateButton) {
			//Öffne den CalenderDialog und übernehme mit Klick das Selektierte auswahl Datum
			String tempSelect = LocationTransform.getInstance().getLangValue("ValueChartCalendarTitel", "Auswahl");
			Date date = GuiCalendarDialog.showCalendarDialog(null,tempSelect,true);
			
			// The reload needs a picked date, a district and a non-empty logger number. Otherwise
			// nothing changes.
			if ( (date != null) && (district != null) && ( ! loggerNumber.equalsIgnoreCase("") ) ) {
				// Zeroing the hours, minutes, seconds and milliseconds moves the picked date to
				// midnight. The selectionDay >= query below then includes the picked day itself,
				// whatever time of day was picked.
				GregorianCalendar cal = new GregorianCalendar();
				cal.setTime(date);
				cal.set(Calendar.MILLISECOND, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				date = cal.getTime();
		  	PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
				// The logger is looked up by its serial number after mapping it through the
				// project day version. setUnique makes execute return a single object rather than
				// a collection.
				KodoQuery loggerQuery = (KodoQuery) pm.newQuery(AcousticLogger.class,"serialNumber == :ser");
				loggerQuery.setUnique(true);
				Object result = loggerQuery.execute(getLoggerSerialnumberForQuery(new Integer(loggerNumber),projectDayVersion));
				
				if ( (result != null) && (result instanceof AcousticLogger) ) {
					AcousticLogger logDb = (AcousticLogger) result;
					MeasuredValuesMap map = new MeasuredValuesMap();
					DateFormat formater = DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale("de","DE"));
					// Fetches the values of that logger and district dated on or after the picked
					// day.
					KodoQuery valueQuery = (KodoQuery) pm.newQuery(MeasuredValue.class,"log == :ttl & district == :ttx & selectionDay >= :dat1");
					Collection<?> results = (Collection<?>) valueQuery.execute(logDb,district,date);
					
					for (Iterator<?> itr = results.iterator(); itr.hasNext(); ) {
						MeasuredValue val = (MeasuredValue) itr.next();
						// Keys are the German medium-format text of each value's day. If two
						// values share a day, only the one reached later in iteration remains.
						map.put(formater.format(val.getSelectionDay()), val);
					}

					valueQuery.close(results);
					if ( (map != null) && (! map.isEmpty() ) ) {
				    	// The description vector is replaced before createDataSet refills it. The
				    	// listener is moved from the old chart to the new one, so events from the
				    	// old chart no longer reach chartChanged. createChart also recomputes
				    	// offset for the new data.
				    	this.discriptionVector = new Vector<>();
				    	chart.removeChangeListener(this);
				    	chart = null;
				    	chart = createChart(createDataSet(map , district));
				    	chart.addChangeListener(this);
						
						// Übernimm die Informationen im Chart
			            chartPanel.setChart(chart);
			            chartPanel.setPopupMenu(null);
		            	
				    // Übernehme die MeasuredValieListe in GuiVauleList
				    GuiValueList.getInstance().setPanel(new GuiValueListPanel(map,district,logDb.getSerialNumber(),logDb.getDayVersion()));
					}
				}
				// The logger query is closed whether or not any values were found.
				loggerQuery.close(result);
			}
		}
		
		// Bei Druckevent
		if ( (e.getSource() == chartPrintButton) && (chartPanel != null) ) {
	        String tempSide = LocationTransform.getInstance().getLangValue("RaportPrintSide", "Seite");
	        String tempTitel = LocationTransform.getInstance().getLangValue("GuiPrintDialogTitel", "Drucken");
	        String tempCloseButton = LocationTransform.getInstance().getLangValue("GuiPrintDialogCloseButton", "Schließen");
	        String tempChartTitel = GuiChart.getInstance().getTitle();
	        			       
		        // The chart title comes from GuiChart. ChartPrintable receives the translated page
		        // word plus a trailing space.
		        ChartPrintable printable = new ChartPrintable(chartPanel, tempChartTitel, tempSide+" ");
			      PageFormatDinA4 page = new PageFormatDinA4();
		        page.setOrientation(0);
			      MyPageable book = new MyPageable();
			      book.append(printable, page, 1);
			        
			      // The preview dialog shows the one-entry book built above; its close button text
			      // is translated too.
			      PreviewDialog prev = new PreviewDialog(tempTitel, null, book);
			      prev.setTextForCloseButton(tempCloseButton);
			      prev.setVisible(true);
		 }
		        
		
		// Bei Auslösen der Zoomfunktion
		if ( (e.getSource() == zoomButtonReset) && (chartPanel != null) ) {
			this.zoomToAutorange();
		}
		
		if ( (e.getSource() == zoomButtonInVert) && (chartPanel != null) ) {
			// Only whether the factor is below or above 1 matters. zoomVertical applies its own
			// factors of 0.75 and 1.25, and zoomHorizontal moves by one period.
			this.zoomVertical(0.8);
		}
		
		if ( (e.getSource() == zoomButtonOutVert) && (chartPanel != null) ) {
			this.zoomVertical(1.2);
		}
		
		if ( (e.getSource() == zoomButtonInHor) && (chartPanel != null) ) {
			this.zoomHorizontal(0.8);
		}
		
		if ( (e.getSource() == zoomButtonOutHor) && (chartPanel != null) ) {
			this.zoomHorizontal(1.2);
		}
	}



	/**
	 * Änderungen am Chart
	 */
	public void chartChanged(ChartChangeEvent chartChangeEvent) {
		
	  // Runs after every chart change, including the changes it causes itself. While the lower
	  // bound is 0, an upper bound below 100 is raised to 100. For example, a vertical zoom-in
	  // from 0–120 to 0–90 ends at 0–100, while 0–200 to 0–150 stays. The event that setUpperBound
	  // triggers here then sees an upper bound of 100 and changes nothing.
	  if ( (this.chart != null) && (this.chart.getXYPlot().getRangeAxis().getRange().getLowerBound() == 0) && (this.chart.getXYPlot().getRangeAxis().getRange().getUpperBound() < 100) )
    {
      this.chart.getXYPlot().getRangeAxis().setUpperBound(100);
    }
	}


	
	/**
	 * Deklariere den tiefsten Punkt der Logger-Chart-Info
	 * @param actualLow aktuell niedrigeter Pegel
	 */
	public void setActualLowText(int actualLow)
	{
    // The info strip is null only when jbInit failed before creating it.
    if (this.chartInfoPan != null)
      this.chartInfoPan.setActualLow(actualLow);
	}

	
	/**
	 * Deklariere den höchsten Punkt der Logger-Chart-Info
	 * @param actualHight aktuell großer Pegel
	 */
	public void setActualHightText(int actualHight)
	{
    // Passes the value straight to the info strip, where it appears to the right of the " / "
    // separator.
    if (this.chartInfoPan != null)
      chartInfoPan.setActualHigh(actualHight);
	}


  /**
   * Methode setzt den Zoom beider Achsen zurück
   */
  private void zoomToAutorange()
  {
    // Uses the offset from the last createChart call. Up to 13 days shows the span from the first
    // day's start to the last day's start; a longer span shows the 13 days before the upper bound.
    // The range axis then auto-ranges with its lower bound pinned to 0, after which chartChanged
    // raises any upper bound below 100.
    if ( (this.chart != null) && (this.chart.getPlot() instanceof XYPlot)) {
      if (this.offset < 14) 
      {
        TimeSeriesCollection dataset = (TimeSeriesCollection) this.chart.getXYPlot().getDataset();      	
        Number start = dataset.getStartX(0,0);
        Number end   = dataset.getStartX(0,dataset.getItemCount(0)-1);
        this.chart.getXYPlot().getDomainAxis().setRange(start.doubleValue(),end.doubleValue());
        this.chart.getXYPlot().getDomainAxis().setAutoRange(true);
      }
      else 		//Zeige nur die letzten 13 Tage
      {
        long thirteenDays = 1123200000;
        // erst den ganzen Bereich, dann dessen letzte 13 Tage
        this.chart.getXYPlot().getDomainAxis().setAutoRange(true);
        // Auto-ranging first makes the upper bound follow the full data, so the 13 days are
        // counted back from the end of the data.
        this.chart.getXYPlot().getDomainAxis().setRange(this.chart.getXYPlot().getDomainAxis().getRange().getUpperBound() - thirteenDays ,this.chart.getXYPlot().getDomainAxis().getRange().getUpperBound());
      }
      this.chart.getXYPlot().getRangeAxis().setAutoRange(true);
      this.chart.getXYPlot().getRangeAxis().setLowerBound(0);
    }    
  }

  /**
   * Methode zoomt die horizontale Achse hinein (Faktor < 1) oder heraus (Faktor > 1)
   * @param zoomFactor
   */
  private void zoomHorizontal(double zoomFactor)
  {
    if ( (this.chart != null) && (this.chart.getPlot() instanceof XYPlot)) {
	    XYPlot xyPlot = (XYPlot) this.chart.getPlot();
	    // The cast holds because createChart always installs a PeriodAxis as the domain axis.
	    PeriodAxis axis = (PeriodAxis) xyPlot.getDomainAxis();
	    if (axis != null)
	    {
	      RegularTimePeriod start = axis.getFirst();
	      RegularTimePeriod end	= axis.getLast();
	      if (zoomFactor > 1)
	      {
          // Zooming out adds one period before the first visible one and keeps the last.
          axis.setFirst(start.previous());
          axis.setLast(end);
	      }
	      else if (zoomFactor < 1)
	      {
          // Zooming in drops the first period only while at least two periods remain visible. With
          // days 3 to 5 shown, the view becomes days 4 to 5. With days 4 to 5 shown, day 5 does
          // not end before day 5 starts, so the view stays unchanged.
          if (start.next().getEnd().before(end.getStart()))
       		{
            axis.setFirst(start.next());
            axis.setLast(end);
       		}
	      }
	      // The visible range then runs from the first millisecond of the first period to the last
	      // millisecond of the last period.
	      axis.setRange(axis.getFirst().getFirstMillisecond(), axis.getLast().getLastMillisecond());
	    }
    }
  }


  /**
   * Methode zoomt die vertikale Achse hinein (Faktor < 1) oder heraus (Faktor > 1)
   * @param zoomFactor
   */
  private void zoomVertical(double zoomFactor)
  {
    if ( (this.chart != null) && (this.chart.getPlot() instanceof XYPlot)) {
	    XYPlot xyPlot = (XYPlot)this.chart.getPlot();
	    ValueAxis rangeAxis = xyPlot.getRangeAxis();
	    if (rangeAxis != null)
	    {
	    	// The upper bound is scaled by 0.75 or 1.25 and the lower bound stays at 0. For
	    	// example, 0–200 becomes 0–150 when zooming in and 0–250 when zooming out, with
	    	// chartChanged keeping the top at no less than 100.
	    	if (zoomFactor < 1)
	      {
          rangeAxis.setUpperBound(rangeAxis.getUpperBound() * 0.75);
          rangeAxis.setLowerBound(0);
	      }
	      else if (zoomFactor > 1)
	      {
       		rangeAxis.setUpperBound(rangeAxis.getUpperBound() * 1.25);
       		rangeAxis.setLowerBound(0);
	      }
    	}
    }
  }

  
  /**
   * Day versions 1 and 21 shift the serial number by AcousticLogger.ONE_DAY_OFFSET or
   * TWENTYONE_DAY_OFFSET respectively. Any other version is queried with the serial number
   * unchanged.
   */
  private Integer getLoggerSerialnumberForQuery(Integer loggerSerialnumber, int dayVersion) {
		if (dayVersion == 1) {
			//Seriennummern addaptieren auf die art des Datenbezuges vom Projekt
			return (new Integer(loggerSerialnumber.intValue() + AcousticLogger.ONE_DAY_OFFSET));
		}
		else if (dayVersion == 21) {
			//Seriennummern addaptieren auf die art des Datenbezuges vom Projekt
			return (new Integer(loggerSerialnumber.intValue() + AcousticLogger.TWENTYONE_DAY_OFFSET));
		}
		else {
			return (new Integer(loggerSerialnumber.intValue() ));
		}
	}
}
