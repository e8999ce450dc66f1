/*
 * Builds the action for replacing a single match: it binds the ReplaceOne shortcut and registers a
 * callback that replaces the result at the list cursor.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.StateCell
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter
import elnovia.model.components.TextInputData
import elnovia.readNonReactive
import elnovia.ui.components.list.ListState

internal class FindInPathProviderResultContentClosure2x1x1(
  private val replacer: Replacer,
  private val result: FindInPathResults,
  private val listState: StateCell<ListState>,
  private val replacement: TextInputData,
) : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    builder.shortcut(CommonTrigger.ReplaceOne)
    return builder.callback {
      // The cursor key is read non-reactively inside the callback, so it is the row under the
      // cursor when the action fires, not when the presenter was built.
      replacer.replaceByKey(
        result,
        listState.readNonReactive().cursorKey,
        replacement.content,
      )
    }
  }
}
