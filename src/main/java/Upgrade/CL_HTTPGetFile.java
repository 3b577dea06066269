package Upgrade;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CL_HTTPGetFile {

	/**
	 * Downloads the address to the local file, making its folder; false on any failure.
	 */
	public static boolean getFile(String address, String localFileName) {
		try {
			File file = new File(localFileName);
			if (file.getParentFile() != null) file.getParentFile().mkdirs();
			InputStream in = new URL(address).openConnection().getInputStream();
			try {
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} finally {
				in.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
