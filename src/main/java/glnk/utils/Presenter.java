package glnk.utils;

/**
 * Requests to the glnk account server, made by the native io library (which knows the server):
 * the body goes as GlnkService encrypted it, and the answer comes back undecrypted. An empty
 * string means no answer.
 */
public final class Presenter {
	/**
	 * Request type codes the native side takes; each public method passes its own.
	 */
	private static final int REQ_ST_AUTH_REG = 1;
	private static final int REQ_ST_AUTH_PWD_CHANGE = 2;

	public static String requestStAuthReg(String body) {
		return answer(native_request(REQ_ST_AUTH_REG, body));
	}

	public static String requestStAuthPwdChange(String body) {
		return answer(native_request(REQ_ST_AUTH_PWD_CHANGE, body));
	}

	private static String answer(String body) {
		// A null from native_request becomes "", so callers never get null.
		return body == null ? "" : body;
	}

	private static native String native_request(int type, String body);
}
