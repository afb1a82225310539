/*
 * Holds the class-name string that serves as KeyModule's lazy map key for SearchViewModel.
 */
package bar.vibs.app.ui.search;

public final class SearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SearchViewModel keepFieldType;

  public static String lazyClassKeyName = "bar.vibs.app.ui.search.SearchViewModel";
}
