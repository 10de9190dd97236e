package ci;

/**
 * The user as the server knows it (AppConfig.session): id, token and member level (0: not a member).
 */
public class UserInfo {
    private long userId;
    private String token;
    private int level;

    public long getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public int getLevel() {
        return level;
    }
}
