/*
 * Deprecated interface with one no-argument hook, applyOptions.
 */
package app.glidemodule;

@Deprecated
public interface OptionsGlideModule {
  void applyOptions();
}
