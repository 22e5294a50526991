/*
 * Shows the value list of one logger in a single internal frame, using the first content-pane
 * component as the panel and adding a localized logger label and the logger number to the title.
 * setPanel replaces any shown panel, removePanel removes only the panel it is given, and
 * clearPanel removes whatever is shown; each strips the title suffix and calls updateUI, which
 * here forwards to the panel's own updateUI. A listener for frame deactivation asks, through a
 * localized yes/no dialog, whether unsaved table edits should be saved, and then finishes or
 * aborts the editing.
 */
package View;

import Model.Language.LocationTransform;

import View.GuiProjekt.ValueList.GuiValueListPanel;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Klasse GuiValueList: 
 * 						Fenster mit der Werteliste eines Loggers.
 */
public class GuiValueList extends JInternalFrame {
	/**
	 * Variablen
	 */
	private LostSelectionListener exitListener;
	private static GuiValueList	instance;
	/**
	 * Konstruktor
	 */
	private GuiValueList () {
		// Resizable and maximizable, but not closable or iconifiable.
		super ("Werteliste", true, false, true, false);
		ClassLoader cl = this.getClass().getClassLoader(); 
		this.setFrameIcon(new ImageIcon(cl.getResource("images/Table.gif")));
		exitListener = new LostSelectionListener ();
		// Placed to the lower right of the selected-district frame; on a 1920x1080 screen the
		// origin is (1400, 600) and the size is 1920*0.25+30 = 510 by 1080*0.25+50 = 320.
		this.setLocation((int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 0.75) - 40,
			             (int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 0.5) + 60);
		this.setSize ((int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 0.25 + 30),(int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 0.25) + 50 );	
	    LocationTransform.getInstance().addItem(this, "Werteliste");
	    this.addInternalFrameListener (exitListener);
		this.setVisible(true);
	}	
	
	 /**
	   * Setze Frame auf Initpostion und bestimmte die Groesse
	   */
	  public void setInitPosition(int modus) {
		  // Both modes apply the same screen-based geometry, and any other mode only repaints.
		  if (modus == 0) {
			  this.setLocation((int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 0.75) - 40,
			                   (int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 0.5) + 60);
			  this.setSize ((int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 0.25 + 30),
 				            (int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 0.25) + 50 );	 
		  }
		  else if (modus == 1) {
			  this.setLocation((int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 0.75) - 40,
			                   (int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 0.5) + 60);
			  this.setSize ((int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 0.25 + 30),
	 				            (int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 0.25) + 50 );			  
		  }
		  this.repaint();
	  }
	  
	  public void resizePosition(int modus, Dimension mainFrame) {
		  // Measured from the main frame, with a width margin of 35 instead of 30; a 1600x900 main
		  // frame gives the origin (1160, 510) and the size 435x275.
		  if (modus == 0 && mainFrame != null) {
		      this.setLocation((int) (mainFrame.getWidth() * 0.75) - 40, (int) (mainFrame.getHeight() * 0.5) + 60);
		      this.setSize ((int) (mainFrame.getWidth() * 0.25 + 35),  (int) (mainFrame.getHeight() * 0.25) + 50 );	 
		  }
		  else if (modus == 1 && mainFrame != null) {
		      this.setLocation((int) (mainFrame.getWidth() * 0.75) - 40, (int) (mainFrame.getHeight() * 0.5) + 60);
		      this.setSize ((int) (mainFrame.getWidth() * 0.25 + 35),  (int) (mainFrame.getHeight() * 0.25) + 50 );
		  }
		  this.repaint();
	  }

