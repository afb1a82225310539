/*
 * Fills seven fields of an already constructed PlaybackService instead of passing values to a
 * constructor. create stores one provider per field. injectMembers resolves each provider once and
 * writes the result through a static setter that assigns the field directly. Each setter can also
 * be called on its own to set one field and leave the others alone. Because the fields are
 * assigned directly, they must stay visible from this package.
 */
package bar.vibs.app.playback;

import bar.vibs.app.data.audio.ReplayGainResolver;
import bar.vibs.app.data.db.LongPositionDao;
import bar.vibs.app.data.db.PlayEventDao;
import bar.vibs.app.data.db.PlayStatDao;
import bar.vibs.app.data.db.QueueDao;
import bar.vibs.app.data.db.SongBrowseDao;
import bar.vibs.app.data.prefs.UserPrefsStore;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class PlaybackService_MembersInjector implements MembersInjector<PlaybackService> {
  // There is one provider per injected field, listed in the same order in which injectMembers runs
  // the setters.
  private final Provider<PlayStatDao> playStatDaoProvider;

  private final Provider<QueueDao> queueDaoProvider;

  private final Provider<UserPrefsStore> prefsStoreProvider;

  private final Provider<ReplayGainResolver> replayGainResolverProvider;

  private final Provider<LongPositionDao> longPositionDaoProvider;

  private final Provider<SongBrowseDao> songBrowseDaoProvider;

  private final Provider<PlayEventDao> playEventDaoProvider;

  public PlaybackService_MembersInjector(Provider<PlayStatDao> playStatDaoProvider,
      Provider<QueueDao> queueDaoProvider, Provider<UserPrefsStore> prefsStoreProvider,
      Provider<ReplayGainResolver> replayGainResolverProvider,
      Provider<LongPositionDao> longPositionDaoProvider,
      Provider<SongBrowseDao> songBrowseDaoProvider,
      Provider<PlayEventDao> playEventDaoProvider) {
    this.playStatDaoProvider = playStatDaoProvider;
    this.queueDaoProvider = queueDaoProvider;
    this.prefsStoreProvider = prefsStoreProvider;
    this.replayGainResolverProvider = replayGainResolverProvider;
    this.longPositionDaoProvider = longPositionDaoProvider;
    this.songBrowseDaoProvider = songBrowseDaoProvider;
    this.playEventDaoProvider = playEventDaoProvider;
  }

  // Returns the MembersInjector interface type, so callers depend only on that contract and not on
  // this class.
  public static MembersInjector<PlaybackService> create(Provider<PlayStatDao> playStatDaoProvider,
      Provider<QueueDao> queueDaoProvider, Provider<UserPrefsStore> prefsStoreProvider,
      Provider<ReplayGainResolver> replayGainResolverProvider,
      Provider<LongPositionDao> longPositionDaoProvider,
      Provider<SongBrowseDao> songBrowseDaoProvider,
      Provider<PlayEventDao> playEventDaoProvider) {
    return new PlaybackService_MembersInjector(playStatDaoProvider, queueDaoProvider, prefsStoreProvider, replayGainResolverProvider, longPositionDaoProvider, songBrowseDaoProvider, playEventDaoProvider);
  }

  // Every call resolves all seven providers again, so a second call can replace fields with new
  // objects when their bindings are unscoped.
  @Override
  public void injectMembers(PlaybackService instance) {
    // No setter reads another field, so the order of these seven assignments does not change the
    // result.
    injectPlayStatDao(instance, playStatDaoProvider.get());
    injectQueueDao(instance, queueDaoProvider.get());
    injectPrefsStore(instance, prefsStoreProvider.get());
    injectReplayGainResolver(instance, replayGainResolverProvider.get());
    injectLongPositionDao(instance, longPositionDaoProvider.get());
    injectSongBrowseDao(instance, songBrowseDaoProvider.get());
    injectPlayEventDao(instance, playEventDaoProvider.get());
  }

  // The value is stored as given, with no null check. The other setters below behave the same way
  // for their own fields.
  public static void injectPlayStatDao(PlaybackService instance, PlayStatDao playStatDao) {
    instance.playStatDao = playStatDao;
  }

  public static void injectQueueDao(PlaybackService instance, QueueDao queueDao) {
    instance.queueDao = queueDao;
  }

  public static void injectPrefsStore(PlaybackService instance, UserPrefsStore prefsStore) {
    instance.prefsStore = prefsStore;
  }

  public static void injectReplayGainResolver(PlaybackService instance,
      ReplayGainResolver replayGainResolver) {
    instance.replayGainResolver = replayGainResolver;
  }

  public static void injectLongPositionDao(PlaybackService instance,
      LongPositionDao longPositionDao) {
    instance.longPositionDao = longPositionDao;
  }

  public static void injectSongBrowseDao(PlaybackService instance, SongBrowseDao songBrowseDao) {
    instance.songBrowseDao = songBrowseDao;
  }

  public static void injectPlayEventDao(PlaybackService instance, PlayEventDao playEventDao) {
    instance.playEventDao = playEventDao;
  }
}
