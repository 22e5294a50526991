/*
 * Asks the user for a name in a small modal dialog, through either a free text field or an
 * editable combo box listing District names. The static showInputDialog methods build the dialog
 * with createDialog, show it, and then read the answer from a static result field. OK stores the
 * combo selection or the field text; Cancel and closing the window store null. A key filter on the
 * input beeps and drops special characters and any character typed once the text is 30 long, while
 * Backspace, Delete and Enter still pass.
 */
package View.Utilities;

import Model.District;
import Model.Utilities.ConverterUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.accessibility.Accessible;
import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

public class DistrictInputDialogs extends JComponent implements
        Accessible
{

    /**
     * Together with sizey, used only to centre the dialog; the packed size can differ.
     */
    private int sizex = 270;

    private int sizey = 150;

    private JPanel mainPanel;

    private JPanel lablePan;

    // Variable declaration
    private JLabel lbDisciption;

    private JPanel buttonPanel;

    private JButton btOk;

    private JButton btCancel;

    /**
     * A JComboBox when items are given and a JTextField otherwise; OkAction reads the answer by
     * checking which one it is.
     */
    private JComponent cbDistrictName;

    // End of variables declaration

    private static Object result;



    public static Object showInputDialog(final String Message,
            final String titel, final Object[] buttonNames, final Object[] items)
    {

        DistrictInputDialogs inputDialog = new DistrictInputDialogs();
        JDialog dialog = inputDialog.createDialog(Message, titel, buttonNames,
                items);
        // The dialog is modal, so this call blocks until OK, Cancel or close has stored the
        // result.
        dialog.setVisible(true);

        return inputDialog.getInputValue();
    }

    public static Object showInputDialog(final String Message,
            final String titel, final Object[] buttonNames)
    {

        DistrictInputDialogs inputDialog = new DistrictInputDialogs();
        // Passing null items selects the plain text field.
        JDialog dialog = inputDialog.createDialog(Message, titel, buttonNames,
                null);
        dialog.setVisible(true);

        return inputDialog.getInputValue();
    }

    private JDialog createDialog(final String message, final String titel,
            final Object[] buttonNames, final Object[] items)
    {

        // Neue Instanz der DB Dialog Klasse
        final JDialog askDialog = new JDialog();

        Font fon = new Font("Arial", Font.PLAIN, 13);

        // icons from UIManager
        UIDefaults uid = UIManager.getDefaults();
        String key = "OptionPane.questionIcon";
        // The icon comes from the current look and feel and may be null, which leaves an empty
        // label.
        Icon icon = uid.getIcon(key);

        // Innitialiesieren der Swing Elemente...
        this.mainPanel = new JPanel(new BorderLayout(0, 0));
        this.lablePan = new JPanel(new GridBagLayout());
        this.buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        this.lbDisciption = new JLabel();
        this.lbDisciption.setHorizontalTextPosition(JLabel.LEFT);

        // Wrapping the message in HTML lets the label render it as markup.
        String tmpMessage = this.convertStringToHTML(message);
        this.lbDisciption.setText(tmpMessage);
        this.lbDisciption.setFont(fon);
        this.lbDisciption.setPreferredSize(new Dimension(250, 30));

        // Custom labels need at least two names; only the first two are used, and any other case
        // falls back to "OK" and "Abbrechen".
        if ( (buttonNames != null) && (buttonNames.length >= 2) )
        {
            this.btOk = new JButton(new OkAction(askDialog));
            this.btOk.setText(buttonNames[0].toString());

            this.btCancel = new JButton(new ChancelAction(askDialog));
            this.btCancel.setText(buttonNames[1].toString());
        }
        else
        {
            this.btOk = new JButton(new OkAction(askDialog));
            this.btOk.setText("OK");

            this.btCancel = new JButton(new ChancelAction(askDialog));
            this.btCancel.setText("Abbrechen");
        }

        // Innitialiesieren der Swing Elemente...
        if ( items == null )
        {
            this.initTextField();
        }
        else
        {
            this.initComboBox(items);
        }

        // zusammenbauen
        this.buttonPanel.add(this.btOk);
        this.buttonPanel.add(this.btCancel);

        // Each field is set again before every add, since GridBagLayout keeps its own copy of the
        // constraints passed in.
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.insets = new Insets(10, 10, 5, 10);
        gbc.weightx = 0.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        // Icon in column 0, message to its right in row 0, input below the message in column 1.
        this.lablePan.add(new JLabel(icon), gbc);

        // zusammenbauen
        gbc.insets = new Insets(10, 0, 5, 10);
        gbc.weightx = 0.0;
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        this.lablePan.add(this.lbDisciption, gbc);

        // zusammenbauen
        gbc.insets = new Insets(0, 0, 5, 10);
        gbc.weightx = 0.0;
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.BOTH;
        this.lablePan.add(this.cbDistrictName, gbc);

        this.mainPanel.add(this.lablePan, BorderLayout.CENTER);
        this.mainPanel.add(this.buttonPanel, BorderLayout.SOUTH);

        // setzen der Einstellungen
        askDialog.setTitle(titel);

        // Close
        askDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // With sizex 270 and sizey 150 on a 1920x1080 screen, the dialog corner lands at (825,
        // 465).
        askDialog.setLocation(
                Toolkit.getDefaultToolkit().getScreenSize().width / 2 - this.sizex
                        / 2,
                Toolkit.getDefaultToolkit().getScreenSize().height / 2 - this.sizey
                        / 2);

        askDialog.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent we)
            {
                // Closing with the window's close button counts as cancel and leaves null.
                setValue(null);
            }
        });

        askDialog.addComponentListener(new ComponentAdapter()
        {
            public void componentShown(ComponentEvent ce)
            {
                // Clears the shared static result each time the dialog appears, so an answer from
                // an earlier dialog is not returned.
                setValue(null);
            }
        });

        askDialog.setLayout(new FlowLayout(FlowLayout.CENTER));

        askDialog.getContentPane().add(this.mainPanel);
        askDialog.setModal(true);
        // Packs to the preferred sizes, including the message label's fixed 250x30.
        askDialog.pack();
        // Resizable
        askDialog.setResizable(false);

        return askDialog;

    }

    private class OkAction extends AbstractAction
    {

        private JDialog d;

        public OkAction(JDialog dialog)
        {

            super();
            this.d = dialog;
        }

        public void actionPerformed(ActionEvent e)
        {
            if ( DistrictInputDialogs.this.cbDistrictName instanceof JComboBox )
            {
                // The combo is editable, so this is the typed text or the chosen name, which may
                // be the blank first entry.
                DistrictInputDialogs.this.setValue(((JComboBox <?>) DistrictInputDialogs.this.cbDistrictName).getSelectedItem());
            }
            else if ( DistrictInputDialogs.this.cbDistrictName instanceof JTextField )
            {
                DistrictInputDialogs.this.setValue(((JTextField) DistrictInputDialogs.this.cbDistrictName).getText());
            }
            else
            {
                DistrictInputDialogs.this.setValue(null);
            }

            // Clears the message before the dialog is disposed; the stored value stays available
            // to getInputValue.
            DistrictInputDialogs.this.lbDisciption.setText("");
            this.d.dispose();

        }
    }

    private class ChancelAction extends AbstractAction
    {

        private JDialog d;

        public ChancelAction(JDialog dialog)
        {

            super();
            this.d = dialog;
        }

        public void actionPerformed(ActionEvent e)
        {
            // Cancel always yields null, whatever was typed.
            DistrictInputDialogs.this.setValue(null);
            DistrictInputDialogs.this.lbDisciption.setText("");
            this.d.dispose();

        }
    }

    private String convertStringToHTML(String s)
    {

        // Null or empty input yields "" and no HTML wrapper.
        if ( (s != null) && (s.length() > 0) )
        {

            s = "<html>" + s + "</html>";
            // Line breaks become "&nbsp ": "a\nb" turns into "<html>a&nbsp b</html>".
            s = s.replaceAll("\n", "&nbsp ");

        }
        else
        {
            return "";
        }

        return s;
    }

    private Object getInputValue()
    {
        return DistrictInputDialogs.result;
    }

    private void setValue(Object ob)
    {
        DistrictInputDialogs.result = ob;
    }

    private void initComboBox(final Object[] items)
    {
        this.cbDistrictName = new JComboBox <String>();
        ((JComboBox <?>) this.cbDistrictName).setEditable(true);
        ((JComboBox <String>) this.cbDistrictName).addItem("");
        ((JComboBox <?>) this.cbDistrictName).getEditor().getEditorComponent()
                .addKeyListener(new KeyAdapter()
                {
                    @Override
                    public void keyTyped(KeyEvent e)
                    {
                        char c = e.getKeyChar();
                        String tmp = "";
                        // The listener sits on the editor component; if that is not a JTextField,
                        // tmp stays "" and only the special-character test applies.
                        if ( e.getSource() instanceof JTextField )
                        {
                            tmp = ((JTextField) e.getSource()).getText();
                        }

                        // Sonderzeichen und Eingaben ueber 30 Zeichen werden
                        // abgelehnt, Steuertasten bleiben erlaubt
                        if ( tmp.length() >= 30
                                || ConverterUtilities.isSpecialCharacter(c) )
                        {
                            // Example: with 30 characters already typed, 'a' beeps and is
                            // consumed, while Backspace still goes through.
                            if ( c != KeyEvent.VK_BACK_SPACE
                                    && c != KeyEvent.VK_DELETE
                                    && c != KeyEvent.VK_ENTER )
                            {
                                Toolkit.getDefaultToolkit().beep();
                                e.consume();
                            }
                        }
                    }
                });

        // Liste der Bezirke
        for ( int i = 0; i < items.length; i++ )
        {
            Object objDis = items[i];
            // Entries that are not District objects are skipped, so the list can be shorter than
            // items.
            if ( objDis instanceof District )
            {
                ((JComboBox <String>) this.cbDistrictName).addItem(((District) objDis).getName());
            }
        }

    }

    private void initTextField()
    {
        // Gets the same key filter as the combo editor: the 30-character limit and the
        // special-character check.
        this.cbDistrictName = new JTextField();
        this.cbDistrictName.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyTyped(KeyEvent e)
            {
                char c = e.getKeyChar();
                String tmp = "";
                if ( e.getSource() instanceof JTextField )
                {
                    tmp = ((JTextField) e.getSource()).getText();
                }

                // Sonderzeichen und Eingaben ueber 30 Zeichen werden
                // abgelehnt, Steuertasten bleiben erlaubt
                if ( tmp.length() >= 30
                        || ConverterUtilities.isSpecialCharacter(c) )
                {
                    if ( c != KeyEvent.VK_BACK_SPACE
                            && c != KeyEvent.VK_DELETE && c != KeyEvent.VK_ENTER )
                    {
                        Toolkit.getDefaultToolkit().beep();
                        e.consume();
                    }
                }
            }
        });
    }

}
