/*
 * Decides licence validity from the date a remote time page reports. getTimeOnLine extracts a
 * digits-and-slashes token from that page. The other methods parse it with DATEFORMATddMMyyyy,
 * falling back to DATEFORMATMMyyyy. They compare it with the date parsed from the last six
 * characters of the user name. Names whose text between index 2 and the first '-' is "GR", "EN" or
 * "SI" get special handling. A network or parse failure shows a message and exits.
 */
package Util;

import Constants.CL_Constants;

import Licence.CL_RegistryUser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

public class CL_TimeStamp implements CL_Constants {

	private static String URL_TIMESTAMP = "https://activ.vendor-site.example/time.aspx";

	public static boolean isLicenceExpired() {
		String sUser = CL_RegistryUser.getName();

		// The segment from index 2 to the first '-' is compared, e.g. "abGR-..." gives "GR"; for
		// these three values the date is never checked.
		if (sUser.substring(2, sUser.indexOf("-")).equals("GR") || sUser.substring(2, sUser.indexOf("-")).equals("EN")
				|| sUser.substring(2, sUser.indexOf("-")).equals("SI"))
			return false;

		Date d1 = null, d2 = null;
		try {
			try {
				// If this parse fails, the page is fetched a second time for the fallback format.
				d1 = DATEFORMATddMMyyyy.parse(getTimeOnLine());
			} catch (ParseException e1) {
				d1 = DATEFORMATMMyyyy.parse(getTimeOnLine());
			}
			d2 = DATEFORMATMMyyyy.parse(sUser.substring(sUser.length() - 6));
		} catch (ParseException e) {
			javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(), "DownloadChecker",
					javax.swing.JOptionPane.INFORMATION_MESSAGE);
			System.exit(0);

		}

		// True when the server date is before the date taken from the user name.
		return d1.before(d2);
	}

	public static int getTimeLeft(String _user) {
		
		// An empty name returns 0 without contacting the server.
		if(_user.equals("")) return 0;
		
		Date d1 = null, d2 = null;
		try {
			try {
				d1 = DATEFORMATddMMyyyy.parse(getTimeOnLine());
			} catch (ParseException e1) {
				d1 = DATEFORMATMMyyyy.parse(getTimeOnLine());
			}
			d2 = DATEFORMATMMyyyy.parse(_user.substring(_user.length() - 6));
		} catch (ParseException e) {
			javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(), "DownloadChecker",
					javax.swing.JOptionPane.INFORMATION_MESSAGE);
			System.exit(0);

		}

		// Days from the server date to the name's date; positive while that date is still ahead.
		int d = calculateDifference(d2, d1);

		if (_user.substring(2, _user.indexOf("-")).equals("GR") || _user.substring(2, _user.indexOf("-")).equals("EN")
				|| _user.substring(2, _user.indexOf("-")).equals("SI"))
			while (d <= 0)
				d += 365;

		return d;
	}

	public static String getTimeOnLine() {
		String sResult = null;
		BufferedReader in = null;
		try {
			URL homepage = new URL(URL_TIMESTAMP);
			URLConnection myConnection = homepage.openConnection();
			in = new BufferedReader(new InputStreamReader(myConnection.getInputStream()));
			String inputLine = null;

			while ((inputLine = in.readLine()) != null) {
				// Finds text wrapped in "DDD" markers; the inner pattern then strips the markers,
				// e.g. "DDD1/2DDD" yields "1/2".
				Pattern myPattern = Pattern.compile("DDD[0-9/]+DDD");
				Matcher myMatcher = myPattern.matcher(inputLine);
				while (myMatcher.find()) {
					Pattern myPattern2 = Pattern.compile("[0-9/]+");
					Matcher myMatcher2 = myPattern2.matcher(myMatcher.group());
					while (myMatcher2.find())
						sResult = myMatcher2.group();
				}
			}
		} catch (Exception e) {
			javax.swing.JOptionPane.showMessageDialog(null, e.getMessage(), "DownloadChecker",
					javax.swing.JOptionPane.INFORMATION_MESSAGE);
			System.exit(0);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}

		// Stays null when the page holds no marked token.
		return sResult;
	}
	
	

	private static int calculateDifference(Date a, Date b) {
		int difference = 0;

		Calendar cA = Calendar.getInstance();
		Calendar cB = Calendar.getInstance();
		cA.setTime(a);
		cB.setTime(b);

		// Every year counts as 365 days, e.g. a on day 10 of the next year and b on day 360 gives
		// 365 + 10 - 360 = 15.
		difference = (cA.get(Calendar.YEAR) - cB.get(Calendar.YEAR)) * 365 + cA.get(Calendar.DAY_OF_YEAR)
				- cB.get(Calendar.DAY_OF_YEAR);

		return difference;
	}
}
