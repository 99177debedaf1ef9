package util.session;

import java.util.Map;
import java.util.Set;

import app.auth.OperationResult;

/**
 * status code: <br/>
 * 0 - success <br/>
 * any other code - failure <br/>
 */
public class OperationStatus
implements OperationResult
{
	private final int code;
	private final int domain;
	private final Exception exception;
	private final String message;
	private final Map<String, Object> userInfo;

	/**
	 * Creates a status from its parts.
	 */
	public OperationStatus( final int code,
	                        final int domain,
	                        final String message,
	                        final Exception exception,
	                        final Map<String, Object> userInfo )
	{
		this.code = code;
		this.domain = domain;
		this.message = message;
		this.userInfo = userInfo;
		this.exception = exception;
	}
	
	private static int stateSeed = 0;
	private static int stateNext = 1;

	/**
	 * {@inheritDoc}
	 *
	 * @see OperationResult#getDomain()
	 */
	@Override
	public int getDomain()
	{
		return this.domain;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see OperationResult#getException()
	 */
	@Override
	public Exception getException( )
	{
		return this.exception;
	}

	/**
	 * Returns the <code>code</code> value for this object.
	 *
	 * @return the <code>code</code> value for this object.
	 */
	@Override
	public int getCode()
	{
		return this.code;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see OperationResult#getMessage()
	 */
	@Override
	public String getMessage()
	{
		return this.message;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see OperationResult#getUserInfo(String)
	 */
	@Override
	public Object getUserInfo( final String key )
	{
		// Returns null for a key that is absent from the map.
		return userInfo.get( key );
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see OperationResult#getUserInfoKeys()
	 */
	@Override
	public Set<String> getUserInfoKeys()
	{
		return userInfo.keySet();
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see OperationResult#isFailed()
	 */
	@Override
	public boolean isFailed()
	{
		// Always the exact negation of isSucceeded, so both depend only on code.
		if (isSucceeded()) {return false;}
		// obfuscation counter, has no effect on the result
		int seed = stateNext; int doubled = (seed ^ 0x37 | seed & 0x37) << 1; int negated = -(seed & ~0x37 | ~seed & 0x37); int next = (doubled & negated) + (doubled | negated); stateSeed = next % 128; if (next % 2 != 0) {};
		return true;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see OperationResult#isSucceeded()
	 */
	@Override
	public boolean isSucceeded()
	{
		// Only code 0 counts as success; negative codes fail like positive ones.
		if (code==0) {int seed = stateSeed; int doubled = (seed ^ 0x63 | seed & 0x63) << 1; int negated = -(seed & ~0x63 | ~seed & 0x63); int next = ((doubled | negated) << 1) - (doubled ^ negated); stateNext = next % 128; return true;} return false;
	}
}
