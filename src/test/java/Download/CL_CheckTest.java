/*
 * Tests the check started by the tray's check-now item against a local test server, sharing one
 * trial controller, one server and one downloads folder across tests. Each test begins with an
 * empty record list. It sets what a newer file triggers and the retry and keep counts in the
 * parameter dialog, adds records with a chosen status and stored date, clicks check now, then
 * waits on the record and on done before reading files. The last test calls CL_Download.getFile
 * directly to cover resuming, a failed write, a changed server file and a fresh download.
 */
package Download;

import static Support.CL_TestProgram.*;
import static org.junit.jupiter.api.Assertions.*;

import Application.Controller.CL_Controller;
import Application.Model.CL_Evrotor;

import Bean.CL_BeanSurveillance;

import Options.CL_ParameterDialog;

import Support.CL_TestServer;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Job 8: the check (tray "check now"), and the rules it rests on.
 */
class CL_CheckTest
{
	/**
	 * Created once in start; the server's files, hit counts and dispositions carry over between
	 * tests, so each test uses its own paths.
	 */
	static CL_Controller	controller;
	static CL_TestServer	server;
	static File				downloads;

	@BeforeAll
	static void start() throws Exception
	{
		controller = startTrial();
		server = new CL_TestServer();
		downloads = new File(Application.Model.CL_Parameters.get("OUT_DIRECTORY"));
	}

	@BeforeEach
	void empty()
	{
		// Deletes every record and redraws the list, so row indexes and the records a check visits
		// start from nothing.
		CL_Evrotor.deleteAll();
		onEDT(() -> { controller.getEvrotorDlg().displayAll(); return null; });
	}

	/**
	 * Builds and stores a record for a server path. If _sLocal is given, a local file named after
	 * the path's last part is written first; "/check.zip", for example, gives downloads/check.zip.
	 * The ID from addRecord is set on the bean so record(ID) can find it.
	 */
	static CL_BeanSurveillance add(String _sPath, int _iStatus, long _lLastModified, String _sLocal) throws Exception
	{
		CL_BeanSurveillance bs = new CL_BeanSurveillance();
		bs.setURL(server.url(_sPath));
		bs.setPath(downloads.getPath());
		bs.setStatus(_iStatus);
		bs.setLastModified(_lLastModified);
		if (_sLocal != null) Files.write(new File(downloads, new File(_sPath).getName()).toPath(), _sLocal.getBytes());
		bs.setID(CL_Evrotor.addRecord(bs));
		onEDT(() -> { controller.getEvrotorDlg().displayAll(); return null; });
		return bs;
	}

	/**
	 * Sets the dialog's controls on the event thread. _sRadio names the radio button for what a
	 * newer file triggers, and _iRetrys and _iKeeps go into the retry and keep spinners.
	 */
	static void parameters(String _sRadio, int _iRetrys, int _iKeeps)
	{
		CL_ParameterDialog dlg = controller.getParametersDlg();
		onEDT(() -> { ((JRadioButton) get(dlg, _sRadio)).setSelected(true); ((JSpinner) get(dlg, "m_spinRetry")).setValue(_iRetrys); ((JSpinner) get(dlg, "m_spinKeep")).setValue(_iKeeps); return null; });
	}

	/**
	 * The check has written its last record: a new one may start without reading a file that is
	 * being written.
	 */
	static boolean done()
	{
		return ((javax.swing.JTable) get(controller.getEvrotorDlg(), "m_tabSurveillance")).isEnabled() && controller.getEvrotorDlg().getTitle().equals("Surveillances") && ((javax.swing.JMenuItem) get(controller, "m_mnuScrutationNow")).isEnabled();
	}

	static String read(String _sName) throws Exception
	{
		return new String(Files.readAllBytes(new File(downloads, _sName).toPath()));
	}

