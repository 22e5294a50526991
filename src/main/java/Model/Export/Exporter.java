package Model.Export;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import View.GuiCreateProject.ExtensionFileFilter;

import java.awt.KeyboardFocusManager;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.JFileChooser;
import javax.swing.JTable;

/**
 * <b>Exportiert Tabellen als CSV-Datei</b><br>
 * Fragt nach der Zieldatei und schreibt die Kopfzeile und alle Zellen,
 * getrennt durch Semikolon, in UTF-8.
 */
public class Exporter
{

    /** Trennzeichen der Spalten */
    public static final String SEPARATOR = ";";

    /** Schlüssel des zuletzt gewählten Exportordners */
    public static final String EXPORT_FOLDER_PROPERTY = "ExportFolder";

    private static Exporter instance = null;

    /**
     * <b>Konstruktor der Klasse Exporter</b><br>
     */
    private Exporter()
    {
    }

    /**
     * <b>Liefert die einzige Instanz</b><br>
     * 
     * @return Exporter
     */
    public static synchronized Exporter getInstance()
    {
        if ( instance == null )
        {
            instance = new Exporter();
        }
        return instance;
    }

    /**
     * <b>Exportiert eine Tabelle</b><br>
     * 
     * @param table Tabelle
     * @exception IOException
     */
    public void exportData(JTable table) throws IOException
    {
        File file = chooseFile();
        if ( file != null )
        {
            writeData(file, new JTable[] { table });
        }
    }

    /**
     * <b>Exportiert zwei nebeneinander stehende Tabellen</b><br>
     * Die Zeilen der ersten (feste Spalte) und der zweiten Tabelle werden
     * zusammengefügt.
     * 
     * @param fixedFirstColumn feste erste Spalte
     * @param rest die übrigen Spalten
     * @exception IOException
     */
    public void exportData(JTable fixedFirstColumn, JTable rest)
            throws IOException
    {
        File file = chooseFile();
        if ( file != null )
        {
            writeData(file, new JTable[] { fixedFirstColumn, rest });
        }
    }

    /**
     * <b>Schreibt Tabellen Zeile für Zeile nebeneinander in eine Datei</b><br>
     * 
     * @param file Zieldatei
     * @param tables Tabellen
     * @exception IOException
     */
    public void writeData(File file, JTable[] tables) throws IOException
    {
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(
                new FileOutputStream(file), StandardCharsets.UTF_8));
        try
        {
            StringBuilder line = new StringBuilder();
            int rows = 0;
            for ( JTable table : tables )
            {
                for ( int c = 0; c < table.getColumnCount(); c++ )
                {
                    appendCell(line, table.getColumnName(c));
                }
                rows = Math.max(rows, table.getRowCount());
            }
            writer.println(line.substring(Math.min(1, line.length())));
            for ( int r = 0; r < rows; r++ )
            {
                line.setLength(0);
                for ( JTable table : tables )
                {
                    for ( int c = 0; c < table.getColumnCount(); c++ )
                    {
                        appendCell(line, r < table.getRowCount() ? table
                                .getValueAt(r, c) : null);
                    }
                }
                writer.println(line.substring(Math.min(1, line.length())));
            }
        }
        finally
        {
            writer.close();
        }
        if ( writer.checkError() )
        {
            throw new IOException(file.getAbsolutePath());
        }
    }

    /**
     * <b>Hängt eine Zelle an die Zeile an</b><br>
     * Texte mit Trennzeichen, Anführungszeichen oder Zeilenumbruch werden in
     * Anführungszeichen gesetzt.
     * 
     * @param line Zeile
     * @param value Zellinhalt
     */
    private void appendCell(StringBuilder line, Object value)
    {
        String text = value == null ? "" : value.toString();
        if ( text.contains(SEPARATOR) || text.contains("\"")
                || text.contains("\n") )
        {
            text = "\"" + text.replace("\"", "\"\"") + "\"";
        }
        line.append(SEPARATOR).append(text);
    }

    /**
     * <b>Fragt nach der Zieldatei</b><br>
     * 
     * @return File oder null bei Abbruch
     */
    private File chooseFile()
    {
        ProgramProperties props = ProgramProperties.getInstance();
        JFileChooser chooser = new JFileChooser(props.getProperty(
                EXPORT_FOLDER_PROPERTY, System.getProperty("user.home")));
        chooser.setDialogTitle(LocationTransform.getInstance().getLangValue(
                "ExporterFileChooseDialog", "Exportieren nach"));
        chooser.setFileFilter(new ExtensionFileFilter("csv", "CSV (*.csv)"));
        if ( chooser.showSaveDialog(KeyboardFocusManager
                .getCurrentKeyboardFocusManager().getActiveWindow()) != JFileChooser.APPROVE_OPTION )
        {
            return null;
        }
        File file = chooser.getSelectedFile();
        if ( !file.getName().toLowerCase().endsWith(".csv") )
        {
            file = new File(file.getParentFile(), file.getName() + ".csv");
        }
        props.setProperty(EXPORT_FOLDER_PROPERTY, file.getParent());
        return file;
    }
}
