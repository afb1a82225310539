/*
 * Builds PlaylistDetailViewModel instances from a playlist repository provider and a
 * SavedStateHandle provider. Each get() call reads both providers once and passes the results to
 * newInstance, which calls the view model constructor with the repository first and the handle
 * second.
 */
package bar.vibs.app.ui.playlist;

import androidx.lifecycle.SavedStateHandle;

import bar.vibs.app.data.repo.PlaylistRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PlaylistDetailViewModel_Factory implements Factory<PlaylistDetailViewModel> {
  private final Provider<PlaylistRepository> repositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public PlaylistDetailViewModel_Factory(Provider<PlaylistRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public PlaylistDetailViewModel get() {
    // The repository is resolved before the saved-state handle. Both are fetched at each call, so
    // every new view model gets whatever handle the provider returns at that moment.
    return newInstance(repositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static PlaylistDetailViewModel_Factory create(
      Provider<PlaylistRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new PlaylistDetailViewModel_Factory(repositoryProvider, savedStateHandleProvider);
  }

  /**
   * Static, so a caller holding a repository and a handle can build the view model without
   * providers.
   */
  public static PlaylistDetailViewModel newInstance(PlaylistRepository repository,
      SavedStateHandle savedStateHandle) {
    return new PlaylistDetailViewModel(repository, savedStateHandle);
  }
}
