package fleet.frontend.ui.editor

import fleet.frontend.editor.actions.EditorActionId
import elnovia.model.ActionContext
import elnovia.model.Propagate
import elnovia.model.performAction

/**
 * Choose Language: opens the language selector of the editor in the action context.
 */
internal object EditorEntityViewSelectLanguageMessageViewClosure1x1 : (ActionContext) -> Propagate {
  override fun invoke(actionContext: ActionContext): Propagate =
    actionContext.performAction(EditorActionId.ShowLanguageSelector.id)
}
