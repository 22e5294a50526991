/*
 * Ant build task that prints the program version kept in the GUI frame and stores it in the build
 * property proVersion.
 */
package Model.AntTask;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

import View.GuiDesktopFrame;

public class AntTaskProgrammVersion extends Task {

    public void setProperty(String property) {
    }

    public String getProperty() {
        return GuiDesktopFrame.PROGRAM_VERSION;
    }

    @Override
    public void execute() throws BuildException {
        System.out.println("Programmversion: " + GuiDesktopFrame.PROGRAM_VERSION);
        // Later build steps can then read the version as ${proVersion}.
        getProject().setProperty("proVersion", GuiDesktopFrame.PROGRAM_VERSION);
    }
}
