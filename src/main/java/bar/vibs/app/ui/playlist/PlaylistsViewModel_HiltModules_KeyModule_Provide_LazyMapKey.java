/*
 * Holds the class-name string used as PlaylistsViewModel's key-set map key.
 */
package bar.vibs.app.ui.playlist;

public final class PlaylistsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static PlaylistsViewModel keepFieldType;

  public static String lazyClassKeyName = "bar.vibs.app.ui.playlist.PlaylistsViewModel";
}
