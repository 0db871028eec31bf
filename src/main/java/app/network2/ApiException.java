/*
 * Exception with a numeric code, where 0 marks locally detected failures, and an optional j_2
 * response.
 */
package app.network2;

import E2.i;
import E2.j_2;

public final class ApiException extends Exception {
	public final int code;
	public final j_2 response;

	public ApiException(int code, String message, j_2 validationResponse) {
		super(message);
		this.code = code;
		this.response = validationResponse;
	}

	public boolean hasNonNullField(String fieldName) {
		j_2 response = this.response;
		// False for a null response; otherwise true only when map g has fieldName, its value is
		// not an E2.i, and that value's a() returns true.
		return (response != null && response.g.containsKey(fieldName) && !(response.g.get(fieldName) instanceof i) && ((E2.g_2) response.g.get(fieldName)).a());
	}
}
