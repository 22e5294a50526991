/*
 * Shows LCD level values as a daily bar chart inside a BorderLayout panel. A caller optionally
 * sets the reset map with setResetDates and then passes an Event14 or Event21 record to setChart.
 * setChart clears the panel, turns the record's level array into one bar per day with
 * createDataSet, styles the chart in createChart and relabels the chart's zoom popup through
 * LocationTransform. The chart and chartPanel fields hold the current chart. clear, isChartSet,
 * getChartPanel and getBufferedImage all read those two fields.
 */
package View.LoggerControl.LCD;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;

import View.Utilities.RangeLabelGenerator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.PeriodAxis;
import org.jfree.chart.axis.PeriodAxisLabelInfo;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.Month;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.ui.TextAnchor;

/**
 * Panel zum Anzeigen der LCD-Werte als Diagramm
 */
public class LcdDiagramm extends JPanel{
  
  /**
   * Current chart, or null before the first setChart and after clear; getBufferedImage renders
   * from it.
   */
  private JFreeChart chart;
  private ChartPanel  chartPanel;
  /**
   * Maps a sensor serial number to its reset date. createDataSet reads this map while it builds
   * the data, so setResetDates has to be called before setChart to affect the bars.
   */
  private HashMap<Integer, Date> resetDates;
  
  /**
   * Konstruktor
   *
   */
  public LcdDiagramm() {
    super();
    try {
      jbInit();
    } catch (Exception ex) {
      // Exceptions from the layout setup are only logged, so the panel is still created but may
      // have no layout.
      ProgramProperties.getInstance().loggException("LcdDiagramm LcdDiagramm Methode",
                                                    ex);
    }
  }

  /**
   * Initialisieren der JPanel
   * @throws java.lang.Exception
   */
  private void jbInit() throws Exception {
    this.setLayout(new BorderLayout());
    this.updateUI();
  }
  /**
   * Erzeugen eines JFreecharts
   * @param dataset IntervalXYDataset
   * @return JFreeChart
   */
  private JFreeChart createChart(final IntervalXYDataset dataset) {

        // The domain axis created here is replaced below by a PeriodAxis, so only the dataset, the
        // vertical orientation and the disabled legend, tooltips and URLs take effect.
        final JFreeChart chart = ChartFactory.createXYBarChart(
            "",                                  // chart title
            "Zeit",                               // domain axis label
            false,                                // date axis?
            "",                                  // range axis label
            dataset,                              // data
            PlotOrientation.VERTICAL,             // orientation
            false,                                 // include legend
            false,
            false
        );
    ItemLabelPosition labelPosition = new ItemLabelPosition(ItemLabelAnchor.OUTSIDE12,
                                                TextAnchor.BASELINE_CENTER);
    // A margin of 0.20 trims each bar's width to 80 percent of its one-day interval.
    XYBarRenderer renderer = new XYBarRenderer(0.20);
    renderer.setDrawBarOutline(false);
    renderer.setItemLabelsVisible(true);
    renderer.setSeriesPaint(0,Color.BLUE);
    renderer.setPositiveItemLabelPosition(labelPosition);
    renderer.setItemLabelGenerator(new RangeLabelGenerator());
    chart.getXYPlot().setRenderer(renderer);
    // The value axis is fixed at 0 to 110 rather than auto-ranged, so levels up to 100 leave room
    // above the bars for their item labels.
    chart.getXYPlot().getRangeAxis().setRange(0,110);
    PeriodAxis domainAxis = new PeriodAxis("");
    domainAxis.setAutoRangeTimePeriodClass(Day.class);
    // Draws two label rows under the bars: the day of month on top and month plus year below.
    PeriodAxisLabelInfo info[] = new PeriodAxisLabelInfo[2];
    info[0] = new PeriodAxisLabelInfo(Day.class,
                                      new SimpleDateFormat("d"));
    info[1] = new PeriodAxisLabelInfo(Month.class,
                                      new SimpleDateFormat("MM.yyyy"));
    domainAxis.setLabelInfo(info);
    chart.getXYPlot().setDomainAxis(domainAxis);
    // 1123200000 ms is 13 days; the axis is narrowed to the 13 days ending at its current upper
    // bound.
    long visibleRange = 1123200000;
    chart.getXYPlot().getDomainAxis().setRange(chart.getXYPlot().getDomainAxis().getRange().getUpperBound()-(visibleRange),
                                               chart.getXYPlot().getDomainAxis().getRange().getUpperBound());
    return chart;
  }

