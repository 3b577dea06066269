/*
 * Tests the series and text-import features of the surveillance list against a local
 * CL_TestServer, and reads the results straight from the XML store through records(). start()
 * publishes three series files of distinct sizes and two import files, so a record's length
 * matches the server only once the program has fetched that address. The four tests run in order
 * and build on one another's records: the import test reuses the series records, and the last test
 * fills the list up to the trial limit of 30. Every check polls, because the program's own threads
 * add and reset records.
 */
package Series;

import static Support.CL_TestProgram.*;
import static org.junit.jupiter.api.Assertions.*;

import Application.Controller.CL_Controller;
import Application.Model.CL_Evrotor;

import Bean.CL_BeanSurveillance;

import Support.CL_TestServer;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Job 9 (series) and job 10 (import from a .TXT), with their field checks and free caps.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CL_SeriesImportTest
{
	/**
	 * One trial program shared by all four tests; they reach the list dialog through
	 * getEvrotorDlg.
	 */
	static CL_Controller	controller;
	/**
	 * Serves the series and import files; any address not put here answers 404.
	 */
	static CL_TestServer	server;

	@BeforeAll
	static void start() throws Exception
	{
		controller = startTrial();
		server = new CL_TestServer();
		// Sizes of 1000 times i let each series record be told apart by length; for example,
		// serie2 is 2000 bytes.
		for (int i = 1; i <= 3; i++) server.put("/serie" + i + ".zip", new byte[1000 * i], 1700000000000L);
		server.put("/import1.zip", new byte[111], 1700000000000L);
		server.put("/import2.zip", new byte[222], 1700000000000L);
	}

	/**
	 * Does a linear search over a fresh read of the store and returns the first record with
	 * exactly that URL, or null. Filler records share one URL, so only the first of them would be
	 * returned.
	 */
	static CL_BeanSurveillance byURL(String _sURL)
	{
		for (CL_BeanSurveillance bs : records()) if (bs.getURL().equals(_sURL)) return bs;
		return null;
	}

	/**
	 * Adds records pointing at /filler.zip, which the server does not serve, until the store holds
	 * at least the count; nothing is added if it already does. The list is then redisplayed so
	 * that its row count matches the store.
	 */
	static void fill(int _iRecords)
	{
		while (records().size() < _iRecords)
		{
			CL_BeanSurveillance bs = new CL_BeanSurveillance();
			bs.setURL(server.url("/filler.zip"));
			CL_Evrotor.addRecord(bs);
		}
		onEDT(() -> { controller.getEvrotorDlg().displayAll(); return null; });
	}

	@Test
	@Order(1)
	void aSeriesChecksItsFieldsThenAddsAndReinitializesOneRecordANumber() throws Exception
	{
		CL_CreateSerieDialog dlg = get(controller.getEvrotorDlg(), "m_dlgCreateSerie");
		click(controller.getEvrotorDlg(), "m_btnSerie");
		waitFor(dlg::isShowing, 5000);
		JTextField url = get(dlg, "m_txtURL"), min = get(dlg, "m_txtMin"), max = get(dlg, "m_txtMax"), step = get(dlg, "m_txtStep");

		// The address has no %NUMBER% placeholder, the maximum of 2 is below the minimum of 5, and
		// the step is 0. These three fields are expected to turn red while the minimum stays
		// white, and the dialog must stay open.
		onEDT(() -> { url.setText(server.url("/serie.zip")); min.setText("5"); max.setText("2"); step.setText("0"); ((JButton) get(dlg, "m_btnSave")).doClick(); return null; });
		assertEquals(Color.RED, url.getBackground());
		assertEquals(Color.WHITE, min.getBackground());
		assertEquals(Color.RED, max.getBackground());
		assertEquals(Color.RED, step.getBackground());
		assertTrue(dlg.isShowing());
		// an empty minimum is marked, not compared
		onEDT(() -> { min.setText(""); max.setText("3"); ((JButton) get(dlg, "m_btnSave")).doClick(); return null; });
		assertEquals(Color.RED, min.getBackground());
		assertEquals(Color.WHITE, max.getBackground());

		int iBefore = records().size();
		// %NUMBER% takes each value from the minimum to the maximum by the step, so 1 to 3 by 1
		// gives serie1, serie2 and serie3, all three of which the server serves.
		onEDT(() -> { url.setText(server.url("/serie%NUMBER%.zip")); min.setText("1"); max.setText("3"); step.setText("1"); ((JTextField) get(dlg, "m_txtComment")).setText("field"); return null; });
		// a cancelled description prompt makes no series
		click(dlg, "m_btnSave");
		answer(JOptionPane.CANCEL_OPTION);
		// The pause gives a wrongly started series time to write records; the count must still
		// equal iBefore.
		Thread.sleep(1000);
		assertTrue(dlg.isShowing());
		assertEquals(iBefore, records().size());
		// the description typed in the prompt is the one stored
		click(dlg, "m_btnSave");
		waitFor(() -> find(JOptionPane.class) != null, 20000);
		// The description prompt is an input JOptionPane, so its text field is found inside the
		// pane and filled before OK is pressed.
		onEDT(() -> { find(find(JOptionPane.class), JTextField.class).setText("serie"); return null; });
		answer(JOptionPane.OK_OPTION);
		for (int i = 1; i <= 3; i++)
		{
			final String s = server.url("/serie" + i + ".zip");
			final int iLength = 1000 * i;
			// Waiting for the length to reach 1000 times i shows that each new record was
			// reinitialized from the server, not merely added.
			waitFor(() -> byURL(s) != null && byURL(s).getLength() == iLength, 10000);
			assertEquals("serie", byURL(s).getDesignation());
		}
		assertEquals(iBefore + 3, records().size());
	}

	@Test
	@Order(2)
	void anImportKeepsTheWebAddressesOfTheFileAndReinitializesOnlyThem() throws Exception
	{
		// a finished record, and a deletion, so that IDs run past the list's size
		CL_BeanSurveillance done = byURL(server.url("/serie1.zip"));
		// Status 1 on serie1 must survive the import (checked below), showing that only the
		// imported rows are reinitialized.
		done.setStatus(1);
		CL_Evrotor.updateRecord(done);
		CL_Evrotor.deleteRecord(byURL(server.url("/serie2.zip")).getID());
		onEDT(() -> { controller.getEvrotorDlg().displayAll(); return null; });
		int iBefore = records().size();

		File txt = new File(m_dir, "urls.txt");
		// The file holds four lines: two server addresses, an ftp address and plain text. Only the
		// two server addresses are expected to become records, hence the count message of 2 and
		// iBefore plus 2.
		Files.write(txt.toPath(), (server.url("/import1.zip") + "\nftp://example/file\nnot an address\n" + server.url("/import2.zip") + "\n").getBytes());
		click(controller.getEvrotorDlg(), "m_btnImport");
		choose(txt);
		answer(JOptionPane.OK_OPTION);
		assertEquals("2 surveillances imported", answer(JOptionPane.OK_OPTION));
		// The title returning to "Surveillances" is also waited for, as the sign that the list has
		// finished its refresh.
		waitFor(() -> byURL(server.url("/import2.zip")) != null && byURL(server.url("/import2.zip")).getLength() == 222 && controller.getEvrotorDlg().getTitle().equals("Surveillances"), 10000);
		assertEquals(111, byURL(server.url("/import1.zip")).getLength());
		// The server already stores this value in whole seconds, so the stored date must match it
		// exactly.
		assertEquals(1700000000000L, byURL(server.url("/import1.zip")).getLastModified());
		assertEquals(iBefore + 2, records().size());
		assertEquals(1, byURL(server.url("/serie1.zip")).getStatus());
		// The folder of the chosen file is remembered in IN_DIRECTORY.
		assertEquals(m_dir.getPath(), new File(Application.Model.CL_Parameters.get("IN_DIRECTORY")).getPath());
	}

	@Test
	@Order(3)
	void theResetOfImportedRowsWaitsForTheListAndTheListWaitsForTheReset() throws Exception
	{
		// the download folder is gone: the new rows are marked as errors
		String sOut = Application.Model.CL_Parameters.get("OUT_DIRECTORY");
		// A download folder that does not exist; the gone addresses are not served either. The
		// value is restored below so that later tests download normally.
		Application.Model.CL_Parameters.set("OUT_DIRECTORY", new File(m_dir, "gone").getPath());
		File txt = new File(m_dir, "gone.txt");
		Files.write(txt.toPath(), (server.url("/gone1.zip") + "\n" + server.url("/gone2.zip") + "\n").getBytes());
		click(controller.getEvrotorDlg(), "m_btnImport");
		choose(txt);
		answer(JOptionPane.OK_OPTION);
		answer(JOptionPane.OK_OPTION);
		waitFor(() -> byURL(server.url("/gone2.zip")) != null && byURL(server.url("/gone2.zip")).getStatus() == 3 && byURL(server.url("/gone1.zip")).getStatus() == 3, 10000);
		Application.Model.CL_Parameters.set("OUT_DIRECTORY", sOut);

		// addresses that fail keep the list's buttons greyed until their reset ends
		waitFor(() -> ((JButton) get(controller.getEvrotorDlg(), "m_btnImport")).isEnabled(), 10000);
		// The missing addresses are not on the server, so their reset fails with 404.
		Files.write(txt.toPath(), (server.url("/missing1.zip") + "\n" + server.url("/missing2.zip") + "\n").getBytes());
		click(controller.getEvrotorDlg(), "m_btnImport");
		choose(txt);
		answer(JOptionPane.OK_OPTION);
		answer(JOptionPane.OK_OPTION);
		// Half a second after the import, the reset is expected to be still running, so the import
		// button must still be disabled.
		Thread.sleep(500);
		assertFalse(((JButton) get(controller.getEvrotorDlg(), "m_btnImport")).isEnabled());
		waitFor(() -> ((JButton) get(controller.getEvrotorDlg(), "m_btnImport")).isEnabled(), 10000);
		assertEquals(3, byURL(server.url("/missing2.zip")).getStatus());
	}

	@Test
	@Order(4)
	void withoutALicenceImportAndSeriesStopAtThirtyRecords() throws Exception
	{
		// Twenty-eight records leave room for two of the three addresses, so c.zip must be refused
		// with the limit message.
		fill(28);
		File txt = new File(m_dir, "more.txt");
		Files.write(txt.toPath(), (server.url("/a.zip") + "\n" + server.url("/b.zip") + "\n" + server.url("/c.zip") + "\n").getBytes());
		click(controller.getEvrotorDlg(), "m_btnImport");
		choose(txt);
		answer(JOptionPane.OK_OPTION);
		assertEquals("Without a licence the list holds at most 30 surveillances.", answer(JOptionPane.OK_OPTION));
		assertEquals("2 surveillances imported", answer(JOptionPane.OK_OPTION));
		assertNull(byURL(server.url("/c.zip")));
		waitFor(() -> controller.getEvrotorDlg().getRowCount() == 30 && controller.getEvrotorDlg().isEnabled(), 10000);

		CL_CreateSerieDialog dlg = get(controller.getEvrotorDlg(), "m_dlgCreateSerie");
		waitFor(() -> ((JButton) get(controller.getEvrotorDlg(), "m_btnSerie")).isEnabled(), 10000);
		click(controller.getEvrotorDlg(), "m_btnSerie");
		waitFor(dlg::isShowing, 5000);
		// The series dialog keeps its fields from the first test; with the list at 30, Save must
		// show the limit message and add nothing.
		click(dlg, "m_btnSave");
		answer(JOptionPane.OK_OPTION);
		assertEquals("Without a licence the list holds at most 30 surveillances.", answer(JOptionPane.OK_OPTION));
		assertEquals(30, records().size());

		// ten deleted: the next series of this session counts from 0 and fills the list to 30
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().matches("(Evrotor|Series)\\..*")), 10000);
		// Deleting ten records from the front leaves 20. The maximum is then raised to 15, and the
		// series must stop once the list is back at 30.
		for (int i = 0; i < 10; i++) CL_Evrotor.deleteRecord(records().get(0).getID());
		onEDT(() -> { controller.getEvrotorDlg().displayAll(); return null; });
		click(controller.getEvrotorDlg(), "m_btnSerie");
		waitFor(dlg::isShowing, 5000);
		onEDT(() -> { ((JTextField) get(dlg, "m_txtMax")).setText("15"); return null; });
		click(dlg, "m_btnSave");
		answer(JOptionPane.OK_OPTION);
		assertEquals("Without a licence the list holds at most 30 surveillances.", answer(JOptionPane.OK_OPTION));
		assertEquals(30, records().size());
	}
}
