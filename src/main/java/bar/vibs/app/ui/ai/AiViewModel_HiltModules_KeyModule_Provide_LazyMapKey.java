/*
 * Holds AiViewModel's fully qualified name as the lazy map key used by KeyModule.provide.
 */
package bar.vibs.app.ui.ai;

public final class AiViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "bar.vibs.app.ui.ai.AiViewModel";

  static AiViewModel keepFieldType;
}
