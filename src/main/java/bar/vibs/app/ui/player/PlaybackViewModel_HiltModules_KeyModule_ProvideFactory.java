/*
 * Supplies PlaybackViewModel's key-set value as a Factory<Boolean>; get() and provide() both
 * delegate to KeyModule.provide().
 */
package bar.vibs.app.ui.player;

import dagger.internal.Factory;

public final class PlaybackViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PlaybackViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PlaybackViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialised on the first create() call, so every caller shares one
   * instance without explicit locking.
   */
  private static final class InstanceHolder {
    static final PlaybackViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PlaybackViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
