/*
 * Holds the class-name string used as AddToPlaylistViewModel's lazy map key.
 */
package bar.vibs.app.ui.playlist;

public final class AddToPlaylistViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AddToPlaylistViewModel keepFieldType;

  public static String lazyClassKeyName = "bar.vibs.app.ui.playlist.AddToPlaylistViewModel";
}
