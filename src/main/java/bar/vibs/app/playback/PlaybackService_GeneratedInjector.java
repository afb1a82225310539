/*
 * Declares the single method a component implements to fill the injected fields of a
 * PlaybackService that already exists.
 */
package bar.vibs.app.playback;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public interface PlaybackService_GeneratedInjector {
  void injectPlaybackService(PlaybackService playbackService);
}
