package compressor;

/**
 * Deze uitzondering wordt opgeworpen wanneer de invoer niet gelezen kan worden, bijvoorbeeld omdat ze niet
 * met het verwachte algoritme gecodeerd is of beschadigd is.
 *
 */
public class InputException extends Exception
{
	private static final long serialVersionUID = 1L;
	
	public InputException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}
