package Util;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class CL_OptionOpenPane
{
	/**
	 * Lets the user choose a file through the filter, starting at _selected; the file, or null.
	 */
	public static File showOpenDialogFileWithFilter(Component _parent, JFileChooser _chooser, FileFilter _filter, String _sTitle, String _sApprove, File _selected)
	{
		_chooser.setDialogTitle(_sTitle);
		_chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		_chooser.setFileFilter(_filter);
		_chooser.setSelectedFile(_selected);
		if (_chooser.showDialog(_parent, _sApprove) != JFileChooser.APPROVE_OPTION) return null;
		return _chooser.getSelectedFile();
	}
}
