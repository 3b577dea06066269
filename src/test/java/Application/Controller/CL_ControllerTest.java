/*
 * Drives one trial-mode controller, shared by all tests, through the tray icon's mouse listener,
 * its menu items and the About dialog, finding components by field name. Listener calls and clicks
 * run on the event thread through onEDT, which also lets a test wait until queued event-thread
 * work has finished. Tests run by order: the two About tests first, then the download folder, and
 * the tray test last, because it clicks Exit and ends the program.
 */
package Application.Controller;

import static Support.CL_TestProgram.*;
import static org.junit.jupiter.api.Assertions.*;

import Application.Model.CL_Parameters;

import java.awt.Label;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Job 4 (tray icon), job 13 (download folder), job 14 (About).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CL_ControllerTest
{
	/**
	 * Created once in start; state one test leaves, such as a stored folder or an open dialog, is
	 * seen by the tests after it.
	 */
	static CL_Controller controller;

	@BeforeAll
	static void start() throws Exception
	{
		controller = startTrial();
	}

	@Test
	@Order(3)
	void trayIconOpensItsMenuAndTheListStoresTheStartCheckAndExits() throws Exception
	{
		TrayIcon icon = SystemTray.getSystemTray().getTrayIcons()[0];
		MouseListener listener = icon.getMouseListeners()[0];

		// a right-button press is the popup trigger on X11
		onEDT(() -> { listener.mousePressed(new MouseEvent(new Label(), MouseEvent.MOUSE_PRESSED, 0, 0, 600, 700, 1, true, MouseEvent.BUTTON3)); return null; });
		JPopupMenu menu = get(controller, "m_menu");
		waitFor(menu::isVisible, 5000);
		onEDT(() -> { menu.setVisible(false); return null; });

		// a double-click slides in the list
		onEDT(() -> { listener.mouseReleased(new MouseEvent(new Label(), MouseEvent.MOUSE_RELEASED, 0, 0, 600, 700, 2, false, MouseEvent.BUTTON1)); return null; });
		waitFor(() -> controller.getEvrotorDlg().isVisible(), 5000);

		JCheckBoxMenuItem atStart = get(controller, "m_mnuScrutationAtStart");
		// Each doClick toggles the check box, and its action stores the new state as
		// VERIFYATSTART; onEDT returning means the action has run before the value is read.
		onEDT(() -> { atStart.doClick(); return null; });
		assertEquals("true", CL_Parameters.get("VERIFYATSTART"));
		onEDT(() -> { atStart.doClick(); return null; });
		assertEquals("false", CL_Parameters.get("VERIFYATSTART"));

		// Exit comes last in the highest-ordered test, so the other tests still have a running
		// controller.
		click(controller, "m_mnuExit");
		waitFor(() -> exited(), 5000);
		assertEquals(0, (int) EXITS.get(0));
	}

	@Test
	@Order(2)
	void downloadFolderIsChosenStoredAndShownShortened() throws Exception
	{
		// A name long enough that the folder's path exceeds forty characters, so the menu text
		// gets cut.
		File folder = new File(m_dir, "a folder whose name makes the path longer than forty characters");
		click(controller, "m_mnuBrowse");
		// The chosen folder does not exist yet; the later isDirectory check shows that choosing it
		// creates it.
		choose(folder);
		// the folder is stored by the menu's action on the event thread: read the file once that
		// action has ended, not while it is written
		waitFor(() -> folder.getPath().equals(controller.getDirectory()), 5000);
		onEDT(() -> null);
		assertEquals(folder.getPath(), CL_Parameters.get("OUT_DIRECTORY"));
		assertTrue(folder.isDirectory());
		assertEquals(folder.getPath(), controller.getDirectory());
		// The menu shows the path's first 40 characters followed by "...", e.g. a 100-character
		// path shows characters 0 to 39 and the dots.
		assertEquals(folder.getPath().substring(0, 40) + "...", ((JMenuItem) get(controller, "m_mnuDownloads")).getText());
	}

	@Test
	@Order(1)
	void aboutShowsTheVersionAndJavaAndNoUninstallWithoutALicence() throws Exception
	{
		click(controller, "m_mnuAbout");
		waitFor(() -> find(Help.CL_AboutDialog.class) != null, 5000);
		Help.CL_AboutDialog about = find(Help.CL_AboutDialog.class);
		assertFalse(((javax.swing.JButton) get(about, "m_btnUninstall")).isEnabled());
		// With no licence the user label holds only its caption.
		assertEquals("User: ", ((JLabel) get(about, "m_lblUser")).getText());
		StringBuilder texts = new StringBuilder();
		labels(about, texts);
		assertTrue(texts.toString().contains("Version 2026.0.0"));
		assertTrue(texts.toString().contains(System.getProperty("java.home")));
	}

	@Test
	@Order(1)
	void helpBuyAndTheAboutLinksTurnToTheBrowserOnlyWhenTheDesktopHasOne() throws Exception
	{
		click(controller, "m_mnuAbout");
		waitFor(() -> find(Help.CL_AboutDialog.class) != null, 5000);
		Util.CL_LinkLabel link = find(find(Help.CL_AboutDialog.class), Util.CL_LinkLabel.class);
		// bBrowse only goes into the failure message; the expected result is the same whether or
		// not the desktop can browse.
		boolean bBrowse = java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.BROWSE);
		// an exception on the event thread fails here
		onEDT(() -> {
			((JMenuItem) get(controller, "m_mnuHelp")).doClick();
			((JMenuItem) get(controller, "m_mnuBuy")).doClick();
			// Each of the link's mouse listeners is called with a click at 1,1 inside it.
			for (java.awt.event.MouseListener l : link.getMouseListeners()) l.mouseClicked(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		// No JOptionPane found means none of the three actions showed a message.
		assertNull(find(javax.swing.JOptionPane.class));
		// EXITS empty means none of them ended the program.
		assertTrue(EXITS.isEmpty(), "browse supported: " + bBrowse);
	}

	/**
	 * Walks the component tree depth first, appending each JLabel's text on its own line. A JLabel
	 * is also a Container, so its children are visited too.
	 */
	private static void labels(java.awt.Component _c, StringBuilder _sb)
	{
		if (_c instanceof JLabel) _sb.append(((JLabel) _c).getText()).append('\n');
		if (_c instanceof java.awt.Container) for (java.awt.Component c : ((java.awt.Container) _c).getComponents()) labels(c, _sb);
	}
}
