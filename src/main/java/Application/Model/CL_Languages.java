package Application.Model;

import Bean.CL_BeanLanguage;

import Constants.CL_Constants;

import Util.CL_OptionPane;
import Util.CL_Path;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.w3c.dom.NodeList;

/**
 * Class reads the XML file LANGUAGES.XML (RECORD of LAN_ID, LAN_CODE, LAN_COUNTRY, LAN_ENCODING).
 */
public class CL_Languages implements CL_Constants
{
   private static String XMLFILE = CL_Path.getDefault() + "XML/LANGUAGES.XML";

   /**
    * Return all languages in ID order: the language combos use the index as the ID.
    */
   public static ArrayList<CL_BeanLanguage> selectAll()
   {
      ArrayList<CL_BeanLanguage> al = new ArrayList<CL_BeanLanguage>();
      try
      {
         NodeList messagesChildren = CL_Parameters.read(XMLFILE).getDocumentElement().getChildNodes(); // returns List records
         for (int k = 0; k < messagesChildren.getLength(); k++)
         {
            if (messagesChildren.item(k).getNodeName().equals("RECORD") == true)
            {
               CL_BeanLanguage bl = new CL_BeanLanguage();
               bl.setID(Integer.parseInt(CL_Parameters.field(messagesChildren.item(k), "LAN_ID").trim()));
               bl.setCode(CL_Parameters.field(messagesChildren.item(k), "LAN_CODE"));
               bl.setCountry(CL_Parameters.field(messagesChildren.item(k), "LAN_COUNTRY"));
               bl.setEncoding(CL_Parameters.field(messagesChildren.item(k), "LAN_ENCODING"));
               int i = 0;
               while (i < al.size() && al.get(i).getID() < bl.getID()) i++;
               al.add(i, bl);
            }
         }
      }
      catch (Exception exc)
      {
         CL_OptionPane.showMessageDialog(null, exc.getMessage() + " [" + new File(XMLFILE).getName() + "]", SOFTWARE, JOptionPane.ERROR_MESSAGE);
      }
      return al;
   }

   /**
    * Return the language of that code, null when there is none.
    */
   public static CL_BeanLanguage selectByCode(String _sCode)
   {
      ArrayList<CL_BeanLanguage> al = selectAll();
      for (int i = 0; i < al.size(); i++)
      {
         if (al.get(i).getCode().equals(_sCode)) return al.get(i);
      }
      return null;
   }

   /**
    * Return the language of that ID, null when there is none.
    */
   public static CL_BeanLanguage selectByID(int _iID)
   {
      ArrayList<CL_BeanLanguage> al = selectAll();
      for (int i = 0; i < al.size(); i++)
      {
         if (al.get(i).getID() == _iID) return al.get(i);
      }
      return null;
   }
}
