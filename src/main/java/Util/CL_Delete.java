package Util;

import java.io.File;

public class CL_Delete
{
	/**
	 * Deletes a file, or a folder with its contents.
	 */
	public static boolean delete(File _file)
	{
		File[] files = _file.listFiles();
		if (files != null)
			for (int i = 0; i < files.length; i++) delete(files[i]);
		return _file.delete();
	}
}
