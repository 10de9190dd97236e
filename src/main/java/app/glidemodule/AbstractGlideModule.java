/*
 * Abstract base joining both module interfaces, leaving registerComponents and applyOptions to
 * concrete subclasses.
 */
package app.glidemodule;

public abstract class AbstractGlideModule extends AbstractComponentsModule
    implements OptionsGlideModule {
}
