/*
 * Builds ChromaEngine objects for Dagger from two providers, an Android Context and an
 * album-browse DAO. Each get call fetches one of each, and newInstance passes them to the
 * ChromaEngine constructor, context first.
 */
package bar.vibs.app.ui.theme;

import android.content.Context;

import bar.vibs.app.data.db.AlbumBrowseDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ChromaEngine_Factory implements Factory<ChromaEngine> {
  private final Provider<Context> contextProvider;

  private final Provider<AlbumBrowseDao> albumBrowseDaoProvider;

  public ChromaEngine_Factory(Provider<Context> contextProvider,
      Provider<AlbumBrowseDao> albumBrowseDaoProvider) {
    this.contextProvider = contextProvider;
    this.albumBrowseDaoProvider = albumBrowseDaoProvider;
  }

  @Override
  public ChromaEngine get() {
    // Both providers are asked again on each call, and the factory keeps no ChromaEngine between
    // calls.
    return newInstance(contextProvider.get(), albumBrowseDaoProvider.get());
  }

  public static ChromaEngine_Factory create(Provider<Context> contextProvider,
      Provider<AlbumBrowseDao> albumBrowseDaoProvider) {
    return new ChromaEngine_Factory(contextProvider, albumBrowseDaoProvider);
  }

  public static ChromaEngine newInstance(Context context, AlbumBrowseDao albumBrowseDao) {
    return new ChromaEngine(context, albumBrowseDao);
  }
}