	@Test
	void checkNowDownloadsANewerFileAndArchivesTheCopiesItKeeps() throws Exception
	{
		parameters("m_radDoDownload", 3, 2);
		CL_BeanSurveillance bs = add("/check.zip", 1, 1600000000000L, "first");
		for (int i = 2; i <= 4; i++)
		{
			// Each round's date is later by i times 1,000,000 ms. With i = 2 this gives
			// 1600002000000, so the server's copy is newer than the stored date in every round.
			final long lDate = 1600000000000L + i * 1000000L;
			server.put("/check.zip", ("version " + i).getBytes(), lDate);
			click(controller, "m_mnuScrutationNow");
			waitFor(() -> record(bs.getID()).getLastModified() == lDate && record(bs.getID()).getStatus() == 1 && done(), 15000);
			assertEquals("version " + i, read("check.zip"));
		}
		// two copies kept: the newest archived first
		assertEquals("version 3", read("check.zip.1"));
		assertEquals("version 2", read("check.zip.2"));
		assertFalse(new File(downloads, "check.zip.3").exists());
	}

	@Test
	void aSecondCheckNowWhileOneRunsStartsNoSecondCheck() throws Exception
	{
		parameters("m_radDoDownload", 3, 3);
		server.put("/once.zip", "once".getBytes(), 1700000000000L);
		CL_BeanSurveillance bs = add("/once.zip", 0, 0, null);
		click(controller, "m_mnuScrutationNow");
		// The second click follows at once, while the first check is still running.
		click(controller, "m_mnuScrutationNow");
		waitFor(() -> record(bs.getID()).getStatus() == 1 && done(), 15000);
		// The pause gives a second check, had one started, time to reach the server before the
		// hits are counted.
		Thread.sleep(1500);
		// one check: the address is tested (HEAD), then fetched (GET)
		assertEquals(2, (int) server.m_hits.get("/once.zip"));
	}

	@Test
	void aFileNameWithoutQuotesFallsBackToTheAddress() throws Exception
	{
		parameters("m_radDoDownload", 3, 3);
		server.put("/get/unquoted.zip", "named".getBytes(), 1700000000000L);
		// The disposition's file name has no quotes, so "other.zip" is not used and the file is
		// stored under the address's last part.
		server.m_dispositions.put("/get/unquoted.zip", "attachment; filename=other.zip");
		CL_BeanSurveillance bs = add("/get/unquoted.zip", 0, 0, null);
		click(controller, "m_mnuScrutationNow");
		waitFor(() -> record(bs.getID()).getStatus() == 1 && done(), 15000);
		assertEquals("named", read("unquoted.zip"));
	}

	@Test
	void theCheckLeavesAsksOrRetriesAsTheParametersSay() throws Exception
	{
		// not newer than the stored date: the finished copy is left alone
		server.put("/same.zip", "server".getBytes(), 1600000000000L);
		// The server's date equals the stored one and the status is finished.
		CL_BeanSurveillance same = add("/same.zip", 1, 1600000000000L, "local");
		// newer, with "do nothing": marked under way and left
		server.put("/nothing.zip", "server".getBytes(), 1700000000000L);
		CL_BeanSurveillance nothing = add("/nothing.zip", 0, 1600000000000L, null);
		parameters("m_radDoNothing", 2, 3);
		click(controller, "m_mnuScrutationNow");
		// Under "do nothing" the record reaches status 2, and the server's newer date is stored
		// without a file being written.
		waitFor(() -> record(nothing.getID()).getStatus() == 2 && done(), 15000);
		assertEquals(1700000000000L, record(nothing.getID()).getLastModified());
		assertFalse(new File(downloads, "nothing.zip").exists());
		assertEquals("local", read("same.zip"));
		assertEquals(1, record(same.getID()).getStatus());

		// "ask first", for the next version: No leaves it, Yes downloads the one after
		server.put("/nothing.zip", "server".getBytes(), 1750000000000L);
		parameters("m_radDoAsk", 2, 3);
		click(controller, "m_mnuScrutationNow");
		// answer returns the question's text, which is checked by its opening words before No is
		// given.
		assertTrue(answer(JOptionPane.NO_OPTION).startsWith("Download the new version?"));
		waitFor(() -> done(), 15000);
		assertFalse(new File(downloads, "nothing.zip").exists());
		// A still later date makes the next check find a newer version, whether or not the refused
		// version's date was stored.
		server.put("/nothing.zip", "server".getBytes(), 1800000000000L);
		click(controller, "m_mnuScrutationNow");
		answer(JOptionPane.YES_OPTION);
		waitFor(() -> record(nothing.getID()).getStatus() == 1 && done(), 15000);
		assertEquals("server", read("nothing.zip"));

		// an address that fails is tried the set number of times, then marked as an error
		CL_BeanSurveillance fails = add("/fails.zip", 0, 0, null);
		parameters("m_radDoDownload", 2, 3);
		click(controller, "m_mnuScrutationNow");
		// With a retry count of 2, the address is requested twice. The sleep then confirms that no
		// third request follows, and status 3 marks the error.
		waitFor(() -> server.m_hits.getOrDefault("/fails.zip", 0) == 2 && done(), 15000);
		Thread.sleep(1000);
		assertEquals(2, (int) server.m_hits.get("/fails.zip"));
		assertEquals(3, record(fails.getID()).getStatus());
	}

