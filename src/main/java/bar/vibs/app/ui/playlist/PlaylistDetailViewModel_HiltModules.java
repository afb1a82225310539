/*
 * Registers PlaylistDetailViewModel with Hilt's view-model lookup. BindsModule adds the instance
 * to the @HiltViewModelMap map, and KeyModule adds a true entry to the key set, so both maps share
 * one lazy class key.
 */
package bar.vibs.app.ui.playlist;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PlaylistDetailViewModel_HiltModules {
  private PlaylistDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PlaylistDetailViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(PlaylistDetailViewModel vm);
  }

  /**
   * The value true carries no data; the entry's key alone records that the class is registered.
   */
  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PlaylistDetailViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
