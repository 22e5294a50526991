package View;

import Model.Language.LocationTransform;

import View.GuiProjekt.Chart.ChartPanelInterface;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

/**
 * Ein InternalFrame, in welchem Chart Instanzen eingefuegt werden.
 * Der Chart ist ein Singleton und kann nur ein Chart beinhalten.
 * Der Chart passt immer die Groesse automatisch der Groesse des Frames an.
 */
public class GuiChart extends JInternalFrame {

    private static GuiChart instance;

    private GuiChart() {
        // titlebar - resizable - closable - maximizable - iconifiable
        super("Wertediagramm", true, false, true, false);
        ClassLoader cl = this.getClass().getClassLoader();
        this.setFrameIcon(new ImageIcon(cl.getResource("images/al.gif")));
        // With a 1920x1080 screen this gives location (5, 530) and size 1390 x 470, filling the
        // lower left part of the screen.
        this.setLocation(5, (int)(Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 0.5) - 10);
        this.setSize((int)(Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 0.75) - 50,
                (int)(Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 0.5) - 70);
        LocationTransform.getInstance().addItem(this, "Wertediagramm");
        this.setVisible(true);
    }

    /** Packt die InternalFrame zurueck auf die Standard-Position */
    public void setInitPosition(int modus) {
        // Only modus 0 and 1 change the bounds. Any other value just repaints.
        if (modus == 0) {
            this.setLocation(5, (int)(Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 0.5) - 10);
            this.setSize((int)(Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 0.75) - 50,
                    (int)(Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 0.5) - 70);
        }
        else if (modus == 1) {
            // Right-hand quarter layout. With 1920x1080 this gives location (1400, 327) and size
            // 510 x 270.
            this.setLocation((int)(Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 0.75) - 40,
                    (int)(Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 0.25) + 57);
            this.setSize((int)(Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 0.25 + 30),
                    (int)(Toolkit.getDefaultToolkit().getScreenSize().getHeight() * 0.25));
        }
        this.repaint();
    }

    /** Passt Position und Groesse an die uebergebene Groesse des Hauptfensters an. */
    public void resizePosition(int modus, Dimension mainFrame) {
        // A null main frame size leaves the bounds as they are.
        if (modus == 0 && mainFrame != null) {
            this.setLocation(5, (int)(mainFrame.getHeight() * 0.5) - 10);
            this.setSize((int)(mainFrame.getWidth() * 0.75) - 50, (int)(mainFrame.getHeight() * 0.5) - 70);
        }
        else if (modus == 1 && mainFrame != null) {
            this.setLocation((int)(mainFrame.getWidth() * 0.75) - 40, (int)(mainFrame.getHeight() * 0.25) + 57);
            this.setSize((int)(mainFrame.getWidth() * 0.25 + 35), (int)(mainFrame.getHeight() * 0.25));
        }
        this.repaint();
    }

    /**
     * Synchronized so that only one frame is ever built. The first call creates, registers and
     * shows it.
     */
    public synchronized static GuiChart getInstance() {
        if (instance == null) {
            instance = new GuiChart();
        }
        return instance;
    }

    /** Entfernt den Logger-Zusatz (ab " -") aus dem Titel der TitleBar */
    private void removeDiagrammTitle() {
        String title = this.getTitle();
        // The suffix added by setPanel starts with " -" only if the logger text starts with "-",
        // as the default "- Logger:" does. Example: "Wertediagramm - Logger: 3" becomes
        // "Wertediagramm".
        int p = title.indexOf(" -");
        if (p > -1) {
            this.setTitle(title.substring(0, p));
        }
    }

    /** Fuegt ein ChartPanel in die InternalFrame ein und passt die TitleBar an */
    public void setPanel(ChartPanelInterface chartPanel) {
        // Logger String fuer TitleBar
        String loggerText = LocationTransform.getInstance().getLangValue("GuiChartLoggerDiscript", "- Logger:");
        // Ein weiteres ChartPanel wird gesetzt
        if (isChartPanelSet()) {
            // Strip the old suffix first, or the logger suffixes pile up in the title.
            removeDiagrammTitle();
            // The content pane holds at most one component, so index 0 is always the current
            // chart.
            this.getContentPane().remove(0);
            // With a null panel the old chart is still removed and the frame is left empty.
            if (chartPanel != null) {
                // Neues Diagramm einfuegen
                this.getContentPane().add(chartPanel.getPanel());
                // Name des Titels aendern
                String tit = this.getTitle();
                this.setTitle(tit + " " + loggerText + " " + chartPanel.getLoggerNumber());
                this.updateUI();
            }
        }
        // Ein ChartPanel wird gesetzt
        else {
            if (chartPanel != null) {
                // Name des Titels aendern
                String tit = this.getTitle();
                this.setTitle(tit + " " + loggerText + " " + chartPanel.getLoggerNumber());
                // Neues Diagramm einfuegen
                this.getContentPane().add(chartPanel.getPanel());
                this.updateUI();
            }
        }
    }

    /**
     * @return true - Ein ChartPanel ist eingesetzt.
     * @return  false - Es wurde noch kein ChartPanel eingesetzt
     */
    private boolean isChartPanelSet() {
        if (this.getContentPane().getComponentCount() > 0) return true;
        return false;
    }

    /**
     * Entfernt ein ChartPanel, wenn diese das derzeitige Panel ist.
     * Ansonsten wird nichts unternommen
     */
    public void removePanel(ChartPanelInterface chartPanel) {
        // The panel must not be null. A panel that is not the one shown is left alone.
        if (isChartPanelSet() && chartPanel.getPanel().equals(this.getContentPane().getComponent(0))) {
            removeDiagrammTitle();
            this.getContentPane().remove(0);
            this.updateUI();
        }
    }

    /** Entfernt das derzeitige ChartPanel aus der InternalFrame */
    public void clearPanel() {
        removeDiagrammTitle();
        if (isChartPanelSet()) {
            this.getContentPane().remove(0);
            this.updateUI();
        }
    }
}
