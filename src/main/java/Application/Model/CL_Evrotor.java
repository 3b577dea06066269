/*
 * Stores surveillance records in one XML file, where each RECORD element under the root holds
 * SUR_ID, SUR_URL, SUR_DESIGNATION, SUR_PATH, SUR_LENGTH, SUR_LASTMODIFIED, SUR_STATUS and
 * SUR_DOWNLOADED child elements. Every operation opens XMLFILE and parses it into a DOM through a
 * parser prepared by secureParser. It then either copies the fields into CL_BeanSurveillance
 * beans, or edits the tree and hands it to transformXml, which rewrites the whole file. No DOM is
 * kept between calls, so each call sees the file as last written. addRecord calls maxID to pick
 * the new ID, and makeBak copies the file to a .bak only after it parses. Errors are shown in a
 * dialog and not thrown to callers.
 */
package Application.Model;

import Bean.CL_BeanSurveillance;

import Constants.CL_Constants;

import Util.CL_File;
import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Querying database of the application.
 */
public class CL_Evrotor implements CL_Constants
{
   /**
    * The single file every method here reads and overwrites; it is resolved once, when the class
    * loads, from CL_Path.getDefault() plus "XML/EVROTOR.XML".
    */
   private static String XMLFILE = CL_Path.getDefault() + "XML/EVROTOR.XML";

   /**
    * Creating BAK file of database.
    */
   public static void makeBak()
   {
      // With no database file there is nothing to check or back up, so the method returns without
      // showing a dialog.
      if (new File(XMLFILE).exists() == false) return;
      FileInputStream fis = null;
      try
      {
         fis = new FileInputStream(new File(XMLFILE));    // InputStream
         InputSource src = new InputSource(fis);
         DOMParser prsr = new DOMParser();
         secureParser(prsr);
         // The full parse is the check that the file is well-formed XML; the document itself is
         // discarded, and only a parse that succeeds reaches the copy below.
         prsr.parse(src);
         // The stream is closed and cleared before copying, so the file is not held open during
         // the copy and the finally block does not close it a second time.
         if (fis != null) 
         {
            try { fis.close(); }  catch (Exception exc) { }
            fis = null;
         }
         // Overwrites any earlier .bak with the file that just parsed.
         CL_File.copy(new File(XMLFILE), new File(XMLFILE + ".bak"));
      }
      catch (Exception exc)
      {
         if (fis != null) 
         {
            try { fis.close(); }  catch (Exception exc1) { }
            fis = null;
         }
         // Reached when the parse or the copy fails; the message names the database file and its
         // .bak.
         CL_OptionPane.showMessageDialog(null, "[" + new File(XMLFILE).getPath() + "][.bak]", SOFTWARE, JOptionPane.ERROR_MESSAGE);
         // Only an explicit No ends the program; Yes, or closing the dialog, falls through to
         // restoring the backup over the database file.
         if (JOptionPane.NO_OPTION == CL_OptionPane.showConfirmDialog(null, "[" + new File(XMLFILE).getName() + ".bak]>>>[" + new File(XMLFILE).getName() + "] ?", SOFTWARE, JOptionPane.YES_NO_OPTION))      
         {
            System.exit(0);
         }
         else
         {
            // Replaces the database file with the copy made by an earlier successful call, so
            // later reads start from that version.
            CL_File.copy(new File(XMLFILE + ".bak"), new File(XMLFILE));
         }
      }
      finally
      {
         if (fis != null)
         {
            try { fis.close(); } catch (Exception exc1) { }
         }
      }
   }         
         