  /**
   * Erzeugen eines Datenset das mit den Werten des LCD Event14 gefüllt wird
   * @param data LcdEventData14
   * @return IntervalXYDataset
   */
  private IntervalXYDataset createDataSet(final LcdEventData14 data) {

    TimeSeries series1 = new TimeSeries("Messwerte");
    Day next=null;
    // A null record gives an empty series, so the chart still builds, just without bars.
    if(data != null){
      short vals[] = data.getLevelArray();
      GregorianCalendar cal = new GregorianCalendar();
      // The loop walks backwards from the receive day: index 0 is that day, index 1 the day
      // before, and so on.
      cal.setTime(data.getReciveTime());
   
      for(int i=0;i<vals.length;i++){
        next = new Day(cal.getTime());
        // Only raw values up to 100 are plotted; any larger value skips the day and leaves a gap.
        if(vals[i] <= 100){
          if(resetDates != null){// wenn die Werte auch für ein Roohr angezeigt werden dann werden die 112 nicht dargestellt
            // With a reset map, the bar height comes from getValueForDate instead of the array. It
            // returns 112 for days before the sensor's reset, and the next check drops those days.
            int dayLevel = getValueForDate(cal.getTime(),data);
            if(dayLevel <= 100){
              series1.add(next,dayLevel);
            }
          }else{
            series1.add(next, vals[i]);
          }
        }
        // The calendar moves back one day for every array entry, including skipped ones, so each
        // index stays matched to its date.
        cal.add(GregorianCalendar.DATE,-1);
      }
    }
    TimeSeriesCollection dataset = new TimeSeriesCollection();
    dataset.addSeries(series1);
    // Treats each Day as a whole interval, so the bar renderer spans the full day.
    dataset.setDomainIsPointsInTime(false);
    return dataset;
  }
  
  /**
   * Erzeugen eines Datenset das mit den Werten des LCD Event21 gefüllt wird
   * @param data LcdEventData21
   * @return IntervalXYDataset
   */
  private IntervalXYDataset createDataSet(final LcdEventData21 data) {

    // Same steps as the Event14 variant; only the record type passed to getValueForDate differs.
    TimeSeries series1 = new TimeSeries("Messwerte");
    Day next=null;
    if(data != null){
      short vals[] = data.getLevelArray();
      GregorianCalendar cal = new GregorianCalendar();
      cal.setTime(data.getReciveTime());
   
      for(int i=0;i<vals.length;i++){
        next = new Day(cal.getTime());
        if(vals[i] <= 100){
          if(resetDates != null){// wenn die Werte auch für ein Roohr angezeigt werden dann werden die 112 nicht dargestellt
            int dayLevel = getValueForDate(cal.getTime(),data);
            if(dayLevel <= 100){
              series1.add(next,dayLevel);
            }
          }else{
            series1.add(next, vals[i]);
          }
        }
        cal.add(GregorianCalendar.DATE,-1);
      }
    }
    TimeSeriesCollection dataset = new TimeSeriesCollection();
    dataset.addSeries(series1);
    dataset.setDomainIsPointsInTime(false);
    return dataset;
  }
  /**
   * Setzen des JFreeCharts aufgrund des LCD Wertes
   * @param data LcdEventData21
   */
  public void setChart(final LcdEventData21 data){
    // Removes the old chart first, so the panel never shows two charts.
    this.clear();
    this.chart=createChart(createDataSet(data));
    // The ChartPanel flags turn off the properties, save and print popup entries and keep zoom and
    // tooltips. This leaves the three zoom entries that praparePopUpForLanguage relies on.
    this.chartPanel = new ChartPanel(chart,
                                     false,
                                     false,
                                     false,
                                     true,
                                     true);
    this.add(chartPanel, BorderLayout.CENTER);
    // Relabels the popup after the panel is created, because ChartPanel builds its popup in the
    // constructor.
    this.praparePopUpForLanguage(chartPanel.getPopupMenu());
    this.updateUI();
  }

