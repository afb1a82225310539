/*
 * Members-injection contract for MainActivity, which the activity component ActivityC implements.
 */
package bar.vibs.app;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
