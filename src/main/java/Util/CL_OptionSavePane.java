package Util;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

public class CL_OptionSavePane
{
	/**
	 * Lets the user choose a folder, starting in _folder; the chosen folder, or null.
	 */
	public static File showSaveDialogDirectory(Component _parent, JFileChooser _chooser, String _sTitle, String _sApprove, File _folder)
	{
		_chooser.setDialogTitle(_sTitle);
		_chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		_chooser.setCurrentDirectory(_folder);
		if (_chooser.showDialog(_parent, _sApprove) != JFileChooser.APPROVE_OPTION) return null;
		return _chooser.getSelectedFile();
	}
}
