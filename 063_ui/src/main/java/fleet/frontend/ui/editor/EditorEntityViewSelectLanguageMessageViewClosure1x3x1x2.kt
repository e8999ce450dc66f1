package fleet.frontend.ui.editor

import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

/**
 * The "Select language" link shown when no shortcut is bound to quick fixes: runs Choose Language
 * by its id.
 */
internal object EditorEntityViewSelectLanguageMessageViewClosure1x3x1x2 : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    handlerScope.actionContext.performAction(EditorViewActionIds.ChooseLanguage.id)
  }
}
