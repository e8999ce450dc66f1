package fleet.ai.frontend

import elnovia.model.PresenterScope
import fleet.frontend.icons.IconKeys

/** Shows an action as one of the assistant's: with the assistant icon. */
fun PresenterScope.aiActionPresentation() {
  icon = IconKeys.Ai.Assistant
}

/** The same, for callers that pass the scope. */
@JvmName("aiActionPresentationOf")
fun aiActionPresentation(scope: PresenterScope) = scope.aiActionPresentation()
