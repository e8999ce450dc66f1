package fleet.frontend.ui.editor

import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys

/**
 * Choose Language is enabled where the action context holds an editor model.
 */
internal object EditorEntityViewSelectLanguageMessageViewClosure1x2 : (ActionContext) -> Boolean {
  override fun invoke(actionContext: ActionContext): Boolean =
    actionContext[CommonDataKeys.editorModel] != null
}
