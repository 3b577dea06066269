/*
 * Stores, clears and checks a user name and licence key that are bound to this machine. insertKEYS
 * writes them enciphered to two places and sets the shared isLicenceOK flag. The first place is
 * the user-root Preferences, where each value is suffixed with "*" and the machine identifier from
 * getLocalHostName. The second is the CL_Licences store, where name, licence and identifier are
 * separate entries. resetKEYS blanks both places and clears the flag. verifyKEYS checks the
 * Preferences copy through getName and getLicence, or, when those are empty, checks the
 * CL_Licences copy with CL_Licence, CL_IP and an image dialog, rewriting both copies on success.
 */
package Licence;

import Application.Model.CL_Licences;
import Application.Model.CL_Parameters;

import Constants.CL_Constants;

import IP.CL_IP;

import Util.CL_Crypto;
import Util.CL_Dateformat;
import Util.CL_Mac;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Calendar;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class CL_RegistryUser implements CL_Constants {

	/**
	 * Holds the outcome of the last insertKEYS, resetKEYS or verifyKEYS call, and verifyKEYS
	 * returns it. Because it is public and static, any class can read it without calling
	 * verifyKEYS.
	 */
	public static boolean isLicenceOK = false;
	
	/**
	 * insert the user's datas
	 * @param _strName
	 * @param _strLicence
	 */
	public static void insertKEYS(String _strName, String _strLicence)
	{
		// set and backup the first base date
        Calendar cal = Calendar.getInstance(); 
		// Every call overwrites BASE with today's date. So when verifyKEYS re-runs insertKEYS
		// after a successful check, the stored date moves forward to that day.
		CL_Parameters.set("BASE", CL_Crypto.cr(""+CL_Dateformat.getyyyyMMdd().format(cal.getTime()), 29));
		
		Preferences p = Preferences.userRoot();
    	// Appending "*" plus the machine identifier before enciphering lets getName and getLicence
    	// split on the last "*" and return "" for values written on a different machine. Keys 24
    	// and 22 here must match the ones those getters decrypt with.
    	p.put("DCNAMEKEY", CL_Crypto.cr(_strName+"*"+getLocalHostName(), 24));
    	p.put("DCLICENCEKEY", CL_Crypto.cr(_strLicence+"*"+getLocalHostName(), 22));
    	
    	// The licence-store copy keeps name, licence and identifier apart, enciphered with keys
    	// 24, 25 and 28, which verifyKEYS uses to decrypt them.
    	CL_Licences.set("CRYPTO_A", CL_Crypto.cr(_strName, 24));
    	CL_Licences.set("CRYPTO_B", CL_Crypto.cr(_strLicence, 25));
    	CL_Licences.set("CRYPTO_C", CL_Crypto.cr(""+getLocalHostName(), 28));
    	isLicenceOK = true;
	}
	
	/**
	 * reset the user's datas
	 */
	public static void resetKEYS()
	{
		// Both Preferences entries are blanked rather than removed.
		Preferences p = Preferences.userRoot();
    	p.put("DCNAMEKEY", "");
    	p.put("DCLICENCEKEY", "");
    	
    	CL_Licences.set("CRYPTO_A", "");
    	CL_Licences.set("CRYPTO_B", "");
    	CL_Licences.set("CRYPTO_C", "");
    	isLicenceOK = false;
	}
	
	/**
	 * verify the user's datas
	 * @return true | false
	 */
	public static boolean verifyKEYS()
	{
		// Decrypts the licence-store copy with the same keys that insertKEYS used to write it.
		String sCryptoA = CL_Crypto.decr(CL_Licences.get("CRYPTO_A"), 24);
		String sCryptoB = CL_Crypto.decr(CL_Licences.get("CRYPTO_B"), 25);
		String sCryptoC = CL_Crypto.decr(CL_Licences.get("CRYPTO_C"), 28);
		
			// useraimed reaction
		if(sCryptoA.equals("") && sCryptoB.equals("") && sCryptoC.equals("") && !getName().equals("") && !getLicence().equals(""))
		{
			// The licence store is empty but Preferences still give a name and licence for this
			// machine. The method returns false at once, leaving isLicenceOK unchanged and showing
			// no dialog.
			return false;
		}	
		
			// autoimed reaction
		if(getName().equals("") && getLicence().equals(""))
		{
			// This path is reached only when Preferences give neither a name nor a licence for
			// this machine. The licence-store values must pass controlLicence before the machine
			// and count checks run.
			if(CL_Licence.controlLicence(null, sCryptoA, sCryptoB))
			{
					// the computer name must equal the db computer name
				if(getLocalHostName().equals(sCryptoC))
				{
					// if install or server computer?
					CL_IP.install(sCryptoA, sCryptoB);
					
					// If CL_IP.getCount() returns any of these three values, the not-ok image is
					// shown for three seconds and the JVM then exits with status 0.
					if(CL_IP.getCount() == 9999 || CL_IP.getCount() == 99999 || CL_IP.getCount() == 999999)
					{
						JDialog f = new JDialog();
						f.setTitle("LICENCE.XML");
						f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
						
				        JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/notok.gif")));
				        lblImg.setPreferredSize(new Dimension(100, 100));
				        
				        f.add(lblImg, BorderLayout.CENTER);
				        
				        f.pack();
				        f.setLocationRelativeTo(null);
				        f.setResizable(false);
				        f.setVisible(true);
				        
				        try { Thread.sleep(3000); } catch (InterruptedException e) { }
						f.setVisible(false);
						
						System.exit(0);
					}
					
					// Characters 2 and 3 of the decrypted name choose the limit. "SI" or "EN"
					// compares the count with CL_IP.getMax(). Any other pair makes the text from
					// index 2 up to the first "-" the limit. For a name "AB12-Z", substring(2, 4)
					// is "12", so the limit is 12.
					if(sCryptoA.substring(2, 4).equals("SI") || sCryptoA.substring(2, 4).equals("EN"))
					{
						// if install or server computer?
						if (CL_IP.getCount() <= CL_IP.getMax())
						{
							// On success the verified licence-store values are copied into
							// Preferences and BASE is re-stamped. insertKEYS already sets
							// isLicenceOK, so the next line repeats that.
							insertKEYS(sCryptoA, sCryptoB);
							isLicenceOK = true;
					        
					        // ok
							JDialog f = new JDialog();
							f.setTitle("LICENCE.XML");
							f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
								        
					        JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/ok.gif")));
					        lblImg.setPreferredSize(new Dimension(100, 100));
					        
					        f.add(lblImg, BorderLayout.CENTER);
					        
					        f.pack();
					        f.setLocationRelativeTo(null);
					        f.setResizable(false);
					        f.setVisible(true);
					        
					        // The image stays up for three seconds while the calling thread is
					        // blocked, and is then hidden.
					        try { Thread.sleep(3000); } catch (InterruptedException e) { }
							f.setVisible(false);
						}
						else
						{
							isLicenceOK = false;
							
							// not ok
							JDialog f = new JDialog();
							f.setTitle("LICENCE.XML");
							f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
						        
						    JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/notok.gif")));
					        lblImg.setPreferredSize(new Dimension(100, 100));
					        
					        f.add(lblImg, BorderLayout.CENTER);
					        
					        f.pack();
					        f.setLocationRelativeTo(null);
					        f.setResizable(false);
					        f.setVisible(true);
					        
					        try { Thread.sleep(3000); } catch (InterruptedException e) { }
							f.setVisible(false);
						}
					}
					else
					{
						// if install or server computer?
						if (CL_IP.getCount() >= 0 && CL_IP.getCount() <= Integer.parseInt(sCryptoA.substring(2, sCryptoA.indexOf("-"))))
						{
							insertKEYS(sCryptoA, sCryptoB);
							isLicenceOK = true;
					        
					        // ok
							JDialog f = new JDialog();
							f.setTitle("LICENCE.XML");
							f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
								        
					        JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/ok.gif")));
					        lblImg.setPreferredSize(new Dimension(100, 100));
					        
					        f.add(lblImg, BorderLayout.CENTER);
					        
					        f.pack();
					        f.setLocationRelativeTo(null);
					        f.setResizable(false);
					        f.setVisible(true);
					        
					        try { Thread.sleep(3000); } catch (InterruptedException e) { }
							f.setVisible(false);
						}
						else
						{
							isLicenceOK = false;
							
							// not ok
							JDialog f = new JDialog();
							f.setTitle("LICENCE.XML");
							f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
						        
						    JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/notok.gif")));
					        lblImg.setPreferredSize(new Dimension(100, 100));
					        
					        f.add(lblImg, BorderLayout.CENTER);
					        
					        f.pack();
					        f.setLocationRelativeTo(null);
					        f.setResizable(false);
					        f.setVisible(true);
					        
					        try { Thread.sleep(3000); } catch (InterruptedException e) { }
							f.setVisible(false);
						}
					}
				}
				else
				{
					// The machine identifier stored in CL_Licences differs from the one computed
					// now.
					isLicenceOK = false;
					
			        // not ok
					JDialog f = new JDialog();
					f.setTitle("LICENCE.XML");
					f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
				        
				    JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/notok.gif")));
			        lblImg.setPreferredSize(new Dimension(100, 100));
			        
			        f.add(lblImg, BorderLayout.CENTER);
			        
			        f.pack();
			        f.setLocationRelativeTo(null);
			        f.setResizable(false);
			        f.setVisible(true);
			        
			        try { Thread.sleep(3000); } catch (InterruptedException e) { }
					f.setVisible(false);
				}
			}
			else
			{
				// The licence-store name and licence did not pass controlLicence.
				isLicenceOK = false;
				
				// not ok
				JDialog f = new JDialog();
				f.setTitle("LICENCE.XML");
				f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			        
			    JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/notok.gif")));
		        lblImg.setPreferredSize(new Dimension(100, 100));
		        
		        f.add(lblImg, BorderLayout.CENTER);
		        
		        f.pack();
		        f.setLocationRelativeTo(null);
		        f.setResizable(false);
		        f.setVisible(true);
		        
		        try { Thread.sleep(3000); } catch (InterruptedException e) { }
				f.setVisible(false);
			}
		}
		else
		// useraimed reaction
		{
			// Preferences give a name or a licence for this machine, so those values alone are
			// checked. No dialog is shown and the licence store is not read.
			isLicenceOK = CL_Licence.controlLicence(null, getName(), getLicence());
		}

		return isLicenceOK;
	}
	
	/**
	 * Get the name from the desktop preferences
	 * @return _strName
	 */
	public static String getName()
	{ 
    	Preferences p = Preferences.userRoot();
    	// Decrypts the stored entry and splits it on the last "*". The text after it must equal
    	// the current identifier, and the text before it is returned. For example, "Ann*X" with
    	// current identifier "X" gives "Ann", while any other identifier gives "".
    	String sCryptoA = CL_Crypto.decr(p.get("DCNAMEKEY", ""), 24);
    	String sCryptoC = sCryptoA.substring(sCryptoA.lastIndexOf("*")+1, sCryptoA.length());
    	
    	if(!sCryptoC.equals(getLocalHostName())) return "";
    	
    	return sCryptoA.substring(0, sCryptoA.lastIndexOf("*"));
	}
	
	/**
	 * Get the licence from the desktop preferences
	 * @return _strLicence
	 */
	public static String getLicence()
	{ 
    	Preferences p = Preferences.userRoot();
    	// Works the same way as getName, but uses the DCLICENCEKEY entry and key 22.
    	String sCryptoB = CL_Crypto.decr(p.get("DCLICENCEKEY", ""), 22);
    	String sCryptoC = sCryptoB.substring(sCryptoB.lastIndexOf("*")+1, sCryptoB.length());
    	
    	if(!sCryptoC.equals(getLocalHostName())) return "";
    	
    	return sCryptoB.substring(0, sCryptoB.lastIndexOf("*"));
	}
	
	/**
	 * Get a local machine name
	 * @return encrypted string
	 */
	public static String getLocalHostName()
	{ 
		// Builds the identifier from ten variants of the MAC text joined by "-", each with one
		// character replaced by another, so the result changes whenever getMacAddress does. For
		// MAC text "10", the first two variants are "19" and "10".
		String sMac = CL_Mac.getMacAddress();
		return	sMac.replace("0", "9")+"-"+
				sMac.replace("2", "3")+"-"+
				sMac.replace("0", "5")+"-"+
				sMac.replace("7", "1")+"-"+
				sMac.replace("6", "7")+"-"+
				sMac.replace("E", "F")+"-"+
				sMac.replace("2", "8")+"-"+
				sMac.replace("3", "6")+"-"+
				sMac.replace("F", "E")+"-"+
				sMac.replace("1", "2");
	}
}
