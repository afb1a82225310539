/*
 * A serializable, argument-free destination key; being a data object, it has one instance.
 */
package bar.vibs.app.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data object LibraryRoute
