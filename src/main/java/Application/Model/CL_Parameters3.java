package Application.Model;

import Constants.CL_Constants;

import Util.CL_Path;

/**
 * Class accesses the XML file PARAMETERS3.XML, the work copy of an upgrade merge.
 */
public class CL_Parameters3 implements CL_Constants
{
   private static String XMLFILE = CL_Path.getDefault() + "XML/PARAMETERS3.XML";

   /**
    * Sets the value of the record of that name; a name the new file does not hold is dropped.
    */
   public static void updateRecord(String _sName, String _sValue)
   {
      CL_Parameters.set(XMLFILE, "PAR_", _sName, _sValue, false);
   }
}