  /**
   * Returns the next free ID (highest ID in database + 1).
   */
   public static String maxID()
   {
      // Starts at 0, so an empty file, a root with no RECORD elements, or a read error that
      // happens before any ID is seen yields "1".
      long lMaxID = 0;
      FileInputStream fis = null;
      try
      {
         fis = new FileInputStream(new File(XMLFILE));    // InputStream
         InputSource src = new InputSource(fis);
         DOMParser prsr = new DOMParser();
         secureParser(prsr);
         prsr.parse(src);
         Document doc = prsr.getDocument();
         NodeList messagesChildren = doc.getDocumentElement().getChildNodes(); // returns List records
         // Only direct children of the root named RECORD count; whitespace text nodes and other
         // elements between records are skipped.
         for (int k = 0; k < messagesChildren.getLength(); k++)
         {
            if (messagesChildren.item(k).getNodeName().equals("RECORD") == true)
            {
               Node recordNode = messagesChildren.item(k);
               NodeList recordChildren = recordNode.getChildNodes(); // returns List fields
			
               for (int l = 0; l < recordChildren.getLength(); l++)
               {
                  if (recordChildren.item(l).getNodeName().equals("SUR_ID") == true)
                  {
                     // Keeps the larger of the running maximum and this SUR_ID, read as a long.
                     // For example, IDs 3, 7 and 5 leave 7, and the method returns "8". A
                     // non-numeric SUR_ID throws, which ends the scan.
                     if (lMaxID < Long.parseLong(recordChildren.item(l).getTextContent())) lMaxID = Long.parseLong(recordChildren.item(l).getTextContent());
                  }
               }
            }
         }
      }
      catch (Exception exc)
      {
         // After an error the method still returns the largest ID seen so far plus one.
         CL_OptionPane.showMessageDialog(null, exc.getMessage() + " [" + new File(XMLFILE).getName() + "]", SOFTWARE, JOptionPane.ERROR_MESSAGE);
      }
      finally
      {
         if (fis != null)
         {
            try { fis.close(); } catch (Exception exc) { }
            fis = null;
         }
      }
      // returns maxID+1
      return String.valueOf(lMaxID + 1);
   }

   /**
    * Return all records of database.
    */
   public static ArrayList<CL_BeanSurveillance> selectAll()
   {
      // Created before the try so that the catch can return the records read before a failure.
      ArrayList<CL_BeanSurveillance> al = new ArrayList<CL_BeanSurveillance>();
      FileInputStream fis = null;
      try
      {
         fis = new FileInputStream(new File(XMLFILE));    // InputStream
         InputSource src = new InputSource(fis);
         DOMParser prsr = new DOMParser();
         secureParser(prsr);
         prsr.parse(src);
         Document doc = prsr.getDocument();
         NodeList messagesChildren = doc.getDocumentElement().getChildNodes(); // returns List records
         for (int k = 0; k < messagesChildren.getLength(); k++)
         {
            if (messagesChildren.item(k).getNodeName().equals("RECORD") == true)
            {
               Node recordNode = messagesChildren.item(k);
               NodeList recordChildren = recordNode.getChildNodes(); // returns List fields              
               // Instance class to save data from Xml.
               CL_BeanSurveillance bm = new CL_BeanSurveillance();
               // Fields are matched by element name, so their order inside a record does not
               // matter here; if a name appears twice, the later value wins.
               for (int l = 0; l < recordChildren.getLength(); l++)
               {
                  if (recordChildren.item(l).getNodeName().equals("SUR_ID") == true)
                  {
                     // SUR_ID is read as an int here, while maxID reads it as a long. A value
                     // outside the int range throws and ends the listing.
                     bm.setID(Integer.parseInt(recordChildren.item(l).getTextContent()));
                  }
                  if (recordChildren.item(l).getNodeName().equals("SUR_URL") == true)
                  {
                     bm.setURL(recordChildren.item(l).getTextContent());
                  }
				   if (recordChildren.item(l).getNodeName().equals("SUR_DESIGNATION") == true)
                  {
                     bm.setDesignation(recordChildren.item(l).getTextContent());
                  }
				   if (recordChildren.item(l).getNodeName().equals("SUR_PATH") == true)
                  {
                     bm.setPath(recordChildren.item(l).getTextContent());
                  }
				   if (recordChildren.item(l).getNodeName().equals("SUR_LENGTH") == true)
                  {
                     bm.setLength(Long.parseLong(recordChildren.item(l).getTextContent()));
                  }
				   if (recordChildren.item(l).getNodeName().equals("SUR_LASTMODIFIED") == true)
                  {
                     bm.setLastModified(Long.parseLong(recordChildren.item(l).getTextContent()));
                  }
				   if (recordChildren.item(l).getNodeName().equals("SUR_STATUS") == true)
                  {
                     bm.setStatus(Integer.parseInt(recordChildren.item(l).getTextContent()));
                  }
				   if (recordChildren.item(l).getNodeName().equals("SUR_DOWNLOADED") == true)
                  {
                     bm.setDownloaded(recordChildren.item(l).getTextContent());
                  }
               }
               // The bean is added only after all of its fields were read, so a record that fails
               // partway is never in the list.
               al.add(bm);                 
            }
         }
         // Records come back in document order, which is the order in which addRecord appended
         // them.
         return al;
      }
      catch (Exception exc)
      {
         CL_OptionPane.showMessageDialog(null, exc.getMessage() + " [" + new File(XMLFILE).getName() + "]", SOFTWARE, JOptionPane.ERROR_MESSAGE);
         // On failure the caller gets the records completed so far and sees no exception.
         return al;
      }
      finally
      {
         if (fis != null)
         {
            try { fis.close(); } catch (Exception exc) { }
            fis = null;
         }
      }
   }
	
