/*
 * Steps the shared chooser index back by one and passes the new index to the entity's update
 * callback.
 */
package fleet.frontend.code.extract

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ChooserPopupsViewChooserPopupClosure1x1x1x1(
  private val index: MutableState<Int>,
  private val chooserEntity: ChooserPopupEntity<*>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // At index 0 nothing changes and no update fires.
    if (index.value >= 1) {
      index.value = index.value - 1
      chooserEntity.onUpdate?.invoke(index.value)
    }
  }
}
