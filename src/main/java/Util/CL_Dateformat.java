package Util;

import Application.Model.CL_Parameters;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class CL_Dateformat
{
	public static DateFormat getyyyyMMdd()
	{
		return new SimpleDateFormat("yyyyMMdd");
	}

	/**
	 * "dd/MM/yyyy HH:mm" when the parameter DATEFORMAT_IS_FR is true, else "MM/dd/yyyy HH:mm".
	 */
	public static DateFormat getddMMyyyyHHmm()
	{
		if (Boolean.parseBoolean(CL_Parameters.get("DATEFORMAT_IS_FR"))) return new SimpleDateFormat("dd/MM/yyyy HH:mm");
		return new SimpleDateFormat("MM/dd/yyyy HH:mm");
	}
}
