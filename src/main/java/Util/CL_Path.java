package Util;

import Application.CL_Application;

import java.io.File;

public class CL_Path
{
	/**
	 * The program folder (CL_Application.DEFAULT_JAR, set by -p=), ending with a separator.
	 */
	public static String getDefault()
	{
		String s = CL_Application.DEFAULT_JAR;
		if (!s.endsWith("/") && !s.endsWith(File.separator)) s += File.separator;
		return s;
	}
}
