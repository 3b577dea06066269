package Options;

import Application.CL_Application;
import Application.Model.CL_Languages;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Bean.CL_BeanLanguage;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**<p>The Class CL_StyleDialog controls the application Styles directives.</p>
 * <p>It allows you to customize the style of the application with several choices.</p><br>
 * 
 * <p>It also prompts you for the localization language and the date format to apply.</p><br><br><br><br><br>*/
public class CL_StyleDialog extends JDialog implements CL_Constants, ActionListener, Serializable{

	/** Unique ID for Serialization. Needed for serialized Classes.*/
	private static final long serialVersionUID = 4790804931016682934L;
	
	/** Apply button. */
	private JButton m_btnSave = null;
	/** Languages combobox. */
	private JComboBox m_cboLang = null;
	/** Styles combobox. */
	private JComboBox m_cboStyle = null;
	/** Date format combobox. */
	private JComboBox m_cboDate = null;
	
	/**
	 * Instantiates a new styles dialog.
	 */
	public CL_StyleDialog(){
		// The window is only built and hidden here. The caller shows it later, and the combos keep
		// their last values between showings because they are read from the parameters only once.
		this.setFont(FONT_ARIAL_PLAIN_13);
		this.setTitle(CL_Translations.translateByID(15, CL_Application.m_sLang));
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));
		
		JPanel pnlDatas = new JPanel();
		pnlDatas.setLayout(new GridLayout(3,2,3,3));

		pnlDatas.add(CL_AWT.createLabel150B(CL_Translations.translateByID(14, CL_Application.m_sLang)));
		m_cboLang = CL_AWT.createCombo120();
		// A combo index is used as a language ID in both directions, so selectAll must return the
		// languages ordered so that position i holds the language whose ID is i.
		ArrayList<CL_BeanLanguage> al = CL_Languages.selectAll();
		for(int i=0; i<al.size(); i++){m_cboLang.addItem(al.get(i).getCountry());}
		pnlDatas.add(m_cboLang);
		
		pnlDatas.add(CL_AWT.createLabel150B(CL_Translations.translateByID(10, CL_Application.m_sLang)));
		// The selected name is stored as text under STYLE, so renaming an entry stops a stored
		// value from matching it.
		String styleList[] = {"Java", "Windows", "Motif", "GTK", "Kunststoff", "MacOS"};
		m_cboStyle = CL_AWT.createCombo120(styleList);
		pnlDatas.add(m_cboStyle);
		
		pnlDatas.add(CL_AWT.createLabel150B(CL_Translations.translateByID(49, CL_Application.m_sLang)));
		// Index 0 is what DATEFORMAT_IS_FR=true means and index 1 means false, so this order must
		// not change.
		String dateList[] = {"dd/MM/yyyy", "MM/dd/yyyy"};
		m_cboDate = CL_AWT.createCombo120(dateList);
		pnlDatas.add(m_cboDate);
		
		getContentPane().add(pnlDatas, BorderLayout.CENTER);

		JPanel p = new JPanel();
		p.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(12, CL_Application.m_sLang)));
		getContentPane().add(p, BorderLayout.SOUTH);
		
		// Parameters values
		restoreParameters();
		
		//Display parameters
		this.pack();
		this.setResizable(false);
		this.setLocationRelativeTo(null);
		this.setVisible(false);
	}
	
	/**
	 * Restores all parameters for the CL_StyleDialog panel.
	 */
	private void restoreParameters(){
		//retrieve localization language
		m_cboLang.setSelectedIndex(CL_Languages.selectByCode(CL_Parameters.get("LANG")).getID());
		
		//retrieve theme
		m_cboStyle.setSelectedItem(CL_Parameters.get("STYLE"));
		
		//retrieve date format
		if (Boolean.parseBoolean(CL_Parameters.get("DATEFORMAT_IS_FR"))) m_cboDate.setSelectedIndex(0);
		else m_cboDate.setSelectedIndex(1);
	}
	
	/**
	 * Updates all parameters for the CL_StyleDialog panel.
	 */
	private void updateParameters(){
		//Save localization language
		CL_Parameters.set("LANG", CL_Languages.selectByID(m_cboLang.getSelectedIndex()).getCode());
		
		//Save theme
		CL_Parameters.set("STYLE", m_cboStyle.getSelectedItem().toString());
		
		//Save date format
		CL_Parameters.set("DATEFORMAT_IS_FR", ""+(m_cboDate.getSelectedIndex() == 0));

	}
	
	/**
	 * Only the save button is handled. The dialog is hidden rather than disposed, so it keeps its
	 * state for the next showing.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == m_btnSave){
			// Parameters are written before the confirmation message, so they are already set
			// whatever the user does with the message.
			updateParameters();
			CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(63, CL_Application.m_sLang)), 
					SOFTWARE, JOptionPane.INFORMATION_MESSAGE);

			this.setVisible(false);
		}
	}
}
