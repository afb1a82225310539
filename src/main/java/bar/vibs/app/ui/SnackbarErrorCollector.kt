/*
 * Shows one fixed snackbar message for each value collected from a flow, ignoring the value.
 */
package bar.vibs.app.ui

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

class SnackbarErrorCollector<T>(
    private val snackbarHostState: SnackbarHostState,
    private val errorMessage: String,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // showSnackbar suspends until the snackbar is dismissed, so later emissions wait until
        // then.
        snackbarHostState.showSnackbar(errorMessage)
    }
}
