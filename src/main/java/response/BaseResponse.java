package response;

/**
 * Base of the server's responses; each response says whether it carries a success code.
 */
public abstract class BaseResponse {
    public abstract boolean isSuccess();
}
