/*
 * Supplies the key-set entry for ArtistDetailViewModel. get() and the static provide() both
 * delegate to KeyModule.provide(), which always returns true. create() returns one shared instance
 * kept in InstanceHolder.
 */
package bar.vibs.app.ui.library.detail;

import dagger.internal.Factory;

public final class ArtistDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ArtistDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ArtistDetailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder on first access, so the instance is created only when create()
   * is first called.
   */
  private static final class InstanceHolder {
    static final ArtistDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ArtistDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
