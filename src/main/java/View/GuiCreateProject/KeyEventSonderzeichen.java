package View.GuiCreateProject;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JTextField;

/**This is the main class of the KeyEventSonderzeichen.
 * In dieser Klasse wird ein artificieller Ton erzeugt wenn in einem
 * bestimmten Textbox bestimente Sonderzeichen eingegben werden.
*
* @see       java.awt.event.KeyAdapter
*/
public class KeyEventSonderzeichen extends KeyAdapter
{
    /**
     * Bekommt das Control in welchem gelauscht wird
     */
    private JTextField internalTextField;
    /**
     * Beinhaltet die Sonderzeichen welche nicht eingegeben werden dürfen
     */
    private Vector<Character> zeichen;
    
    /**
    * Im Konstruktor wird das Textfeld entgegen genommen und der Listener registriert.
    * Des weiteren werden die Sonderzeichen definiert.
    * @param sender das zu überwachende Textfeld
    */
    public KeyEventSonderzeichen(JTextField sender)
    {
        internalTextField = sender;
        internalTextField.addKeyListener(this);
        zeichen =  new Vector<Character>(35);
        zeichen.add(new Character('^'));
        zeichen.add(new Character('°'));
        zeichen.add(new Character('!'));
        zeichen.add(new Character('\"'));
        zeichen.add(new Character('§'));
        zeichen.add(new Character('$'));
        zeichen.add(new Character('%'));
        zeichen.add(new Character('&'));
        zeichen.add(new Character('/'));
        zeichen.add(new Character('('));
        zeichen.add(new Character(')'));
        zeichen.add(new Character('='));
        zeichen.add(new Character('?'));
        zeichen.add(new Character('\\'));
        zeichen.add(new Character('´'));
        zeichen.add(new Character('`'));
        zeichen.add(new Character('{'));
        zeichen.add(new Character('}'));
        zeichen.add(new Character('['));
        zeichen.add(new Character(']'));
        zeichen.add(new Character('*'));
        zeichen.add(new Character('+'));
        zeichen.add(new Character('~'));
        zeichen.add(new Character('#'));
        zeichen.add(new Character('\''));
        zeichen.add(new Character(':'));
        zeichen.add(new Character('.'));
        zeichen.add(new Character(';'));
        zeichen.add(new Character(','));
        zeichen.add(new Character('<'));
        zeichen.add(new Character('>'));
        zeichen.add(new Character('|'));
        zeichen.add(new Character('@'));
        zeichen.add(new Character('€'));
    }
    
    @Override
    public void keyTyped(KeyEvent e)
    {
        char key_char = e.getKeyChar();
        if (key_char != KeyEvent.CHAR_UNDEFINED)
        {
            //Kontrolle ob Zeichen in der Sonderzeichen liste vorhanden ist
            if(zeichen.contains(key_char))
            {
                //Ton erzeugen
                Toolkit.getDefaultToolkit().beep();
                //Tastendruck unterdrücken
                e.consume();
            }
        }
        else
        {
            //Nicht gültigen Tastendruck unterdrücken
            Toolkit.getDefaultToolkit().beep();
            e.consume();
        }
    }
    
    /**
     * Entfernt diesen KeyListener wieder vom überwachten Textfeld
     */
    public void removeKeyListener()
    {
        internalTextField.removeKeyListener(this);
    }
}
