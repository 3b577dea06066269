/*
 * Builds a warning dialog that shows a large translated heading, an image and a scrollable
 * read-only translated message. The constructor lays these out in a grid and sizes the window, but
 * never makes it visible, so showing it is left to the caller.
 */
package Pirates;

import Application.CL_Application;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class CL_PiratesDlg extends JDialog implements CL_Constants {

	/** Unique ID for Serialization. Needed for serialized Classes.*/
	private static final long serialVersionUID = 1L;
	
	/**
	 * Instantiates a new pirate warning dialog.
	 */
	public CL_PiratesDlg(){
		this.setFont(FONT_ARIAL_PLAIN_13);
		this.setTitle("xxx PIRATE xxx");
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));
	    // Clicking the window's close control does nothing, so only code can hide or dispose of
	    // this dialog.
	    this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);		
		
		JPanel pnl = new JPanel();
	    pnl.setLayout(new GridBagLayout());
	    GridBagConstraints c = new GridBagConstraints();
	    c.fill = GridBagConstraints.HORIZONTAL;
	    // Each component gets 10 extra pixels of internal width and height beyond its preferred
	    // size.
	    c.ipadx = 10;
	    c.ipady = 10;
	    c.gridx = 0;
	    c.gridy = 0;
		pnl.add(CL_AWT.createLabelB24(CL_Translations.translateByID(66, CL_Application.m_sLang)), c);

		// With the default width of one cell, the heading in row 0 sits above the image column
		// only, not above the text.
		c.gridx = 0;
	    c.gridy = 1;
		JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/pirate.gif")));
		lblImg.setPreferredSize(new Dimension(130, 130));
		pnl.add(lblImg, c);
		
	    c.gridx = 1;
	    c.gridy = 1;
		JTextArea taa = new JTextArea(CL_Translations.translateByID(67, CL_Application.m_sLang));
		// The text runs right to left only when the current language code is exactly "ARA".
		if (CL_Application.m_sLang.equals("ARA")) taa.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		taa.setFont(FONT_ARIAL_PLAIN_13);
		taa.setEditable(false);
		// Lines wrap at the scroll pane's width, so long text scrolls vertically rather than
		// sideways.
		taa.setLineWrap(true);
		JScrollPane scroll = new JScrollPane(taa);
		scroll.setPreferredSize(new Dimension(500, 100));
		pnl.add(scroll, c);
		
		this.getContentPane().add(pnl);
		
		//Display dialog
		this.pack();
		this.setResizable(false);
		// A null argument centres the dialog on the screen.
		this.setLocationRelativeTo(null);
	}	
}
