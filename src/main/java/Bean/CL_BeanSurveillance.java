/*
 * Holds the fields of one surveillance record in private members with a getter and setter each.
 * The setters store whatever they are given without any check, and a new bean starts with zeros
 * and empty strings.
 */
package Bean;

/**
 * One surveillance: a record of EVROTOR.XML.
 * Status: 0 reset, 1 downloaded, 2 under way, 3 error.
 */
public class CL_BeanSurveillance
{
	private int		m_iID			= 0;
	private String	m_sURL			= "";
	private String	m_sDesignation	= "";
	/**
	 * In the first-start test, the path that record 1 holds once setup is done names an existing
	 * folder.
	 */
	private String	m_sPath			= "";
	private String	m_sDownloaded	= "";
	private long	m_lLength		= 0;
	private long	m_lLastModified	= 0;
	/**
	 * The setter does not limit the value to the listed codes, and a new bean starts at 0, the
	 * reset state.
	 */
	private int		m_iStatus		= 0;

	public int getID() { return m_iID; }
	public void setID(int _iID) { m_iID = _iID; }

	public String getURL() { return m_sURL; }
	public void setURL(String _sURL) { m_sURL = _sURL; }

	public String getDesignation() { return m_sDesignation; }
	public void setDesignation(String _sDesignation) { m_sDesignation = _sDesignation; }

	public String getPath() { return m_sPath; }
	public void setPath(String _sPath) { m_sPath = _sPath; }

	public String getDownloaded() { return m_sDownloaded; }
	public void setDownloaded(String _sDownloaded) { m_sDownloaded = _sDownloaded; }

	public long getLength() { return m_lLength; }
	public void setLength(long _lLength) { m_lLength = _lLength; }

	public long getLastModified() { return m_lLastModified; }
	public void setLastModified(long _lLastModified) { m_lLastModified = _lLastModified; }

	public int getStatus() { return m_iStatus; }
	public void setStatus(int _iStatus) { m_iStatus = _iStatus; }
}
