/*
 * Holds HomeViewModel's fully qualified name as the lazy map key used by KeyModule.provide.
 */
package bar.vibs.app.ui.home;

public final class HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "bar.vibs.app.ui.home.HomeViewModel";

  static HomeViewModel keepFieldType;
}
