package Application.Model;

import Bean.CL_BeanParameter;

import Constants.CL_Constants;

import Util.CL_File;
import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Querying the parameters of the application (PARAMETERS.XML: RECORD of PAR_NAME, PAR_VALUE).
 */
public class CL_Parameters implements CL_Constants
{
   private static String XMLFILE = CL_Path.getDefault() + "XML/PARAMETERS.XML";

   /**
    * Creating BAK file of the parameters, as CL_Evrotor.makeBak.
    */
   public static void makeBak()
   {
      if (new File(XMLFILE).exists() == false) return;
      try
      {
         // the copy is made only once the file parses
         read(XMLFILE);
         CL_File.copy(new File(XMLFILE), new File(XMLFILE + ".bak"));
      }
      catch (Exception exc)
      {
         CL_OptionPane.showMessageDialog(null, "[" + new File(XMLFILE).getPath() + "][.bak]", SOFTWARE, JOptionPane.ERROR_MESSAGE);
         if (JOptionPane.NO_OPTION == CL_OptionPane.showConfirmDialog(null, "[" + new File(XMLFILE).getName() + ".bak]>>>[" + new File(XMLFILE).getName() + "] ?", SOFTWARE, JOptionPane.YES_NO_OPTION))
         {
            System.exit(0);
         }
         else
         {
            CL_File.copy(new File(XMLFILE + ".bak"), new File(XMLFILE));
         }
      }
   }

   /**
    * Return all parameters.
    */
   public static ArrayList<CL_BeanParameter> selectAll()
   {
      ArrayList<CL_BeanParameter> al = new ArrayList<CL_BeanParameter>();
      try
      {
         NodeList messagesChildren = read(XMLFILE).getDocumentElement().getChildNodes(); // returns List records
         for (int k = 0; k < messagesChildren.getLength(); k++)
         {
            if (messagesChildren.item(k).getNodeName().equals("RECORD") == true)
            {
               CL_BeanParameter bp = new CL_BeanParameter();
               bp.setName(field(messagesChildren.item(k), "PAR_NAME"));
               bp.setValue(field(messagesChildren.item(k), "PAR_VALUE"));
               al.add(bp);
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
    * Return the value of a parameter, "" when it is absent.
    */
   public static String get(String _sName)
   {
      return get(XMLFILE, "PAR_", _sName);
   }

   /**
    * Store the value of a parameter, adding its record when the name is new.
    */
   public static void set(String _sName, String _sValue)
   {
      set(XMLFILE, "PAR_", _sName, _sValue, true);
   }

   /**
    * Return the value of the record named _sName in a file of RECORD elements holding
    * _sPrefix + NAME and _sPrefix + VALUE, "" when there is none.
    */
   static String get(String _sFile, String _sPrefix, String _sName)
   {
      try
      {
         NodeList messagesChildren = read(_sFile).getDocumentElement().getChildNodes(); // returns List records
         for (int k = 0; k < messagesChildren.getLength(); k++)
         {
            if (messagesChildren.item(k).getNodeName().equals("RECORD") == true && field(messagesChildren.item(k), _sPrefix + "NAME").equals(_sName))
            {
               return field(messagesChildren.item(k), _sPrefix + "VALUE");
            }
         }
      }
      catch (Exception exc)
      {
         CL_OptionPane.showMessageDialog(null, exc.getMessage() + " [" + new File(_sFile).getName() + "]", SOFTWARE, JOptionPane.ERROR_MESSAGE);
      }
      return "";
   }

   /**
    * Store the value of the record named _sName in such a file; a new name is added only when
    * _bAdd is true.
    */
   static void set(String _sFile, String _sPrefix, String _sName, String _sValue, boolean _bAdd)
   {
      try
      {
         Document doc = read(_sFile);
         NodeList messagesChildren = doc.getDocumentElement().getChildNodes(); // returns List records
         boolean ok = false;
         for (int k = 0; k < messagesChildren.getLength(); k++)
         {
            if (messagesChildren.item(k).getNodeName().equals("RECORD") == true && field(messagesChildren.item(k), _sPrefix + "NAME").equals(_sName))
            {
               NodeList recordChildren = messagesChildren.item(k).getChildNodes(); // returns List fields
               for (int l = 0; l < recordChildren.getLength(); l++)
               {
                  if (recordChildren.item(l).getNodeName().equals(_sPrefix + "VALUE") == true) recordChildren.item(l).setTextContent(_sValue);
               }
               ok = true;
            }
         }
         if (ok == false && _bAdd == true)
         {
            Node itemChild = doc.createElement("RECORD");
            Node item = doc.createElement(_sPrefix + "NAME");
            item.appendChild(doc.createTextNode(_sName));
            itemChild.appendChild(item);
            item = doc.createElement(_sPrefix + "VALUE");
            item.appendChild(doc.createTextNode(_sValue));
            itemChild.appendChild(item);
            doc.getDocumentElement().appendChild(itemChild);
         }
         // save
         Transformer transformer = TransformerFactory.newInstance().newTransformer();
         transformer.setOutputProperty(OutputKeys.INDENT, "yes");
         transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
         transformer.transform(new DOMSource(doc), new StreamResult(new File(_sFile)));
      }
      catch (Exception exc)
      {
         CL_OptionPane.showMessageDialog(null, exc.getMessage() + " [" + new File(_sFile).getName() + "]", SOFTWARE, JOptionPane.ERROR_MESSAGE);
      }
   }

   /**
    * Parse a file with external entities and DTDs off, as CL_Evrotor does.
    */
   static Document read(String _sFile) throws Exception
   {
      FileInputStream fis = new FileInputStream(new File(_sFile));
      try
      {
         DOMParser prsr = new DOMParser();
         prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
         prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         prsr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
         prsr.parse(new InputSource(fis));
         Document doc = prsr.getDocument();
         strip(doc);
         return doc;
      }
      finally
      {
         try { fis.close(); } catch (Exception exc) { }
      }
   }

   /**
    * Drops the white space between the root, its records and their fields, so that the indenting
    * writer does not pile it up on every save.
    */
   static void strip(Document _document)
   {
      strip(_document.getDocumentElement());
      NodeList messagesChildren = _document.getDocumentElement().getChildNodes();
      for (int k = 0; k < messagesChildren.getLength(); k++) strip(messagesChildren.item(k));
   }

   private static void strip(Node _node)
   {
      NodeList children = _node.getChildNodes();
      for (int k = children.getLength() - 1; k >= 0; k--)
      {
         if (children.item(k).getNodeType() == Node.TEXT_NODE && children.item(k).getTextContent().trim().equals("")) _node.removeChild(children.item(k));
      }
   }

   /**
    * Text of the first child of a record with that name, "" when there is none.
    */
   static String field(Node _record, String _sName)
   {
      NodeList recordChildren = _record.getChildNodes(); // returns List fields
      for (int l = 0; l < recordChildren.getLength(); l++)
      {
         if (recordChildren.item(l).getNodeName().equals(_sName) == true) return recordChildren.item(l).getTextContent();
      }
      return "";
   }
}
