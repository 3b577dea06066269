package Application;

import static Support.CL_TestProgram.*;
import static org.junit.jupiter.api.Assertions.*;

import Application.Model.CL_Evrotor;
import Application.Model.CL_Parameters;

import Licence.CL_LicenceDialog;

import Options.CL_StartLangDialog;

import java.awt.SystemTray;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

/**
 * Job 1: start and first-start setup, as a new user runs it.
 */
class CL_ApplicationTest
{
	@Test
	void firstStartInstallsAsksLanguageStartsTheTrialAndReachesTheTray() throws Exception
	{
		File dir = create();
		File marker = new File(dir, "XML/DOWNLOADCHECKER.HERE");
		File aside = new File(dir, "DOWNLOADCHECKER.HERE");
		assertTrue(marker.renameTo(aside));

		// no install marker: the launch command is shown and the program ends, touching nothing
		Thread t = new Thread(() -> { try { CL_Application.main(new String[] { "-p=" + dir.getPath() }); } catch (SecurityException e) { } });
		t.start();
		assertTrue(answer(JOptionPane.OK_OPTION).contains("downloadchecker.jar"));
		answer(JOptionPane.OK_OPTION);
		t.join(5000);
		assertEquals(0, (int) EXITS.get(1));
		assertTrue(new File(dir, "XMLNEW/EVROTOR.XML").exists());
		assertFalse(new File(dir, "XML/EVROTOR.XML").exists());

		assertTrue(aside.renameTo(marker));
		CL_Application.main(new String[] { "-p=" + dir.getPath() });

		// the language is asked for: Français, Save
		waitFor(() -> find(CL_StartLangDialog.class) != null, 10000);
		CL_StartLangDialog lang = find(CL_StartLangDialog.class);
		onEDT(() -> { ((JComboBox<?>) get(lang, "m_cboLang")).setSelectedIndex(1); return null; });
		click(get(lang, "m_btnSave"));

		// the licence dialog, in French, offers the 30-day trial
		waitFor(() -> find(CL_LicenceDialog.class) != null, 15000);
		CL_LicenceDialog licence = find(CL_LicenceDialog.class);
		JButton demo = get(licence, "m_btnDemo");
		assertEquals("30 jours d'essai", demo.getText());
		click(demo);

		// the download folder is asked for, then the icon is in the tray
		File downloads = new File(dir, "mes téléchargements");
		choose(downloads);
		waitFor(() -> SystemTray.getSystemTray().getTrayIcons().length == 1, 10000);

		assertFalse(new File(dir, "XMLNEW").exists());
		assertEquals("FRA", CL_Parameters.get("LANG"));
		assertEquals("false", CL_Parameters.get("FIRSTSTART"));
		assertEquals(downloads.getPath(), CL_Parameters.get("OUT_DIRECTORY"));
		assertTrue(downloads.isDirectory());
		assertFalse(CL_Parameters.get("BASE").startsWith("20"));
		assertTrue(new File(CL_Evrotor.selectByID(1).getPath()).isDirectory());
		assertEquals(2, EXITS.size());
	}
}
