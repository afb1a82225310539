/*
 * Builds LibraryScanViewModel objects from a LibraryRepository provider and a LibraryWatcher
 * provider. get() takes one value from each provider and passes them to newInstance, which calls
 * the constructor. The static create wraps two providers into a new factory.
 */
package bar.vibs.app.ui.library;

import bar.vibs.app.data.mediastore.LibraryWatcher;
import bar.vibs.app.data.repo.LibraryRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LibraryScanViewModel_Factory implements Factory<LibraryScanViewModel> {
  private final Provider<LibraryRepository> repositoryProvider;

  private final Provider<LibraryWatcher> watcherProvider;

  public LibraryScanViewModel_Factory(Provider<LibraryRepository> repositoryProvider,
      Provider<LibraryWatcher> watcherProvider) {
    this.repositoryProvider = repositoryProvider;
    this.watcherProvider = watcherProvider;
  }

  @Override
  public LibraryScanViewModel get() {
    // Both providers are queried on each call, so each dependency's own binding decides whether it
    // is shared or fresh.
    return newInstance(repositoryProvider.get(), watcherProvider.get());
  }

  public static LibraryScanViewModel_Factory create(Provider<LibraryRepository> repositoryProvider,
      Provider<LibraryWatcher> watcherProvider) {
    return new LibraryScanViewModel_Factory(repositoryProvider, watcherProvider);
  }

  /**
   * Builds the view model directly when the repository and watcher are already at hand.
   */
  public static LibraryScanViewModel newInstance(LibraryRepository repository,
      LibraryWatcher watcher) {
    return new LibraryScanViewModel(repository, watcher);
  }
}
