/*
 * Builds the Tab action that needs a placeholders highlighter from the forward data key. When
 * triggered, it selects that highlighter's next placeholder.
 */
package fleet.frontend.code.highlighting

import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal object PlaceholderHighlighterInitNextPlaceholderActionClosure : (ActionBuilder) -> Presenter {
  override operator fun invoke(buildAction: ActionBuilder): Presenter {
    buildAction.shortcut(CommonTrigger.Tab)
    val suitableHighlighter = buildAction.required(PlaceholderHighlighterWithPlaceholdersForwardDataKey)
    return buildAction.callback {
      // Selection runs in a launched coroutine, so the callback returns before the selection
      // finishes.
      coroutineScope.launch {
        selectNextPlaceholder(getValue(suitableHighlighter))
      }
    }
  }
}
