package Util;

import java.net.NetworkInterface;
import java.util.Enumeration;

public class CL_Mac
{
	/**
	 * The hardware address of the first network interface that has one, as upper-case hex pairs
	 * joined by "-"; "" when there is none.
	 */
	public static String getMacAddress()
	{
		try
		{
			Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
			while (e != null && e.hasMoreElements())
			{
				byte[] mac = e.nextElement().getHardwareAddress();
				if (mac == null || mac.length == 0) continue;
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < mac.length; i++)
					sb.append(i == 0 ? "" : "-").append(String.format("%02X", mac[i]));
				return sb.toString();
			}
		}
		catch (Exception e) { }
		return "";
	}
}
