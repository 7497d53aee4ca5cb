package unnamed;

import java.util.Vector;

/**
 * Un array sencillo
 * 
 */
public final class JsonArray
{
	
	/**
	 * Elementos del arreglo
	 */
	private Vector items;
	
	
	
	/**
	 * Constructor
	 */
	public JsonArray()
	{
		items = new Vector();
	}
	
	
	
	
	/**
	 * Construct a JsonArray from a JsonReader.
	 * @param x A JsonReader
	 * @throws JsonException If there is a syntax error.
	 */
	public JsonArray(JsonReader x) throws JsonException
	{
		this();
		
		// The text must start with '['. nextClean skips whitespace.
		if (x.nextClean()!= '[')
			throw x.syntaxError("A JSONArray text must start with '['");

		// "[]" gives an empty array.
		if (x.nextClean() == ']')
		{
			return;
		}

		x.back();

		for (;;)
		{
			// An empty slot such as "[1,,2]" stores null. back() leaves the comma for the
			// separator switch.
			if(x.nextClean() == ',')
			{
				x.back();
				items.addElement(null);
			}
			else
			{
				x.back();
				items.addElement(x.nextValue());
			}
			
			switch (x.nextClean())
			{
			case ',':
			// ';' is accepted as a separator, the same as ','.
			case ';':
				// A trailing separator before ']' is accepted: "[1,2,]" gives two elements.
				if (x.nextClean() == ']') {
					return;
				}
				x.back();
				break;
			case ']':
				return;
			default:
				throw x.syntaxError("Expected a ',' or ']'");
			}
		}
		
	}
	
	
	

	/**
	 * Make a string from the contents of this JsonArray. The
	 * <code>separator</code> string is inserted between each element.
	 * Warning: This method assumes that the data structure is acyclical.
	 * @param separator A string that will be inserted between the elements.
	 * @return a string.
	 * @throws JsonException If a value cannot be converted.
	 */
	private String join(String separator) throws JsonException
	{
		int len = items.size();
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < len; i += 1)
		{
			if (i > 0)
				sb.append(separator);

			sb.append(JsonValue.valueToString(items.elementAt(i)));
		}
		return sb.toString();
	}
	
	
	

	/**
	 * Make a JSON text of this JsonArray. For compactness, no
	 * unnecessary whitespace is added. If it is not possible to produce a
	 * syntactically correct JSON text then null will be returned instead.
	 * <p>
	 * Warning: This method assumes that the data structure is acyclical.
	 *
	 * @return a printable, displayable, transmittable
	 *   representation of the array.
	 */
	public final String toString()
	{
		try
		{
			return '[' + join(",") + ']';
		}
		catch (Exception e)
		{
			// Returns null instead of throwing if any element fails to convert.
			return null;
		}
	}
	
	
	
}
