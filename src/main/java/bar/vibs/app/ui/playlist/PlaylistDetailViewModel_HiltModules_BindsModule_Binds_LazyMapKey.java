/*
 * Holds the class-name string used as PlaylistDetailViewModel's lazy map key.
 */
package bar.vibs.app.ui.playlist;

public final class PlaylistDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PlaylistDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "bar.vibs.app.ui.playlist.PlaylistDetailViewModel";
}
