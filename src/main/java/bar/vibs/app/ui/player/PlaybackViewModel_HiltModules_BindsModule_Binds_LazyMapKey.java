/*
 * Holds the class-name string that serves as PlaybackViewModel's lazy map key.
 */
package bar.vibs.app.ui.player;

public final class PlaybackViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PlaybackViewModel keepFieldType;

  public static String lazyClassKeyName = "bar.vibs.app.ui.player.PlaybackViewModel";
}
