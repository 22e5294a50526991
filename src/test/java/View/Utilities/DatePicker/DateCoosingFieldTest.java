/*
 * Builds a date field on the event dispatch thread, disables it and enables it again, then checks
 * that its inner text field is enabled but still not editable.
 */
package View.Utilities.DatePicker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import TestSupport.GuiDriver;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * <b>Datumsfeld mit Auswahlknopf</b><br>
 * Das Datum kommt nur aus der Auswahl: das Textfeld bleibt schreibgeschützt.
 */
public class DateCoosingFieldTest
{
    @Test
    public void enabledFieldStaysReadOnly() throws Exception
    {
        JTextField text = GuiDriver.onEdt(() -> {
            DateCoosingField field = new DateCoosingField();
            // The disable–enable round trip is what is tested: enabling again must not make the
            // text editable.
            field.setEnabled(false);
            field.setEnabled(true);
            return GuiDriver.find(field, JTextField.class);
        });
        assertTrue(text.isEnabled());
        assertFalse(text.isEditable());
    }
}
