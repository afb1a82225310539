/*
 * Holds AiViewModel's fully qualified name as the lazy map key used by BindsModule.binds.
 */
package bar.vibs.app.ui.ai;

public final class AiViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "bar.vibs.app.ui.ai.AiViewModel";

  static AiViewModel keepFieldType;
}
