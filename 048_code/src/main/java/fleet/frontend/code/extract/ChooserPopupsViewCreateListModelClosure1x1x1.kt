/*
 * Suspend action that passes its fixed string item to the entity's confirm, ignoring the coroutine
 * scope it receives.
 */
package fleet.frontend.code.extract

import kotlinx.coroutines.CoroutineScope

// Confirms the chosen string item.
internal class ChooserPopupsViewCreateListModelClosure1x1x1(
    private val entity: StringChooserPopupEntity,
    private val item: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        entity.confirm(item)
    }
}
