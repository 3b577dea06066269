/*
 * Builds a fixed-size, screen-centred About dialog stacking the version, the registered user, a
 * translated text block, two language-specific links, a Java runtime panel, the working directory
 * and an uninstall button, with a Close button below. initialize() must be called after
 * construction: it fills in the masked user name and enables uninstall only when a name is
 * registered. actionPerformed hides the dialog on Close. On Uninstall it checks the licence, calls
 * the uninstall service and shows the outcome, and every uninstall branch ends with
 * System.exit(0).
 */
package Help;

import Application.CL_Application;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import IP.CL_IP;

import Licence.CL_Licence;
import Licence.CL_RegistryUser;

import Util.CL_AWT;
import Util.CL_LinkLabel;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 
 * CL_AboutDialog
 *
 */
public class CL_AboutDialog 
			extends 
			JDialog
			implements 
			ActionListener,
			CL_Constants
	{
	/**
	 * serialVersionUID
	 */
	private static final long		serialVersionUID	= -7821497888177722419L ;
	
	// COMPOSANTS
	private JLabel					m_lblUser			= null ;
	/**
	 * Disabled by initialize() when no user name is registered, so uninstall can only be triggered
	 * by a registered user.
	 */
	private JButton					m_btnUninstall		= null ;
	private JButton					m_btnClose			= null ;

	/**
	 *
	 * Constructeur
	 */
	public CL_AboutDialog() 
		{
		// Super		
		super() ;
		
		// Title
		setFont(FONT_ARIAL_PLAIN_13) ;
		setTitle(CL_Translations.translateByID(13, 
											   CL_Application.m_sLang)) ;
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif")) ;
		
		// Main for Dialog
		JPanel pnl = new JPanel() ;		
		pnl.setLayout(new GridBagLayout()) ;
		GridBagConstraints c = new GridBagConstraints() ;
		// HORIZONTAL fill stretches every row to the column's width, so the labels, scroll pane
		// and sub-panels line up on both edges.
		c.fill = GridBagConstraints.HORIZONTAL ;
		
		// The same constraints object is reused for every row, since GridBagLayout copies it when
		// each component is added; only gridy really changes between rows.
		c.ipadx = 10 ;   
		c.ipady = 10 ;
		c.gridx = 0 ; c.gridy = 0 ; 	pnl.add(CL_AWT.createLabelB(CL_Translations.translateByID(19, 
																									 CL_Application.m_sLang) + " " + 
																										 VERSION),c) ;		
		c.ipadx = 10 ;   
		c.ipady = 10 ;
		// The label starts with just the translated prefix and a space; initialize() later
		// replaces its text with the prefix plus the masked user name.
		c.gridx = 0 ; c.gridy = 1 ; 	pnl.add(m_lblUser =  CL_AWT.createLabelB(CL_Translations.translateByID(18, 
																									 CL_Application.m_sLang) + " "),c) ;		
		c.ipadx = 10 ;   
		c.ipady = 10 ;
		c.gridx = 0 ; c.gridy = 2 ;	
			JTextArea						txtArea 	= new JTextArea(CL_Translations.translateByID(20, 
																																 CL_Application.m_sLang)) ; 
			JScrollPane						scroll		= new JScrollPane(txtArea) ;
			// The fixed preferred size bounds the text area, and line wrapping keeps long
			// translated text inside its 400-pixel width instead of scrolling sideways.
			scroll.setPreferredSize(new Dimension(400, 100)) ;			
			txtArea.setFont(FONT_ARIAL_PLAIN_13) ;
			txtArea.setLineWrap(true) ;
			txtArea.setEditable(false) ;		
			pnl.add(scroll, c) ;
					
		c.ipadx = 10 ;   
		c.ipady = 10 ;
		c.gridx = 0 ; c.gridy = 3 ; 	pnl.add(new JLabel(" "), c) ;
		c.ipadx = 10 ;   
		c.ipady = 10 ;
		// The link target is the base URL constant with the current language code appended, so
		// each language opens its own page.
		c.gridx = 0 ; c.gridy = 4 ; 	pnl.add(new CL_LinkLabel("https://www.vendor.example/", 
																   URL_EUROPESOFTWARES + CL_Application.m_sLang), c) ;
		c.ipadx = 10 ;   
		c.ipady = 10 ;
		c.gridx = 0 ; c.gridy = 5 ; 	pnl.add(new CL_LinkLabel("e-Commerce / e-support", 
														           URL_SUPPORT + CL_Application.m_sLang), c) ;		
		c.ipadx = 10 ;   
		c.ipady = 10 ;
		c.gridx = 0 ; c.gridy = 6 ; 	pnl.add(new JLabel(" "), c) ;
		
		// Java
		JPanel pnlJava = new JPanel() ;		
		// The matte border is 1 pixel on top, bottom and right and 5 on the left, drawing a thick
		// red stripe down the panel's left side.
		pnlJava.setBorder(BorderFactory.createMatteBorder(1, 
														  5, 
														  1, 
														  1, 
														  Color.RED)) ;
		pnlJava.setLayout(new GridBagLayout()) ;
		GridBagConstraints j = new GridBagConstraints() ;
		// NONE keeps each label at its natural size, so the names in column 0 and values in column
		// 1 form two compact columns.
		j.fill = GridBagConstraints.NONE ;
			
		j.ipadx = 10 ;   
		j.ipady = 10 ;
		j.gridx = 0 ; j.gridy = 0 ; 	pnlJava.add(CL_AWT.createLabelB("JAVA HOME : "), j) ;
		j.gridx = 1 ; j.gridy = 0 ; 	pnlJava.add(CL_AWT.createLabel(System.getProperty("java.home")), j) ;
		j.gridx = 0 ; j.gridy = 1 ; 	pnlJava.add(CL_AWT.createLabelB("JAVA VERSION : "), j) ;
		j.gridx = 1 ; j.gridy = 1 ; 	pnlJava.add(CL_AWT.createLabel(System.getProperty("java.version") + " - " + System.getProperty("sun.arch.data.model") + " Bits"), j) ;
		
		c.ipadx = 10 ;   
		c.ipady = 10 ;
		c.gridx = 0 ; c.gridy = 7 ; 	pnl.add(pnlJava, c) ;
		c.gridx = 0 ; c.gridy = 8 ; 	pnl.add(new JLabel(" "), c) ;
		
		// Working directory
		JPanel pnlPath = new JPanel() ;
		pnlPath.setBorder(BorderFactory.createMatteBorder(1, 
														  5, 
														  1, 
														  1, 
														  Color.BLUE)) ;
		pnlPath.setLayout(new GridBagLayout()) ;
		GridBagConstraints p = new GridBagConstraints() ;
		p.fill = GridBagConstraints.NONE ;
			
		p.ipadx = 10 ;   
		p.ipady = 10 ;
		p.gridx = 0 ; p.gridy = 0 ; 	pnlPath.add(CL_AWT.createLabel(System.getProperty("user.dir")), p) ;		
		// The path panel goes on row 9, and the empty label on row 10 serves as a vertical spacer
		// before the uninstall button.
		c.gridx = 0 ; c.gridy = 9 ; 	pnl.add(pnlPath, c) ;
		c.gridx = 0 ; c.gridy = 10 ; 	pnl.add(new JLabel(" "), c) ;
		
		// Bouton Uninstall
		c.gridx = 0 ; c.gridy = 11 ; 	pnl.add(m_btnUninstall = CL_AWT.createButton300(this, CL_Translations.translateByID(68, 
																								 		  	 CL_Application.m_sLang)), c) ;
		c.gridx = 0 ; c.gridy = 12 ; 	pnl.add(new JLabel(" "), c) ;
		
		// Add
		getContentPane().add(pnl, 
							 BorderLayout.CENTER) ;
	
		// Bouton
		JPanel buttonPane = new JPanel() ;
		buttonPane.add(m_btnClose	= CL_AWT.createButton120(this, CL_Translations.translateByID(17, 
																								 		  CL_Application.m_sLang))) ;
				
		getContentPane().add(buttonPane, BorderLayout.SOUTH) ;
		
		// Taille fixée
		pack() ;
		// pack() has already sized the window to its contents, and disabling resizing keeps that
		// size.
		setResizable(false) ;

		// Centrage
		setLocationRelativeTo(null) ;
		}

	/**
	 *
	 * initialize
	 */
	public void initialize() 
		{
		// An empty name means no registered user: uninstall stays disabled and the label keeps
		// only its prefix.
		String 					sUser 		= CL_RegistryUser.getName() ;
	
		m_btnUninstall.setEnabled(!sUser.equals("")) ;
		// The shown name keeps the text before the first '-' and after the last '-', replacing the
		// middle with '*': for "AB-CD-EF", indexOf gives 2 and lastIndexOf 5, giving "AB*EF".
		if (!sUser.equals(""))
			m_lblUser.setText(CL_Translations.translateByID(18, 
															CL_Application.m_sLang) + " " +
															  sUser.substring(0, sUser.indexOf("-")) + "*" + sUser.substring(sUser.lastIndexOf("-") + 1, sUser.length())) ;
		}
	
	/* 
	 * (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) 
		{
		// Close
		if (e.getSource() == m_btnClose)
			setVisible(false) ;	
		else
			{
			// Uninstall
			if (e.getSource() == m_btnUninstall)			
				{
				// Name and licence are read again from the registry here rather than reused from
				// initialize(), so the registry's state at click time is what gets checked.
				String 			sName 	= CL_RegistryUser.getName() ;		
				String 			sLicence= CL_RegistryUser.getLicence() ;
				
				// With no registered name the application exits at once, without any uninstall
				// call.
				if (sName.equals(""))
					System.exit(0) ;
				else
					if (CL_Licence.controlLicence(null, 
												  sName,
												  sLicence))			
						{
						// Reached only when the licence check accepts the name and licence; a
						// rejection exits without calling the uninstall service.
						int iResult = CL_IP.uninstall(sName, 
													  sLicence) ;
	                	
	                	// The two special results each show their own message and exit, so the key
	                	// reset below runs only for any other result.
	                	if (iResult == 999999)
	                		{
	            			CL_OptionPane.showMessageDialog(CL_Application.m_controller, 
	            											CL_AWT.createLabel(CL_Translations.translateByID(65, 
	  									 								  										 CL_Application.m_sLang)  + 											
											  						  								 " " + 
											  						  							     "[https://activation.vendor.example/]"), 
											  						  							     "DownloadChecker", 
											  						  							     JOptionPane.INFORMATION_MESSAGE) ;
	            			System.exit(0);
	                		}
	                	
	                	if (iResult == 9999)
	                		{
	            			CL_OptionPane.showMessageDialog(CL_Application.m_controller, 
	            											CL_AWT.createLabel(CL_Translations.translateByID(79, 
	  									 								  										 CL_Application.m_sLang)), 
	 											  										 "DownloadChecker", 
	 											  										 JOptionPane.ERROR_MESSAGE) ;
	            			System.exit(0);
	                		}
	                	
	                	// Registry keys are cleared before the confirmation messages, so they are
	                	// already gone even if the user closes the application from a dialog.
	                	CL_RegistryUser.resetKEYS() ;
	                	
	                	CL_OptionPane.showMessageDialog(CL_Application.m_controller, 
	                									CL_AWT.createLabel(CL_Translations.translateByID(72, 
	  									 								  								 CL_Application.m_sLang)), 
	                									"DownloadChecker", 
	                									JOptionPane.INFORMATION_MESSAGE) ;
	                	// The second message appends the numeric result of the uninstall call to
	                	// the translated text before the final exit.
	                	CL_OptionPane.showMessageDialog(CL_Application.m_controller, 
	                									CL_AWT.createLabel(CL_Translations.translateByID(73, 
	  									 								  								 CL_Application.m_sLang) + " " + 
	                											  										iResult), 
	                									"DownloadChecker", 
	                									JOptionPane.INFORMATION_MESSAGE) ;
	                	System.exit(0);
						}
				else							
					System.exit(0) ;	
				}
			}		
		}
	}
