/*
 * Prints the stack trace of each error it receives; a non-Throwable argument fails the cast.
 */
package com.prilevan.switcher.ui;

import io.reactivex.functions.Consumer;

public final class ErrorConsumer implements Consumer {
    @Override
    public final void accept(Object o) throws Exception {
        ((Throwable) o).printStackTrace();
    }
}
