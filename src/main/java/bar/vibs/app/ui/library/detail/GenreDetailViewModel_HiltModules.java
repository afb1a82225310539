/*
 * Registers GenreDetailViewModel in Hilt's view model maps under a lazily resolved class key.
 * BindsModule maps that key to the view model itself, typed as ViewModel. KeyModule puts a
 * constant true under the same key into the key-set map, so Hilt lists the class among those it
 * can build.
 */
package bar.vibs.app.ui.library.detail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class GenreDetailViewModel_HiltModules {
  /**
   * The private constructor leaves this class only as a holder for the nested modules.
   */
  private GenreDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(GenreDetailViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(GenreDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(GenreDetailViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The constant value carries no data; the entry's class key is what counts.
      return true;
    }
  }
}
