/*
 * Creates one ServiceComponentManager per service instance on first use, and takes the generated
 * component from it to inject PlaybackService's @Inject fields. onCreate runs the injection before
 * the media session service starts, and inject runs it at most once.
 */
package bar.vibs.app.playback;

import androidx.media3.session.MediaSessionService;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of PlaybackService, as Hilt's Gradle plugin would generate it: injects the service's
 * fields from the ServiceComponent before MediaSessionService's own onCreate runs.
 */
public abstract class Hilt_PlaybackService extends MediaSessionService
    implements GeneratedComponentManagerHolder {
  /**
   * Volatile so that the unlocked null check in componentManager sees a fully built manager once
   * another thread has set it.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Makes repeated inject calls do nothing, so the fields are set once even if onCreate or a
   * subclass calls inject again.
   */
  private boolean injected = false;

  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final ServiceComponentManager componentManager() {
    // Double-checked locking: the outer check avoids taking the lock once the manager exists, and
    // the inner check stops two threads that both saw null from each creating a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((PlaybackService_GeneratedInjector) this.generatedComponent())
          .injectPlaybackService(UnsafeCasts.<PlaybackService>unsafeCast(this));
    }
  }
}
