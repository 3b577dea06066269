package Util;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * JOptionPane with the application's own input dialog.
 */
public class CL_OptionPane
{
	public static void showMessageDialog(Component _parent, Object _message, String _sTitle, int _iType)
	{
		JOptionPane.showMessageDialog(_parent, _message, _sTitle, _iType);
	}

	public static int showConfirmDialog(Component _parent, Object _message, String _sTitle, int _iOption)
	{
		return JOptionPane.showConfirmDialog(_parent, _message, _sTitle, _iOption);
	}

	/**
	 * Asks for a text of _iColumns columns, starting from _sValue; null when cancelled.
	 */
	public static String showInputDialog(Component _parent, String _sTitle, String _sMessage, String _sValue, int _iColumns)
	{
		JTextField txt = new JTextField(_sValue, _iColumns);
		Object[] message = { _sMessage, txt };
		if (JOptionPane.showConfirmDialog(_parent, message, _sTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) return null;
		return txt.getText();
	}
}
