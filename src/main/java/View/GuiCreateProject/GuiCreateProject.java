/*
 * A four-step wizard dialog that creates a new project. The steps are a project name, a map format
 * (SVG or JPG), a day version (1, 14/7 or 21 days) and an optional image file, each on one card of
 * a CardLayout. The Back and Forward buttons move between the cards, and panelCount tracks which
 * card is showing. Each move also swaps the info text in the left panel. The Accept button is
 * hidden until the last step can be finished. Accepting checks that the project name is not
 * already in the database, then builds and runs a CreateNewProject with the chosen path (or null),
 * name, file filter and version string, updates the desktop frame's menu state and disposes the
 * dialog. The companion KeyEventSonderzeichen listener blocks special characters in the name
 * field.
 */
package View.GuiCreateProject;

import Model.CreateProject.CreateNewProject;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Utilities.DatabaseUtilities;

import View.GuiDesktopFrame;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import kodo.util.DataStoreException;

/**This is the main class of the GuiCreateProject.
*
* @see       javax.swing.JDialog
* @see       java.awt.event.ActionListener
*/
public class GuiCreateProject extends JDialog implements ActionListener 
{
    /**
     * Die horizontale Frame-Größe
     */
	private int sizex = 600;
    /**
     * Die vertikale Frame-Größe
     */
	private int sizey = 400;
    /**
     * Das Label zur Anzeige des LOGOS
     */
	private JLabel lablogo;
    /**
     * Das Label für den Projektnamen
     */
	private JLabel projectNaming;
    /**
     * Das ButtonPanel in welchem die Buttons eingefügt sind
     */
	private JPanel buttonPanel;
    /**
     * Das linke Panel in welches das LOGO eingefügt ist
     */
	private JPanel leftPanel;
    /**
     * Das Recht Panel in welches die diversen Panels eingefügt werden können
     */
	private JPanel rightPanel;
    /**
     * Das Haupt Panel
     */
	private JPanel mainPanel;
    /**
     * Das Haupt Questiontypepanel
     */
	private JPanel questionTypePanelMain;
    /**
     * Das Panel mit der 0 Nummer
     */
	private JPanel questionTypePanel0;
    /**
     * Das Panel mit der 1 Nummer
     */
	private JPanel questionTypePanel1;
    /**
     * Das Panel mit der 11 Nummer
     */
	private JPanel questionTypePanel11;
    /**
     * Das Panel mit der 2 Nummer
     */
	private JPanel questionTypePanel2;
    /**
     * Das FileChooser Panel
     */
	private JPanel fileCooserPanel;
    //Buttons
    /**
     * Der Button um eine zurück-Funktion auszuführen
     */
	private JButton back;
    /**
     * Der Button um eine vor-Funktion aus zu führen
     */
	private JButton forward;
    /**
     * Der Button mit dem das ganze fertig gestellt wird
     */
	private JButton accept;
    /**
     * Der Button mit dem das Programm sich schliesst bzw. gechancelt wird
     */
	private JButton chancel;
    /**
     * Der FileChooser button
     */
	private JButton choosFile;
    /**
     * Der svg radiobutton
     */
	private JRadioButton svg;
    /**
     * Der jpg radiobutton
     */
	private JRadioButton jpg;
    /**
     * Die button Gruppe in welche die 2 radiobuttons eingefügt sind
     */
	private ButtonGroup buttonGroup;
    /**
     * Das Textfeld in welches der Projektname eingefügt wird
     */
	private JTextField projectName;
    /**
     * Das Textfeld in welches der Bildpfad eingefügt wird
     */
	private JTextField path;
    /**
     * Der sich drin befindende FileChooser
     */
	private JFileChooser fc;
    /**
     * Der Zähler der standing Panel
     */
	private int panelCount = 0;
    /**
     * Der FileFilter
     */
	private ExtensionFileFilter fileFilter;
    /**
     * Temporäre Schaltfläche bzw. Auswahl Button
     */
	private JRadioButton oneDya;
    /**
     * Temporäre Schaltfläche bzw. Auswahl Button
     */
	private JRadioButton fourteenDay;
    /**
     * Temporäre Schaltfläche bzw. Auswahl Button
     */
	private JRadioButton twentyoneDay;
    /**
     * Temporäre Button Gruppe
     */
	private ButtonGroup buttonGroup2;
    /**
     * Das KeyEvent bzw. welches Zeichen geht
     */
	private KeyEventSonderzeichen keyEventProjektname;
    /**
     * Das Label für den Infotext
     */
	private JLabel infoTextTest;
    
