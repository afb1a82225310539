/*
 * Supplies PlaylistDetailViewModel's key-set value as a Factory<Boolean>; get() and provide()
 * forward to KeyModule.provide().
 */
package bar.vibs.app.ui.playlist;

import dagger.internal.Factory;

public final class PlaylistDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PlaylistDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PlaylistDetailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Initialised on the first create() call, so that call and every later one share this instance
   * without locking.
   */
  private static final class InstanceHolder {
    static final PlaylistDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PlaylistDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
