/*
 * Shows a small Swing dialog that asks for a database user name and password and hands the entered
 * pair back as a DBUserAccount. The static showRootUserImputDialog helpers construct the dialog,
 * and each constructor calls jbInit to lay out the fields, pre-fill them from the given account
 * and show the dialog. For a modal dialog, setVisible blocks until a button or the window close
 * disposes it. The result travels through the shared static staticUserAccount: jbInit clears it
 * just before showing, and only the commit branch of actionPerformed sets it again, so cancel,
 * close or an empty field all yield null.
 */
package View.GuiCreateDatabase;

import Model.CreateDB.DBUserAccount;
import Model.Language.LocationTransform;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class GuiGetRootUser extends JDialog implements ActionListener{


	private int sizex = 250;
	private int sizey = 200;
	private JLabel userLabel;
	private JLabel passwordLabel;
	private JTextField userNameTextfield;
	private JTextField passwordField;
	private JButton chancelButton;
	private JButton commitButton;
	
	private DBUserAccount userAccount;
	
	/**
	 * Shared by every instance and both helpers, this carries the result out of the blocking
	 * setVisible call back to the helper; between calls it keeps the last result, which pre-fills
	 * the next dialog when no account is passed.
	 */
	private static DBUserAccount staticUserAccount = null;
	



	/**
	 * The caller's account is copied, so edits in the dialog never touch the passed object; with
	 * null, the previous call's result (or null) pre-fills the fields. The return is read after
	 * the constructor returns, which for mordal true is after the dialog closes; for false,
	 * setVisible returns at once and the just-cleared field yields null.
	 */
	public static DBUserAccount showRootUserImputDialog(Dialog owner, boolean mordal , DBUserAccount userAccount) {

		if(userAccount != null){
			staticUserAccount = new DBUserAccount(
												userAccount.getDatabaseUser(), 
												userAccount.getDatabaseUserPassword());

			new GuiGetRootUser(owner, mordal, staticUserAccount);
		}
		else{
			new GuiGetRootUser(owner, mordal, staticUserAccount);
		}
		return staticUserAccount;
	}

	/**
	 * Same flow as the Dialog variant, for a Frame owner.
	 */
	public static DBUserAccount showRootUserImputDialog(Frame owner, boolean mordal , DBUserAccount userAccount) {

		if(userAccount != null){
			staticUserAccount = new DBUserAccount(
												userAccount.getDatabaseUser(), 
												userAccount.getDatabaseUserPassword());

			new GuiGetRootUser(owner, mordal, staticUserAccount);
		}
		else{
			new GuiGetRootUser(owner, mordal, staticUserAccount);
		}
		return staticUserAccount;
	}



	/**
	 * Uses JDialog's no-argument constructor, so the dialog has no owner and is modeless;
	 * exceptions while building are only printed.
	 */
	public GuiGetRootUser(DBUserAccount userAccount)
						throws HeadlessException {

		this.userAccount = userAccount;

		try {
			jbInit();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public GuiGetRootUser(Dialog owner, boolean mordal ,DBUserAccount userAccount) {
		
		super(owner, mordal);
		
		this.userAccount = userAccount;
		
		try {
			jbInit();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public GuiGetRootUser(Frame owner, boolean mordal, DBUserAccount userAccount) {

		super(owner, mordal);

		this.userAccount = userAccount;
		
		try {
			jbInit();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the whole dialog and ends by showing it, so everything, including the reset of
	 * staticUserAccount, must come before setVisible or a modal dialog would block with that state
	 * unset.
	 */
	private void jbInit() throws Exception {

		String tmp;

		tmp = LocationTransform.getInstance().getLangValue("GuiGetRootUserFrameTitel","Datenbankbenutzer");

		this.setTitle(tmp);

		final JPanel northPanel = new JPanel(new GridBagLayout());

		tmp = LocationTransform.getInstance().getLangValue("GuiGetRootUserUserLable","Benutzer:");

		userLabel = new JLabel(tmp);
	
		userNameTextfield = new JTextField();
		
		tmp = LocationTransform.getInstance().getLangValue("GuiGetRootUserPasswordLable","Passwort:");

		passwordLabel = new JLabel(tmp);
		
		passwordField = new JPasswordField();
		
		//Erstellen des Anmeldungstextfield Für den datenbankbenutzer
		final GridBagConstraints gbc = new GridBagConstraints();

		//Bennutzerlable
		gbc.insets = new Insets(20,30,0,0);
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.BOTH;

		northPanel.add(userLabel, gbc);

		//Benutzertextfeld
		gbc.insets = new Insets(20,0,0,30);
		gbc.weightx = 1;
		gbc.gridheight = 1;
		// REMAINDER ends the row, so the text field sits right of its label and the next label
		// starts a new row.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;

		northPanel.add(userNameTextfield, gbc);

		//Passwortlable
		gbc.insets = new Insets(20,30,0,0);
		gbc.weightx = 1;
		gbc.gridwidth = 21;
		gbc.fill = GridBagConstraints.BOTH;

		northPanel.add(passwordLabel, gbc);

		//Passworttextfeld
		gbc.insets = new Insets(20,0,0,30);
		gbc.weightx = 3;
		gbc.gridheight = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;

		northPanel.add(passwordField, gbc);
		
		//Erstellen der Button
		final JPanel southPanel = new JPanel((new FlowLayout(FlowLayout.CENTER)));

		tmp = LocationTransform.getInstance().getLangValue("GuiGetRootUserChancelButton","Abbrechen");

		chancelButton = new JButton(tmp);

        tmp = LocationTransform.getInstance().getLangValue("GuiGetRootUserCommitButton","Übernehmen");

		commitButton = new JButton(tmp);

		southPanel.add(commitButton);
		southPanel.add(chancelButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(northPanel, BorderLayout.CENTER);
		getContentPane().add(southPanel, BorderLayout.SOUTH);

		chancelButton.addActionListener(this);

		commitButton.addActionListener(this);

		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		this.setSize(sizex, sizey);
		this.setResizable(false);
		
		// Center the dialog on the screen
		final int posx = Toolkit.getDefaultToolkit().getScreenSize().width / 2 - sizex / 2;
		
		final int posy = Toolkit.getDefaultToolkit().getScreenSize().height / 2 - sizey / 2;

		this.setLocation(posx, posy);

		// Must run after the text fields exist; it reads userAccount, which may be the same object
		// staticUserAccount refers to, so the clearing below only drops the static reference.
		loadUserInfo();

		// Das Ergebnis setzt erst "Übernehmen"; Abbrechen und Schließen liefern null
		staticUserAccount = null;

		this.setVisible(true);
	}
	
	public void actionPerformed(ActionEvent e) {

		// Cancel only disposes, leaving staticUserAccount at the null set in jbInit.
		if(e.getSource() == chancelButton) {

			this.dispose();
		}

		// Both fields must be non-empty, otherwise the result is null even when an account was
		// passed in; a given account (the helper's copy) is updated in place, a missing one is
		// created.
		if(e.getSource() == commitButton) {
			
			if(userAccount != null){
				if(!userNameTextfield.getText().equals("") && !passwordField.getText().equals("")){
					userAccount.setDatabaseUser(userNameTextfield.getText());
					userAccount.setDatabaseUserPassword(passwordField.getText());
				}
				else{
					userAccount = null;
				}
			}
			else{
				if(!userNameTextfield.getText().equals("") && !passwordField.getText().equals("")){
					userAccount = new DBUserAccount(userNameTextfield.getText(),
													passwordField.getText());
				}
				else{
					userAccount = null;
				}
			}
			
			// A fresh copy is published, so the returned object is separate from the dialog's own
			// account.
			if(userAccount != null){
				staticUserAccount = new DBUserAccount(
						userAccount.getDatabaseUser(), 
						userAccount.getDatabaseUserPassword());
			}
			else{
				staticUserAccount = null;
			}
			this.dispose();
		}
	}
	
	/**
	 * The null checks cover calls made before the text fields are built.
	 */
	private void loadUserInfo() {

		if(userAccount != null && passwordField != null && userNameTextfield != null){
			
			
			passwordField.setText(userAccount.getDatabaseUserPassword());
			userNameTextfield.setText(userAccount.getDatabaseUser());
		}
	}
	
	/**
	 * Only changes the account that commit uses; fields already filled by loadUserInfo keep their
	 * text.
	 */
	protected void setUserAccount(DBUserAccount userAccount){
		
		this.userAccount = userAccount;
	}
	
	protected DBUserAccount getUserAccount(){
		
		return userAccount;
	}
	
	
}
