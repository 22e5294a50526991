/*
 * Builds an info dialog that shows the program version and contact data, but does not make it
 * visible, so the caller must call setVisible. Building the dialog first loads a properties
 * resource from the class path. Each contact label then reads that data through getAdressField,
 * which falls back to an empty string when a value is missing. Double-clicking the version caption
 * opens a nested manifest dialog. Clicking the internet label opens a browser, and the e-mail
 * button, which exists only if a mail address is configured, builds a mailto URI holding the
 * version and the JVM system properties.
 */
package View.GuiProjekt;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import View.GuiDesktopFrame;
import View.Utilities.JarManifestReader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

//Klasse zeigt ein Info-Fenster mit Programmversion und Kontaktdaten an
public class GuiProgrammInfoPanel extends JDialog implements ActionListener
{
	//Attribute
	private JLabel programmVersiondis;
	private JLabel programmVersionval;
	private JLabel firmadis;
	private JLabel contact;
	private JLabel contact2;
	private JLabel adressLine1;
	private JLabel adressLine2;
	private JLabel adressLine3;
	private JLabel contactLine1;
	private JLabel contactLine2;
	private JButton okButton;
	private JButton eMail;
	/**
	 * Initial width and height, also used to centre the dialog before pack recomputes the size
	 * from the components.
	 */
	private int sizex=340;
	private int sizey=270;
	/**
	 * Stays null when the resource could not be read; getAdressField then returns the default for
	 * every key.
	 */
	private Properties adressProperties;
	/**
	 * Read once in jbInit and empty when unconfigured; mailTo gets it from actionPerformed.
	 */
	private String emailAdres;

	
	/**
	 * Resolved against the class path root through the class loader in loadAdressProperties, not
	 * against the file system.
	 */
	public static final String COMPANY_ADRESS_FILE="View/Utilities/CompanyAdress.properties";
	//---------------------------------------------------------------------------------
	//Construktor
	public GuiProgrammInfoPanel(Frame owner,String title,boolean modal )
	{
		// Any exception from jbInit is only logged, so the dialog may come back partly built.
		super(owner,title,modal);
		try
		{
			 jbInit();
		}catch(Exception ex)
		{
		    ProgramProperties.getInstance().loggException("GuiProgrammInfoPanel GuiProgrammInfoPanel Methode",ex);	
		}//catch		  
	}//Construktor
  //---------------------------------------------------------------------------------
	//Construktor
	public GuiProgrammInfoPanel(Dialog owner,String title, boolean modal )
	{
		super(owner,title,modal);
		 try
		 {
			 jbInit();
		 }catch(Exception ex)
		 {
		    ProgramProperties.getInstance().loggException("GuiProgrammInfoPanel GuiProgrammInfoPanel Methode",ex);
		 }//catch
	}//Construktor
  //---------------------------------------------------------------------------------
	//Interne Hilfsmethode zum einrichten des Guis
	private void jbInit()throws Exception
	{
		//Fonts
		Font fontDis=new Font("Arial",Font.BOLD,13);
		// Bold is used for the left-hand captions and plain for the values beside them.
		Font fontVal=new Font("Arial",Font.PLAIN,13);

		//Properties File laden
		loadAdressProperties();
		
		//Layout
		setLayout(new BorderLayout());

    	//Panel
    	JPanel tempPanel=new JPanel(new GridBagLayout());

    	//BevelBorderDiscription
    	tempPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

    	//Version dis
    	String tempTitel=LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelVersion","Version: ");
    	// The caption is the only part of the version row that reacts to mouse clicks.
    	programmVersiondis=new JLabel(tempTitel);
    	
    	//Version Mouselistener
    	programmVersiondis.addMouseListener(new MouseAdapter()
    	{
    		public void mouseClicked(MouseEvent e)
    		{
    			super.mouseClicked(e);
    			// Only a double click opens the manifest view, and single clicks are ignored; the
    			// nested dialog is modal and owned by this info dialog.
    			if(e.getSource()==programmVersiondis&&e.getClickCount()==2)
    			{
    				//Menuinfo Dialog
         		   JDialog dialog=new JDialog(getOwnerDialog(),true);
         		   //Info Panel
                   dialog.getContentPane().add(new JarManifestReader(dialog));
                   //Exit
                   dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                   //Größe
                   dialog.pack();
                   //new Size
                   int width=dialog.getWidth();
                   // Keeps the manifest dialog at least 300 pixels wide: if pack gives 240, the
                   // width becomes 300, the preferred size is set and pack runs again to apply it,
                   // and the clamped width is used for centring.
                   if(width<300)
                     width=300;
                   int height=dialog.getHeight();
                   //Neue Größe
                   dialog.setPreferredSize(new Dimension(width,height));
                   //Anpassen
                   dialog.pack();
                   //Position
        		   dialog.setLocation(Toolkit.getDefaultToolkit().
        				              getScreenSize().width / 2 - width/ 2,
        				              Toolkit.getDefaultToolkit().
        			                  getScreenSize().height / 2 - height/ 2);
        	 
                   //Anzeigen
                   dialog.setVisible(true);
    		   }//if
    	    }//mouseClicked	
    	});//MouseListener
    	
    	programmVersiondis.setFont(fontDis);
    	// The value label shows a constant from the desktop frame, not a value read from the
    	// properties resource.
    	programmVersionval=new JLabel(GuiDesktopFrame.PROGRAM_VERSION);
    	programmVersionval.setFont(fontVal);

    	//Kontaktdaten
    	tempTitel=LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelCompany","Firma: ");
    	firmadis=new JLabel(tempTitel);
    	firmadis.setFont(fontDis);
    	
    	// The company caption text and the company value share the same key name, but the caption
    	// is read from the language table and the value from the properties resource.
    	String tmp=getAdressField("GuiProgrammInfoPanelCompany","");
    	adressLine1=new JLabel(tmp);
    	adressLine1.setFont(fontVal);
    	
    	tmp=getAdressField("GuiProgrammInfoPanelStreet","");
    	adressLine2=new JLabel(tmp);

    	//Adress Line 3
    	tmp=getAdressField("GuiProgrammInfoPanelZipCode","");
    	// Postcode and place are joined with one space, so if both are missing the label holds
    	// just " ".
    	tmp=tmp+" "+getAdressField("GuiProgrammInfoPanelPlace","");
    	adressLine3=new JLabel(tmp);
    	
    	tempTitel=LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelPhone","Telefon: ");
    	contact=new JLabel(tempTitel);
    	contact.setFont(fontDis);

    	//Phone
    	tmp=getAdressField("GuiProgrammInfoPanelPhone","");
    	contactLine1=new JLabel(tmp);

    	contactLine1.setFont(fontVal);
    	
    	tempTitel=LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelInternet","Internet: ");
    	contact2=new JLabel(tempTitel);
    	contact2.setFont(fontDis);
    	
    	//Internet
    	tmp=getAdressField("GuiProgrammInfoPanelInternet","");
    	contactLine2=new JLabel(tmp);
    	contactLine2.setFont(fontVal);
    	// Blue text, together with the hand cursor set below, marks this label as a link.
    	contactLine2.setForeground(Color.BLUE);
    	
    	contactLine2.addMouseListener(new MouseAdapter()
    	{
    		public void mouseClicked(MouseEvent e)
    		{
    			super.mouseClicked(e);
    			openBrowser(contactLine2.getText());
    		}//mouseClicked
    		
    		public void mouseEntered(MouseEvent e)
    		{
    			super.mouseEntered(e);
    			// setCursor here resolves to the enclosing dialog, because the adapter has no such
    			// method, so the hand cursor shows while the pointer is over the label and the
    			// default cursor returns on exit.
    			setCursor(new Cursor(Cursor.HAND_CURSOR));
    		}//mouseEntered

    		public void mouseExited(MouseEvent e)
    		{
    			super.mouseExited(e);
    			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    		}//mouseExited

    	});//MouseListener
    	
        //main Panel einrichten
    	GridBagConstraints gbc=new GridBagConstraints();
  	  	
    	//für Version
    	gbc.insets=new Insets(20,20,0,10);
        gbc.weightx=1d;
  	    // Every caption spans 21 grid cells and its value ends the row with REMAINDER, so the
  	    // captions form one column and the values another.
  	    gbc.gridwidth=21;

  	    gbc.fill=GridBagConstraints.BOTH;
  	    tempPanel.add(programmVersiondis,gbc);
  	     
  	    //Ohne Padding
    	gbc.insets=new Insets(20,0,0,20);
  	    // A weight of 3 against 1 gives the value column three quarters of any extra width.
  	    gbc.weightx=3d;
  	    gbc.gridheight=1;
  	    //Letztes
  	    gbc.gridwidth=GridBagConstraints.REMAINDER;

  	    gbc.fill=GridBagConstraints.BOTH;
  	    tempPanel.add(programmVersionval,gbc);

    	//Für Firma
    	gbc.insets=new Insets(20,20,4,10);
        gbc.weightx=1d;
  	    gbc.gridwidth=21;
  	    gbc.fill=GridBagConstraints.BOTH;
  	    tempPanel.add(firmadis,gbc);

    	gbc.insets=new Insets(20,0,4,20);
  	    gbc.weightx=3d;
  	    gbc.gridheight=1;
  	    //Letztes
  	    gbc.gridwidth=GridBagConstraints.REMAINDER;
  	    gbc.fill=GridBagConstraints.BOTH;
  	    tempPanel.add(adressLine1,gbc);

  	    //Adress 2
  	    gbc.insets=new Insets(2,20,0,10);
        gbc.weightx=1d;
  	    gbc.gridwidth=21;
  	    gbc.fill=GridBagConstraints.BOTH;
  	    // An empty placeholder fills the caption column so that the second address line lines up
  	    // under the company value.
  	    tempPanel.add(new JLabel(),gbc);

    	gbc.insets=new Insets(2,0,0,20);
  	    gbc.weightx=3d;
  	    gbc.gridheight=1;
  	    //Letztes
  	    gbc.gridwidth=GridBagConstraints.REMAINDER;
  	    gbc.fill=GridBagConstraints.BOTH;
  	    tempPanel.add(adressLine2,gbc);

    	//Adress 3
  	    gbc.insets=new Insets(2,20,0,10);
        gbc.weightx=1d;
  	    gbc.gridwidth=21;
  	    gbc.fill=GridBagConstraints.BOTH;
  	    // Same placeholder role for the postcode and place line.
  	    tempPanel.add(new JLabel(),gbc);

    	gbc.insets=new Insets(2,0,0,20);
    	gbc.weightx=3d;
  	    gbc.gridheight=1;
  	    //Letztes
  	    gbc.gridwidth=GridBagConstraints.REMAINDER;
  	    gbc.fill=GridBagConstraints.BOTH;
  	    tempPanel.add(adressLine3,gbc);

  	    //Kontakt 1
    	gbc.insets=new Insets(15,20,4,10);
        gbc.weightx=1d;
  	    gbc.gridwidth=21;
  	    gbc.fill=GridBagConstraints.BOTH;
  	    tempPanel.add(contact,gbc);

    	gbc.insets=new Insets(15,0,4,20);
  	    gbc.weightx=3d;
  	    gbc.gridheight=1;
  	    //Letztes
  	    gbc.gridwidth=GridBagConstraints.REMAINDER;
  	    gbc.fill=GridBagConstraints.BOTH;
  	    tempPanel.add(contactLine1,gbc);

    	//Kontakt 2
    	gbc.insets=new Insets(2,20,20,10);
        gbc.weightx=1d;
  	    gbc.gridwidth=21;
  	    gbc.fill=GridBagConstraints.BOTH;
  	    tempPanel.add(contact2,gbc);

    	gbc.insets=new Insets(2,0,20,20);
  	    gbc.weightx=3d;
  	    gbc.gridheight=1;
  	    //Letztes
  	    gbc.gridwidth=GridBagConstraints.REMAINDER;

  	    gbc.fill=GridBagConstraints.BOTH;
  	    tempPanel.add(contactLine2,gbc);
  	    
  	    //Button
    	JPanel buttonPannel=new JPanel(new FlowLayout(FlowLayout.CENTER));
    	// The close button reuses a language key shared with another dialog.
    	tmp=LocationTransform.getInstance().getLangValue("GuiCreateDatabaseCloseButton","Schließen");
    	
    	okButton=new JButton(tmp);
    	okButton.addActionListener(this);
    	
    	buttonPannel.add(okButton);
    	
    	//Maildatem auslesen für email button
    	emailAdres=getAdressField("GuiProgrammInfoPanelMail","");
    	
    	// The e-mail button is created only for a non-blank address, so eMail stays null
    	// otherwise; actionPerformed checks for that before using it.
    	if(!emailAdres.trim().equals(""))
    	{
          //Emailbutton einrichten 
    	  tmp=LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelMailButton","E-Mail");
    	  eMail=new JButton(tmp);
    	  tmp=LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelMailButtonToolTip","Serviceanfrage per E-Mail versenden");
    	  eMail.setToolTipText(tmp);
    	  eMail.addActionListener(this);
    	  // The separator sits between the close button and the e-mail button in the centred flow
    	  // row.
    	  buttonPannel.add(new JSeparator(SwingConstants.HORIZONTAL));
      	  buttonPannel.add(eMail);
    	}//if

    	//Add
    	this.getContentPane().add(tempPanel,BorderLayout.CENTER);
    	// The setSize and centring that follow are replaced by pack, which sizes the dialog to its
    	// components, and by setLocationRelativeTo(null), which centres it again.
    	this.getContentPane().add(buttonPannel,BorderLayout.SOUTH);

    	//Schließen
    	this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    	//Größe
    	this.setSize(sizex,sizey);
    	//Position
    	this.setLocation(Toolkit.getDefaultToolkit().
		                 getScreenSize().width/2-sizex/2,
		                 Toolkit.getDefaultToolkit().
			             getScreenSize().height/2-sizey/2);
    	//Veränderngsverboten
    	this.setResizable(false);
    	//packen
    	this.pack();
    	//nach dem Packen wieder mittig
    	this.setLocationRelativeTo(null);
	}//jbInit
 //----------------------------------------------------------------------------------
	//Methode die die Klicks auf die Buttons ausschlachet	
	public void actionPerformed(ActionEvent e)
	{
	   //Schließen Button gedrückt
	   if(e.getSource()==okButton)
	   {
		  //Panelelemente entfernen 
		  this.removeAll();			
		  //Fenster schließen
		  dispose();
	   }//if

	   //EmailButton gedrückt
	   if(e.getSource()==eMail&&eMail!=null)
	   {
		   // Opens the mail client with a message composed from the configured address.
		   mailTo(emailAdres);
	   }//if
	}//actionPerformed
 //---------------------------------------------------------------------------------
	//Hilfsmethode zum laden des AZA100 Programm Adress Properties
	private void loadAdressProperties()
	{
	    //neue Properties
	    adressProperties=new Properties();
	    
	    // Only an IOException is caught; in that case the properties object is set to null so that
	    // every field falls back to its default.
	    try
	    {
	       //Über Classloder File auslessen
  	       //Aktuelles VerzeichnisProgramm
   	       ClassLoader cl=this.getClass().getClassLoader();
   	       // The resource is looked up relative to the class path root by the loader of this
   	       // class.
   	       URL url=cl.getResource(COMPANY_ADRESS_FILE);
   	       //Stream öffnen
   	       URLConnection connection=url.openConnection();
   	       
   	       //NEu lesen, danach schließen
   	       try(InputStream stream=connection.getInputStream())
   	       {
   	          //Properties laden
   	          adressProperties.load(stream);
   	       }
	    }catch(IOException e)
	    {
	    	//Properties sind nun null
	    	adressProperties=null;
	    }//catch
	    
	}//loadAdressProperties
//---------------------------------------------------------------------------------
    //Hilfsmethode die einen Field auslesen
	private String getAdressField(String key,String defaultValue)
	{
       // Returns the default when the properties are missing, when the key is absent or when the
       // value is blank; for example, a street value of "  " gives "". Any other value is returned
       // without trimming.
       if(adressProperties!=null&&adressProperties.containsKey(key))
       {
    	  //Wert lesen 
    	  String tempValue=adressProperties.getProperty(key);
    	  if(tempValue.trim().equals(""))
    	    return defaultValue;
          return tempValue;
       }else
    	 return defaultValue; 
	}//getAdressField
 //---------------------------------------------------------------------------------	
	//Hilfsmethode zum öffnen des Browsers
	private void openBrowser(String page)
	{
		try
		{
			//Browser readen
			Desktop.getDesktop().browse(new URI("http://"+page+"/"));
					
		}catch(IOException e1)
		{
		   ProgramProperties.getInstance().loggException("GuiProgrammInfoPanel openBrowser Methode",e1);			
		}catch(URISyntaxException e1)
		{
			ProgramProperties.getInstance().loggException("GuiProgrammInfoPanel openBrowser Methode",e1);
		}//catch	
	}//openBrowser
 //---------------------------------------------------------------------------------
    //Hilfsmethode zum erstellen der E-mail Nachricht
	private void mailTo(String mailAdres)
	{
		  //StringBuffer für den Text
		  StringBuffer buf=new StringBuffer();
	      //mailto:...
		  buf.append("mailto:").append(mailAdres);
		  // The "?" starts the query part of the mailto URI and the "&" below separates subject
		  // from body.
		  buf.append("?");		    	
		  //Subject
		  buf.append("subject=").append("Serviceanfrage - AZA100 Programm");
		  buf.append("&");		    	
		  //Body mit Programmversion
		  buf.append("body=Programmversion: ");
		  // The version is appended without encoding; %0D%0A is an encoded CR LF, so each entry
		  // starts a new line in the mail body.
		  buf.append(GuiDesktopFrame.PROGRAM_VERSION).append("%0D%0A");
		  //Leerzeile
		  buf.append("%0D%0A");
		  
		  //Systemproperties hinzufügen
		  Properties prop=System.getProperties();
		  Enumeration<?> enu=prop.keys();
	      // Keys listed here are left out of the body; contains is a substring test on this
	      // semicolon-joined text.
	      String excludedKeys="java.vm.name;line.separator;java.vendor.url;"+
	    		     "java.vm.specification.name;java.vm.specification.vendor;user.variant;"+
	    		     "sun.management.compiler;java.specification.name;java.class.path;"+
	    		     "sun.boot.class.path;file.separator;java.vendor.url.bug"; 
      
	    // Each system property becomes one "key: value" line, with the value URL-encoded and "+"
	    // turned into %20.
	    while(enu.hasMoreElements())
	    {
	    	//Key lesen
	    	String key=(String)enu.nextElement();

	    	//Wert lesen
	    	String proper=prop.getProperty(key);
	    	
	    	// Values with backslashes and excluded keys take this branch: backslashes become
	    	// slashes and the value is trimmed, and it is appended only if the key is not
	    	// excluded. For example, C:\tmp becomes C:/tmp and is then encoded as C%3A%2Ftmp.
	    	if(proper.contains("\\")||excludedKeys.contains(key))
	    	{
	    		int p=-1;
	    		// p is taken before the replace call, so one pass replaces every backslash and the
	    		// second pass finds none; the loop runs at most twice.
	    		do
	    		{
	    		  p=proper.indexOf('\\');
		    	  proper=proper.replace('\\','/');
	    		}while(p>-1);
	    		
		    	proper=proper.trim();
		        if(!excludedKeys.contains(key))
			      buf.append(key).append(": ").append(URLEncoder.encode(proper,StandardCharsets.UTF_8).replace("+","%20")).append("%0D%0A");
	    		continue;
	    	}//if
	    	
	    	// Values without backslashes are appended untrimmed.
	    	buf.append(key).append(": ").append(URLEncoder.encode(proper,StandardCharsets.UTF_8).replace("+","%20")).append("%0D%0A");
	    }//while
	    
	    //Mail erzeugen
	    try
	    {
	       // Literal spaces left in the subject and the body prefix are turned into %20 so that
	       // the text parses as a URI.
	       String mail=buf.toString().replaceAll(" ","%20");
       	   
	       //Mail öffnen
	       Desktop.getDesktop().mail(new URI(mail));		   
	    }catch(IOException e)
	    {
	    	ProgramProperties.getInstance().loggException("GuiProgrammInfoPanel mailTo Methode",e);
	    }catch(URISyntaxException e)
	    {
	    	ProgramProperties.getInstance().loggException("GuiProgrammInfoPanel mailTo Methode",e);
	    }//catch
	}//mailTo
	//---------------------------------------------------------------------------------	
	//Hilfsdialog auslesen
    private JDialog getOwnerDialog()
    {
    	// Returns the dialog itself so that the anonymous mouse listener can pass it as owner,
    	// because inside the adapter "this" would mean the adapter.
    	return this;
    }//getOwnedDialog
	//---------------------------------------------------------------------------------
}//Klasse GuiProgrammInfoPanel
