/*
 * Builds AlbumDetailViewModel objects from a BrowseRepository provider and a SavedStateHandle
 * provider. get() takes one value from each provider and passes them to newInstance, which calls
 * the constructor. The static create wraps the two providers into a new factory.
 */
package bar.vibs.app.ui.library.detail;

import androidx.lifecycle.SavedStateHandle;

import bar.vibs.app.data.repo.BrowseRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AlbumDetailViewModel_Factory implements Factory<AlbumDetailViewModel> {
  private final Provider<BrowseRepository> browseProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public AlbumDetailViewModel_Factory(Provider<BrowseRepository> browseProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.browseProvider = browseProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public AlbumDetailViewModel get() {
    // Both providers are queried on every get(), so each view model receives whatever
    // SavedStateHandle the provider supplies at that moment.
    return newInstance(browseProvider.get(), savedStateHandleProvider.get());
  }

  public static AlbumDetailViewModel_Factory create(Provider<BrowseRepository> browseProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new AlbumDetailViewModel_Factory(browseProvider, savedStateHandleProvider);
  }

  /**
   * Builds the view model directly from a repository and a saved-state handle the caller already
   * holds.
   */
  public static AlbumDetailViewModel newInstance(BrowseRepository browse,
      SavedStateHandle savedStateHandle) {
    return new AlbumDetailViewModel(browse, savedStateHandle);
  }
}
