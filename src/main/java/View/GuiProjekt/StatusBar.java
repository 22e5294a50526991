/*
 * Shows three bold 10-point Arial labels from left to right: coordinates, a message and a zoom
 * percentage, each set through its own setter. The coordinate and zoom labels have a fixed 100 by
 * 15 preferred size, while the message label takes the width of its text.
 */
package View.GuiProjekt;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StatusBar extends JPanel
{
	private JLabel m_Coordinates;
	private JLabel m_Message;
	private JLabel m_ZoomFactor;
	
	public StatusBar()
	{
		super();
		m_Coordinates = new JLabel("");
		m_Message = new JLabel("");
		m_ZoomFactor = new JLabel("");
		setBorder(BorderFactory.createEtchedBorder());
		setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		m_Coordinates.setFont(new Font("Arial", Font.BOLD, 10));
		m_Message.setFont(new Font("Arial", Font.BOLD, 10));
		m_ZoomFactor.setFont(new Font("Arial", Font.BOLD, 10));
		m_Coordinates.setHorizontalAlignment(JLabel.LEFT);
		m_Message.setHorizontalAlignment(JLabel.CENTER);
		m_ZoomFactor.setHorizontalAlignment(JLabel.RIGHT);
		m_Coordinates.setPreferredSize(new Dimension(100, 15));
		m_ZoomFactor.setPreferredSize(new Dimension(100, 15));
		add(m_Coordinates);
		add(m_Message);
		add(m_ZoomFactor);
	}
	
	public void setZoom(int zoom) {
		// For example, setZoom(150) shows "Zoom: 150%".
		m_ZoomFactor.setText("Zoom: " + zoom + "%");
	}
	
	public void setMassage(String message) {
		m_Message.setText(message);
	}
	
	public void setCoordinates(int x, int y) {
		// For example, setCoordinates(12, 34) shows "x: 12 y: 34".
		m_Coordinates.setText("x: " + x + " y: " + y);
	}
}
