/*
 * Holds the class-name string that serves as BindsModule's lazy map key for ThemeViewModel.
 */
package bar.vibs.app.ui.theme;

public final class ThemeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ThemeViewModel keepFieldType;

  public static String lazyClassKeyName = "bar.vibs.app.ui.theme.ThemeViewModel";
}