	@Test
	void aCutOrFailedTransferIsFetchedWholeByTheNextAttempts() throws Exception
	{
		parameters("m_radDoDownload", 3, 3);
		server.put("/cut.bin", new byte[20000], 1700000000000L);
		// Listed in the server's m_cuts; the check must still end with all 20000 bytes on disk.
		server.m_cuts.add("/cut.bin");
		CL_BeanSurveillance cut = add("/cut.bin", 0, 1600000000000L, null);
		// left at status 3 with a partial file by an earlier check
		server.put("/failed.bin", new byte[30000], 1700000000000L);
		// Status 3 with the server's own date and a 7-byte "partial" file: the check must still
		// fetch all 30000 bytes, although the date is not newer.
		CL_BeanSurveillance failed = add("/failed.bin", 3, 1700000000000L, "partial");
		click(controller, "m_mnuScrutationNow");
		waitFor(() -> record(cut.getID()).getStatus() == 1 && record(failed.getID()).getStatus() == 1 && done(), 20000);
		assertEquals(20000, new File(downloads, "cut.bin").length());
		assertEquals(30000, new File(downloads, "failed.bin").length());
	}

	@Test
	void aDownloadResumesOnlyTheSameFileAndDeletesAChangedOne() throws Exception
	{
		// Gives the list a row 0, the index passed to getFile and read back by getProgress(0).
		add("/row.zip", 0, 0, null);
		server.put("/resume.zip", "0123456789".getBytes(), 1600000000000L);
		Files.write(new File(downloads, "resume.zip").toPath(), "012345".getBytes());
		CL_Download dl = new CL_Download(new URL(server.url("/resume.zip")).openConnection());
		// 6 of the 10 bytes are on disk and the date matches the server's, so the file ends as the
		// full ten characters.
		assertTrue(dl.getFile(controller, 0, new File(downloads, "resume.zip").getPath(), 1600000000000L, 10));
		assertEquals("0123456789", read("resume.zip"));

		// a full disk (/dev/full) fails the last flush: no success
		dl = new CL_Download(new URL(server.url("/resume.zip")).openConnection());
		assertFalse(dl.getFile(controller, 0, "/dev/full", 1600000000000L, 10));

		// the server's file changed since: the partial file is deleted
		dl = new CL_Download(new URL(server.url("/resume.zip")).openConnection());
		// A stored date differing from the server's counts as a changed file: getFile returns
		// false and removes the partial file.
		assertFalse(dl.getFile(controller, 0, new File(downloads, "resume.zip").getPath(), 1500000000000L, 10));
		assertFalse(new File(downloads, "resume.zip").exists());

		// no local file: the whole file, and 100%
		dl = new CL_Download(new URL(server.url("/resume.zip")).openConnection());
		assertTrue(dl.getFile(controller, 0, new File(downloads, "resume.zip").getPath(), 1600000000000L, 10));
		assertEquals("0123456789", read("resume.zip"));
		assertEquals("100%", controller.getEvrotorDlg().getProgress(0));
	}
}
