/*
 * Stores the key-set entry's class name as a string, and a static field of the view model type so
 * the type stays referenced.
 */
package bar.vibs.app.ui.library.detail;

public final class ArtistDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "bar.vibs.app.ui.library.detail.ArtistDetailViewModel";

  static ArtistDetailViewModel keepFieldType;
}
