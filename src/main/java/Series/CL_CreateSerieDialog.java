package Series;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Evrotor;
import Application.Model.CL_Translations;

import Bean.CL_BeanSurveillance;

import Constants.CL_Constants;

import Licence.CL_RegistryUser;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**<p>The Class CL_CreateSerieDialog controls the Series creation parameters.</p>
 * <p>You can create series of URLs that are named with a consecutive numbering.</p><br>
 * 
 * <p>For example, URLs whose parameter takes the values 1, 2, 3, etc.</p><br>
 * 
 * <p>You just have to enter the URL generated when you provide the first parameter value, and update the form with the range configuration for each parameter of an URL.
 * <i>Note that in the holder URL file, you have to mask number elements with the guidelines %NUMBER%.</i><br>
 * For example: ?&param1=%NUMBER%.</p><br><br><br><br><br>
 *
 */
public class CL_CreateSerieDialog extends JDialog implements CL_Constants, ActionListener {

	/** Unique ID for Serialization. Needed for serialized Classes.*/
	private static final long serialVersionUID = 4658672787871099756L;
	
	/** Application Controller. */
	private CL_Controller m_controller = null;
	/** Save button. */
	private JButton m_btnSave = null;
	/** Cancel button. */
	private JButton m_btnCancel = null;
	/** Serie URL text field. */
	private JTextField m_txtURL = null;
	/** Comment text field. */
	private JTextField m_txtComment = null;
	/** Minimum value counter. */
	private JFormattedTextField m_txtMin = null;
	/** Maximum value counter. */
	private JFormattedTextField m_txtMax = null;
	/** Step value counter. */
	private JFormattedTextField m_txtStep = null;
	/** Loop launcher boolean. */
	private boolean m_isAlive = false;
	/** Number counter. */
	private int m_iCurrent = 0;
	
