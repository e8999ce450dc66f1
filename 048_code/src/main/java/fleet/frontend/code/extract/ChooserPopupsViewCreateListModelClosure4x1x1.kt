/*
 * Suspend action that hands its fixed symbol location to the expression chooser entity's confirm;
 * the coroutine scope passed in is not used.
 */
package fleet.frontend.code.extract

import fleet.api.SymbolLocation
import kotlinx.coroutines.CoroutineScope

// Confirms the chosen expression location.
internal class ChooserPopupsViewCreateListModelClosure4x1x1(
    private val entity: ExpressionChooserPopupEntity,
    private val location: SymbolLocation
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        entity.confirm(location)
    }
}
