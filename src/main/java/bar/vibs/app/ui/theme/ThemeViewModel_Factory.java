/*
 * Builds ThemeViewModel objects for Dagger. create wraps a preferences-store provider in a
 * factory. Each get call then fetches a store from that provider and hands it through newInstance
 * to the ThemeViewModel constructor.
 */
package bar.vibs.app.ui.theme;

import bar.vibs.app.data.prefs.UserPrefsStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ThemeViewModel_Factory implements Factory<ThemeViewModel> {
  private final Provider<UserPrefsStore> prefsStoreProvider;

  public ThemeViewModel_Factory(Provider<UserPrefsStore> prefsStoreProvider) {
    this.prefsStoreProvider = prefsStoreProvider;
  }

  @Override
  public ThemeViewModel get() {
    return newInstance(prefsStoreProvider.get());
  }

  public static ThemeViewModel_Factory create(Provider<UserPrefsStore> prefsStoreProvider) {
    return new ThemeViewModel_Factory(prefsStoreProvider);
  }

  public static ThemeViewModel newInstance(UserPrefsStore prefsStore) {
    return new ThemeViewModel(prefsStore);
  }
}
