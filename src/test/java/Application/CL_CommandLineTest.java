/*
 * Starts the program through main with a program folder, a start delay of 0.05 minutes and -close,
 * with one surveillance record pointing at a local test server. After the trial button in the
 * licence dialog is clicked, it records the tray icon's tooltips as they change from percent
 * values to the plain name. It then expects an exit with code 0, the record at status 1 and the
 * 777-byte file in the downloads folder.
 */
package Application;

import static Support.CL_TestProgram.*;
import static org.junit.jupiter.api.Assertions.*;

import Application.Model.CL_Evrotor;

import Bean.CL_BeanSurveillance;

import Licence.CL_LicenceDialog;

import Support.CL_TestServer;

import java.awt.SystemTray;
import java.io.File;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

/**
 * Job 17: -p= program folder, -t= start delay with a percent tooltip, -close.
 */
class CL_CommandLineTest
{
	@Test
	void aDelayedStartShowsItsProgressThenCloseChecksAndExits() throws Exception
	{
		File dir = createInstalled();
		CL_TestServer server = new CL_TestServer();
		CL_BeanSurveillance bs = new CL_BeanSurveillance();
		bs.setURL(server.put("/closing.zip", new byte[777], 1700000000000L));
		bs.setPath(new File(dir, "downloads").getPath());
		int iID = CL_Evrotor.addRecord(bs);
		CL_Application.DEFAULT_JAR = "elsewhere";

		CL_Application.main(new String[] { "-p=" + dir.getPath(), "-t=0.05", "-close" });
		waitFor(() -> find(CL_LicenceDialog.class) != null, 20000);
		click(find(CL_LicenceDialog.class), "m_btnDemo");

		// 0.05 minutes: three seconds, the tooltip counting in percent
		Set<String> tips = new TreeSet<String>();
		// Each non-null tooltip read while polling is added to a sorted set, so a repeated value
		// is kept once and the later check sees which values appeared.
		Supplier<String> tip = () -> { String s = SystemTray.getSystemTray().getTrayIcons()[0].getToolTip(); if (s != null) tips.add(s); return s; };
		waitFor(() -> SystemTray.getSystemTray().getTrayIcons().length == 1, 10000);
		waitFor(() -> String.valueOf(tip.get()).endsWith("%"), 10000);
		// the event thread stays free during the wait, so that the icon and its percent paint
		long lStart = System.currentTimeMillis();
		onEDT(() -> null);
		assertTrue(System.currentTimeMillis() - lStart < 1000);
		waitFor(() -> "DownloadChecker".equals(tip.get()) && tips.contains("66%"), 10000);
		// The TreeSet orders the strings by character, with '0' before '3' before '6' before 'D',
		// so the expected text does not depend on which value the polling caught first.
		assertEquals("[0%, 33%, 66%, DownloadChecker]", tips.toString());

		waitFor(() -> exited(), 20000);
		assertEquals(0, (int) EXITS.get(0));
		assertEquals(1, record(iID).getStatus());
		assertEquals(777, new File(dir, "downloads/closing.zip").length());
	}
}
