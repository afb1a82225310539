/*
 * Holds the class-name string used as PlaylistsViewModel's lazy map key.
 */
package bar.vibs.app.ui.playlist;

public final class PlaylistsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PlaylistsViewModel keepFieldType;

  public static String lazyClassKeyName = "bar.vibs.app.ui.playlist.PlaylistsViewModel";
}
