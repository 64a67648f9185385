/*
 * Resolves a class named by the subclass, gets its instance from a static no-argument getInstance
 * method, and lets subclasses look up declared methods and call them on that instance. Lookup and
 * invocation failures are logged and turned into null results. Callers therefore see null rather
 * than an exception, unless they call checkLoaded first, which throws when loading failed.
 */
package com.talvetro.gamecenter.apiplugin;

import com.talvetro.lib.utils.LogUtil;

import java.lang.reflect.Method;

/**
 * Loads a plugin class by name and calls methods on its singleton via reflection.
 */
public abstract class ReflectivePlugin
{

  private String pluginClassName;
  private Class  pluginClass;
  private Object pluginInstance;
  private boolean loaded;

  /**
   * The constructor calls the subclass's getClassName before the subclass's fields are
   * initialized, so the returned name must not depend on instance state.
   */
  public ReflectivePlugin()
  {
    try
    {
      pluginClass = Class.forName(getClassName());
      Method getInstance = pluginClass.getDeclaredMethod("getInstance");
      pluginInstance = getInstance.invoke(null);
      loaded = true;
    }
    catch (Exception e)
    {
      loaded = false;
      LogUtil.w("ApiPlugin","className:"+getClassName()+" happen exception");
    }
  }

  private void load()
  {
    try
    {
      pluginClass = Class.forName(getClassName());
      Method getInstance = pluginClass.getDeclaredMethod("getInstance");
      pluginInstance = getInstance.invoke(null);
      loaded = true;
    }
    catch (Exception e)
    {
      loaded = false;
      LogUtil.w("ApiPlugin","className:"+getClassName()+" happen exception");
    }
  }

  public boolean isLoaded()
  {
    return loaded;
  }

  /**
   * A null method, such as one that findMethod failed to find, makes invoke throw. That exception
   * is caught here, so the call returns null.
   */
  final Object invoke2(Method method, Object... paramtypes)
  {
    Object obj = null;
    try
    {
      obj = method.invoke(pluginInstance, paramtypes);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return obj;
  }

  abstract String getClassName();

  /**
   * getDeclaredMethod matches only methods declared directly on the loaded class, with exactly
   * these parameter types. When the class failed to load, pluginClass is null and this also
   * returns null.
   */
  final Method findMethod(String name, Class... paramtypes)
  {
    try
    {
      Method method = pluginClass.getDeclaredMethod(name, paramtypes);
      return method;
    }
    catch (Exception e)
    {
      LogUtil.w("ApiPlugin", "DeclaredMethod not found, name :" + name);
    }
    return null;
  }

  final void checkLoaded()
  {
    if (!loaded)
    {
      throw new RuntimeException("class " + getClassName() + " not found.");
    }
  }
}
