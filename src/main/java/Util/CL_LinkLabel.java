/*
 * A blue, underlined label with a hand cursor that opens its fixed address in the system browser
 * on each mouse click.
 */
package Util;

import Constants.CL_Constants;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JLabel;

/**
 * A label that looks like a link and opens its address in the browser when clicked.
 */
public class CL_LinkLabel extends JLabel implements CL_Constants
{
	private static final long serialVersionUID = 1L;

	public CL_LinkLabel(String _sText, final String _sURL)
	{
		// The text is wrapped in HTML, so Swing renders it with the underline.
		super("<html><u>" + _sText + "</u></html>");
		setFont(FONT_ARIAL_PLAIN_13);
		setForeground(Color.BLUE);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				try
				{
					// Browsing is attempted only where the desktop supports it, and otherwise the
					// click does nothing. A malformed address or a failed browse is printed and
					// not shown to the user.
					if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) Desktop.getDesktop().browse(new URI(_sURL));
				}
				catch (Exception exc)
				{
					exc.printStackTrace();
				}
			}
		});
	}
}
