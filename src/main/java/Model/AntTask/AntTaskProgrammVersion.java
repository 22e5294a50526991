package Model.AntTask;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class AntTaskProgrammVersion extends Task {

    public void setProperty(String property) {
    }

    public String getProperty() {
        return "2.0.6.42";
    }

    @Override
    public void execute() throws BuildException {
        System.out.println("Programmversion: 2.0.6.42");
        getProject().setProperty("proVersion", "2.0.6.42");
    }
}
