/*
 * Runs a system-tray program that checks a stored list of download entries and fetches the files
 * whose server copy has changed. The constructor builds the dialogs, and initialize then picks the
 * output folder, builds the tray popup menu, waits out a startup delay, attaches the mouse
 * listener and may start a check. Each check runs CL_ThreadCheck on its own thread. For each entry
 * it compares the server's last-modified date with the stored one, archives or deletes the old
 * copy, downloads through CL_Download and writes the new status back through
 * CL_Evrotor.updateRecord. Menu clicks reach actionPerformed, which picks the action by comparing
 * the event source with each menu item field. The menu and the check thread share m_sDirectory,
 * the dialogs and the enabled state of the check-now item. initialize must run before setMessage,
 * setIconWork or a check, because they all use m_trayIcon.
 */
package Application.Controller;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Evrotor;
import Application.Model.CL_Translations;

import Bean.CL_BeanSurveillance;

import Constants.CL_Constants;

import Download.CL_Download;

import Help.CL_AboutDialog;

import Licence.CL_RegistryUser;

import Options.CL_ParameterDialog;
import Options.CL_StyleDialog;

import Evrotor.CL_AddSurveillanceDialog;
import Evrotor.CL_EvrotorDialog;

import Upgrade.CL_AutomaticUpgradeThread;

import Util.CL_AWT;
import Util.CL_Dateformat;
import Util.CL_Delete;
import Util.CL_File;
import Util.CL_OptionPane;
import Util.CL_OptionSavePane;
import Util.CL_Path;
import Util.CL_Url;

