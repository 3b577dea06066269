/*
 * Lets the user edit a retry count, a keep count, a three-way radio choice and an open-after-work
 * flag. restoreParameters copies the stored CL_Parameters values into the controls, and
 * saveParameters writes the controls back as strings under the same keys. The dialog is built once
 * and only hidden, so it is reused between showings. The public getters read the live control
 * state, which matches the stored values again after Cancel or window closing.
 */
package Options;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * The options dialog is built hidden. Values come from CL_Parameters when it is constructed, on
 * Cancel and on closing the window, and are written back only on Save.
 */
public class CL_ParameterDialog extends JDialog implements CL_Constants, ActionListener
{
	private static final long serialVersionUID = -7679594664347986420L;

	private JButton 		m_btnSave 			= null;
	private JButton 		m_btnCancel 		= null;
	
	private JRadioButton 	m_radDoNothing 		= null;
	private JRadioButton 	m_radDoAsk 			= null;
	private JRadioButton 	m_radDoDownload 	= null;
	private JCheckBox		m_chkOpenAfterWork 	= null;
	/**
	 * Each spinner model limits its value to 1 through 10, and the editor text fields are made
	 * read-only, so only the arrow buttons change the value.
	 */
	private JSpinner		m_spinRetry		 	= null;
	private JSpinner		m_spinKeep		 	= null;
	
