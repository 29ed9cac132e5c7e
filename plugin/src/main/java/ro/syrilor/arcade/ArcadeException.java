package ro.syrilor.arcade;

/**
 * Unchecked exception that carries only a message.
 */
public final class ArcadeException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public ArcadeException(String message)
	{
		super(message);
	}

}
