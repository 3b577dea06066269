package Upgrade;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CL_UpgradeSoftwares {

	/** the version read from the last version file */
	public static String VERSIONUPGRADE = "";

	/**
	 * Reads the first dotted number written in the file into VERSIONUPGRADE; true when it is higher
	 * than the current version, the numbers compared part by part.
	 */
	public static boolean versionIsHigher(String file, String currentVersion) {
		try {
			Matcher m = Pattern.compile("[0-9]+(\\.[0-9]+)+").matcher(new String(Files.readAllBytes(new File(file).toPath()), "UTF-8"));
			if (!m.find()) return false;
			VERSIONUPGRADE = m.group();
		} catch (Exception e) {
			return false;
		}
		String[] sNew = VERSIONUPGRADE.split("\\.");
		String[] sOld = currentVersion.split("\\.");
		for (int i = 0; i < Math.max(sNew.length, sOld.length); i++) {
			long lNew = i < sNew.length ? Long.parseLong(sNew[i]) : 0;
			long lOld = i < sOld.length ? Long.parseLong(sOld[i]) : 0;
			if (lNew != lOld) return lNew > lOld;
		}
		return false;
	}
}
