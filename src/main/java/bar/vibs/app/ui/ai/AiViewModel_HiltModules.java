/*
 * Registers AiViewModel with Hilt's view-model lookup through two map contributions under the same
 * lazy class key. BindsModule maps the key to the AiViewModel binding as a ViewModel. KeyModule
 * puts the key into the key set with the value true.
 */
package bar.vibs.app.ui.ai;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AiViewModel_HiltModules {
  /**
   * The outer class cannot be instantiated because it only groups the two nested modules.
   */
  private AiViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AiViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AiViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AiViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
