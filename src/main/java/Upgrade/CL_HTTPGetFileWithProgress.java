/*
 * Downloads a URL to a local file while a small dialog shows the percentage copied. getFile
 * returns true only if the copy finishes and the buffered stream closes without error. On any
 * download failure it opens the vendor's downloads page in the browser instead and returns false.
 * The dialog is hidden and disposed in every case.
 */
package Upgrade;

import Application.CL_Application;

import Constants.CL_Constants;

import java.awt.Desktop;
import java.awt.Dimension;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

public class CL_HTTPGetFileWithProgress implements CL_Constants {

	public static boolean getFile(String address, String localFileName) {
		boolean bOK = true;
		URLConnection conn = null;
		InputStream in = null;
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;

		JDialog jd = new JDialog();
		jd.setTitle(SOFTWARE);

		JProgressBar pb = new JProgressBar(0, 100);
		pb.setPreferredSize(new Dimension(200, 30));
		jd.add(pb);
		jd.pack();
		jd.setLocationRelativeTo(null);
		jd.setResizable(false);
		// A JDialog is not modal by default, so this returns at once and the copy runs on the
		// calling thread.
		jd.setVisible(true);

		try {
			URL url = new URL(address);
			conn = url.openConnection();
			in = conn.getInputStream();
			fos = new FileOutputStream(localFileName);
			bos = new BufferedOutputStream(fos);
			byte[] buffer;

			
			// Held as a double so the division keeps fractions, e.g. 512 of 2048 bytes read gives
			// 25.
			double dLength=conn.getContentLength();
			double dRead=0;
			buffer = new byte[1024];
			
			int numRead;
						
			pb.setValue(0);

			// read returns -1 only at end of stream; each pass writes exactly the numRead bytes
			// received.
			while ((numRead = in.read(buffer)) != -1) {
				bos.write(buffer, 0, numRead);
	            dRead+=numRead;
	            pb.setValue((int)(dRead/dLength*100));
			}

		} catch (Exception e) {
			// Any failure lands here, including a malformed URL or a local file that cannot be
			// created.
			bOK = false;

			// try to open web site
			if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				try {
					Desktop.getDesktop().browse(new URI("https://www.vendor-site.example/downloads.aspx?LANGUAGE=" + CL_Application.m_sLang));
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (URISyntaxException e1) {
					e1.printStackTrace();
				}
			}
		} finally {
			// Each stream is closed in its own try, so a failing close does not skip the others or
			// the dialog cleanup.
			if (in != null) {
				try {
					in.close();
				} catch (Exception _e) {
				}
			}
			in = null;
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception _e) {
					// the last flush failed (a full disk): the installer is incomplete
					bOK = false;
				}
			}
			bos = null;
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception _e) {
				}
			}
			fos = null;
			jd.setVisible(false);
			jd.dispose();
		}
		return bOK;
	}
}