	public CL_ParameterDialog()
	{
		setTitle(CL_Translations.translateByID(16, CL_Application.m_sLang));
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));		

		JPanel pnl = new JPanel();
		// The grid has ten rows for exactly ten adds: retry, keep, spacer, heading, three radios,
		// spacer, checkbox and spacer. Adding a control means raising this row count.
		pnl.setLayout(new GridLayout(10, 1, 3, 3));
		
		JPanel pnlRetry = new JPanel();
		pnlRetry.add(CL_AWT.createLabel400B(CL_Translations.translateByID(55, CL_Application.m_sLang)));
		// The initial value 1 is replaced straight away by restoreParameters.
		m_spinRetry = new JSpinner(new SpinnerNumberModel(1, 1, 10, 1));
		m_spinRetry.setFont(FONT_ARIAL_PLAIN_13);
		m_spinRetry.setPreferredSize(new Dimension(50, 23));
		((JSpinner.NumberEditor) m_spinRetry.getEditor()).getTextField().setEditable(false);
		((JSpinner.NumberEditor) m_spinRetry.getEditor()).getTextField().setHorizontalAlignment(SwingConstants.RIGHT);
		pnlRetry.add(m_spinRetry);
		pnl.add(pnlRetry);
		
		
		JPanel pnlKeep = new JPanel();
		pnlKeep.add(CL_AWT.createLabel400B(CL_Translations.translateByID(56, CL_Application.m_sLang)));
		m_spinKeep = new JSpinner(new SpinnerNumberModel(1, 1, 10, 1));
		m_spinKeep.setFont(FONT_ARIAL_PLAIN_13);
		m_spinKeep.setPreferredSize(new Dimension(50, 23));
		((JSpinner.NumberEditor) m_spinKeep.getEditor()).getTextField().setEditable(false);
		((JSpinner.NumberEditor) m_spinKeep.getEditor()).getTextField().setHorizontalAlignment(SwingConstants.RIGHT);
		pnlKeep.add(m_spinKeep);
		pnl.add(pnlKeep);

		pnl.add(new JLabel(""));
		pnl.add(CL_AWT.createLabel400B(CL_Translations.translateByID(54, CL_Application.m_sLang)));
		pnl.add(m_radDoNothing 		= CL_AWT.createRadio400(CL_Translations.translateByID(32, CL_Application.m_sLang), true));
		pnl.add(m_radDoAsk 			= CL_AWT.createRadio400(CL_Translations.translateByID(33, CL_Application.m_sLang), false));
		pnl.add(m_radDoDownload		= CL_AWT.createRadio400(CL_Translations.translateByID(34, CL_Application.m_sLang), false));
		
		// The group makes the three radios mutually exclusive. The true passed for the do-nothing
		// radio is then overridden by restoreParameters.
		ButtonGroup gb = new ButtonGroup();
		gb.add(m_radDoNothing);
		gb.add(m_radDoAsk);
		gb.add(m_radDoDownload);
		
		pnl.add(new JLabel(""));
		pnl.add(m_chkOpenAfterWork=CL_AWT.createCheckBox400(CL_Translations.translateByID(78, CL_Application.m_sLang)));
		pnl.add(new JLabel(""));
		
		this.getContentPane().add(pnl, BorderLayout.CENTER);	
		
		JPanel pnlButtons = new JPanel();
		pnlButtons.add(m_btnSave 	= CL_AWT.createButton120(this, CL_Translations.translateByID(12, CL_Application.m_sLang)));
		pnlButtons.add(m_btnCancel 	= CL_AWT.createButton120(this, CL_Translations.translateByID(11, CL_Application.m_sLang)));
		this.getContentPane().add(pnlButtons, BorderLayout.SOUTH);
		
		// This must run after every control field is assigned, because it dereferences all of
		// them.
		restoreParameters();
		
		// Closing the window drops unsaved edits, as Cancel does.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				restoreParameters();
			}
		});
		
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
		setVisible(false);
	}
	
	/**
	 * read the object CL_Parameter from the preferences and put it on the dialog
	 */
	private void restoreParameters()
	{
		// Each radio is set from its own key, and parseBoolean gives false for anything but "true"
		// in any case. Inside a ButtonGroup, selecting one radio deselects the others and
		// setSelected(false) does not deselect. So if several keys are "true", DODOWNLOAD wins
		// over DOASK over DONOTHING, and if none is, the previous selection stays.
		m_radDoNothing.setSelected	(Boolean.parseBoolean(CL_Parameters.get("DONOTHING")));
		m_radDoAsk.setSelected		(Boolean.parseBoolean(CL_Parameters.get("DOASK")));
		m_radDoDownload.setSelected	(Boolean.parseBoolean(CL_Parameters.get("DODOWNLOAD")));
		m_chkOpenAfterWork.setSelected(Boolean.parseBoolean(CL_Parameters.get("OPENAFTERWORK")));
		// The stored RETRYS and KEEPS texts must be integers, or new Integer throws
		// NumberFormatException.
		m_spinRetry.setValue		(new Integer(CL_Parameters.get("RETRYS")));
		m_spinKeep.setValue			(new Integer(CL_Parameters.get("KEEPS")));
	}
	
	/**
	 * save the dialog params into the preferences
	 */
	private void saveParameters()
	{
		// Booleans are saved as "true" or "false", the form that restoreParameters parses.
		CL_Parameters.set("DONOTHING", 	""+m_radDoNothing.isSelected());
		CL_Parameters.set("DOASK", 		""+m_radDoAsk.isSelected());
		CL_Parameters.set("DODOWNLOAD", ""+m_radDoDownload.isSelected());
		CL_Parameters.set("OPENAFTERWORK", ""+m_chkOpenAfterWork.isSelected());
		// The spinner value is an Integer and is saved as its decimal text.
		CL_Parameters.set("RETRYS", 	m_spinRetry.getValue().toString());
		CL_Parameters.set("KEEPS", 		m_spinKeep.getValue().toString());
	}

	/**
	 * evenhandling for the two buttons
	 * @param e
	 */
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		// Both buttons were created with this dialog as their listener, so the source tells them
		// apart. Save persists and then hides the dialog. Cancel reloads the stored values so that
		// edits are dropped.
		if(e.getSource() == m_btnSave)
		{
			saveParameters();
			setVisible(false);
		}
		else if(e.getSource() == m_btnCancel)
		{
			restoreParameters();
			setVisible(false);
		}
	}
	
	public boolean getDoNothing()
	{
		return m_radDoNothing.isSelected();
	}
	
	public boolean getDoAsk()
	{
		return m_radDoAsk.isSelected();
	}
	
	public boolean getDoDownload()
	{
		return m_radDoDownload.isSelected();
	}
	
	public boolean getOpenAfterWork()
	{
		return m_chkOpenAfterWork.isSelected();
	}
	
	public int getRetrys()
	{
		// Converts the spinner's Integer back to int through its text. The result is always
		// between 1 and 10.
		return Integer.parseInt(m_spinRetry.getValue().toString());
	}
	
	public int getKeeps()
	{
		return Integer.parseInt(m_spinKeep.getValue().toString());
	}
}
