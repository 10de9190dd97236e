package common;

/**
 * An answer of the app's server (ci.NetworkSender): code 0 is success; data is the payload as text
 * (JSON or Base64, by request), message says why a request failed.
 */
public class NetworkResponse {
    private int code;
    private String data = "";
    private String message = "";

    public NetworkResponse() {
    }

    public NetworkResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
