/*
 * Deprecated interface combining ComponentsModule and OptionsGlideModule; GlideModuleLoader
 * requires every loaded class to implement it.
 */
package app.glidemodule;

@Deprecated
public interface LegacyGlideModule extends ComponentsModule, OptionsGlideModule {
}
