/*
 * Base state with empty enter and exit hooks and a processMessage that returns false, all for
 * subclasses to override; getName derives a short name from the runtime class.
 */
package com.huawei.hms.nearby;

import android.os.Message;

import com.huawei.secure.android.common.util.SafeString;

public class State implements StateHandle {
    public void enter() {
    }

    public void exit() {
    }

    public boolean processMessage(Message message) {
        return false;
    }

    public String getName() {
        String name = getClass().getName();
        // Simple name after the last '$' of the class name
        return SafeString.substring(name, name.lastIndexOf(36) + 1);
    }
}
