/*
 * Suspending action that confirms one symbol location on the expression chooser entity and leaves
 * the coroutine scope unused.
 */
package fleet.frontend.code.extract

import fleet.api.SymbolLocation
import kotlinx.coroutines.CoroutineScope

internal class ChooserPopupsViewCreateListModelClosure4x1x1(
  private val expressionChooserEntity: ExpressionChooserPopupEntity,
  private val location: SymbolLocation,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    expressionChooserEntity.confirm(location)
  }
}
