/*
 * Holds the class-name string used as PlaybackViewModel's key-set map key.
 */
package bar.vibs.app.ui.player;

public final class PlaybackViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static PlaybackViewModel keepFieldType;

  public static String lazyClassKeyName = "bar.vibs.app.ui.player.PlaybackViewModel";
}
