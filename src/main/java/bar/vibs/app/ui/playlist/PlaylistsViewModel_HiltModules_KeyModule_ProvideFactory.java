/*
 * Supplies PlaylistsViewModel's key-set value as a Factory<Boolean>; get() and provide() both
 * forward to KeyModule.provide().
 */
package bar.vibs.app.ui.playlist;

import dagger.internal.Factory;

public final class PlaylistsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PlaylistsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PlaylistsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Initialised on the first create() call, so every caller gets this same instance without
   * explicit locking.
   */
  private static final class InstanceHolder {
    static final PlaylistsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PlaylistsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
