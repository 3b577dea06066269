/*
 * Starts the installed program on its own thread and shares its licence dialog across ordered
 * tests. The tests cover a refused wrong code or short name, and the blocked-copy message shown
 * before a new licence dialog. They also cover the trial's days left, computed from an install day
 * and year stored in user Preferences. The last test ends in the program's exit.
 */
package Licence;

import static Support.CL_TestProgram.*;
import static org.junit.jupiter.api.Assertions.*;

import Application.CL_Application;

import java.util.Calendar;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Job 3: the licence dialog and the 30-day trial.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CL_LicenceTest
{
	static CL_LicenceDialog licence;

	@BeforeAll
	static void start() throws Exception
	{
		createInstalled();
		new Thread(() -> new CL_Application().start()).start();
		waitFor(() -> find(CL_LicenceDialog.class) != null, 15000);
		licence = find(CL_LicenceDialog.class);
	}

	/**
	 * Sets the install day that many days back.
	 */
	static void installedDaysAgo(int _iDays)
	{
		Calendar cal = Calendar.getInstance();
		// Subtracts the days from today's day of the year; a result below 1 moves to the previous
		// year, e.g. day 5 minus 10 gives -5 + 365 = 360.
		int iDay = cal.get(Calendar.DAY_OF_YEAR) - _iDays, iYear = cal.get(Calendar.YEAR);
		if (iDay < 1) { iDay += 365; iYear--; }
		Preferences.userRoot().put("DCKEY", "" + iDay);
		Preferences.userRoot().put("DCYEARKEY", "" + iYear);
	}

	@Test
	@Order(1)
	void aWrongCodeOrAShortNameIsRefused() throws Exception
	{
		assertEquals("30 days of trial", ((JButton) get(licence, "m_btnDemo")).getText());
		// A two-letter name, then a longer name with the same code; both give the same message.
		for (String[] s : new String[][] { { "ab", "1-2-3-4" }, { "DC1-SOMEONE-122026", "1-2-3-4" } })
		{
			onEDT(() -> { ((JTextField) get(licence, "m_TxtUser")).setText(s[0]); ((JTextField) get(licence, "m_TxtCode")).setText(s[1]); return null; });
			click(licence, "m_btnSave");
			assertEquals("Wrong user name or licence code.", answer(JOptionPane.OK_OPTION));
		}
		assertTrue(licence.isShowing());
		// After both refusals no user name is stored and the licence flag stays false.
		assertEquals("", CL_RegistryUser.getName());
		assertFalse(CL_RegistryUser.isLicenceOK);
	}

	@Test
	@Order(2)
	void aPirateBlockedCopyIsToldSoBeforeTheLicenceDialog() throws Exception
	{
		CL_Registry.blockPirate();
		new Thread(() -> new CL_LicenceDialog(CL_Application.m_controller).start()).start();
		assertEquals("This copy is blocked.", answer(JOptionPane.OK_OPTION));
		// A second licence dialog, not the shared one, must be showing after the message.
		waitFor(() -> java.util.Arrays.stream(java.awt.Window.getWindows()).anyMatch(w -> w instanceof CL_LicenceDialog && w != licence && w.isShowing()), 5000);
		CL_Registry.unblockPirate();
	}

	@Test
	@Order(3)
	void theTrialCountsItsDaysLeftAndIsBlockedAfterThirty() throws Exception
	{
		installedDaysAgo(10);
		// With 30 trial days, 10 days ago leaves 20, 29 leaves 1 and 30 leaves 0.
		assertEquals(20, CL_Registry.verifyKEYS());
		installedDaysAgo(29);
		assertEquals(1, CL_Registry.verifyKEYS());
		installedDaysAgo(30);
		assertEquals(0, CL_Registry.verifyKEYS());
		// once blocked, it stays blocked
		installedDaysAgo(0);
		assertEquals(0, CL_Registry.verifyKEYS());

		click(licence, "m_btnDemo");
		assertEquals("The trial period is over.", answer(JOptionPane.OK_OPTION));
		waitFor(() -> exited(), 5000);
		// After the refused trial no tray icon remains.
		assertFalse(java.awt.SystemTray.getSystemTray().getTrayIcons().length > 0);
	}
}
