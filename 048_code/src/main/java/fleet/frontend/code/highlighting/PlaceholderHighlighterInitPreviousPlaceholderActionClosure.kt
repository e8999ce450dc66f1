/*
 * Builds the RemoveTab action that needs a placeholders highlighter from the backward data key.
 * When triggered, it selects that highlighter's previous placeholder.
 */
package fleet.frontend.code.highlighting

import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal object PlaceholderHighlighterInitPreviousPlaceholderActionClosure : (ActionBuilder) -> Presenter {
  override operator fun invoke(buildAction: ActionBuilder): Presenter {
    buildAction.shortcut(CommonTrigger.RemoveTab)
    val suitableHighlighter = buildAction.required(PlaceholderHighlighterWithPlaceholdersBackwardDataKey)
    return buildAction.callback {
      // The work is launched rather than awaited, so the callback does not wait for the selection
      // to complete.
      coroutineScope.launch {
        selectPreviousPlaceholder(getValue(suitableHighlighter))
      }
    }
  }
}
