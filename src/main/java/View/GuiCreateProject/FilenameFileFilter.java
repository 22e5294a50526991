/*
 * Swing file-chooser filter that lists every directory plus only files whose whole name matches
 * the given name, ignoring case.
 */
package View.GuiCreateProject;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FilenameFileFilter extends FileFilter{

	private String fileName;
	private String discription;

	public FilenameFileFilter(String fileName, String description){
		
		this.fileName = fileName;
		this.discription = description;
		
	}
	
	@Override
	public boolean accept(File f) {
		// Directories always pass so the chooser can still browse into them.
		if(f.isDirectory()){
			return true;
		}
		// A null name rejects every plain file.
		if(fileName != null){
			if(fileName.equalsIgnoreCase(f.getName())){
				return true;
			}
			else{
				return false;
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		if(discription != null){
			return discription;
		}
		return "null";
	}
}
