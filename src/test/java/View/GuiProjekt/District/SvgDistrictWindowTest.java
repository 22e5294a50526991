package View.GuiProjekt.District;

/**
 * <b>Abläufe des Bezirksfensters mit einer SVG-Karte</b><br>
 */
public class SvgDistrictWindowTest extends DistrictWindowTestBase
{
    /**
     * The same base-class flows as the JPG test, with an SVG map instead.
     */
    @Override
    protected boolean isSvg()
    {
        return true;
    }
}
