/*
 * Stores the class name used by the lazy map key, and a static field of the view model type so the
 * type stays referenced.
 */
package bar.vibs.app.ui.library.detail;

public final class FolderDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "bar.vibs.app.ui.library.detail.FolderDetailViewModel";

  static FolderDetailViewModel keepFieldType;
}