import java.awt.AWTException;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class CL_Controller extends JFrame implements ActionListener, ItemListener, CL_Constants {
	
	private static final long serialVersionUID = -2482392353143829231L;
	
	/**
	 * icon is the idle tray image and zicon the one shown while a check or the startup delay is
	 * running; setIconFree and setIconWork switch between them.
	 */
	final Image icon  = Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/downloadchecker.gif");
	final Image zicon = Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/zdownloadchecker.gif");
	
	/**
	 * Filled in initialize and shown by hand from the tray mouse listener, since the TrayIcon
	 * itself is created without a popup menu.
	 */
	final JPopupMenu m_menu = new JPopupMenu();
	
	/**
	 * Stays null until initialize creates it, so setMessage, setMessageError, setIconWork and
	 * setIconFree can only be called after initialize.
	 */
	private TrayIcon 			m_trayIcon 					= null; 
	
	/**
	 * Created in initialize with this controller passed in; actionPerformed tells the items apart
	 * by reference, so each field must keep the same object that sits in the menu.
	 */
	private JMenuItem 	    	m_mnuEvrotor 			= null,
								m_mnuStyle					= null,
								m_mnuScrutationNow 			= null,
								m_mnuAddSurveillance		= null,
								m_mnuBuy 					= null,
								m_mnuHelp					= null,
								m_mnuExit					= null,
								m_mnuAbout					= null,
								m_mnuLastVersion			= null,
								m_mnuParameter				= null,
								m_mnuBrowse					= null,
								m_mnuDownloads				= null;
	
	/**
	 * Mirrors the VERIFYATSTART parameter, and itemStateChanged writes every change back to it.
	 */
	private JCheckBoxMenuItem   m_mnuScrutationAtStart		= null;
		
	/**
	 * Each dialog is built once in the constructor and reused for every opening, so its state
	 * persists between openings.
	 */
	private CL_AboutDialog 				m_dlgAbout 			= null;
	private CL_StyleDialog 				m_dlgStyle 			= null;
	private CL_EvrotorDialog 		m_dlgEvrotor 	= null;
	private CL_AddSurveillanceDialog 	m_dlgAddSurveillance= null;
	private CL_ParameterDialog          m_dlgParameter      = null;
	
	/**
	 * Output folder, read from OUT_DIRECTORY in initialize and replaced by the Browse item. The
	 * check thread reads it to fill entries with an empty path and to open the folder at the end.
	 */
	private String 						m_sDirectory 		= null;
	
	/**
	 * Assigned in the constructor only after all dialogs exist, so code that reaches the dialogs
	 * through it sees them built.
	 */
	private CL_Controller 				m_controller		= null; // for push in inner class
	
	/**
	 * One check pass over all stored entries. A Thread can be started only once, so every check
	 * creates a new instance, from initialize or from the check-now menu item.
	 */
	class CL_ThreadCheck extends Thread implements Runnable {
		
        public void run() {
        	
        	// Set once any entry downloads successfully; only then may the output folder be opened
        	// at the end of the pass.
        	boolean bOpen = false;
        	
	    	// Disables the dialog buttons and the check-now item and shows the working icon for
	    	// the whole pass; lines after the loop undo all three.
	    	m_dlgEvrotor.setBtnEnabled(false);
	    	m_mnuScrutationNow.setEnabled(false);
	    	setIconWork();
	    	
	    	// The list is read once per pass, so entries added while the pass runs wait for the
	    	// next one.
	    	ArrayList<CL_BeanSurveillance> alEvrotor = CL_Evrotor.selectAll();
	    	
	        for(int i = 0; i < alEvrotor.size(); i++) {
	        	
	        	// An empty path is replaced by the current output folder on the bean in memory
	        	// before any updateRecord below; a null path is left as it is.
	        	if(alEvrotor.get(i).getPath() != null && alEvrotor.get(i).getPath().equals("")) alEvrotor.get(i).setPath(m_sDirectory);
	        	
	        	// Each entry is tried until one attempt succeeds or getRetrys attempts are used.
	        	// With 3 retries and a failing server there are three attempts, each followed by a
	        	// 500 ms pause; with 0 or fewer the entry is not tried at all.
	        	int iRetrys = 0;
	        	
	        	boolean isSuccess = false, isAsked = false;
	        	
	        	while(!isSuccess && iRetrys < m_controller.getParametersDlg().getRetrys()) {
	        		
	        		// The shown count is 1-based: the third of 5 entries on its second attempt
	        		// ends with "(2) - 3/5".
	        		m_controller.getEvrotorDlg().setTitle(">>> "+CL_Translations.translateByID(39, CL_Application.m_sLang)+"(*) >>> "+alEvrotor.get(i).getID()+" ("+(iRetrys+1)+")"+" - "+(i+1)+"/"+alEvrotor.size());
		        	
		            // Starts empty, so a failure caught before the name is known gives a message
		            // that begins with " : ".
		            String sFileName = "";
		            
		            URL            url  = null;
		            URLConnection conn  = null; 
		            
		            try {
		            	
		            	// When CL_Url.exists returns false, the entry is marked failed below
		            	// without a tray message, and the while loop tries again.
		            	if(CL_Url.exists(alEvrotor.get(i).getURL())) {
			                
		            		url 		 = new URL(alEvrotor.get(i).getURL());									    
			                conn 		 = url.openConnection();										    
			                // URLConnection.getLastModified gives 0 when the header is absent, and
			                // getContentLength gives -1 when the length is unknown; both values
			                // are stored as they come.
			                Date d 		 = new Date(conn.getLastModified());
			                long l       = conn.getContentLength();
			                // file name from the Content-Disposition header, else from the URL
			                sFileName 	 = conn.getHeaderField("Content-Disposition");										    
			                // Takes the text between the first and last double quote and keeps
			                // only its last path segment: attachment; filename="dl/setup.zip"
			                // gives setup.zip. Without two quotes, as in the list's download, and
			                // where baseName returns null for an unusable name, the name falls
			                // through to the URL name below.
			                if(sFileName != null) sFileName = sFileName.indexOf("\"") < sFileName.lastIndexOf("\"") ? baseName(sFileName.substring(sFileName.indexOf("\"")+1, sFileName.lastIndexOf("\""))) : null;
			                // File.getName keeps the part after the last separator, so a URL
			                // ending in /files/app.exe gives app.exe; any query string stays in
			                // the name.
			                if(sFileName == null) sFileName = new File(alEvrotor.get(i).getURL()).getName();	
			                
			                // The entry goes ahead when no server date was stored yet (0), the
			                // server date is newer than the stored one, or an earlier transfer
			                // failed (3) or did not finish (2). Otherwise it counts as done and is
			                // not retried.
			                if((alEvrotor.get(i).getLastModified() == 0) || ((d.getTime() > alEvrotor.get(i).getLastModified()) && alEvrotor.get(i).getStatus() == 1) || ((d.getTime() > alEvrotor.get(i).getLastModified()) && alEvrotor.get(i).getStatus() == 0) || (alEvrotor.get(i).getStatus() == 3) || (alEvrotor.get(i).getStatus() == 2)) {
			                	
			                    if(d.getTime() > alEvrotor.get(i).getLastModified()) { // new file
			                        if(alEvrotor.get(i).getStatus() == 1) {   // previously downloaded: archive it
			                            // The archive call gets the keep count from the parameters
			                            // dialog; a file that does not exist is left alone.
			                            if(new File(alEvrotor.get(i).getPath()+File.separator+sFileName).exists()) CL_File.archive(new File(alEvrotor.get(i).getPath()+File.separator+sFileName), m_controller.getParametersDlg().getKeeps()); 
			                        }
			                        else { // not finished 
			                            if(new File(alEvrotor.get(i).getPath()+File.separator+sFileName).exists()) CL_Delete.delete(new File(alEvrotor.get(i).getPath()+File.separator+sFileName)); 
			                        }
			                    }
			                	
			                	// Tray notice shown before any download starts, including when the
			                	// user later declines it.
			                	setMessage(sFileName+" : "+CL_Translations.translateByID(35, CL_Application.m_sLang)+" ("+alEvrotor.get(i).getID()+")");
			                	
				                // Status 2 together with the new date and length is saved before
				                // the transfer. If the program stops mid-transfer, the entry is
				                // still 2, which the condition above accepts on the next pass.
				                alEvrotor.get(i).setStatus(2);			                
				                // Because the stored date now equals the server date, a retry of
				                // this entry is accepted only through status 3 and skips the
				                // archive and delete step above.
				                alEvrotor.get(i).setLastModified(d.getTime());
				                alEvrotor.get(i).setLength(l);
				                
				                CL_Evrotor.updateRecord(alEvrotor.get(i));
				                
			                    // Three modes: ask first, download without asking, or only record
			                    // the new date. When both options are set, asking wins over
			                    // getDoDownload.
			                    if(m_dlgParameter.getDoAsk()) {
			                    	// Answering No counts as done for this entry, so it is not
			                    	// retried. After a Yes, the retries do not ask again.
			                    	if(isAsked || CL_OptionPane.showConfirmDialog(CL_Application.m_controller, CL_AWT.createLabel((""+CL_Translations.translateByID(22, CL_Application.m_sLang))+"("+new File(alEvrotor.get(i).getURL()).getName()+")"), SOFTWARE, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			                            // Remembers the Yes so that a retry after a failed
			                            // transfer does not show the dialog again.
			                            isAsked = true;
			                            
			                            CL_Download dl = null;
			                            
			    	            		try { 
			    	            		    
			    	            		    // Uses the same connection whose headers were read
			    	            		    // above, so the transfer matches the date and length
			    	            		    // just saved.
			    	            		    dl = new CL_Download(conn);
			    	            		    
			    	            			// i is passed so the transfer can report on row i of
			    	            			// the evrotor dialog. On failure, getProgress(i)
			    	            			// reads that row back as the downloaded amount.
			    	            			if(dl.getFile(m_controller, i, alEvrotor.get(i).getPath()+File.separator+sFileName, alEvrotor.get(i).getLastModified(), alEvrotor.get(i).getLength())) {
			    	            				
			    	            				// Success message; only this asked branch adds the
			    	            				// entry ID, the download-without-asking branch below
			    	            				// leaves it out.
			    	            				setMessage(sFileName+" : "+CL_Translations.translateByID(36, CL_Application.m_sLang)+" ("+alEvrotor.get(i).getID()+")");
			    	            				
			    	            				alEvrotor.get(i).setStatus(1);
			    	            				isSuccess        = true;
			    	            				bOpen            = true;
			    	            			}
			    	            			else {
			    	            				alEvrotor.get(i).setStatus(3);
			    	            				// The progress of row i in the evrotor dialog is
			    	            				// kept as the amount downloaded so far.
			    	            				alEvrotor.get(i).setDownloaded(m_controller.getEvrotorDlg().getProgress(i));
			    	            				setMessageError(sFileName+" : "+CL_Translations.translateByID(37, CL_Application.m_sLang)+" ("+alEvrotor.get(i).getID()+")");
			    	            			}
			    	            			
			    	            			// The record is saved on both success and failure, so
			    	            			// status 1 or 3 replaces the 2 written before the
			    	            			// transfer.
			    	            			CL_Evrotor.updateRecord(alEvrotor.get(i));
			    	            		}
			    			            catch (Exception err) {
			    			            	
			    			            	// An exception from the constructor or from getFile is
			    			            	// handled like a false return. The finally closes dl
			    			            	// only if the constructor returned an object.
			    			            	alEvrotor.get(i).setStatus(3);
		    	            				alEvrotor.get(i).setDownloaded(m_controller.getEvrotorDlg().getProgress(i));
			    	            			setMessageError(sFileName+" : "+CL_Translations.translateByID(37, CL_Application.m_sLang)+" ("+alEvrotor.get(i).getID()+")");
			    			            	CL_Evrotor.updateRecord(alEvrotor.get(i));
			    			            
			    			            }
			    	            		finally { if(dl != null) dl.close(); }
			                    	}
			                    	else isSuccess = true;
			                    	
			                    }
			                    else if(m_dlgParameter.getDoDownload()) {
			                        
			                        // Download without asking. It follows the same success and
			                        // failure steps as the asked branch.
			                        CL_Download dl = null;
			                        
			                        try { 
			                            
			                            dl = new CL_Download(conn);
			                            
			                            if(dl.getFile(m_controller, i, alEvrotor.get(i).getPath()+File.separator+sFileName, alEvrotor.get(i).getLastModified(), alEvrotor.get(i).getLength())) {
			                                
			                                setMessage(sFileName+" : "+CL_Translations.translateByID(36, CL_Application.m_sLang));
			                                
			                                alEvrotor.get(i).setStatus(1);
			                                isSuccess        = true;
			                                bOpen            = true;
			                            }
			                            else {
			                                alEvrotor.get(i).setStatus(3);
			                                alEvrotor.get(i).setDownloaded(m_controller.getEvrotorDlg().getProgress(i));
			                                setMessageError(sFileName+" : "+CL_Translations.translateByID(37, CL_Application.m_sLang)+" ("+alEvrotor.get(i).getID()+")");
			                            }
			                            
			                            CL_Evrotor.updateRecord(alEvrotor.get(i));
			                        }
					                catch (Exception err) {
					                	
					                	alEvrotor.get(i).setStatus(3);
    	            				        alEvrotor.get(i).setDownloaded(m_controller.getEvrotorDlg().getProgress(i));
    	            				        setMessageError(sFileName+" : "+CL_Translations.translateByID(37, CL_Application.m_sLang)+" ("+alEvrotor.get(i).getID()+")");
					                	CL_Evrotor.updateRecord(alEvrotor.get(i));
					                
					                }
			                        finally { if(dl != null) dl.close(); }
			                    }
			                    else {
			                        // Neither option is set, so the entry stays at status 2 with
			                        // the new date. The check condition accepts status 2, so every
			                        // later pass comes back to it.
			                        isSuccess = true;
			                    }
			                        
			                }
			                else isSuccess = true;
			            }
		            	else {
			            	// Unreachable URL: status 3 and the current progress are saved without
			            	// a tray message, and the loop tries again.
			            	alEvrotor.get(i).setStatus(3);
			            	alEvrotor.get(i).setDownloaded(m_controller.getEvrotorDlg().getProgress(i));
			            	CL_Evrotor.updateRecord(alEvrotor.get(i));
		            	}
		            	
			            // Inside the try, so the dialog table is not refreshed after an attempt
			            // that ends in one of the catch blocks.
			            m_dlgEvrotor.displayAll();
		            }
		            catch (MalformedURLException err) {
		            	
		            	// MalformedURLException is a subclass of IOException, so its catch must
		            	// stay before the IOException one. Both save status 3, so the next pass
		            	// retries the entry.
		            	alEvrotor.get(i).setDownloaded(m_controller.getEvrotorDlg().getProgress(i));
		            	alEvrotor.get(i).setStatus(3);
		            	CL_Evrotor.updateRecord(alEvrotor.get(i));
		            	
		            	setMessageError(sFileName+" : "+CL_Translations.translateByID(37, CL_Application.m_sLang)+" ("+alEvrotor.get(i).getID()+")");
		            }
		            catch (IOException err1) {
		            	
		            	alEvrotor.get(i).setStatus(3);
		            	alEvrotor.get(i).setDownloaded(m_controller.getEvrotorDlg().getProgress(i));
		            	CL_Evrotor.updateRecord(alEvrotor.get(i));
		            	
		            	setMessageError(sFileName+" : "+CL_Translations.translateByID(37, CL_Application.m_sLang)+" ("+alEvrotor.get(i).getID()+")");
		            }
		            finally {
		            	// Only HTTP connections have disconnect; other connection types are simply
		            	// dropped.
		            	if(conn instanceof HttpURLConnection) ((HttpURLConnection) conn).disconnect();
		            	if(conn != null) conn = null;
		            	if(url  != null) url  = null;
		            }
		            
	            	// Counts every attempt, successful ones included; the loop still ends at once
	            	// on success through isSuccess.
	            	iRetrys++;
		            
		            // 500 ms pause after every attempt, even a skipped or successful one, so a
		            // pass over n entries takes at least n half-seconds.
		            try {Thread.sleep(500);} catch (Exception err) {}
	        	}
	        }        
	        
	        m_dlgEvrotor.setBtnEnabled(true);
	        
	        // Opens the program's output folder, not each entry's own path, and only when at least
	        // one transfer in this pass succeeded.
	        if(m_dlgParameter.getOpenAfterWork() && bOpen) {
            	if(Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
	                try {
	                    if(!m_sDirectory.equals("")) Desktop.getDesktop().open(new File(m_sDirectory));
	                } catch (IOException e1) {}
            	}
	        }
	        
	        m_controller.getEvrotorDlg().setTitle(CL_Translations.translateByID(1, CL_Application.m_sLang));
	    	setIconFree();
	    	m_mnuScrutationNow.setEnabled(true);
	    	
	    	// After a 3 second wait, a set m_bClose ends the program on the event thread. Together
	    	// with initialize starting a check when m_bClose is set, this gives one check and then
	    	// an exit.
	    	try {Thread.sleep(3000);} catch (InterruptedException e1) {}
    		
	    	Thread.yield();
	    	
    		if(CL_Application.m_bClose) SwingUtilities.invokeLater(new Runnable() {
    			  public void run() {
    			    System.exit(0);
    			  }
    		});
	    	
	    	
        }
    };
          
    /**
     * Builds the five dialogs up front; the evrotor and add dialogs receive this controller. The
     * tray parts are only set up by initialize.
     */
    public CL_Controller() {
    	
    	setFont(FONT_ARIAL_PLAIN_13);
    	
	    setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));
	    
    	m_dlgAbout 			 = new CL_AboutDialog();
    	m_dlgStyle 			 = new CL_StyleDialog();
    	m_dlgParameter       = new CL_ParameterDialog();
    	m_dlgEvrotor 	 = new CL_EvrotorDialog(this);
    	m_dlgAddSurveillance = new CL_AddSurveillanceDialog(this);
    	
    	m_controller = this;
    	
    	// example surveillance - reset its path if it doesn't exist
    	
		CL_BeanSurveillance bs = CL_Evrotor.selectByID(1);
		
		// Only entry 1 with this exact designation is treated as the example. Its path is replaced
		// by the file chooser's default folder when the stored folder does not exist, and saved at
		// once.
		if(bs != null && bs.getDesignation().equals("EXEMPLE (???)")) {
			if(!new File(bs.getPath()).exists()) {
	    		bs.setPath(new JFileChooser().getCurrentDirectory().getPath());
	        	CL_Evrotor.updateRecord(bs);
			}
		}
		
	}
    
    /**
     * Needs system tray support; without it an error is shown and the program exits. The startup
     * delay inside blocks the caller for m_fTempo minutes.
     */
    public void initialize() {
    	
		if(SystemTray.isSupported()) {  
			     
			m_sDirectory = CL_Parameters.get("OUT_DIRECTORY");
			 
		    if(m_sDirectory.equals("")) {
		    	// With no folder stored, the user must choose one: cancelling exits the program,
		    	// and a chosen folder is created and saved to OUT_DIRECTORY.
		    	File file = CL_OptionSavePane.showSaveDialogDirectory(m_controller, new JFileChooser(), CL_Translations.translateByID(52, CL_Application.m_sLang), CL_Translations.translateByID(41, CL_Application.m_sLang), new File(CL_Parameters.get("OUT_DIRECTORY"))); 
 
		    	if(file != null) {
					file.mkdirs();
					m_sDirectory = file.getPath();
					CL_Parameters.set("OUT_DIRECTORY", m_sDirectory);
		    	}
		    	else System.exit(0);
		    }
			
		    // Each item gets this controller, whose actionPerformed and itemStateChanged handle
		    // the clicks and the checkbox change.
		    m_mnuEvrotor      = CL_AWT.createMenuItemB(this, CL_Translations.translateByID(1, CL_Application.m_sLang));
		    m_mnuAddSurveillance    = CL_AWT.createMenuItem(this, CL_Translations.translateByID(28, CL_Application.m_sLang));
		    m_mnuBuy                = CL_AWT.createMenuItem(this, CL_Translations.translateByID(4, CL_Application.m_sLang));
		    m_mnuStyle              = CL_AWT.createMenuItem(this, CL_Translations.translateByID(15, CL_Application.m_sLang));
		    m_mnuScrutationNow      = CL_AWT.createMenuItemB(this, CL_Translations.translateByID(6, CL_Application.m_sLang));
		    m_mnuScrutationAtStart  = CL_AWT.createCheckBoxMenuItem(this, CL_Translations.translateByID(7, CL_Application.m_sLang), Boolean.parseBoolean(CL_Parameters.get("VERIFYATSTART")));
		    m_mnuHelp               = CL_AWT.createMenuItem(this, CL_Translations.translateByID(2, CL_Application.m_sLang));
		    m_mnuAbout              = CL_AWT.createMenuItem(this, CL_Translations.translateByID(13, CL_Application.m_sLang));
		    m_mnuExit               = CL_AWT.createMenuItem(this, CL_Translations.translateByID(5, CL_Application.m_sLang));
		    m_mnuLastVersion        = CL_AWT.createMenuItem(this, CL_Translations.translateByID(58, CL_Application.m_sLang));
		    m_mnuParameter          = CL_AWT.createMenuItem(this, CL_Translations.translateByID(16, CL_Application.m_sLang));
		    m_mnuBrowse             = CL_AWT.createMenuItem(this, CL_Translations.translateByID(38, CL_Application.m_sLang));
		    // The "..." label is replaced below by the shortened folder path.
		    m_mnuDownloads          = CL_AWT.createMenuItem(this,"...");
		    
		    m_mnuEvrotor.setIcon(new ImageIcon(                   CL_Path.getDefault()+"images/"+"evrotor.png"));
		    m_mnuAddSurveillance.setIcon(new ImageIcon(                 CL_Path.getDefault()+"images/"+"surveillance_add.png"));
		    m_mnuBrowse.setIcon(new ImageIcon(                          CL_Path.getDefault()+"images/"+"explorer.png"));
		    m_mnuDownloads.setIcon(new ImageIcon(                       CL_Path.getDefault()+"images/"+"downloads.png"));
		    m_mnuScrutationNow.setIcon(new ImageIcon(                   CL_Path.getDefault()+"images/"+"scrutation_now.png"));
		    m_mnuBuy.setIcon(new ImageIcon(                             CL_Path.getDefault()+"images/"+"buy.png"));
		    m_mnuStyle.setIcon(new ImageIcon(                           CL_Path.getDefault()+"images/"+"style.png"));
		    m_mnuHelp.setIcon(new ImageIcon(                            CL_Path.getDefault()+"images/"+"help.png"));
		    m_mnuAbout.setIcon(new ImageIcon(                           CL_Path.getDefault()+"images/"+"about.png"));
		    m_mnuExit.setIcon(new ImageIcon(                            CL_Path.getDefault()+"images/"+"exit.png"));
		    m_mnuLastVersion.setIcon(new ImageIcon(                     CL_Path.getDefault()+"images/"+"download.png"));
		    m_mnuParameter.setIcon(new ImageIcon(                       CL_Path.getDefault()+"images/"+"parameters.png"));
		 
		    // cut keeps at most the first 40 characters of the path.
		    if(!m_sDirectory.equals("")) m_mnuDownloads.setText(cut(m_sDirectory));

		    m_menu.add(m_mnuScrutationNow);
		    m_menu.add(m_mnuScrutationAtStart);
		    m_menu.addSeparator();
		    m_menu.add(m_mnuEvrotor);
		    m_menu.add(m_mnuAddSurveillance);
		    m_menu.addSeparator();
		    m_menu.add(m_mnuParameter);
		    m_menu.add(m_mnuBrowse);
		    m_menu.add(m_mnuDownloads);
		    m_menu.addSeparator();
		    m_menu.add(m_mnuStyle);
		    m_menu.addSeparator();
		    m_menu.add(m_mnuHelp);
		    m_menu.add(m_mnuAbout);
		    m_menu.addSeparator();
		    m_menu.add(m_mnuBuy);
		    m_menu.add(m_mnuLastVersion);
		    m_menu.addSeparator();
		    m_menu.add(m_mnuExit);
		
			// The tray starts with the idle image and no popup menu; the menu is shown from the
			// mouse listener instead.
			m_trayIcon = new TrayIcon(icon, SOFTWARE, null); 
			m_trayIcon.setImageAutoSize(true);
			
			// If the tray refuses the icon, the AWTException is dropped and setup carries on.
			try { SystemTray.getSystemTray().add(m_trayIcon); } catch (AWTException e) {}
			
			// The working image stays on for the whole startup delay below.
			setIconWork();
			
            float w = 0;
            
            try {
	            // Startup delay of m_fTempo minutes, with one tooltip update per second. For
	            // example, m_fTempo 0.5 gives 30 steps showing 0% up to 96%. The delay blocks the
	            // calling thread (at a licensed start and after Demo not the event thread, so the
	            // icon and its percent still paint), and the mouse listener is attached only
	            // afterwards, so the tray icon ignores clicks during the wait.
	            for(w = 0; w < (CL_Application.m_fTempo * 60); w++) {
	        		m_trayIcon.setToolTip((int)(w * 100 / (CL_Application.m_fTempo * 60))+"%");
	            	Thread.sleep(1000);
	            }}
	            catch (InterruptedException e1) {e1.printStackTrace();}
			
			setIconFree();
							
			m_trayIcon.setToolTip(SOFTWARE);
			
			// Attached only after the delay, so double-clicks and popup clicks do nothing before
			// then.
			m_trayIcon.addMouseListener(new MouseAdapter() {
				
				// X11 reports the popup trigger on the press, other systems on the release.
				public void mousePressed(MouseEvent e) {
					if (e.isPopupTrigger()) mouseReleased(e);
				}
				
				public void mouseReleased(MouseEvent e) {
					// A double click opens the evrotor dialog. Otherwise the menu's bottom edge is
					// placed at the pointer, by subtracting its current height.
					if (e.getClickCount() == 2) {
						m_dlgEvrotor.setVisibleDlg(true); 
					}
					else if (e.isPopupTrigger()) {
						m_menu.setLocation(e.getX(), e.getY() - m_menu.getHeight());
		                m_menu.setInvoker(m_menu);
		                m_menu.setVisible(true);
					 }
				}
			});
			
			// A check starts at once when m_bClose is set or the check-at-start option is on.
			if(CL_Application.m_bClose || Boolean.parseBoolean(CL_Parameters.get("VERIFYATSTART"))) new CL_ThreadCheck().start();
		}
		else {
			CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(51, CL_Application.m_sLang)), SOFTWARE, JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
    }

	@Override
	public void itemStateChanged(ItemEvent e) {
		// save option
		if(e.getSource() == m_mnuScrutationAtStart) {
			// Stored as the text "true" or "false", which initialize reads back with
			// Boolean.parseBoolean.
			CL_Parameters.set("VERIFYATSTART",""+m_mnuScrutationAtStart.getState());
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		// Each branch matches one menu item by reference; a source that matches none of them does
		// nothing.
		if(e.getSource() == m_mnuEvrotor) {
			m_dlgEvrotor.setVisibleDlg(true);
		}
		else if(e.getSource() == m_mnuAddSurveillance) {
			
			// Without a licence the add dialog opens only while the list holds at most 5 entries.
			// With 5 entries, size() > 5 is false, so a sixth can be added; with 6 the message is
			// shown instead.
			if(CL_Evrotor.selectAll().size() > 5 && !CL_RegistryUser.isLicenceOK) {
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(53, CL_Application.m_sLang)), "DownloadChecker", JOptionPane.INFORMATION_MESSAGE);
			}
			else {
				m_dlgAddSurveillance.initialize();
				m_dlgAddSurveillance.setVisible(true);
			}
		}
		else if(e.getSource() == m_mnuBrowse) {

			// Same folder chooser as in initialize. Cancelling keeps the current folder; a chosen
			// one is created, shown shortened in the menu and saved.
			File file = CL_OptionSavePane.showSaveDialogDirectory(m_controller, new JFileChooser(), CL_Translations.translateByID(52, CL_Application.m_sLang), CL_Translations.translateByID(41, CL_Application.m_sLang), new File(CL_Parameters.get("OUT_DIRECTORY")));
	    	if(file != null) {
	    		file.mkdirs();
	    		
	    		m_sDirectory = file.getPath();
	    		m_mnuDownloads.setText(cut(m_sDirectory));
	    		
	        	CL_Parameters.set("OUT_DIRECTORY", m_sDirectory);
	    	}
				
		}
        else if(e.getSource() == m_mnuStyle) {
        	m_dlgStyle.setVisible(true);
        }
        else if(e.getSource() == m_mnuAbout) {
        	
        	// The about dialog is initialized again before each showing.
        	m_dlgAbout.initialize();
        	m_dlgAbout.setVisible(true);
        }
        else if(e.getSource() == m_mnuParameter) {
			m_dlgParameter.setVisible(true);
        }
        else if(e.getSource() == m_mnuScrutationNow) {
        	// Greyed until the check ends, so a second click does not start a second check.
        	m_mnuScrutationNow.setEnabled(false);
        	(new CL_ThreadCheck()).start();
        }
        else if(e.getSource() == m_mnuBuy) {
        	
        	// Opens the product page for the current language in the default browser, when the
        	// desktop supports browsing.
        	if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                try {
					Desktop.getDesktop().browse(new URI(URL_SOFTWARE+CL_Application.m_sLang));
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}
        	 }
        	
        }
        else if(e.getSource() == m_mnuDownloads) {
        	
        	// Opens the output folder in the system file manager; an empty folder path does
        	// nothing.
        	if(Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                try {
                    if(!m_sDirectory.equals("")) Desktop.getDesktop().open(new File(m_sDirectory));
                } catch (IOException e1) {
					e1.printStackTrace();
				}
        	}
       }
       else if(e.getSource() == m_mnuHelp) {
    	   // Opens the help page with the current language as a query parameter.
    	   if(Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
               try {
            	    Desktop.getDesktop().browse(new URI("https://help.vendor.example/default.aspx?SOFTWARE=DC&LANGUAGE="+CL_Application.m_sLang));
                } catch (URISyntaxException ex) {
					ex.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
              
           }
        }
       else if(e.getSource() == m_mnuExit) {
        	// Exits at once, which also ends any check that is still running.
        	System.exit(0);
       }
       else if(e.getSource() == m_mnuLastVersion) {
    	   // Creating the upgrade object is the whole action; the instance is not kept.
    	   new CL_AutomaticUpgradeThread(false);
       }
	}
	
	/**
	 * Tray balloon titled with the program name and the current date and time. The check thread
	 * calls it, and it needs m_trayIcon from initialize.
	 */
	public void setMessage(String _sSurveillance) {
	    m_trayIcon.displayMessage(SOFTWARE + " ("+CL_Dateformat.getddMMyyyyHHmm().format(new Date())+")", _sSurveillance, TrayIcon.MessageType.INFO);
	}
	
	/**
	 * Same as setMessage but with the error balloon type.
	 */
	public void setMessageError(String _sSurveillance) {
	    m_trayIcon.displayMessage(SOFTWARE + " ("+CL_Dateformat.getddMMyyyyHHmm().format(new Date())+")", _sSurveillance, TrayIcon.MessageType.ERROR);
	}
	
	public CL_AddSurveillanceDialog getAddSurveillanceDlg() {
		return m_dlgAddSurveillance;
	}
	
	/**
	 * The check thread reaches the dialog through this getter for its title and per-row progress.
	 */
	public CL_EvrotorDialog getEvrotorDlg() {
		return m_dlgEvrotor;
	}
	
	/**
	 * Null until initialize reads OUT_DIRECTORY.
	 */
	public String getDirectory() {
		return m_sDirectory;
	}
	
	/**
	 * The check thread reads its retry count and archive keep count through this getter.
	 */
	public CL_ParameterDialog getParametersDlg() {
		return m_dlgParameter;
	}
	
	/**
	 * Called from the check thread as well as from initialize.
	 */
	public void setIconFree() {
		m_trayIcon.setImage(icon);
	}
	
	public void setIconWork() {
		m_trayIcon.setImage(zicon);
	}
	
	/**
	 * A 45-character path becomes its first 40 characters plus "...", 43 in all; paths of 40 or
	 * fewer characters are returned as they are.
	 */
	private String cut(String _s) {
		if(_s.length() > 40) _s = _s.substring(0, 40) + "...";
		return _s;
	}
	
	/**
	 * Backslashes become slashes first, so "dl\\setup.zip" also gives setup.zip. A name such as
	 * "x/.." gives "..", which returns null, so the caller falls back to the name taken from the
	 * URL.
	 */
	private String baseName(String _s) {
		String s = new File(_s.replace('\\', '/')).getName();
		if(s.equals("") || s.equals(".") || s.equals("..")) return null;
		return s;
	}

}
