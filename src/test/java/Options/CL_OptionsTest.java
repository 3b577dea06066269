/*
 * Drives the running trial program through its parameter and style dialogs, reading and setting
 * their private widgets by field name, then checks what CL_Parameters stored. Both tests share one
 * controller started once in start() and run in order. The second test also starts a second
 * CL_Application, which must pick up the language and look and feel saved just before. Clicks are
 * queued on the event thread, so each step waits for the dialog to show or hide before it reads
 * results.
 */
package Options;

import static Support.CL_TestProgram.*;
import static org.junit.jupiter.api.Assertions.*;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Evrotor;
import Application.Model.CL_Parameters;

import Bean.CL_BeanSurveillance;

import Licence.CL_LicenceDialog;

import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Job 11 (parameters) and job 12 (style).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CL_OptionsTest
{
	/**
	 * The controller of the trial started once for the class; both tests open their dialogs
	 * through its menu items.
	 */
	static CL_Controller controller;

	@BeforeAll
	static void start() throws Exception
	{
		controller = startTrial();
	}

	@Test
	@Order(1)
	void parametersAreStoredOnSaveAndRestoredOnCancel() throws Exception
	{
		CL_ParameterDialog dlg = controller.getParametersDlg();
		click(controller, "m_mnuParameter");
		waitFor(dlg::isShowing, 5000);
		// The values are set inside invokeAndWait, so they are in the widgets before the Save
		// click queued next runs on the event thread.
		onEDT(() -> { ((JSpinner) get(dlg, "m_spinRetry")).setValue(5); ((JSpinner) get(dlg, "m_spinKeep")).setValue(7); ((JRadioButton) get(dlg, "m_radDoAsk")).setSelected(true); ((JCheckBox) get(dlg, "m_chkOpenAfterWork")).setSelected(true); return null; });
		click(dlg, "m_btnSave");
		waitFor(() -> !dlg.isShowing(), 5000);
		assertEquals("5", CL_Parameters.get("RETRYS"));
		assertEquals("7", CL_Parameters.get("KEEPS"));
		assertEquals("true", CL_Parameters.get("DOASK"));
		// Selecting the ask radio button deselects the download one in its group, so DODOWNLOAD
		// must read false.
		assertEquals("false", CL_Parameters.get("DODOWNLOAD"));
		assertEquals("true", CL_Parameters.get("OPENAFTERWORK"));

		// Second pass: values changed and then cancelled must reach neither the store nor the
		// dialog's getters, which still report the saved 5, true and 7.
		click(controller, "m_mnuParameter");
		waitFor(dlg::isShowing, 5000);
		onEDT(() -> { ((JSpinner) get(dlg, "m_spinRetry")).setValue(9); ((JRadioButton) get(dlg, "m_radDoNothing")).setSelected(true); return null; });
		click(dlg, "m_btnCancel");
		waitFor(() -> !dlg.isShowing(), 5000);
		assertEquals("5", CL_Parameters.get("RETRYS"));
		assertEquals(5, dlg.getRetrys());
		assertTrue(dlg.getDoAsk());
		assertEquals(7, dlg.getKeeps());
	}

	@Test
	@Order(2)
	void styleIsStoredDatesFollowItAndTheNextStartAppliesIt() throws Exception
	{
		CL_StyleDialog dlg = get(controller, "m_dlgStyle");
		click(controller, "m_mnuStyle");
		waitFor(dlg::isShowing, 5000);
		onEDT(() -> { ((JComboBox<?>) get(dlg, "m_cboLang")).setSelectedIndex(1); ((JComboBox<?>) get(dlg, "m_cboStyle")).setSelectedItem("Motif"); ((JComboBox<?>) get(dlg, "m_cboDate")).setSelectedIndex(1); return null; });
		click(dlg, "m_btnSave");
		// Save opens a blocking message dialog; answer dismisses it and returns its text, and the
		// store is read only after that.
		assertEquals("Restart the program to apply the changes.", answer(JOptionPane.OK_OPTION));
		// Index 1 of the language box is expected to store FRA, and index 1 of the date box turns
		// the day-first format off.
		assertEquals("FRA", CL_Parameters.get("LANG"));
		assertEquals("Motif", CL_Parameters.get("STYLE"));
		assertEquals("false", CL_Parameters.get("DATEFORMAT_IS_FR"));

		// dates in the list: month first
		Calendar cal = Calendar.getInstance();
		// Worked example: with the day-first format off, the fourth column must show this moment
		// as month, day, year, then hours and minutes.
		cal.set(2026, Calendar.JANUARY, 31, 14, 5);
		CL_BeanSurveillance bs = new CL_BeanSurveillance();
		bs.setURL("http://127.0.0.1:1/dated.zip");
		bs.setLastModified(cal.getTimeInMillis());
		// The record goes straight into the store, so displayAll has to reload the table before it
		// is searched.
		int iID = CL_Evrotor.addRecord(bs);
		onEDT(() -> { controller.getEvrotorDlg().displayAll(); return null; });
		JTable table = get(controller.getEvrotorDlg(), "m_tabSurveillance");
		String sDate = null;
		// Rows are matched on the ID in column 0 as text, because the table also holds records
		// from other tests.
		for (int i = 0; i < table.getRowCount(); i++) if (table.getValueAt(i, 0).equals("" + iID)) sDate = (String) table.getValueAt(i, 3);
		assertEquals("01/31/2026 14:05", sDate);

		// the next start: the look and feel and the language
		CL_LicenceDialog first = find(CL_LicenceDialog.class);
		new Thread(() -> new CL_Application().initialize()).start();
		// The licence dialog found before the second start may be null; waiting for a different
		// instance proves that the new start reached its own licence dialog.
		waitFor(() -> { CL_LicenceDialog d = find(CL_LicenceDialog.class); return d != null && d != first; }, 20000);
		assertEquals("FRA", CL_Application.m_sLang);
		assertTrue(((JButton) get(find(CL_LicenceDialog.class), "m_btnDemo")).getText().endsWith("jours d'essai"));
		// The Motif class name shows that the STYLE saved above was applied by the second start.
		assertEquals("com.sun.java.swing.plaf.motif.MotifLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
	}
}
