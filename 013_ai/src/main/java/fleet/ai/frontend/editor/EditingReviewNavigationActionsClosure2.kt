/*
 * Mirrors the Right-arrow action for the Left arrow key. It requires the same traversable focus
 * targets and moves focus to the previous target instead.
 */
package fleet.ai.frontend.editor

import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Presenter
import elnovia.model.performAction

internal object EditingReviewNavigationActionsClosure2 : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    builder.shortcut(CommonTrigger.ArrowLeft)
    builder.required(CommonDataKeys.traversableFocusTargets)
    return builder.callback {
      performAction(CommonTrigger.FocusPrev)
    }
  }
}
