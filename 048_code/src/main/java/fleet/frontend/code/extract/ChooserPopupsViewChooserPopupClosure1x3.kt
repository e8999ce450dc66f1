/*
 * Builds a presenter that binds the Confirm trigger to a callback, which launches a coroutine that
 * confirms the entry at the current index of the entity's data.
 */
package fleet.frontend.code.extract

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal class ChooserPopupsViewChooserPopupClosure1x3(private val chooserEntity: ChooserPopupEntity<*>,
                                                       private val index: MutableState<Int>) : (ActionBuilder) -> Presenter {
  /**
   * The cast lets the star-projected entity accept the element taken from its own data.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke(buildAction: ActionBuilder): Presenter = with(buildAction) {
    shortcut(CommonTrigger.Confirm)
    callback {
      coroutineScope.launch {
        (chooserEntity as ChooserPopupEntity<Any?>).confirm(chooserEntity.data[index.value])
      }
    }
  }
}
