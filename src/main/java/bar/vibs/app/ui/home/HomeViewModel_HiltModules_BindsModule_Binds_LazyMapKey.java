/*
 * Holds HomeViewModel's fully qualified name as the lazy map key used by BindsModule.binds.
 */
package bar.vibs.app.ui.home;

public final class HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "bar.vibs.app.ui.home.HomeViewModel";

  static HomeViewModel keepFieldType;
}
