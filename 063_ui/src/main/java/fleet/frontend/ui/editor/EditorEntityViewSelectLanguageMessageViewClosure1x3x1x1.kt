package fleet.frontend.ui.editor

import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

/**
 * The "select language" link next to the quick-fixes shortcut: runs what that shortcut runs.
 */
internal object EditorEntityViewSelectLanguageMessageViewClosure1x3x1x1 : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    handlerScope.actionContext.performAction(CommonTrigger.QuickFixes)
  }
}
