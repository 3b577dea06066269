/*
 * Drives the licence prompt at start-up. start() checks the registry for a blocked flag and a
 * stored user licence, then either lets the controller initialize directly or shows this dialog,
 * opening vendor web pages on some trial days. The demo button continues in trial mode unless the
 * trial counter is zero. The save button validates the pair with CL_Licence.controlLicence,
 * records the installation through CL_IP and checks the returned counts. It then stores the keys
 * with CL_RegistryUser and initializes the controller. Closing the window and most failure paths
 * show a translated message or end the JVM.
 */
package Licence;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import IP.CL_IP;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

//#############################################################################
//## Licence dialog box
//#############################################################################
public class CL_LicenceDialog extends JDialog implements ActionListener, CL_Constants {
    private static final long serialVersionUID = 8774626589910221950L;
    private JButton           m_btnDemo        = null;
    private JButton           m_btnSave        = null;
    private JTextField        m_TxtUser        = null;
    private JTextField        m_TxtCode        = null;
	//-------------------------------------------------------------------------
	private CL_Controller     m_controller     = null;
	/**
	 * Self-reference handed to CL_Licence.controlLicence so that it can hide this dialog before
	 * showing the blocked-user window.
	 */
	private CL_LicenceDialog  m_licenceDialog  = null;
	//=========================================================================
	class WindowHandler extends WindowAdapter {
		public void windowClosing(WindowEvent e) {
			// Closing the prompt without choosing ends the whole application rather than only
			// hiding the dialog.
			System.exit(0);
		}
	}	
	//=========================================================================
	public CL_LicenceDialog(CL_Controller _controller) {
		super();
		setFont(FONT_ARIAL_PLAIN_13);
		// All visible text comes from CL_Translations by numeric ID in the application's current
		// language.
		setTitle(CL_Translations.translateByID(23, CL_Application.m_sLang)); 
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));

		// Create Key registry if it does not exist
		CL_Registry.insertKEYS();
		
		m_controller = _controller;
		m_licenceDialog = this;

        // JPanel
        JPanel licencePane = new JPanel();
        // Two rows of label plus text field: user name first, code second.
        licencePane.setLayout(new GridLayout(2, 2, 3, 3));
        
        // LABEL
        licencePane.add(CL_AWT.createLabel300(CL_Translations.translateByID(24, CL_Application.m_sLang)));
        licencePane.add(m_TxtUser = CL_AWT.createTextField300L());
        licencePane.add(CL_AWT.createLabel300(CL_Translations.translateByID(25, CL_Application.m_sLang)));
        licencePane.add(m_TxtCode = CL_AWT.createTextField300L());
        
        getContentPane().add(licencePane, BorderLayout.CENTER);
        
        JPanel pnlS = new JPanel();

        // The demo label starts with the remaining trial days from CL_Registry.verifyKEYS. That
        // value relies on the install keys written by insertKEYS earlier in this constructor, and
        // the call can itself write the permanent block flag once the trial has run out.
        pnlS.add(m_btnDemo = CL_AWT.createButton200(this, CL_Registry.verifyKEYS() + " " + CL_Translations.translateByID(26, CL_Application.m_sLang)));
        pnlS.add(m_btnSave = CL_AWT.createButton200(this, CL_Translations.translateByID(12, CL_Application.m_sLang)));

        getContentPane().add(pnlS, BorderLayout.SOUTH);
        
        addWindowListener(new WindowHandler());
		pack();   
        setResizable(false);	    
        setLocationRelativeTo(null);
        // The dialog is built hidden; start() decides whether it is shown.
        setVisible(false);
	}

	/**
	 * Must be called after construction; every path ends either with the controller initialized or
	 * with the dialog visible and waiting for a button.
	 */
	public void start() {
		// Contrôle si PIRATE
		if (!CL_Registry.isPirate()) {
		    // Contrôle si la licence est possible
			if (CL_RegistryUser.verifyKEYS()) {
		        m_controller.initialize();
			} else {
			    // Pages open only when the remaining trial days are 0, 10, 20 or 30, so not on
			    // every launch. verifyKEYS is recomputed for each test, and each call can write
			    // the block flag.
			    if (CL_Registry.verifyKEYS() >= 0 && CL_Registry.verifyKEYS() < 31 && CL_Registry.verifyKEYS() % 10 == 0) {
    			    if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
        		        try {
						    Desktop.getDesktop().browse(new URI("https://www.vendor.example/default.aspx?LANGUAGE=" + CL_Application.m_sLang));
						    // Each browse call is followed by a one-second sleep before the next
						    // page; any IOException or URISyntaxException silently abandons the
						    // remaining pages.
						    try { Thread.sleep(1000); } catch(Exception e) {};
						    Desktop.getDesktop().browse(new URI("https://www.vendor.example/shareware-windows-macintosh-linux-solaris-downloadchecker/downloadchecker.aspx?LANGUAGE=" + CL_Application.m_sLang));
						    try { Thread.sleep(1000); } catch(Exception e) {};
						    Desktop.getDesktop().browse(new URI("https://www.vendor.example/downloads.aspx?LANGUAGE=" + CL_Application.m_sLang));
						    try { Thread.sleep(1000); } catch(Exception e) {};
						    Desktop.getDesktop().browse(new URI("https://e-commerce-support.vendor.example/default.aspx?LANGUAGE=" + CL_Application.m_sLang));
						    try { Thread.sleep(1000); } catch(Exception e) {};
						    Desktop.getDesktop().browse(new URI("https://redirections.vendor.example/redirections.aspx?SOFTWARE=DC&LANGUAGE=" + CL_Application.m_sLang));
						} catch (IOException | URISyntaxException e) {}
    			    }
    	        }
				// Without a stored user licence the prompt is shown whatever the trial state,
				// leaving the choice to the buttons.
				setVisible(true);
			}
		} else {
		    // A machine flagged as blocked always gets the vendor pages and message 64 before the
		    // prompt. It leaves that state only through a successful save, which calls
		    // unblockPirate so that isPirate reads false next time.
		    if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
		        try {
				    Desktop.getDesktop().browse(new URI("https://www.vendor.example/default.aspx?LANGUAGE=" + CL_Application.m_sLang));
				    try { Thread.sleep(1000); } catch(Exception e) {};
				    Desktop.getDesktop().browse(new URI("https://www.vendor.example/shareware-windows-macintosh-linux-solaris-downloadchecker/downloadchecker.aspx?LANGUAGE=" + CL_Application.m_sLang));
				    try { Thread.sleep(1000); } catch(Exception e) {};
				    Desktop.getDesktop().browse(new URI("https://www.vendor.example/downloads.aspx?LANGUAGE=" + CL_Application.m_sLang));
				    try { Thread.sleep(1000); } catch(Exception e) {};
				    Desktop.getDesktop().browse(new URI("https://e-commerce-support.vendor.example/default.aspx?LANGUAGE=" + CL_Application.m_sLang));
				    try { Thread.sleep(1000); } catch(Exception e) {};
				    Desktop.getDesktop().browse(new URI("https://redirections.vendor.example/redirections.aspx?SOFTWARE=DC&LANGUAGE=" + CL_Application.m_sLang));
				} catch (IOException | URISyntaxException e) {}
		    }
		    CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(64, CL_Application.m_sLang)), "DownloadChecker", JOptionPane.INFORMATION_MESSAGE);
			setVisible(true);
	    }
	}
	
	public void actionPerformed(ActionEvent e) {
	    // BUTTON DEMO
		// -----------
	    if (e.getSource() == m_btnDemo) {
	        // Hide the alert dialog box
	        setVisible(false);
	        
	        // Start program
	        if (CL_Registry.verifyKEYS() == 0) {
	            // A trial counter of zero covers both an expired trial and the stored block flag,
	            // so the demo path shows message 62 and exits instead of starting.
	            CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(62, CL_Application.m_sLang)), "DownloadChecker", JOptionPane.INFORMATION_MESSAGE);
		        System.exit(0);
	        }
	        // off the event thread, as the licensed start, so that a delayed start paints the tray icon
	        new Thread(new Runnable() { public void run() { m_controller.initialize(); } }).start();
	    }
	    
	    // BOUTON SAUVEGARDER
		// ------------------
	    else if (e.getSource() == m_btnSave) {
			// Writing the trimmed values back into the fields means every later getText call below
			// sees the same trimmed strings.
			m_TxtUser.setText(m_TxtUser.getText().trim());
			m_TxtCode.setText(m_TxtCode.getText().trim());

			// Empty input just returns and leaves the dialog open for another try.
			if (m_TxtUser.getText().equals("") || m_TxtCode.getText().equals("")) return;
		    				
			// controlLicence may not return at all, because a matching code with an unlisted
			// prefix exits the process inside that call.
			if (CL_Licence.controlLicence(m_licenceDialog, m_TxtUser.getText(), m_TxtCode.getText())) {
			    // INSERT USER
			    // -----------
			    CL_IP.install(m_TxtUser.getText(), m_TxtCode.getText());

				// CONTROL IF BLOCK
				if (CL_IP.getCount() == 999999) {
					// Two special values of CL_IP.getCount are checked right after install, each
					// ending the program with its own message; these run before the user-type
					// split, so they apply to every licence.
					CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(65, CL_Application.m_sLang) + " [" + "https://activ.vendor.example/" + "]"), "DownloadChecker", JOptionPane.INFORMATION_MESSAGE);
				    System.exit(0);
				}

				if (CL_IP.getCount() == 9999) {
					CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(79, CL_Application.m_sLang)), "DownloadChecker", JOptionPane.ERROR_MESSAGE);
				    System.exit(0);
				}

				// CONTROL IF SOFTWARE USER
				if (m_TxtUser.getText().substring(2, 4).equals("SI") || m_TxtUser.getText().substring(2, 4).equals("EN")) {
					// Names whose characters at positions 2 and 3 read SI or EN are checked
					// against CL_IP.getMax. substring(2, 4) is safe here because controlLicence
					// already rejected names of ten characters or fewer.
					if (CL_IP.getMax() == 9999) {
						CL_OptionPane.showMessageDialog((JFrame) null, CL_AWT.createLabel(CL_Translations.translateByID(79, CL_Application.m_sLang)), "DownloadChecker", JOptionPane.ERROR_MESSAGE);
					    System.exit(0);
					}
					// Accepts while the install count has not passed the maximum. For example,
					// count 3 with max 5 passes and the message shows 3/5, while count 6 with max
					// 5 exits with message 70 and "6 > 5".
					if (CL_IP.getCount() <= CL_IP.getMax()) {
						// Storing the user keys and clearing the blocked flag together is what
						// lets a later start() leave the blocked branch.
						CL_RegistryUser.insertKEYS(m_TxtUser.getText(), m_TxtCode.getText());

						CL_Registry.unblockPirate();

						CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(60, CL_Application.m_sLang)), "DownloadChecker", JOptionPane.INFORMATION_MESSAGE);
						CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(73, CL_Application.m_sLang) + " " + CL_IP.getCount() + "/" + CL_IP.getMax()), "DownloadChecker", JOptionPane.INFORMATION_MESSAGE);

						// Ferme la boite de dialogue
						setVisible(false);
						// initialize runs on the calling thread here, unlike the demo path, which
						// starts it on a new thread.
						m_controller.initialize();
					} else {
					    CL_OptionPane.showMessageDialog((JFrame) null, CL_AWT.createLabel(CL_Translations.translateByID(70, CL_Application.m_sLang) + " [" + CL_IP.getCount() + " > " + CL_IP.getMax() + "]"), "DownloadChecker", JOptionPane.ERROR_MESSAGE);
						System.exit(0);
					}
				} else {
					// For other users the allowed count is the digits from position 2 up to the
					// first hyphen. For example, a name starting "XY5-" gives substring(2, 3) =
					// "5", so counts 1 to 5 are accepted.
					if (CL_IP.getCount() > 0 && (CL_IP.getCount() <= Integer.parseInt(m_TxtUser.getText().substring(2, m_TxtUser.getText().indexOf("-"))))) {
					    // INIT PROGRAM
						// ------------
						CL_RegistryUser.insertKEYS(m_TxtUser.getText(), m_TxtCode.getText());

						CL_Registry.unblockPirate();

						CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(60, CL_Application.m_sLang)), "DownloadChecker", JOptionPane.INFORMATION_MESSAGE);
						// The remaining-installations figure is the allowed count minus the
						// current count, e.g. 5 - 2 = 3.
						CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(69, CL_Application.m_sLang) + " " + (Integer.parseInt(m_TxtUser.getText().substring(2, m_TxtUser.getText().indexOf("-"))) - CL_IP.getCount())), "DownloadChecker", JOptionPane.INFORMATION_MESSAGE);
						CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(71, CL_Application.m_sLang)), "DownloadChecker", JOptionPane.INFORMATION_MESSAGE);

						// Hide the alert dialog box
						setVisible(false);
						m_controller.initialize();
					}
					// FAUX COMPTE
					// -----------
					else {
						// A count of zero or less, or one above the allowed count, is treated as
						// an invalid account and ends the program.
						CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(70, CL_Application.m_sLang)), "DownloadChecker", JOptionPane.ERROR_MESSAGE);
				        System.exit(0);
					}
				}
			}
			
			else {
		        // A code that does not match only shows message 61 and leaves the dialog open for
		        // correction.
		        CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(61, CL_Application.m_sLang)), "DownloadChecker", JOptionPane.INFORMATION_MESSAGE);
			}
			
		} // end source==m_btnSave
	} // end actionPerformed()
}
