/*
 * Keeps surveillance records in EVROTOR3.XML under the default path, one RECORD element per entry
 * under the root, each holding SUR_ fields. maxID, addRecord and deleteAll each parse the whole
 * file afresh into a DOM, with external entities and DTD loading turned off. addRecord and
 * deleteAll write the whole tree back through transformXml, which overwrites the file. addRecord
 * calls maxID first to pick the next SUR_ID, then parses the file a second time to append the
 * record. Exceptions inside each try block are caught and shown in an error dialog titled with
 * SOFTWARE, and the method then goes on with whatever it had.
 */
package Application.Model;

import Bean.CL_BeanSurveillance;

import Constants.CL_Constants;

import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.JOptionPane;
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
* Class accesses the XML file EVROTOR3.XML
*/
public class CL_Evrotor3 implements CL_Constants
{

 	/** XMLFILE*/
 	private static String XMLFILE=CL_Path.getDefault()+"XML/EVROTOR3.XML";


	/** maxID to get next available id*/
	public static String maxID()
	{long lMaxID=0;
	
	// The stream is declared outside the try so that finally can close it whether parsing succeeds
	// or fails.
	FileInputStream fis=null;
 	try
 	{
 	fis= new FileInputStream(new File(XMLFILE));
 	InputSource src = new InputSource(fis); 
 	DOMParser prsr= new DOMParser(); 
 	// no external entities or DTDs are resolved
 	prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
 	prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
 	prsr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
 	prsr.parse(src); 
 	
 	Document doc=prsr.getDocument();
 	// Only direct children of the root are scanned. The whitespace text nodes that indentation
 	// leaves between elements fail the name check and are skipped.
 	NodeList messagesChildren=doc.getDocumentElement().getChildNodes();
 	for(int k=0;k<messagesChildren.getLength();k++)
 	{
 	 if(messagesChildren.item(k).getNodeName().equals("RECORD"))
 	 {Node recordNode=messagesChildren.item(k);
 	 NodeList recordChildren=recordNode.getChildNodes();
 	 
 	 for(int l=0;l<recordChildren.getLength();l++)
 	 {
 	 	// A record without SUR_ID adds nothing to the maximum, and a record with several has each
 	 	// one compared.
 	 	if(recordChildren.item(l).getNodeName().equals("SUR_ID"))
 	 	{
 	 	// A SUR_ID that is not a whole number makes parseLong throw, which jumps to the dialog and
 	 	// keeps the maximum found so far.
 	 	if(lMaxID<Long.parseLong(recordChildren.item(l).getTextContent()))
 	 	lMaxID=Long.parseLong(recordChildren.item(l).getTextContent());
 	 	}
 	 }
 	 }
 	}

    }
     catch (Exception e)
     {
      // The dialog shows the exception message followed by the file name in brackets, for example
      // "... [EVROTOR3.XML]".
      CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+(new File(XMLFILE)).getName()+"]", SOFTWARE, JOptionPane.ERROR_MESSAGE);			

     }
     
 	finally
	{
	 	if(fis!=null)
	 	{try{fis.close(); } catch(Exception e){}
	 	fis=null;
	 	}
	}


