/*
 * Builds a presenter that binds the ArrowDown trigger to a callback, which launches a separate
 * coroutine block given the shared index state and the chooser entity.
 */
package fleet.frontend.code.extract

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal class ChooserPopupsViewChooserPopupClosure1x2(private val index: MutableState<Int>, private val chooserEntity: ChooserPopupEntity<*>) :
    (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter =
      with(buildAction) {
        shortcut(CommonTrigger.ArrowDown)
        callback {
          // The block gets this same MutableState instance, so any change it makes is visible to
          // every other holder of that state.
          coroutineScope.launch(block = ChooserPopupsViewChooserPopupClosure1x2x1x1(index, chooserEntity))
        }
      }
}
