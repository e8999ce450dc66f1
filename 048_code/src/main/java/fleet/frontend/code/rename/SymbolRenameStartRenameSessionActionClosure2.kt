/*
 * Builds the rename action's presentation as a copy of the default one, enabled only when
 * renameCanBeStarted holds for the action context's editor.
 */
package fleet.frontend.code.rename

import fleet.frontend.actions.getEditorEntity
import elnovia.model.ActionContext
import elnovia.model.ActionPresentation

internal object SymbolRenameStartRenameSessionActionClosure2 : (ActionContext, ActionPresentation) -> ActionPresentation {
  override fun invoke(actionContext: ActionContext, defaultPresentation: ActionPresentation): ActionPresentation {
    return defaultPresentation.copy(enabled = getEditorEntity(actionContext).renameCanBeStarted())
  }
}
