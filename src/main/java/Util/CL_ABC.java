package Util;

public class CL_ABC
{
	/**
	 * The digits of a licence code turned into letters, 0 gives A ... 9 gives J; other characters
	 * are kept.
	 */
	public static String convert(String _sCode)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _sCode.length(); i++)
		{
			char c = _sCode.charAt(i);
			if (c >= '0' && c <= '9') sb.append((char) ('A' + (c - '0')));
			else sb.append(c);
		}
		return sb.toString();
	}
}