    /**
    * Diese Konstruktor ruft die jbInit() Methode auf
    * Siehe jbInit für mehr Infos
    */
    public GuiCreateProject() throws HeadlessException 
    {
        // Any exception from jbInit is logged and swallowed, so the caller still receives a dialog
        // that may be only partly built.
        try 
        {
            jbInit();
        } 
        catch (Exception ex) 
        {
            ProgramProperties.getInstance().loggException("GuiCreateProject GuiCreateProject Methode", ex);
        }
    }
    
    /**
    * Der Eckige Konstruktor nimmt ein Dialog Objekt, und einen boolean Objekt entgegen
    *
    * @param    Dialog owner
                 Bekommt ein Dialog Objekt entgegen
    * @param    boolean mordal 
                 Die mordal eigenschaft
    */
    public GuiCreateProject(Dialog owner, boolean mordal) 
    {
        // The owner and modal flag must reach JDialog before jbInit runs. jbInit ends with
        // setVisible(true), so when modal is true this constructor does not return until the
        // dialog is closed.
        super(owner, mordal);
        try 
        {
            jbInit();
        } 
        catch (Exception ex) 
        {
            ProgramProperties.getInstance().loggException("GuiCreateProject GuiCreateProject Methode", ex);
        }
    }
    
    /**
    * Der Eckige Konstruktor nimmt ein Frame Objekt, und einen boolean Objekt entgegen
    *
    * @param    Frame owner
                 Bekommt ein Frame Objekt entgegen
    * @param    boolean mordal 
                 Die mordal eigenschaft
    */
    public GuiCreateProject(Frame owner, boolean mordal) 
    {
        // Same order as the Dialog-owner constructor: the super call first, then jbInit. A modal
        // dialog blocks inside jbInit until it is disposed.
        super(owner, mordal);
        try 
        {
            jbInit();
        } 
        catch (Exception ex) 
        {
            ProgramProperties.getInstance().loggException("GuiCreateProject GuiCreateProject Methode", ex);
        }
    }

