/*
 * Suspend lambda that runs the current painter provider and stores its result in the painter
 * state.
 */
package fleet.compose.theme.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import kotlinx.coroutines.CoroutineScope

internal class ImageRememberAsyncPainterClosure1x1(
        private val painter: MutableState<PainterLoadingResult>,
        private val currentPainterProvider: State<suspend () -> PainterLoadingResult>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The provider is read at call time, so the latest one runs.
        painter.value = currentPainterProvider.value()
    }
}
