package View.Utilities;

/**
 * Exceptions emmitted by PhpPost
 * 
 */
public class PhpPostException extends Exception
{
    /**
     * Standard constructor
     */
    public PhpPostException()
    {
	super();
    }

    /**
     * @param message
     */
    public PhpPostException(String message)
    {
	super(message);
    }

    /**
     * @param cause
     */
    public PhpPostException(Throwable cause)
    {
	super(cause);
    }

    /**
     * @param message
     * @param cause
     */
    public PhpPostException(String message, Throwable cause)
    {
	super(message, cause);
    }
}
