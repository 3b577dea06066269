/*
 * Picks one download host at random on each call, so repeated downloads spread across the fixed
 * list.
 */
package Util;

import java.util.Random;

public class CL_Servers
{
	/** the vendor's download hosts */
	private static final String[] SERVERS = { "download1.vendor-site.example", "download2.vendor-site.example", "download3.vendor-site.example" };

	public static String getRandomServer()
	{
		return SERVERS[new Random().nextInt(SERVERS.length)];
	}
}
