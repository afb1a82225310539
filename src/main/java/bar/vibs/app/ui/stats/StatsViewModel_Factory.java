/*
 * Builds StatsViewModel objects for Dagger. create wraps a play-event DAO provider in a factory.
 * Each get call then fetches a DAO from that provider and hands it through newInstance to the
 * StatsViewModel constructor.
 */
package bar.vibs.app.ui.stats;

import bar.vibs.app.data.db.PlayEventDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class StatsViewModel_Factory implements Factory<StatsViewModel> {
  private final Provider<PlayEventDao> playEventDaoProvider;

  public StatsViewModel_Factory(Provider<PlayEventDao> playEventDaoProvider) {
    this.playEventDaoProvider = playEventDaoProvider;
  }

  @Override
  public StatsViewModel get() {
    return newInstance(playEventDaoProvider.get());
  }

  public static StatsViewModel_Factory create(Provider<PlayEventDao> playEventDaoProvider) {
    return new StatsViewModel_Factory(playEventDaoProvider);
  }

  public static StatsViewModel newInstance(PlayEventDao playEventDao) {
    return new StatsViewModel(playEventDao);
  }
}
