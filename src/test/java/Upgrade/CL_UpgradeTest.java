/*
 * Checks the program's upgrade path against a local HTTPS server standing in for the vendor's
 * site. start() makes a self-signed key with keytool, makes the JVM trust its certificate, serves
 * FILES on port 443 while counting requests in HITS, and then starts the program with an old
 * last-check date so that the start looks for a new version by itself. The four tests run in order
 * on that state: the automatic check, a manual check with an equal version, the version
 * comparison, and a download that must end the program through the recorded exit. The tests change
 * FILES to choose the version the server announces.
 */
package Upgrade;

import static Support.CL_TestProgram.*;
import static org.junit.jupiter.api.Assertions.*;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Job 15: the latest version, from the vendor's server (here an HTTPS server on this machine,
 * reached through the hosts-file setting of the build).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CL_UpgradeTest
{
	/**
	 * Paths the HTTPS server answers with 200 and these bytes; any other path gets 404.
	 */
	static final Map<String, byte[]>	FILES	= new ConcurrentHashMap<String, byte[]>();
	/**
	 * Requests per path, including those that end in 404; the first test expects exactly one fetch
	 * of the version file.
	 */
	static final Map<String, Integer>	HITS	= new ConcurrentHashMap<String, Integer>();
	static CL_Controller				controller;

	/**
	 * Runs the keytool of the running JDK with these arguments, sharing this process's console,
	 * and fails the setup on any non-zero exit code.
	 */
	static void keytool(String... _args) throws Exception
	{
		String[] command = new String[_args.length + 1];
		command[0] = System.getProperty("java.home") + "/bin/keytool";
		System.arraycopy(_args, 0, command, 1, _args.length);
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}

	@BeforeAll
	static void start() throws Exception
	{
		createInstalled();
		String ks = new File(m_dir, "vendor.p12").getPath(), trust = new File(m_dir, "trust.p12").getPath(), cert = new File(m_dir, "vendor.cer").getPath();
		// The certificate names cover the main host and three download hosts, so the TLS host
		// check passes for each of them.
		keytool("-genkeypair", "-alias", "vendor", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=www.vendor-site.example",
				"-ext", "SAN=dns:www.vendor-site.example,dns:download1.vendor-site.example,dns:download2.vendor-site.example,dns:download3.vendor-site.example",
				"-keystore", ks, "-storetype", "PKCS12", "-storepass", "changeit");
		keytool("-exportcert", "-alias", "vendor", "-keystore", ks, "-storepass", "changeit", "-file", cert);
		// The exported certificate goes into a separate trust store, which the next two properties
		// make the JVM's default.
		keytool("-importcert", "-noprompt", "-alias", "vendor", "-file", cert, "-keystore", trust, "-storetype", "PKCS12", "-storepass", "changeit");
		System.setProperty("javax.net.ssl.trustStore", trust);
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");

		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(new FileInputStream(ks), "changeit".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		// Binds the standard HTTPS port, so that https addresses without a port reach this server.
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", x -> {
			HITS.merge(x.getRequestURI().getPath(), 1, Integer::sum);
			byte[] b = FILES.get(x.getRequestURI().getPath());
			// A length of -1 answers 404 with no body.
			x.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
			if (b != null) x.getResponseBody().write(b);
			x.close();
		});
		server.start();
		// The same version the program is expected to report as current in the second test.
		FILES.put("/UPGRADE/downloadchecker.txt", "2026.0.0\n".getBytes());
		FILES.put("/DOWNLOADS/java_downloadchecker_install.jar", "the installer".getBytes());

		// the last check was more than 30 days ago: the start checks by itself
		CL_Parameters.set("AUTOMATICDOWNLOAD", "20260101");
		new Thread(() -> new CL_Application().initialize()).start();
		waitFor(() -> find(Licence.CL_LicenceDialog.class) != null, 20000);
		// The Demo button starts the trial; the single tray icon is the sign that the program is
		// fully up.
		click(find(Licence.CL_LicenceDialog.class), "m_btnDemo");
		waitFor(() -> java.awt.SystemTray.getSystemTray().getTrayIcons().length == 1, 15000);
		controller = CL_Application.m_controller;
	}

	@Test
	@Order(1)
	void theStartChecksByItselfOnceThirtyDaysHavePassed()
	{
		waitFor(() -> HITS.getOrDefault("/UPGRADE/downloadchecker.txt", 0) == 1, 5000);
		// The automatic check also stores today as the new last-check date.
		assertEquals(Constants.CL_Constants.DATEFORMATyyyyMMdd.format(new Date()), CL_Parameters.get("AUTOMATICDOWNLOAD"));
		// No dialog appears, because the announced version is not newer.
		assertNull(find(JOptionPane.class));
	}

	@Test
	@Order(2)
	void theSameVersionIsTheLatest()
	{
		click(controller, "m_mnuLastVersion");
		assertEquals("You have the latest version.", answer(JOptionPane.OK_OPTION));
	}

	@Test
	@Order(3)
	void versionsAreComparedPartByPart() throws Exception
	{
		File f = new File(m_dir, "version.txt");
		// Each version is compared with 2026.0.9 part by part as numbers. 2026.0.10 is higher
		// because 10 beats 9, not because of text order, and 2026.1 is higher on its second part.
		// A lower first part loses even with higher later parts.
		String[][] cases = { { "2026.0.10", "true" }, { "2026.1", "true" }, { "2026.0.0", "false" }, { "2025.12.31", "false" } };
		for (String[] c : cases)
		{
			Files.write(f.toPath(), ("version " + c[0] + "\n").getBytes());
			assertEquals(Boolean.parseBoolean(c[1]), CL_UpgradeSoftwares.versionIsHigher(f.getPath(), "2026.0.9"), c[0]);
			// versionIsHigher also keeps the version it read from the file in VERSIONUPGRADE.
			assertEquals(c[0], CL_UpgradeSoftwares.VERSIONUPGRADE);
		}
	}

	@Test
	@Order(4)
	void aNewerVersionIsDownloadedWithProgressThenTheProgramEnds() throws Exception
	{
		// The server now announces a newer version, so the menu check offers a download in a
		// dialog titled with that version.
		FILES.put("/UPGRADE/downloadchecker.txt", "2026.1.0\n".getBytes());
		click(controller, "m_mnuLastVersion");
		waitFor(() -> find(JOptionPane.class) != null, 10000);
		assertEquals("DownloadChecker 2026.1.0", ((java.awt.Dialog) SwingUtilities.getWindowAncestor(find(JOptionPane.class))).getTitle());
		// YES starts the download. The program's later System.exit is recorded by CL_TestProgram's
		// security manager instead of ending the JVM.
		answer(JOptionPane.YES_OPTION);
		try
		{
			waitFor(() -> exited(), 30000);
		}
		catch (AssertionError e)
		{
			// On timeout, the requests the server received are added to the failure message.
			throw new AssertionError("no exit; requests: " + HITS, e);
		}
		// The installer must land under Upgrade/ in the program folder, byte for byte as served.
		assertEquals("the installer", new String(Files.readAllBytes(new File(m_dir, "Upgrade/java_downloadchecker_install.jar").toPath())));
		// The version that was installed is stored in AUTOMATICVERSION.
		assertEquals("2026.1.0", CL_Parameters.get("AUTOMATICVERSION"));
	}
}
