/*
 * Table cell editor that edits cell values through a JTextField250 text field.
 */
package View.GuiProjekt.ValueList;

import javax.swing.DefaultCellEditor;

public class DiscriptionCellEditor extends DefaultCellEditor
{
    public DiscriptionCellEditor(JTextField250 textField)
    {
        super(textField);
    }
}
