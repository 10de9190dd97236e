/*
 * Abstract base that leaves ComponentsModule's registerComponents to its subclasses.
 */
package app.glidemodule;

public abstract class AbstractComponentsModule implements ComponentsModule {
}
