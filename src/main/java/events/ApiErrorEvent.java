package events;

import com.huawei.hms.common.ApiException;

/**
 * A Nearby error for the main screen to explain: the ApiException, or a status code and message.
 */
public final class ApiErrorEvent {
    public ApiException exception;
    public int statusCode;
    public String message;

    public ApiErrorEvent(ApiException exception) {
        this.exception = exception;
    }

    public ApiErrorEvent(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }
}
