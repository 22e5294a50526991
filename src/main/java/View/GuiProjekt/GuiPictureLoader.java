package View.GuiProjekt;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Utilities.ConverterUtilities;

import View.GuiCreateProject.ExtensionFileFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog that takes one JPG or SVG path from a file chooser and passes it to ConverterUtilities,
 * either with the project name or with a district name; the result is read back through the static
 * commitFlag.
 */
public class GuiPictureLoader extends JDialog implements ActionListener
{
    //Ladet ein JPG Bild für einen neuen Lagerort
    public static final int LOAD_JPG_PICTURE=0;
    //Ladet ein SVG Bild für einen neuen Lagerort
    public static final int LOAD_SVG_PICTURE=1;
    //Setzt Bilder für einen ausgewählten Lagerort ein
    public static final int SET_FOR_SELCTED_DISTRICT=87;
    //Setzt Bilder für Lagerort
    public static final int SET_FOR_DISTRICT=88;

    //Attribute
    private int sizex=400;
    private int sizey=150;
    private JButton okButton=null;
    private JButton chancelButton=null;
    private JButton fileLoader=null;
    private JLabel pathDiscription=null;
    private JTextField path=null;
    private int pictureVersion=-1;
    /**
     * Only SET_FOR_DISTRICT and SET_FOR_SELCTED_DISTRICT are acted on; any other value makes OK
     * close the dialog without loading anything.
     */
    private int setDistrictVersion=-1;
    /**
     * Stays null until the file button is pressed with a JPG or SVG picture version; the
     * selected-district branch of OK requires it to be set.
     */
    private ExtensionFileFilter fileFilter=null;
    private String projectName;
    /**
     * Static, so every instance shares one result; showPictureLoader resets it before each dialog,
     * and two dialogs open at once would overwrite each other's result.
     */
    private static  boolean commitFlag=false;
    /**
     * Stays null when the dialog is built with the constructors that take no district name.
     */
    private String districtName;
    
