/*
 * Registers PlaylistsViewModel with Hilt's view-model lookup. BindsModule adds the instance to the
 * @HiltViewModelMap map, and KeyModule adds a true entry to the key set, both under the same lazy
 * class key.
 */
package bar.vibs.app.ui.playlist;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PlaylistsViewModel_HiltModules {
  private PlaylistsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds PlaylistsViewModel to its ViewModel supertype so the map can return it.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PlaylistsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(PlaylistsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PlaylistsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