 	/**
	 * removeValueListTitle
	 */
	private void removeValueListTitle () {
		String title = this.getTitle();
		// With the default label the suffix reads " - Logger: n", so the first " -" marks where it
		// starts and "Werteliste - Logger: 3" becomes "Werteliste".
		int p = title.indexOf(" -");
		if (p > -1) {
		    this.setTitle (title.substring(0,p));
	    }
	}
	/**
	 * getInstance	
	 * @return die einzige Instanz der Werteliste
	 */
	public static synchronized GuiValueList getInstance () {
		// Lazily creates the one frame, which the constructor shows right away.
		if (instance == null) {
			instance = new GuiValueList ();
		}
		return instance;
	}
	/**
	 * @param valueListPanel
	 */
	public void setPanel (GuiValueListPanel valueListPanel) {
		// Looks up the localized logger label and falls back to "- Logger:" when the key has no
		// value.
		String loggerText = LocationTransform.getInstance().getLangValue("GuiChartLoggerDiscript","- Logger:");
		// Any shown panel is removed first, even when the argument is null, which leaves the frame
		// empty and without a suffix.
		if (this.isValueListPanelSet()) {
		    this.removeValueListTitle();
			this.getContentPane().remove(0);
			if (valueListPanel != null) {
				this.getContentPane().add(valueListPanel);
				String tit = this.getTitle();
				this.setTitle(tit + " " + loggerText + " " + valueListPanel.getLoggerNumber());
	            this.updateUI();
			}
		}
		else {
			if (valueListPanel != null) {
				this.getContentPane().add(valueListPanel);
				String tit = this.getTitle();
			    this.setTitle(tit + " " + loggerText + " " + valueListPanel.getLoggerNumber());
	            this.updateUI();
		    }
	    }
	}
	/**
	 * @return true, wenn ein Panel angezeigt wird
	 */
	private boolean isValueListPanelSet() {
		if (this.getContentPane().getComponentCount() > 0) return true;
        return false;
	}
	/**
	 * removePanel
	 * @param valueListPanel
	 */
	public void removePanel(GuiValueListPanel valueListPanel) {
		// The argument must not be null while a panel is shown, because equals is called on it.
		if (this.isValueListPanelSet() &&
		    valueListPanel.equals(this.getContentPane().getComponent(0))) {
		    this.removeValueListTitle();
		    this.getContentPane().remove(0);
		    this.updateUI();
		}
	}
	/**
	 * Removes whatever is shown without comparing it; GuiSelectedDistrict.removePanel uses this to
	 * empty the list.
	 */
	public void clearPanel () {
		if (this.isValueListPanelSet()) {
		    this.removeValueListTitle();
	        this.getContentPane().remove(0);
	        this.updateUI();
		}
	}
	public void updateUI () {
		super.updateUI();
		// Forwards the refresh to the panel's own updateUI, so the table follows look-and-feel
		// changes; the instanceof check skips any other component.
		if (this.isValueListPanelSet() &&
			this.getContentPane().getComponent(0) instanceof GuiValueListPanel)
	        ((GuiValueListPanel) this.getContentPane().getComponent(0)).updateUI ();
	}
	/**
	 * Fragt beim Verlassen des Fensters, ob laufende Eingaben gespeichert werden sollen.
	 */
	private class LostSelectionListener extends InternalFrameAdapter {
		/**
		 * Konstruktor
		 */
		public LostSelectionListener () {			
		}
		/**
		 * @param e
		 */
		public void internalFrameDeactivated (InternalFrameEvent e) {
			// Fires only when the frame loses activation, and only asks when a value-list panel is
			// shown and its table is still being edited.
			if (e.getSource() instanceof GuiValueList) {
				GuiValueList guiVal = (GuiValueList) e.getSource();
				if (guiVal.isValueListPanelSet() && 
					guiVal.getContentPane().getComponent(0) instanceof GuiValueListPanel) {
					GuiValueListPanel pan = (GuiValueListPanel) guiVal.getContentPane().getComponent(0);
					if (pan.isTableEditing()) {
						String message   	 = LocationTransform.getInstance().getLangValue("GuiValueListSaveValeMessage","Achtung!\nDie Eingabe der Informationen wurde noch nicht gespeichert!\nSollen die Werte jetzt gespeichert werden?");
						String frameText     = guiVal.getTitle();
						String optionYes     = LocationTransform.getInstance().getLangValue("optionYes", "Ja");
				        String optionNo      = LocationTransform.getInstance().getLangValue("Nein", "Nein");
				        Object [] options 	 = { optionYes, optionNo };					
					    // OK_OPTION is 0, which is the index of the yes option, so choosing yes
					    // saves the edit. Choosing no, or closing the dialog (which returns
					    // CLOSED_OPTION), aborts it.
					    if (JOptionPane.showOptionDialog(null, message, frameText,
									  JOptionPane.DEFAULT_OPTION,
									  JOptionPane.WARNING_MESSAGE,
									  null, options, options[0] ) == JOptionPane.OK_OPTION) {
					    					pan.finishEditing();
					    }
					    else {
					    		pan.abortEditing();
					    }	
					}
				}	
			}
		}
	}
}