  //----------------------------------------------------------------------------------
    //Construktor
    public GuiPictureLoader(Frame owner,boolean modal,int pictureVersion,int setDistrictVersion,
		                    String projectName)throws HeadlessException 
    {
    	super(owner,modal);

    	this.pictureVersion=pictureVersion;
    	this.setDistrictVersion=setDistrictVersion;
    	this.projectName=projectName;

	    try
	    {
	    	// jbInit ends with setVisible(true), so for a modal dialog this constructor returns
	    	// only after the dialog has been disposed.
	    	jbInit();
	    }catch(Exception ex)
	    {
	    	// Failures while building the dialog are only logged; the caller then still reads
	    	// commitFlag as false.
	    	ProgramProperties.getInstance().loggException("GuiPictureLoader GuiPictureLoader Methode",ex);    	
	    }//catch  
    }//GuiPicture loader
  //----------------------------------------------------------------------------------  
    //Construktor
    public GuiPictureLoader(Frame owner,boolean modal,int pictureVersion,int setDistrictVersion,
                            String projectName,String districtName)throws HeadlessException 
    {
    	super(owner,modal);

    	this.pictureVersion=pictureVersion;
    	this.setDistrictVersion=setDistrictVersion;
    	this.projectName=projectName;
    	this.districtName=districtName;

	    try
	    {
	    	jbInit();
	    }catch(Exception ex)
	    {
	    	ProgramProperties.getInstance().loggException("GuiPictureLoader GuiPictureLoader Methode",ex);    	
	    }//catch  
    }//GuiPicture loader
   //----------------------------------------------------------------------------------  
    //Construktor
    public GuiPictureLoader(Dialog owner,boolean modal,int pictureVersion,int setDistrictVersion,
                            String projectName)throws HeadlessException 
    {
    	super(owner,modal);
    	this.pictureVersion=pictureVersion;
    	this.setDistrictVersion=setDistrictVersion;
    	this.projectName=projectName;

	    try
	    {
	    	jbInit();
	    }catch(Exception ex)
	    {
	    	ProgramProperties.getInstance().loggException("GuiPictureLoader GuiPictureLoader Methode",ex);    	
	    }//catch  
    }//GuiPicture loader
  //----------------------------------------------------------------------------------  
    //Construktor
    public GuiPictureLoader(Dialog owner,boolean modal,int pictureVersion,int setDistrictVersion,
                            String projectName,String districtName)throws HeadlessException 
    {
    	super(owner,modal);
    	this.pictureVersion=pictureVersion;
    	this.setDistrictVersion=setDistrictVersion;
    	this.projectName=projectName;
    	this.districtName=districtName;

	    try
	    {
	    	jbInit();
	    }catch(Exception ex)
	    {
	    	ProgramProperties.getInstance().loggException("GuiPictureLoader GuiPictureLoader Methode",ex);    	
	    }//catch  
    }//GuiPicture loader
   //----------------------------------------------------------------------------------  
   //Hilfsmehtode zum über das Programm lader den Dialog
    public static boolean showPictureLoader(Frame owner,boolean modal,int pictureVersion,int setDistrictVersion,
                            String projectName,String districtName)
    {
    	//Ergebnis eines vorherigen Aufrufs zurücksetzen
    	commitFlag=false;
    	// A null or blank district name selects the constructor without one, so districtName stays
    	// null in that dialog.
    	if(districtName!=null&&!districtName.trim().equals(""))
    	  new GuiPictureLoader(owner,modal,pictureVersion,setDistrictVersion,projectName,districtName);
    	else
      	  new GuiPictureLoader(owner,modal,pictureVersion,setDistrictVersion,projectName);
    	// Meaningful only for a modal dialog, where the constructor blocks until OK or Cancel
    	// disposes it; a non-modal dialog returns here at once with false.
    	return commitFlag;
    }//showPictureLoader
  //----------------------------------------------------------------------------------					 
   //Hilfsmehtode zum über das Programm lader den Dialog
    public static boolean showPictureLoader(Dialog owner,boolean modal,int pictureVersion,int setDistrictVersion,
            String projectName,String districtName)
    {
    	//Ergebnis eines vorherigen Aufrufs zurücksetzen
    	commitFlag=false;
    	if(districtName!=null&&!districtName.trim().equals(""))
    		new GuiPictureLoader(owner,modal,pictureVersion,setDistrictVersion,projectName,districtName);
    	else
    		new GuiPictureLoader(owner,modal,pictureVersion,setDistrictVersion,projectName);
    	// The same blocking rule applies as in the Frame variant.
    	return commitFlag;
    }//showPictureLoader
  //----------------------------------------------------------------------------------					  
   //Hilfsmethode zum anzeigen des SVG Panels für ein Lagerort
   public static boolean showSVGPictureLoaderForDistrict(Dialog owner,boolean modal,String projectName)
   {
	   // District variants pass no district name, so the dialog is built without one.
	   return showPictureLoader(owner,modal,GuiPictureLoader.LOAD_SVG_PICTURE,
			                GuiPictureLoader.SET_FOR_DISTRICT,projectName,null);
   }//showSVGPictureLoaderForDistrict
 //----------------------------------------------------------------------------------					 
  //Hilfsmethode zum anzeigen des SVG Panels für ein Lagerort
  public static boolean showSVGPictureLoaderForDistrict(Frame owner,boolean modal,String projectName)
  {
  	return showPictureLoader(owner,modal,GuiPictureLoader.LOAD_SVG_PICTURE,
  			                GuiPictureLoader.SET_FOR_DISTRICT,projectName,null);
  }//showSVGPictureLoaderForDistrict  
//----------------------------------------------------------------------------------					 
 //Hilfsmethode zum anzeigen des JPG Panels für ein Lagerort
 public static boolean showJPGPictureLoaderForDistrict(Dialog owner,boolean modal,String projectName)
 {
 	return showPictureLoader(owner,modal,GuiPictureLoader.LOAD_JPG_PICTURE,
 			                GuiPictureLoader.SET_FOR_DISTRICT,projectName,null);
 }//showJPGPictureLoaderForDistrict
//----------------------------------------------------------------------------------					 
 //Hilfsmethode zum anzeigen des JPG Panels für ein Lagerort
 public static boolean showJPGPictureLoaderForDistrict(Frame owner,boolean modal,String projectName)
 {
 	return showPictureLoader(owner,modal,GuiPictureLoader.LOAD_JPG_PICTURE,
 			                GuiPictureLoader.SET_FOR_DISTRICT,projectName,null);
 }//showJPGPictureLoaderForDistrict
//----------------------------------------------------------------------------------					  
 //Hilfsmethode zum anzeigen des SVG Panels für einen ausgewählten Lagerort
 public static boolean showSVGPictureLoaderForSelectedDistrict(Dialog owner,boolean modal,String projectName,String districtName)
 {
    // The district name is handed to ConverterUtilities on OK; a blank one is dropped and stays
    // null.
    return showPictureLoader(owner,modal,GuiPictureLoader.LOAD_SVG_PICTURE,
		                     GuiPictureLoader.SET_FOR_SELCTED_DISTRICT,projectName,districtName);
 }//showSVGPictureLoaderForSelectedDistrict
//----------------------------------------------------------------------------------					  
 //Hilfsmethode zum anzeigen des SVG Panels für einen ausgewählten Lagerort
 public static boolean showSVGPictureLoaderForSelectedDistrict(Frame owner,boolean modal,String projectName,String districtName)
 {
    return showPictureLoader(owner,modal,GuiPictureLoader.LOAD_SVG_PICTURE,
		                     GuiPictureLoader.SET_FOR_SELCTED_DISTRICT,projectName,districtName);
 }//showSVGPictureLoaderForSelectedDistrict
//----------------------------------------------------------------------------------					 
 //Hilfsmethode zum anzeigen des JPG Panels für einen ausgewählten Lagerort
 public static boolean showJPGPictureLoaderForSelectedDistrict(Dialog owner,boolean modal,String projectName,String districtName)
 {
    return showPictureLoader(owner,modal,GuiPictureLoader.LOAD_JPG_PICTURE,
		                     GuiPictureLoader.SET_FOR_SELCTED_DISTRICT,projectName,districtName);
 }//showJPGPictureLoaderForSelectedDistrict
//----------------------------------------------------------------------------------					 
//Hilfsmethode zum anzeigen des JPG Panels für einen ausgewählten Lagerort
public static boolean showJPGPictureLoaderForSelectedDistrict(Frame owner,boolean modal,String projectName,String districtName)
{
 return showPictureLoader(owner,modal,GuiPictureLoader.LOAD_JPG_PICTURE,
		                  GuiPictureLoader.SET_FOR_SELCTED_DISTRICT,projectName,districtName);
}//showJPGPictureLoaderForSelectedDistrict
//----------------------------------------------------------------------------------
    //Gui
    private void jbInit() throws Exception
    {
	    ClassLoader cl=this.getClass().getClassLoader();

	    //Fenster einstellungen
	    String titel=LocationTransform.getInstance().getLangValue("GuiJpgLoadPictureFrameTitel","Bild Auswahl");
	    this.setTitle(titel);

	    //Buttons einrichten
	    String text=LocationTransform.getInstance().getLangValue("OkButton", "Ok");
	    okButton=new JButton(text);
	    // OK stays disabled until a file is approved in the chooser, so OK only runs with a chosen
	    // path.
	    okButton.setEnabled(false);

	    text=LocationTransform.getInstance().getLangValue("ChancelButton", "Chancel");
	    chancelButton=new JButton(text);

	    //Button Viewer
	    fileLoader=new JButton(new ImageIcon(cl.getResource("images/GuiLcd/Open.png")));	
	    fileLoader.setFocusPainted(false);
	    //Testfeld einrichten 
	    path=new JTextField();
	    // Disabled so the path can only come from the chooser; the colour settings keep the
	    // disabled text readable like a normal field.
	    path.setEnabled(false);    
	    path.setDisabledTextColor(Color.black);
	    path.setBackground(Color.white);
	    text=LocationTransform.getInstance().getLangValue("GuiJpgLoadPicturePathDiscription", "Bild Pfad:");
	    pathDiscription=new JLabel(text);
	    

	  //Panel mit GridBag Layout einstellen
	    GridBagConstraints gbc=new GridBagConstraints();
	    //Panel einrichten
	    JPanel mainPanel=new JPanel(new GridBagLayout());

	    //Bündig
	    gbc.weightx=1d;
	    //Hinzufügen
	    mainPanel.add(pathDiscription,gbc);	

	    //Bündig
	    gbc.weightx=4d;
	    //Ausrichtung
	    gbc.fill=GridBagConstraints.BOTH;
	    //Hinzufügen
	    mainPanel.add(path,gbc);
	    
	    //Bündig
	    gbc.weightx=1d;
	    // REMAINDER ends the row after the file button; the weights 1:4:1 give the text field most
	    // of the spare width.
	    gbc.gridwidth=GridBagConstraints.REMAINDER;
    	//Ausrichtung
    	gbc.fill=GridBagConstraints.NONE;
	    //Hinzufügen
	    mainPanel.add(fileLoader,gbc);

	   //Buttonpanel
	   JPanel footerPan=new JPanel(new FlowLayout(FlowLayout.RIGHT));
	   footerPan.add(okButton);
	   footerPan.add(chancelButton);

	   //Neues Layout
	   this.getContentPane().setLayout(new BorderLayout());
	   // Panel mit dem Pfad
	   this.getContentPane().add(mainPanel,BorderLayout.CENTER);
	   // Panel mit den Buttons
	   this.getContentPane().add(footerPan,BorderLayout.SOUTH);

	   //Schließen
	   this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	   //Größe
	   this.setSize(sizex,sizey);
	   //nicht veränderbar
	   this.setResizable(false);
	   //Mitte
	   this.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2 - sizex/ 2,
			            Toolkit.getDefaultToolkit().getScreenSize().height / 2 - sizey/ 2);

