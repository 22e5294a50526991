package View;

import Model.Language.LocationTransform;

import View.GuiProjekt.District.GuiDistrictPanel;
import View.GuiProjekt.District.GuiJPGDistrictPanel;
import View.GuiProjekt.District.GuiSvgDistrictPanel;
import View.GuiProjekt.District.GuiTablePanel;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

/**
 * The Class GuiDistrict.
 * 
 * This class is responsicble for representing the canvas of the district tab.
 */
public class GuiDistrict extends JInternalFrame {
	
	/** The instance. */
	private static GuiDistrict instance;
	
	/**
	 * Instantiates a new gui district.
	 */
	private GuiDistrict() {
		super("Bezirk", true, false, true, false);
		ClassLoader cl = getClass().getClassLoader();
		setFrameIcon(new ImageIcon(cl.getResource("images/Alldistrict.gif")));
		setLocation(
				(int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 0.75) - 40, 5);
		
		setSize((int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 0.25 + 30),
				(int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 0.25) + 50);
		LocationTransform.getInstance().addItem(this, "Bezirk");

		setVisible(true);
	}
	
	/**
	 * Sets the inits the position.
	 *
	 * @param modus the new inits the position
	 */
	public void setInitPosition(int modus) {
		if (modus == 0) {
			setLocation(
					(int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 0.75) - 40, 5);
			
			setSize((int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 0.25 + 30),
					(int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 0.25) + 50);
			
		} else if (modus == 1) {
			setLocation(
					(int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 0.75) - 40, 5);
			
			setSize((int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 0.25 + 30),
					(int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 0.25) + 50);
			
		}
		repaint();
	}
	
	/**
	 * Resize position.
	 *
	 * @param modus the modus
	 * @param mainFrame the main frame
	 */
	public void resizePosition(int modus, Dimension mainFrame) {
		if ((modus == 0) && (mainFrame != null)) {
			setLocation((int) (mainFrame.getWidth() * 0.75) - 40, 5);
			
			setSize((int) (mainFrame.getWidth() * 0.25 + 35),
					(int) (mainFrame.getHeight() * 0.25) + 50);
		} else if ((modus == 1) && (mainFrame != null)) {
			setLocation((int) (mainFrame.getWidth() * 0.75) - 40, 5);
			
			setSize((int) (mainFrame.getWidth() * 0.25 + 35),
					(int) (mainFrame.getHeight() * 0.25) + 50);
		}
		repaint();
	}
	
	/**
	 * Gets the single instance of GuiDistrict.
	 *
	 * @return single instance of GuiDistrict
	 */
	public static synchronized GuiDistrict getInstance() {
		if (instance == null) {
			instance = new GuiDistrict();
		}
		return instance;
	}
	
	/**
	 * Sets the district pannel.
	 *
	 * @param districtPanel the new district pannel
	 */
	public void setDistrictPannel(GuiDistrictPanel districtPanel) {
		if (isDistrictPannelSet()) {
			clearPanel();
			getContentPane().add(districtPanel);
			
		} else {
			getContentPane().add(districtPanel);
			
		}
		updateUI();
	}
	
	/**
	 * Checks if is district pannel set.
	 *
	 * @return true, if is district pannel set
	 */
	private boolean isDistrictPannelSet() {
		if (getContentPane().getComponentCount() > 0)
			return true;
		return false;
	}
	
	/**
	 * Clear panel.
	 */
	public void clearPanel() {

		if (isDistrictPannelSet()) {
			if (getContentPane().getComponent(0) instanceof GuiSvgDistrictPanel) {
				GuiSvgDistrictPanel c = (GuiSvgDistrictPanel) getContentPane().getComponent(0);
				c.clear();
				c = null;
				getContentPane().remove(0);
				updateUI();

			} else if (getContentPane().getComponent(0) instanceof GuiJPGDistrictPanel) {
				GuiJPGDistrictPanel c = (GuiJPGDistrictPanel) getContentPane().getComponent(0);
				c.clear();
				c = null;		
				getContentPane().remove(0);
				updateUI();

			} else if (getContentPane().getComponent(0) instanceof GuiTablePanel) {
				GuiTablePanel c = (GuiTablePanel) getContentPane().getComponent(0);
				c.clear();
				c = null;
				getContentPane().remove(0);
				updateUI();
			}
		}	
		
	}
	
	/**
	 * Gets the panel.
	 *
	 * @return the panel
	 */
	public GuiDistrictPanel getPanel() {
		if (isDistrictPannelSet()) {
			return (GuiDistrictPanel) getContentPane().getComponent(0);
		}
		return null;
		
	}

}