   /**
    * Return selected data of database.
    */
   public static CL_BeanSurveillance selectByID(int _iID)
   {
      // One bean is reused while every RECORD is scanned; it is returned only once a record's
      // SUR_ID equals _iID.
      CL_BeanSurveillance bm = new CL_BeanSurveillance();
      FileInputStream fis = null;
      try
      {
         fis = new FileInputStream(new File(XMLFILE));    // InputStream
         InputSource src = new InputSource(fis);
         DOMParser prsr = new DOMParser();
         secureParser(prsr);
         prsr.parse(src);
         Document doc = prsr.getDocument();
         NodeList messagesChildren = doc.getDocumentElement().getChildNodes(); // List of records
         for (int k = 0; k < messagesChildren.getLength(); k++)
         {
            if (messagesChildren.item(k).getNodeName().equals("RECORD") == true)
            {
               Node recordNode = messagesChildren.item(k);
               NodeList recordChildren = recordNode.getChildNodes(); // List of fields
               // Reset for each record and checked only after all of that record's fields were
               // copied, so a match is returned with its fields set wherever SUR_ID sits in the
               // record.
               boolean ok = false;
               for (int l = 0; l < recordChildren.getLength(); l++)
               {                  
                  if (recordChildren.item(l).getNodeName().equals("SUR_ID") == true)
                  {
                     bm.setID(Integer.parseInt(recordChildren.item(l).getTextContent()));
                     // Compares parsed ints, so stored text such as "07" matches 7.
                     if (Integer.parseInt(recordChildren.item(l).getTextContent()) == _iID) ok = true;
                  }
                  if (recordChildren.item(l).getNodeName().equals("SUR_URL") == true)
                  {
                     bm.setURL(recordChildren.item(l).getTextContent());
                  }
				   if (recordChildren.item(l).getNodeName().equals("SUR_DESIGNATION") == true)
                  {
                     bm.setDesignation(recordChildren.item(l).getTextContent());
                  }
				   if (recordChildren.item(l).getNodeName().equals("SUR_PATH") == true)
                  {
                     bm.setPath(recordChildren.item(l).getTextContent());
                  }
				   if (recordChildren.item(l).getNodeName().equals("SUR_LENGTH") == true)
                  {
                     bm.setLength(Long.parseLong(recordChildren.item(l).getTextContent()));
                  }
				   if (recordChildren.item(l).getNodeName().equals("SUR_LASTMODIFIED") == true)
                  {
                     bm.setLastModified(Long.parseLong(recordChildren.item(l).getTextContent()));
                  }
				   if (recordChildren.item(l).getNodeName().equals("SUR_STATUS") == true)
                  {
                     bm.setStatus(Integer.parseInt(recordChildren.item(l).getTextContent()));
                  }
				   if (recordChildren.item(l).getNodeName().equals("SUR_DOWNLOADED") == true)
                  {
                     bm.setDownloaded(recordChildren.item(l).getTextContent());
                  }
               }
               if (ok == true)
               {
                  // The early return skips the closing code at the end of the method, so the
                  // stream is closed here.
                  if (fis != null)
                  {
                     try { fis.close(); } catch (Exception exc) { }
                     fis = null;
                  }
                  return bm;
               }
            }
         }            
			
      }
      catch (Exception exc)
      {
         CL_OptionPane.showMessageDialog(null, exc.getMessage() + " [" + new File(XMLFILE).getName() + "]", SOFTWARE, JOptionPane.ERROR_MESSAGE);
      }
      // There is no finally block in this method; this closes the stream after a scan with no
      // match or after an error.
      if (fis != null)
      {
         try { fis.close(); } catch (Exception exc) { }
         fis = null;
      }
      // null means no RECORD had the requested SUR_ID, or the file could not be read or parsed.
      return null;
   }
	