	   //ActionListener einbinden für den Ok/Chancel Button  
	   okButton.addActionListener(this);
	   chancelButton.addActionListener(this);
	   fileLoader.addActionListener(this);
	  
	    // Must stay the last step: for a modal dialog this call blocks until dispose, so listeners
	    // and layout have to be in place before it.
	    this.setVisible(true);
    }//Gui

   //----------------------------------------------------------------------------------
	//Methode die jede Aktion nach drücken des Buttons abfängt ,event handling
	public void actionPerformed(ActionEvent e) 
	{
        //Chancel Button gedrücken?
        if(e.getSource()==chancelButton)
        {
        	//Exit
        	this.commitFlag=false;
        	this.dispose();
        }//if

        //Ok Button gedrückt?
        if(e.getSource()==okButton)
        {
           //Ermitteln welches Bild ausgewählt wurde und Pfadänderung vornemen
	       if(setDistrictVersion==GuiPictureLoader.SET_FOR_DISTRICT)
	       {
	    	    //Laden des Bildes als DistrictBild
	        	ConverterUtilities.loadPictureForDistrict(path.getText(),projectName);
	        	// This branch uses projectName, not districtName.
	        	commitFlag=true;
	       }//if
	       //Bild für einen Lagerort
	       if(setDistrictVersion==GuiPictureLoader.SET_FOR_SELCTED_DISTRICT&&this.fileFilter!=null)
	        {
	          //Laden des Bildes für einen Lagerort,egal ob JPG oder SVG
	          //Über diesen Namen wird der Dateiname des Bildes erzeugt
	          ConverterUtilities.loadPictureForSlectedDistrict(path.getText(),districtName);
	          commitFlag=true;
	        }//if
	         
	    	//Fenster schließen
        	this.dispose();
        }//if

        //Load button gedrückt
        if(e.getSource()==fileLoader)
        { 
	      // The chooser starts in the working directory of the running program.
	      JFileChooser fc=new JFileChooser(System.getProperty("user.dir"));
	      LocationTransform.getInstance().addItem(fc,"GuiCreateProjectFileChooseDialog");
	      LocationTransform.getInstance().updateLastObject();
	  							  
	      // Without the all-files filter, only the single extension filter is offered.
	      fc.setAcceptAllFileFilterUsed(false);
	    
	      //Picturvision einstellen
	      if(this.pictureVersion==GuiPictureLoader.LOAD_JPG_PICTURE)
	    	  fileFilter=new ExtensionFileFilter("jpg","JPG Images");
	      // For any other picture version, fileFilter keeps its previous value, which is null on
	      // the first press.
	      if(this.pictureVersion==GuiPictureLoader.LOAD_SVG_PICTURE)
	    	  fileFilter=new ExtensionFileFilter("svg","SVG Images");

	      fc.addChoosableFileFilter(fileFilter);

	      // The chooser's parent is a new panel, not this dialog.
	      int returnVal=fc.showOpenDialog(new JPanel());
	      if(returnVal==JFileChooser.APPROVE_OPTION)
	      {
	         path.setText(fc.getSelectedFile().getPath());    	
	         // OK is enabled only after approval; cancelling the chooser leaves the previous path
	         // and the OK state unchanged.
	         okButton.setEnabled(true);
	      }//if 
        }//if
	}//actionPerformed
  //---------------------------------------------------------------------------------- 
}//Klasse GuiPictureLoadeader
