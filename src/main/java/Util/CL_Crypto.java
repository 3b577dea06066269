package Util;

/**
 * Encoding of the licence data and of the BASE date.
 */
public class CL_Crypto
{
	/**
	 * Each character, mixed with the key and its position, is written as four letters from A to P.
	 */
	public static String cr(String _sText, int _iKey)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _sText.length(); i++)
		{
			int v = (_sText.charAt(i) ^ (_iKey * 31 + i * 7)) & 0xFFFF;
			for (int n = 12; n >= 0; n -= 4)
				sb.append((char) ('A' + ((v >> n) & 0xF)));
		}
		return sb.toString();
	}

	/**
	 * Undoes cr; a text that cr did not write gives "".
	 */
	public static String decr(String _sText, int _iKey)
	{
		if (_sText == null || _sText.length() % 4 != 0) return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _sText.length() / 4; i++)
		{
			int v = 0;
			for (int n = 0; n < 4; n++)
			{
				char c = _sText.charAt(i * 4 + n);
				if (c < 'A' || c > 'P') return "";
				v = (v << 4) | (c - 'A');
			}
			sb.append((char) ((v ^ (_iKey * 31 + i * 7)) & 0xFFFF));
		}
		return sb.toString();
	}

	/**
	 * Reads the older form of the BASE date: each digit written as a letter from a to j, shifted by
	 * the key. Anything else (a plain date, a cr value) gives "".
	 */
	public static String decr2(String _sText, int _iKey)
	{
		if (_sText == null) return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _sText.length(); i++)
		{
			char c = _sText.charAt(i);
			if (c < 'a' || c > 'j') return "";
			sb.append((char) ('0' + ((c - 'a') - _iKey % 10 + 10) % 10));
		}
		return sb.toString();
	}
}
