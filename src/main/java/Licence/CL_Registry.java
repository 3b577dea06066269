/*
 * Keeps the trial and block state as strings in the user root of java.util.prefs.Preferences.
 * insertKEYS records the first-run day of year and year once. verifyKEYS turns them into the
 * remaining trial days and writes a permanent block flag when none are left. Separate flags record
 * a blocked-user state and an HTTP block, each tested by comparing against BLOCK.
 */
package Licence;

import Constants.CL_Constants;

import java.util.GregorianCalendar;
import java.util.prefs.Preferences;

public class CL_Registry implements CL_Constants {
	//=========================================================================
	public static void insertKEYS() {
	    // Each key is written only when it is absent or empty, so later calls keep the original
	    // install day and year.
	    GregorianCalendar calendar = new GregorianCalendar();

		Preferences p = Preferences.userRoot();

		// KEY - Key1
		if (p.get("DCKEY", "").equals("")) {
		    p.put("DCKEY", "" + calendar.get(GregorianCalendar.DAY_OF_YEAR));
		}
		
	    // YEAR - KEY 2
		if (p.get("DCYEARKEY", "").equals("")) {
		    p.put("DCYEARKEY", "" + calendar.get(GregorianCalendar.YEAR));
		}
	}	

	//=========================================================================
	public static int verifyKEYS() {
	    GregorianCalendar calendar = new GregorianCalendar();
	    int NowDay = calendar.get(GregorianCalendar.DAY_OF_YEAR);
	    
	    // Relies on insertKEYS having run; an empty stored day or year makes Integer.parseInt
	    // throw NumberFormatException below.
	    Preferences p = Preferences.userRoot();
	    
	    // KEY OK PROGRAM
		// CONTROL IF ALREADY BLOCKED
	    if (p.get("DCOKKEY", "").equals("BLOCK")) return 0;

	    // KEY 1
		// 1. Compare actual day with key day
	    // 2. Compare actual year with key year
		// CALCULATE INSTALL DAY
		if ((calendar.get(GregorianCalendar.YEAR) == Integer.parseInt(p.get("DCYEARKEY", ""))) &&
	        (30 - (NowDay - Integer.parseInt(p.get("DCKEY", ""))) > 0)) {
	        // Same-year case: installed on day 100 and today is day 110, so 30 - 10 = 20 days are
	        // left. On day 130 the result would be 0, which fails the > 0 test and falls through
	        // to blocking.
	        return 30 - (NowDay - Integer.parseInt(p.get("DCKEY", "")));
		}
		
		// Install year before current year, counted as 365 days
		else if ((calendar.get(GregorianCalendar.YEAR) > Integer.parseInt(p.get("DCYEARKEY", ""))) &&
		         (30 - ((NowDay + 365) - Integer.parseInt(p.get("DCKEY", ""))) > 0) ) {
	        // A later year adds 365 to today. Installed on day 350 and today is day 5 of the next
	        // year, so 30 - (370 - 350) = 10.
	        return 30 - ((NowDay + 365) - Integer.parseInt(p.get("DCKEY", "")));
		}
		// LIMIT DATE - BLOCK PROGRAM
		else {
			// Once written, BLOCK makes every later call return 0 at the first check, whatever the
			// date.
			p.put("DCOKKEY", "BLOCK");
	        return 0;
		}
	}

	//-------------------------------------------------------------------------
	public static boolean isPirate() {
	    Preferences p = Preferences.userRoot();
        // Any value other than BLOCK, including the absent default, counts as not blocked.
        if (p.get("DCPIRATEKEY", "").equals("BLOCK")) return true;
        else                                          return false;
	}

	//-------------------------------------------------------------------------
	public static void unblockPirate() {
	    Preferences p = Preferences.userRoot();
		p.put("DCPIRATEKEY", "OK");
	}

	//-------------------------------------------------------------------------
	public static void blockPirate() {
	    Preferences p = Preferences.userRoot();
		p.put("DCPIRATEKEY", "BLOCK");
	}

	//-------------------------------------------------------------------------
    public static void blockHTTP() {
        Preferences p = Preferences.userRoot();
        p.put("DCHTTPKEY", "BLOCK");
    }

    //-------------------------------------------------------------------------
    public static void unblockHTTP() {
        Preferences p = Preferences.userRoot();
        p.put("DCHTTPKEY", "OK");
    }
    
    //-------------------------------------------------------------------------
    public static boolean isBlockHTTP() {
        Preferences p = Preferences.userRoot();
        // The HTTP flag is independent of the trial and blocked-user flags; only the exact value
        // BLOCK reads as blocked, and unblockHTTP overwrites it with OK.
        if (p.get("DCHTTPKEY", "").equals("BLOCK")) return true;
        else                                        return false;
    }
}
