package model;

/**
 * One question and its answer on the FAQ screen.
 */
public class QaItem {
    public final String question;
    public final String answer;

    public QaItem(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }
}
