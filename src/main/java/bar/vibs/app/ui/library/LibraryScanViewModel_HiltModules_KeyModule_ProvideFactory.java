/*
 * Supplies the key-set entry for LibraryScanViewModel. get() and the static provide() both return
 * KeyModule.provide(), which is always true. create() returns the single instance held in
 * InstanceHolder.
 */
package bar.vibs.app.ui.library;

import dagger.internal.Factory;

public final class LibraryScanViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LibraryScanViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LibraryScanViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder on first access, so the shared instance is created only when
   * create() is first called.
   */
  private static final class InstanceHolder {
    static final LibraryScanViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LibraryScanViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
