/*
 * Validates a user name and licence code pair. controlLicence picks one of three ways to derive an
 * expected code from the date digits at the end of the user name and compares it with the entered
 * code. For a match whose two-letter prefix is outside a fixed list, it marks the machine as
 * blocked through CL_Registry, shows CL_PiratesDlg for 30 seconds and exits the JVM.
 * isGreatherOrEqualThan2015 feeds the branch choice by reading the last four characters as a year.
 */
package Licence;

import Application.Model.CL_Parameters;

import Constants.CL_Constants;

import Pirates.CL_PiratesDlg;

import Util.CL_ABC;

public class CL_Licence implements CL_Constants {
	//=========================================================================
	public static boolean isGreatherOrEqualThan2015(String _user) {
		try {
		// Reads the last four characters as an integer. A name shorter than four characters makes
		// substring throw and a non-numeric tail makes parseInt throw; both land in the catch. So
		// "AB-2016" gives true, while "AB-1999" and "AB" give false.
		int iYear = Integer.parseInt(_user.substring(_user.length() - 4, _user.length()));
		if (iYear < 2015) return false;
		else              return true;
		} catch (Exception e) {
			return false;
		}
	}	
	//=========================================================================
	public static boolean controlLicence(CL_LicenceDialog _licenceDlg, String _user, String _code) {
		int i, j;
		String strCodeEntered = "";
		int intCodeEntered1 = 0, intCodeEntered2 = 0, intCodeEntered3 = 0, intCodeEntered4 = 0;

		// Names of ten characters or fewer are rejected at once, so substring(0, 2) further down
		// always has enough characters.
		if (_user.length() > 10) {
			// Names ending in months 08 to 12 of 2014 (six trailing digits), or in a year of 2015
			// or later, take the last branch, which adds a CL_ABC.convert step; all other names
			// use one of the two schemes below.
			if (!_user.endsWith("082014") && !_user.endsWith("092014") && !_user.endsWith("102014") &&
			    !_user.endsWith("112014") && !_user.endsWith("122014") && !isGreatherOrEqualThan2015(_user)) {
				// Other names ending in 2013 or 2014 use the modulo-based sums without the
				// conversion step.
				if (!_user.endsWith("2013") && !_user.endsWith("2014")) {
					// Names ending in months 06 to 12 of 2012 use the linear sums with each
					// per-character constant shifted; any other name uses the unshifted linear
					// sums.
					if (_user.endsWith("062012") || _user.endsWith("072012") || _user.endsWith("082012") || _user.endsWith("092012")
		                    || _user.endsWith("102012") || _user.endsWith("112012") || _user.endsWith("122012")) {
		                for (i = 0; i < _user.length(); i++) {
	                        Character c = _user.charAt(i);
		                    // Every loop adds a term per UTF-16 char value, so each of the four
		                    // parts depends only on which characters occur and how often, never on
		                    // their order.
		                    intCodeEntered1 += c * 8 + 9 - 8;
		                }
		                for (i = 0; i < _user.length(); i++) {
		                    Character c = _user.charAt(i);
		                    intCodeEntered2 += c * 2 + 4 - 7;
		                }
		                for (i = 0; i < _user.length(); i++) {
		                    Character c = _user.charAt(i);
		                    intCodeEntered3 += c * 5 + 3 - 6;
		                }
		                for (i = 0; i < _user.length(); i++) {
		                    Character c = _user.charAt(i);
		                    intCodeEntered4 += c * 1 + 54 - 5;
		                }		                
		                // The expected code is the four sums joined by hyphens, in loop order.
		                strCodeEntered = intCodeEntered1 + "-" + intCodeEntered2 + "-" + intCodeEntered3 + "-" + intCodeEntered4;
					} else {
		                for (i = 0; i < _user.length(); i++) {
	                        Character c = _user.charAt(i);
		                    intCodeEntered1 += c * 8 + 9;
		                }
		                for (i = 0; i < _user.length(); i++) {
		                    Character c = _user.charAt(i);
		                    intCodeEntered2 += c * 2 + 4;
		                }
		                for (i = 0; i < _user.length(); i++) {
		                    Character c = _user.charAt(i);
		                    intCodeEntered3 += c * 5 + 3;
		                }
		                for (i = 0; i < _user.length(); i++) {
		                    Character c = _user.charAt(i);
		                    intCodeEntered4 += c * 1 + 54;
		                }		                
		                strCodeEntered = intCodeEntered1 + "-" + intCodeEntered2 + "-" + intCodeEntered3 + "-" + intCodeEntered4;		                
					}
				} else {
					for (j = 0; j < _user.length(); j++) {
                        Character c = _user.charAt(j);
                        // Taking c modulo a small number first bounds each character's term, e.g.
                        // 'A' is 65, 65 % 9 = 2, 2 * 7 + 67 = 81.
                        intCodeEntered1 += c % 9 * 7 + 67;
                    }
		            for (i = 0; i < _user.length(); i++) {
		                Character c = _user.charAt(i);
		                intCodeEntered2 += c % 5 * 5 + 94;
		            }
		            for (i = 0; i < _user.length(); i++) {
		                Character c = _user.charAt(i);
		                intCodeEntered3 += c % 4 * 4 + 85;
		            }
		            for (i = 0; i < _user.length(); i++) {
		                Character c = _user.charAt(i);
		                intCodeEntered4 += c % 7 * 6 + 79;
		            }		            
				    strCodeEntered = intCodeEntered1 + "-" + intCodeEntered2 + "-" + intCodeEntered3 + "-" + intCodeEntered4;
				}
			} else {
				for (j = 0; j < _user.length(); j++) {
                    Character c = _user.charAt(j);
                    intCodeEntered1 += c % 9 * 7 + 67;
                }
	            for (i = 0; i < _user.length(); i++) {
	                Character c = _user.charAt(i);
	                intCodeEntered2 += c % 5 * 5 + 94;
	            }
	            for (i = 0; i < _user.length(); i++) {
	                Character c = _user.charAt(i);
	                intCodeEntered3 += c % 4 * 4 + 85;
	            }
	            for (i = 0; i < _user.length(); i++) {
	                Character c = _user.charAt(i);
	                intCodeEntered4 += c % 7 * 6 + 79;
	            }	            
	            strCodeEntered = intCodeEntered1 + "-" + intCodeEntered2 + "-" + intCodeEntered3 + "-" + intCodeEntered4;
			    // Only this branch converts the joined string, so here the entered code must equal
			    // the converted form, not the raw sums.
			    strCodeEntered = CL_ABC.convert(strCodeEntered);
			}

			// Concatenating with an empty string turns a null code into the text "null" instead of
			// throwing, and that text then fails the comparison.
			String strCode = "" + _code;
			if (strCode.equals(strCodeEntered)) {
				//=================================================================
				// SPECIFIC USER BLOC
				//===================
			    if (!"|DC|PX|PC|PG|PE|PL|PN|PW|PM|PV|PK|PQ|".contains(_user.substring(0, 2))) {
					// A matching code whose first two characters are not among the listed prefixes
					// is handled as a blocked user; the TRYS parameter and the registry block flag
					// are written before any window appears.
					CL_Parameters.set("TRYS", "true");
					CL_Registry.blockPirate();

					if (_licenceDlg != null) _licenceDlg.setVisible(false);
					CL_PiratesDlg piratesDlg = new CL_PiratesDlg();
					piratesDlg.setVisible(true);
					// Painting through update with the dialog's own Graphics draws it at once,
					// because the sleep below holds the calling thread, which is the event thread
					// when called from the Save button.
					piratesDlg.update(piratesDlg.getGraphics());
					try {
						Thread.sleep(30000);
					} catch (InterruptedException e) {}
					piratesDlg.setVisible(false);
					// This path never returns; the process ends after the 30-second pause.
					System.exit(0);
				}
			    // True only means the code matches; the caller still checks install counts before
			    // storing anything.
			    return true;				
			} else                return false;
		} else return false;
	}	
}
