package fleet.frontend.code.extract

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Moves the chooser selection one step forward and reports the new index to the entity.
internal class ChooserPopupsViewChooserPopupClosure1x2x1x1(
    private val index: MutableState<Int>,
    private val chooserEntity: ChooserPopupEntity<*>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Guards the last position; with data of size 3, index moves 0 to 1 to 2 and then stays,
        // and empty data never moves.
        if (index.value < chooserEntity.data.size - 1) {
            index.value += 1

            // Reported only after a real move, so the entity never sees an unchanged index.
            chooserEntity.onUpdate(index.value)
        }
    }
}
