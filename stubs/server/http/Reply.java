// Stand-in for the app's REST backend (not a library): a reply with a code other than 0 that still carries data.
package server.http;

public class Reply {
    public final int code;
    public final String message;
    public final Object data;

    public Reply(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
