/*
 * Registers AddToPlaylistViewModel with Hilt's view-model lookup. BindsModule adds the instance to
 * the @HiltViewModelMap map, and KeyModule adds a true entry to the key set, both under the same
 * lazy class key.
 */
package bar.vibs.app.ui.playlist;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AddToPlaylistViewModel_HiltModules {
  private AddToPlaylistViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds AddToPlaylistViewModel to its ViewModel supertype so the map can return it.
     */
    @Binds
    @IntoMap
    @LazyClassKey(AddToPlaylistViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AddToPlaylistViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AddToPlaylistViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
