/*
 * Shows a borderless, always-on-top, application-modal popup with a year row, a month row and a
 * grid of the days of one month. Each constructor builds and shows the dialog at once, starting at
 * the month of the given date or of today, and logs any exception through ProgramProperties
 * instead of throwing it. The arrow buttons change actMonth or actYear and rebuild the grid.
 * Choosing a day in CalendarTable calls back actionPreformedSelectTabel, which hands the date to
 * the DateSelectorInterface and closes the dialog. Moving the mouse out of the dialog closes it
 * without a selection.
 */
package View.Utilities.DatePicker;

import Model.Properties.ProgramProperties;

import View.GuiCalendar.CalendarTable;
import View.GuiCalendar.SelectTableValueInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableModel;

public class GuiDateSelector extends JDialog implements SelectTableValueInterface, ActionListener
{

	/**
	 * These are marker values for getNewMonth and getNewYear, and only equality with them matters;
	 * any other value changes nothing and yields "Error!".
	 */
	private static final int COUNT_UP = 122130;
	private static final int COUNT_DOWN = 6756757;
	private CalendarTable dateTable;
	private JLabel yearLabel;
	private JLabel monthLabel;
	private JButton yearPlus;
	private JButton yearMinus;
	private JButton monthPlus;
	private JButton monthMinus;
	/**
	 * Full month names for actLocal, indexed 0 to 11 like Calendar.MONTH, so actMonth can index
	 * the list directly.
	 */
	private Vector<String> months;
	/**
	 * Zero-based month and the year of the displayed grid; each rebuilt grid and each picked date
	 * is computed from these two fields.
	 */
	private int actMonth;
	private int actYear;
	private Locale actLocal;
	/**
	 * Receives the picked date; when it is null, a click on a day only closes the dialog.
	 */
	private DateSelectorInterface selectedDateInterface;
	private Date selDate;

	public GuiDateSelector()
	{
		try
		{
			selDate = null;
			jbInit(new Locale("de", "DE"), new Point(0, 0));
		} catch (Exception ex)
		{
			ProgramProperties.getInstance().loggException("GuiDateSelector GuiDateSelector Methode", ex);
		}

	}

	public GuiDateSelector(Locale local, Point point)
	{
		try
		{
			selDate = null;
			jbInit(local, point);
		} catch (Exception ex)
		{
			ProgramProperties.getInstance().loggException("GuiDateSelector GuiDateSelector Methode", ex);
		}

	}

	public GuiDateSelector(Locale local, Point point, DateSelectorInterface selectedDateInterface)
	{
		try
		{
			selDate = null;
			this.selectedDateInterface = selectedDateInterface;
			jbInit(local, point);
		} catch (Exception ex)
		{
			ProgramProperties.getInstance().loggException("GuiDateSelector GuiDateSelector Methode", ex);
		}

	}

	/**
	 * Fields are assigned before jbInit because jbInit shows the modal dialog and does not return
	 * until the dialog is closed.
	 */
	public GuiDateSelector(Locale local, Point point, DateSelectorInterface selectedDateInterface, Date selectedDate)
	{
		try
		{
			this.selDate = selectedDate;
			this.selectedDateInterface = selectedDateInterface;
			jbInit(local, point);
		} catch (Exception ex)
		{
			ProgramProperties.getInstance().loggException("GuiDateSelector GuiDateSelector Methode", ex);
		}

	}

