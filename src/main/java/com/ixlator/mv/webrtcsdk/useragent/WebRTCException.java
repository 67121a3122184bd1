package com.ixlator.mv.webrtcsdk.useragent;

/**
 * Web RTC SDK exception class.
 *
 */
@SuppressWarnings("serial")
public class WebRTCException extends Exception{
	/**
	 * Exception code enumeration
	 */
	public enum WebRTCExceptionCode {
		/**
		 * Account is not set
		 */
		ACCOUNT_NOT_SET,
		/**
		 * User credentials are not set
		 */
		USER_CREDENTIALS_NOT_SET,
		/**
		 * Server configuration is not set
		 */
		SERVER_CONFIGURATION_NOT_SET,
		/**
		 * Unknown error
		 */
		UNKNOWN,
		/**
		 * The maximum number of sessions was reached.
		 */
		MAX_NR_OF_SESSIONS_REACHED,
		/**
		 * Video is not available for this call.
		 */
		VIDEO_NOT_ENABLED,
		/**
		 * An attempt to start a conference, but the second call is not on hold.
		 */
		CONFERENCE_2ND_SESSION_NOT_ON_HOLD,
		/**
		 * An attempt to start a conference, but the first call is not active.
		 */
		CONFERENCE_1ST_SESSION_NOT_ACTIVE
	}

	/**
	 * Public and mutable, so callers may overwrite it. It defaults to UNKNOWN when no code is
	 * given.
	 */
	public WebRTCExceptionCode code = WebRTCExceptionCode.UNKNOWN;
	
	public WebRTCException() {
		super();
		code = WebRTCExceptionCode.UNKNOWN;
	}
	
	public WebRTCException(WebRTCExceptionCode code) {
		super();
		this.code = code;
	}

	/**
	 * Retrieve the exception message
	 */
	@Override
	public String getMessage() {
		// The code must not be null, because a switch on a null enum throws NullPointerException.
		// The default branch is reached only by constants added to the enum without a case here.
		switch (code) {
		case ACCOUNT_NOT_SET:
			return "Account not set";
		case USER_CREDENTIALS_NOT_SET:
			return "User credentials not set";
		case SERVER_CONFIGURATION_NOT_SET:
			return "Server configuraion not set";
		case UNKNOWN:
			return "An unknown error has occured";
		case MAX_NR_OF_SESSIONS_REACHED:
			return "Maximum number of sessions reached";
		case VIDEO_NOT_ENABLED:
			return "Video is not available for this call";
			case CONFERENCE_2ND_SESSION_NOT_ON_HOLD:
				return "CONFERENCE_2ND_SESSION_NOT_ON_HOLD";
			case CONFERENCE_1ST_SESSION_NOT_ACTIVE:
				return "CONFERENCE_1ST_SESSION_NOT_ACTIVE";
			default:
				return "No error";
		}
	}
}