   /**
    * Add data into database.
    */
   public static int addRecord(CL_BeanSurveillance _bm)
   {
      // maxID opens and parses the file separately before this method reads it again, so the new
      // ID reflects the file as currently stored.
      String sIndex = maxID();
      FileInputStream fis = null;
      try
      {
         fis = new FileInputStream(new File(XMLFILE));    // InputStream
         InputSource src = new InputSource(fis);
         DOMParser prsr = new DOMParser();
         secureParser(prsr);
         prsr.parse(src);
         Document doc = prsr.getDocument();
         // record
         Node itemChild = doc.createElement("RECORD");
         // field
         Node item = doc.createElement("SUR_ID");
         // The record is built as a detached element and filled with SUR_ID first, then the other
         // fields in a fixed order; updateRecord relies on SUR_ID coming first.
         itemChild.appendChild(item);
         // The ID text is the string from maxID, for example "8" when the highest stored ID is 7.
         Node value = doc.createTextNode(sIndex);
         item.appendChild(value);
         // field
			item = doc.createElement("SUR_URL");
         itemChild.appendChild(item);
         // Text fields are stored as the bean getters return them; the numeric fields below go
         // through String.valueOf.
         value = doc.createTextNode(_bm.getURL());
         item.appendChild(value);
         // field
         item = doc.createElement("SUR_DESIGNATION");
         itemChild.appendChild(item);
         value = doc.createTextNode(_bm.getDesignation());
         item.appendChild(value);
			// field
         item = doc.createElement("SUR_PATH");
         itemChild.appendChild(item);
         value = doc.createTextNode(_bm.getPath());
         item.appendChild(value);
			// field
         item = doc.createElement("SUR_LENGTH");
         itemChild.appendChild(item);
         value = doc.createTextNode(String.valueOf(_bm.getLength()));
         item.appendChild(value);
			// field
         item = doc.createElement("SUR_LASTMODIFIED");
         itemChild.appendChild(item);
         value = doc.createTextNode(String.valueOf(_bm.getLastModified()));
         item.appendChild(value);
			// field
         item = doc.createElement("SUR_STATUS");
         itemChild.appendChild(item);
         value = doc.createTextNode(String.valueOf(_bm.getStatus()));
         item.appendChild(value);
			// field
         item = doc.createElement("SUR_DOWNLOADED");
         itemChild.appendChild(item);
         value = doc.createTextNode(_bm.getDownloaded());
         item.appendChild(value);         
         // Put record to root
         Node recordChild = doc.getFirstChild();
         // Appends the new record as the last child of the document's first node, after all
         // existing records.
         recordChild.appendChild(itemChild);
         // Normalization
         doc.getDocumentElement().normalize();
         // Save modifications
         transformXml(doc);
      }
      catch (Exception exc)
      {
         CL_OptionPane.showMessageDialog(null, exc.getMessage() + " [" + new File(XMLFILE).getName() + "]", SOFTWARE, JOptionPane.ERROR_MESSAGE);
      }
      finally
      {
         if (fis != null)
         {
            try { fis.close(); } catch (Exception exc) { }
            fis = null;
         }
      }
      // The new ID is returned even if parsing or saving failed, because those errors are only
      // shown in a dialog.
      return Integer.parseInt(sIndex);
   }
	
