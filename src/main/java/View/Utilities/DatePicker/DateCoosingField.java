/*
 * Shows one date as dd.MM.yy in a read-only text field with a calendar button beside it. Pressing
 * the button opens a GuiDateSelector near the button and passes this component as its
 * DateSelectorInterface, so a picked day comes back through addSelectedDate. That method and
 * setCurrentDate both move the time to 23:59:59.000 of the given day and refresh the text, but
 * only addSelectedDate notifies the registered item listeners. Clicking the text field disposes a
 * selector still held in sel.
 */
package View.Utilities.DatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class DateCoosingField extends JComponent implements DateSelectorInterface, ActionListener, ItemSelectable
{

	private JTextField txField;
	private JButton button;
	private GuiDateSelector sel;
	/**
	 * Locale handed to each selector opened from the button; the text itself is formatted with the
	 * fixed dd.MM.yy pattern.
	 */
	private Locale currentLocale;
	/**
	 * Date shown in the text field; setCurrentDate(null) makes it null but leaves the old text in
	 * place.
	 */
	private Date currentDate;
	/**
	 * Created on the first addItemListener call, so it stays null until a listener has been added.
	 */
	private Vector<ItemListener> itemListeners;

	/**
	 * Builds both child widgets and sizes them from the font; the constructors call it once, and
	 * setEnabled relies on txField and button being set here.
	 */
	private void jbInit(Locale local, Date date)
	{
		ClassLoader cl = this.getClass().getClassLoader();
		this.currentLocale = local;
		txField = new JTextField();
		txField.setEditable(false);
		txField.setBackground(Color.WHITE);
		txField.setForeground(Color.BLACK);
		txField.setHorizontalAlignment(SwingConstants.CENTER);
		// A click on the text field closes a selector that is still referenced, rather than
		// opening one.
		txField.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (sel != null)
				{
					sel.dispose();
					sel = null;
				}
			}
		});

		button = new JButton();
		button.setIcon(new ImageIcon(cl.getResource("images/GuiChartPanel/DatePick.png")));
		button.setHorizontalAlignment(SwingConstants.CENTER);

		FontMetrics fontMetr = null;
		int textWidth = 20;
		int textHight = 22;

		this.currentDate = date;

		SimpleDateFormat equalForm = new SimpleDateFormat("dd.MM.yy");
		String dateString = equalForm.format(currentDate);

		Font sysFont = txField.getFont();
		// Fonts below 16 points, or no font at all, are measured as plain SansSerif 16, which only
		// affects the preferred size; the field keeps its own font. For example, a 12-point
		// default is measured at 16, so the field gets the 16-point width of the date plus 20
		// pixels and one line height plus 4.
		if (sysFont != null)
		{
			if (sysFont.getSize() >= 16)
			{
				fontMetr = txField.getFontMetrics(sysFont);
				textWidth = fontMetr.stringWidth(dateString) + 20;
				textHight = fontMetr.getHeight() + 4;
			} else
			{
				sysFont = new Font("SansSerif", Font.PLAIN, 16);
				fontMetr = txField.getFontMetrics(sysFont);
				textWidth = fontMetr.stringWidth(dateString) + 20;
				textHight = fontMetr.getHeight() + 4;
			}
		} else
		{
			sysFont = new Font("SansSerif", Font.PLAIN, 16);
			fontMetr = this.getFontMetrics(sysFont);
			textWidth = fontMetr.stringWidth(dateString) + 20;
			textHight = fontMetr.getHeight() + 4;
		}

		this.setLayout(new GridBagLayout());

		txField.setText(dateString);
		txField.setPreferredSize(new Dimension(textWidth, textHight));

		// The button is a fixed 25 pixels wide and has the text field's height, so both cells line
		// up in the grid row.
		button.setPreferredSize(new Dimension(25, textHight));
		button.addActionListener(this);

		GridBagConstraints gbc = new GridBagConstraints();
		// The text field has no right inset and the button has no left inset, so the two touch.
		gbc.insets = new Insets(1, 1, 1, 0);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		add(txField, gbc);

		gbc.insets = new Insets(1, 0, 1, 1);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		add(button, gbc);

		this.validate();
		this.updateUI();
	}

	public DateCoosingField()
	{
		this.jbInit(new Locale("de", "DE"), new Date());
	}

	public DateCoosingField(Locale local, Date date)
	{
		this.jbInit(local, date);
	}

	@Override
	public void addSelectedDate(Date date)
	{
		if (date != null)
		{
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(date);
			cal.set(GregorianCalendar.HOUR_OF_DAY, 23);
			cal.set(GregorianCalendar.MINUTE, 59);
			cal.set(GregorianCalendar.SECOND, 59);
			cal.set(GregorianCalendar.MILLISECOND, 0);
			currentDate = cal.getTime();
			SimpleDateFormat equalForm = new SimpleDateFormat("dd.MM.yy");
			String dateString = equalForm.format(currentDate);
			txField.setText(dateString);
			// The selector disposes itself right after calling this method, so the reference is
			// dropped here.
			sel = null;

			if (itemListeners != null)
			{
				// Listeners get an event with this component as source, no item and a state of -1;
				// the new date is available from getSelectedObjects or getCurrentDate.
				ItemEvent e = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, null, -1);
				for (int i = 0; i < itemListeners.size(); i++)
				{

					itemListeners.get(i).itemStateChanged(e);

				}
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == button)
		{
			// Shifts the popup up 150 or left 250 pixels when it would pass the screen edge. For
			// example, on a 1080-pixel-high screen a button at y 1000 gives 1150 > 1080, so the
			// dialog opens at y 850.
			Point location = button.getLocationOnScreen();
			Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
			double height = screenDim.getHeight();
			double width = screenDim.getWidth();
			if (location.getY() + 150 > height)
			{
				location.y -= 150;
			}
			if (location.getX() + 250 > width)
			{
				location.x -= 250;
			}
			// The dialog is application-modal and made visible in its own constructor, so this
			// call returns only after the dialog has been closed.
			sel = new GuiDateSelector(currentLocale, location, this, currentDate);
		}
	}

	/**
	 * @param currentLocale the currentLocale to set
	 */
	public void setCurrentLocale(Locale currentLocale)
	{
		this.currentLocale = currentLocale;
	}

	/**
	 * @param currentDate the currentDate to set
	 */
	public void setCurrentDate(Date currentDate)
	{
		// Uses the same end-of-day normalisation as addSelectedDate, but item listeners are not
		// notified.
		if (currentDate != null)
		{
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(currentDate);
			cal.set(GregorianCalendar.HOUR_OF_DAY, 23);
			cal.set(GregorianCalendar.MINUTE, 59);
			cal.set(GregorianCalendar.SECOND, 59);
			cal.set(GregorianCalendar.MILLISECOND, 0);
			this.currentDate = cal.getTime();
		} else
		{
			this.currentDate = null;
		}
		if (txField != null && this.currentDate != null)
		{
			SimpleDateFormat equalForm = new SimpleDateFormat("dd.MM.yy");
			String dateString = equalForm.format(this.currentDate);
			txField.setText(dateString);
			txField.updateUI();
		}
	}

	@Override
	public void addItemListener(ItemListener itemListener)
	{
		if (itemListeners == null)
		{
			itemListeners = new Vector<ItemListener>();
		}
		itemListeners.add(itemListener);
	}

	@Override
	public void removeItemListener(ItemListener itemListener)
	{
		if (itemListeners != null)
		{
			itemListeners.remove(itemListener);
		}
	}

	@Override
	public Object[] getSelectedObjects()
	{
		// The array always has exactly one element, which is null when the current date was set to
		// null.
		return new Object[]
		{
			currentDate
		};
	}

	/**
	 * @return the currentLocale
	 */
	public Locale getCurrentLocale()
	{
		return currentLocale;
	}

	/**
	 * @return the currentDate
	 */
	public Date getCurrentDate()
	{
		return currentDate;
	}

	@Override
	public void setFont(Font f)
	{
		super.setFont(f);
		if (txField != null)
		{
			txField.setFont(f);
			FontMetrics fontMetr = null;
			int textWidth = 20;
			int textHight = 22;
			if (f.getSize() >= 16)
			{
				fontMetr = txField.getFontMetrics(f);
				textWidth = fontMetr.stringWidth(txField.getText()) + 10;
				textHight = fontMetr.getHeight() + 4;
			} else
			{
				Font sysFont = new Font("SansSerif", Font.PLAIN, 16);
				fontMetr = this.getFontMetrics(sysFont);
				textWidth = fontMetr.stringWidth(txField.getText()) + 20;
				textHight = fontMetr.getHeight() + 4;
			}

			txField.setPreferredSize(new Dimension(textWidth, textHight));

			if (button != null)
			{
				button.setPreferredSize(new Dimension(25, textHight - 1));
			}

			this.validate();
			this.updateUI();
		}
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		// txField and button are set here because every constructor runs jbInit.
		super.setEnabled(enabled);
		txField.setEnabled(enabled);
		button.setEnabled(enabled);
	}
}