    /**
    * Diese Methode ladet alle Grafikelemente.
    * Es konstruiert die GUI.
    */
    private void jbInit() throws Exception
    {
    	//Holt den aktuell eingestellten ClassLoader
    	ClassLoader cl = this.getClass().getClassLoader();
    	
        //init Buttons
        String tmp = LocationTransform.getInstance().getLangValue("GuiCreateProjectBack", "< Zurück");
        // Back starts disabled because the first card has no predecessor. Forward starts disabled
        // until the caret listener sees a non-empty project name.
        back = new JButton(tmp);
        back.setEnabled(false);
        tmp = LocationTransform.getInstance().getLangValue("GuiCreateProjectForward", "Weiter >");
        forward = new JButton(tmp);
        forward.setEnabled(false);
        tmp = LocationTransform.getInstance().getLangValue("GuiCreateProjectAccept", "Fertigstellen");
        accept = new JButton(tmp);
        tmp = LocationTransform.getInstance().getLangValue("GuiCreateProjectChancel", "Abbrechen");
        chancel = new JButton(tmp);
        // The order of these adds fixes the indices: accept is component 2, and the rest of the
        // class shows or hides it through buttonPanel.getComponent(2), so reordering these lines
        // breaks that.
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(back);
        buttonPanel.add(forward);
        buttonPanel.add(accept);
        buttonPanel.add(chancel);
        // Accept stays hidden until the last card is reached with a day version chosen, or until a
        // file is picked there.
        buttonPanel.getComponent(2).setVisible(false);
        
        //Grafikdarstellung und Textbeschreibung
        leftPanel = new JPanel(new BorderLayout());
        leftPanel.setBorder(BorderFactory.createLineBorder(Color.black, 2));
        leftPanel.setBackground(Color.white);
        
        // The logo is loaded from the class path through the class loader, and its width sets the
        // left panel's preferred width. sizey is still the 400 default here, because pack() only
        // overwrites it later.
        ImageIcon logo = new ImageIcon(cl.getResource("images/Logo.jpg"));
        leftPanel.setPreferredSize(new Dimension(logo.getIconWidth(), sizey));
        lablogo = new JLabel(logo , JLabel.CENTER);
        leftPanel.add(lablogo, BorderLayout.NORTH);
        
        // The starting info text uses the same key as case 0 of setInfoTextToPanelContext, because
        // the dialog opens on card 0.
        tmp = LocationTransform.getInstance().getLangValueAsHTML("GuiCreateProjectInfotext1", "");
        infoTextTest = new JLabel(tmp, JLabel.CENTER);
        infoTextTest.setFont (new Font("Arial", Font.PLAIN, 16));
        JPanel tp = new JPanel(new GridBagLayout());
        tp.setBackground(Color.white);
        GridBagConstraints gpTp = new GridBagConstraints();
        gpTp.insets = new Insets(5, 5, 5, 5);
        gpTp.weightx = 1.0;
        gpTp.weighty = 1.0;
        gpTp.gridx = 0;
        gpTp.gridy = 0;
        gpTp.fill = GridBagConstraints.BOTH;
        tp.add(infoTextTest, gpTp);
        leftPanel.add(tp, "Center");
        
        //Projektname
        projectName = new JTextField();
        projectName.setFont (new Font("Arial" , Font.PLAIN, 16));
        // The KeyEventSonderzeichen constructor registers itself as a key listener on projectName.
        // The reference is kept so that cancel and accept can remove it again.
        keyEventProjektname = new KeyEventSonderzeichen(projectName);
        tmp = LocationTransform.getInstance().getLangValue("GuiCreateProjectLabelProjectName", "Projectname:");
        projectNaming = new JLabel(tmp);
        projectNaming.setFont (new Font("Arial", Font.BOLD, 16));
        
        //Projektname panel
        questionTypePanel0 = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc = new GridBagConstraints();
        // The label column has weightx 0, so it keeps its natural width, while the text field
        // below has weightx 1 and takes all the extra horizontal space.
        gbc.insets = new Insets(0, 15, 0, 20);
        gbc.weightx = 0.0;
        gbc.gridheight = 1;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.BOTH;
            questionTypePanel0.add(projectNaming, gbc);
        
        gbc.insets = new Insets(0, 0, 0, 30);
        gbc.weightx = 1.0;
        gbc.gridheight = 1;
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.BOTH;
        questionTypePanel0.add(projectName, gbc);
        
        //Design Auswahl
        tmp = LocationTransform.getInstance().getLangValue("GuiCreateProjectMapSvg", "SVG");
        svg = new JRadioButton(tmp);
        svg.setFont (new Font("Arial", Font.BOLD, 16));
        tmp = LocationTransform.getInstance().getLangValue("GuiCreateProjectMapJpg", "JPG oder tabellarisch");
        jpg = new JRadioButton(tmp);
        jpg.setFont (new Font("Arial", Font.BOLD, 16));
        // The ButtonGroup makes SVG and JPG mutually exclusive. Neither button starts selected, so
        // card 1 offers no way forward until one is clicked.
        buttonGroup = new ButtonGroup();
        buttonGroup.add(svg);
        buttonGroup.add(jpg);
        questionTypePanel1 = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 20, 5, 20);
        gbc.weightx = 0.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        questionTypePanel1.add(svg, gbc);
        gbc.insets = new Insets(5, 20, 5, 20);
        gbc.weightx = 0.0;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.BOTH;
        questionTypePanel1.add(jpg, gbc);
        
