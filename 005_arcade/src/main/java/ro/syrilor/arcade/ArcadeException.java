package ro.syrilor.arcade;

/**
 * Checked exception that carries only a message.
 */
public final class ArcadeException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ArcadeException(String message)
	{
		super(message);
	}

}
