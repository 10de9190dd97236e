/*
 * Runnable that captures a target and an argument so that a dispatch on EventDispatcher or
 * ConnectionManager can run later on whatever executes it.
 */
package com.huawei.hms.nearby;

import com.huawei.hms.nearby.discovery.internal.DiscoveryEvent;

// Runs one of several dispatch actions, selected by type, on the target with the argument.
public final class DispatchRunnable implements Runnable {
  public final int type;
  public final Object argument;
  public final Object target;

  public DispatchRunnable(int i, Object obj, Object obj2) {
    this.type = i;
    this.target = obj;
    this.argument = obj2;
  }

  @Override
  public final void run() {
    int type = this.type;
    Object argument = this.argument;
    Object target = this.target;
    // Type 0 dispatches an event. Every other type is treated as a discovery event, so target and
    // argument must then be a ConnectionManager and a DiscoveryEvent, or the casts throw
    // ClassCastException.
    switch (type) {
      case 0:
        EventDispatcher.dispatch((EventDispatcher) target, argument);
        return;
      default:
        ConnectionManager.dispatchDiscovery((ConnectionManager) target, (DiscoveryEvent) argument);
        return;
    }
  }
}
