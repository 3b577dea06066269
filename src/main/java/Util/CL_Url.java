package Util;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class CL_Url
{
	/**
	 * True when the address answers OK: a 2xx status for http and https, opening for other
	 * schemes. False on any error.
	 */
	public static boolean exists(String _sURL)
	{
		try
		{
			URLConnection conn = new URL(_sURL).openConnection();
			if (conn instanceof HttpURLConnection)
			{
				HttpURLConnection http = (HttpURLConnection) conn;
				http.setRequestMethod("HEAD");
				int iCode = http.getResponseCode();
				http.disconnect();
				return iCode >= 200 && iCode < 300;
			}
			conn.getInputStream().close();
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
