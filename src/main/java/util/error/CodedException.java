package util.error;

import app.auth.ServerException;

public class CodedException extends ServerException {

	/*
	 * Server error with the fixed code 5019
	 * 
	 */
	public CodedException (String msg) {
		super(5019, msg);
		}
	
	/**
	 * Uses the same code 5019 and keeps the cause.
	 */
	public CodedException (Throwable cause, String msg) {
		super(5019, cause, msg);
		}
	}
