/*
 * Checks PolygonConverter and DistrictMapActions.clipMap on a four-point district outline. The
 * converter gives the corners of the bounding box and an SVG path, which Batik reads back as the
 * same area. clipMap removes the "Districts" group, adds the path under the id "Test2" and narrows
 * the viewBox to the outline plus a margin of 3. isSpecialCharacter is checked for the characters
 * that are not allowed in names.
 */
package Model.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Model.Project.DistrictMapActions;
import Model.SVG.PolyInWork;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.io.StringReader;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.parser.AWTPathProducer;
import org.apache.batik.util.XMLResourceDescriptor;
import org.junit.Test;
import org.w3c.dom.svg.SVGDocument;

/**
 * <b>Regeln für das Ausschneiden eines Bezirks aus der Karte und für Namen</b><br>
 * Das umgebende Rechteck, der SVG-Pfad des Umrisses und die viewBox; Zeichen,
 * die in Bezirks- und Projektnamen (Ordnern) nicht erlaubt sind.
 */
public class PolygonConverterTest
{
    /**
     * The points are (40,20), (120,35), (100,90) and (30,70).
     */
    private final PolyInWork poly = new PolyInWork(new int[] { 40, 120, 100, 30 }, new int[] { 20, 35, 90, 70 }, 4);

    @Test
    public void clipMapLimitsTheViewToTheDistrictOutline() throws Exception
    {
        PolygonConverter conv = new PolygonConverter(poly.xpoints, poly.ypoints, poly.npoints);
        // The smallest x (30) and the smallest y (20) come from different points, so this corner
        // is not a point of the outline.
        assertEquals(new Point2D.Double(30, 20), conv.getLeftTopPoint());
        assertEquals(new Point2D.Double(120, 90), conv.getRightButtonPoint());
        String d = conv.getPolygonPointsForPath();
        // The path starts with M at the first point, uses L for each further point and closes with
        // Z, with whole-number coordinates.
        assertEquals("M 40 20 L 120 35 L 100 90 L 30 70 Z", d);
        // Batik liest den Pfad als dieselbe Fläche
        Shape shape = AWTPathProducer.createShape(new StringReader(d), 0);
        assertTrue(shape.contains(60, 50));
        // (35,25) lies inside the bounding box but left of the edge from (30,70) to (40,20), which
        // passes x = 39 at y = 25.
        assertFalse(shape.contains(35, 25));
        assertEquals(poly.getBounds(), shape.getBounds());

        SVGDocument doc = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName()).createSVGDocument(
                "file:/tmp/t.svg", new StringReader("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"400\" "
                        + "height=\"300\"><g id=\"Districts\"/><rect width=\"400\" height=\"300\"/></svg>"));
        DistrictMapActions.clipMap(doc, poly);
        assertNull(doc.getElementById("Districts"));
        assertEquals(d, doc.getElementById("Test2").getAttribute("d"));
        // The bounding box 30..120 by 20..90, widened by 3 on each side: x 27, y 17, width 90 + 6
        // = 96 and height 70 + 6 = 76.
        assertEquals("27.0 17.0 96.0 76.0", doc.getRootElement().getAttribute("viewBox"));
        assertEquals("96.0", doc.getRootElement().getAttribute("width"));
    }

    @Test
    public void specialCharactersAreNotAllowedInNames()
    {
        // Slashes, colon, dot, wildcards, angle brackets, pipe and quotes are all rejected.
        for ( char c : "/\\:.?*<>|\"'".toCharArray() )
        {
            assertTrue("" + c, ConverterUtilities.isSpecialCharacter(c));
        }
        // Letters, digits, space, hyphen, underscore and German umlauts, including ß, are allowed.
        for ( char c : "aZ09 -_äöüß".toCharArray() )
        {
            assertFalse("" + c, ConverterUtilities.isSpecialCharacter(c));
        }
    }
}