	private void jbInit(Locale local, Point point) throws Exception
	{
		SimpleDateFormat yearForm = new SimpleDateFormat("yyyy");
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		actLocal = local;
		months = generateMonthDataset(actLocal);
		GregorianCalendar kal = new GregorianCalendar(actLocal);
		if (selDate != null)
		{
			kal.setTime(selDate);
			actMonth = getActualMonth(actLocal, kal.getTime());
			actYear = getActualYear(actLocal, kal.getTime());
		} else
		{
			kal.setTime(new Date());
			actMonth = getActualMonth(actLocal, kal.getTime());
			actYear = getActualYear(actLocal, kal.getTime());
		}


		dateTable = new CalendarTable(setCalendar(kal, actLocal), this);
		dateTable.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		dateTable.setDate(kal.getTime());
		dateTable.setActualLocale(actLocal);
		dateTable.getTableHeader().setVisible(true);
		dateTable.getTableHeader().setReorderingAllowed(false);
		dateTable.getTableHeader().setResizingAllowed(false);
		// Columns are fixed at 40 pixels with auto-resize off, and the resulting preferred size is
		// also used as the viewport size, so the scroll pane is sized to the whole grid.
		dateTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		for (int i = 0; i < dateTable.getColumnCount(); i++)
		{
			dateTable.getColumnModel().getColumn(i).setPreferredWidth(40);
		}

		dateTable.validate();

		Dimension dimTab = dateTable.getPreferredSize();
		dateTable.setPreferredSize(dimTab);
		dateTable.setPreferredScrollableViewportSize(dimTab);
		dateTable.validate();

		JScrollPane span = new JScrollPane(dateTable);
		span.setBorder(BorderFactory.createEmptyBorder());

		// Arrow buttons default to 50 by 20 pixels; when font metrics are available they become
		// one text line high and eight times the width of "<".
		int buttonHight = 20;
		int buttonWidth = 50;
		Font font = this.getFont();
		if (font != null)
		{
			FontMetrics metrics = this.getFontMetrics(font);
			if (metrics != null)
			{
				buttonHight = metrics.getHeight();
				buttonWidth = metrics.stringWidth("<");
				buttonWidth *= 8;
			}
		}

		yearLabel = new JLabel(yearForm.format(kal.getTime()), JLabel.CENTER);
		yearLabel.setBorder(BorderFactory.createEtchedBorder());
		String tmp = months.get(actMonth);
		monthLabel = new JLabel(tmp, JLabel.CENTER);
		monthLabel.setBorder(BorderFactory.createEtchedBorder());
		yearPlus = new JButton(">");
		yearPlus.setPreferredSize(new Dimension(buttonWidth, buttonHight));
		yearPlus.setBorderPainted(false);
		yearPlus.setFocusPainted(false);
		yearMinus = new JButton("<");
		yearMinus.setPreferredSize(new Dimension(buttonWidth, buttonHight));
		yearMinus.setBorderPainted(false);
		yearMinus.setFocusPainted(false);
		monthPlus = new JButton(">");
		monthPlus.setPreferredSize(new Dimension(buttonWidth, buttonHight));
		monthPlus.setBorderPainted(false);
		monthPlus.setFocusPainted(false);
		monthMinus = new JButton("<");
		monthMinus.setPreferredSize(new Dimension(buttonWidth, buttonHight));
		monthMinus.setBorderPainted(false);
		monthMinus.setFocusPainted(false);
		monthPlus.addActionListener(this);
		monthMinus.addActionListener(this);
		yearPlus.addActionListener(this);
		yearMinus.addActionListener(this);

		// The year is on row 0 and the month on row 1. The minus button is in column 0, the label
		// in column 2 takes all extra width, and the plus button is in column 3.
		JPanel epochPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.weightx = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		epochPanel.add(yearMinus, gbc);

		gbc.weightx = 1.0;
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		epochPanel.add(yearLabel, gbc);

		gbc.weightx = 0.0;
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		epochPanel.add(yearPlus, gbc);

		gbc.weightx = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.BOTH;
		epochPanel.add(monthMinus, gbc);

		gbc.weightx = 1.0;
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.BOTH;
		epochPanel.add(monthLabel, gbc);

		gbc.weightx = 0.0;
		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.BOTH;
		epochPanel.add(monthPlus, gbc);

		JPanel mainPan = new JPanel();
		mainPan.setBorder(BorderFactory.createLineBorder(Color.black, 2));
		mainPan.setLayout(new GridBagLayout());
		gbc = new GridBagConstraints();

		gbc.weightx = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		mainPan.add(epochPanel, gbc);

		gbc = new GridBagConstraints();
		gbc.weightx = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.BOTH;
		mainPan.add(span, gbc);

		// mouseExited also fires when the pointer moves onto a child component, so the dialog is
		// closed only when the pointer lies outside the dialog's screen rectangle.
		mainPan.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseExited(MouseEvent e)
			{
				Dimension dim = GuiDateSelector.this.getSize();
				Point guiLoc = GuiDateSelector.this.getLocationOnScreen();
				Point mousLoc = e.getLocationOnScreen();
				if (guiLoc != null && mousLoc != null && dim != null)
				{
					Rectangle rec = new Rectangle(guiLoc, dim);
					if (rec.contains(mousLoc) == false)
					{
						SwingUtilities.invokeLater(new Runnable()
						{
							@Override
							public void run()
							{
								GuiDateSelector.this.dispose();
							}
						});
					}
				}
				e.consume();
			}
		});

		this.setLayout(new BorderLayout());
		this.getContentPane().add(mainPan, BorderLayout.CENTER);
		this.setUndecorated(true);
		this.setAlwaysOnTop(true);
		// pack gives the dialog its final size before it is placed; because of the modality set
		// above, setVisible blocks here.
		this.pack();
		this.setLocation(point);
		this.setVisible(true);


	}

	/**
	 * Builds a read-only 6 by 7 model of two-digit day strings for the month of cal; cells before
	 * day 1 and after the last day stay null. The clone leaves the caller's calendar unchanged.
	 */
	private DefaultTableModel setCalendar(Calendar cal, Locale language)
	{

		DefaultTableModel mod = new DefaultTableModel()
		{
			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				return false;
			}
		};
		Calendar tempCal = (Calendar) cal.clone();

		tempCal.set(Calendar.DAY_OF_MONTH, 1); //find first day of month
		int firstDayOfWeek = tempCal.getFirstDayOfWeek();
		// Column of day 1, counted from the locale's first weekday. For example, with a week
		// starting Monday (2) and the 1st on a Sunday (1), 1 - 2 = -1, which wraps to 6, the last
		// column.
		int firstDay = tempCal.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek;
		if (firstDay < 0)
		{
			firstDay += 7;
		}

		Object[] colHeads = new String[7];
		Object[][] rowData = new String[6][7];

		//make table headers
		java.text.DateFormatSymbols dfs = new java.text.DateFormatSymbols(language);
		String[] days = dfs.getShortWeekdays(); //days[] is indexed by Calendar.SUNDAY (1) to Calendar.SATURDAY (7)
		// Walks weekday numbers from the first weekday, wrapping from 7 back to 1; a Monday start
		// gives headers for 2, 3, 4, 5, 6, 7, 1.
		int actualday = firstDayOfWeek;
		for (int i = 0; i < 7; i++)
		{
			colHeads[i] = days[actualday];
			if (actualday < 7)
			{
				actualday++;
			} else
			{
				actualday -= 6;
			}
		}

		// Day 1 exists in every month, so adding one month and removing it again returns to the
		// same day 1.
		tempCal.add(Calendar.MONTH, 1); //go to first day of next month
		Date firstDayInNextMonth = tempCal.getTime();
		tempCal.add(Calendar.MONTH, -1); //and go back

		Date day = tempCal.getTime();
		int n = 0;
		int col = firstDay;
		int row = 0;
		// Six rows are enough: the worst case, a 31-day month starting in column 6, puts one cell
		// in row 0 and 30 cells in rows 1 to 5.
		while (day.before(firstDayInNextMonth))
		{  //fill in dates
			SimpleDateFormat f = new SimpleDateFormat("dd", language);
			if (col == 7)
			{
				col = 0;
				row++;
			}
			rowData[row][col] = f.format(day);
			col++;
			n++;
			tempCal.add(Calendar.DAY_OF_MONTH, 1); //increment one day at a time
			day = tempCal.getTime();
		}
		mod.setDataVector(rowData, colHeads);
		return mod;
	}

	private Vector<String> generateMonthDataset(Locale language)
	{
		Vector<String> vec = new Vector<String>();

		Calendar cal = new GregorianCalendar(language);
		DateFormatSymbols dfs = new DateFormatSymbols(language);
		String[] monthPat = dfs.getMonths();

		for (int month = 0; month <= 11; month++)
		{
			cal.set(Calendar.MONTH, month);
			vec.add(monthPat[month]);
		}

		return vec;
	}

	private int getActualMonth(Locale language, Date date)
	{
		Calendar cal = new GregorianCalendar(language);
		cal.setTime(date);
		return cal.get(Calendar.MONTH);
	}

	private int getActualYear(Locale language, Date date)
	{
		Calendar cal = new GregorianCalendar(language);
		cal.setTime(date);
		return cal.get(Calendar.YEAR);
	}

	/**
	 * Wraps actMonth between 0 and 11 without touching actYear, so stepping forward from December
	 * shows January of the same year.
	 */
	private String getNewMonth(int upDown)
	{
		if (upDown == COUNT_DOWN)
		{
			actMonth--;
			if (actMonth < 0)
			{
				actMonth = 11;
			}
			return months.get(actMonth);
		} else if (upDown == COUNT_UP)
		{
			actMonth++;
			if (actMonth > 11)
			{
				actMonth = 0;
			}
			return months.get(actMonth);
		} else
		{
			return "Error!";
		}
	}

	private String getNewYear(int upDown)
	{
		if (upDown == COUNT_DOWN)
		{
			actYear--;
			return Integer.toString(actYear);
		} else if (upDown == COUNT_UP)
		{
			actYear++;
			return Integer.toString(actYear);
		} else
		{
			return "Error!";
		}
	}

	/**
	 * Rebuilds the grid for actYear and actMonth, then reapplies the header settings and 40-pixel
	 * widths to the new model's columns.
	 */
	private void changeTabel()
	{
		// Only the year and month of kal matter, because setCalendar moves its copy to day 1.
		Calendar kal = new GregorianCalendar(actLocal);
		kal.set(Calendar.YEAR, actYear);
		kal.set(Calendar.MONTH, actMonth);
		dateTable.setModel(setCalendar(kal, actLocal));
		dateTable.getTableHeader().setVisible(true);
		dateTable.getTableHeader().setReorderingAllowed(false);
		dateTable.getTableHeader().setResizingAllowed(false);
		dateTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		for (int i = 0; i < dateTable.getColumnCount(); i++)
		{
			dateTable.getColumnModel().getColumn(i).setPreferredWidth(40);
		}
		dateTable.setDate(kal.getTime());
		dateTable.updateUI();
	}

	@Override
	public void actionPreformedSelectTabel(int row, int col, String day)
	{
		try
		{
			int intDay = Integer.parseInt(day);
			Calendar kal = new GregorianCalendar(actLocal);
			kal.set(Calendar.YEAR, actYear);
			kal.set(Calendar.MONTH, actMonth);
			kal.set(Calendar.DAY_OF_MONTH, intDay);
			if (selectedDateInterface != null)
			{
				selectedDateInterface.addSelectedDate(kal.getTime());
			}
			this.dispose();
		} catch (Exception ex)
		{
			this.dispose();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Each arrow button writes the new month name or year into its label and then rebuilds the
		// grid.
		if (e.getSource() == monthPlus)
		{
			String tmp = getNewMonth(COUNT_UP);
			monthLabel.setText(tmp);
			this.changeTabel();
		}
		if (e.getSource() == monthMinus)
		{
			String tmp = getNewMonth(COUNT_DOWN);
			monthLabel.setText(tmp);
			this.changeTabel();
		}
		if (e.getSource() == yearPlus)
		{
			String tmp = getNewYear(COUNT_UP);
			yearLabel.setText(tmp);
			this.changeTabel();
		}
		if (e.getSource() == yearMinus)
		{
			String tmp = getNewYear(COUNT_DOWN);
			yearLabel.setText(tmp);
			this.changeTabel();
		}
	}

	/**
	 * Diese Methode setzt das Objekt, dass aus der im Selektor ausgewählte Datum übernimmt.
	 * @param selectedDateInterface das Object dass das Interface implementiert
	 */
	public void setSelectedDateInterface(DateSelectorInterface selectedDateInterface)
	{
		this.selectedDateInterface = selectedDateInterface;
	}
}
