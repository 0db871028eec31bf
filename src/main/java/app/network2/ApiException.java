/*
 * Exception with a numeric code, where 0 marks locally detected failures, and an optional JSON
 * response.
 */
package app.network2;

import com.google.gson.JsonObject;

public final class ApiException extends Exception {
	public final int code;
	public final JsonObject response;

	public ApiException(int code, String message, JsonObject response) {
		super(message);
		this.code = code;
		this.response = response;
	}

	public boolean hasNonNullField(String fieldName) {
		JsonObject response = this.response;
		// False for a null response; otherwise true only when it has fieldName, its value is
		// not JSON null, and that value reads as true.
		return (response != null && response.has(fieldName) && !response.get(fieldName).isJsonNull() && response.get(fieldName).getAsBoolean());
	}
}
