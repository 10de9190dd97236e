/*
 * An empty FileProvider subclass, so it behaves exactly as the inherited FileProvider does.
 */
package com.prilevan.switcher;

import androidx.core.content.FileProvider;

public class KelongFileProvider extends FileProvider {
}
