/*
 * Consumer whose accept drops every item, so any value or error it receives has no effect.
 */
package app.listeners;

public final class IgnoreErrorConsumer implements io.reactivex.functions.Consumer {
    @Override
    public final void accept(Object obj) throws Exception {
    }
}
