/*
 * Builds LibraryBrowseViewModel objects for the dependency graph. The factory holds one Provider
 * per constructor argument, and get() asks each one for its value and passes both to newInstance.
 * The static create wraps two providers into a new factory.
 */
package bar.vibs.app.ui.library;

import bar.vibs.app.data.prefs.UserPrefsStore;
import bar.vibs.app.data.repo.BrowseRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LibraryBrowseViewModel_Factory implements Factory<LibraryBrowseViewModel> {
  private final Provider<BrowseRepository> browseProvider;

  private final Provider<UserPrefsStore> prefsStoreProvider;

  public LibraryBrowseViewModel_Factory(Provider<BrowseRepository> browseProvider,
      Provider<UserPrefsStore> prefsStoreProvider) {
    this.browseProvider = browseProvider;
    this.prefsStoreProvider = prefsStoreProvider;
  }

  @Override
  public LibraryBrowseViewModel get() {
    // Both providers are queried on every call, so whether the repository and prefs store are
    // shared or fresh is decided by their own bindings.
    return newInstance(browseProvider.get(), prefsStoreProvider.get());
  }

  public static LibraryBrowseViewModel_Factory create(Provider<BrowseRepository> browseProvider,
      Provider<UserPrefsStore> prefsStoreProvider) {
    return new LibraryBrowseViewModel_Factory(browseProvider, prefsStoreProvider);
  }

  /**
   * Lets callers that already hold both dependencies build the view model directly, without
   * providers.
   */
  public static LibraryBrowseViewModel newInstance(BrowseRepository browse,
      UserPrefsStore prefsStore) {
    return new LibraryBrowseViewModel(browse, prefsStore);
  }
}