  /**
   * Setzen des JFreeCharts aufgrund des LCD Wertes
   * @param data LcdEventData14
   */
  public void setChart(final LcdEventData14 data){
    this.clear();
    this.chart=createChart(createDataSet(data));
    this.chartPanel = new ChartPanel(chart,
                                     false,
                                     false,
                                     false,
                                     true,
                                     true);
    this.add(chartPanel, BorderLayout.CENTER);
    this.praparePopUpForLanguage(chartPanel.getPopupMenu());
    this.updateUI();
  }

  /**
   * Liefert zurück ob ein Diagramm gesetzt wurde
   * @return boolean
   */
  public boolean isChartSet(){
    // Checks only chartPanel; clear and setChart always change it together with chart.
    if(chartPanel ==null){
      return false;
    }else{
      return true;
    }
  }

  /**
   * Löschen des Panels
   */
  public void clear(){
    // Drops the references before removeAll, so getChartPanel and getBufferedImage return null
    // once the panel is empty.
    if(this.chartPanel != null){
      chartPanel = null;
    }
    if(this.chart != null){
      chart=null;
    }
    this.removeAll();
    this.updateUI();
  }
  /**
   * Liefert das ChartPanel zurück
   * @return ChartPanel
   */
  public ChartPanel getChartPanel(){
    return chartPanel;
  }
  /**
   * Liefert das BufferdImage vom Diagramm zurück
   * @param width int
   * @param height int
   * @return BufferedImage
   */
  public BufferedImage getBufferedImage(int width,int height){
    if(chart != null){
      // Renders the chart at the requested size regardless of the panel's on-screen size; returns
      // null if no chart is set.
      return chart.createBufferedImage(width,height);
    }else{
      return null;
    }
  }
  
  /**
   * Setzten des PoppUpMenues des Diagramms und anpassen an die Spracheinstellung
   * @param popUp JPopupMenu
   */
  private void praparePopUpForLanguage(JPopupMenu popUp) {
    // Only relabels a popup with exactly three top-level entries, taken in order as zoom in, zoom
    // out and auto range. Any other layout is left untouched.
    MenuElement[] elements = popUp.getSubElements();
    String text;
    if (elements.length == 3) {
      JMenuItem item = (JMenuItem) elements[0];
      text = LocationTransform.getInstance().getLangValue(
          "JChartPanelZoomInLabel", "Hineinzoomen");
      item.setText(text);
      // A menu's sub-elements hold its popup, which in turn holds the three axis choices: both
      // axes, horizontal, vertical.
      MenuElement[] itemElements = item.getSubElements();
      if (itemElements.length == 1) {
        JPopupMenu subPopMen = (JPopupMenu) itemElements[0];
        MenuElement[] subItems = subPopMen.getSubElements();
        if (subItems.length == 3) {
          text = LocationTransform.getInstance().getLangValue(
              "JChartPanelBothAchesLabel", "Beide Achsen");
          JMenuItem subItem = (JMenuItem) subItems[0];
          subItem.setText(text);

          text = LocationTransform.getInstance().getLangValue(
              "JChartPanelHorizAchesLabel", "Horizontale Achsen");
          subItem = (JMenuItem) subItems[1];
          subItem.setText(text);

          text = LocationTransform.getInstance().getLangValue(
              "JChartPanelVertikAchesLabel", "Vertikale Achsen");
          subItem = (JMenuItem) subItems[2];
          subItem.setText(text);
        }
      }
      text = LocationTransform.getInstance().getLangValue(
          "JChartPanelZoomOutLabel", "Herauszoomen");
      // The zoom-out entry uses the same three axis labels as zoom in.
      item = (JMenuItem) elements[1];
      item.setText(text);
      itemElements = item.getSubElements();
      if (itemElements.length == 1) {
        JPopupMenu subPopMen = (JPopupMenu) itemElements[0];
        MenuElement[] subItems = subPopMen.getSubElements();
        if (subItems.length == 3) {
          text = LocationTransform.getInstance().getLangValue(
              "JChartPanelBothAchesLabel", "Beide Achsen");
          JMenuItem subItem = (JMenuItem) subItems[0];
          subItem.setText(text);

          text = LocationTransform.getInstance().getLangValue(
              "JChartPanelHorizAchesLabel", "Horizontale Achsen");
          subItem = (JMenuItem) subItems[1];
          subItem.setText(text);

          text = LocationTransform.getInstance().getLangValue(
              "JChartPanelVertikAchesLabel", "Vertikale Achsen");
          subItem = (JMenuItem) subItems[2];
          subItem.setText(text);
        }
      }
      text = LocationTransform.getInstance().getLangValue(
          "JChartPanelAutoJustLabel", "Autojustage");
      // The auto-range entry, third in the popup, gets the same three axis labels.
      item = (JMenuItem) elements[2];
      item.setText(text);
      itemElements = item.getSubElements();
      if (itemElements.length == 1) {
        JPopupMenu subPopMen = (JPopupMenu) itemElements[0];
        MenuElement[] subItems = subPopMen.getSubElements();
        if (subItems.length == 3) {
          text = LocationTransform.getInstance().getLangValue(
              "JChartPanelBothAchesLabel", "Beide Achsen");
          JMenuItem subItem = (JMenuItem) subItems[0];
          subItem.setText(text);

          text = LocationTransform.getInstance().getLangValue(
              "JChartPanelHorizAchesLabel", "Horizontale Achsen");
          subItem = (JMenuItem) subItems[1];
          subItem.setText(text);

          text = LocationTransform.getInstance().getLangValue(
              "JChartPanelVertikAchesLabel", "Vertikale Achsen");
          subItem = (JMenuItem) subItems[2];
          subItem.setText(text);
        }
      }
    }
  }
  
