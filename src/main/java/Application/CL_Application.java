/*
 * Starts the desktop application. main reads command-line options into static fields, then
 * initialize checks for an install marker, merges newly shipped XML data files from XMLNEW into
 * the XML folder while keeping the user's records and values, and applies the chosen Swing look
 * and feel. For a registered user it then checks the encrypted BASE date, sometimes over the
 * network through CL_IP2, shows a splash screen and may start an upgrade thread every 30 days.
 * Finally it either hands this instance to the first-start language dialog or calls start, which
 * builds the controller. Each failed check ends the JVM with System.exit(0).
 */
package Application;

import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Parameters3;
import Application.Model.CL_Evrotor;
import Application.Model.CL_Evrotor3;
import Application.Model.CL_Translations;

import Bean.CL_BeanParameter;
import Bean.CL_BeanSurveillance;

import Constants.CL_Constants;

import IP.CL_IP2;

import Licence.CL_LicenceDialog;
import Licence.CL_RegistryUser;

import Options.CL_StartLangDialog;

import Pirates.CL_PiratesDlg;

import SplashScreen.CL_AsyncImageLoader;
import SplashScreen.CL_SplashScreen;

import Upgrade.CL_AutomaticUpgradeThread;

import Util.CL_AWT;
import Util.CL_Crypto;
import Util.CL_Dateformat;
import Util.CL_File;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.SystemTray;
import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class CL_Application implements CL_Constants
{
	/**
	 * Stays null until start runs, so code that reads it before then sees null.
	 */
	public static CL_Controller	m_controller = null;
	/**
	 * Set from the LANG parameter in initialize and set again in start.
	 */
	public static String		m_sLang      = null;
	public static String		m_sStyle     = null;
	/**
	 * Defaults to the JVM working directory; main replaces it with the text after a -p= argument,
	 * before initialize runs.
	 */
	public static String		DEFAULT_JAR  = System.getProperty("user.dir");
	/**
	 * Set to true only by a -close argument; this class never reads it.
	 */
	public static boolean		m_bClose     = false;
	/**
	 * Parsed from a -t= argument; a non-numeric value throws NumberFormatException out of main
	 * before initialize is reached.
	 */
	public static float			m_fTempo     = 0f;

	// public void initialize
	// ---------------------------------------------------------------------------------------------------------------------------------
	// Initialise l'application : mise à jour des fichiers XML, style, vérification de licence et écran de démarrage.
	// ---------------------------------------------------------------------------------------------------------------------------------
	// prérequis
	// . rien
	// ---------------------------------------------------------------------------------------------------------------------------------
	// retour
	// . rien
	// ---------------------------------------------------------------------------------------------------------------------------------
	public void initialize()
	{
		// A missing marker file and any exception while checking for it lead to the same message
		// and exit, so startup goes on only when the marker is found.
		try
		{
			if (!new File(CL_Path.getDefault() + "XML/DOWNLOADCHECKER.HERE").exists()) // vérification de la présence du marqueur d'installation...
			{
				JOptionPane.showMessageDialog(null,
						"java -jar '$INSTALL_PATH" + File.separator
								+ "src" + File.separator
								+ "downloadchecker.jar' '$INSTALL_PATH" + File.separator
								+ "src" + File.separator + "'", SOFTWARE, JOptionPane.OK_OPTION);

				System.exit(0);
			}
		}
		catch (Exception e) // installation n'est pas standard...
		{
			JOptionPane.showMessageDialog(null,
					"java -jar '$INSTALL_PATH" + File.separator
							+ "src" + File.separator
							+ "downloadchecker.jar' '$INSTALL_PATH" + File.separator
							+ "src" + File.separator + "'", SOFTWARE, JOptionPane.OK_OPTION);

			System.exit(0);
		}

		// Both makeBak calls run before any of the merges below write to the XML folder.
		CL_Parameters.makeBak();
		CL_Evrotor.makeBak();

		// A EVROTOR3 file left from an earlier run is removed, so the merge starts from a
		// fresh copy.
		if (new File(CL_Path.getDefault() + "XML/EVROTOR3.XML").exists()) new File(CL_Path.getDefault() + "XML/EVROTOR3.XML").delete();

		if (new File(CL_Path.getDefault() + "XMLNEW/EVROTOR.XML").exists())
		{
			if (new File(CL_Path.getDefault() + "XML/EVROTOR.XML").exists())
			{
				// The new EVROTOR file becomes the base of EVROTOR3. The old records
				// are read before the final copy overwrites EVROTOR.XML, so this order must
				// stay.
				CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/EVROTOR.XML"), new File(CL_Path.getDefault() + "XML/EVROTOR3.XML"));
				new File(CL_Path.getDefault() + "XMLNEW/EVROTOR.XML").delete();
				// EVROTOR.XML still holds the user's records at this point, because the new file
				// has only been copied to EVROTOR3 so far.
				ArrayList<CL_BeanSurveillance> evrotor = CL_Evrotor.selectAll();
				// The records of the new file are dropped and replaced by the user's current list.
				// EVROTOR3 is then copied over the live file.
				CL_Evrotor3.deleteAll();
				// Every current record is re-added to the emptied EVROTOR3, so the user's list
				// survives while the file takes the new file's form.
				for (int i = 0; i < evrotor.size(); i++)
					CL_Evrotor3.addRecord(evrotor.get(i));
				CL_File.copy(new File(CL_Path.getDefault() + "XML/EVROTOR3.XML"), new File(CL_Path.getDefault() + "XML/EVROTOR.XML"));				
			}
			else CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/EVROTOR.XML"), new File(CL_Path.getDefault() + "XML/EVROTOR.XML"));
		}

		// The parameters merge differs from the list merge: each old value is written into the new
		// file by name with updateRecord, so parameters that only the new file has keep its
		// shipped values.
		if (new File(CL_Path.getDefault() + "XML/PARAMETERS3.XML").exists()) new File(CL_Path.getDefault() + "XML/PARAMETERS3.XML").delete();

		if (new File(CL_Path.getDefault() + "XMLNEW/PARAMETERS.XML").exists())
		{
			if (new File(CL_Path.getDefault() + "XML/PARAMETERS.XML").exists())
			{
				CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/PARAMETERS.XML"), new File(CL_Path.getDefault() + "XML/PARAMETERS3.XML"));
				new File(CL_Path.getDefault() + "XMLNEW/PARAMETERS.XML").delete();
				ArrayList<CL_BeanParameter> parameters = CL_Parameters.selectAll();
				for (int i = 0; i < parameters.size(); i++)
					CL_Parameters3.updateRecord(parameters.get(i).getName(), parameters.get(i).getValue());
				CL_File.copy(new File(CL_Path.getDefault() + "XML/PARAMETERS3.XML"), new File(CL_Path.getDefault() + "XML/PARAMETERS.XML"));				
			}
			else
			{
				// With no existing PARAMETERS.XML there is nothing to merge, so the shipped file
				// is copied as is.
				CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/PARAMETERS.XML"), new File(CL_Path.getDefault() + "XML/PARAMETERS.XML"));
				new File(CL_Path.getDefault() + "XMLNEW/PARAMETERS.XML").delete();
			}
		}

		// RECALL, LICENCE and LANGUAGES are never merged. Each is copied only when the user has no
		// such file, so an existing one is kept unchanged.
		if (!new File(CL_Path.getDefault() + "XML/RECALL.XML").exists()) if (new File(CL_Path.getDefault() + "XMLNEW/RECALL.XML").exists())
		{
			CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/RECALL.XML"), new File(CL_Path.getDefault() + "XML/RECALL.XML"));
			new File(CL_Path.getDefault() + "XMLNEW/RECALL.XML").delete();
		}

		if (!new File(CL_Path.getDefault() + "XML/LICENCE.XML").exists()) if (new File(CL_Path.getDefault() + "XMLNEW/LICENCE.XML").exists()) CL_File
				.copy(new File(CL_Path.getDefault() + "XMLNEW/LICENCE.XML"), new File(CL_Path.getDefault() + "XML/LICENCE.XML"));

		if (!new File(CL_Path.getDefault() + "XML/LANGUAGES.XML").exists()) if (new File(CL_Path.getDefault() + "XMLNEW/LANGUAGES.XML").exists()) CL_File
				.copy(new File(CL_Path.getDefault() + "XMLNEW/LANGUAGES.XML"), new File(CL_Path.getDefault() + "XML/LANGUAGES.XML"));

		// File.delete removes the XMLNEW folder only when it is empty, so any file left in it
		// makes this block run again at the next start.
		if (new File(CL_Path.getDefault() + "XMLNEW").exists())
		{
			// -----------------------------------------------------------------------------------------------------------------
			// la date de base doit être stockée chiffrée
			// -----------------------------------------------------------------------------------------------------------------
			String sBase = CL_Parameters.get("BASE");

			// A BASE value that starts with "20" is taken as a plain yyyyMMdd date and is stored
			// after passing it through CL_Crypto.cr with 29.
			if (sBase.startsWith("20")) CL_Parameters.set("BASE", CL_Crypto.cr(sBase, 29));

			// When decrypting the stored value gives a plain date, BASE is rewritten from that
			// date, so both forms end up stored the same way.
			if (CL_Crypto.decr2(sBase, 29).startsWith("20")) CL_Parameters.set("BASE", CL_Crypto.cr(CL_Crypto.decr2(sBase, 29), 29));
			// -----------------------------------------------------------------------------------------------------------------

			new File(CL_Path.getDefault() + "XMLNEW/EVROTOR.XML").delete();
			new File(CL_Path.getDefault() + "XMLNEW/PARAMETERS.XML").delete();
			new File(CL_Path.getDefault() + "XMLNEW/LICENCE.XML").delete();
			new File(CL_Path.getDefault() + "XMLNEW/LANGUAGES.XML").delete();
			new File(CL_Path.getDefault() + "XMLNEW").delete();

			if (new File(CL_Path.getDefault() + "advertising.jar").exists()) new File(CL_Path.getDefault() + "advertising.jar").delete();

			// EVROTOR3 is only needed during the merge above, so it is removed once the live file
			// has been copied from it.
			new File(CL_Path.getDefault() + "XML/EVROTOR3.XML").delete();
		}

		m_sLang = CL_Parameters.get("LANG");
		m_sStyle = CL_Parameters.get("STYLE");

		// "Java" keeps the default look and feel but lets frames and dialogs draw their own
		// decorations. Any style name not tested below leaves the default in place.
		if (m_sStyle.equals("Java"))
		{
			JFrame.setDefaultLookAndFeelDecorated(true);
			JDialog.setDefaultLookAndFeelDecorated(true);
		}
		else
		{
			if (m_sStyle.equals("Windows"))
			{
				try
				{
					// A failed setLookAndFeel only prints a stack trace, and startup goes on with
					// the current look and feel; every branch below works the same way.
					UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
				}
				catch (ClassNotFoundException e1)
				{
					e1.printStackTrace();
				}
				catch (InstantiationException e1)
				{
					e1.printStackTrace();
				}
				catch (IllegalAccessException e1)
				{
					e1.printStackTrace();
				}
				catch (UnsupportedLookAndFeelException e1)
				{
					e1.printStackTrace();
				}
			}
			else
			{
				if (m_sStyle.equals("Motif"))
				{
					try
					{
						UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
					}
					catch (ClassNotFoundException e1)
					{
						e1.printStackTrace();
					}
					catch (InstantiationException e1)
					{
						e1.printStackTrace();
					}
					catch (IllegalAccessException e1)
					{
						e1.printStackTrace();
					}
					catch (UnsupportedLookAndFeelException e1)
					{
						e1.printStackTrace();
					}
				}
				else
				{
					if (m_sStyle.equals("GTK"))
					{
						try
						{
							UIManager.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
						}
						catch (ClassNotFoundException e1)
						{
							e1.printStackTrace();
						}
						catch (InstantiationException e1)
						{
							e1.printStackTrace();
						}
						catch (IllegalAccessException e1)
						{
							e1.printStackTrace();
						}
						catch (UnsupportedLookAndFeelException e1)
						{
							e1.printStackTrace();
						}
					}
					else
					{
						if (m_sStyle.equals("MacOS"))
						{
							try
							{
								UIManager.setLookAndFeel("com.sun.java.swing.plaf.macos.MacOsLookAndFeel");
							}
							catch (ClassNotFoundException e1)
							{
								e1.printStackTrace();
							}
							catch (InstantiationException e1)
							{
								e1.printStackTrace();
							}
							catch (IllegalAccessException e1)
							{
								e1.printStackTrace();
							}
							catch (UnsupportedLookAndFeelException e1)
							{
								e1.printStackTrace();
							}
						}
						else
						{
							if (m_sStyle.equals("Kunststoff"))
							{
								try
								{
									UIManager.setLookAndFeel("com.sun.java.swing.plaf.kunststoff.KunststoffLookAndFeel");
								}
								catch (ClassNotFoundException e1)
								{
									e1.printStackTrace();
								}
								catch (InstantiationException e1)
								{
									e1.printStackTrace();
								}
								catch (IllegalAccessException e1)
								{
									e1.printStackTrace();
								}
								catch (UnsupportedLookAndFeelException e1)
								{
									e1.printStackTrace();
								}
							}
							else
							{
								if (m_sStyle.equals("Metal"))
								{
									try
									{
										UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
									}
									catch (ClassNotFoundException e1)
									{
										e1.printStackTrace();
									}
									catch (InstantiationException e1)
									{
										e1.printStackTrace();
									}
									catch (IllegalAccessException e1)
									{
										e1.printStackTrace();
									}
									catch (UnsupportedLookAndFeelException e1)
									{
										e1.printStackTrace();
									}
								}
							}
						}
					}
				}
			}
		}
		
		// The date check runs only when a registered user name is stored; an empty name skips
		// straight to the TRYS test.
		if (!CL_RegistryUser.getName().equals(""))
		{			
			Calendar cal = Calendar.getInstance();
			Calendar calExpiry = Calendar.getInstance();
			cal.setTime(new Date());
			
			try
			{
				// A BASE that does not decrypt to a parseable yyyyMMdd date lands in the
				// ParseException handler, which resets BASE and exits.
				calExpiry.setTime(DATEFORMATyyyyMMdd.parse(CL_Crypto.decr(CL_Parameters.get("BASE"),29)));			
				calExpiry.add(Calendar.DAY_OF_YEAR, 1);
					
				// calExpiry is BASE plus one day. With BASE on day D, the network check runs only
				// from day D+2 on; on days D and D+1 the check goes to the else branch instead.
				if (calExpiry.getTime().before(cal.getTime()))
				{
					// The result of verify is read in order: not connected, expired, deprecated,
					// not OK, OK. Only the OK case moves BASE to today and restarts the window. If
					// none holds, BASE stays as it was.
					CL_IP2.verify(CL_RegistryUser.getName(),CL_RegistryUser.getLicence());
					
					if (CL_IP2.isNotConnected())
					{
						// calExpiry is now BASE+30, so without a connection the program keeps
						// starting until day D+30 and exits from day D+31 on.
						calExpiry.add(Calendar.DAY_OF_YEAR, 29);
							
						if (calExpiry.getTime().before(cal.getTime()))
						{
							JOptionPane.showMessageDialog(null,CL_AWT.createLabel("LICENCE VERIFICATION. CONNECTION INTERNET REQUIRED !"),"DownloadChecker",JOptionPane.INFORMATION_MESSAGE);
							System.exit(0);
						}
					}
					else if (CL_IP2.isExpired())
						     {
								 // The stored keys are reset before the message, so the next start
								 // finds no registered name.
								 CL_RegistryUser.resetKEYS();			
								 JOptionPane.showMessageDialog(null,CL_AWT.createLabel("LICENCE - EXPIRED !"),"DownloadChecker",JOptionPane.OK_OPTION);
								 System.exit(0);						
							 }
					else if (CL_IP2.isDeprecated())
						 {
							 JOptionPane.showMessageDialog(null,CL_AWT.createLabel("SOFTWARE (VERSION) - DEPRECATED !"),"DownloadChecker",JOptionPane.OK_OPTION);
							 System.exit(0);
						 }
					else if (CL_IP2.isNotOK())
						 {
							 CL_RegistryUser.resetKEYS();			
							 JOptionPane.showMessageDialog(null,CL_AWT.createLabel("LICENCE UNINSTALLED BY INTERNET !"),"DownloadChecker",JOptionPane.INFORMATION_MESSAGE);
							 System.exit(0);						
						 }
					else if (CL_IP2.isOK())
							 CL_Parameters.set("BASE",CL_Crypto.cr(new StringBuilder().append(CL_Dateformat.getyyyyMMdd().format(cal.getTime())).toString(),29));	 
				}
				else
				    { 
						// calExpiry becomes BASE-30. If that is still after today, BASE lies more
						// than 30 days ahead, and it is reset to "20000101", which is old enough
						// to force the network check at the next start.
						calExpiry.add(Calendar.DAY_OF_YEAR,-31);
						
						if (calExpiry.getTime().after(cal.getTime()))
							CL_Parameters.set("BASE",CL_Crypto.cr("20000101",29));
				    }
			}
			catch (ParseException e)
			{
				// The reset value is stored before exiting, so the next start parses a valid date
				// and goes to the network check.
				CL_Parameters.set("BASE",CL_Crypto.cr("20000101",29));
				JOptionPane.showMessageDialog(null,CL_AWT.createLabel("LICENCE VERIFICATION. CONNECTION INTERNET REQUIRED !"),"DownloadChecker",JOptionPane.INFORMATION_MESSAGE);
				System.exit(0);
			}
		}	
		
		// A true TRYS parameter shows CL_PiratesDlg for 30 seconds and then exits without ever
		// reaching the splash or the controller; an interrupt only cuts the wait short.
		if (Boolean.parseBoolean(CL_Parameters.get("TRYS")))
		{
	    	CL_PiratesDlg piratesDlg = new CL_PiratesDlg();
	    	piratesDlg.setVisible(true);
	    	try { Thread.sleep(30000); } catch (InterruptedException e) {}
	    	piratesDlg.setVisible(false);	    
	    	
	    	System.exit(0);
		}

		// The splash stays up for a fixed 3 seconds while CL_AsyncImageLoader loads the image, and
		// it is hidden after that whether or not loading has finished.
		final CL_SplashScreen splash = new CL_SplashScreen();
		splash.setUndecorated(true);
		splash.positionAtCenter(1, 1);
		splash.setVisible(true);

		// Lance le chargement de l'image
		// ------------------------------------------------------------------------------------------------------------------
		CL_AsyncImageLoader loader = new CL_AsyncImageLoader(splash, CL_Path.getDefault() + "Images/splashimage.gif");
		loader.start();
		// ------------------------------------------------------------------------------------------------------------------

		try
		{
			Thread.sleep(3000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		splash.setVisible(false);

		try // téléchargement automatique des nouvelles versions
		{
			// AUTOMATICDOWNLOAD holds a yyyyMMdd date. Once that date plus 30 days is before now,
			// an upgrade thread is created and the date moves to today, so the next attempt comes
			// 30 days later.
			Calendar cal = Calendar.getInstance();
			cal.setTime(DATEFORMATyyyyMMdd.parse(CL_Parameters.get("AUTOMATICDOWNLOAD")));
			cal.add(Calendar.DAY_OF_YEAR, 30);

			if (cal.getTime().before(new Date()))
			{
				new CL_AutomaticUpgradeThread(true);
				CL_Parameters.set("AUTOMATICDOWNLOAD", DATEFORMATyyyyMMdd.format(new Date()));
			}
		}
		catch (Exception e)
		{
			// A missing or unparseable date, or any exception from the upgrade thread, still
			// stores today's date, which delays the next attempt by 30 days.
			CL_Parameters.set("AUTOMATICDOWNLOAD", DATEFORMATyyyyMMdd.format(new Date()));
		}

		// On a first start, start is not called here; this instance is passed to
		// CL_StartLangDialog instead.
		if (Boolean.parseBoolean(CL_Parameters.get("FIRSTSTART")))
		{
			CL_StartLangDialog startDlg = new CL_StartLangDialog(this);
			startDlg.setVisible(true);
		}
		else start();
	}

	// ---------------------------------------------------------------------------------------------------------------------------------------
	// public void start
	// ---------------------------------------------------------------------------------------------------------------------------------------
	// Instancie le controleur qui gère l'activité principale de l'application et lance la vérification de licence
	// ---------------------------------------------------------------------------------------------------------------------------------------
	// prérequis
	// . rien
	// ---------------------------------------------------------------------------------------------------------------------------------------
	// retour
	// . rien
	// ---------------------------------------------------------------------------------------------------------------------------------------
	public void start()
	{
		m_sLang = CL_Parameters.get("LANG"); // relit la langue, qui a pu être modifiée au premier démarrage
		// (cette variable est utilisée par tout le programme)

		if (!SystemTray.isSupported()) // si le systeme ne supporte pas le systray...
		{
			// Message 51 is shown in the current language, with the running Java version appended,
			// and the program ends before any controller exists.
			CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByID(51, m_sLang) + " (" + System.getProperty("java.version") + ")"), SOFTWARE,
					JOptionPane.INFORMATION_MESSAGE);
			System.exit(0);
		}

		// The controller is stored in the static field before the licence dialog gets it, so code
		// that reads m_controller during that dialog finds it set.
		m_controller = new CL_Controller();
		CL_LicenceDialog licenceDialog = new CL_LicenceDialog(m_controller);
		licenceDialog.start();
	}

	// ---------------------------------------------------------------------------------------------------------------------------------------
	// public static void main
	// ---------------------------------------------------------------------------------------------------------------------------------------
	// Instancie l'application
	// ---------------------------------------------------------------------------------------------------------------------------------------
	// prérequis
	// . rien
	// ---------------------------------------------------------------------------------------------------------------------------------------
	// retour
	// . rien
	// ---------------------------------------------------------------------------------------------------------------------------------------
	public static void main(String[] args)
	{
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY); // l'application tourne en priorité minimale

		// Paramètres de la ligne de commande
		// --------------------------------------------------------------------------------------------------------------
		for (int i = 0; i < args.length; i++)
		{
			// Options are matched by prefix, and the value is the rest of the argument:
			// "-p=/opt/app" gives "/opt/app" and "-t=1.5" gives 1.5f. A repeated option overrides
			// the earlier one, and unknown arguments are ignored.
			if (args[i].startsWith("-p="))
				DEFAULT_JAR = args[i].substring(args[i].indexOf("-p=") + 3, args[i].length());
			else if (args[i].startsWith("-t="))
				m_fTempo = Float.parseFloat(args[i].substring(args[i].indexOf("-t=") + 3, args[i].length()));
			else if (args[i].equals("-close")) m_bClose = true;
		}
		// --------------------------------------------------------------------------------------------------------------

		CL_Application theApp = new CL_Application();
		// initialize runs on the main thread at the minimum priority set above, and each of its
		// exits ends the whole JVM.
		theApp.initialize();
	}
}
