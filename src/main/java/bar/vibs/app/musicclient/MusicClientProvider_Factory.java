/*
 * Supplies MusicClientProvider instances built from a Context, a RuntimeConfigStore and a
 * LocalMusicClient, each taken from its provider only when get() runs. create wraps the three
 * providers. newInstance is the single constructor call, used both by get() and by callers that
 * already have the values.
 */
package bar.vibs.app.musicclient;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class MusicClientProvider_Factory implements Factory<MusicClientProvider> {
  private final Provider<Context> contextProvider;

  private final Provider<RuntimeConfigStore> configStoreProvider;

  private final Provider<LocalMusicClient> localClientProvider;

  public MusicClientProvider_Factory(Provider<Context> contextProvider,
      Provider<RuntimeConfigStore> configStoreProvider,
      Provider<LocalMusicClient> localClientProvider) {
    this.contextProvider = contextProvider;
    this.configStoreProvider = configStoreProvider;
    this.localClientProvider = localClientProvider;
  }

  @Override
  public MusicClientProvider get() {
    // Each call resolves all three providers again, so an unscoped LocalMusicClient binding gives
    // every MusicClientProvider its own client.
    return newInstance(contextProvider.get(), configStoreProvider.get(), localClientProvider.get());
  }

  public static MusicClientProvider_Factory create(Provider<Context> contextProvider,
      Provider<RuntimeConfigStore> configStoreProvider,
      Provider<LocalMusicClient> localClientProvider) {
    return new MusicClientProvider_Factory(contextProvider, configStoreProvider, localClientProvider);
  }

  public static MusicClientProvider newInstance(Context context,
      RuntimeConfigStore configStore, LocalMusicClient localClient) {
    return new MusicClientProvider(context, configStore, localClient);
  }
}
