/*
 * Holds the class-name string used as PlaylistDetailViewModel's key-set map key.
 */
package bar.vibs.app.ui.playlist;

public final class PlaylistDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static PlaylistDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "bar.vibs.app.ui.playlist.PlaylistDetailViewModel";
}
