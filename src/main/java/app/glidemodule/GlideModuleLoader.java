/*
 * Creates a LegacyGlideModule from a class name using reflection: it looks the class up, calls its
 * no-argument constructor, and checks that the result implements LegacyGlideModule. Every failure
 * turns into an unchecked exception. An unknown class gives IllegalArgumentException, and a failed
 * construction or a wrong type gives RuntimeException, so callers never handle checked reflection
 * exceptions.
 */
package app.glidemodule;

import java.lang.reflect.InvocationTargetException;

@Deprecated
public final class GlideModuleLoader {

  public static LegacyGlideModule loadModule(String glideModuleClassName) {
    Class<?> clazz;
    try {
      clazz = Class.forName(glideModuleClassName);
    } catch (ClassNotFoundException e) {
      throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
    }

    Object module;
    try {
      module = clazz.getDeclaredConstructor().newInstance();
    } catch (InstantiationException e) {
      throwInstantiationFailure(clazz, e);
      // throwInstantiationFailure always throws, so this line never runs; it ends the catch branch
      // so that module counts as definitely assigned below.
      throw new AssertionError();
    } catch (IllegalAccessException e) {
      throwInstantiationFailure(clazz, e);
      throw new AssertionError();
    } catch (NoSuchMethodException e) {
      throwInstantiationFailure(clazz, e);
      throw new AssertionError();
    } catch (InvocationTargetException e) {
      throwInstantiationFailure(clazz, e);
      throw new AssertionError();
    }

    if (!(module instanceof LegacyGlideModule)) {
      // A class that constructs fine but does not implement LegacyGlideModule fails here, after
      // its constructor has already run.
      throw new RuntimeException("Expected instanceof GlideModule, but found: " + module);
    }

    return (LegacyGlideModule) module;
  }

  public static void throwInstantiationFailure(
      Class<?> clazz, ReflectiveOperationException e) {
    throw new RuntimeException("Unable to instantiate GlideModule implementation for " + clazz, e);
  }
}
