/*
 * Holds the four fields that CL_Languages.selectAll copies from each RECORD, with the ID parsed
 * from the trimmed LAN_ID text; the strings start empty.
 */
package Bean;

/**
 * One language: a record of LANGUAGES.XML.
 */
public class CL_BeanLanguage
{
	/**
	 * selectAll inserts each bean before the first one with a larger ID, so this value fixes its
	 * place in the returned list.
	 */
	private int		m_iID			= 0;
	private String	m_sCode			= "";
	private String	m_sCountry		= "";
	private String	m_sEncoding		= "";

	public int getID() { return m_iID; }
	public void setID(int _iID) { m_iID = _iID; }

	public String getCode() { return m_sCode; }
	public void setCode(String _sCode) { m_sCode = _sCode; }

	public String getCountry() { return m_sCountry; }
	public void setCountry(String _sCountry) { m_sCountry = _sCountry; }

	public String getEncoding() { return m_sEncoding; }
	public void setEncoding(String _sEncoding) { m_sEncoding = _sEncoding; }
}
