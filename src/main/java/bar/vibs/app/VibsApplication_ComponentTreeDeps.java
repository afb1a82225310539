/*
 * Empty final class with no members or behaviour of its own.
 */
package bar.vibs.app;

public final class VibsApplication_ComponentTreeDeps {
}
