package Application.Model;

import Constants.CL_Constants;

import Util.CL_Path;

/**
 * Class accesses the XML file LICENCE.XML (RECORD of LIC_NAME, LIC_VALUE: CRYPTO_A, CRYPTO_B, CRYPTO_C).
 */
public class CL_Licences implements CL_Constants
{
   private static String XMLFILE = CL_Path.getDefault() + "XML/LICENCE.XML";

   public static String get(String _sName)
   {
      return CL_Parameters.get(XMLFILE, "LIC_", _sName);
   }

   public static void set(String _sName, String _sValue)
   {
      CL_Parameters.set(XMLFILE, "LIC_", _sName, _sValue, true);
   }
}
