/*
 * Builds LocalMusicClient objects from five dependencies: three DAOs, a PlaybackRepository and a
 * PlayerConnection. The constructor only stores the providers. get() then takes one value from
 * each provider and hands them to newInstance, which is the one place the LocalMusicClient
 * constructor is called. Nothing is cached, so each get() returns a new client unless the
 * component wraps this factory in a scoped provider.
 */
package bar.vibs.app.musicclient;

import bar.vibs.app.data.db.PlayEventDao;
import bar.vibs.app.data.db.PlayStatDao;
import bar.vibs.app.data.db.PlaylistDao;
import bar.vibs.app.data.repo.PlaybackRepository;
import bar.vibs.app.playback.PlayerConnection;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class LocalMusicClient_Factory implements Factory<LocalMusicClient> {
  // Providers are stored instead of resolved values, so every get() asks each provider again and
  // may receive new objects for unscoped bindings.
  private final Provider<PlayEventDao> playEventDaoProvider;

  private final Provider<PlayStatDao> playStatDaoProvider;

  private final Provider<PlaylistDao> playlistDaoProvider;

  private final Provider<PlaybackRepository> playbackRepositoryProvider;

  private final Provider<PlayerConnection> connectionProvider;

  public LocalMusicClient_Factory(Provider<PlayEventDao> playEventDaoProvider,
      Provider<PlayStatDao> playStatDaoProvider, Provider<PlaylistDao> playlistDaoProvider,
      Provider<PlaybackRepository> playbackRepositoryProvider,
      Provider<PlayerConnection> connectionProvider) {
    this.playEventDaoProvider = playEventDaoProvider;
    this.playStatDaoProvider = playStatDaoProvider;
    this.playlistDaoProvider = playlistDaoProvider;
    this.playbackRepositoryProvider = playbackRepositoryProvider;
    this.connectionProvider = connectionProvider;
  }

  @Override
  public LocalMusicClient get() {
    // The arguments follow the order of LocalMusicClient's constructor parameters, so a change to
    // that constructor must be matched here and in newInstance.
    return newInstance(playEventDaoProvider.get(), playStatDaoProvider.get(), playlistDaoProvider.get(), playbackRepositoryProvider.get(), connectionProvider.get());
  }

  // Components call create to wire the factory. Callers that already hold resolved values can use
  // newInstance and skip the providers.
  public static LocalMusicClient_Factory create(Provider<PlayEventDao> playEventDaoProvider,
      Provider<PlayStatDao> playStatDaoProvider, Provider<PlaylistDao> playlistDaoProvider,
      Provider<PlaybackRepository> playbackRepositoryProvider,
      Provider<PlayerConnection> connectionProvider) {
    return new LocalMusicClient_Factory(playEventDaoProvider, playStatDaoProvider, playlistDaoProvider, playbackRepositoryProvider, connectionProvider);
  }

  public static LocalMusicClient newInstance(PlayEventDao playEventDao, PlayStatDao playStatDao,
      PlaylistDao playlistDao, PlaybackRepository playbackRepository,
      PlayerConnection connection) {
    return new LocalMusicClient(playEventDao, playStatDao, playlistDao, playbackRepository, connection);
  }
}
