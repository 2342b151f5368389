// Stand-in for the app's REST backend (not a library): a refused request, answered as {code, message, data}.
package server.http;

public class ApiError extends RuntimeException {
    public final int code;
    public final Object data;

    public ApiError(int code, String message) {
        this(code, message, null);
    }

    public ApiError(int code, String message, Object data) {
        super(message);
        this.code = code;
        this.data = data;
    }
}
