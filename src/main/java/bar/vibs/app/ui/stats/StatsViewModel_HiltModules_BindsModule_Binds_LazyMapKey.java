/*
 * Holds the class-name string that serves as BindsModule's lazy map key for StatsViewModel.
 */
package bar.vibs.app.ui.stats;

public final class StatsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static StatsViewModel keepFieldType;

  public static String lazyClassKeyName = "bar.vibs.app.ui.stats.StatsViewModel";
}
