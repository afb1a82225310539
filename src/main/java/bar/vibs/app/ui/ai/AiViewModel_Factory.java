/*
 * Produces AiViewModel objects from a MusicClientProvider and a RuntimeConfigStore. Both providers
 * are resolved each time get() runs and forwarded to newInstance, the single constructor call.
 */
package bar.vibs.app.ui.ai;

import bar.vibs.app.musicclient.MusicClientProvider;
import bar.vibs.app.musicclient.RuntimeConfigStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class AiViewModel_Factory implements Factory<AiViewModel> {
  // The name means a provider of MusicClientProvider. It is not a provider of the view model.
  private final Provider<MusicClientProvider> providerProvider;

  private final Provider<RuntimeConfigStore> configStoreProvider;

  public AiViewModel_Factory(Provider<MusicClientProvider> providerProvider,
      Provider<RuntimeConfigStore> configStoreProvider) {
    this.providerProvider = providerProvider;
    this.configStoreProvider = configStoreProvider;
  }

  @Override
  public AiViewModel get() {
    // Both dependencies come fresh from their providers on every call, so two AiViewModel
    // instances share a RuntimeConfigStore only if its binding is scoped.
    return newInstance(providerProvider.get(), configStoreProvider.get());
  }

  public static AiViewModel_Factory create(Provider<MusicClientProvider> providerProvider,
      Provider<RuntimeConfigStore> configStoreProvider) {
    return new AiViewModel_Factory(providerProvider, configStoreProvider);
  }

  public static AiViewModel newInstance(MusicClientProvider provider,
      RuntimeConfigStore configStore) {
    return new AiViewModel(provider, configStore);
  }
}