	// Returns the largest SUR_ID plus one as text. Ids 3, 7 and 5 give "8", and a file with no
	// records, or one that could not be opened, gives "1".
	return (lMaxID+1)+"";}

 
	/** addRecord
	 * @param _bm
	 * */
	public static long addRecord(CL_BeanSurveillance _bm)
	{
	
	// maxID reads and closes the file on its own before this method opens it again, so the id
	// reflects the file as last written.
	String sIndex=maxID();
	
	FileInputStream fis=null;
 	try
 	{
	fis= new FileInputStream(new File(XMLFILE));
 	InputSource src = new InputSource(fis); 
 	DOMParser prsr= new DOMParser(); 
 	// no external entities or DTDs are resolved
 	prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
 	prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
 	prsr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
 	prsr.parse(src); 
 	
 	Document doc=prsr.getDocument();
 	
	Node itemChild,item,value;
	
	// The new RECORD is built detached from the tree, and its eight child elements are filled in a
	// fixed order. maxID finds SUR_ID by name, not by position.
	itemChild = doc.createElement("RECORD");
	
   item = doc.createElement("SUR_ID");
    itemChild.appendChild(item);
 	value=doc.createTextNode(sIndex);
 	item.appendChild(value);
 	
 	item = doc.createElement("SUR_URL");
    itemChild.appendChild(item);
 	value=doc.createTextNode(_bm.getURL());
 	item.appendChild(value);
 	
 	item = doc.createElement("SUR_DESIGNATION");
    itemChild.appendChild(item);
 	value=doc.createTextNode(_bm.getDesignation());
 	item.appendChild(value);
 	
 	item = doc.createElement("SUR_PATH");
    itemChild.appendChild(item);
 	value=doc.createTextNode(_bm.getPath());
 	item.appendChild(value);
 	
 	item = doc.createElement("SUR_LENGTH");
    itemChild.appendChild(item);
 	// Numeric bean values become text through string concatenation, so a value of 2048 is stored
 	// as "2048".
 	value=doc.createTextNode(_bm.getLength()+"");
 	item.appendChild(value);
 	
 	item = doc.createElement("SUR_LASTMODIFIED");
    itemChild.appendChild(item);
 	value=doc.createTextNode(_bm.getLastModified()+"");
 	item.appendChild(value);
 	
 	item = doc.createElement("SUR_STATUS");
    itemChild.appendChild(item);
 	value=doc.createTextNode(_bm.getStatus()+"");
 	item.appendChild(value);
 	
 	item = doc.createElement("SUR_DOWNLOADED");
    itemChild.appendChild(item);
 	value=doc.createTextNode(_bm.getDownloaded());
 	item.appendChild(value);

	
	// The record is attached under the document's first child node. normalize then merges adjacent
	// text nodes under the root before the tree is written.
	Node recordChild=doc.getFirstChild();
	recordChild.appendChild(itemChild);
	
	doc.getDocumentElement().normalize();
	
	// The tree is written back while the input stream is still open; the stream is closed in
	// finally.
	transformXml(doc);
	}
  catch (Exception e)
     {
      CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+(new File(XMLFILE)).getName()+"]", SOFTWARE, JOptionPane.ERROR_MESSAGE);			
         }
     
 	finally
	{
	 	if(fis!=null)
	 	{try{fis.close(); } catch(Exception e){}
	 	fis=null;
	 	}
	}
 	// Returns the id computed at the start, even when parsing or writing failed and the record was
 	// not stored.
 	return Long.parseLong(sIndex);
	}


 /** deleteAll*/
	public static void deleteAll()
	{
	FileInputStream fis=null;
 	try
 	{
 	fis= new FileInputStream(new File(XMLFILE));
 	InputSource src = new InputSource(fis); 
 	DOMParser prsr= new DOMParser(); 
 	// no external entities or DTDs are resolved
 	prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
 	prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
 	prsr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
 	prsr.parse(src); 
 	
 	Document doc=prsr.getDocument();
 	// Only RECORD children of the root are removed. The root and its other children stay, so the
 	// rewritten file keeps its root element.
 	NodeList connectionsChildren=doc.getDocumentElement().getChildNodes();
 	// the node list is live: step back after each removal
 	for(int k=0;k<connectionsChildren.getLength();k++)
 		if(connectionsChildren.item(k).getNodeName().equals("RECORD"))
 		{connectionsChildren.item(k).getParentNode().removeChild(connectionsChildren.item(k));
 		// With RECORD at indexes 1 and 2, removing index 1 shifts the second record into index 1.
 		// k-- followed by k++ checks index 1 again instead of skipping it.
 		k--;
 		}
 	
 	transformXml(doc);

    }
     catch (Exception e)
     {
     CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+(new File(XMLFILE)).getName()+"]", SOFTWARE, JOptionPane.ERROR_MESSAGE);			

     } 
 	finally
	{
	 	if(fis!=null)
	 	{try{fis.close(); } catch(Exception e){}
	 	fis=null;
	 	}
	}
	}

	
	/** transformXml*/
	public static void transformXml(Document _document)
	{
 	try
 	{Source source = new DOMSource(_document); 
        
    // The given tree is written over XMLFILE as a whole, so any node left out of that document is
    // lost from the file.
    File file=new File(XMLFILE);
    Result resultat=new StreamResult(file);
        
    TransformerFactory fabrique=TransformerFactory.newInstance();
    Transformer transformer=fabrique.newTransformer();
    // Indentation adds whitespace text nodes between elements when the file is parsed again, which
    // is why the readers above filter children by node name.
    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
        
    transformer.transform(source, resultat);
	}
   catch (Exception e)
     {
     CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+(new File(XMLFILE)).getName()+"]", SOFTWARE, JOptionPane.ERROR_MESSAGE);			

     } 
	}
	
}
