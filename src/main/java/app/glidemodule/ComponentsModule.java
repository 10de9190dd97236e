/*
 * Deprecated interface with one no-argument hook, registerComponents.
 */
package app.glidemodule;

@Deprecated
public interface ComponentsModule {
  void registerComponents();
}
