/*
 * Holds application-wide constants as fields of an interface, so each is implicitly public, static
 * and final. Implementing classes, such as CL_Evrotor3 using SOFTWARE as its dialog title, refer
 * to them without qualification. The values cover the program name and prefixes, fonts, date
 * formats, a default file filter, web addresses, an upgrade path and registry key names built by
 * prefixing PREFIX. Fields whose initializers are not compile-time constants, such as the fonts,
 * the date formats and PATH_UPGRADE from CL_Path.getDefault(), are created once when the interface
 * is initialized and then shared. Each DateFormat is a single SimpleDateFormat, which keeps
 * mutable state while formatting, so use from several threads needs outside coordination.
 */
package Constants;

import Util.CL_Path;

import java.awt.Font;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
* Constantes de <CODE>Constants</CODE>
*/

public interface CL_Constants
{

	/******************   	GLOBALES
	 @Property
	 */

/** version du logiciel*/
final String VERSION="2026.0.0";	

/** nom du logiciel*/
final String SOFTWARE="DownloadChecker";

/** liste des prefixes*/
final String PREFIX1="|DC|PX|PC|PG|PE|PL|PN|PW|PM|PV|PK|PQ|";	

/** prefixe du logiciel*/
final String PREFIX="DC";

/******************   	POLICES
 @Property
 */

/** police 11*/
final Font FONT_ARIAL_PLAIN_11=new Font("Arial Unicode MS",Font.PLAIN,11);

/** police 12*/
final Font FONT_ARIAL_PLAIN_12=new Font("Arial Unicode MS",Font.PLAIN,12);

/** police 13*/
final Font FONT_ARIAL_PLAIN_13=new Font("Arial Unicode MS",Font.PLAIN,13);

/** police 16*/
final Font FONT_ARIAL_PLAIN_16=new Font("Arial Unicode MS",Font.PLAIN,16);

/** police 62*/
final Font FONT_ARIAL_PLAIN_62=new Font("Arial Unicode MS",Font.PLAIN,62);

/**
 * The bold fonts use the same family name as the plain ones. If that family is not installed, Java
 * falls back to a default family while keeping the style and point size.
 */
final Font FONT_ARIAL_BOLD_11=new Font("Arial Unicode MS",Font.BOLD,11);

/**
 * Sizes 11, 12, 13 and 16 exist in both plain and bold.
 */
final Font FONT_ARIAL_BOLD_12=new Font("Arial Unicode MS",Font.BOLD,12);

final Font FONT_ARIAL_BOLD_13=new Font("Arial Unicode MS",Font.BOLD,13);

final Font FONT_ARIAL_BOLD_16=new Font("Arial Unicode MS",Font.BOLD,16);

/**
 * Sizes 18, 20, 24 and 32 exist only in bold, while 62 exists only in plain.
 */
final Font FONT_ARIAL_BOLD_18=new Font("Arial Unicode MS",Font.BOLD,18);

final Font FONT_ARIAL_BOLD_20=new Font("Arial Unicode MS",Font.BOLD,20);

final Font FONT_ARIAL_BOLD_24=new Font("Arial Unicode MS",Font.BOLD,24);

/**
 * A java.awt.Font cannot be changed, so a caller needing another size derives a new one, for
 * example with deriveFont(36f), instead of altering this shared instance.
 */
final Font FONT_ARIAL_BOLD_32=new Font("Arial Unicode MS",Font.BOLD,32);

/******************   	DATE & HOURS 
 @Property
 */

/** "HH:mm"*/
final DateFormat DATEFORMATHHmm=new SimpleDateFormat("HH:mm");

/** "HH:mm:ss"*/
final DateFormat DATEFORMATHHmmss=new SimpleDateFormat("HH:mm:ss");

/** "MMyyyy"*/
final DateFormat DATEFORMATMMyyyy=new SimpleDateFormat("MMyyyy");

/** "yyyyMMdd"*/
final DateFormat DATEFORMATyyyyMMdd=new SimpleDateFormat("yyyyMMdd");

/** "yyyyddMM"*/
final DateFormat DATEFORMATyyyyddMM=new SimpleDateFormat("yyyyddMM");

/** "MM/dd/yyyy"*/
final DateFormat DATEFORMATMMddyyyy=new SimpleDateFormat("MM/dd/yyyy");

/** "dd/MM/yyyy"*/
final DateFormat DATEFORMATddMMyyyy=new SimpleDateFormat("dd/MM/yyyy");

/** "MM/dd/yyyy HH:mm"*/
final DateFormat DATEFORMATMMddyyyyHHmm=new SimpleDateFormat("MM/dd/yyyy HH:mm");

/** "dd/MM/yyyy HH:mm"*/
final DateFormat DATEFORMATddMMyyyyHHmm=new SimpleDateFormat("dd/MM/yyyy HH:mm");

/** "MM/dd/yyyy HH:mm:ss"*/
final DateFormat DATEFORMATMMddyyyyHHmmss=new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

/** "dd/MM/yyyy HH:mm:ss"*/
final DateFormat DATEFORMATddMMyyyyHHmmss=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

/** "yyyyMMddHHmm"*/
final DateFormat DATEFORMATyyyyMMddHHmm=new SimpleDateFormat("yyyyMMddHHmm");

/** "yyyyddMMHHmm"*/
final DateFormat DATEFORMATyyyyddMMHHmm=new SimpleDateFormat("yyyyddMMHHmm");

/** "yyyyMMddHHmmss"*/
final DateFormat DATEFORMATyyyyMMddHHmmss=new SimpleDateFormat("yyyyMMddHHmmss");

/** "yyyyddMMHHmmss"*/
final DateFormat DATEFORMATyyyyddMMHHmmss=new SimpleDateFormat("yyyyddMMHHmmss");

/******************   	FILES 
 @Property
 */

/** DEFAULT_FILENAME*/
final String DEFAULT_FILENAME="*.txt";

/******************   SITE 
	 @Property
	 */

/** URL_DOWNLOADS*/
final String URL_DOWNLOADS="https://www.vendor.example/downloads.aspx?LANGUAGE=";

/** URL_EUROPESOFTWARES*/
final String URL_EUROPESOFTWARES="https://www.vendor.example/default.aspx?LANGUAGE=";

/** URL_INSTALL*/
final String URL_INSTALL="https://activ.vendor.example/install.aspx?";

/** URL_SOFTWARE*/
final String URL_SOFTWARE="https://www.vendor.example/shareware-windows-macintosh-linux-solaris-downloadchecker/downloadchecker.aspx?LANGUAGE=";

/** URL_SUPPORT*/
final String URL_SUPPORT="https://support.vendor.example/default.aspx?LANGUAGE=";

/** URL_ADVERTISING*/
final String URL_ADVERTISING="https://redirections.vendor.example/redirections.aspx?SOFTWARE="+PREFIX+"&LANGUAGE=";

/** URL_UPGRADE*/
final String URL_UPGRADE="https://www.vendor.example/UPGRADE/downloadchecker.txt";

/** PATH_UPGRADE*/
final String PATH_UPGRADE=CL_Path.getDefault()+"Upgrade/downloadchecker.txt";

/******************   	REGISTRY 
	 @Property
	 */

/** KEY*/
final String KEY=PREFIX+"KEY";

/** YEARKEY*/
final String YEARKEY=PREFIX+"YEARKEY";

/** OKKEY*/
final String OKKEY=PREFIX+"OKKEY";

/** NAMEKEY*/
final String NAMEKEY=PREFIX+"NAMEKEY";

/** LICENCEKEY*/
final String LICENCEKEY=PREFIX+"LICENCEKEY";

/** HTTPKEY*/
final String HTTPKEY=PREFIX+"HTTPKEY";

/** DECLAREDKEY*/
final String DECLAREDKEY=PREFIX+"DECLAREDKEY";

/** PIRATEKEY*/
final String PIRATEKEY=PREFIX+"PIRATEKEY";

}