        //Ein Tag Version
        String einTagesVersion = LocationTransform.getInstance().getLangValue("GuiCreateProOneDay", "1 Tag-Version");
        oneDya = new JRadioButton(einTagesVersion);
        oneDya.setFont (new Font("Arial", Font.BOLD, 16));
        //Sieben Tage Version
        String vierzehnTagesVersion = LocationTransform.getInstance().getLangValue("GuiCreateProSevenDay", "14 / 7 Tage-Version");
        fourteenDay = new JRadioButton(vierzehnTagesVersion);
        fourteenDay.setFont (new Font("Arial", Font.BOLD, 16));
        //Einundzwanzig Tage Version
        String einundzwanzigTagesVersion = LocationTransform.getInstance().getLangValue("GuiCreateProTwentyDay", "21 Tage-Version");
        twentyoneDay = new JRadioButton(einundzwanzigTagesVersion);
        twentyoneDay.setFont (new Font("Arial", Font.BOLD, 16));
        // Groups the three day versions so that at most one can be selected. As with the format
        // buttons, none is selected at the start.
        buttonGroup2 = new ButtonGroup();
        buttonGroup2.add(oneDya);
        buttonGroup2.add(fourteenDay);
        buttonGroup2.add(twentyoneDay);
        
        questionTypePanel11 = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 20, 5, 20);
        gbc.weightx = 0.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        questionTypePanel11.add(oneDya, gbc);
        gbc.insets = new Insets(5, 20, 5, 20);
        gbc.weightx = 0.0;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.BOTH;
        questionTypePanel11.add(fourteenDay, gbc);
        gbc.insets = new Insets(5, 20, 5, 20);
        gbc.weightx = 0.0;
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.fill = GridBagConstraints.BOTH;
        questionTypePanel11.add(twentyoneDay, gbc);
        
        //Bild auswahl
        choosFile = new JButton(new ImageIcon(cl.getResource("images/GuiLcd/Open.png")));
        path = new JTextField();
        // The path field is disabled so that only the file chooser can fill it. The black
        // disabled-text colour and white background keep it looking like a normal, readable field.
        path.setEnabled(false);
        //QuestionTypePanel begin
        path.setDisabledTextColor(Color.BLACK);
        path.setBackground(Color.WHITE);
        questionTypePanel2 = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 15, 0, 10);
        gbc.weightx = 1.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        questionTypePanel2.add(path, gbc);
        gbc.insets = new Insets(0, 0, 0, 30);
        gbc.weightx = 0.0;
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        questionTypePanel2.add(choosFile, gbc);
        //*********questionTypePanel end***********//
        
        //Panels einrunden in das questionTypePanelMain
        questionTypePanelMain = new JPanel(new CardLayout());
        // Cards are added in step order, and CardLayout.next/previous follow the add order, so
        // panelCount equals the index of the visible card. Card "2" holds questionTypePanel11 (the
        // day versions), and card "3" holds questionTypePanel2 (the file path).
        questionTypePanelMain.add("0", questionTypePanel0);
        questionTypePanelMain.add("1", questionTypePanel1);
        questionTypePanelMain.add("2", questionTypePanel11);
        questionTypePanelMain.add("3", questionTypePanel2);
        
        //RightPanel
        rightPanel = new JPanel(new BorderLayout());
        rightPanel.add(BorderLayout.CENTER, questionTypePanelMain);
        rightPanel.add(BorderLayout.SOUTH, buttonPanel);
        // The right side gets a fixed preferred size. With setResizable(false) below, the dialog
        // keeps the size that pack() computes.
        rightPanel.setPreferredSize(new Dimension(400,300));
        
        //MainPanel
        gbc = new GridBagConstraints();
        mainPanel = new JPanel(new GridBagLayout());
        gbc.weightx = 0.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        mainPanel.add(leftPanel,gbc);
        gbc.weightx = 0.0;
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        mainPanel.add(rightPanel,gbc);
        getContentPane().add(mainPanel);
        //********Main Panel End*************//
        
        this.setResizable(false);
        // Closing through the window frame only disposes the dialog. Only the Cancel and Accept
        // paths call keyEventProjektname.removeKeyListener().
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        
        //ActionListener
        back.addActionListener(this);
        forward.addActionListener(this);
        chancel.addActionListener(this);
        svg.addActionListener(this);
        jpg.addActionListener(this);
        oneDya.addActionListener(this);
        fourteenDay.addActionListener(this);
        twentyoneDay.addActionListener(this);
        choosFile.addActionListener(this);
        accept.addActionListener(this);
        //CaretListener für das Textbox event
        projectName.addCaretListener(new CaretListener(){
                @Override
                public void caretUpdate(CaretEvent e) {
                    if(projectName.getText().length() > 0)
                    {
                        forward.setEnabled(true);
                    }
                    if(projectName.getText().length() == 0)
                    {
                        forward.setEnabled(false);
                    }
                }
            }
        );
        // pack() computes the real size, which replaces the defaults and centres the dialog. For
        // example, a 1920x1080 screen and an 800x400 dialog give a location of (960-400, 540-200)
        // = (560, 340).
        this.pack();
        Dimension dim = this.getSize();
        if(dim != null)
        {
            sizex = (int)dim.getWidth();
            sizey = (int)dim.getHeight();
        }
        this.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width/2-sizex/2, Toolkit.getDefaultToolkit().getScreenSize().height/2-sizey/2);
        // For a modal dialog this call blocks until the dialog is disposed, so all further work
        // happens inside actionPerformed.
        this.setVisible(true);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) 
    {
        // This local cl is the card layout, unrelated to the class loader of the same name in
        // jbInit. co holds the four cards, so co.length - 1 = 3 is the index of the last card.
        CardLayout cl = (CardLayout) questionTypePanelMain.getLayout();
        Component co[] = questionTypePanelMain.getComponents();
        // The branches are independent ifs. Each event has exactly one source, so at most one
        // branch does work, but order matters if sources are ever shared.
        if (e.getSource() == chancel) 
        {
            keyEventProjektname.removeKeyListener();
            this.dispose();
        }
        if (e.getSource() == forward) 
        {
            // The path is cleared on every Forward press, so only a file chosen while on the last
            // card survives to Accept.
            path.setText("");
            // Advances only while a later card exists. Reaching index 3 disables Forward, and any
            // index above 0 enables Back.
            if (panelCount < co.length - 1) 
            {
                cl.next(questionTypePanelMain);
                panelCount++;
                setInfoTextToPanelContext(panelCount);
                //Prüfen ob Letztes Panel auf dem Stack ist
                if (panelCount == co.length - 1) 
                {
                    forward.setEnabled(false);
                }
                if (panelCount > 0) 
                {
                    back.setEnabled(true);
                }
            }
            // These checks run after every move, whatever card is now showing. Going from card 0
            // to 1 with no format chosen disables Forward. Going from 1 to 2 with a format but no
            // day chosen disables it too. Because the day check also applies on card 1, arriving
            // there with a format chosen but no day still leaves Forward off until a format button
            // is clicked again. The non-short-circuit & gives the same result as && on these
            // booleans.
            if (! svg.isSelected() & ! jpg.isSelected())
            {
                forward.setEnabled(false);
            }
            if (! oneDya.isSelected() & ! fourteenDay.isSelected() & ! twentyoneDay.isSelected())
            {
                forward.setEnabled(false);
            }
            else if (oneDya.isSelected() || fourteenDay.isSelected() || twentyoneDay.isSelected())
            {
                // Arriving on the last card with a day chosen reveals Accept immediately, so
                // picking an image is optional.
                if(panelCount ==  co.length - 1)
                {
                    buttonPanel.getComponent(2).setVisible(true);            
                }
            }
        }
        if (e.getSource() == back) 
        {
            // Leaving any card hides Accept again, so it only reappears through the forward path
            // or the file chooser.
            if(buttonPanel.getComponent(2).isVisible())
            {
                buttonPanel.getComponent(2).setVisible(false);
            }
            if (panelCount > 0) 
            {
                cl.previous(questionTypePanelMain);
                panelCount--;
                setInfoTextToPanelContext(panelCount);
                if (panelCount == 0)
                {
                    back.setEnabled(false);
                }                
                // Stepping back always re-enables Forward, because the card being left could only
                // have been reached through valid choices.
                if (panelCount < co.length - 1)
                {
                    forward.setEnabled(true);
                }
            }
        }
        if (e.getSource() == svg)
        {
            if (svg.isSelected())
            {
                // The filter matching the chosen format is stored. It is passed to
                // CreateNewProject even when no file is picked, and the chooser branch rebuilds
                // it.
                fileFilter = new ExtensionFileFilter("svg", "SVG Images");           
                forward.setEnabled(true);
            }            
        }
        if (e.getSource() == jpg)
        {
            if (jpg.isSelected())
            {
                fileFilter = new ExtensionFileFilter("jpg", "JPG Images"); 
                forward.setEnabled(true);
            }
        }
        // The day buttons only enable Forward. On card 2 that lets the user reach the last card,
        // where Accept is then shown.
        if (e.getSource() == fourteenDay)
        {
            if (fourteenDay.isSelected()) 
            {
                forward.setEnabled(true);
            }
        }
        if (e.getSource() == oneDya)
        {
            if (oneDya.isSelected()) 
            {
                forward.setEnabled(true);
            }
        }
        if (e.getSource() == twentyoneDay)
        {
            if (twentyoneDay.isSelected()) 
            {
                forward.setEnabled(true);
            }
        }
        if (e.getSource() == choosFile)
        {
        	String tmp = LocationTransform.getInstance().getLangValue("GuiCreateProjectFileChooseDialog", "Datei Öffnen");
        	// The chooser opens in the working directory. Removing the accept-all filter means
        	// only the filter for the selected format is offered, and the ButtonGroup allows at
        	// most one of the two format branches to add a filter.
        	fc = new JFileChooser(System.getProperty("user.dir"));
            fc.setDialogTitle(tmp);
           
            fc.setAcceptAllFileFilterUsed(false);
            if (svg.isSelected()) 
            {
                fileFilter = new ExtensionFileFilter("svg", "SVG Images"); 
                fc.addChoosableFileFilter(fileFilter);
            }
            if (jpg.isSelected())
            {
                fileFilter = new ExtensionFileFilter("jpg", "JPG Images");
                fc.addChoosableFileFilter(fileFilter);
            }
            // fileCooserPanel is never assigned, so the chooser opens with a null parent.
            int returnVal = fc.showOpenDialog(fileCooserPanel);
            if(returnVal == JFileChooser.APPROVE_OPTION)
            {
                path.setText(fc.getSelectedFile().getPath());
                // A confirmed selection shows Accept. A cancelled chooser leaves both the path and
                // the Accept state as they were.
                buttonPanel.getComponent(2).setVisible(true);
                buttonPanel.updateUI();
            }
        }
        if (e.getSource() == accept) 
        {
            try 
            {
                // The name is checked against the database first. On a duplicate, the else branch
                // shows an error and leaves the dialog open so the name can be changed after going
                // back.
                if(!DatabaseUtilities.isProjectNameInDb(projectName.getText()))
                {
                    // Accept is only reachable after card 2 required a day choice, so exactly one
                    // day button is normally selected. Any combination other than the two explicit
                    // ones falls into the 21-day branch.
                    if ((oneDya.isSelected() & ! fourteenDay.isSelected() & ! twentyoneDay.isSelected())) 
                    {
                        // A blank or whitespace-only path passes null in place of a file path to
                        // CreateNewProject.
                        if (path.getText().trim().equals("")) 
                        {
                            // run() is called directly rather than on a new thread, so project
                            // creation finishes on the event thread before the menu updates and
                            // dispose below.
                            new CreateNewProject(null, projectName.getText(), fileFilter, "ONE_DAY_VERSION").run();
                        } 
                        else 
                        {
                            new CreateNewProject(path.getText(), projectName.getText(), fileFilter, "ONE_DAY_VERSION").run();
                        }
                    } 
                    //Es wird immer dann nicht der Einzel-Tag gewählt, wenn die
                    //14-Tage-Version oder 21-Tage-Version gewählt ist.
                    //Daher wird hier doppelt nachgefragt
                    else if ((! oneDya.isSelected() & fourteenDay.isSelected() & ! twentyoneDay.isSelected())) 
                    {
                        if (path.getText().trim().equals("")) 
                        {
                            new CreateNewProject(null, projectName.getText(), fileFilter, "FOURTEEN_DAY_VERSION").run();
                        } 
                        else 
                        {
                            new CreateNewProject(path.getText(), projectName.getText(), fileFilter, "FOURTEEN_DAY_VERSION").run();
                        }
                    } 
                    else
                    {
                        if (path.getText().trim().equals("")) 
                        {
                            new CreateNewProject(null, projectName.getText(), fileFilter, "TWENTYONE_DAY_VERSION").run();
                        } 
                        else 
                        {
                            new CreateNewProject(path.getText(), projectName.getText(), fileFilter, "TWENTYONE_DAY_VERSION").run();
                        }
                    }
                    // After a successful creation, the desktop frame disables its database menu
                    // item and enables the delete-project and reduce-database items.
                    GuiDesktopFrame.getInstance().setEnabledDatabaseMenueItem(false);
                    GuiDesktopFrame.getInstance().setEnabledDeleteProject(true);
                    GuiDesktopFrame.getInstance().setEnabledReduceDatabase(true);
                    // The key listener is removed before dispose, keeping the name field's
                    // listener list in step with the dialog's lifetime.
                    keyEventProjektname.removeKeyListener();
                    this.dispose();
                }
                else
                {
                    String message = LocationTransform.getInstance().getLangValue("GuiCreateProjectFailMessage", "Der Projektname existiert bereits in der Datenbank!\nBitte wählen Sie einen anderen Namen.");
                    String frameText = LocationTransform.getInstance().getLangValue("GuiCreateProjectFailFrameText", "Benennungsfehler");
                    JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.ERROR_MESSAGE);
                }
            }
            catch(DataStoreException ex)
            {
                // A DataStoreException from the name check or the project creation shows a
                // connection error, logs it and then ends the whole program with System.exit(0).
                String message = LocationTransform.getInstance().getLangValue("LoadProjectDatabaseFailMessage", "Achtung!\nEs war dem Programm nicht möglich eine Verbindung zur Datenbank auf zu bauen.");
				String frameText = LocationTransform.getInstance().getLangValue("LoadProjectDatabaseFailFrameText", "Datenbankfehler");
				JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.ERROR_MESSAGE);
                ProgramProperties.getInstance().loggException("LoadProject LoadProject Methode", ex);
                System.exit(0);
            }
        }
    }
    
    /**
     * Die Methode bekommt eine Information über den aktuellen Panelwechsel
     * Dementsprechend wird der Infotext auf dem Panel links neben den diversen
     * Eingabepanel angepasst.
     * @param panel gibt ein int das das aktuelle panel repräsentiert
     */
    private void setInfoTextToPanelContext(int panel) {

        // Maps a card index to the localized HTML info text for the left panel. Indices 0 to 3
        // match the cards added in jbInit, and any other value clears the text.
        switch (panel) {
        case 0:
			String tmp = LocationTransform.getInstance().getLangValueAsHTML("GuiCreateProjectInfotext1", "");
			infoTextTest.setText(tmp);
            break;
        case 1:
			tmp = LocationTransform.getInstance().getLangValueAsHTML("GuiCreateProjectInfotext2", "");
			infoTextTest.setText(tmp);
            break;
        case 2:
			tmp = LocationTransform.getInstance().getLangValueAsHTML("GuiCreateProjectInfotext3", "");
			infoTextTest.setText(tmp);
            break;
        case 3:
			tmp = LocationTransform.getInstance().getLangValueAsHTML("GuiCreateProjectInfotext4", "");
			infoTextTest.setText(tmp);
        	break;
        default:
			infoTextTest.setText("");
            break;
        }
    }
}
