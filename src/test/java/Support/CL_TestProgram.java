package Support;

import Application.CL_Application;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A program folder for one test class (the stores fix their paths when they load, so each test
 * class runs in its own JVM), built from the shipped files of src/main/program, with its own
 * preferences root; System.exit is recorded instead of ending the JVM; modal dialogs are
 * answered as a user would.
 */
public class CL_TestProgram
{
	public static File				m_dir	= null;
	public static final List<Integer>	EXITS	= new ArrayList<Integer>();

	/**
	 * A fresh program folder, as "mvn package" lays it out (XMLNEW not yet installed).
	 */
	public static File create() throws Exception
	{
		m_dir = Files.createTempDirectory("downloadchecker").toFile();
		Path from = new File("src/main/program").toPath();
		try (Stream<Path> s = Files.walk(from))
		{
			for (Path p : (Iterable<Path>) s::iterator)
			{
				Path to = m_dir.toPath().resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(to);
				else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		System.setProperty("java.util.prefs.userRoot", new File(m_dir, "prefs").getPath());
		CL_Application.DEFAULT_JAR = m_dir.getPath();
		System.setSecurityManager(new SecurityManager()
		{
			public void checkExit(int _iStatus)
			{
				// the test runner's own exit goes through
				for (StackTraceElement e : Thread.currentThread().getStackTrace())
					if (e.getClassName().startsWith("org.apache.maven.surefire")) return;
				synchronized (EXITS) { EXITS.add(_iStatus); }
				throw new SecurityException("System.exit(" + _iStatus + ")");
			}

			public void checkPermission(Permission _p) { }
		});
		return m_dir;
	}

	/**
	 * A program folder as a first start leaves it: XMLNEW installed in XML/, the language chosen and
	 * a download folder set.
	 */
	public static File createInstalled() throws Exception
	{
		create();
		for (File f : new File(m_dir, "XMLNEW").listFiles())
			Files.move(f.toPath(), new File(m_dir, "XML/" + f.getName()).toPath());
		new File(m_dir, "XMLNEW").delete();
		File downloads = new File(m_dir, "downloads");
		downloads.mkdirs();
		Application.Model.CL_Parameters.set("FIRSTSTART", "false");
		Application.Model.CL_Parameters.set("OUT_DIRECTORY", downloads.getPath());
		Application.Model.CL_Parameters.set("AUTOMATICDOWNLOAD", Constants.CL_Constants.DATEFORMATyyyyMMdd.format(new java.util.Date()));
		return m_dir;
	}

	/**
	 * An installed program started as the program starts it: the licence dialog, the Demo button
	 * (the trial), then the tray.
	 */
	public static Application.Controller.CL_Controller startTrial() throws Exception
	{
		createInstalled();
		new Thread(() -> new CL_Application().start()).start();
		waitFor(() -> find(Licence.CL_LicenceDialog.class) != null, 15000);
		click(get(find(Licence.CL_LicenceDialog.class), "m_btnDemo"));
		waitFor(() -> java.awt.SystemTray.getSystemTray().getTrayIcons().length == 1, 15000);
		return CL_Application.m_controller;
	}

	/**
	 * Clicks a menu item of the controller or a dialog, by its field name.
	 */
	public static void click(Object _o, String _sField)
	{
		click((javax.swing.AbstractButton) get(_o, _sField));
	}

	/**
	 * The records of XML/EVROTOR.XML, read without the store's error dialog, since the program's
	 * threads may be writing the file just then.
	 */
	public static List<Bean.CL_BeanSurveillance> records()
	{
		for (int i = 0; ; i++)
		{
			try
			{
				List<Bean.CL_BeanSurveillance> al = new ArrayList<Bean.CL_BeanSurveillance>();
				javax.xml.parsers.DocumentBuilder db = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder();
				db.setErrorHandler(null);
				org.w3c.dom.NodeList records = db.parse(new File(m_dir, "XML/EVROTOR.XML")).getElementsByTagName("RECORD");
				for (int k = 0; k < records.getLength(); k++)
				{
					org.w3c.dom.Element e = (org.w3c.dom.Element) records.item(k);
					Bean.CL_BeanSurveillance bs = new Bean.CL_BeanSurveillance();
					bs.setID(Integer.parseInt(e.getElementsByTagName("SUR_ID").item(0).getTextContent()));
					bs.setURL(e.getElementsByTagName("SUR_URL").item(0).getTextContent());
					bs.setDesignation(e.getElementsByTagName("SUR_DESIGNATION").item(0).getTextContent());
					bs.setPath(e.getElementsByTagName("SUR_PATH").item(0).getTextContent());
					bs.setLength(Long.parseLong(e.getElementsByTagName("SUR_LENGTH").item(0).getTextContent()));
					bs.setLastModified(Long.parseLong(e.getElementsByTagName("SUR_LASTMODIFIED").item(0).getTextContent()));
					bs.setStatus(Integer.parseInt(e.getElementsByTagName("SUR_STATUS").item(0).getTextContent()));
					bs.setDownloaded(e.getElementsByTagName("SUR_DOWNLOADED").item(0).getTextContent());
					al.add(bs);
				}
				return al;
			}
			catch (Exception e)
			{
				if (i > 50) throw new AssertionError(e);
				try { Thread.sleep(50); } catch (InterruptedException ie) { }
			}
		}
	}

	public static Bean.CL_BeanSurveillance record(int _iID)
	{
		for (Bean.CL_BeanSurveillance bs : records()) if (bs.getID() == _iID) return bs;
		return null;
	}

	public static boolean exited()
	{
		synchronized (EXITS) { return !EXITS.isEmpty(); }
	}

	public static void waitFor(BooleanSupplier _condition, long _lMillis)
	{
		long lEnd = System.currentTimeMillis() + _lMillis;
		while (!_condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > lEnd) throw new AssertionError("condition not met within " + _lMillis + " ms");
			try { Thread.sleep(50); } catch (InterruptedException e) { }
		}
	}

	/**
	 * The first showing component of that type, or null.
	 */
	public static <T> T find(Class<T> _type)
	{
		for (Window w : Window.getWindows())
		{
			if (!w.isShowing()) continue;
			T t = find(w, _type);
			if (t != null) return t;
		}
		return null;
	}

	public static <T> T find(Component _c, Class<T> _type)
	{
		if (_type.isInstance(_c)) return _type.cast(_c);
		if (_c instanceof Container)
			for (Component child : ((Container) _c).getComponents())
			{
				T t = find(child, _type);
				if (t != null) return t;
			}
		return null;
	}

	/**
	 * Waits for a message, confirm or input dialog, gives it that answer and returns its text.
	 */
	public static String answer(final int _iOption)
	{
		waitFor(() -> find(JOptionPane.class) != null, 20000);
		final JOptionPane pane = find(JOptionPane.class);
		Object message = pane.getMessage();
		String s = message instanceof JLabel ? ((JLabel) message).getText() : message instanceof Object[] ? String.valueOf(((Object[]) message)[0]) : String.valueOf(message);
		Window w = SwingUtilities.getWindowAncestor(pane);
		// the dialog resets its value on the event thread once it is shown: answer after that
		try { Thread.sleep(300); } catch (InterruptedException e) { }
		onEDT(() -> { pane.setValue(_iOption); return null; });
		waitFor(() -> !w.isShowing(), 5000);
		return s;
	}

	/**
	 * Waits for a file chooser and approves that file.
	 */
	public static void choose(final File _file)
	{
		waitFor(() -> find(JFileChooser.class) != null, 20000);
		final JFileChooser chooser = find(JFileChooser.class);
		onEDT(() -> { chooser.setSelectedFile(_file); chooser.approveSelection(); return null; });
		waitFor(() -> !chooser.isShowing(), 5000);
	}

	public static <T> T onEDT(Callable<T> _c)
	{
		final Object[] result = new Object[1];
		try
		{
			SwingUtilities.invokeAndWait(() -> { try { result[0] = _c.call(); } catch (Exception e) { throw new RuntimeException(e); } });
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		@SuppressWarnings("unchecked") T t = (T) result[0];
		return t;
	}

	/**
	 * Clicks a button as a user would: later, on the event thread, so that a modal dialog it opens
	 * does not hold the test.
	 */
	public static void click(final javax.swing.AbstractButton _b)
	{
		SwingUtilities.invokeLater(() -> _b.doClick());
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(Object _o, String _sField)
	{
		try
		{
			Class<?> c = _o.getClass();
			while (true)
			{
				try
				{
					Field f = c.getDeclaredField(_sField);
					f.setAccessible(true);
					return (T) f.get(_o);
				}
				catch (NoSuchFieldException e)
				{
					c = c.getSuperclass();
					if (c == null) throw e;
				}
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
