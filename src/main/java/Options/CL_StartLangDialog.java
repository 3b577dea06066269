/*
 * Shows a single-language picker and starts the application once the choice is saved. The combo
 * box lists CL_Languages.selectAll() in order, and its selected index is treated as a language ID
 * both when reading and when writing LANG. Save stores the chosen code, marks FIRSTSTART false,
 * hides the dialog and calls start on the application passed to the constructor. Closing the
 * window instead ends the program.
 */
package Options;

import Application.CL_Application;
import Application.Model.CL_Languages;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Bean.CL_BeanLanguage;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Create a Dialog to set the start language for the application
 * 
 * @see CL_Application
 */
public class CL_StartLangDialog extends JDialog implements CL_Constants, ActionListener, Serializable
{
	private static final long serialVersionUID = 4790804931016682934L;

	private CL_Application 	m_application	= null;
	
	private JButton 		m_btnSave 			= null;
	private JComboBox 		m_cboLang 			= null;
	
	public CL_StartLangDialog(CL_Application _application)
	{
		setTitle(CL_Translations.translateByID(52, CL_Application.m_sLang));
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));		
		m_application = _application;
		
		JPanel pnlDatas = new JPanel();
		pnlDatas.setLayout(new GridLayout(1, 2, 3, 3));
		pnlDatas.add(CL_AWT.createLabel120(CL_Translations.translateByID(14, CL_Application.m_sLang)));
		
		m_cboLang = CL_AWT.createCombo120();
		
		// Combo index i holds entry i of this list. restoreParameters and updateParameters use
		// that index as the language ID, so the list's order must match the IDs 0, 1, 2 and so on.
		ArrayList<CL_BeanLanguage> al = CL_Languages.selectAll();
		
		for(int i=0; i<al.size(); i++)
		{
			m_cboLang.addItem(al.get(i).getCountry());
		}
		
		pnlDatas.add(m_cboLang);
		this.getContentPane().add(pnlDatas, BorderLayout.CENTER);	
		
		JPanel pnlButtons = new JPanel();
		pnlButtons.add(m_btnSave 	= CL_AWT.createButton120(this, CL_Translations.translateByID(12, CL_Application.m_sLang)));
		this.getContentPane().add(pnlButtons, BorderLayout.SOUTH);
		
		restoreParameters();
		
		addWindowListener(new WindowHandler());
		
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
		setVisible(false);
	}
	
	class WindowHandler extends WindowAdapter
	{
        @Override
        public void windowClosing(WindowEvent e) 
        {
            // Closing without saving exits the JVM, so start is never called and LANG and
            // FIRSTSTART stay unchanged.
            System.exit(0);
        }
  }
	
	/** 
	 * read the object CL_Parameter from the preferences and put it on the dialog 
	 */
	private void restoreParameters()
	{
		// Looks up the stored LANG code and selects the combo entry whose index equals that
		// language's ID.
		m_cboLang.setSelectedIndex(CL_Languages.selectByCode(CL_Parameters.get("LANG")).getID());
	}
	
	/**
	 * save the dialog params into the preferences
	 */
	private void updateParameters()
	{
		// Maps the selected index back to a language by ID and stores its code. Writing FIRSTSTART
		// as false records that the choice has been made.
		CL_Parameters.set("LANG", CL_Languages.selectByID(m_cboLang.getSelectedIndex()).getCode());
		CL_Parameters.set("FIRSTSTART", "false");
	}
	
	/**
	 * button handling
	 */
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		if(e.getSource() == m_btnSave)
		{
			updateParameters();
			setVisible(false);
			// start runs only after the parameters are written, so it sees the newly chosen LANG.
			m_application.start();
		}
	}
}