   /**
    * Update data into database.
    */
   public static void updateRecord(CL_BeanSurveillance _bm)
   {
      FileInputStream fis = null;
      try
      {
         fis = new FileInputStream(new File(XMLFILE));    // InputStream
         InputSource src = new InputSource(fis);
         DOMParser prsr = new DOMParser();
         secureParser(prsr);
         prsr.parse(src);
         Document doc = prsr.getDocument();
         // Every RECORD is scanned and the file is saved afterwards even if no SUR_ID matched;
         // several records sharing one ID would all be updated.
         NodeList messagesChildren = doc.getDocumentElement().getChildNodes(); // returns List records
         for (int k = 0; k < messagesChildren.getLength(); k++)
         {
            if (messagesChildren.item(k).getNodeName().equals("RECORD") == true)
            {
               Node recordNode = messagesChildren.item(k);
               NodeList recordChildren = recordNode.getChildNodes(); // returns List fields
               // Modification
               boolean ok = false;
               // ok starts false for each record and becomes true only when SUR_ID, read as a
               // long, equals _bm.getID().
               for (int l = 0; l < recordChildren.getLength(); l++)
               {
                  // The flag is set in the same pass that rewrites fields, so only fields that
                  // come after SUR_ID in document order are overwritten. addRecord writes SUR_ID
                  // first, so for its records all seven other fields are updated.
                  if (recordChildren.item(l).getNodeName().equals("SUR_ID") == true && Long.parseLong(recordChildren.item(l).getTextContent()) == _bm.getID()) ok = true;
                  if (ok == true && recordChildren.item(l).getNodeName().equals("SUR_URL") == true) recordChildren.item(l).setTextContent(_bm.getURL());
                  if (ok == true && recordChildren.item(l).getNodeName().equals("SUR_DESIGNATION") == true) recordChildren.item(l).setTextContent(_bm.getDesignation());
                  if (ok == true && recordChildren.item(l).getNodeName().equals("SUR_PATH") == true) recordChildren.item(l).setTextContent(_bm.getPath());
                  if (ok == true && recordChildren.item(l).getNodeName().equals("SUR_LENGTH") == true) recordChildren.item(l).setTextContent(String.valueOf(_bm.getLength()));
                  if (ok == true && recordChildren.item(l).getNodeName().equals("SUR_LASTMODIFIED") == true) recordChildren.item(l).setTextContent(String.valueOf(_bm.getLastModified()));
                  if (ok == true && recordChildren.item(l).getNodeName().equals("SUR_STATUS") == true) recordChildren.item(l).setTextContent(String.valueOf(_bm.getStatus()));
                  if (ok == true && recordChildren.item(l).getNodeName().equals("SUR_DOWNLOADED") == true) recordChildren.item(l).setTextContent(_bm.getDownloaded());
               }
            }
         }
         // save
         transformXml(doc);
      }
      catch (Exception exc)
      {
         CL_OptionPane.showMessageDialog(null, exc.getMessage() + " [" + new File(XMLFILE).getName() + "]", SOFTWARE, JOptionPane.ERROR_MESSAGE);
      }
      finally
      {
         if (fis != null)
         {
            try { fis.close(); } catch (Exception exc) { }
            fis = null;
         }
      }
   }
   
   /**
    * Delete selected data from database.
    */
   public static void deleteRecord(JTable _table, int[] _iTable)
   {
      FileInputStream fis = null;
      try
      {
         fis = new FileInputStream(new File(XMLFILE));    // InputStream de fichier
         InputSource src = new InputSource(fis);
         DOMParser prsr = new DOMParser();
         secureParser(prsr);
         prsr.parse(src);
         Document doc = prsr.getDocument();
         NodeList messagesChildren = doc.getDocumentElement().getChildNodes(); // returns List records
         // Runs once per selected table row. _iTable maps a table row index to a record ID; for
         // example, selected rows {0, 2} with _iTable {4, 9, 12} remove records 4 and 12.
         for (int i = 0; i < _table.getSelectedRows().length; i++)
         {
            for (int k = 0; k < messagesChildren.getLength(); k++)
            {
               if (messagesChildren.item(k).getNodeName().equals("RECORD") == true)
               {
                  Node recordNode = messagesChildren.item(k);
                  NodeList recordChildren = recordNode.getChildNodes(); // returns List fields
			
                  for (int l = 0; l < recordChildren.getLength(); l++)
                  {
                     // IDs are compared as text, so a stored SUR_ID must read exactly like
                     // String.valueOf of the int, with no padding or spaces.
                     if (recordChildren.item(l).getNodeName().equals("SUR_ID") == true && recordChildren.item(l).getTextContent().equals(String.valueOf(_iTable[_table.getSelectedRows()[i]])) == true)
                     {
                        // Removes the whole RECORD from the root. messagesChildren is a live DOM
                        // list, so it shrinks and later items move down one place.
                        messagesChildren.item(k).getParentNode().removeChild(messagesChildren.item(k));
                     }
                  }
               }
            }
         }
         // save
         transformXml(doc);
      }
      catch (Exception exc)
      {
         // Any error before transformXml leaves the file unsaved; the dialog is the only report.
         CL_OptionPane.showMessageDialog(null, exc.getMessage() + " [" + new File(XMLFILE).getName() + "]", SOFTWARE, JOptionPane.ERROR_MESSAGE);
      }
      finally
      {
         if (fis != null)
         {
            try { fis.close(); } catch (final Exception exc) { }
            fis = null;
         }
      }
   }
   
