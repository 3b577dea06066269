/*
 * Serves in-memory files over HTTP on a free loopback port for the download tests. put registers a
 * path's bytes and date, and handle answers each request by its path: 404 when unknown, headers
 * only for HEAD, half a chunked body then an exception for a path in m_cuts, the tail from an
 * offset for a Range request, otherwise the whole body. Every map is concurrent, because the
 * server's handler threads read them while the tests write them.
 */
package Support;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A download server on 127.0.0.1: each path serves its bytes with a length and a Last-Modified
 * date; any other path answers 404.
 */
public class CL_TestServer
{
	private final HttpServer						m_server;
	private final Map<String, byte[]>				m_files	= new ConcurrentHashMap<String, byte[]>();
	/**
	 * Last-modified time per path, in milliseconds rounded down to whole seconds by put.
	 */
	private final Map<String, Long>					m_dates	= new ConcurrentHashMap<String, Long>();
	/** requests a path received */
	public final Map<String, Integer>				m_hits	= new ConcurrentHashMap<String, Integer>();
	/** paths whose next GET sends half of a chunked body, then drops the connection */
	public final java.util.Set<String>				m_cuts	= ConcurrentHashMap.newKeySet();
	/** Content-Disposition header a path is served with */
	public final Map<String, String>				m_dispositions	= new ConcurrentHashMap<String, String>();

	public CL_TestServer() throws Exception
	{
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_server.createContext("/", this::handle);
		m_server.start();
	}

	public String put(String _sPath, byte[] _bytes, long _lLastModified)
	{
		m_files.put(_sPath, _bytes);
		// Last-Modified carries whole seconds only, so truncating here keeps the stored value
		// equal to what a client parses; for example, 1700000000123 becomes 1700000000000.
		m_dates.put(_sPath, _lLastModified / 1000 * 1000);
		return url(_sPath);
	}

	public String url(String _sPath)
	{
		return "http://127.0.0.1:" + m_server.getAddress().getPort() + _sPath;
	}

	private void handle(HttpExchange _exchange) throws java.io.IOException
	{
		// Counted before the lookup, so requests that end in 404 are counted too.
		m_hits.merge(_exchange.getRequestURI().getPath(), 1, Integer::sum);
		byte[] bytes = m_files.get(_exchange.getRequestURI().getPath());
		if (bytes == null)
		{
			// A length of -1 sends the 404 with no body.
			_exchange.sendResponseHeaders(404, -1);
			_exchange.close();
			return;
		}
		if (m_dispositions.containsKey(_exchange.getRequestURI().getPath())) _exchange.getResponseHeaders().add("Content-Disposition", m_dispositions.get(_exchange.getRequestURI().getPath()));
		// Set for every known path and method, as an RFC 1123 date in UTC.
		_exchange.getResponseHeaders().add("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.ofInstant(Instant.ofEpochMilli(m_dates.get(_exchange.getRequestURI().getPath())), ZoneOffset.UTC)));
		if (_exchange.getRequestMethod().equals("HEAD"))
		{
			// Set by hand because a length of -1 sends no body, yet a HEAD must still report the
			// full size.
			_exchange.getResponseHeaders().add("Content-Length", "" + bytes.length);
			_exchange.sendResponseHeaders(200, -1);
		}
		else if (m_cuts.remove(_exchange.getRequestURI().getPath()))
		{
			// remove makes each cut happen once, so a retry gets the normal answer. A length of 0
			// means chunked, and throwing skips the close at the end, so the body is never
			// completed.
			_exchange.sendResponseHeaders(200, 0);
			_exchange.getResponseBody().write(bytes, 0, bytes.length / 2);
			_exchange.getResponseBody().flush();
			throw new java.io.IOException("cut");
		}
		else if (_exchange.getRequestHeaders().getFirst("Range") != null)
		{
			// bytes=N- : the rest of the file from N
			int iFrom = Integer.parseInt(_exchange.getRequestHeaders().getFirst("Range").replaceAll("(?i)bytes=(\\d+)-", "$1"));
			// Worked example: for a 1000-byte file and "bytes=400-", the server answers 206 with
			// the 600 bytes from offset 400.
			_exchange.sendResponseHeaders(206, bytes.length - iFrom);
			_exchange.getResponseBody().write(bytes, iFrom, bytes.length - iFrom);
		}
		else
		{
			_exchange.sendResponseHeaders(200, bytes.length);
			_exchange.getResponseBody().write(bytes);
		}
		_exchange.close();
	}
}
