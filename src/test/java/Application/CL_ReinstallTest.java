/*
 * Builds an existing install with the user's own XML files, runs initialize on another thread and,
 * once the licence dialog shows, checks the merge. Each user file is backed up to .bak and merged
 * with the new files: surveillance records are kept, user parameter values win, new parameters
 * come in, obsolete ones are emptied and licence values are kept. The temporary files are gone
 * afterwards. The second test runs after the first by order and reuses its folder. It damages
 * EVROTOR.XML and answers the dialogs of makeBak, where Yes restores the backup and No ends the
 * program with the damaged file left as it is.
 */
package Application;

import static Support.CL_TestProgram.*;
import static org.junit.jupiter.api.Assertions.*;

import Application.Model.CL_Evrotor;
import Application.Model.CL_Parameters;

import Licence.CL_LicenceDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Job 2: a reinstall over an existing install.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CL_ReinstallTest
{
	/**
	 * Writes one UTF-8 XML file whose root element wraps the given record markup, replacing any
	 * file of that name.
	 */
	static void write(File _dir, String _sFile, String _sRoot, String _sRecords) throws Exception
	{
		Files.write(new File(_dir, _sFile).toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + _sRoot + ">" + _sRecords + "</" + _sRoot + ">").getBytes("UTF-8"));
	}

	/**
	 * One surveillance record at status 1 with fixed size, date and progress values, so the merge
	 * can be checked against known fields.
	 */
	static String sur(int _iID, String _sURL)
	{
		return "<RECORD><SUR_ID>" + _iID + "</SUR_ID><SUR_URL>" + _sURL + "</SUR_URL><SUR_DESIGNATION>mine</SUR_DESIGNATION><SUR_PATH>/tmp</SUR_PATH><SUR_LENGTH>10</SUR_LENGTH><SUR_LASTMODIFIED>20</SUR_LASTMODIFIED><SUR_STATUS>1</SUR_STATUS><SUR_DOWNLOADED>100%</SUR_DOWNLOADED></RECORD>";
	}

	/**
	 * One parameter record, a name and its value.
	 */
	static String par(String _sName, String _sValue)
	{
		return "<RECORD><PAR_NAME>" + _sName + "</PAR_NAME><PAR_VALUE>" + _sValue + "</PAR_VALUE></RECORD>";
	}

	@Test
	@Order(1)
	void theNewFilesAreMergedWithTheUsersRecordsAndValuesAfterABackup() throws Exception
	{
		File dir = create();
		File xml = new File(dir, "XML");
		// IDs 3 and 8 are not consecutive, but the assertions read the merged records by position,
		// 0 and 1, in file order.
		write(xml, "EVROTOR.XML", "EVROTOR", sur(3, "http://127.0.0.1:1/a.zip") + sur(8, "http://127.0.0.1:1/b.zip"));
		write(xml, "PARAMETERS.XML", "PARAMETERS", par("LANG", "ENG") + par("FIRSTSTART", "false") + par("OUT_DIRECTORY", dir.getPath()) + par("RETRYS", "6")
				+ par("BASE", "20000101") + par("AUTOMATICDOWNLOAD", Constants.CL_Constants.DATEFORMATyyyyMMdd.format(new Date())) + par("OBSOLETE", "x"));
		write(xml, "LICENCE.XML", "LICENCE", "<RECORD><LIC_NAME>CRYPTO_A</LIC_NAME><LIC_VALUE>mine</LIC_VALUE></RECORD>");
		// Read before start so the .bak can be compared with it byte for byte.
		String sUserEvrotor = new String(Files.readAllBytes(new File(xml, "EVROTOR.XML").toPath()), "UTF-8");

		// initialize runs off the test thread; the licence dialog showing is the point after which
		// the merged files are read.
		new Thread(() -> new CL_Application().initialize()).start();
		waitFor(() -> find(CL_LicenceDialog.class) != null, 20000);

		assertEquals(sUserEvrotor, new String(Files.readAllBytes(new File(xml, "EVROTOR.XML.bak").toPath()), "UTF-8"));
		assertTrue(new File(xml, "PARAMETERS.XML.bak").exists());
		assertEquals(2, CL_Evrotor.selectAll().size());
		assertEquals("http://127.0.0.1:1/a.zip", CL_Evrotor.selectAll().get(0).getURL());
		assertEquals("http://127.0.0.1:1/b.zip", CL_Evrotor.selectAll().get(1).getURL());
		assertEquals(1, CL_Evrotor.selectAll().get(1).getStatus());
		// the user's values win, the new file's parameters come in, the dropped ones go
		assertEquals("6", CL_Parameters.get("RETRYS"));
		// KEEPS was not in the user's file, so its value 3 comes from the new file.
		assertEquals("3", CL_Parameters.get("KEEPS"));
		assertEquals("false", CL_Parameters.get("FIRSTSTART"));
		assertEquals("", CL_Parameters.get("OBSOLETE"));
		// The user's BASE value begins with 20, so any value not starting with 20 shows the new
		// file's BASE replaced the user's, unlike RETRYS, where the user's 6 was kept.
		assertFalse(CL_Parameters.get("BASE").startsWith("20"));
		assertEquals("mine", Application.Model.CL_Licences.get("CRYPTO_A"));
		assertFalse(new File(dir, "XMLNEW").exists());
		assertFalse(new File(xml, "EVROTOR3.XML").exists());
	}

	@Test
	@Order(2)
	void aDamagedFileOffersItsBackupBackAndNoEndsTheProgram() throws Exception
	{
		File file = new File(m_dir, "XML/EVROTOR.XML");
		byte[] backup = Files.readAllBytes(new File(m_dir, "XML/EVROTOR.XML.bak").toPath());
		Files.write(file.toPath(), "<EVROTOR><RECORD>".getBytes());
		new Thread(() -> CL_Evrotor.makeBak()).start();
		// The first dialog names the damaged file and is acknowledged with OK; the next one is the
		// yes/no question.
		assertTrue(answer(JOptionPane.OK_OPTION).contains("EVROTOR.XML"));
		answer(JOptionPane.YES_OPTION);
		// Yes must bring the backup's bytes back into EVROTOR.XML.
		waitFor(() -> { try { return java.util.Arrays.equals(backup, Files.readAllBytes(file.toPath())); } catch (Exception e) { return false; } }, 5000);

		Files.write(file.toPath(), "damaged".getBytes());
		// A SecurityException raised on this thread on the way to the program's exit is caught
		// here, so the thread ends without an uncaught exception.
		new Thread(() -> { try { CL_Evrotor.makeBak(); } catch (SecurityException e) { } }).start();
		answer(JOptionPane.OK_OPTION);
		answer(JOptionPane.NO_OPTION);
		waitFor(() -> exited(), 5000);
		// After No, the damaged content is left in place.
		assertEquals("damaged", new String(Files.readAllBytes(file.toPath())));
	}
}
