/*
 * Defines an action bound to the Right arrow key. It declares traversable focus targets as
 * required data, and its callback moves focus to the next target.
 */
package fleet.ai.frontend.editor

import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Presenter
import elnovia.model.performAction

internal object EditingReviewNavigationActionsClosure : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    builder.shortcut(CommonTrigger.ArrowRight)
    builder.required(CommonDataKeys.traversableFocusTargets)
    return builder.callback {
      performAction(CommonTrigger.FocusNext)
    }
  }
}
