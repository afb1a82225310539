/*
 * Builds PlaybackViewModel instances from six dependency providers captured at construction. Each
 * get() call asks every provider for a value once and passes the six results to the static
 * newInstance, which calls the view model constructor in the same fixed order. create() is a
 * static alternative to the constructor, and newInstance can be called directly with
 * already-resolved dependencies.
 */
package bar.vibs.app.ui.player;

import bar.vibs.app.data.db.PlayStatDao;
import bar.vibs.app.data.prefs.UserPrefsStore;
import bar.vibs.app.data.repo.PlaybackRepository;
import bar.vibs.app.data.repo.PlaylistRepository;
import bar.vibs.app.playback.PlayerConnection;
import bar.vibs.app.ui.theme.ChromaEngine;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PlaybackViewModel_Factory implements Factory<PlaybackViewModel> {
  /**
   * Providers are stored instead of values, and none is read in the constructor, so dependencies
   * are resolved only when get() runs.
   */
  private final Provider<PlaybackRepository> playbackRepositoryProvider;

  private final Provider<PlayerConnection> connectionProvider;

  private final Provider<PlayStatDao> playStatDaoProvider;

  private final Provider<ChromaEngine> chromaEngineProvider;

  private final Provider<PlaylistRepository> playlistRepositoryProvider;

  private final Provider<UserPrefsStore> prefsStoreProvider;

  public PlaybackViewModel_Factory(Provider<PlaybackRepository> playbackRepositoryProvider,
      Provider<PlayerConnection> connectionProvider, Provider<PlayStatDao> playStatDaoProvider,
      Provider<ChromaEngine> chromaEngineProvider,
      Provider<PlaylistRepository> playlistRepositoryProvider,
      Provider<UserPrefsStore> prefsStoreProvider) {
    this.playbackRepositoryProvider = playbackRepositoryProvider;
    this.connectionProvider = connectionProvider;
    this.playStatDaoProvider = playStatDaoProvider;
    this.chromaEngineProvider = chromaEngineProvider;
    this.playlistRepositoryProvider = playlistRepositoryProvider;
    this.prefsStoreProvider = prefsStoreProvider;
  }

  @Override
  public PlaybackViewModel get() {
    // Arguments are evaluated left to right, so the playback repository provider runs first and
    // the prefs store provider last; if one throws, the later providers are not called and no view
    // model is built.
    return newInstance(playbackRepositoryProvider.get(), connectionProvider.get(), playStatDaoProvider.get(), chromaEngineProvider.get(), playlistRepositoryProvider.get(), prefsStoreProvider.get());
  }

  public static PlaybackViewModel_Factory create(
      Provider<PlaybackRepository> playbackRepositoryProvider,
      Provider<PlayerConnection> connectionProvider, Provider<PlayStatDao> playStatDaoProvider,
      Provider<ChromaEngine> chromaEngineProvider,
      Provider<PlaylistRepository> playlistRepositoryProvider,
      Provider<UserPrefsStore> prefsStoreProvider) {
    return new PlaybackViewModel_Factory(playbackRepositoryProvider, connectionProvider, playStatDaoProvider, chromaEngineProvider, playlistRepositoryProvider, prefsStoreProvider);
  }

  /**
   * Parameter order here must match the PlaybackViewModel constructor, since arguments are passed
   * through positionally.
   */
  public static PlaybackViewModel newInstance(PlaybackRepository playbackRepository,
      PlayerConnection connection, PlayStatDao playStatDao, ChromaEngine chromaEngine,
      PlaylistRepository playlistRepository, UserPrefsStore prefsStore) {
    return new PlaybackViewModel(playbackRepository, connection, playStatDao, chromaEngine, playlistRepository, prefsStore);
  }
}
