/*
 * Registers PlaybackViewModel with Hilt's view-model lookup. BindsModule puts the instance into
 * the @HiltViewModelMap map, and KeyModule adds a true entry to the key set under the same lazy
 * class key, so both maps use one key.
 */
package bar.vibs.app.ui.player;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PlaybackViewModel_HiltModules {
  private PlaybackViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the concrete view model to its ViewModel supertype; no instance is created here.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PlaybackViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(PlaybackViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PlaybackViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
