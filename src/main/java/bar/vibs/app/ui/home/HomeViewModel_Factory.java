/*
 * Creates HomeViewModel objects from one SongBrowseDao. The DAO is pulled from its provider each
 * time get() runs and passed to newInstance, the single constructor call.
 */
package bar.vibs.app.ui.home;

import bar.vibs.app.data.db.SongBrowseDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<SongBrowseDao> songBrowseDaoProvider;

  public HomeViewModel_Factory(Provider<SongBrowseDao> songBrowseDaoProvider) {
    this.songBrowseDaoProvider = songBrowseDaoProvider;
  }

  @Override
  public HomeViewModel get() {
    // Nothing is cached here, so every call builds a new HomeViewModel, and the DAO is fetched
    // again on each call.
    return newInstance(songBrowseDaoProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<SongBrowseDao> songBrowseDaoProvider) {
    return new HomeViewModel_Factory(songBrowseDaoProvider);
  }

  public static HomeViewModel newInstance(SongBrowseDao songBrowseDao) {
    return new HomeViewModel(songBrowseDao);
  }
}