	/**
	 * Instantiates a new series creation dialog.
	 *
	 * @param _controller - Application Controller {@link CL_Controller}.
	 */
	public CL_CreateSerieDialog(CL_Controller _controller){
		this.setTitle(CL_Translations.translateByID(80, CL_Application.m_sLang));
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));
		this.setFont(FONT_ARIAL_PLAIN_13);
		// Modal, so the rest of the window is blocked while the series is being configured.
		this.setModal(true);
		m_controller = _controller;
		
		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
	    c.fill = GridBagConstraints.HORIZONTAL;
	    
	    // The same constraints object is reused for every cell, so gridwidth keeps its last value
	    // until it is set again. The labels at rows 3 and 6 inherit it.
	    c.gridx = 0;
	    c.gridy = 0;
	    pnl.add(CL_AWT.createLabel120(CL_Translations.translateByID(84, CL_Application.m_sLang)), c);

	    c.gridx = 1;
	    c.gridy = 0;
	    c.gridwidth = 6;
	    // The default text already contains %NUMBER%, so only an emptied or edited field fails
	    // that check.
	    pnl.add(m_txtURL = CL_AWT.createTextField500("... %NUMBER%"), c);
	    
	    c.gridx = 1;
	    c.gridy = 1;
	    c.gridwidth = 6;
	    pnl.add(CL_AWT.createLabel("https://www.sample.example?PARAMETER=%NUMBER%"), c);
	    
	    c.gridx = 0;
	    c.gridy = 2;
	    c.gridwidth = 6;
	    pnl.add(CL_AWT.createLabel(" "), c);
	    
	    c.gridx = 0;
	    c.gridy = 3;
	    pnl.add(CL_AWT.createLabel120(CL_Translations.translateByID(48, CL_Application.m_sLang)), c);

		c.gridx = 1;
	    c.gridy = 3;
	    c.gridwidth = 6;
	    pnl.add(m_txtComment = CL_AWT.createTextField500(""), c);

	    c.gridx = 0;
	    c.gridy = 4;
	    c.gridwidth = 6;
	    pnl.add(CL_AWT.createLabel(" "), c);
	    
	    c.gridx = 0;
	    c.gridy = 5;
	    c.gridwidth = 6;
	    pnl.add(CL_AWT.createLabel120(CL_Translations.translateByID(81, CL_Application.m_sLang)), c);

	    c.gridx = 1;
	    c.gridy = 5;
	    c.gridwidth = 1;
	    pnl.add(m_txtMin = CL_AWT.createDecimal50("0", "1"), c);
	    
	    c.gridx = 0;
	    c.gridy = 6;
	    pnl.add(CL_AWT.createLabel120(CL_Translations.translateByID(82, CL_Application.m_sLang)), c);

	    c.gridx = 1;
	    c.gridy = 6;
	    pnl.add(m_txtMax = CL_AWT.createDecimal50("0", "10"), c);	    

	    c.gridx = 0;
	    c.gridy = 7;
	    pnl.add(CL_AWT.createLabel50(CL_Translations.translateByID(83, CL_Application.m_sLang)), c);

	    c.gridx = 1;
	    c.gridy = 7;
	    pnl.add(m_txtStep = CL_AWT.createDecimal50("0", "1"), c);	

	    
	    c.gridx = 0;
	    c.gridy = 8;
	    c.gridwidth = 6;
	    pnl.add(CL_AWT.createLabel(" "), c);
	    
	    getContentPane().add(pnl, BorderLayout.CENTER);
		
	    JPanel pnlButtons = new JPanel();
	    pnlButtons.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(85, CL_Application.m_sLang)));
	    pnlButtons.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(11, CL_Application.m_sLang)));
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);
		
		//Display parameters
		this.pack();
		this.setResizable(false);
		this.setLocationRelativeTo(m_controller);
		this.setVisible(false);
	}
		
	/**
	 * Controls if fields are ok.
	 *
	 * @return true, if the field controls are OK.
	 */
	private boolean controlsOK(){
		// Every field is checked, with no early return, so all invalid fields turn red at once.
		boolean ok = true;
		
		//Reinitialize background
		m_txtURL.setBackground(Color.WHITE);
		m_txtMin.setBackground(Color.WHITE);
		m_txtMax.setBackground(Color.WHITE);
		m_txtStep.setBackground(Color.WHITE);
		
		//Url field must not be empty and must contain %NUMBER%
		if (m_txtURL.getText().equals("")) {
			ok=false;
			m_txtURL.setBackground(Color.RED);
		}
		if (! m_txtURL.getText().contains("%NUMBER%")){
			ok=false;
			m_txtURL.setBackground(Color.RED);
		}
		
		//Minimum value field must not be empty and positive
		if (! m_txtMin.getText().equals("")){
			if (Integer.parseInt(m_txtMin.getText()) < 0){
				ok = false;
				m_txtMin.setBackground(Color.RED);
			}
		}else{
			ok = false;
			m_txtMin.setBackground(Color.RED);			
		}
					
		//Maximum value field must not be empty and greater positive than minimum field
		if (! m_txtMax.getText().equals("")){
			if (Integer.parseInt(m_txtMax.getText()) < 0){
				ok = false;
				m_txtMax.setBackground(Color.RED);
			}else if (!m_txtMin.getText().equals("") && Integer.parseInt(m_txtMax.getText()) < Integer.parseInt(m_txtMin.getText())){
				ok = false;
				m_txtMax.setBackground(Color.RED);			
			}
		}else{
			ok = false;
			m_txtMax.setBackground(Color.RED);			
		}
		
		//Step value field must not be empty and greater positive 
		if (! m_txtStep.getText().equals("")){
			// Step must be at least 1, otherwise the generation loop would never advance past the
			// maximum.
			if (Integer.parseInt(m_txtStep.getText()) <= 0){
				ok = false;
				m_txtStep.setBackground(Color.RED);
			}
		}else{
			ok = false;
			m_txtStep.setBackground(Color.RED);			
		}
		
		return ok;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		
		if (source == m_btnSave){ 
			if (controlsOK()) {
				String sComment = CL_OptionPane.showInputDialog(m_controller, CL_Translations.translateByID(80, CL_Application.m_sLang), 
						CL_Translations.translateByID(48, CL_Application.m_sLang), "", 80);
				// A cancelled prompt makes no series and leaves the dialog open.
				if (sComment == null) return;
				
				// Generation runs on its own thread after validation. The dialog hides at once and
				// does not wait for the thread.
				CreateSerieThread t = new CreateSerieThread(sComment);
				t.start();
				this.setVisible(false);
			}
		}else if (source == m_btnCancel){
			this.setVisible(false);
		}
	}
	
	/**
	 * Creates the number serie.
	 */
	class CreateSerieThread extends Thread implements Runnable{
		/** Serie common comment. */
		private String sComment = "";
		
		/**
		 * Instantiates a new corresponding thread.
		 *
		 * @param _sComment - Comment.
		 */
		public CreateSerieThread(String _sComment){
			super();
			// Lowest priority, together with the yield in the loop, lets other threads run during
			// long series.
			this.setPriority(Thread.MIN_PRIORITY);
			sComment = _sComment;
		}
		
		@Override
		public void run() {
			int iRangeMin=0, iRangeMax=0;
			String sPath = CL_Parameters.get("OUT_DIRECTORY"); 
			int iMin = Integer.parseInt(m_txtMin.getText());
			
			m_isAlive = true;
			m_iCurrent = 0;
			
			// Max and step are read again from the text fields on every pass. With min 1, max 10
			// and step 3, records are made for 1, 4, 7 and 10.
			while (iMin <= Integer.parseInt(m_txtMax.getText()) && m_isAlive){
				// Without a licence, the existing rows and this series together are capped at 30.
				// For example, with 25 rows already present, only 5 records are added before the
				// message and the stop. m_iCurrent counts the records of this series only.
				if (!CL_RegistryUser.isLicenceOK && m_iCurrent >= 30-m_controller.getEvrotorDlg().getRowCount()){
					CL_OptionPane.showMessageDialog(m_controller, CL_AWT.createLabel(CL_Translations.translateByID(50, CL_Application.m_sLang)), "DownloadChecker", JOptionPane.INFORMATION_MESSAGE);
					m_isAlive = false;
				}else if (m_iCurrent < 1500-m_controller.getEvrotorDlg().getRowCount()){
					m_iCurrent += 1;
					
					//create a serie element
					CL_BeanSurveillance bs = new CL_BeanSurveillance();
					bs.setDesignation(sComment);
					// Every occurrence of %NUMBER% in the URL receives the same number.
					bs.setURL(m_txtURL.getText().replace("%NUMBER%", ""+iMin));
					bs.setPath(sPath);
					// The description typed in the prompt wins; left empty, the dialog's field is used.
					if (sComment.equals("")) bs.setDesignation(m_txtComment.getText());
					bs.setLastModified(0);
					bs.setLength(0);
					
					//add the surveillance
					CL_Evrotor.addRecord(bs);
					
					// list indexes of the records added, iMax excluded, as reinitializeRange reads them
					if (iRangeMax == 0) iRangeMax = iRangeMin = CL_Evrotor.selectAll().size() - 1;
					iRangeMax++;
		
					// Progress shows as created count over the 1500 cap, for example 12/1500.
					setTitle(m_iCurrent+"/1500");
				}
				
				//incremente
				iMin+=Integer.parseInt(m_txtStep.getText());
				
				//pause time slice						
				Thread.yield();
			}
			
			//range selection of evrotor to reinitialize
			m_controller.getEvrotorDlg().reinitializeRange(iRangeMin, iRangeMax);
		}
	}

}
