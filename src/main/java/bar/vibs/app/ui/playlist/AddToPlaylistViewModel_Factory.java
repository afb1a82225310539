/*
 * Builds AddToPlaylistViewModel instances from a single playlist repository provider, either
 * through get() on a factory made by create() or the constructor, or directly through newInstance.
 */
package bar.vibs.app.ui.playlist;

import bar.vibs.app.data.repo.PlaylistRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AddToPlaylistViewModel_Factory implements Factory<AddToPlaylistViewModel> {
  private final Provider<PlaylistRepository> repositoryProvider;

  public AddToPlaylistViewModel_Factory(Provider<PlaylistRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AddToPlaylistViewModel get() {
    // The repository is fetched from its provider at each get() call, not when the factory is
    // constructed.
    return newInstance(repositoryProvider.get());
  }

  public static AddToPlaylistViewModel_Factory create(
      Provider<PlaylistRepository> repositoryProvider) {
    return new AddToPlaylistViewModel_Factory(repositoryProvider);
  }

  public static AddToPlaylistViewModel newInstance(PlaylistRepository repository) {
    return new AddToPlaylistViewModel(repository);
  }
}
