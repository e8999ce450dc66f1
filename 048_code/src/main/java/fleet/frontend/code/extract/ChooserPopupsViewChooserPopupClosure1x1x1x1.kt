package fleet.frontend.code.extract

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Moves the chooser selection one step back and reports the new index to the entity.
internal class ChooserPopupsViewChooserPopupClosure1x1x1x1(
    private val index: MutableState<Int>,
    private val chooserEntity: ChooserPopupEntity<*>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Stops at index 0, so the selection never goes negative and data is never read before its
        // first element.
        if (index.value >= 1) {
            index.value -= 1
            chooserEntity.onUpdate(index.value)
        }
    }
}
