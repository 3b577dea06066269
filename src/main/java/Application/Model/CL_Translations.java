package Application.Model;

import Constants.CL_Constants;

import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
* Class reads the translation XML files
*/
public class CL_Translations implements CL_Constants
{

	/**
	 * balayage du fichier
	 * @param _iIndex: index de la chaine de caracteres
	 * @param _sLang: language code
	 * @return: la chaine de caracteres si elle est trouvee, null sinon
	*/
 	public static String translateByID(int _iIndex,String _sLang)
	{
	// There is one file per language code. For example, "FR" reads XML/TRANSLATIONS_FR.XML.
	String XMLFILE=CL_Path.getDefault()+"XML/TRANSLATIONS_"+_sLang+".XML";
	
	boolean ok=false;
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
 	// The encoding is that of the language asked for, _sLang.
 	src.setEncoding(CL_Languages.selectByCode(_sLang).getEncoding());
 	prsr.parse(src); 
 	Document doc=prsr.getDocument();
 	NodeList messagesChildren=doc.getDocumentElement().getChildNodes();
 	for(int k=0;k<messagesChildren.getLength();k++)
 	{
 	 if(messagesChildren.item(k).getNodeName().equals("RECORD"))
 	 {Node recordNode=messagesChildren.item(k);
 	 NodeList recordChildren=recordNode.getChildNodes();
 	 // The flag is reset for each record so that an index match cannot carry over into the next
 	 // record.
 	 ok=false;
 	 for(int l=0;l<recordChildren.getLength();l++)
 	 {
 	 		// Indexes are compared as text, so 12 matches "12" but not "012". TRA_INDEX must come
 	 		// before TRA_TEXTE within a record.
 	 		if(recordChildren.item(l).getNodeName().equals("TRA_INDEX") && recordChildren.item(l).getTextContent().equals(_iIndex+""))
 	 		ok=true;
 	 			
 	 		// There is no finally block, so the stream is closed here before the early return.
 	 		if(ok && recordChildren.item(l).getNodeName().equals("TRA_TEXTE"))
	 		{if(fis!=null)
	 		{try{fis.close(); } catch(Exception e){}
	 		fis=null;
	 		}
	 		return recordChildren.item(l).getTextContent();
	 		}
 	 }
 	 }
 	}

    }
     catch (Exception e)
     {
      CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+(new File(XMLFILE)).getName()+"]", SOFTWARE, JOptionPane.ERROR_MESSAGE);			

     }
     
	if(fis!=null)
	{try{fis.close(); } catch(Exception e){}
	fis=null;
	}
	
	 // Returns null when no record matches, when the file is missing, or after a parse error.
	 return null;
	}


}
