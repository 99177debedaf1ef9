package util.session;

import app.auth.FormattedRuntimeException;

/**
 * <p>Runtime exception with a formatted message.</p>
 */
public class SessionException
extends FormattedRuntimeException
{
	/**
	 * <p>Set up a {@code SessionException} without a
	 * message.</p>
	 *
	 */
	public SessionException(
		)
	{
		super();
	}

	/**
	 * <p>Set up a {@code SessionException} with a formatted
	 * message.</p>
	 *
	 * @param formatted The formatted message string.
	 */
	public SessionException(
		final String formatted
		)
	{
		super( formatted );
	}

	/**
	 * <p>Set up a {@code SessionException} with a formatted
	 * message and a causative exception.</p>
	 *
	 * @param formatted The formatted message string.
	 * @param causative The causative exception.
	 */
	public SessionException(
		final String formatted,
		final Throwable causative
		)
	{
		// The parent constructor takes the cause first, then the message.
		super( causative, formatted );
	}
}
