/*
 * Text field that caps typed input at about 230 characters by switching its own editable state on
 * each key press. It can also hold a cell editor reference for callers.
 */
package View.GuiProjekt.ValueList;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.CellEditor;
import javax.swing.JTextField;

public class JTextField250 extends JTextField implements KeyListener
{
    /**
     * Only stored and returned through the accessors; the class itself never uses it.
     */
    private CellEditor cellEditor = null;

    public JTextField250()
    {
        this.addKeyListener(this);
    }

    public JTextField250(String text)
    {
        super(text);
        this.addKeyListener(this);
    }

    public JTextField250(CellEditor editor)
    {
        cellEditor = editor;
        this.addKeyListener(this);
    }

    public JTextField250(CellEditor editor, String text)
    {
        super(text);
        cellEditor = editor;
        this.addKeyListener(this);
    }

    public void keyTyped(KeyEvent e)
    {
    }

    public void keyPressed(KeyEvent e)
    {
        if (e.getSource() == this)
        {
            // Key presses arrive before the character is inserted: at length 229 a key is still
            // accepted and the text reaches 230, then the next key is blocked.
            if (((JTextField) e.getSource()).getDocument().getLength() >= 230)
            {
                ((JTextField) e.getSource()).setEditable(false);

                // Backspace turns editing back on so an over-long text can still be shortened.
                if (KeyEvent.VK_BACK_SPACE == e.getKeyCode())
                {
                    ((JTextField) e.getSource()).setEditable(true);
                }

            }
            else
            {
                ((JTextField) e.getSource()).setEditable(true);
            }
        }
    }

    public void keyReleased(KeyEvent e)
    {
    }

    public void setCellEditor(CellEditor cellEditor)
    {
        this.cellEditor = cellEditor;
    }

    public CellEditor getCellEditor()
    {
        return cellEditor;
    }
}
