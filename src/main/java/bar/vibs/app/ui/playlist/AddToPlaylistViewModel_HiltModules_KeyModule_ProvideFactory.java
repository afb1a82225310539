/*
 * Supplies AddToPlaylistViewModel's key-set value as a Factory<Boolean>; get() and provide()
 * forward to KeyModule.provide().
 */
package bar.vibs.app.ui.playlist;

import dagger.internal.Factory;

public final class AddToPlaylistViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AddToPlaylistViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AddToPlaylistViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Loaded only on the first create() call, so that call and every later one return the same
   * instance.
   */
  private static final class InstanceHolder {
    static final AddToPlaylistViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AddToPlaylistViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
