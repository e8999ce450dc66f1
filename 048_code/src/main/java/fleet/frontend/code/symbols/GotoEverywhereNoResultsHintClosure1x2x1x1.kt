/*
 * Performs the text-search trigger through the handler scope's action context, the same action as
 * the hint's first link.
 */
package fleet.frontend.code.symbols

import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

// Link handler that opens text search
internal object GotoEverywhereNoResultsHintClosure1x2x1x1 : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    handlerScope.actionContext.performAction(CommonTrigger.FindInPath)
  }
}