   /**
    * Delete selected data from database.
    */
   public static void deleteRecord(long _lID)
   {
      FileInputStream fis = null;
      try
      {
         fis = new FileInputStream(new File(XMLFILE));    // InputStream
         InputSource src = new InputSource(fis);
         DOMParser prsr = new DOMParser();
         secureParser(prsr);
         prsr.parse(src);
         Document doc = prsr.getDocument();
         NodeList messagesChildren = doc.getDocumentElement().getChildNodes(); // returns List records
         // Does the same removal as the table-driven overload, but for one ID passed directly.
         for (int k = 0; k < messagesChildren.getLength(); k++)
         {
            if (messagesChildren.item(k).getNodeName().equals("RECORD") == true)
            {
               Node recordNode = messagesChildren.item(k);
               NodeList recordChildren = recordNode.getChildNodes(); // returns List fields
               for (int l = 0; l < recordChildren.getLength(); l++)
               {
                  // A text comparison with String.valueOf(_lID); for example, 12 matches only the
                  // text "12".
                  if (recordChildren.item(l).getNodeName().equals("SUR_ID") == true && recordChildren.item(l).getTextContent().equals(String.valueOf(_lID)) == true)
                  {
                     messagesChildren.item(k).getParentNode().removeChild(messagesChildren.item(k));
                  }
                  }
                  }
         }
         // save
         transformXml(doc);
      }
      catch (Exception exc)
      {
         CL_OptionPane.showMessageDialog(null, exc.getMessage() + " [" + new File(XMLFILE).getName() + "]", SOFTWARE, JOptionPane.ERROR_MESSAGE);
      }
      finally
      {
         if (fis != null)
         {
            try { fis.close(); } catch (final Exception exc) { }
            fis = null;
         }
      }
   }
   
   /**
    * Delete all records from database.
    */
   public static void deleteAll()
   {
      FileInputStream fis = null;
      try
      {
         fis = new FileInputStream(new File(XMLFILE));    // InputStream de fichier
         InputSource src = new InputSource(fis);
         DOMParser prsr = new DOMParser();
         secureParser(prsr);
         prsr.parse(src);
         Document doc = prsr.getDocument();
         NodeList messagesChildren = doc.getDocumentElement().getChildNodes(); // returns List records
         // backwards, because the node list shrinks on each removal
         for (int k = messagesChildren.getLength() - 1; k >= 0; k--)
         {
            // Removes every child of the root, not just RECORD elements, including whitespace text
            // nodes, leaving an empty root element for transformXml to write.
            messagesChildren.item(k).getParentNode().removeChild(messagesChildren.item(k));
            }
         // save
         transformXml(doc);
      }
      catch (Exception exc)
      {
         CL_OptionPane.showMessageDialog(null, exc.getMessage() + " [" + new File(XMLFILE).getName() + "]", SOFTWARE, JOptionPane.ERROR_MESSAGE);
      }
      finally
      {
         if (fis != null)
         {
            try { fis.close(); } catch (final Exception exc) { }
            fis = null;
         }
      }
   }
   
   /**
    * Save XML database.
    */
   public static void transformXml(Document _document)
   {
      try
      {
         // Runs on the document before it is serialised, so its changes are part of what gets
         // written.
         CL_Parameters.strip(_document);
         Source source = new DOMSource(_document);
         // Output always goes to XMLFILE and replaces the whole file instead of appending to it.
         File file = new File(XMLFILE);
         Result resultat = new StreamResult(file);
         TransformerFactory fabrique = TransformerFactory.newInstance();
         Transformer transformer = fabrique.newTransformer();
         // Asks for indented output in UTF-8 for the rewritten file.
         transformer.setOutputProperty(OutputKeys.INDENT, "yes");
         transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");     
         transformer.transform(source, resultat);
      }
      catch (Exception exc)
      {
         // Errors are shown but not thrown, so callers such as addRecord and updateRecord carry on
         // as if the save succeeded.
         CL_OptionPane.showMessageDialog(null, exc.getMessage() + " [" + new File(XMLFILE).getName() + "]", SOFTWARE, JOptionPane.ERROR_MESSAGE);
      }
   }

   /**
    * Disables external entities and external DTD loading on the parser.
    */
   private static void secureParser(DOMParser _prsr) throws Exception
   {
      // Every reader here calls this before parse. These SAX and Xerces feature settings turn off
      // external general entities, external parameter entities and loading of external DTDs. An
      // exception from setFeature reaches the caller's catch and its dialog.
      _prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
      _prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      _prsr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
   }
}
