/*
 * Holds the name and value text that CL_Parameters.selectAll copies from each record's PAR_NAME
 * and PAR_VALUE fields; both start empty.
 */
package Bean;

/**
 * One parameter: a record of PARAMETERS.XML.
 */
public class CL_BeanParameter
{
	private String	m_sName		= "";
	private String	m_sValue	= "";

	public String getName() { return m_sName; }
	public void setName(String _sName) { m_sName = _sName; }

	public String getValue() { return m_sValue; }
	public void setValue(String _sValue) { m_sValue = _sValue; }
}