  /**
   * Liefert aufgrund des Datum und des LCD Wertes den Wert der Darstellung zurück:
   * 112 wenn der Sensor-Reset nach dem Datum liegt, sonst den Wert zum Datum
   * @param date Date
   * @param value LcdEventData14
   * @return int
   */
  private int getValueForDate(final Date date,LcdEventData14 value){
    // Serial numbers are looked up as Integer keys. A record whose serial is missing from the map
    // keeps its own level for every date.
    Integer ser = new Integer(value.getSerialNumber());
    if(resetDates != null && resetDates.containsKey(ser)){
      Date resetDate = resetDates.get(ser);
      // A reset strictly after the date marks the day as before the reset. For example, a reset on
      // the 10th makes the 8th return 112, while the 10th itself and later days return the stored
      // level.
      if(resetDate != null && resetDate.after(date)){
        return 112;
      }else{
        return value.getLevelForDate(date);
      }
      
    }else{
      return value.getLevelForDate(date); 
    }
  }

  /**
   * Liefert aufgrund des Datum und des LCD Wertes den Wert der Darstellung zurück:
   * 112 wenn der Sensor-Reset nach dem Datum liegt, sonst den Wert zum Datum
   * @param date Date
   * @param value LcdEventData21
   * @return int
   */
  private int getValueForDate(final Date date,LcdEventData21 value){
    // Same lookup as the Event14 variant, against the Event21 record's serial number and levels.
    Integer ser = new Integer(value.getSerialNumber());
    if(resetDates != null && resetDates.containsKey(ser)){
      Date resetDate = resetDates.get(ser);
      if(resetDate != null && resetDate.after(date)){
        return 112;
      }else{
        return value.getLevelForDate(date);
      }
      
    }else{
      return value.getLevelForDate(date); 
    }
  }
  /**
   * Setzen der Reset Werte
   * @param resetDates HashMap<Integer, Date>
   */
  public void setResetDates(HashMap<Integer, Date> resetDates) {
    // The map is stored as given, and a null map switches createDataSet back to plotting the raw
    // array values.
    this.resetDates = resetDates;
  }
}
