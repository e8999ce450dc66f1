/*
 * Steps the shared chooser index forward by one and passes the new index to the entity's update
 * callback.
 */
package fleet.frontend.code.extract

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ChooserPopupsViewChooserPopupClosure1x2x1x1(
  private val index: MutableState<Int>,
  private val chooserEntity: ChooserPopupEntity<*>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // With 3 items the index stops at 2, and no update fires there.
    if (index.value < chooserEntity.data.size - 1) {
      index.value = index.value + 1
      chooserEntity.onUpdate?.invoke(index.value)
    }
  }
}
