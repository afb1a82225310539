/*
 * Builds SearchViewModel objects for Dagger. The constructor keeps a repository provider and a
 * preferences-store provider. Each get call pulls one value from each provider and passes both
 * through newInstance to the SearchViewModel constructor.
 */
package bar.vibs.app.ui.search;

import bar.vibs.app.data.prefs.UserPrefsStore;
import bar.vibs.app.data.repo.SearchRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  private final Provider<SearchRepository> repositoryProvider;

  private final Provider<UserPrefsStore> prefsStoreProvider;

  public SearchViewModel_Factory(Provider<SearchRepository> repositoryProvider,
      Provider<UserPrefsStore> prefsStoreProvider) {
    this.repositoryProvider = repositoryProvider;
    this.prefsStoreProvider = prefsStoreProvider;
  }

  @Override
  public SearchViewModel get() {
    // Both providers are queried again on every call, and the argument order must match the
    // SearchViewModel constructor: repository first, then prefs store.
    return newInstance(repositoryProvider.get(), prefsStoreProvider.get());
  }

  public static SearchViewModel_Factory create(Provider<SearchRepository> repositoryProvider,
      Provider<UserPrefsStore> prefsStoreProvider) {
    return new SearchViewModel_Factory(repositoryProvider, prefsStoreProvider);
  }

  public static SearchViewModel newInstance(SearchRepository repository,
      UserPrefsStore prefsStore) {
    return new SearchViewModel(repository, prefsStore);
  }
}
