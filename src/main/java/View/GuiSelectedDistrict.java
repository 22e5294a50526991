/*
 * Shows the details of one selected district in a single internal frame, treating the first
 * component of its content pane as the shown panel and adding " - " plus the district name to its
 * title. setPanel swaps in a different panel through clearPanel, which strips the title suffix and
 * clears the old panel, and removePanel drops a matching panel and also empties the value list,
 * chart and detail frames. updateUI is overridden so that each UI refresh also asks the shown
 * panel to update its data, which is why the add and remove paths call it. Position and size come
 * from the screen or from a given main-frame size, in two modes.
 */
package View;

import Model.District;
import Model.Language.LocationTransform;

import View.GuiProjekt.SelectetDistrict.GuiJpgSelectedDistrictPanel;
import View.GuiProjekt.SelectetDistrict.GuiSelectedDistrictPanel;
import View.GuiProjekt.SelectetDistrict.GuiSvgSelectedDistrictPanel;
import View.GuiProjekt.SelectetDistrict.GuiTabelSelectedDistrictPanel;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

/**
 * Klasse GuiSelectedDistrict:
 * View Fenster fuer Details des selektierten Bezirks
 */
public class GuiSelectedDistrict extends JInternalFrame {
	/** 
	 * Variablen */
	private static GuiSelectedDistrict	instance;
	/**
	 * Konstruktor: 
	 */       
	private GuiSelectedDistrict () {
		// The flags make the frame resizable and maximizable but neither closable nor iconifiable.
		super ("Selektierter Bezirk", true, false, true, false);
		ClassLoader cl = this.getClass().getClassLoader(); 
		this.setFrameIcon(new ImageIcon(cl.getResource("images/Districtpure.gif")));
		this.setLocation (5,5);
		// Starts in the upper-left area at three quarters of the screen width and half its height;
		// on a 1920x1080 screen this gives 1920*0.75-50 = 1390 by 1080*0.5-20 = 520.
		this.setSize ((int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 0.75) - 50, (int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 0.5) - 20);
		LocationTransform.getInstance().addItem(this, "SelektierterBezirk");
		this.setVisible (true);
	}	
	/**
	 * setInitPosition:
	 * 				  Verkleinert / vergrößert Frame. 
	 * @param		  modus
	 */ 
	public void setInitPosition(int modus) {
		// Mode 0 restores the start size, and mode 1 keeps the width but grows the height
		// (1080*0.85+50 = 968 on a 1080-pixel screen). Any other mode only repaints.
		if (modus == 0) {
		    this.setLocation (5,5);
		    this.setSize ((int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 0.75) - 50, (int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 0.5) - 20);
		}
		else if (modus == 1) {
	        this.setLocation (5,5);
		    this.setSize ((int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 0.75) - 50, (int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 0.85) + 50);			
		}
		this.repaint();
	}
	/**
	 * resizePositon: 
	 * 				Setzt Position des SelectedDistrict aus Größe des Mainframe.
	 * 				Abhängig vom Modus setzt: koordinaten und breite
	 * @param modus
	 * @param mainFrame
	 */
	public void resizePosition(int modus, Dimension mainFrame) {
		// Same layout as setInitPosition, but measured from the main frame; for a 1600x900 main
		// frame, mode 0 gives 1150x430 and mode 1 gives 1150x890. A null dimension or an unknown
		// mode only repaints.
		if (modus == 0 && mainFrame != null) {
		    this.setLocation (5,5);
		    this.setSize ((int) (mainFrame.getWidth() * 0.75) - 50,(int) (mainFrame.getHeight() * 0.5) - 20);
		}
		else if (modus == 1 && mainFrame != null) {
	        this.setLocation (5,5);
		    this.setSize ((int) (mainFrame.getWidth() * 0.75) - 50,(int) (mainFrame.getHeight() - 10.0));			
		}
		this.repaint();
	}
	/**
	 * getInstance: 
	 * 				Erzeugt und gibt Instanz des selektierten Bezirks zurueck.
	 * @return 		instance (GuiSelectedDistrict)
	 */
	public static synchronized GuiSelectedDistrict getInstance () {
		// Lazily creates the one frame, and the constructor already shows it; synchronized so that
		// two first calls cannot build two frames.
		if (instance == null) {
			instance = new GuiSelectedDistrict();
		}
		return instance;
	}
	/**
	 * removeDistrictTitle:
	 * 					  Entfernt Bezirk-Titel.
	 */
	private void removeDistrictTitle () {
		String title = this.getTitle();
		// Cuts the title at the first " -", so "Selektierter Bezirk - X" becomes "Selektierter
		// Bezirk"; a title without a suffix stays as it is.
		int p = title.indexOf(" -");
		if (p > -1) {
		    this.setTitle (title.substring(0,p));
	    }
	}
	/**
	 * resizeFrame: 
	 * 					Verkleinert / vergrößert Frame. 
	 */
	public void resizeFrame () {
		// Works on the static instance rather than on this and applies the mode-0 screen geometry
		// without repainting.
		if (instance != null) {
			instance.setLocation (5,5);
			instance.setSize ((int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 0.75) - 50, (int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 0.5) - 20);
		}
	}
	/**
	 * setPanel: 
	 * 			Setzt selectierter Bezirk View && deren Inhalt (...)
	 * 					- Selektierter Bezirk ist gesetzt
	 * 					- JPG Selektierter Bezirk
	 * 					- SVG Selektierter Bezirk
	 * 					- Tabellarischer Selektierter Bezirk
	 * @param districtPanel
	 * @see GuiSelectedDistrictPanel	
	 */
	public void setPanel(GuiSelectedDistrictPanel districtPanel) {
		// When a different panel of one of the three known kinds arrives, the old one is cleared
		// first so that its title suffix and content go away before the new one is added. Passing
		// the panel that is already shown does nothing, so the title is never suffixed twice.
		if (this.isSelectedDistrictlSet()) {
		    if (districtPanel instanceof GuiJpgSelectedDistrictPanel &&
			    !this.isEqualSelectedDistrictlSet(districtPanel)) {
			    this.clearPanel();
		    }
		    else if (districtPanel instanceof GuiSvgSelectedDistrictPanel &&
			        !this.isEqualSelectedDistrictlSet(districtPanel)) {
			    this.clearPanel();
		    }
		    else if (districtPanel instanceof GuiTabelSelectedDistrictPanel &&
			        !this.isEqualSelectedDistrictlSet(districtPanel)) {
			    this.clearPanel();
		    }		
		    // After clearPanel the pane is empty, so the equality check fails and the new panel is
		    // added with a fresh " - name" suffix.
		    if (districtPanel != null &&
		        !this.isEqualSelectedDistrictlSet(districtPanel)) {
		        this.getContentPane().add(districtPanel);
		        String tit = this.getTitle();
		        this.setTitle(tit + " - " + districtPanel.getDistrictName());
		        // The overridden updateUI also calls updateData on the newly added panel.
		        this.updateUI();
		    }
	    }
	    else {
	       // With nothing shown, a null argument leads only to the final repaint.
	       if (districtPanel != null) {
	           this.getContentPane().add(districtPanel);
	           String tit = this.getTitle();
	           this.setTitle(tit + " - " + districtPanel.getDistrictName());
	           this.updateUI();
		   }
	    }
	    this.repaint();
	}
	/**
	 * isSelectedDistrictlSet: 
	 * 
	 * @return  true/false (... wenn Selection Districtpanel nicht leer)
	 */
	private boolean isSelectedDistrictlSet() {
		if (this.getContentPane().getComponentCount() > 0) return true;
		return false;
	}
    /**
     * isEqualSelectedDistrictlSet: 
     * @param districtPanel
     * @return true, wenn das uebergebene Panel bereits angezeigt wird
     */
    private boolean isEqualSelectedDistrictlSet(GuiSelectedDistrictPanel districtPanel) {
        // Compares the argument with component 0 through equals, via getPanel.
        if (this.getContentPane().getComponentCount() > 0 &&
            this.getPanel().equals(districtPanel)) return true;
        return false;
    }
	/**
	 * Acts only when the argument is the panel being shown. Besides removing it, this empties the
	 * dependent value list, chart and detail frames, and leaves this frame's title as it is.
	 */
	public void removePanel (GuiSelectedDistrictPanel districtPanel) {
		if (districtPanel instanceof GuiJpgSelectedDistrictPanel) {
			GuiSelectedDistrictPanel c = this.getPanel();
			if (c != null && c.equals(districtPanel)) {
			    this.getContentPane().remove(0);
		        // getInstance creates any of these frames that does not exist yet before clearing
		        // it.
		        GuiValueList.getInstance().clearPanel();
		        GuiChart.getInstance().clearPanel();
		        GuiDetail.getInstance().clearPanel();
			    this.repaint();
			}
		}
		else if (districtPanel instanceof GuiSvgSelectedDistrictPanel) {
			GuiSelectedDistrictPanel c = this.getPanel();
			if (c != null && c.equals(districtPanel)) {
		        this.getContentPane().remove(0);
		        GuiValueList.getInstance().clearPanel();
		        GuiChart.getInstance().clearPanel();
		        GuiDetail.getInstance().clearPanel();
				this.updateUI();
			}
		}
		else if (districtPanel instanceof GuiTabelSelectedDistrictPanel) {
			GuiSelectedDistrictPanel c = this.getPanel();
			if (c != null && c.equals(districtPanel)) {
		        this.getContentPane().remove(0);
		        GuiValueList.getInstance().clearPanel();
		        GuiChart.getInstance().clearPanel();
		        GuiDetail.getInstance().clearPanel();
			    this.updateUI();
			}
		}
	}
	/**
	 * Entfernt den Bezirk-Titel und das angezeigte Panel.
	 */
	public void clearPanel () {
		// The title suffix is stripped first, even when no panel is shown.
		this.removeDistrictTitle();
        GuiSelectedDistrictPanel districtPanel = this.getPanel();
		if (districtPanel instanceof GuiJpgSelectedDistrictPanel) {
		    // The JPG and table panels are cleared before they are removed, while the SVG branch
		    // removes the panel first and then clears it.
		    GuiJpgSelectedDistrictPanel c = (GuiJpgSelectedDistrictPanel) this.getContentPane().getComponent(0);
			c.clear();
			c=null;
		    this.getContentPane().remove(0);
			// With the pane now empty, updateUI finds no panel and skips updateData.
			this.updateUI();
		}
		else if (districtPanel instanceof GuiSvgSelectedDistrictPanel) {
			GuiSvgSelectedDistrictPanel c = (GuiSvgSelectedDistrictPanel) this.getContentPane().getComponent(0);
			this.getContentPane().remove(0);
			c.clear();
			c=null;
			this.updateUI();
		}
		else if (districtPanel instanceof GuiTabelSelectedDistrictPanel) {
	        GuiTabelSelectedDistrictPanel c = (GuiTabelSelectedDistrictPanel) this.getContentPane().getComponent(0);
			c.clear();
			c=null;
		    this.getContentPane().remove(0);
			this.updateUI();
		}
	}
	/**
	 * @return das angezeigte Panel oder null
	 */
	public GuiSelectedDistrictPanel getPanel () {
		// Casts component 0 without a check, so any other component at that index raises a
		// ClassCastException.
		if (this.isSelectedDistrictlSet()) {
			return (GuiSelectedDistrictPanel) this.getContentPane().getComponent(0);
		}
		return null;
	}
	public void updateUI () {
		// Swing also calls this on look-and-feel changes, so the panel's data is refreshed then
		// too.
		super.updateUI();
		GuiSelectedDistrictPanel pan = this.getPanel();
		if (pan != null)
		    pan.updateData();	
	}
	/**
	 * Does nothing when no panel is shown.
	 */
	public void repaintTree () {
		GuiSelectedDistrictPanel pan = this.getPanel();
		if (pan != null)
		    pan.repaintWithNewData();
	}
	/**
	 * @param newDistrict
	 */
	public void repaintTree (District newDistrict) {
		// Passes the new district to the shown panel, and does nothing when no panel is shown.
		GuiSelectedDistrictPanel pan = this.getPanel();
		if (pan != null)
		    pan.repaintWithNewData(newDistrict);
	}
}
