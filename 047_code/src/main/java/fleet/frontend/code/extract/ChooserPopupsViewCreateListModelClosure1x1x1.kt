/*
 * Suspending action that confirms one string item on its string chooser entity without using the
 * coroutine scope.
 */
package fleet.frontend.code.extract

import kotlinx.coroutines.CoroutineScope

internal class ChooserPopupsViewCreateListModelClosure1x1x1(
  private val stringChooserPopupEntity: StringChooserPopupEntity,
  private val item: String,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    stringChooserPopupEntity.confirm(item)
  }
}
