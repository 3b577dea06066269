/*
 * Tests the add and modify dialogs and the list's menu against one trial controller and a local
 * test server. The tests run in a fixed order, and records from earlier tests stay in the list.
 * add stores a record directly through CL_Evrotor and redraws the list; row finds a record's row
 * by the ID text in column 0; byURL finds a record by its address. The fourth test fills the list
 * to six records, and the fifth saves the first record twice, expecting the same file length and
 * still six records.
 */
package Evrotor;

import static Support.CL_TestProgram.*;
import static org.junit.jupiter.api.Assertions.*;

import Application.Controller.CL_Controller;
import Application.Model.CL_Evrotor;

import Bean.CL_BeanSurveillance;

import Support.CL_TestServer;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Job 5 (add), job 6 (modify), job 7 (the list's menu); EVROTOR.XML keeps its size when saved
 * unchanged.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CL_EvrotorDialogTest
{
	/**
	 * Created once in start and shared by all tests, with records carried over between them.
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

	/**
	 * Scans the stored records in order and returns the first with that address, or null when
	 * there is none.
	 */
	static CL_BeanSurveillance byURL(String _sURL)
	{
		for (CL_BeanSurveillance bs : records()) if (bs.getURL().equals(_sURL)) return bs;
		return null;
	}

	/**
	 * Status and progress text are set directly, so finished, failed or fresh rows exist without a
	 * download.
	 */
	static CL_BeanSurveillance add(String _sURL, int _iStatus, String _sDownloaded)
	{
		CL_BeanSurveillance bs = new CL_BeanSurveillance();
		bs.setURL(_sURL);
		bs.setPath(downloads.getPath());
		bs.setStatus(_iStatus);
		bs.setDownloaded(_sDownloaded);
		bs.setID(CL_Evrotor.addRecord(bs));
		onEDT(() -> { controller.getEvrotorDlg().displayAll(); return null; });
		return bs;
	}

	/**
	 * Compares the ID as text, so ID 7 matches a cell holding "7". It returns -1 while the row is
	 * not shown yet, which the waits rely on.
	 */
	static int row(int _iID)
	{
		JTable table = get(controller.getEvrotorDlg(), "m_tabSurveillance");
		for (int i = 0; i < table.getRowCount(); i++) if (table.getValueAt(i, 0).equals("" + _iID)) return i;
		return -1;
	}

	@Test
	@Order(1)
	void addChecksItsFieldsThenStoresAndReinitializesFromTheServer() throws Exception
	{
		String url = server.put("/added.zip", new byte[3000], 1700000000000L);
		click(controller, "m_mnuAddSurveillance");
		CL_AddSurveillanceDialog dlg = controller.getAddSurveillanceDlg();
		waitFor(dlg::isShowing, 5000);
		JTextField txtURL = get(dlg, "m_txtURL"), txtPath = get(dlg, "m_txtPath");

		// An empty address and a folder that does not exist: both fields must turn red and the
		// dialog stays open.
		onEDT(() -> { txtURL.setText(""); txtPath.setText(new File(m_dir, "missing").getPath()); ((javax.swing.JButton) get(dlg, "m_btnAdd")).doClick(); return null; });
		assertEquals(Color.red, txtURL.getBackground());
		assertEquals(Color.red, txtPath.getBackground());
		assertTrue(dlg.isShowing());

		onEDT(() -> { txtURL.setText(url); txtPath.setText(downloads.getPath()); ((javax.swing.JButton) get(dlg, "m_btnAdd")).doClick(); return null; });
		assertFalse(dlg.isShowing());
		// After Add, the size and date come from the server: 3000 bytes and the date given to put.
		waitFor(() -> byURL(url) != null && byURL(url).getLength() == 3000, 10000);
		assertEquals(1700000000000L, byURL(url).getLastModified());
		waitFor(() -> row(byURL(url).getID()) >= 0, 5000);
	}

	@Test
	@Order(2)
	void aDoubleClickedRowIsModifiedAndReinitialized() throws Exception
	{
		CL_BeanSurveillance bs = add(server.url("/old.zip"), 3, "12%");
		String url = server.put("/modified.zip", new byte[4000], 1700000000000L);
		JTable table = get(controller.getEvrotorDlg(), "m_tabSurveillance");
		// The cell in column 1 of the record's row; the click lands 5 pixels inside it with a
		// click count of 2.
		java.awt.Rectangle cell = table.getCellRect(row(bs.getID()), 1, true);
		onEDT(() -> { for (java.awt.event.MouseListener l : table.getMouseListeners()) l.mouseClicked(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 5, cell.y + 5, 2, false, MouseEvent.BUTTON1)); return null; });
		CL_ModifySurveillanceDialog dlg = get(controller.getEvrotorDlg(), "m_dlgModifySurveillance");
		waitFor(dlg::isShowing, 5000);
		assertEquals(bs.getURL(), ((JTextField) get(dlg, "m_txtURL")).getText());
		onEDT(() -> { ((JTextField) get(dlg, "m_txtURL")).setText(url); ((JTextField) get(dlg, "m_txtDesignation")).setText("renamed"); ((javax.swing.JButton) get(dlg, "m_btnModify")).doClick(); return null; });
		waitFor(() -> record(bs.getID()).getLength() == 4000, 10000);
		assertEquals("renamed", record(bs.getID()).getDesignation());
		assertEquals(url, record(bs.getID()).getURL());
		// Modifying sets the status from 3 back to 0, and the size of 4000 comes from the new
		// address.
		assertEquals(0, record(bs.getID()).getStatus());
	}

	@Test
	@Order(3)
	void theListMenuSelectsDownloadsReinitializesAndDeletes() throws Exception
	{
		CL_EvrotorDialog dlg = controller.getEvrotorDlg();
		JTable table = get(dlg, "m_tabSurveillance");
		String url = server.put("/menu.zip", new byte[5000], 1700000000000L);
		// Four records: one the server serves, one address never put on the server, one finished
		// with status 1 and one failed with status 3.
		CL_BeanSurveillance ok = add(url, 0, ""), fails = add(server.url("/none.zip"), 0, ""), done = add(server.url("/done.zip"), 1, "100%"), error = add(server.url("/error.zip"), 3, "40%");

		// nothing selected: message 40
		onEDT(() -> { table.clearSelection(); return null; });
		click(dlg, "m_mnuDownload");
		assertEquals("Select one or more rows first.", answer(JOptionPane.OK_OPTION));

		click(dlg, "m_mnuSelectAllFinished");
		waitFor(() -> table.getSelectedRowCount() > 0, 5000);
		// Every selected row must be finished, not only the one added here, since earlier tests
		// left records in the list.
		for (int r : table.getSelectedRows()) assertEquals(1, record(Integer.parseInt((String) table.getValueAt(r, 0))).getStatus());
		assertTrue(table.isRowSelected(row(done.getID())));
		click(dlg, "m_mnuSelectAllErrors");
		waitFor(() -> table.isRowSelected(row(error.getID())) && !table.isRowSelected(row(done.getID())), 5000);
		click(dlg, "m_mnuSelectAllNonFinished");
		// "Non-finished" selects the status-0 rows but not the status-3 one.
		waitFor(() -> table.isRowSelected(row(ok.getID())) && table.isRowSelected(row(fails.getID())) && !table.isRowSelected(row(error.getID())), 5000);
		click(dlg, "m_mnuSelectAll");
		waitFor(() -> table.getSelectedRowCount() == table.getRowCount(), 5000);

		// download of two rows, the lower one failing: each stores its own result
		onEDT(() -> { table.clearSelection(); table.addRowSelectionInterval(row(ok.getID()), row(ok.getID())); table.addRowSelectionInterval(row(fails.getID()), row(fails.getID())); return null; });
		click(dlg, "m_mnuDownload");
		// The failing row at status 3 and the table enabled again mark the end of the download.
		waitFor(() -> record(fails.getID()).getStatus() == 3 && table.isEnabled(), 20000);
		assertEquals(1, record(ok.getID()).getStatus());
		assertArrayEquals(new byte[5000], Files.readAllBytes(new File(downloads, "menu.zip").toPath()));
		assertEquals(">0%", record(fails.getID()).getDownloaded());
		waitFor(() -> "100%".equals(table.getValueAt(row(ok.getID()), 5)), 5000);

		// reinitialize: the file goes, the server's date and size come back, status 0
		onEDT(() -> { table.clearSelection(); table.addRowSelectionInterval(row(ok.getID()), row(ok.getID())); return null; });
		click(dlg, "m_mnuInitialize");
		// Reinitializing sets status 0, and the wait also needs the table enabled again before the
		// file and size are checked.
		waitFor(() -> record(ok.getID()).getStatus() == 0 && table.isEnabled(), 10000);
		assertFalse(new File(downloads, "menu.zip").exists());
		assertEquals(5000, record(ok.getID()).getLength());

		onEDT(() -> { table.clearSelection(); table.addRowSelectionInterval(row(error.getID()), row(error.getID())); return null; });
		click(dlg, "m_mnuDelete");
		waitFor(() -> record(error.getID()) == null, 5000);
		waitFor(() -> row(error.getID()) < 0, 5000);
	}

	@Test
	@Order(4)
	void withoutALicenceAddIsRefusedFromTheSixthRecord() throws Exception
	{
		while (records().size() < 6) add(server.url("/filler.zip"), 0, "");
		click(controller, "m_mnuAddSurveillance");
		// The controller's menu item and the list's New button both give the same refusal, and the
		// add dialog never opens.
		assertEquals("Without a licence the list holds at most 6 surveillances.", answer(JOptionPane.OK_OPTION));
		click(controller.getEvrotorDlg(), "m_btnNew");
		assertEquals("Without a licence the list holds at most 6 surveillances.", answer(JOptionPane.OK_OPTION));
		assertFalse(controller.getAddSurveillanceDlg().isShowing());
	}

	@Test
	@Order(5)
	void theListSavedUnchangedKeepsItsLength() throws Exception
	{
		File xml = new File(m_dir, "XML/EVROTOR.XML");
		CL_BeanSurveillance bs = CL_Evrotor.selectByID(records().get(0).getID());
		// The first save writes the record; the second, with nothing changed, must leave the file
		// at the length it had after the first.
		CL_Evrotor.updateRecord(bs);
		long lLength = xml.length();
		CL_Evrotor.updateRecord(bs);
		assertEquals(lLength, xml.length());
		assertEquals(6, records().size());
	}
}
