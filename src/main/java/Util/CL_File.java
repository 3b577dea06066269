package Util;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CL_File
{
	/**
	 * Copies a file, overwriting the target.
	 */
	public static boolean copy(File _from, File _to)
	{
		try
		{
			Files.copy(_from.toPath(), _to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Moves a completed copy aside as name.1, the older ones moving up to name.2 and so on, so that
	 * at most _iKeeps archived copies stay; the oldest is dropped.
	 */
	public static void archive(File _file, int _iKeeps)
	{
		new File(_file.getPath() + "." + _iKeeps).delete();
		for (int i = _iKeeps - 1; i >= 1; i--)
			new File(_file.getPath() + "." + i).renameTo(new File(_file.getPath() + "." + (i + 1)));
		if (_iKeeps > 0) _file.renameTo(new File(_file.getPath() + ".1"));
		else _file.delete();
	}
}
