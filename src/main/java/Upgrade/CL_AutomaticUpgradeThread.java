/*
 * Checks for a newer release on a background thread and, if the user agrees, downloads and
 * launches the matching installer. The constructor starts the thread itself. run() fetches a
 * version file to PATH_UPGRADE and compares it with VERSION through CL_UpgradeSoftwares. On a yes
 * answer it picks the Windows setup executable or the Java installer jar from os.name and
 * downloads it with a progress dialog. It then stores the new version under "AUTOMATICVERSION" and
 * opens the installer, ending the program if that open succeeds.
 */
package Upgrade;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;
import Util.CL_Servers;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class CL_AutomaticUpgradeThread extends Thread implements CL_Constants {
	/**
	 * When true the check runs unprompted, so the "no newer version" message is suppressed.
	 */
	boolean isAutomatic = false;

	/**
	 * Each of the two download URLs makes its own getRandomServer() call when the instance is
	 * built.
	 */
	String URL_AUTO_UPGRADE_WIN = "https://" +

			CL_Servers.getRandomServer() + "/DOWNLOADS/" + SOFTWARE.toLowerCase()
			+ "_" + "win32_setup.exe";
	/**
	 * Local copy goes in the default path's Upgrade folder and keeps the URL's file name.
	 */
	String PATH_AUTO_UPGRADE_WIN = CL_Path.getDefault() + "Upgrade/" + SOFTWARE.toLowerCase() + "_"
			+ "win32_setup.exe";

	String URL_AUTO_UPGRADE_OTHER = "https://" +

			CL_Servers.getRandomServer() + "/DOWNLOADS/" + "java_" + SOFTWARE.toLowerCase()
			+ "_install.jar";
	String PATH_AUTO_UPGRADE_OTHER = CL_Path.getDefault() + "Upgrade/" + "java_" + SOFTWARE.toLowerCase()
			+ "_install.jar";

	/**
	 * Field initializers run before this body, so the URLs are fixed before start() launches run()
	 * on the new thread.
	 */
	public CL_AutomaticUpgradeThread(boolean _isAutomatic) {
		isAutomatic = _isAutomatic;
		start();
	}

	public void run() {
		// If this fetch fails nothing is shown, even for a manual check.
		if (CL_HTTPGetFile.getFile("https://www.vendor-site.example/UPGRADE/downloadchecker.txt", PATH_UPGRADE)) {
			if (CL_UpgradeSoftwares.versionIsHigher(PATH_UPGRADE, VERSION)) {
				// ask whether to download and install the newer version

				int choice = CL_OptionPane.showConfirmDialog(CL_Application.m_controller, CL_Translations.translateByID(57, CL_Application.m_sLang),
						SOFTWARE + " " + CL_UpgradeSoftwares.VERSIONUPGRADE, JOptionPane.YES_NO_OPTION);
				// 0 matches JOptionPane.YES_OPTION; any other answer skips the download.
				if (choice == 0){
					// Substring test on the lowercased OS name, e.g. "windows 10" contains "win".
					if(System.getProperty("os.name").toLowerCase().contains("win"))
					{
						if (CL_HTTPGetFileWithProgress.getFile(URL_AUTO_UPGRADE_WIN, PATH_AUTO_UPGRADE_WIN)) {
							// Stored before the installer is opened, so it is kept even when
							// opening fails.
							CL_Parameters.set("AUTOMATICVERSION", CL_UpgradeSoftwares.VERSIONUPGRADE);
							try {
								if (Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
									try {
										Desktop.getDesktop().open(new File(PATH_AUTO_UPGRADE_WIN));
										// The program ends only once the installer is open.
										System.exit(0);
									} catch (IOException e1) {
										e1.printStackTrace();
									}
								}
							} catch (Exception e) {
							}
							// The installer could not be opened: its path is shown, so that it can be started by hand.
							CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(PATH_AUTO_UPGRADE_WIN), SOFTWARE, JOptionPane.ERROR_MESSAGE);
						}
					}else{
						if (CL_HTTPGetFileWithProgress.getFile(URL_AUTO_UPGRADE_OTHER, PATH_AUTO_UPGRADE_OTHER)) {
							CL_Parameters.set("AUTOMATICVERSION", CL_UpgradeSoftwares.VERSIONUPGRADE);
							try {
								if (Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
									try {
										Desktop.getDesktop().open(new File(PATH_AUTO_UPGRADE_OTHER));
										// The program ends only once the installer is open.
										System.exit(0);
									} catch (IOException e1) {
										e1.printStackTrace();
									}
								}
							} catch (Exception e) {
							}							
							// The installer could not be opened: its path is shown, so that it can be started by hand.
							CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(PATH_AUTO_UPGRADE_OTHER), SOFTWARE, JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			} else if (!isAutomatic) {
				// Reached only when the version file downloaded but held no higher version.
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(59, CL_Application.m_sLang)),
						SOFTWARE, JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
