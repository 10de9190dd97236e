package events;

/**
 * Import progress on the result screen: 1 while importing, any other value when it has finished.
 */
public final class ResultEvent {
    public final int resultType;

    public ResultEvent(int resultType) {
        this.resultType = resultType;
    }
}
