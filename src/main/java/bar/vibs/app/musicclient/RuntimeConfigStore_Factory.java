/*
 * Creates a RuntimeConfigStore from one Context, which is fetched from the stored provider on
 * every get() and passed to newInstance.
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
public final class RuntimeConfigStore_Factory implements Factory<RuntimeConfigStore> {
  private final Provider<Context> contextProvider;

  public RuntimeConfigStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RuntimeConfigStore get() {
    // No instance is cached here. MusicClientProvider and AiViewModel share one store only if the
    // component scopes this binding.
    return newInstance(contextProvider.get());
  }

  public static RuntimeConfigStore_Factory create(Provider<Context> contextProvider) {
    return new RuntimeConfigStore_Factory(contextProvider);
  }

  public static RuntimeConfigStore newInstance(Context context) {
    return new RuntimeConfigStore(context);
  }
}
