package Util;

import java.lang.reflect.Array;

public class CL_Array
{
	/**
	 * A copy of the array one element longer; the new last element is the type's default.
	 */
	public static Object arrayExpand(Object _array)
	{
		int iLength = Array.getLength(_array);
		Object newArray = Array.newInstance(_array.getClass().getComponentType(), iLength + 1);
		System.arraycopy(_array, 0, newArray, 0, iLength);
		return newArray;
	}
}
