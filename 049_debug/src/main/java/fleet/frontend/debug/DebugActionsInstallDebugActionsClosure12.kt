/*
 * Offers an action only when the context's editor document has a location. It returns the default
 * presentation in that case, and null when there is no editor or getLocation yields null.
 */
package fleet.frontend.debug

import fleet.common.document.getLocation
import fleet.frontend.actions.getEditorEntity
import elnovia.model.ActionContext
import elnovia.model.ActionPresentation

internal object DebugActionsInstallDebugActionsClosure12 : (ActionContext, ActionPresentation) -> ActionPresentation? {
  override fun invoke(ac: ActionContext, defaultPresentation: ActionPresentation): ActionPresentation? {
    val location = getEditorEntity(ac)?.document?.getLocation()
    return if (location != null) {
      defaultPresentation
    }
    else {
      null
    }
  }
}
