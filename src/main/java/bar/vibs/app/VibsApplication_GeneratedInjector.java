/*
 * Members-injection contract for VibsApplication, which the root SingletonC component implements.
 */
package bar.vibs.app;

public interface VibsApplication_GeneratedInjector {
  void injectVibsApplication(VibsApplication vibsApplication);
}
